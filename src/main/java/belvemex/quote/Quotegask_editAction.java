/*
 * Serves the customer quote-request screens: execute reads the method request parameter and hands
 * the request to one private handler, which answers with a bare status code, an XML document for
 * the grid front end, or a JSON object. Form posts arrive as a dom4j Document in the oDoc request
 * attribute, while header fields for add and update arrive as URL-encoded Base64 JSON in a cookie
 * whose name is given by the json parameter; both are turned into row vectors and maps and passed
 * to QuoteGesAskSesEJBBean. Workflow steps (submit, pass, reject, transfer, reply) go through
 * TradeflowregBean, and qryRefQuote builds its own permission filter and grid XML from column
 * settings. Tenant and user come from the CST_ID, usr_id and usrnam session attributes, and every
 * bean field is rebuilt at the start of execute, so the handlers rely on execute having run first.
 */
package belvemex.quote;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import codsetf.ModifyBean;

import com.aspose.cells.Cell;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import entTrade.Quotation;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import gesman.GesManSesBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import salecontract.SaleConSesBean;

import speerprice.QuoteForecastSesEJBBean;
import speerprice.QuoteGesAskSesEJBBean;
import speerprice.QuoteGesAskdBean;
import speerprice.QuoteGesAskdData;

import java.util.Base64;

import trade.baseinfo.TradeflowregBean;

/**
 * @标题: 报价申请(客户)
 * @功能: 报价申请(客户)
 */
public class Quotegask_editAction extends EntWebAction {
	/**
	 * Shared logger; most handlers' catch blocks write an ERROR entry here before rethrowing.
	 */
	Logger log = new Logger();
	// 定义对应的sessionbean
	private QuoteGesAskSesEJBBean quoteGes = null;
	/**
	 * Workflow bean used by doAdd, doUpd, toApprove and doApprove; doCancel and doCheck declare a
	 * local variable of the same name, which hides this field inside those methods.
	 */
	TradeflowregBean tradeflowregBean = null; // 流程业务接口
	ModSesBean modSes = null;
	SaleConSesBean saleConSes = null;
	OptSesEJBBean optSesEJB = null;
	QuoteForecastSesEJBBean quoteForecast = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
    CodSetSesBean codSetSes = null;
    CodSetSesFBean codSetSesF = null;
    EntUsrSesBean entUsrSes = null;
    GesManSesBean gesManSes=null;
	/**
	 * 函数：execute();
	 * 功能：根据请求要求执行相应的操作
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Every bean field is replaced with a new instance on each call before dispatch, so a
		// handler always works with beans built during the current call; any failure while
		// building them is caught below and surfaced as a ServletException.
		try {
			// 初始化EJB请求实例
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			quoteGes = new QuoteGesAskSesEJBBean();
			new InitialContext();
			codSetSes = new CodSetSesBean();
			codSetSesF = new CodSetSesFBean();
			quoteForecast = new QuoteForecastSesEJBBean();
			tradeflowregBean = new TradeflowregBean();
			saleConSes = new SaleConSesBean();
			modSes = new ModSesBean();
			optSesEJB = new OptSesEJBBean();
			entUsrSes = new EntUsrSesBean();
			gesManSes = new GesManSesBean();
			// 定义变量。
			String method = request.getParameter("method");
			// A missing method parameter becomes an empty string so the equals chain below cannot
			// throw; an empty or unrecognised value matches no branch and the response body is
			// left empty.
			if (method == null)
				method = "";
			else
				method = method.trim();

			// Only the first matching branch runs, and each one receives the same servlet, request
			// and response unchanged. The request value goonumIsExist is routed to
			// goonumIsNotExist, and the spelling doCansel selects the doCansel handler, which is a
			// different method from doCancel.
			if (method.equals("toAdd")) { // 添加管理
				toAdd(servlet, request, response);
			} else if (method.equals("doAdd")) { // 执行添加记录操作
				doAdd(servlet, request, response);
			} else if (method.equals("toUpd")) { // 修改管理
				toUpd(servlet, request, response);
			} else if (method.equals("doUpd")) {
				doUpd(servlet, request, response);
			} else if (method.equals("doCansel")) {
				doCansel(servlet, request, response);
			} else if (method.equals("doRecover")) {
				doRecover(servlet, request, response);
			} else if (method.equals("toApp")) {
				// 为草稿修改
				toApp(servlet, request, response);
			} else if (method.equals("doSave")) {
				doSave(servlet, request, response);
			} else if (method.equals("toapprove")) {
				toApprove(servlet, request, response);
			} else if (method.equals("doapprove")) {

				doApprove(servlet, request, response);

			} else if (method.equals("toUpdToTqtespla")) {
				// 讨价还价导入待采购询价信息
				toUpdToTqtespla(servlet, request, response);
			} else if (method.equals("qryRefQuote")) {
				// 查询历史询价/报价
				qryRefQuote(servlet, request, response);
			} else if (method.equals("toUpdForQuotegask")) {
				// 售前首页显示查询
				toUpdForQuotegask(servlet, request, response);
			} else if (method.equals("searchQuotegask")) {
				// 售前查询
				searchQuotegask(servlet, request, response);
			} else if (method.equals("doDel")) {
				// 售前删除
				doDel(servlet, request, response);
			} else if (method.equals("toSelectGoonumForQuote")) {
				// 售前点击添加时调用的方法，即将各个产品的条码和数量添加到询价单
				toSelectGoonumForQuote(servlet, request, response);
			} else if (method.equals("doUpload")) {
				// 开发上传产品询价中的EXCEL方法
				doUpload(servlet, request, response);
			}  else if (method.equals("goonumIsExist")){
				// 问询价，查询条码是否是有效的
				goonumIsNotExist(servlet, request, response);
			} else if (method.equals("initCustomerInquiryStatistic")) {
				// 客户询价统计初始化信息
				initCustomerInquiryStatistic(servlet, request, response);
			}   else if (method.equals("getCustomerInquiryStatisticForXML")) {
				// 客户询价统计数据信息
				getCustomerInquiryStatisticForXML(servlet, request, response);
			}
		} catch (Exception ex) {
			// Every exception from a handler lands here, including the ServletException the
			// handlers throw themselves, so such errors are logged a second time and their message
			// is wrapped in a second Error prefix.
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}
	/**
	 * @方法名: goonumIsNotExist
	 * @功能: 问询价时，查询条码在系统中是否存在
	 * @return: void
	 */
	private void goonumIsNotExist(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Takes a comma-separated list of product codes from goonumStr and reports, as JSON, which
		// of them have no row in tba_goocod for the session's tenant.
		try {
			PrintWriter out = response.getWriter();
			// 定义seesion变量，并获取
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String goonumStr = request.getParameter("goonumStr");
			DBManipulation1 dbManipulation = null;
			String strSql = null;
			String notexistGoonum = "";
			// The tenant database connection opened here is closed in the finally block right
			// after the result set has been read, whether or not reading succeeds.
			dbManipulation = new DBManipulation1("usr", tenantID);
			String goonumVal = "";
			List goonumList=new ArrayList();
			// 拼接SQL时转义单引号
			if (goonumStr.lastIndexOf(",") != -1) {
				String[] goonums = goonumStr.split(",");
				for (int i = 0; i < goonums.length; i++) {
					goonumList.add(goonums[i]);
					goonumVal = goonumVal + "'" + goonums[i].replace("'", "''") + "',";
				}
			} else {
				goonumList.add(goonumStr);
				goonumVal = goonumVal + "'" + goonumStr.replace("'", "''") + "',";
			}
			// Removes the comma after the last literal. A null goonumStr has already failed at
			// lastIndexOf above, while an empty one yields the single literal '' and simply
			// matches nothing.
			goonumVal = goonumVal.substring(0, goonumVal.length() - 1);
			strSql = "select c_goonum from tba_goocod where c_goonum in ("
					+ goonumVal + ")";
			ResultSet rs = dbManipulation.execSQL(strSql);
			String c_goonum=null;
			try {
				while (rs.next()) {
					c_goonum=rs.getString(1);
					if (c_goonum!=null) {
						// Codes found in the table are removed from the request list, leaving only
						// unknown ones. List.remove drops just the first equal entry, so a code
						// sent twice stays reported once even if it exists, and because only the
						// database value is trimmed, an input code with surrounding spaces never
						// matches and is reported.
						goonumList.remove(c_goonum.trim());
					}
				}
			} finally {
				dbManipulation.disConnect();
			}
			// Leftover codes are trimmed and joined with commas; blank entries are skipped so they
			// are never reported as missing.
			for (Object g : goonumList) {
				if (!"".equals(g.toString().trim())) {
					notexistGoonum=notexistGoonum+g.toString().trim()+",";
				}
			}
			JSONObject jsonParam = new JSONObject();
			// result true means at least one code is unknown and data lists them; for input A1,Z9
			// where only A1 exists the JSON is result true with data Z9. result false with empty
			// data means every code was found.
			if(!"".equals(notexistGoonum)){
				notexistGoonum=notexistGoonum.substring(0, notexistGoonum.length()-1);
				jsonParam.put("result", true);
				jsonParam.put("data", notexistGoonum);
			}else{
				jsonParam.put("result", false);
				jsonParam.put("data", "");
			}
			out.print(jsonParam);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doDel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doDel():出错!---"
							+ ex.getMessage());
		}
}


	/**
	 * @方法名: doDel
	 * @功能: 删除
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: 无
	 */
	private void doDel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			// 定义seesion变量，并获取
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// 为空转换
			tenantID = Utils.getTenantID(tenantID);
			// The request number defaults to an empty string through Utils.nullToSpace and is
			// passed with the tenant to the bean's delete call.
			String quotgesasknum = request.getParameter("quotgesasknum");
			quotgesasknum = Utils.nullToSpace(quotgesasknum);
			// EJB删除
			quoteGes.dodeletegesask(tenantID, quotgesasknum);
			// 1 is written only after dodeletegesask returns; any failure skips this line and is
			// rethrown as a ServletException, so the client never receives 1 for a failed delete.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doDel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doDel():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doCancel();
	 * 功能：点否决生成订购申请修改的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doCancel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Sets the request status to 4 and records a B entry for the given node in the workflow
		// log, similar to what doApprove does for act B.
		try {
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			else
				quotgesasknum = quotgesasknum.trim();
			// 定义变量tacheseqno，并获取系统参数
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null)
				tacheseqno = "";
			else
				tacheseqno = tacheseqno.trim();

			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 实例化EJB请求实例
			TradeflowregBean tradeflowregBean = new TradeflowregBean();

			// The status change runs before the workflow record is written, both keyed by the
			// trimmed quotgesasknum; tacheseqno identifies the node the B entry is recorded
			// against.
			quoteGes.updteStatus(quotgesasknum, "4");
			// 调用方法，将点否决产生的流程记录信息添加到tbt_tradeflowappinfo表中
			tradeflowregBean.doAddTradeflowappinfo("quotegesask", quotgesasknum,
					tacheseqno, usr_id, "B", "");
			// The bare 1 tells the client that both calls finished without throwing.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doCancel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doCancel():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doCheck();
	 * 功能：点流程不变生成订购申请修改的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doCheck(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 定义并获取上传的表单信息
		Document oDoc = (Document) request.getAttribute("oDoc");
		// Builds a QuoteGesAskdBean from the grid1 rows of the posted form and records a P entry
		// for the given node in the workflow log.
		try {
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			// 定义变量modNum，并赋值
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			else
				quotgesasknum = quotgesasknum.trim();
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null)
				tacheseqno = "";
			else
				tacheseqno = tacheseqno.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 实例化EJB
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			QuoteGesAskdBean quoteDBean = new QuoteGesAskdBean();
			QuoteGesAskdData quoteGesdData = new QuoteGesAskdData();
			// 定义xpath变量,将"/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"
			// \"]赋给xpath变量
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
			// Egrade is only dereferenced after the row check below succeeds, so a form without
			// any grid1 row adds no detail rows instead of throwing.
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			// 从oDoc中查询/root/metadata[@category=\"grid\"] /rows[@name=\"grid1\"
			// \"]/row
			// 不为null
			if (null != oDoc
					.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
				// 循环添加明细信息到quoteDBean中
				for (int i = 0; i < Egrade.elements("row").size(); i++) {
					// Each row's id attribute becomes the detail sequence number and the text of
					// its first cell becomes the ask type; every row is tagged with the request
					// number from the query string.
					rowElem = (Element) Egrade.elements("row").get(i);
					quoteGesdData.setSeqno(rowElem.attributeValue("id"));
					quoteGesdData.setAsktype(((Element) (rowElem.elements("cell")
							.get(0))).getText());
					quoteGesdData.setQuotgesasknum(quotgesasknum);
					quoteDBean.addRow(quoteGesdData);
				}
			}
			// 调用方法，将点流程不变产生的流程记录信息添加到tbt_tradeflowappinfo表中
			tradeflowregBean.doAddTradeflowappinfo("quotegesask", quotgesasknum,
					tacheseqno, usr_id, "P", "");

			// 1 is written once the workflow entry has been added.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doCheck()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doCheck():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doSave();
	 * 功能：点保存生成订购申请修改的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doSave(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 定义并获取上传的表单信息
		Document oDoc = (Document) request.getAttribute("oDoc");
		// Collects sequence number and ask type from every grid1 row, the same way doCheck does,
		// and stores them through saveDetail with false as its second argument.
		try {
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			else
				quotgesasknum = quotgesasknum.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			QuoteGesAskdBean quoteDBean = new QuoteGesAskdBean();
			QuoteGesAskdData quoteGesdData = new QuoteGesAskdData();

			// 定义xpath变量,将"/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"
			// \"]赋给xpath变量
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
			// As in doCheck, the grid node is used only when at least one row exists, so an empty
			// grid leads to saveDetail being called with an empty bean.
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			// 从oDoc中查询/root/metadata[@category=\"grid\"] /rows[@name=\"grid1\"
			// \"]/row
			// 不为null
			if (null != oDoc
					.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
				// 循环添加明细信息到quoteDBean中
				for (int i = 0; i < Egrade.elements("row").size(); i++) {
					rowElem = (Element) Egrade.elements("row").get(i);
					quoteGesdData.setSeqno(rowElem.attributeValue("id"));
					quoteGesdData.setAsktype(((Element) (rowElem.elements("cell")
							.get(0))).getText());
					quoteGesdData.setQuotgesasknum(quotgesasknum);
					quoteDBean.addRow(quoteGesdData);
				}
			}
			// Only a true result writes 1; when saveDetail returns false nothing is written, so
			// the client receives an empty body rather than an error.
			boolean bol = quoteGes.saveDetail(quoteDBean, false);
			if (bol) {
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doSave()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doSave():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：toApp();
	 * 功能：为草稿修改产生数据信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void toApp(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 定义并初始化变量strXML
		StringBuffer strXML = new StringBuffer("");
		// Loads the draft edit form for one request number through getApproveEdit and writes the
		// returned XML; missing session values and parameters become empty strings, and modNum
		// falls back to Quotegask_edit.
		try {
			PrintWriter out = response.getWriter();
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 从session中获取员工姓名
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			// 定义变量quotgesasknum，并获取系统参数
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();

			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			strXML = quoteGes.getApproveEdit(tenantID, modNum, quotgesasknum,
					usr_id, usrnam);
			// The XML content type is set just before printing; the header and setContentType
			// carry the same value.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "toApp()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.toApp():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：toAdd();
	 * 功能：添加订购申请时产生的XML数据信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 定义并初始化变量strXML
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 从session中获取员工姓名
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			// Unlike toUpd, no request number is taken from the request: an empty string is always
			// passed to getOneQuoteForQuotegask.
			String quotgesasknum = "";
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 定义变量content，并获取系统参数
			String content = request.getParameter("content");
			// content is passed on untrimmed; only null is replaced by an empty string.
			if (content == null)
				content = "";
			// 调用方法，获得询价信息
			strXML = quoteGes.getOneQuoteForQuotegask(tenantID, modNum,
					usr_id, quotgesasknum, usrnam, content);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "toAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.toAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doAdd();
	 * 功能：点添加订购申请时生成订购申请表与订购申请明细表的信息,流程也产生各自的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Creates a new quote request from the header JSON and up to two detail grids, then, when
		// actionID is dook, submits it into the workflow; the reply is -1 when the request number
		// already exists or the form has no metadata, otherwise 1.
		try {
			// 定义并获取上传的表单信息
			Document oDoc = (Document) request.getAttribute("oDoc");
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			// 定义变量actionID，并获取系统参数
			String actionID = request.getParameter("actionID");
			if (actionID == null)
				actionID = "";
			actionID = actionID.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 定义变量flownum，并获取系统参数
			String flownum = request.getParameter("flownum");
			if (flownum == null)
				flownum = "";

			// 获得json
			String cjson = "";
			// The json parameter holds the name of a cookie, not the payload itself; the payload
			// is the value of the cookie with that name.
			String key = request.getParameter("json");
			Cookie[] cookies = request.getCookies();// 这样便可以获取一个cookie数组
			// A matching cookie is read and then sent back with max age 0 on path / so the browser
			// discards it after this request. If no cookie matches, cjson stays empty and building
			// the JSONObject below throws, which aborts the request.
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/"); // 根据你创建cookie的路径进行填写
						response.addCookie(cookie);
					}
				}
			}
			// 转码
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;// 创建表单元素
			Element Egrade = null;// 创建明细表元素
			Element rowElem = null;// 创建行元素
			String xpath = "";// 创建变量
			// The flag starts as Y so that a document without metadata elements skips all saving
			// and falls through to the -1 reply.
			String strExistQuotnum = "Y";// 创建flag变量
			// 判断oRoot中的表单不为0
			if (oRoot.elements("metadata").size() > 0) {
				// 查询订购申请号是否已存在，不存在时返回N
				strExistQuotnum = quoteGes.isExistQuotnum(json
						.getString("c_quotgesasknum"));
				// Only an answer that trims to N lets the save proceed; the reply at the end is -1
				// only when the stored answer is exactly Y.
				if (strExistQuotnum.trim().equals("N")) {
					// 处理搜索到的产品明细表;

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// v stays null when grid1 has no row and is handed to the bean as null in that
					// case.
					if (null != oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// Each row becomes a flat list: the row id, then the text of cells 1
							// to n-1, then the trimmed pic, pic_path and filename userdata, and
							// finally the text of cell 0. A row with id 3, cells X, A, B and
							// userdata 1, G, f.xls becomes 3, A, B, 1, G, f.xls, X. A row lacking
							// any of the three userdata elements makes get(0) throw and the whole
							// add fails.
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++)
								lst.add(((Element) (rowElem.elements("cell")
										.get(j))).getText());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"filename\"]").get(0))
									.getText().trim());
							lst.add(((Element) (rowElem.elements("cell").get(0)))
									.getText());
							v.add(lst);
						}
					}
					// 处理搜索到的产品明细表2;

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					// grid2 is read into pv with exactly the same row layout as grid1; pv stays
					// null when grid2 has no row.
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector pv = null;
					lst = null;
					if (null != oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")) {
						pv = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++)
								lst.add(((Element) (rowElem.elements("cell")
										.get(j))).getText());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"filename\"]").get(0))
									.getText().trim());
							lst.add(((Element) (rowElem.elements("cell").get(0)))
									.getText());
							pv.add(lst);
						}
					}
					// getJsonTotal receives the tenant, the name Quotegask_Set, the key field
					// c_quotgesasknum and the decoded JSON; its map is what doSaveByCustom
					// receives together with v and pv.
					HashMap hm = quoteGes.getJsonTotal(tenantID,
							"Quotegask_Set", "c_quotgesasknum", json);
					// For a submit without a flow number, the first column of the first row of the
					// user's quotegesask flow list is used. This lookup happens before the save,
					// so an empty flow list throws here and doSaveByCustom is never reached.
					if (actionID.equals("dook") && "".equals(flownum)) {
						List list = tradeflowregBean.getFlowListbystfnum(
								usr_id, "quotegesask");
						flownum = ((ArrayList) list.get(0)).get(0)
								.toString().trim();
					}
					// 调用方法，生成订购申请单
					quoteGes.doSaveByCustom(tenantID, modNum, usr_id, hm, v, pv);
					// doSaveByCustom above runs for every actionID; only dook continues into the
					// workflow submission below.
					if (actionID.equals("dook")) {
						String quotgesasknum = json
								.getString("c_quotgesasknum");
						if (quotgesasknum == null)
							quotgesasknum = "";
						quotgesasknum = quotgesasknum.trim();
						// The value from getSeqno is used as a counter: null passes 0, otherwise
						// the number plus one, so 2 becomes 3. A non-numeric value makes parseInt
						// throw.
						String seqno = tradeflowregBean.getSeqno(usr_id,
								"quotegesask", flownum);
						if (seqno == null)
							quoteGes.quoteGesAskDookByCustom(tenantID, modNum,
									quotgesasknum, "", "0", v, flownum);
						else {
							int i = Integer.parseInt(seqno) + 1;
							quoteGes.quoteGesAskDookByCustom(tenantID, modNum,
									quotgesasknum, "", String.valueOf(i), v,
									flownum);
						}

						// newflag Y additionally hands the grid1 rows, tenant, request number and
						// user name in one map to addGoocodByQuotegask; any other value skips that
						// call.
						String newflag = request.getParameter("newflag");
						if (newflag == null) {
							newflag = "";
						}
						newflag = newflag.trim();
						// 若开放流程产品维护
						if ("Y".equals(newflag)) {
							HashMap ca = new HashMap();
							ca.put("v", v);
							ca.put("tenantID", tenantID);
							ca.put("quotgesasknum", quotgesasknum);
							String usrnam = (String) session
									.getAttribute("usrnam");
							usrnam = Utils.nullToSpace(usrnam);
							ca.put("usrnam", usrnam);
							quoteGes.addGoocodByQuotegask(ca);
						}
					}
				}
			}

			// -1 reports that the number exists, or that nothing was processed because the
			// document had no metadata; 1 reports that the save, and any submission, ran without
			// throwing.
			if (strExistQuotnum.equals("Y")) // quotgesasknum已经存在，返回-1
				out.print(-1);
			else
				out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：toUpd();
	 * 功能：修改订购申请时产生的XML数据信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 定义并初始化变量strXML
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 从session中获取员工姓名
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			// 定义变量quotgesasknum，并获取系统参数
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();

			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// Unlike toAdd, the request number from the query string is passed so the stored
			// request is loaded; the bean's XML is written unchanged.
			strXML = quoteGes.getOneQuoteGesAsk(tenantID, modNum,
					quotgesasknum, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "toUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doUpd();
	 * 功能：修改订购申请时生成的订购申请修改信息、订购申请明细修改信息与流程信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Mirrors doAdd for an existing request: same cookie JSON decoding and grid parsing, but
		// no existence check, an optional change-log entry, doUpdByCustom instead of
		// doSaveByCustom, and a reply of 1 whenever nothing throws.
		try {
			// 定义并获取上传的表单信息
			Document oDoc = (Document) request.getAttribute("oDoc");
			// 定义seesion变量，并获取当前用户的sessionid
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Quotegask_edit";
			modNum = modNum.trim();
			String actionID = request.getParameter("actionID");
			if (actionID == null)
				actionID = "";
			actionID = actionID.trim();
			// 从session中获取租户代号
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 从session中获取员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 定义变量flownum，并获取系统参数
			String flownum = request.getParameter("flownum");
			if (flownum == null)
				flownum = "";

			// The payload cookie is located, expired and decoded exactly as in doAdd; a missing
			// cookie leaves cjson empty and the JSON parse throws.
			String cjson = "";
			String key = request.getParameter("json");
			Cookie[] cookies = request.getCookies();// 这样便可以获取一个cookie数组
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/"); // 根据你创建cookie的路径进行填写
						response.addCookie(cookie);
					}
				}
			}
			// 转码
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// When the document has no metadata element nothing is updated, yet the reply below is
			// still 1.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				// 实例化JavaBean ,定义modifybean
				ModifyBean modifybean = new ModifyBean();
				// 从json获取修改记录
				if (!json.isNull("modremark")) {
					// The change-log bean takes modremark and ismsg only when the JSON holds a
					// non-null value for them; isNull is also true for a missing key, so absent
					// fields stay unset. It also gets the user, the request number, the current
					// time formatted as yyyy-MM-dd HH:mm:ss and the style quotegesask.
					modifybean.setContent(json.getString("modremark"));
				}
				// 从json获取修改信息
				if (!json.isNull("ismsg")) {
					modifybean.setIsmsg(json.getString("ismsg"));
				}
				// 定义访问usr_id属性
				modifybean.setUser(usr_id);
				// 定义访问gesnum属性
				modifybean.setGesnum(json.getString("c_quotgesasknum"));
				// 定义日期对象date
				Date date = new Date();
				// 定义日期对象sdFormat
				SimpleDateFormat sdFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 定义访问modifydate属性
				modifybean.setModifydate(sdFormat.format(date));
				// 定义访问Style属性
				modifybean.setStyle("quotegesask");
				// 处理搜索到的产品明细表;
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// Both grids are parsed into v and pv with the same row layout as in doAdd: row
				// id, cells 1 to n-1, pic, pic_path, filename, then cell 0.
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if (null != oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) (rowElem.elements("cell").get(j)))
									.getText());

						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());

						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename\"]").get(0))
								.getText().trim());
						lst.add(((Element) (rowElem.elements("cell").get(0)))
								.getText());
						v.add(lst);
					}
				}
				// 处理搜索到的产品明细表2;

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector pv = null;
				lst = null;
				if (null != oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")) {
					pv = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) (rowElem.elements("cell").get(j)))
									.getText());

						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());

						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename\"]").get(0))
								.getText().trim());
						lst.add(((Element) (rowElem.elements("cell").get(0)))
								.getText());
						pv.add(lst);
					}
				}
				HashMap hm = quoteGes.getJsonTotal(tenantID, "Quotegask_Set",
						"c_quotgesasknum", json);
				// A change-log record is added only when the remark is non-blank, and it is
				// written before the update call.
				if (modifybean.getContent() != null
						&& (!modifybean.getContent().trim().equals("")))
					saleConSes.addmodify(modifybean, tenantID); // 增加修改记录
				// 调用方法，修改订购申请
				quoteGes.doUpdByCustom(tenantID, modNum, usr_id, hm, v, pv);

				if (actionID.equals("dook")) {
					String quotgesasknum = json.getString("c_quotgesasknum");
					if (quotgesasknum == null)
						quotgesasknum = "";
					quotgesasknum = quotgesasknum.trim();
					// Unlike doAdd, the default flow number is looked up after doUpdByCustom has
					// already run, so an empty flow list fails the request only after the update
					// call.
					if ("".equals(flownum)) {
						List list = tradeflowregBean.getFlowListbystfnum(
								usr_id, "quotegesask");
						flownum = ((ArrayList) list.get(0)).get(0).toString()
								.trim();
					}
					// Sequence handling matches doAdd: null passes 0, otherwise the value plus
					// one.
					String seqno = tradeflowregBean.getSeqno(usr_id,
							"quotegesask", flownum);
					if (seqno == null)
						quoteGes.quoteGesAskDookByCustom(tenantID, modNum,
								quotgesasknum, "", "0", v, flownum);
					else {
						int i = Integer.parseInt(seqno) + 1;
						quoteGes.quoteGesAskDookByCustom(tenantID, modNum,
								quotgesasknum, "", String.valueOf(i), v,
								flownum);
					}

					String newflag = request.getParameter("newflag");
					if (newflag == null) {
						newflag = "";
					}
					newflag = newflag.trim();
					// 若开放流程产品维护
					if ("Y".equals(newflag)) {
						HashMap ca = new HashMap();
						ca.put("v", v);
						ca.put("tenantID", tenantID);
						ca.put("quotgesasknum", quotgesasknum);
						String usrnam = (String) session.getAttribute("usrnam");
						usrnam = Utils.nullToSpace(usrnam);
						ca.put("usrnam", usrnam);
						quoteGes.addGoocodByQuotegask(ca);
					}
				}
			}
			// 1 is written on every path that does not throw, including when actionID is not dook
			// or no metadata was posted.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doUpd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doCansel();
	 * 功能：完毕点作废生成订购申请修改的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Voids one request through quoteGes.doCancel using only the trimmed request number;
		// neither tenant nor user is read from the session here.
		try {
			PrintWriter out = response.getWriter();
			// 定义并获取quotgesasknum信息
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();
			// 调用方法，作废该询价单
			quoteGes.doCancel(quotgesasknum);

			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "doCansel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doCansel():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 函数：doRecover();
	 * 功能：点恢复生成订购申请修改的信息
	 * @param servlet EntWebControl 对象
	 * @param request HttpServletRequest 对象，客户端请求
	 * @param response HttpServletResponse 对象，服务器响应
	 * @exception ServletException 在执行其它函数时产生的异常
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Counterpart of doCansel: passes the trimmed request number to quoteGes.doRecover and
		// writes 1 when it returns; the tenant is not consulted.
		try {
			PrintWriter out = response.getWriter();
			// 定义并获取quotgesasknum信息
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();
			// 调用方法，恢复该询价单
			quoteGes.doRecover(quotgesasknum);

			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction",
					"doRecover()", ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * @方法名: toApprove
	 * @功能:生成审批信息
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Fetches the approval page XML for one request and node from getTrademsgdetail, passing
		// the quotegesask flow type together with flownum, flowflag and tacheseqno as sent by the
		// client.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 获取session信息
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();
			// 流程标记，0为正常流，1为超时流，并获取流程参数
			String flowflag = request.getParameter("flowflag");
			if (flowflag == null)
				flowflag = "";
			flowflag = flowflag.trim();
			// 节点序号，并获取流程参数
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null)
				tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			// 流程类别，并获取流程参数
			String flownum = request.getParameter("flownum");
			if (flownum == null)
				flownum = "";
			flownum = flownum.trim();
			// 员工代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			strXML = tradeflowregBean.getTrademsgdetail(tenantID,
					"quotegesask", flownum, quotgesasknum, flowflag, tacheseqno,
					usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			// Only IOException is caught, logged and swallowed, leaving an empty body; other
			// runtime exceptions propagate to execute, which wraps them in a ServletException.
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e
					.getMessage());
		}
	}

	/**
	 * @方法名: doApprove
	 * @功能:生成审批信息
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Carries out one approval action chosen by act: Z transfers to referman, P passes, B
		// records a B entry and runs Qdoback, H replies. It writes 0 or 2 for Z, 1 for P, B and H,
		// and nothing for any other act.
		StringBuffer strXML = new StringBuffer("");
		// oDoc must be present: it is dereferenced below without a null check, and the resulting
		// NullPointerException is not an IOException, so it travels up to execute.
		Document oDoc = (Document) request.getAttribute("oDoc");
		try {
			PrintWriter out = response.getWriter();

			// 获取session信息
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null)
				quotgesasknum = "";
			quotgesasknum = quotgesasknum.trim();

			String flownum = request.getParameter("flownum");
			if (flownum == null)
				flownum = "";
			flownum = flownum.trim();

			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null)
				tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			// 是否否决
			String act = request.getParameter("act");
			if (act == null)
				act = "";
			act = act.trim();
			// 申请人代号
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 审批意见
			String appdec = request.getParameter("appdec");
			if (appdec == null)
				appdec = "";
			appdec = appdec.trim();
			// 下一流程处理人
			String referman = request.getParameter("referman");
			if (referman == null)
				referman = "";
			referman = referman.trim();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			QuoteGesAskdBean quoteDBean = new QuoteGesAskdBean();
			QuoteGesAskdData quoteGesdData = new QuoteGesAskdData();
			// 定义xpath变量,将"/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"
			// \"]赋给xpath变量
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
			// As in doSave, grid1 rows feed sequence number and ask type into quoteDBean, which
			// only the P branch hands on, to Qdopass.
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			// 从oDoc中查询/root/metadata[@category=\"grid\"] /rows[@name=\"grid1\"
			// \"]/row
			// 不为null
			if (null != oDoc
					.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
				// 循环添加明细信息到quoteDBean中
				for (int i = 0; i < Egrade.elements("row").size(); i++) {
					rowElem = (Element) Egrade.elements("row").get(i);
					quoteGesdData.setSeqno(rowElem.attributeValue("id"));
					quoteGesdData.setAsktype(((Element) (rowElem.elements("cell")
							.get(0))).getText());
					quoteGesdData.setQuotgesasknum(quotgesasknum);
					quoteDBean.addRow(quoteGesdData);
				}
			}
			// 点转处理后判断下一个节点的操作人和下下个节点的操作人是否相同
			if ("Z".equals(act)) {
				// getReferman lists handlers for the request's following node; if referman equals
				// the first column of any row, tmp becomes 1 and the loop stops. With rows U01 and
				// U02 and referman U02, it stops at the second row.
				List list = tradeflowregBean.getReferman(quotgesasknum, flownum
						+ "", tacheseqno, "quotegesask");
				int tmp = 0;
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (((ArrayList) list.get(i)).get(0).toString().trim()
								.equals(referman)) {
							tmp = 1;
							break;
						} else {
							continue;
						}
					}
				}
				// 如果下一个节点的操作人和下下个节点操作人一样，返回值为0
				if (tmp == 1)
					out.print(0);
				// 如果下一个节点的操作人和下下个节点操作人不一样
				else {
					// 调用方法，转给下一流程处理人
					tradeflowregBean.doflowref(quotgesasknum, flownum, tacheseqno,
							appdec, usr_id, referman, "quotegesask");
					// 2 tells the client that doflowref was called; the 0 written in the branch
					// above means no transfer was made.
					out.print(2);
				}

			} else if ("P".equals(act)) { // 点通过时
				// 调用方法，生成流程详细信息
				tradeflowregBean.doAddTradeflowappinfo("quotegesask",
						quotgesasknum, tacheseqno, usr_id, "P", appdec, flownum);
				// The workflow record is written first, then Qdopass receives the grid1 details
				// and flow number, and finally a map with status 3, the request number and the
				// tenant is passed to sendEmilForDook.
				quoteGes.Qdopass(tenantID, quotgesasknum, "", tacheseqno, usr_id, quoteDBean, flownum);
				HashMap ma = new HashMap();
				ma.put("quotgesasknum", quotgesasknum);
				ma.put("status", "3");
				ma.put("tenantID", tenantID);
				quoteGes.sendEmilForDook(ma);
			} else if ("B".equals(act)) {

				// 调用方法，生成流程详细信息终止
				tradeflowregBean.doAddTradeflowappinfo("quotegesask",
						quotgesasknum, tacheseqno, usr_id, "B", appdec, flownum);
				// 调用方法，修改订购单状态
				quoteGes.updteStatus(quotgesasknum, "4");

				// 点否决
				quoteGes.Qdoback(tenantID, quotgesasknum, "", usr_id, flownum);
			} else if ("H".equals(act)) {
				// H hands the same fields as a transfer (flow, node, opinion, user, referman) to
				// doreply, and unlike Z performs no check on referman first.
				tradeflowregBean.doreply(quotgesasknum, flownum, tacheseqno,
						appdec, usr_id, referman, "quotegesask");
			}
			// 根据返回结果判断是否否决或通过，若否决或通过，返回值为1
			if ("P".equals(act) || "B".equals(act) || "H".equals(act)) {

				out.print(1);
			}
		} catch (IOException e) {
			// Only IOException is caught here and it is just printed to standard error; nothing is
			// logged, and the client gets whatever was written before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * @方法名: toUpdToTqtespla
	 * @功能: 讨价还价导入待采购询价信息
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void toUpdToTqtespla(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 获取session
			HttpSession session = request.getSession(true);
			// 定义usr_id，并获取系统参数
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			// 定义modNum变量，并获取系统参数
			String modNum = request.getParameter("modNum");
			// This handler has its own modNum default, Tqtespla_daiask, instead of Quotegask_edit.
			if (modNum == null)
				modNum = "Tqtespla_daiask";
			modNum = modNum.trim();
			// 定义tenantID，并从session中获取
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若tenantID为空，就将"" 值赋给tenantID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String colid = request.getParameter("colid");
			if (colid == null)
				colid = "";
			colid = colid.trim();
			String sort = request.getParameter("sort");
			// A missing sort or the value des becomes desc; any other value, such as asc, is
			// passed through trimmed.
			if (sort == null || sort.equals("des"))
				sort = "desc";
			sort = sort.trim();
			// The front end may send the literal text undefined; it is treated like a missing
			// value, so the column defaults to c_goonum and the filter to empty.
			String vcolnum = request.getParameter("vcolnum");
			if (vcolnum == null || "undefined".equals(vcolnum)
					|| "".equals(vcolnum)) {
				vcolnum = "c_goonum";
			}
			String vhelpmark = request.getParameter("vhelpmark");
			if (vhelpmark == null || "undefined".equals(vhelpmark)
					|| "".equals(vhelpmark)) {
				vhelpmark = "";
			}
			// All filter and sort values go to getQuotesForTqtespla, whose XML is written
			// unchanged.
			strXML = quoteGes.getQuotesForTqtespla(tenantID, modNum, usr_id,
					colid, sort, vcolnum, vhelpmark);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction",
					"toUpdToTqtespla()", ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.toUpdToTqtespla():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * @方法名: qryRefQuote
	 * @功能: 查询历史询价/报价
	 * @return: void
	 */
	public void qryRefQuote(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Builds the reference-quote grid XML itself: it derives a visibility filter from options
		// and permissions, turns configured columns into a select list, runs the paged query
		// through QuoteForecastSesEJBBean, and renders each row with staff names, rounded
		// quantities and thumbnail links.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// usr_id is checked against the systemadmin list before it is normalised below;
			// Vector.contains accepts null, so a missing user simply does not match.
			String usr_id = (String) session.getAttribute("usr_id");
			// 开始日期
			String sdate = request.getParameter("sdate");
			// 结束日期
			String edate = request.getParameter("edate");
			// 询价单号
			String quotgesasknum = request.getParameter("quotgesasknum");
			// 询价人
			String stfnum = request.getParameter("stfnum");
			// stfnum 0 is treated the same as an absent staff filter.
			if (stfnum == null || "0".equals(stfnum))
				stfnum = "";

			String goonum = request.getParameter("goonum");
			goonum = (goonum == null) ? "" : goonum;
			String gooname = request.getParameter("gooname");
			gooname = (gooname == null) ? "" : gooname;

			String gesnam0 = request.getParameter("gesnam");// 客户
			gesnam0 = gesnam0 == null ? "" : gesnam0;
			String gesnum0 = request.getParameter("gesnum");// 客户编号
			gesnum0 = gesnum0 == null ? "" : gesnum0;

			String status = request.getParameter("status");// 状态
			// status defaults to 0 when absent; colid and strorder are passed on as received,
			// possibly null.
			status = status == null ? "0" : status;
			String colid = request.getParameter("colid");// 表头点击列id
			String strorder = request.getParameter("strorder");// 排序顺序desc/asc
			// 产品关键字
			String productkeyword = goonum + "," + gooname;
			String sysflag = "N";
			// 过滤的人员
			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl("",
					"systemadmin", new Character('U'));

			// sysflag only travels to the client in the setting block of the XML; it does not
			// change the SQL filter built below.
			if (vt.contains(usr_id))
				sysflag = "Y"; // 系统管理员不过滤

			// 若usr_id为空，则赋空值
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 定义modNum变量，并获取系统参数
			String modNum = request.getParameter("modNum");
			if (modNum == null)
				modNum = "Qforecastq";
			modNum = modNum.trim();
			// 定义tenantID，并从session中获取
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若tenantID为空，就将"" 值赋给tenantID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			// 价格精度与数量精度
			String precision = optSesEJB.getOptVal("", "ITEMPRICEDECDIGITS");
			precision = Utils.nullToDefault(precision, "2");
			Integer.parseInt(precision);
			// Quantity precision defaults to 2 and is later the scale used to round c_qty values;
			// a non-numeric option makes parseInt throw.
			String qtyision = optSesEJB.getOptVal("", "ITEMQTYDECDIGITS");
			if (qtyision == null) {
				qtyision = "2";
			}
			int qtyision1 = Integer.parseInt(qtyision);
			String strWhere = "";
			// The staff IN list always starts with an empty literal, so it is never syntactically
			// empty; department staff text from getStfStrByMoreDptnum is appended after a comma.
			String stfnumS = "''";
			// 拼接SQL时转义单引号
			String stfnumSql = stfnum.replace("'", "''");

			// 判断是否为超级管理员watalltrk
			String flag = "N";
			// 判断权限为Y则登陆人为超级管理员，所有符合条件的都能查看到 ，如果为 N 则只有符合要求的才能看到
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"watalltrk", new Character('U'));
			// Membership in watalltrk for this tenant sets flag Y, which later skips all row
			// filtering.
			if (v.contains(usr_id)) {
				flag = "Y";
			}

			String stfnam = "";
			String dzynum = "";
			// The active user list is flat with four entries per user; the loop steps by four,
			// matches usr_id in the first slot and reads the second slot as stfnam and the third
			// as dzynum. With u1, n1, S1, x, u2, n2, S2, y and usr_id u2, stfnam is n2 and dzynum
			// is S2.
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			if (!"".equals(usr_id)) {
				for (int i = 0; i < usrLst1.size(); i = i + 4) {
					if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
						stfnam = ((String) usrLst1.get(i + 1)).trim();
						dzynum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
			}

			// PURADMINMODE selects the filtering scheme: T and M each have a branch below, and any
			// other value, null included, leaves strWhere empty even for ordinary users.
			String dptadminfalg = optSesEJB.getOptVal(tenantID,
					"PURADMINMODE");

			if (dptadminfalg == null) {
				dptadminfalg = "";
			}
			// QUOTEBOM Y switches both the select-list expressions built from the columns and the
			// query method called below.
			String QUOTEBOM = Utils.nullToDefault(optSesEJB
					.getOptVal(tenantID, "QUOTEBOM"), "");

			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			String dptcod = "";

			Vector vectorDptcod = null;
			// The first element of the vector looked up by dzynum is taken as dptcod; an empty or
			// null vector leaves it empty.
			vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("",
					dzynum);
			if (vectorDptcod != null && vectorDptcod.size() > 0) {
				dptcod = (String) vectorDptcod.get(0);
			}
			// Only in M mode is the department list tied to stfnam loaded, from the Record entry
			// of getDptmanager's map; otherwise alDptcod stays empty.
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}
			// Permissions for module Tqtext arrive as a vector read by position: 0 isAdd, 2
			// isDspdpt, 3 isDeldpt, 5 isDsp, 6 isDel, 8 amtflag. A non-empty vector therefore
			// needs at least nine entries or get throws.
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Tqtext",
					tenantID);
			String isDsp = "";
			String isDspdpt = "";
			String isAdd = "";
			String isDel = "";
			String isDeldpt = "";
			String amtflag = "";
			if (vectorModprm.size() > 0 && vectorModprm != null) {
				isDsp = vectorModprm.get(5).toString();
				isDsp = (isDsp == null) ? "" : isDsp;

				isDspdpt = vectorModprm.get(2).toString();
				isDspdpt = Utils.nullToDefault(isDspdpt, "");

				isAdd = vectorModprm.get(0).toString();
				isAdd = Utils.nullToDefault(isAdd, "");

				isDel = vectorModprm.get(6).toString();
				isDel = Utils.nullToDefault(isDel, "");

				isDeldpt = vectorModprm.get(3).toString();
				isDeldpt = Utils.nullToDefault(isDeldpt, "");

				amtflag = vectorModprm.get(8).toString();
				amtflag = Utils.nullToDefault(amtflag, "");
			}

			// GESTRKORDBYSALEFLG decides how customer numbers join the filter: Y uses
			// getUsrAloneGesById, N uses getGesnumByUsrid, and any other value leaves strWhere
			// unset in every branch.
			String isolate = optSesEJB.getOptVal(tenantID,
					"GESTRKORDBYSALEFLG");
			usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));

			// No filter applies when the user has watalltrk or isDsp is T; otherwise the branches
			// below compose strWhere from the user's staff number, the requested staff number and
			// an optional customer list.
			if (!"Y".equals(flag) && !"T".equals(isDsp)) {
				if ("T".equals(dptadminfalg)) {
					if ("".equals(isDspdpt)) {
						if ("Y".equals(isolate)) {
							// The bean calls take a JSON array holding one usrid object, for
							// example [{"usrid":"u2"}].
							String strJosn1 = "[{\"usrid\":\"" + usr_id
									+ "\"}]";
							HashSet gesmanNameA = gesManSes
									.getUsrAloneGesById("", strJosn1);
							String aloneGes = "";
							if (!gesmanNameA.isEmpty()) {
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString()
											.trim();
									// Customer numbers are wrapped in quotes and joined; the final
									// comma is cut off afterwards, so G1 and G2 give 'G1','G2'.
									aloneGes = aloneGes + "'" + gesnumA + "',";
								}
								if (aloneGes.length() > 0) {
									aloneGes = aloneGes.substring(0, aloneGes
											.length() - 1);
								}
							}
							if (!"".equals(aloneGes.trim()))
								aloneGes = " or tbt_quotegesaskh.c_gesnum in ("
										+ aloneGes + ")";
							// With dzynum S1, no requested staff and customers G1 and G2, this
							// yields: and (tbt_quotegesaskh.c_stfnum='S1' or
							// tbt_quotegesaskh.c_stfnum='' or tbt_quotegesaskh.c_gesnum in
							// ('G1','G2')). With no customers the c_gesnum clause is left out.
							strWhere = " and (tbt_quotegesaskh.c_stfnum='"
									+ dzynum + "' or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("",
									strJosn);
							String strIn = "";
							if (!gesmanName.isEmpty()) {
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnum = it.next().toString().trim();
									strIn = strIn + "'" + gesnum + "',";
								}
								if (strIn.length() > 0) {
									strIn = strIn.substring(0,
											strIn.length() - 1);
								}
							}
							if (!"".equals(strIn.trim()))
								strIn = " or tbt_quotegesaskh.c_gesnum in ("
										+ strIn + ")";
							strWhere = " and (tbt_quotegesaskh.c_stfnum='"
									+ dzynum + "' or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + strIn + ")";
						}

					} else if ("T".equals(isDspdpt)) {
						if ("Y".equals(isolate)) {
							String strJosn1 = "[{\"usrid\":\"" + usr_id
									+ "\"}]";
							HashSet gesmanNameA = gesManSes
									.getUsrAloneGesById("", strJosn1);
							String aloneGes = "";
							if (!gesmanNameA.isEmpty()) {
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString()
											.trim();
									aloneGes = aloneGes + "'" + gesnumA + "',";
								}
								if (aloneGes.length() > 0) {
									aloneGes = aloneGes.substring(0, aloneGes
											.length() - 1);
								}
							}
							if (!"".equals(aloneGes.trim()))
								aloneGes = " or tbt_quotegesaskh.c_gesnum in ("
										+ aloneGes + ")";
							// With department display T, the staff text of dptcod is appended to
							// the IN list, provided dptcod is set and the text is non-blank; the
							// lookup is called twice, once to test and once to append.
							if (!dptcod.equals("")
									&& !entUsrSes.getStfStrByMoreDptnum(
											tenantID, dptcod).trim().equals("")) {
								stfnumS = stfnumS
										+ ","
										+ entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod);
							}
							// In this branch the user's own staff number is not named; it only
							// counts when it appears in the department staff text.
							strWhere = " and (tbt_quotegesaskh.c_stfnum in ("
									+ stfnumS
									+ ") or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("",
									strJosn);
							String strIn = "";
							if (!gesmanName.isEmpty()) {
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnum = it.next().toString().trim();
									strIn = strIn + "'" + gesnum + "',";
								}
								if (strIn.length() > 0) {
									strIn = strIn.substring(0,
											strIn.length() - 1);
								}
							}
							if (!"".equals(strIn.trim()))
								strIn = " or tbt_quotegesaskh.c_gesnum in ("
										+ strIn + ")";
							dptcod = Utils.nullToDefault(dptcod, "");
							if (!dptcod.equals("")
									&& !entUsrSes.getStfStrByMoreDptnum(
											tenantID, dptcod).trim().equals("")) {
								stfnumS = stfnumS
										+ ","
										+ entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod);
							}
							strWhere += " and (tbt_quotegesaskh.c_stfnum in ("
									+ stfnumS
									+ ") or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + strIn + ")";
						}
					}
				} else if ("M".equals(dptadminfalg)) {
					// In M mode a user with no managed departments and without department display
					// falls back to the same own-staff-or-customer filter as T mode.
					if (alDptcod.size() == 0 && !"T".equals(isDspdpt)) {
						if ("Y".equals(isolate)) {
							String strJosn1 = "[{\"usrid\":\"" + usr_id
									+ "\"}]";
							HashSet gesmanNameA = gesManSes
									.getUsrAloneGesById("", strJosn1);
							String aloneGes = "";
							if (!gesmanNameA.isEmpty()) {
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString()
											.trim();
									aloneGes = aloneGes + "'" + gesnumA + "',";
								}
								if (aloneGes.length() > 0) {
									aloneGes = aloneGes.substring(0, aloneGes
											.length() - 1);
								}
							}
							if (!"".equals(aloneGes.trim()))
								aloneGes = " or tbt_quotegesaskh.c_gesnum in ("
										+ aloneGes + ")";
							strWhere += " and (tbt_quotegesaskh.c_stfnum='"
									+ dzynum + "' or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("",
									strJosn);
							String strIn = "";
							if (!gesmanName.isEmpty()) {
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnum = it.next().toString().trim();
									strIn = strIn + "'" + gesnum + "',";
								}
								if (strIn.length() > 0) {
									strIn = strIn.substring(0,
											strIn.length() - 1);
								}
							}
							if (!"".equals(strIn.trim()))
								strIn = " or tbt_quotegesaskh.c_gesnum in ("
										+ strIn + ")";
							strWhere = " and (tbt_quotegesaskh.c_stfnum='"
									+ dzynum + "' or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + strIn + ")";
						}

					} else if (!(alDptcod.size() == 0)) {
						if ("Y".equals(isolate)) {
							String strJosn1 = "[{\"usrid\":\"" + usr_id
									+ "\"}]";
							HashSet gesmanNameA = gesManSes
									.getUsrAloneGesById("", strJosn1);
							String aloneGes = "";
							if (!gesmanNameA.isEmpty()) {
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString()
											.trim();
									aloneGes = aloneGes + "'" + gesnumA + "',";
								}
								if (aloneGes.length() > 0) {
									aloneGes = aloneGes.substring(0, aloneGes
											.length() - 1);
								}
							}
							if (!"".equals(aloneGes.trim()))
								aloneGes = " or tbt_quotegesaskh.c_gesnum in ("
										+ aloneGes + ")";
							// For each managed department its staff text is appended, and whenever
							// usr_id does not occur anywhere in the growing list as a substring,
							// the user's dzynum is appended and conDpt set; the test runs once per
							// department, so dzynum can be appended several times.
							boolean conDpt = false;
							for (int i = 0; i < alDptcod.size(); i++) {
								String pdCode = (String) ((ArrayList) alDptcod
										.get(i)).get(0).toString().trim();
								String strStfnumTemp = entUsrSes
										.getStfStrByMoreDptnum(tenantID, pdCode);
								if (strStfnumTemp != null
										&& !strStfnumTemp.equals("")) {
									stfnumS += "," + strStfnumTemp;
								}
								int nI = stfnumS.indexOf(usr_id);

								if (nI == -1) {
									stfnumS += "," + "'" + dzynum + "'";
									conDpt = true;
								}
							}
							if ("T".equals(isDspdpt) && conDpt) {
								dptcod = Utils.nullToDefault(dptcod, "");
								if (!dptcod.equals("")
										&& !entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod).trim().equals(
												"")) {
									stfnumS += ","
											+ entUsrSes
													.getStfStrByMoreDptnum(
															tenantID, dptcod);
								}

							}
							strWhere = " and (tbt_quotegesaskh.c_stfnum in ("
									+ stfnumS + ") or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "'  " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							// In the N case conDpt starts true and turns false only when some
							// department's staff text is exactly usr_id; while it stays true and
							// isDspdpt is T the filter uses dptcod's staff list, otherwise the
							// own-staff filter.
							boolean conDpt = true;
							for (int i = 0; i < alDptcod.size(); i++) {
								String pdCode = (String) ((ArrayList) alDptcod
										.get(i)).get(0).toString().trim();
								String strStfnumTemp = entUsrSes
										.getStfStrByMoreDptnum(tenantID, pdCode);
								if (strStfnumTemp != null
										&& !strStfnumTemp.equals("")) {
									if (usr_id.equals(strStfnumTemp)) {
										conDpt = false;
									}
								}
							}
							String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("",
									strJosn);
							String strIn = "";
							if (!gesmanName.isEmpty()) {
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnum = it.next().toString().trim();
									strIn = strIn + "'" + gesnum + "',";
								}
								if (strIn.length() > 0) {
									strIn = strIn.substring(0,
											strIn.length() - 1);
								}
							}
							if (!"".equals(strIn.trim()))
								strIn = " or tbt_quotegesaskh.c_gesnum in ("
										+ strIn + ")";
							if ("T".equals(isDspdpt) && conDpt) {
								dptcod = Utils.nullToDefault(dptcod, "");
								if (!dptcod.equals("")
										&& !entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod).trim().equals(
												"")) {
									stfnumS += ","
											+ entUsrSes
													.getStfStrByMoreDptnum(
															tenantID, dptcod);
								}
								strWhere = " and (tbt_quotegesaskh.c_stfnum in ("
										+ stfnumS
										+ ") or tbt_quotegesaskh.c_stfnum='"
										+ stfnumSql + "' " + strIn + ")";
							} else {
								strWhere = " and (tbt_quotegesaskh.c_stfnum='"
										+ dzynum
										+ "' or tbt_quotegesaskh.c_stfnum='"
										+ stfnumSql + "' " + strIn + ")";
							}
						}
					} else if ("T".equals(isDspdpt)) {
						// A user with no managed departments but department display T sees
						// dptcod's staff list, as in T mode.
						if ("Y".equals(isolate)) {
							String strJosn1 = "[{\"usrid\":\"" + usr_id
									+ "\"}]";
							HashSet gesmanNameA = gesManSes
									.getUsrAloneGesById("", strJosn1);
							String aloneGes = "";
							if (!gesmanNameA.isEmpty()) {
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString()
											.trim();
									aloneGes = aloneGes + "'" + gesnumA + "',";
								}
								if (aloneGes.length() > 0) {
									aloneGes = aloneGes.substring(0, aloneGes
											.length() - 1);
								}
							}
							if (!"".equals(aloneGes.trim()))
								aloneGes = " or tbt_quotegesaskh.c_gesnum in ("
										+ aloneGes + ")";
							if (!dptcod.equals("")
									&& !entUsrSes.getStfStrByMoreDptnum(
											tenantID, dptcod).trim().equals("")) {
								stfnumS = stfnumS
										+ ","
										+ entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod);
							}
							strWhere += " and (tbt_quotegesaskh.c_stfnum in ("
									+ stfnumS
									+ ") or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("",
									strJosn);
							String strIn = "";
							if (!gesmanName.isEmpty()) {
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnum = it.next().toString().trim();
									strIn = strIn + "'" + gesnum + "',";
								}
								if (strIn.length() > 0) {
									strIn = strIn.substring(0,
											strIn.length() - 1);
								}
							}
							if (!"".equals(strIn.trim()))
								strIn = " or tbt_quotegesaskh.c_gesnum in ("
										+ strIn + ")";
							if (!dptcod.equals("")
									&& !entUsrSes.getStfStrByMoreDptnum(
											tenantID, dptcod).trim().equals("")) {
								stfnumS = stfnumS
										+ ","
										+ entUsrSes.getStfStrByMoreDptnum(
												tenantID, dptcod);
							}
							strWhere += " and (tbt_quotegesaskh.c_stfnum in ("
									+ stfnumS
									+ ") or tbt_quotegesaskh.c_stfnum='"
									+ stfnumSql + "' " + strIn + ")";
						}
					}
				}

			} else {
				strWhere = "";
			}

			// The fragment is passed padded with a space on each side; an empty filter becomes two
			// spaces.
			strWhere = " " + strWhere + " ";
			// 获取语言参数
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");

			// 分页参数
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue, "20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			// The default page size must be one of the semicolon-separated ROWPERPAG choices; if
			// not, the first choice is used. With ROWPERDEFAULTPAG 30 and choices 5;10;20 the page
			// size becomes 5.
			int Pflag = 0;
			for (int k = 0; k < al1.size(); k++) {
				if (al1.get(k).toString().trim().equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}
			// The chosen default replaces pageCount only when the client sent none or 0.
			if (pageCount == 0 && optValue != null) {
				pageCount = Integer.parseInt(optValue);
			}

			// 调用方法获取当前modNum所对应的数据明细，放在list列表中
			List list = modSes.getColPrpViaModNum(tenantID, modNum, "",
					"Y", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ", "");
			// Columns come from the module settings, limited to those whose c_openflg is Y or 1;
			// cols1 has one slot per setting, and slots of hidden columns stay null.
			String[] cols1 = new String[list.size()];
			int qrynum = 0;
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">参考报价查询</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			// 定义剩余参数，赋初始值
			int gooIdx = -1;
			int picIdx = -1;
			int fileIdx = -1;
			int quotgesIdx = -1;
			String headCols = "";
			// Two fixed columns, seq and chk, precede the configured ones; each data row below
			// supplies matching first and second cells.
			strXML
					.append("<column type=\"ro\" hideFlag=\"true\" id=\"seq\">seq</column>");
			if ("en-us".equals(language)) {
				strXML
						.append("<column type=\"ch\" hideFlag=\"false\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Select</column>");
			} else {
				strXML
						.append("<column type=\"ch\" hideFlag=\"false\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}

			// 根据modNum的值，for循环拼出XML数据头消息部分
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					List obj = (List) list.get(i);
					String coltype = "ro";
					String[] TYPE = { "T", "C", "R", "D", "I", "S", "E" };
					String[] STYPE = { "txt", "ch", "", "calendar", "img", "co",
							"ed" };
					for (int k = 0; k < TYPE.length; k++) {
						if (obj.get(15) == null
								|| "".equals(obj.get(15).toString().trim())) {
							coltype = "ro";
							break;
						}
						if (TYPE[k].equals(obj.get(15).toString().trim())) {
							coltype = STYPE[k];
						}
					}
					// Sorting is numeric only when the setting at index 16 is exactly N; every
					// other column sorts as a string.
					String csort = "str";
					if (obj.get(16) != null
							&& !"".equals(obj.get(16).toString())
							&& "N".equals(obj.get(16).toString())) {
						csort = "int";
					}
					// English users get the label at index 21, everyone else the one at index 2.
					String cname = "en-us".equals(language) ? (obj.get(21) == null ? ""
							: obj.get(21).toString().trim())
							: (obj.get(2) == null ? "" : obj.get(2).toString()
									.trim());
					// Index 3 is the show flag: Y becomes hideFlag false, anything else, null
					// included, hides the column.
					String c_dsplbl = obj.get(3) == null ? "N" : obj.get(3)
							.toString();
					if (c_dsplbl.equals("Y")) {
						c_dsplbl = "false";
					} else {
						c_dsplbl = "true";
					}
					String c_tblnum = obj.get(11) == null ? "" : obj.get(11)
							.toString().trim();
					String c_colnum = obj.get(12) == null ? "" : obj.get(12)
							.toString().trim();
					// These are positions in the settings list that are later used to read values
					// out of each result row. gooIdx is recorded whether or not the column is
					// shown, the other three only for shown columns; -1 means the column was not
					// found.
					if ("c_goonum".equals(c_colnum)) {
						gooIdx = i;
					} else if ("c_pic".equals(c_colnum)
							&& "false".equals(c_dsplbl)) {
						picIdx = i;
					} else if ("c_filename".equals(c_colnum)
							&& "false".equals(c_dsplbl)) {
						fileIdx = i;
					} else if ("c_quotgesasknum".equals(c_colnum)
							&& "false".equals(c_dsplbl)) {
						quotgesIdx = i;
					}

					// 上传报价(图片)
					if ("c_filename".equals(c_colnum)) {
						coltype = "imgbtn";
						csort = "na";
					}

					// 判断其是否显示,若要显示则拼出其相应的XML语句
					if ("false".equals(c_dsplbl) && !"".equals(c_tblnum)
							&& !"".equals(c_colnum)) {
						// Only shown columns with both table and column names enter the select
						// list and cols1; qrynum counts them.
						if (QUOTEBOM.equals("Y")) {
							if ("tbt_quotationh".equals(c_tblnum)
									&& "c_quotnum".equals(c_colnum)) {

								// For tbt_quotationh.c_quotnum a subquery lists up to three
								// distinct quote numbers from quotations that share the product
								// and whose c_quotgesasknum equals the request number or contains
								// it in a semicolon list, such as Q1;Q2 for Q2; when more than
								// three match, a comma and three dots are appended.
								headCols = headCols
										+ "(select if((select count(distinct tbtqh.c_quotnum) from tbt_quotationh as tbtqh,tbt_quotationd as tbtqd where tbtqh.c_quotnum=tbtqd.c_quotnum and (tbtqh.c_quotgesasknum=tbt_quotegesaskh.c_quotgesasknum or tbtqh.c_quotgesasknum like tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum) and tbtqd.c_goonum=tbt_quotegesaskd.c_goonum)>3) then list(col.quotnum)+',...' else list(col.quotnum) endif from (select distinct top 3 tbtqh.c_quotnum as quotnum from tbt_quotationh as tbtqh ,tbt_quotationd as tbtqd where tbtqh.c_quotnum=tbtqd.c_quotnum and (tbtqh.c_quotgesasknum=tbt_quotegesaskh.c_quotgesasknum or tbtqh.c_quotgesasknum like tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum) and tbtqd.c_goonum=tbt_quotegesaskd.c_goonum) as col) as c_quotnum,";
							} else if ("tbt_factoryaskpriceh"
									.equals(c_tblnum)
									&& "c_cursys".equals(c_colnum)) {
								// With QUOTEBOM Y, the factory ask currency and number are read
								// through subqueries over detail rows with status 1 matching this
								// request line's sequence, product and request number, aliased tt
								// and bb.
								headCols = headCols
										+ "(select fhh.c_cursys from tbt_factoryaskpriceh as fhh,tbt_factoryaskpriced as tbt_factoryaskpricedd "
										+ " where fhh.c_factoryasknum=tbt_factoryaskpricedd.c_factoryasknum and tbt_quotegesaskd.c_seqno=tbt_factoryaskpricedd.c_gesaskseqno"
										+ " and tbt_quotegesaskd.c_goonum=tbt_factoryaskpricedd.c_goonum and tbt_factoryaskpricedd.c_quotgesasknum=tbt_quotegesaskd.c_quotgesasknum"
										+ " and isnull(tbt_factoryaskpricedd.c_status,'')='1') as tt,";
							} else if ("tbt_factoryaskpriceh"
									.equals(c_tblnum)
									&& "c_factoryasknum".equals(c_colnum)) {
								headCols = headCols
										+ "(select fhh.c_factoryasknum from tbt_factoryaskpriceh as fhh,tbt_factoryaskpriced as tbt_factoryaskpricedd "
										+ " where fhh.c_factoryasknum=tbt_factoryaskpricedd.c_factoryasknum and tbt_quotegesaskd.c_seqno=tbt_factoryaskpricedd.c_gesaskseqno"
										+ " and tbt_quotegesaskd.c_goonum=tbt_factoryaskpricedd.c_goonum and tbt_factoryaskpricedd.c_quotgesasknum=tbt_quotegesaskd.c_quotgesasknum"
										+ " and isnull(tbt_factoryaskpricedd.c_status,'')='1') as bb,";
							} else {
								headCols += c_tblnum + "." + c_colnum + ",";
							}
						} else {
							if ("tbt_quotationh".equals(c_tblnum)
									&& "c_quotnum".equals(c_colnum)) {
								headCols = headCols
										+ "(select if((select count(distinct tbtqh.c_quotnum) from tbt_quotationh as tbtqh,tbt_quotationd as tbtqd where tbtqh.c_quotnum=tbtqd.c_quotnum and (tbtqh.c_quotgesasknum=tbt_quotegesaskh.c_quotgesasknum or tbtqh.c_quotgesasknum like tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum) and tbtqd.c_goonum=tbt_quotegesaskd.c_goonum)>3) then list(col.quotnum)+',...' else list(col.quotnum) endif from (select distinct top 3 tbtqh.c_quotnum as quotnum from tbt_quotationh as tbtqh ,tbt_quotationd as tbtqd where tbtqh.c_quotnum=tbtqd.c_quotnum and (tbtqh.c_quotgesasknum=tbt_quotegesaskh.c_quotgesasknum or tbtqh.c_quotgesasknum like tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum+';%' or tbtqh.c_quotgesasknum like '%;'+tbt_quotegesaskh.c_quotgesasknum) and tbtqd.c_goonum=tbt_quotegesaskd.c_goonum) as col) as c_quotnum,";
							} else {
								headCols += c_tblnum + "." + c_colnum + ",";
							}
						}

						qrynum++;
						// 合并 明细表
						cols1[i] = c_tblnum + "." + c_colnum;
					}
					// The column width comes from index 18 and defaults to 100.
					String c_length = obj.get(18) != null
							&& !"".equals(obj.get(18).toString().trim()) ? obj
							.get(18).toString().trim()
							: "100";
					strXML.append("<column type=\"" + coltype
							+ "\" hideFlag=\"" + c_dsplbl + "\" id=\""
							+ c_colnum + "\"" + " align=\"center\" "
							+ " sort=\"" + csort + "\" width=\"" + c_length
							+ "\">" + cname + "</column>");
				}
			}

			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			// 拼出key与附加参数
			headCols += "tbt_factoryaskpriced.c_factoryasknum,tbt_quotegesaskd.c_seqno";
			qrynum += 2;
			// 调用方法查询参考报价信息
			Map qry = new HashMap();

			// QUOTEBOM Y calls getQuoteForecastQry and additionally passes QUOTEBOM and the column
			// count num; otherwise getQuoteForecastQry2 gets the same filters without them.
			if (QUOTEBOM.equals("Y")) {
				HashMap hashMap = new HashMap();
				hashMap.put("bdate", sdate);
				hashMap.put("edate", edate);
				hashMap.put("quotgesasknum", quotgesasknum);
				hashMap.put("stfnum", stfnum);
				hashMap.put("productkeyword", productkeyword);
				hashMap.put("strwhere", strWhere);
				hashMap.put("headCols", headCols);
				hashMap.put("status", status);
				hashMap.put("gesnum", gesnum0);
				hashMap.put("gesnam", gesnam0);
				hashMap.put("pageCount", pageCount);
				hashMap.put("pageIndex", pageIndex);
				hashMap.put("QUOTEBOM", QUOTEBOM);
				hashMap.put("num", qrynum);
				hashMap.put("colid", colid);
				hashMap.put("strorder", strorder);
				qry = quoteForecast.getQuoteForecastQry(hashMap);
			} else {
				HashMap hashMap = new HashMap();
				hashMap.put("bdate", sdate);
				hashMap.put("edate", edate);
				hashMap.put("quotgesasknum", quotgesasknum);
				hashMap.put("stfnum", stfnum);
				hashMap.put("productkeyword", productkeyword);
				hashMap.put("strwhere", strWhere);
				hashMap.put("headCols", headCols);
				hashMap.put("status", status);
				hashMap.put("gesnum", gesnum0);
				hashMap.put("gesnam", gesnam0);
				hashMap.put("pageCount", pageCount);
				hashMap.put("pageIndex", pageIndex);
				hashMap.put("colid", colid);
				hashMap.put("strorder", strorder);
				qry = quoteForecast.getQuoteForecastQry2(hashMap);
			}

			int cnt = 0;
			// allCount must be a numeric string; it becomes the total reported to the pager.
			cnt = Integer.parseInt((String) qry.get("allCount"));
			List qrylist;
			String[] cols = cols1;
			qrylist = (List) qry.get("Record");

			// A second active-user list, fetched with an empty tenant, is used to replace staff
			// numbers with names in result rows.
			ArrayList usrLst11 = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));

			String strImg = "";
			String strImg_flag = "";
			String pic = "";
			String filename = "";
			if (qrylist != null) {

				for (int i = 0; i < qrylist.size(); i++) {
					List obj = (List) qrylist.get(i);
					// The row id joins the last two result values, factory ask number and line
					// sequence, for example F1;3.
					strXML.append("<row id=\"" + obj.get(obj.size() - 2) + ";"
							+ obj.get(obj.size() - 1) + "\">");

					// The request number used in attachment paths defaults to 1 when its column is
					// not shown or its value is null.
					String _quotgesasknum = "1";
					if (quotgesIdx != -1) {
						_quotgesasknum = obj.get(quotgesIdx) == null ? "1"
								: obj.get(quotgesIdx).toString();
					}
					// 获取图片标记
					if (picIdx != -1) {
						pic = obj.get(picIdx) == null ? "" : obj.get(picIdx)
								.toString();
					}
					String _factoryasknum = obj.get(obj.size() - 2) == null ? "1"
							: obj.get(obj.size() - 2).toString();

					// pic 1 means the picture comes from the product's own images (pic_path G);
					// any other value is taken as an attachment file name under the request
					// (pic_path M).
					if ("1".equals(pic)) {
						String _goonum = obj.get(gooIdx) == null ? "" : obj
								.get(gooIdx).toString();
						// The product image value is later split on semicolons; a non-empty value
						// sets the pic userdata to 1.
						strImg = codSetSes.getOneGooImg(_goonum);
						strImg = (strImg == null) ? "" : strImg.trim();
						if (!strImg.equals("")) {
							strImg_flag = "1";
						}
						strXML.append("<userdata name=\"pic\">"
								+ Utils.specialCharForXml(strImg_flag)
								+ "</userdata>");
						strXML.append("<userdata name=\"pic_path\">" + "G"
								+ "</userdata>");
					} else {
						strXML.append("<userdata name=\"pic\">"
								+ Utils.specialCharForXml(pic) + "</userdata>");
						strXML.append("<userdata name=\"pic_path\">" + "M"
								+ "</userdata>");
					}

					if (fileIdx != -1) {
						filename = obj.get(fileIdx) == null ? "" : obj.get(
								fileIdx).toString();
					}
					strXML.append("<userdata name=\"filename\">"
							+ Utils.specialCharForXml(filename)
							+ "</userdata>");

					// The first cell repeats the line sequence and the second is an unchecked box,
					// matching the seq and chk head columns.
					strXML.append("<cell>" + obj.get(obj.size() - 1) + "</cell>");
					strXML.append("<cell>0</cell>");
					int j = 0;
					int m = 0;
					// The last two values are the key columns already used in the row id and are
					// not rendered as cells.
					for (j = 0; j < obj.size() - 2; j++) {
						String val = obj.get(j) == null ? "" : obj.get(j)
								.toString().trim();
						val = Utils.specialCharForXml(val);
						if (cols[j + m].contains("tbt_quotegesaskh.c_stfnum")) {
							// Staff numbers are replaced by the user's name: a value equal to the
							// third slot of a four-slot user entry is swapped for that entry's
							// second slot.
							for (int k = 0; k < usrLst11.size(); k = k + 4) {
								if (usrLst11.get(k + 2).toString().trim()
										.equals(val.trim())) {
									val = usrLst11.get(k + 1) == null ? ""
											: usrLst11.get(k + 1).toString();
								}
							}
						} else if (cols[j + m].contains("tbt_factoryaskpriced.c_qty")) {
							if (val == null || val.equals(""))
								val = "0";
							// Quantities are rounded to the configured scale with HALF_DOWN, so
							// with scale 2, 2.345 becomes 2.34 and 2.346 becomes 2.35; a blank
							// value becomes 0 first, and a non-numeric one makes BigDecimal throw.
							BigDecimal bigqty = new BigDecimal(val);
							bigqty = bigqty.setScale(qtyision1,
									BigDecimal.ROUND_HALF_DOWN);
							val = bigqty.toString();
						} else if (cols[j].contains("tbt_factoryaskpriced.c_filename")) {
							// The file column is replaced by a CDATA image-button spec whose click
							// handler gets the row key factoryasknum;seqno.
							val = "<![CDATA["
									+ "../image/edit.gif ^相关文档^^^openFilenameUpd(\""
									+ obj.get(obj.size() - 2) + ";"
									+ obj.get(obj.size() - 1)
									+ "\")]]>";
						}
						else if (cols[j + m].contains("tbt_quotegesaskd.c_pic")) {
							// The picture cell starts as the placeholder image and keeps it when
							// pic is blank or the source file does not exist.
							String img = "../images/none_image.gif";
							if (!pic.trim().equals("")) {
								String syspath = optSesEJB
										.getOptVal(tenantID,
												"DOCINFFILSYSDFTPTH"); // 目录

								if (pic.equals("1")) {
									if (!strImg.equals("")) {
										String imgpathsign = codSetSesF
												.getGooimgPathSign(obj.get(
														gooIdx).toString());
										imgpathsign = (imgpathsign == null) ? ""
												: imgpathsign.trim();
										String path = "";
										String ext = "";
										// Only the first of the semicolon-separated product images
										// is used, and its extension decides whether a thumbnail
										// is made; jpg, gif, png and bmp qualify, other types show
										// other.gif.
										String[] strA = strImg.split(";");

										ext = strA[0].substring(strA[0]
												.lastIndexOf(".") + 1, strA[0]
												.length());
										ext = (ext == null) ? "" : ext.trim();
										ext = ext.toLowerCase();

										if (ext.equalsIgnoreCase("jpg")
												|| ext.equalsIgnoreCase("gif")
												|| ext.equalsIgnoreCase("png")
												|| ext.equalsIgnoreCase("bmp")) {

											// For image path sign D the file lives under the
											// DOCINFFILSYSDFTPTH folder in goocodimg/<product
											// code>/; the thumbnail name appends the extension and
											// .jpg, so a.png gives a_png.jpg.
											if (imgpathsign.equals("D")) {
												String destFilename = strA[0]
														.substring(
																0,
																strA[0]
																		.lastIndexOf("."))
														+ "_" + ext + ".jpg";

												path = syspath
														+ "/goocodimg/"
														+ obj.get(gooIdx) + "/";
												File srcFile = new File(path
														+ strA[0]);
												if (srcFile.exists()) {
													File destFile = new File(
															path + destFilename);
													if (!destFile.exists()) {
														// A missing thumbnail is created at 94 by 94 and the
														// file name it returns replaces the expected one; an
														// existing thumbnail is reused.
														Thumbnail thum = new Thumbnail(
																path, strA[0]);
														destFilename = thum
																.resizeFix(94,
																		94);
													}
													img = "/enterdoc/goocodimg/"
															+ obj.get(gooIdx)
															+ "/"
															+ destFilename;
												}
											} else {
												// For any other path sign the thumbnail name is
												// derived from the whole strImg value and the file
												// is looked up in the image folder under the JBoss
												// deploy path.
												String destFilename = strImg
														.substring(
																0,
																strImg
																		.lastIndexOf("."))
														+ "_" + ext + ".jpg";

												path = EntSys.getJbossPath()
														+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";

												File srcFile = new File(path
														+ strImg);
												if (srcFile.exists()) {
													File destFile = new File(
															path + destFilename);
													if (!destFile.exists()) {
														Thumbnail thum = new Thumbnail(
																path, strImg);
														destFilename = thum
																.resizeFix(94,
																		94);
													}
													img = "../image/goocodimg/"
															+ destFilename;
												}
											}
										} else {
											img = "../image/other.gif";
										}

									}

								} else {
									// For an attachment the extension is taken from pic itself and
									// the file is expected under Quote/Quotegesask/<request
									// number>/<product code>/ in the document folder.
									String ext = pic.substring(pic
											.lastIndexOf(".") + 1, pic.length());
									ext = (ext == null) ? "" : ext.trim();
									ext = ext.toLowerCase();

									if (ext.equalsIgnoreCase("jpg")
											|| ext.equalsIgnoreCase("gif")
											|| ext.equalsIgnoreCase("png")
											|| ext.equalsIgnoreCase("bmp")) {

										String destFilename = pic
												.substring(0, pic
														.lastIndexOf("."))
												+ "_" + ext + ".jpg";

										String path = syspath
												+ "/Quote/Quotegesask/"
												+ _quotgesasknum + "/"
												+ obj.get(gooIdx) + "/";

										File srcFile = new File(path + pic);

										if (srcFile.exists()) {
											File destFile = new File(path
													+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(
														path, pic);
												destFilename = thum.resizeFix(
														94, 94);
											}
											img = "/enterdoc/Quote/Quotegesask/"
													+ _quotgesasknum
													+ "/"
													+ obj.get(gooIdx)
													+ "/"
													+ destFilename;
										}

									} else {
										img = "../image/other.gif";
									}

								}
							}
							// The cell holds image, tooltip text and click handler separated by ^
							// and is escaped for XML as one string.
							val = img
									+ "^查看/修改图片^^^imgedit(\""
									+ obj.get(obj.size() - 2)
									+ ";"
									+ obj.get(obj.size() - 1) + "\")";
							val = Utils.specialCharForXml(val);
						}
						strXML.append("<cell>" + val + "</cell>");

						if (cols[j]
								.contains("(select if((select count(distinct tbtqh.c_quotnum) from tbt_quotationh as tbtqh")) {
							m = 3;
						}
					}

					strXML.append("</row>");
				}
			}

			strXML.append("</rows>");
			strXML.append("</metadata>");
			// The setting block carries the add permission, sysflag, the page size, the page size
			// choices and the total row count for the pager.
			strXML.append("<setting>");
			strXML.append("<item name=\"isAdd\">" + isAdd + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2
					+ "</item>");
			strXML.append("<item name=\"allCount\">" + cnt + "</item>");
			strXML.append("</setting>");
			strXML.append("</root>");

			response.setHeader("Content-Type", "text/xml;charset=utf-8");
			response.setContentType("text/xml;charset=utf-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction",
					"qryRefQuote()", e.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.qryRefQuote():出错!---"
							+ e.getMessage());
		}
	}

	/**
	 * @方法名: toUpdForQuotegask
	 * @功能:售前首页显示查询
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void toUpdForQuotegask(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 定义seesion变量，并获取当前用户
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			String helpmarkd = request.getParameter("helpmarkd");
			helpmarkd = Utils.nullToSpace(helpmarkd);
			String stat = request.getParameter("stat");
			stat = Utils.nullToSpace(stat);

			// 定义变量modNum，并获取系统参数
			String modNum = request.getParameter("modNum");
			// Missing values become empty strings through Utils.nullToSpace, modNum defaults to
			// Quotegask_desk, and the tenant is normalised by Utils.getTenantID before everything
			// goes to getQuotegaskDesk.
			modNum = Utils.nullToDefault(modNum, "Quotegask_desk");

			// 定义变量tenantID，并获取session参数
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// pageCount defaults to 0 and pageIndex to 1 when absent, and a non-numeric value
			// makes parseInt throw; unlike qryRefQuote, no default page size is substituted here.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			// 调用方法获取售前首页信息
			strXML = quoteGes.getQuotegaskDesk(tenantID, modNum, bdate, edate,
					helpmark, helpmarkd, usr_id, usrnam, stat, pageCount,
					pageIndex, colid, strorder);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// 返回信息
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction", "toUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * @方法名: searchQuotegask
	 * @功能:售前查询
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void searchQuotegask(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Collects all search fields, each defaulting to an empty string, with modNum defaulting
		// to gesask_query, and passes them positionally to searchQuotegask.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 获取seesion信息
			HttpSession session = request.getSession(true);
			// 当前用户id
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			// 订购申请单号
			String quotgesasknum = request.getParameter("quotgesasknum");
			quotgesasknum = Utils.nullToSpace(quotgesasknum);
			// 申请开始日期
			String askdatestart = request.getParameter("askdatestart");
			askdatestart = Utils.nullToSpace(askdatestart);
			// 申请结束日期
			String askdateend = request.getParameter("askdateend");
			askdateend = Utils.nullToSpace(askdateend);
			// 咨询开始日期
			String consdatestart = request.getParameter("consdatestart");
			consdatestart = Utils.nullToSpace(consdatestart);
			// 咨询结束日期
			String consdateend = request.getParameter("consdateend");
			consdateend = Utils.nullToSpace(consdateend);
			// 申请人
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			// 客户名称
			String gesnam = request.getParameter("gesnam");
			gesnam = Utils.nullToSpace(gesnam);
			// 客户编号
			String gescod = request.getParameter("gescod");
			gescod = Utils.nullToSpace(gescod);
			// 跟进人
			String followman = request.getParameter("followman");
			followman = Utils.nullToSpace(followman);
			// 报价状态
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "gesask_query");
            // XMLStr arrives URL-encoded and is decoded as UTF-8 before travelling to the bean
            // inside selMap under the key XMLStr; a malformed percent sequence makes decode throw.
            String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
            XMLStr = URLDecoder.decode(XMLStr, "UTF-8");
			// 租户号
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
            HashMap<String, String> selMap = new HashMap<String, String>();
            selMap.put("XMLStr", XMLStr);
			strXML = quoteGes.searchQuotegask(tenantID, modNum, quotgesasknum,
					askdatestart, askdateend, consdatestart, consdateend,
					stfnum, gescod, gesnam, usr_id, usrnam, followman, status,
					pageCount, pageIndex, colid, strorder,selMap);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// 返回信息
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction",
					"searchQuotegask()", ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.searchQuotegask():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * @方法名: toSelectGoonumForQuote
	 * @功能: 售前调用的方法
	 * @return: void
	 */
	private void toSelectGoonumForQuote(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strBuffer = new StringBuffer("");
		try {
			// 获取文档对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			// 获取seesion信息
			HttpSession session = request.getSession(true);
			// 租户号
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若为空，则租户号赋""
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 当前用户
			String usr_id = (String) session.getAttribute("usr_id");
			// 若为空，则当前用户赋""
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 获取页面参数msqno
			String msqno = request.getParameter("msqno");
			// 若为空，则赋""
			if (msqno == null)
				msqno = "";
			// 产品条码
			String goonums = request.getParameter("goonums");
			// 若为空，则产品条码赋""
			if (goonums == null)
				goonums = "";
			String quotgesasknum = request.getParameter("quotgesasknum");
			if (quotgesasknum == null) {
				quotgesasknum = "";
			}
			// 若产品条码不为空
			if (!goonums.equals("")) {
				// 产品条码开头为","
				if (goonums.startsWith(",")) {
					// One leading and one trailing comma are removed, so ,A1,B2, becomes A1,B2;
					// doubled commas at either end keep one.
					goonums = goonums.substring(1, goonums.length());
				}
				// 产品条码以","结尾
				if (goonums.endsWith(",")) {
					goonums = goonums.substring(0, goonums.length() - 1);
				}
			}
			// Tenant, user, product codes, request number and msqno travel to
			// getContractForXMLByGoonums in one map.
			Map<String, Object> ma = new HashMap<String, Object>();
			ma.put("tenantID", tenantID);
			ma.put("usr_id", usr_id);
			ma.put("goonums", goonums);
			ma.put("quotgesasknum", quotgesasknum);
			ma.put("msqno", msqno);

			// 若条码号不等于""
			if (!goonums.equals("")) {
				// 调用方法产生返回的信息
				strXML = quoteGes.getContractForXMLByGoonums(ma);
			}
			// With no product codes the bean is not called and an empty body is sent with the XML
			// content type.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// 返回信息给页面
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"toSelectGoonum()", ex.getMessage());
			throw new ServletException(
					"----Error:T0105_editAction.toSelectGoonum:出错!---"
							+ ex.getMessage());
		}
	} 

	/**
	 * @方法名: doUpload
	 * @功能: 开发上传供货报价中的EXCEL方法
	 * @param: @param servlet
	 * @param: @param request
	 * @param: @param response
	 * @return: void
	 */
	private void doUpload(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)  {
		StringBuffer strXML = new StringBuffer("");
		String goonum_msg = "";
		String msg = "";
		// Reads an uploaded Excel sheet whose columns follow the order of the displayed
		// Quotegask_xls settings, checks product codes and numeric cells, and returns either an
		// error message wrapped in root or the detail XML from getPrtGooGodSelForXMLByGoonums.
		// Without a session user it returns before writing anything.
		try {
			PrintWriter out = response.getWriter();
			// 获取session信息
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若租户号为空，则赋""
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 客户代号，并从页面参数中获取
			String gesnum = request.getParameter("gesnum");
			// 若客户代号为空，则赋""
			if (gesnum == null)
				gesnum = "";
			// 供应商代号，并从页面参数中获取
			String splnum = request.getParameter("splnum");
			// 若供应商代号为空，则赋""
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();
			// showclsnum，并从页面参数中获取
			String showclsnum = request.getParameter("showclsnum");
			// 若showclsnum为空，则赋""
			if (showclsnum == null)
				showclsnum = "";
			// 订购单code，并从页面参数中获取
			String quotgesasknum = request.getParameter("c_quotgesasknum");
			// 若订购单号为空，则赋""
			if (quotgesasknum == null)
				quotgesasknum = "";
			// 报价去税点
			String check = request.getParameter("check");
			if (check == null)
				check = "true";
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			asp_cod = asp_cod.trim();
			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null)
				entsoftpath = "";
			else
				entsoftpath = entsoftpath.trim();
			// 实例化EJBquotation
			Quotation quotation = new Quotation();
			// 获取当前用户
			String usr_id = (String) session.getAttribute("usr_id");
			// 若为空，则直接结束操作
			if (usr_id == null)
				return;
			HashMap hm = null;
			String fileName = "";
			// 文件名称
			fileName = request.getParameter("fileName");
			// 若文件名为空，则赋""
			if (fileName == null)
				fileName = "";

			// The first data row is a 1-based option that must consist of digits only; null, empty
			// or anything else falls back to 2, so by default the first sheet row is skipped.
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"QUOTEXLSIMPORTSTARTROWS");
			optValue = Utils.nullToDefault(optValue, "2");
			if (optValue.equals("")) {
				optValue = "2";
			}
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if(!m.matches()) {
				optValue = "2";
			}
			int index = Integer.parseInt(optValue);
			// 获取文件路径
			String strPath = (String) session.getAttribute("tmpfildir");
			Workbook workbook = null;
			// 定义"请求明细"list
			ArrayList list = new ArrayList();
			// 获取产品询价modNum:Quotegask_xls
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,
					"Quotegask_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ",
					"");
			// The inner try exists so the workbook is closed in finally; exceptions are rethrown
			// unchanged to the outer catch.
			try {
				// 定义每列的位置
				int goonum_num = 999;
				int gooname_num = 999;
				int gooengname_num = 999;
				int packzsize_num = 999;
				int gooweight_num = 999;
				int fobprice_num = 999;
				int fobamt_num = 999;
				int goosize_num = 999;
				int hqty45_num = 999;
				int cnfprice_num = 999;
				int cnfamt_num = 999;
				int cifprice_num = 999;
				int cifamt_num = 999;
				int cost_num = 999;

				int moq_num = 999;
				int saleprice_num = 999;

				int pcs_num = 999;
				int qty_num = 999;
				int amt_num = 999;
				int long_num = 999;
				int width_num = 999;
				int high_num = 999;
				int cubage_num = 999;
				int grossweight_num = 999;
				int netweight_num = 999;
				int perGW_num = 999;
				int perNW_num = 999;
				int packqty_num = 999;
				int untreadtaxamt_num = 999;

				int perCB_num = 999;
				int packsize_num = 999;
				int packzqty_num = 999;
				int qty20_num = 999;
				int qty40_num = 999;
				int hqty40_num = 999;

				// Letters for turning a zero-based column index into an Excel column name; the
				// leading blank stands for no first letter.
				char[] array = new char[] { ' ', 'A', 'B', 'C', 'D', 'E', 'F',
						'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
						'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex = "";
				// 循环查询对应的列
				for (int i = 0; i < arraylist2.size(); i++) {

					// 获取产品询价值

					String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist2.get(i)).get(12).toString()
									.trim();
					if (c_colnum2.equals("c_goonum")) {
						goonum_num = i;
					} else if (c_colnum2.equals("c_gooname")) {
						gooname_num = i;
					} else if (c_colnum2.equals("c_gooengname")) {
						gooengname_num = i;
					} else if (c_colnum2.equals("c_packzsize")) {
						packzsize_num = i;
					} else if (c_colnum2.equals("c_gooweight")) {
						gooweight_num = i;
					} else if (c_colnum2.equals("c_fobprice")) {
						fobprice_num = i;
					} else if (c_colnum2.equals("c_fobamt")) {
						fobamt_num = i;
					} else if (c_colnum2.equals("c_goosize")) {
						goosize_num = i;
					} else if (c_colnum2.equals("c_45hqty")) {
						hqty45_num = i;
					} else if (c_colnum2.equals("c_cnfprice")) {
						cnfprice_num = i;
					} else if (c_colnum2.equals("c_cnfamt")) {
						cnfamt_num = i;
					} else if (c_colnum2.equals("c_cifprice")) {
						cifprice_num = i;
					} else if (c_colnum2.equals("c_cifamt")) {
						cifamt_num = i;
					} else if (c_colnum2.equals("c_cost")) {
						cost_num = i;
					} else if (c_colnum2.equals("c_moq")) {
						moq_num = i;
					} else if (c_colnum2.equals("c_saleprice")) {
						saleprice_num = i;
					} else if (c_colnum2.equals("c_pcs")) {
						pcs_num = i;
					} else if (c_colnum2.equals("c_qty")) {
						qty_num = i;
					} else if (c_colnum2.equals("c_amt")) {
						amt_num = i;
					} else if (c_colnum2.equals("c_long")) {
						long_num = i;
					} else if (c_colnum2.equals("c_width")) {
						width_num = i;
					} else if (c_colnum2.equals("c_high")) {
						high_num = i;
					} else if (c_colnum2.equals("c_cubage")) {
						cubage_num = i;
					} else if (c_colnum2.equals("c_grossweight")) {
						grossweight_num = i;
					} else if (c_colnum2.equals("c_netweight")) {
						netweight_num = i;
					} else if (c_colnum2.equals("c_perGW")) {
						perGW_num = i;
					} else if (c_colnum2.equals("c_perNW")) {
						perNW_num = i;
					} else if (c_colnum2.equals("c_packqty")) {
						packqty_num = i;
					} else if (c_colnum2.equals("c_untreadtaxamt")) {
						untreadtaxamt_num = i;
					} else if (c_colnum2.equals("c_perCB")) {
						perCB_num = i;
					} else if (c_colnum2.equals("c_packsize")) {
						packsize_num = i;
					} else if (c_colnum2.equals("c_packzqty")) {
						packzqty_num = i;
					} else if (c_colnum2.equals("c_20qty")) {
						qty20_num = i;
					} else if (c_colnum2.equals("c_40qty")) {
						qty40_num = i;
					} else if (c_colnum2.equals("c_40hqty")) {
						hqty40_num = i;
					}

				}

				// 调用方法生成workbook，读取excel
				File excelFile = new File(strPath + fileName);
				// The request's file name is joined to the temporary upload directory and checked
				// with isInsideDir before the workbook is opened; a name resolving elsewhere
				// aborts with an IOException.
				if (!isInsideDir(strPath, excelFile)) {
					throw new IOException("文件路径无效: " + fileName);
				}
				workbook = Workbook.getWorkbook(excelFile);
				// 获取sheet
				Sheet sheet = workbook.getSheet(0);
				
				// 获取行数，列数
				Cell cell = null;
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				
				// Rows are scanned from index-1 to the last row, zero-based, so option 2 starts at
				// the second sheet row.
				for (int i = index - 1; i < rowCount; i++) {

					List tmp_list = new ArrayList();
					// A row is imported only when its product code cell is non-blank; this reads
					// the column at goonum_num, so the settings must include c_goonum.
					if (!"".equals(sheet.getCell(goonum_num, i).getContents().trim())) {
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";
							// When the sheet has fewer columns than the settings, columns beyond
							// the sheet are filled with 0 for numeric fields and an empty string
							// for the rest.
							if(colCount<arraylist2.size()){
								if(colCount<j+1){
									if (j == packzsize_num
											|| j == gooweight_num
											|| j == fobprice_num
											|| j == fobamt_num
											|| j == hqty45_num
											|| j == cnfprice_num
											|| j == cnfamt_num
											|| j == cifprice_num
											|| j == cifamt_num
											|| j == cost_num
											|| j == moq_num
											|| j == saleprice_num
											|| j == pcs_num
											|| j == qty_num || j == amt_num
											|| j == long_num || j == width_num
											|| j == high_num
											|| j == cubage_num
											|| j == grossweight_num
											|| j == netweight_num
											|| j == perGW_num || j == perNW_num
											|| j == packqty_num
											|| j == untreadtaxamt_num
											|| j == perCB_num
											|| j == packsize_num
											|| j == packzqty_num
											|| j == qty20_num || j == qty40_num
											|| j == hqty40_num) {
										value = "0";
									} else{
										value = "";
									}
								} else{
									value = sheet.getCell(j, i).getContents();
								}
							} else{
								value = sheet.getCell(j, i).getContents();
							}

							if (j == packzsize_num || j == gooweight_num
									|| j == fobprice_num || j == fobamt_num
									|| j == hqty45_num || j == cnfprice_num
									|| j == cnfamt_num || j == cifprice_num
									|| j == cifamt_num || j == cost_num
									|| j == moq_num || j == saleprice_num
									|| j == pcs_num
									|| j == qty_num || j == amt_num
									|| j == long_num || j == width_num
									|| j == high_num || j == cubage_num
									|| j == grossweight_num
									|| j == netweight_num || j == perGW_num
									|| j == perNW_num || j == packqty_num
									|| j == untreadtaxamt_num || j == perCB_num
									|| j == packsize_num || j == packzqty_num
									|| j == qty20_num || j == qty40_num
									|| j == hqty40_num) {
								// Numeric fields that are null or empty count as 0 and must
								// otherwise match the pattern below; 12.5 passes while -3 and
								// 1,000.5 fail and are reported by cell name.
								value = Utils.nullToDefault(value, "0");
								if(value.equals("")){
									value = "0";
								}
								Pattern p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if(!m1.matches()) {
									// 将列序号换算为Excel列名
									if((j+1)%26==0){
										// The failing cell is named in Excel style from the
										// zero-based column j and the one-based row i+1: j 27 on
										// sheet row 5 gives AB5, and j 51 gives column AZ.
										arrindex = String.valueOf(array[(j+1)/26-1])+"Z";
									} else{
										arrindex = String.valueOf(array[(j+1)/26]).trim()+String.valueOf(array[(j+1)%26]);
									}
									msg = msg+arrindex+(i+1)+",";
								}
							}

							tmp_list.add(value);
						}
						list.add(tmp_list);
					} else{
						// A row with a blank product code but a name or English name is reported
						// by its sheet row number; rows blank in all three are skipped silently.
						if((gooname_num!=999&&!"".equals(sheet.getCell(gooname_num, i).getContents().trim()))||(gooengname_num!=999&&!"".equals(sheet.getCell(gooengname_num, i).getContents().trim()))){
							goonum_msg=goonum_msg+(i+1)+",";
						}
					}
				}
				workbook.close();
			} catch (Exception e) {
				throw e;
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
			// A missing product code takes priority: if both kinds of error occur only the product
			// code message is returned, and the import call runs only when neither occurred.
			if(!goonum_msg.equals("")){
				goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				msg = msg.substring(0,msg.length()-1);
				msg = "<root>Excel中，以下单元格"+msg+"应该为数字类型，请校验Excel.</root>";
			}
			if(goonum_msg.equals("")&&msg.equals("")){
				// Each entry of list holds one sheet row's values, as strings, in settings order.
				strXML = quoteGes.getPrtGooGodSelForXMLByGoonums(tenantID,
						splnum, gesnum, list, quotgesasknum, usr_id, check);
			}else{
				if(!goonum_msg.equals("")){
					strXML.append(goonum_msg);
				} else{
					strXML.append(msg);
				}
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// 输出流对象
			out.print(strXML);
		} catch (Exception ex) {
			// Every failure, an invalid file path included, is only printed to standard error;
			// nothing is logged or rethrown, so the client may receive an empty body.
			ex.printStackTrace();
		}
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(String dir, File file) throws IOException {
		// A null directory is treated as empty, which makes the current working directory the
		// base.
		String d = (dir == null) ? "" : dir;
		File base;
		if (d.length() == 0) {
			base = new File(".");
		} else if (d.endsWith("/") || d.endsWith("\\")) {
			base = new File(d);
		} else {
			// A directory not ending in a separator is treated as a path prefix, so its parent
			// folder becomes the base. This matches how the caller concatenates directory and file
			// name: /tmp/u plus a.xls is /tmp/ua.xls, which lies in /tmp.
			base = new File(d).getAbsoluteFile().getParentFile();
			if (base == null) {
				base = new File(d);
			}
		}
		// Canonical paths resolve .. and symbolic links, so directory /tmp/u/ with file name
		// ../x.xls resolves to /tmp/x.xls and is rejected.
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling with a longer name from passing the prefix test:
		// base /data/up does not admit /data/upload/f.xls.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * @方法名: initCustomerInquiryStatistic
	 * @功能: 客户询价信息初始化
	 * @return: void
	 */
	private void initCustomerInquiryStatistic(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 获取session
			HttpSession session = request.getSession(true);
			// 定义usr_id，并获取系统参数
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 定义tenantID，并从session中获取
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若tenantID为空，就将"" 值赋给tenantID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			// Passes only tenant and user to the bean and writes its XML; missing session values
			// become empty strings.
			strXML = quoteGes.initCustomerInquiryStatistic(tenantID, usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"initsupStockCls()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.initsupStockCls():出错!---"
							+ ex.getMessage());
		}
}

	/**
	 * @方法名: getCustomerInquiryStatisticForXML
	 * @功能: 客户询价数据信息
	 * @return: void
	 */
	private void getCustomerInquiryStatisticForXML(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 获取session
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			// stfcod comes from the session while stfnum comes from the request; both are trimmed,
			// whereas bdate and edate are passed untrimmed.
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();

			// 定义usr_id，并获取系统参数
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// 定义stfnum，并获取系统参数
			String stfnum = request.getParameter("stfnum");
			if (stfnum == null) {
				stfnum = "";
			}
			stfnum = stfnum.trim();
			// 定义tenantID，并从session中获取
			String tenantID = (String) session.getAttribute("CST_ID");
			// 若tenantID为空，就将"" 值赋给tenantID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			// Arguments go to the bean positionally as tenant, bdate, edate, stfnum, usr_id,
			// stfcod.
			strXML = quoteGes.getCustomerInquiryStatisticForXML(tenantID,
					bdate, edate, stfnum, usr_id, stfcod);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Quotegask_editAction",
					"getCustomerInquiryStatisticForXML()", ex.getMessage());
			throw new ServletException(
					"----Error:Quotegask_editAction.getCustomerInquiryStatisticForXML():出错!---"
							+ ex.getMessage());
		}
}
}

/*
 * Serves the workshop material-draw application screens: execute reads the "method" request
 * parameter and passes the request to one private handler, which calls DrawApplyBean and, for some
 * handlers, ProducePlanBean or the UsrPrmSesEJBBean permission lookup. Most handlers write
 * straight to the response: a "1"/"0" flag, a status number, a script string, or an XML <rows>
 * document of <row>/<cell> elements for a client grid. doGetOneHeader instead sets request
 * attributes and forwards to a JSP. The three bean fields are rebuilt at the start of every
 * execute call and then read by the handlers, so a handler only works after execute has assigned
 * them. doAdd and doUpdate share saveDrawApply, which turns the posted header parameters and a
 * comma-separated grid into a header bean and a Vector of detail beans.
 */
package belvemex.proman;

import arrangebill.DrawApplyBean;
import arrangebill.DrawApplydBean;
import arrangebill.DrawApplyhBean;
import arrangebill.ProducePlanBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 车间领料申请单
 */
public class DrawApplyAction extends WebAction {
	/**
	 * Every handler's catch block writes the failing method name and the exception message through
	 * this logger before throwing a ServletException.
	 */
	Logger log = new Logger();// 初始化Log
	/**
	 * Assigned a new instance at the start of each execute call, before dispatch; all handlers
	 * read it.
	 */
	private DrawApplyBean drawapply = null;// 车间领料申请单Bean
	/**
	 * Used only by doGetProPlan and doGetOneHeader, each time with the module key "Drawmatapp".
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null;
	/**
	 * Used only by doChkNum, to test whether a production order number exists.
	 */
	private ProducePlanBean produce = null;//生产计划bean

	/**
	 * 主执行函数
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	@Override
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Bean creation and dispatch share one try, so a failure in either surfaces here. A
		// ServletException thrown by a handler is caught as well, logged a second time and wrapped
		// in a new ServletException with this method's prefix.
		try {
			drawapply = new DrawApplyBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			produce = new ProducePlanBean();
			// 用于区分操作
			String method = request.getParameter("method");
			// A missing method becomes "" so the equals checks cannot throw; an empty or unknown
			// method matches no branch and the response body stays empty.
			if (method == null) {
				method = "";
			}
			else {
				method = method.trim();
			}

			// The checks are separate ifs, not else-ifs, but every value is distinct, so at most
			// one handler runs per request.
			if (method.equals("add")) {
				doAdd(servlet, request, response);
			}
			if (method.equals("update")) {
				doUpdate(servlet, request, response);
			}
			if (method.equals("updStatus")) {
				doUpdStatus(servlet, request, response);
			}
			if (method.equals("getAll")) {
				doGetAll(servlet, request, response);
			}
			if (method.equals("getOneH")) {
				doGetOneHeader(servlet, request, response);
			}
			if (method.equals("getOneD")) {
				doGetOneDetail(servlet, request, response);
			}
			if (method.equals("chkNum")) {
				doChkNum(servlet, request, response);
			}
			if (method.equals("checkExec")) {
				doCheckExec(servlet, request, response);
			}
			if (method.equals("getProPlan")) {
				doGetProPlan(servlet, request, response);
			}
			if (method.equals("recover")) {
				doRecover(servlet, request, response);
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.execute():初始化失败!---" + ex.getMessage());
		}

	}

	/**
	 * 取得生产单的待发物料信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doCheckExec(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Filled with DrawApplydBean items, one per material still to be issued for the order.
		Vector vct = null;//待转量Vector
		DrawApplydBean drawapplyd = null;
		try {
			PrintWriter out = response.getWriter();
			String manufactureordnum = request.getParameter("manufactureordnum");//生产单号
			if (manufactureordnum == null) {
				manufactureordnum = "";
			}
			else {
				manufactureordnum = manufactureordnum.trim();
			}
			// The client sends the order type as "billtype"; it is passed as the third argument,
			// with "P" fixed as the second.
			String manutype = request.getParameter("billtype");//生产单类型
			if (manutype == null) {
				manutype = "";
			}
			else {
				manutype = manutype.trim();
			}

			// With no order number there is no lookup, vct stays null, and the reply is an empty
			// <rows></rows> document.
			if (!manufactureordnum.equals("")) {
				vct = drawapply.getProPlanToMatmarByManum(manufactureordnum, "P", manutype);//取得待发量
			}

			// These locals are reassigned from the bean on every pass, so no value carries over
			// from the previous row.
			String goonum = "";//物料编码
			String goonam = "";//物料名称
			String standard = "";//规格型号
			String unit = "";//单位
			String stockqty = "";//待发出数量
			String needqty = "";//领料申请数量
			String wahnum = "";//仓库编码
			String wahnam = "";//仓库名称

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");//返回xml文
			out.println("<rows>");
			if (vct != null && vct.size() > 0) {
				// 循环遍历取到的值
				for (int i = 0; i < vct.size(); i++) {
					// Null entries are skipped, but the row id uses the loop index, so the ids of
					// the written rows can have gaps.
					drawapplyd = (DrawApplydBean) vct.get(i);//取得一条源数据
					if (drawapplyd != null) {//依次取得所需字段的值
						goonum = drawapplyd.getGoonum();//物料编码
						goonam = drawapplyd.getGoonam();//物料名称
						standard = drawapplyd.getStandard();//规格型号
						unit = drawapplyd.getUnit();//单位
						stockqty = drawapplyd.getStockqty();//待发量
						needqty = drawapplyd.getNeedqty();//申请量
						wahnum = drawapplyd.getWahnum();//仓库编码
						wahnam = drawapplyd.getWahnam();//仓库名称

						if (goonum == null) {
							goonum = "";
						}
						else {
							goonum = goonum.trim();
						}
						if (goonam == null) {
							goonam = "";
						}
						else {
							goonam = goonam.trim();
						}
						if (standard == null) {
							standard = "";
						}
						else {
							standard = standard.trim();
						}
						if (unit == null) {
							unit = "";
						}
						else {
							unit = unit.trim();
						}
						// Missing quantities become "0", while missing text fields become "", so
						// the quantity cells always hold a number.
						if (stockqty == null || stockqty.equals("")) {
							stockqty = "0";
						}
						else {
							stockqty = stockqty.trim();
						}
						if (needqty == null || needqty.equals("")) {
							needqty = "0";
						}
						else {
							needqty = needqty.trim();
						}
						if (wahnum == null) {
							wahnum = "";
						}
						else {
							wahnum = wahnum.trim();
						}
						if (wahnam == null) {
							wahnam = "";
						}
						else {
							wahnam = wahnam.trim();
						}
						//返回xml
						out.println("<row id=\"" + i + "\">");
						// Text fields are XML-escaped. The warehouse and quantity cells below are
						// written as they come.
						out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell>" + wahnum + "</cell>");//领料仓库
						out.println("<cell>" + wahnum + "</cell>");//默认领料仓库=领料仓库
						out.println("<cell>" + stockqty + "</cell>");
						out.println("<cell>" + needqty + "</cell>");
						out.println("<cell>" + needqty + "</cell>");//默认下拨量=应发量
						out.println("<cell>0</cell>");//默认未下拨量=应发量-下拨量
						out.println("<cell></cell>");//物料备注
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doCheckExec()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doCheckExec():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 判断生产单号是否存在，并返回生产单信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doChkNum(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// The reply is one bare token: "0" when the order is missing, the numeric status, a script
		// string, or nothing at all.
		boolean isExistflg = false;//生产单存在否标志位
		HashMap hm = null;//生产单表头信息
		String strplantcod = "";
		String backstatus = "";
		String billtype = "";
		try {
			PrintWriter out = response.getWriter();
			String manufactureordnum = request.getParameter("manufactureordnum");//生产单号
			if (manufactureordnum == null) {
				manufactureordnum = "";
			}
			else {
				manufactureordnum = manufactureordnum.trim();
			}
			String drawtype = request.getParameter("drawtype");//领料类型，领用生产计划，生产单或外部申请
			if (drawtype == null) {
				drawtype = "";
			}
			else {
				drawtype = drawtype.trim();
			}
			// An empty number skips the existence check, so isExistflg stays false and the reply
			// is "0".
			if (!manufactureordnum.equals("")) {
				isExistflg = produce.chkManumExistOrNot(manufactureordnum);//判断该生产单是否存在
			}

			if (!isExistflg) {
				out.print("0");
			}
			else {
				// drawtype is passed along, so the header lookup can differ by draw type.
				hm = drawapply.getProPlanInfoByManum(manufactureordnum, drawtype);//获取生产单表头信息
				if (hm != null) {
					strplantcod = (String) hm.get("strplantcod");
					backstatus = (String) hm.get("backstatus");//状态
					billtype = (String) hm.get("billtype");//单据类型
				}

				// A null status, including the case where hm itself is null, counts as "no status"
				// and leads to the script branch.
				if (backstatus == null) {
					backstatus = "";
				}
				if (!backstatus.equals("")) {
					// parseInt normalises the text, so "02" prints as 2. Text that is not a number
					// throws NumberFormatException, which the catch turns into a ServletException.
					out.print(Integer.parseInt(backstatus));
				}
				else {
					//返回页面脚本：调selProPlanInfo()和doExecDetail()给生产单表体赋值
					if (!drawtype.equals("E")) {//如果不是外部申请
						// Each value goes inside a single-quoted JavaScript string literal, so it
						// passes through ProcQuotForPage first. The reply text is two calls
						// separated by a semicolon.
						out.print("selProPlanInfo('" + Utils.ProcQuotForPage(strplantcod) + "');doExecDetail('" + Utils.ProcQuotForPage(manufactureordnum) + "','" + Utils.ProcQuotForPage(billtype) + "')");
					}
				}
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doChkNum()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doChkNum():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 查询所有生产计划
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetProPlan(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		Vector vectorModprm = null;//用户权限Vector
		// Stays "F" unless the permission vector's first element says otherwise; only "T" enables
		// the edit link below.
		String prmflg = "F";//用户权限标志位
		try {
			PrintWriter out = response.getWriter();

			// getSession(true) creates a session if there is none, so missing user and tenant
			// attributes only turn into empty strings.
			HttpSession session = request.getSession(true) ;
			HashMap hm = null;
			ArrayList al = null;
			String usrid = (String) session.getAttribute("usr_id");// 用户id
			String tenantID = (String) session.getAttribute("CST_ID");// 租户
			if (tenantID == null) {
				tenantID = "";
			}
			else {
				tenantID = tenantID.trim();
			}
			if (usrid == null) {
				usrid = "";
			}
			else {
				usrid = usrid.trim();
			}

			// The result is a Vector; here only its element 0 is read, as the flag.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Drawmatapp", tenantID);//获取用户有无<领料申请单>权限的信息

			if (vectorModprm != null && vectorModprm.size() > 0) {
				prmflg = vectorModprm.get(0).toString();
				if (prmflg == null || prmflg.equals("")) {
					prmflg = "F";
				}
				else {
					prmflg = prmflg.trim();
				}
			}

			// The returned map's "Record" entry holds a list of rows. Each row is itself an
			// ArrayList addressed by column position.
			hm = drawapply.getAllProPlanhInDrawApply(usrid, "");//取得所有生产计划
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					//返回xml文件
					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					// Cells follow the grid's column order, not the record order, reading
					// positions 0, 1, 3, 9, 6, 4 and 7.
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");//计划单号
					out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");//计划制单日期
					out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");//制单人代码
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim()) + "</cell>");//制单人名称
					out.println("<cell>" + ((ArrayList) al.get(i)).get(6).toString().trim() + "</cell>");//产品代码
					out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");//计划开始日期
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim()) + "</cell>");//产品名称
					// The cell text has four caret-separated parts: image, tooltip, link and
					// target. With "T" the link passes the quoted plan number and 1; otherwise a
					// disabled image calls openedit2(0,0).
					if (prmflg.equals("T")) {
						//选择
						out.println("<cell>../image/edit.gif^click the img^javascript:openedit2('" + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim())) + "',1);^_self</cell>");
					}
					else {
						out.println("<cell>../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self</cell>");
					}
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ProducePlanAction", "doGetProPlan()", ex.getMessage());
			throw new ServletException("----Error:ProducePlanAction.doGetProPlan():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 单据重弹功能
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String updflg = "";
		try {
			PrintWriter out = response.getWriter();
			// The returned session is not used; the call only makes sure a session exists.
			request.getSession(true);
			String drawapplynum = request.getParameter("drawapplynum");//领料单号
			// Unlike the other handlers, the trim runs after the null default; the effect is the
			// same.
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			drawapplynum = drawapplynum.trim();

			updflg = drawapply.recoverOneDrawapp(drawapplynum);//执行重弹功能
			// The string from recoverOneDrawapp is written unchanged, so the reply format is
			// whatever that method returns.
			out.print(updflg);// 返回执行结果
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ProducePlanAction", "doRecover()", ex.getMessage());
			throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 取得车间领料申请单所有信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true) ;
			HashMap hm = null;
			ArrayList al = null;
			String bdate = request.getParameter("bdate");// 开始时间
			if (bdate == null) {
				bdate = "";
			}
			else {
				bdate = bdate.trim();
			}

			String edate = request.getParameter("edate");// 结束时间
			if (edate == null) {
				edate = "";
			}
			else {
				edate = edate.trim();
			}

			// A missing pageCount defaults to 0 and a missing pageIndex to 1. A value that is not
			// a number throws NumberFormatException and ends in a ServletException.
			String pagecount = request.getParameter("pageCount");// 分页
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "0";
			}
			else {
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);

			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals("")) {
				pageindex = "1";
			}
			else {
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);

			String status = request.getParameter("status");// 单据状态
			if (status == null) {
				status = "";
			}
			else {
				status = status.trim();
			}

			// The user id comes from the session, not the request, so a client cannot choose it
			// through parameters.
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			}
			else {
				usrid = usrid.trim();
			}

			String wahnum = request.getParameter("wahnum");// 仓库
			if (wahnum == null) {
				wahnum = "";
			}
			else {
				wahnum = wahnum.trim();
			}

			String plantcod = request.getParameter("plantcod");// 分厂
			if (plantcod == null) {
				plantcod = "";
			}
			else {
				plantcod = plantcod.trim();
			}

			String drawapplynum = request.getParameter("drawapplynum");//领料单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			String helpmark = request.getParameter("helpmark");// 属性
			if (helpmark == null) {
				helpmark = "";
			}
			else {
				helpmark = helpmark.trim();
			}

			String drawtype = request.getParameter("drawtype");// 领料类型
			if (drawtype == null) {
				drawtype = "";
			}
			else {
				drawtype = drawtype.trim();
			}

			// Always empty here; it fills the extra-condition position of the query call.
			String strwhere = "";
			//取得符合查询条件的所有源数据
			hm = drawapply.getAllDrawApplyh(bdate, edate, pageCount, pageIndex, wahnum, plantcod, drawapplynum, status, helpmark, usrid, strwhere, drawtype);

			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {

				for (int i = 0; i < al.size(); i++) {
					// Record positions read are 0, 1, 3, 10, 8, 4 and 9. Columns 0, 10, 8 and 9
					// are XML-escaped; the date and code columns are written as they come.
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");//领料单号
					out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");//单据日期
					out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");//操作人代码
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(10).toString().trim()) + "</cell>");//操作人姓名
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(8).toString().trim()) + "</cell>");//生产单号
					out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");//计划开始日期
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim()) + "</cell>");//分厂
					// The edit link is always active here; this listing does no permission check.
					out.println("<cell>../image/edit.gif^click the img^javascript:openedit('" + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim())) + "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doGetAll():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 添加一张领料申请单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;//装载表头、表体信息
		DrawApplyhBean drawapplyh = null;//领料申请表头
		Vector vct = null;//领料申请表体--仓库
		boolean existflag = false;
		boolean addflg = false;//插入执行结果标志为
		try {
			PrintWriter out = response.getWriter();
			String drawapplynum = request.getParameter("drawapplynum");//领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}
			// Runs even for an empty number; the insert happens only when the number is not yet
			// taken.
			existflag = drawapply.chkDrappnumExistOrNot(drawapplynum);//判断领料申请单号是否已存在

			// An existing number leaves addflg false and the reply is "0", the same reply as a
			// failed insert.
			if (!existflag) {
				// saveDrawApply always returns a map or throws, so the null check never fails.
				// With an empty number both header and vct come back null and are passed on as
				// they are.
				hm = saveDrawApply(servlet, request, response);//包装领料申请单，包括表头、表体信息
				if (hm != null) {
					drawapplyh = (DrawApplyhBean) hm.get("drawapplyh");//领料申请表头
					vct = (Vector) hm.get("drawapplyd");//vector，领料申请表体--仓库，有多个仓库
				}
				addflg = drawapply.addOneDrawApply(drawapplynum, drawapplyh, vct);//插入一条领料申请
			}

			if (addflg) {
				out.print("1");
			}
			else {
				out.print("0");
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 修改领料申请单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;// 装载领料申请单表头、表体信息
		DrawApplyhBean drawapplyh = null;// 领料申请单表头
		Vector vct = null;// 领料申请单表体
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String drawapplynum = request.getParameter("drawapplynum");// 领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			// There is no existence check here: the number is sent straight to updOneDrawApply as
			// the key, with the rebuilt header and details.
			hm = saveDrawApply(servlet, request, response);// 包装领料申请单表头、表体信息
			if (hm != null) {
				drawapplyh = (DrawApplyhBean) hm.get("drawapplyh");// 获取表头信息
				vct = (Vector) hm.get("drawapplyd");// 获取表体信息
			}
			// The header built by saveDrawApply carries the same number, read from the same
			// request parameter.
			updflg = drawapply.updOneDrawApply(drawapplynum, drawapplyh, vct);

			if (updflg) {
				out.print("1");
			}
			else {
				out.print("0");
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doUpdate()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doUpdate():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 单据状态改变
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");// 状态
			if (status == null) {
				status = "";
			}
			else {
				status = status.trim();
			}

			String drawapplynum = request.getParameter("drawapplynum");// 领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			// The status text is forwarded with no check in this method; the reply is "1" or "0"
			// from the bean's result.
			updflg = drawapply.setDrawApplyStatus(drawapplynum, status);// 更新状态
			if (updflg) {
				out.print("1");
			}
			else {
				out.print("0");
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doUpdStatus()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doUpdStatus():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 取得一张领料申请单的表头信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		DrawApplyhBean drawapplyh = null;//领料申请单表头
		Vector vectorModprm = null;//用户权限Vector
		String drawtype = null;//领料类型
		// Stays "F" when the permission vector is missing or empty; position 4 of the vector
		// supplies it otherwise.
		String prmflg = "F";//用户权限标志位
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");// 租户
			if (tenantID == null) {
				tenantID = "";
			}
			else {
				tenantID = tenantID.trim();
			}

			String drawapplynum = request.getParameter("drawapplynum");// 领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			String usrid = (String) session.getAttribute("usr_id");// 用户id
			if (usrid == null) {
				usrid = "";
			}
			else {
				usrid = usrid.trim();
			}

			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Drawmatapp", tenantID);//获取用户有无<领料申请单>权限的信息
			if (vectorModprm != null && vectorModprm.size() > 0) {
				prmflg = vectorModprm.get(4).toString();
				if (prmflg == null || prmflg.equals("")) {
					prmflg = "F";
				}
				else {
					prmflg = prmflg.trim();
				}
			}

			// An empty number skips the lookup, so the JSP receives a null header.
			if (!drawapplynum.equals("")) {
				drawapplyh = drawapply.getOneDrawApplyh(drawapplynum);//取得一条领料申请单表头信息
			}
			// These attributes must be set before the forward below, because the JSP reads them
			// from this same request.
			request.setAttribute("drawapplyh", drawapplyh);
			request.setAttribute("drawapplynum", drawapplynum);
			request.setAttribute("prmflg", prmflg);

			if (drawapplyh != null) {
				drawtype = drawapplyh.getDrawtype();
			}
			if (drawtype == null) {
				drawtype = "";
			}
			else {
				drawtype = drawtype.trim();
			}

			// Only type "E" goes to the external-application page; any other type, or a missing
			// header, opens the normal edit page.
			if (drawtype.equals("E")) {
				request.getRequestDispatcher("/Storage/externaldrawmat_apply_edit.jsp").forward(request, response);
			}
			else {
				request.getRequestDispatcher("/Storage/drawmaterial_apply_edit.jsp").forward(request, response);
			}
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doGetOneHeader()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doGetOneHeader():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 取得一张领料申请单的表体信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		DrawApplydBean drawapplyd = null;//领料申请单物料--仓库
		Vector vct = null;//领料申请单表体
		try {
			PrintWriter out = response.getWriter();

			String drawapplynum = request.getParameter("drawapplynum");// 领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			if (!drawapplynum.equals("")) {
				vct = drawapply.getDrawApplydByDrappnum(drawapplynum);//获取一张领料申请单的表体信息
			}

			String goonum = "";
			String goonam = "";
			String standard = "";
			String unit = "";
			String qty = "";
			String stockqty = "";
			String needqty = "";
			String disqty = "";
			String remark = "";
			String wahnum = "";
			String wahnam = "";

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// An empty vector, like a null one, yields just <rows></rows>.
			if (vct != null) {
				for (int i = 0; i < vct.size(); i++) {
					drawapplyd = (DrawApplydBean) vct.get(i);//获取一条表体
					if (drawapplyd != null) {
						goonum = drawapplyd.getGoonum();
						goonam = drawapplyd.getGoonam();
						needqty = drawapplyd.getNeedqty();//应发量
						qty = drawapplyd.getQty();//申请量
						disqty = drawapplyd.getDisqty();//下拨量
						remark = drawapplyd.getRemark();
						standard = drawapplyd.getStandard();
						stockqty = drawapplyd.getStockqty();
						unit = drawapplyd.getUnit();
						wahnum = drawapplyd.getWahnum();
						wahnam = drawapplyd.getWahnam();

						if (goonum == null) {
							goonum = "";
						}
						else {
							goonum = goonum.trim();
						}
						if (goonam == null) {
							goonam = "";
						}
						else {
							goonam = goonam.trim();
						}
						if (standard == null) {
							standard = "";
						}
						else {
							standard = standard.trim();
						}
						if (unit == null) {
							unit = "";
						}
						else {
							unit = unit.trim();
						}
						// Missing quantities become "" here, not "0" as in doCheckExec, so they
						// show as blank cells.
						if (needqty == null) {
							needqty = "";
						}
						else {
							needqty = needqty.trim();
						}
						if (stockqty == null) {
							stockqty = "";
						}
						else {
							stockqty = stockqty.trim();
						}
						if (qty == null) {
							qty = "";
						}
						else {
							qty = qty.trim();
						}
						if (disqty == null) {
							disqty = "";
						}
						else {
							disqty = disqty.trim();
						}
						if (remark == null) {
							remark = "";
						}
						else {
							remark = remark.trim();
						}
						if (wahnum == null) {
							wahnum = "";
						}
						else {
							wahnum = wahnum.trim();
						}
						if (wahnam == null) {
							wahnam = "";
						}
						else {
							wahnam = wahnam.trim();
						}
						//表体数据返回给header窗口
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell>" + wahnum + "</cell>");//领料仓库
						out.println("<cell>" + wahnum + "</cell>");//默认领料仓库=领料仓库
						out.println("<cell>" + stockqty + "</cell>");//待发量
						out.println("<cell>" + needqty + "</cell>");//应发量
						out.println("<cell>" + qty + "</cell>");//申请量
						out.println("<cell>" + disqty + "</cell>");//下拨量
						out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "doGetOneDetail()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.doGetOneDetail():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 包装领料申请单(包括表头和表体信息)
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @return
	 * @throws ServletException
	 */
	private HashMap saveDrawApply(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Both keys, "drawapplyh" and "drawapplyd", are always put into this map, and doAdd and
		// doUpdate read them back.
		HashMap hm = null;//装载表头、表体信息
		Vector vct = null;//领料申请单物料--仓库
		DrawApplydBean drawapplyd = null;//领料申请物料单
		DrawApplyhBean drawapplyh = null;//领料申请单表头
		try {
			hm = new HashMap();
			String drawapplynum = request.getParameter("drawapplynum");// 领料申请单号
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			else {
				drawapplynum = drawapplynum.trim();
			}

			// Header and details are built only when a number was posted; otherwise the map holds
			// two nulls.
			if (!drawapplynum.equals("")) {
				drawapplyh = new DrawApplyhBean();//初始化一个领料申请单表头
				drawapplyh.setDrawapplynum(drawapplynum);//领料申请单号

				// Header values are not trimmed, unlike the number; a missing parameter becomes
				// "".
				String operatdate = request.getParameter("operatdate");// 操作时间
				if (operatdate == null) {
					operatdate = "";
				}
				drawapplyh.setOperatdate(operatdate);//操作时间

				String manufactureordnum = request.getParameter("manufactureordnum");// 生产单号
				if (manufactureordnum == null) {
					manufactureordnum = "";
				}
				drawapplyh.setManufactureordnum(manufactureordnum);//生产单号

				String operatorcod = request.getParameter("operatorcod");// 经办人
				if (operatorcod == null) {
					operatorcod = "";
				}
				drawapplyh.setOperatorcod(operatorcod);//经办人

				String wahnum = request.getParameter("wahnum");// 领料仓库
				if (wahnum == null) {
					wahnum = "";
				}
				drawapplyh.setWahnum(wahnum);//领料仓库

				String plantcod = request.getParameter("plantcod");// 分厂
				if (plantcod == null) {
					plantcod = "";
				}
				drawapplyh.setPlantcod(plantcod);//分厂

				String remark = request.getParameter("remark");// 备注
				if (remark == null) {
					remark = "";
				}
				drawapplyh.setRemark(remark);//备注

				String drawtype = request.getParameter("drawtype");// 领料类型
				if (drawtype == null) {
					drawtype = "";
				}
				drawapplyh.setDrawtype(drawtype);//领料类型
				//领料申请物料单
				String mygrid = request.getParameter("mygrid");//表体网格数据，每行一条物料，字段以逗号分隔
				// A missing or empty grid leaves vct null, which gives a header with no detail
				// rows.
				if (mygrid != null && !mygrid.equals("")) {
					vct = new Vector();
					// Rows are split on "\n" only, so with "\r\n" line endings each row's last
					// field, the remark, keeps a trailing "\r".
					String rows[] = mygrid.split("\n");//换行
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
							drawapplyd = new DrawApplydBean();//初始化一个物料单
							// The negative limit keeps trailing empty fields, so a row needs at
							// least 12 fields. For example, "r1,G01,Bolt,M6,pcs,,W1,5,10,10,8,"
							// splits into indexes 0 to 11, with remark "". Positions 0 and 5 are
							// never read. A shorter row throws ArrayIndexOutOfBoundsException, and
							// a comma inside a value shifts every later column.
							String rowOne[] = rows[i].split(",", -2);
							drawapplyd.setGoonum(rowOne[1]);//物料编号
							drawapplyd.setGoonam(rowOne[2]);//物料名称
							drawapplyd.setStandard(rowOne[3]);//规格型号
							drawapplyd.setUnit(rowOne[4]);//单位
							drawapplyd.setWahnum(rowOne[6]);//领料仓库
							drawapplyd.setWahnam(rowOne[6]);//默认领料仓库=领料仓库
							drawapplyd.setStockqty(rowOne[7]);//待发出量
							drawapplyd.setNeedqty(rowOne[8]);//应发量
							drawapplyd.setQty(rowOne[9]);//申请量
							drawapplyd.setDisqty(rowOne[10]);//下拨量
							drawapplyd.setRemark(rowOne[11]);//备注

							vct.add(drawapplyd);
						}
					}
				}
			}

			// Null values are stored as well, so callers must handle a null header or a null
			// detail Vector.
			hm.put("drawapplyh", drawapplyh);//领料申请单表头
			hm.put("drawapplyd", vct);//vector，领料申请表体--仓库，有多个仓库

			return hm;
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DrawApplyAction", "saveDrawApply()", ex.getMessage());
			throw new ServletException("----Error:DrawApplyAction.saveDrawApply():出错!---" + ex.getMessage());
		}
	}
}

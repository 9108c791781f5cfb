package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;

import payment.PaymentBean;

/**
 * Serves two XML lookups, the settlement payment list and supplier SKU prices. Tenant, user and
 * staff codes always come from the session, never from request parameters.
 */
public class T0115_editAction extends EntWebAction {
	Logger log = new Logger();

	private ManuSesBean manuSes = null;
	PaymentBean payment = null;

	/**
	 * 查询结算付款一览，结果以XML输出
	 * 
	 * @param servlet
	 *            EntWebControl
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	private void searchMentlist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Any failure here, including a non-numeric pageCount or pageIndex, is only logged and the
		// XML is not printed. A missing pageCount becomes 0 and a missing pageIndex becomes 1.
		// Both are trimmed before parsing, so " 2 " parses as 2.
		try {
			PrintWriter out = response.getWriter();
			StringBuffer strXML = new StringBuffer("");
			HttpSession session = request.getSession(true);// 获得session
			String tenantID = (String) session.getAttribute("CST_ID");// 租赁代码
			tenantID = Utils.getTenantID(tenantID); // 获取租赁号
			String usr_id = (String) session.getAttribute("usr_id");// 用户id
			usr_id = Utils.nullToSpace(usr_id);
			String stfnum = (String) session.getAttribute("stfcod");// 员工id
			stfnum = Utils.nullToSpace(stfnum);// 员工代码
			String type = request.getParameter("type");// 结算方式
			type = Utils.nullToDefault(type, "");
			String bdate = request.getParameter("bdate");// 开始日期
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");// 结束日期
			edate = Utils.nullToSpace(edate);
			String helpmark = request.getParameter("helpmark");// 帮助表示
			helpmark = Utils.nullToSpace(helpmark);
			// pageCount每页件数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null ? "0" : request
					.getParameter("pageCount").trim()));
			// pageIndex当前位置
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null ? "1" : request.getParameter(
					"pageIndex").trim()));
			String strorder = request.getParameter("strorder");// 排序方式
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");// 列的code
			colid = Utils.nullToSpace(colid);
			String vstfnum = request.getParameter("stfnum");// 员工代码
			vstfnum = Utils.nullToSpace(vstfnum);
			String shipmentnum = request.getParameter("shipmentnum");// 款项号
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");// 合同号
			contractnum = Utils.nullToSpace(contractnum);
			String gatheringnam = request.getParameter("gatheringnam");// 客户名称（申请收款方）
			gatheringnam = Utils.nullToSpace(gatheringnam);
			String searchFlg = request.getParameter("searchFlg");// 检索区分
			searchFlg = Utils.nullToSpace(searchFlg);
			// 取回员工结算支付基本情报明细列表
			strXML = payment.getPaymentlistbytype(tenantID, usr_id, type, bdate, edate, pageCount, pageIndex, helpmark,
					stfnum, strorder, colid, "", vstfnum, shipmentnum, contractnum, gatheringnam, searchFlg);
			// Both calls set the same XML type with the UTF-8 charset.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "searchMentlist()", ex.getMessage());
			try {
				// Thrown and caught at once, so only the stack trace is printed and the method
				// returns normally to its caller.
				throw new ServletException("----Error:T0115_editAction.searchMentlist():出错!---" + ex.getMessage());
			} catch (ServletException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据款式编码查询sku价格
	 * 
	 * @param servlet
	 *            EntWebControl
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */

	private void searchsplaskprice(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// A missing proNum, splNum or type is passed on as an empty string. Any exception is
		// logged and the XML is not printed.
		try {
			PrintWriter out = response.getWriter();
			StringBuffer strXML = new StringBuffer("");
			HttpSession session = request.getSession(true);// 获得session
			String tenantID = (String) session.getAttribute("CST_ID");// 租赁号
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 用户号
			usr_id = Utils.nullToSpace(usr_id);
			String stfnum = (String) session.getAttribute("stfcod");// 员工代码
			stfnum = Utils.nullToSpace(stfnum);// 员工代码
			String proNum = request.getParameter("proNum");// 产品代码
			proNum = Utils.nullToDefault(proNum, "");
			String splNum = request.getParameter("splNum");// 供应商
			splNum = Utils.nullToDefault(splNum, "");
			String type = request.getParameter("type");// 结算类型
			type = Utils.nullToDefault(type, "");

			// 获得款式指定供货商的sku价格
			strXML.append(manuSes.getSplaskPriceByStyleDom(tenantID, usr_id, stfnum, proNum, splNum, type));
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "searchsplaskprice()", ex.getMessage());
			try {
				// Same pattern as searchMentlist: the wrapped exception never leaves this method.
				throw new ServletException("----Error:T0115_editAction.searchsplaskprice():出错!---" + ex.getMessage());
			} catch (ServletException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Handles a refund request for customer receipts: execute creates a fresh SaleQueryBean and, for
 * method doBackGatheringG, passes the request's type and listno in a map to the bean's
 * doBackGatheringG, printing the string it returns.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import trade.query.SaleQueryBean;

/**
 * 功能描述:客户到款处理表
 */
public class GatheringAction extends EntWebAction {
	Logger log = new Logger();
	/**
	 * Replaced by a new instance at the start of each execute, so doBackGatheringG uses the bean
	 * made in the most recent execute call.
	 */
	SaleQueryBean saleQueryBean=null;
	public GatheringAction() {}

	/**
	 * 功能描述:action实现方法
	 * 参数说明:servlet,request,response
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		try {
			saleQueryBean=new SaleQueryBean();
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// Any other method value, including a missing one, does nothing and leaves the
			// response empty.
			if (method.equals("doBackGatheringG")) {
				doBackGatheringG(servlet, request, response);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GatheringAction", "execute()", ex
					.getMessage());
			throw new ServletException(
					"----Error:A0309_editAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}
	/**
	 * 功能描述:退款
	 * 参数说明:servlet,request,response
	 */
	private void doBackGatheringG(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		String type="";//判断那个表
		String listno="";//列表编号G
		String flag="0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 用户编号
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			usr_id = Utils.nullToSpace(usr_id);
			// type and listno are not trimmed, unlike the session values; a missing one becomes
			// empty.
			type = request.getParameter("type");//类型
			if(type==null){
				type="";
			}
			listno = request.getParameter("listno");//列表编号
			if(listno==null){
				listno="";
			}
			Map<String,Object> ma=new HashMap<String,Object>();
			ma.put("type", type);//来源
			ma.put("listno", listno);//退款单编号
			// The bean's result is printed exactly as returned, so the response text is whatever
			// that string holds.
			flag=saleQueryBean.doBackGatheringG(ma);
			out.print(flag);
		} catch (Exception e) {
			// Errors here are only printed to standard output and error; no ServletException is
			// thrown, so the caller receives whatever was already written, usually nothing.
			e.printStackTrace();
			System.out.println("GatheringAction--->execute()" + e.getMessage());
		}
	}
}

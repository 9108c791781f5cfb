/*
 * Handles freight-quote requests: execute picks toFreight or doFreight from the method parameter,
 * and both go through the shared FreiInfoBean field. toFreight sends the session tenant and user
 * plus the selected supplier ids to the bean and prints the XML it returns. doFreight turns the
 * submitted grid in the oDoc document into a Vector of per-row cell lists, passes it with the
 * tenant and supplier ids to addFreiQuote and answers 1 or 0.
 */
package belvemex.trade;

import common.log.Logger;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import trade.baseinfo.FreiInfoBean;

public class FreightAction extends EntWebAction{

	FreiInfoBean freight = new FreiInfoBean();
	/**
	 * Stays null until execute assigns it, so the catch blocks in toFreight and doFreight depend
	 * on being reached through execute.
	 */
	Logger log = null;

	/**
	 * 功能描述:action实现方法
	 * 参数说明:servlet,request,response
	 */
	public void execute(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// A new Logger is made on every request and replaces the one in the field.
		log=new Logger();
		try {
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// Any other method value, including a missing one, runs neither handler and leaves the
			// response empty.
			if (method.equals("toFreight")) {
				toFreight(servlet, request, response);
			} else if (method.equals("doFreight")) {
				doFreight(servlet, request, response);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreightAction", "execute()",
					ex.getMessage());
			throw new ServletException("----Error:FreightAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 功能描述:取得运费报价并以XML输出
	 * 
	 * 参数说明:servlet,request,response
	 */
	private void toFreight(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			// ********** 参数获取 ************
			String tenantID = (String) session.getAttribute("CST_ID"); //	租户编号
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");//	用户编号
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");//	用户名称
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			// compnum carries the selected supplier ids as one string, passed on unchanged after
			// trimming.
			String compnum = request.getParameter("compnum");// 选中供应商ids
			if (compnum == null) {
				compnum = "";
			} else {
				compnum = compnum.trim();
			}
			// Only these three values go to getFreiQuoteForXML, keyed by usr_id, tenantID and
			// compnum.
			HashMap hmpa = new HashMap();
			hmpa.put("usr_id", usr_id);
			hmpa.put("tenantID", tenantID);
			hmpa.put("compnum",compnum);
			strXML = freight.getFreiQuoteForXML(hmpa);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "FreightAction", "toFreight()", ex
					.getMessage());
			throw new ServletException("----Error:FreightAction.toFreight():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 功能描述:保存表格提交的运费报价
	 * 
	 * 参数说明:servlet,request,response
	 */
	private void doFreight(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			boolean b = false;
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			// ********** 参数获取 ************
			String tenantID = (String) session.getAttribute("CST_ID"); //	租户编号
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String compnum = request.getParameter("compnum");// 选中供应商ids
			if (compnum == null) {
				compnum = "";
			} else {
				compnum = compnum.trim();
			}
			
			oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// The grid named grid1 inside the grid metadata holds the quote rows to save.
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			Vector v = null;
			ArrayList lst = null;
			// If grid1 has no row, v stays null and addFreiQuote receives null rather than an
			// empty Vector.
			if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!= null) {
				v = new Vector();
				for (int i = 0; i < Egrade.elements("row").size(); i++) {
					rowElem = (Element) Egrade.elements("row").get(i);
					lst = new ArrayList();
					// 跳过第一列,取其余单元格的文本
					for (int j = 1; j < rowElem.elements("cell").size(); j++) {
						// For example, cells [0, A, 12.5] become the list [A, 12.5]; every cell
						// text is kept as a string, empty ones included.
						lst.add(((Element) rowElem.elements("cell").get(j)).getText());
					}
					v.add(lst);
				}
			}
			// The bean's boolean becomes the whole response: 1 on success, 0 otherwise.
			b=freight.addFreiQuote(tenantID,compnum,v);
			if (b) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "FreightAction", "doFreight()", ex
					.getMessage());
			throw new ServletException(
					"----Error:FreightAction.doFreight():出错!---"
							+ ex.getMessage());
		}
	}
}

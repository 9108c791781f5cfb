package belvemex.trade;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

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
import org.json.JSONObject;

import shipment.ShipSesBean;
import shipment.ShipmentdBean;

public class T0135_editAction extends EntWebAction{
	Logger log = new Logger();

	/**
	 * @function: 初始化查询
	 */

	private void initBusinessaccountQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			strXML = new ShipmentdBean().initBusinessaccountQry(tenantID,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"initBusinessaccountQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initBusinessaccountQry():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * @function: 查询
	 */

	private void doBusinessaccountQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			strXML = new ShipmentdBean().doBusinessaccountQryForXML(tenantID, bdate, edate, usr_id, stfnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doBusinessaccountQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.doBusinessaccountQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 分页查询发货统计
	 */
	private void getShipstatisticsQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod = session.getAttribute("asp_cod") == null ? "":session.getAttribute("asp_cod").toString().trim();
			PageControl pagecontrol=new PageControl(asp_cod);
			String defaultPageNum=pagecontrol.getDefaultPageNum(tenantID,usr_id)+"";
			int pageCount = Integer.parseInt(request.getParameter("pagecount") == null ? defaultPageNum : request.getParameter("pagecount")); 
			int pageIndex =  Integer.parseInt(request.getParameter("pageindex") == null ? "1" : request.getParameter("pageindex")); 
			ShipmentdBean shipmentdBean = new ShipmentdBean();
			hm = shipmentdBean.getShipstatisticsQry(tenantID,bdate,edate,usr_id,pageCount,pageIndex);
			JSONObject json = new JSONObject(hm);
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction","getShipstatisticsQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.getShipstatisticsQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 按月分页查询发货统计
	 */
	private void getMonthShipstatisticsQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String state = request.getParameter("state");
			state = Utils.nullToSpace(state);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod = session.getAttribute("asp_cod") == null ? "":session.getAttribute("asp_cod").toString().trim();
			PageControl pagecontrol=new PageControl(asp_cod);
			String defaultPageNum=pagecontrol.getDefaultPageNum(tenantID,usr_id)+"";
			int pageCount = Integer.parseInt(request.getParameter("pagecount") == null ? defaultPageNum : request.getParameter("pagecount")); 
			int pageIndex =  Integer.parseInt(request.getParameter("pageindex") == null ? "1" : request.getParameter("pageindex")); 
			ShipmentdBean shipmentdBean = new ShipmentdBean();
			hm = shipmentdBean.getMonthShipstatisticsQry(tenantID,usr_id,pageCount,pageIndex,state,bdate,edate);
			JSONObject json = new JSONObject(hm);
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction","getMonthShipstatisticsQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.getMonthShipstatisticsQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 获取文件
	 */
	private void getFiles(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String shipmentnum = request.getParameter("shipmentnum");
			ShipSesBean shipSesBean = new ShipSesBean();
			HashMap hm = shipSesBean.getFiles(shipmentnum);
			JSONObject json = new JSONObject(hm);
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getFiles()",
					ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getFiles:出错!---"
					+ ex.getMessage());
		}
	}
	/**
	 * 保存 oGridzx 表格的行数据
	 */
	private void doSaveGridzx(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum = request.getParameter("shipmentnum");

			Document oDoc = (Document)request.getAttribute("oDoc");
			String xpath = "";

			Element Egrade = null;
			Element rowElem = null;

			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]";
			Egrade = (Element) oDoc.selectSingleNode(xpath); // 获取行

			Vector vaptoc1 = null;
			ArrayList lstaptoc1 = null;
			if (oDoc
					.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]/row") != null) {
				vaptoc1 = new Vector();
				for (int i = 0; i < Egrade.elements("row").size(); i++) { // 行循环
					rowElem = (Element) Egrade.elements("row").get(i);
					lstaptoc1 = new ArrayList();
					lstaptoc1.add(rowElem.attributeValue("id"));
					for (int j = 1; j < rowElem.elements("cell").size(); j++) { // 列循环
						lstaptoc1.add(((Element) rowElem.elements("cell").get(j))
								.getText());
					}
					lstaptoc1.add(((Element) rowElem.elements("cell").get(0))
							.getText());
					vaptoc1.add(lstaptoc1);
				}
			}

			ShipSesBean shipSesBean = new ShipSesBean();
			boolean flg = shipSesBean.uptShipsesDaptocNew3(tenantID, modNum,
					shipmentnum, vaptoc1, "", null, null);

			out.print(flg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doSaveGridzx()",
					ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.doSaveGridzx:出错!---"
					+ ex.getMessage());
		}
	}

	
}

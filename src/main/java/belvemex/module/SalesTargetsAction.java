/*
 * Serves sales-target and contract-value figures for the logged-in user and updates single target
 * cells. execute picks a handler from the method parameter. The two readers pass the session
 * asp_cod and usr_id, plus a start and end year and month, to SaleChanceSesBean and print the XML
 * it returns under the map key strXML. The updater writes one integer value and answers success or
 * failure. Every handler logs a failure and rethrows it as a ServletException, which execute logs
 * again and wraps once more.
 */
package belvemex.module;

import common.log.Logger;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import salechance.SaleChanceSesBean;

public class SalesTargetsAction extends EntCrmAction{
	/**
	 * One Logger per action instance, used by every request this instance handles.
	 */
	Logger log = new Logger();
	
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// The checks are separate ifs, but the names differ, so at most one handler runs; an
			// unknown method writes nothing.
			if (method.equals("getSalesTarget")) {
				this.getSalesTarget(request, response);
			}
			if (method.equals("upSalesTarget")) {
				this.upSalesTarget(request, response);
			}
			if (method.equals("getSalesContract")) {
				this.getSalesContract(request, response);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesTargetsAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:SalesTargetsAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	
	private void getSalesTarget(HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			StringBuffer strXML = new StringBuffer();
			PrintWriter out = response.getWriter();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			// Missing period bounds become empty strings, and all four bounds are forwarded as
			// text, so their format is left to the bean.
			String ystart = request.getParameter("ystart");
			if (ystart == null) {
				ystart = "";
			} 
			String mstart = request.getParameter("mstart");
			if (mstart == null) {
				mstart = "";
			} 
			String yend = request.getParameter("yend");
			if (yend == null) {
				yend = "";
			} 
			String mend = request.getParameter("mend");
			if (mend == null) {
				mend = "";
			} 
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			// The bean returns a map of which only the strXML entry, a StringBuffer, is used. If
			// that entry is absent, print writes the text null.
			HashMap hm = saleChanceSes.getSalesTargetsInfo(asp_cod,usr_id,ystart,mstart,yend,mend);
			strXML = (StringBuffer) hm.get("strXML");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex) {
			// The error is printed, logged and rethrown so the container sees the failure; execute
			// then logs it a second time.
			System.err.println("error in SalesTargetsAction.getSalesTarget():"+ex.getMessage());
			log.writeLog("ERROR", "", "", "SalesTargetsAction", "getSalesTarget()", ex.getMessage());
			throw new ServletException("----Error:SalesTargetsAction.getSalesTarget():出错!---" + ex.getMessage());
		}
	}
	
	private void upSalesTarget(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		boolean updflg = false;
		try {
			StringBuffer strXML = new StringBuffer();
			PrintWriter out = response.getWriter();
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			// rid and cid default to empty strings and are passed to the bean as they are.
			String rid = request.getParameter("rid");
			if (rid == null) {
				rid = "";
			} 
			String cid = request.getParameter("cid");
			if (cid == null) {
				cid = "";
			} 
			String data = request.getParameter("data");
			if (data == null) {
				// A missing data value counts as 0, so the cell is set to 0. A non-numeric value
				// such as "12.5" makes Integer.valueOf throw NumberFormatException, which is
				// rethrown as a ServletException.
				data = "0";
			}
			
			String mend = request.getParameter("mend");
			if (mend == null) {
				mend = "";
			} 
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			updflg = saleChanceSes.upSalesTargetsForSft(asp_cod, rid, cid, Integer.valueOf(data));
			// The client gets the plain text success or failure, taken from the bean's boolean,
			// rather than XML.
			if(updflg){
				out.print("success");				
			}else {
				out.print("failure");
			}
		}catch (Exception ex) {
			System.err.println("error in SalesTargetsAction.upSalesTarget():"+ex.getMessage());
			log.writeLog("ERROR", "", "", "SalesTargetsAction", "upSalesTarget()", ex.getMessage());
			throw new ServletException("----Error:SalesTargetsAction.upSalesTarget():出错!---" + ex.getMessage());
		}
	}
	
	private void getSalesContract(HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			StringBuffer strXML = new StringBuffer();
			PrintWriter out = response.getWriter();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			String ystart = request.getParameter("ystart");
			if (ystart == null) {
				ystart = "";
			} 
			String mstart = request.getParameter("mstart");
			if (mstart == null) {
				mstart = "";
			} 
			String yend = request.getParameter("yend");
			if (yend == null) {
				yend = "";
			} 
			String mend = request.getParameter("mend");
			if (mend == null) {
				mend = "";
			} 
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			// Period handling matches getSalesTarget, but the figures come from
			// getSalesContractValueInfo.
			HashMap hm = saleChanceSes.getSalesContractValueInfo(asp_cod,usr_id,ystart,mstart,yend,mend);
			strXML = (StringBuffer) hm.get("strXML");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex) {
			System.err.println("error in SalesTargetsAction.getSalesContract():"+ex.getMessage());
			log.writeLog("ERROR", "", "", "SalesTargetsAction", "getSalesContract()", ex.getMessage());
			throw new ServletException("----Error:SalesTargetsAction.getSalesContract():出错!---" + ex.getMessage());
		}
	}

}

/*
 * Handles two document requests selected by method. doUpd saves a new name for a document number
 * under the session tenant. getdocumentnumFlag writes 1 or 0 depending on whether DocumentSesBean
 * returns a non-empty flag for a number. execute creates a default DocumentSesBean before
 * dispatch, which doUpd uses, while getdocumentnumFlag replaces it with one built for the tenant.
 * Failures in either handler are logged and rethrown as EJBException.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 单据 - 修改
 */
public class T0140_editAction extends EntWebAction{

	Logger log = new Logger();
	
	/**
	 * Shared by both handlers and replaced on every request, first in execute and again in
	 * getdocumentnumFlag.
	 */
	DocumentSesBean documentSes = null;

	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
					throws javax.servlet.ServletException {
		
		try {
			this.documentSes = new DocumentSesBean();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String method = request.getParameter("method");		
		method = Utils.nullToSpace(method);
		// 修改
		if (method.equals("doUpd")){
			this.doUpd(servlet, request, response);
		}
		if (method.equals("getdocumentnumFlag")){
			this.getdocumentnumFlag(servlet, request, response);
		}
	}
	
	/**
	 * Writes no response body. The tenant comes through Utils.getTenantID, not the null-and-trim
	 * steps used in getdocumentnumFlag.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) 
					throws javax.servlet.ServletException {
		
		try {
			HttpSession session = request.getSession(true);
			// 单据编号
			String documentnum = request.getParameter("documentnum");
			// 名称
			String filename = request.getParameter("filename");
			filename = Utils.nullToSpace(filename);
				
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			this.documentSes.saveName(tenantID, filename,documentnum);
		} catch (Exception e) {
			this.log.writeLog("ERROR", "", "", "T0140_editAction" ,"doUpd", e.getMessage());
			throw new EJBException(e.getMessage());
		}
	}
	
	private void getdocumentnumFlag(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) 
					throws javax.servlet.ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String documentnum = request.getParameter("documentnum");//单据编号
			// Rebuilt with the tenant, so the lookup runs against that tenant rather than the
			// default bean.
			this.documentSes = new DocumentSesBean(tenantID);
			//查询该单据编号是否是被委托客户拉单
			String flag = this.documentSes.getdocumentnumFlag(documentnum);
			// Any non-empty flag, whatever its value, prints 1; an empty flag prints 0.
			if(!"".equals(flag)){
				out.print("1");
			}else{
				out.print("0");
			}
		} catch (Exception e) {
			this.log.writeLog("ERROR", "", "", "T0140_editAction" ,"doUpd", e.getMessage());
			throw new EJBException(e.getMessage());
		}
	}
	
}

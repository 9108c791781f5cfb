/*
 * Saves and reads a user's mail auto-reply setting, keyed by the tenant and user stored in the
 * session. execute sends addAutoReply to the save handler. That handler reads an on/off flag and
 * the reply body from the parsed form document and reports the bean's outcome as a one-character
 * code. getAutoReply goes to the read handler, which relays the XML that the bean builds.
 * CodSetSesBean does the storage; this class only gathers inputs and writes responses, and logs
 * and rethrows any exception as ServletException.
 */
package belvemex.module;

import codset.CodSetSesBean;

import common.log.Logger;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * @功能说明:邮件自动回复功能
 *
 */
public class MailAutoReplyAction extends EntCrmAction{
	
	/**
	 * Used by every catch block in the class to record an ERROR entry with the exception message
	 * before rethrowing.
	 */
	Logger log = new Logger();
	
	@SuppressWarnings("deprecation")
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			String method = request.getParameter("method");
			// 避免null状况出现
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// A missing or unknown method value matches neither branch, leaving the response empty
			// without an error.
			if (method.equals("addAutoReply")) {
				addMailAutoReply(request, response);
			}
			if (method.equals("getAutoReply")) {
				getMailAutoReply(request, response);
			}
		} catch (Exception ex) {
			// Handler failures arrive already wrapped as ServletException; they are logged again
			// and rewrapped, so the message carries both prefixes.
			log.writeLog("ERROR", "", "", "MailAutoReplyAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:MailAutoReplyAction.execute()" + ":初始化失败!---" + ex.getMessage());
		}
	}
	
	/**
	 * 增加邮件自动回复
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void addMailAutoReply(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			//标记返回
			boolean rtnFlg = false;
			//租户id
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
	        // Tenant and user come only from the session. A missing asp_cod becomes an empty
	        // string, while a missing usr_id is passed to the bean as null.
	        if (asp_cod == null) {
	        	asp_cod = "";
	        }
	        //用户id
			String userid = (String) request.getSession().getAttribute("usr_id");
	        
	        String onFlg = "";//是否开启自动回复
	        String body = "";
	        Document oDoc = (Document) request.getAttribute("oDoc");//动态表单的数据 
	        Element oRoot = oDoc.getRootElement();
	        Element Eform = null;
	        String xpath = "";
	        // Without metadata children, onFlg and body stay empty and the save still runs with
	        // them. With metadata, a missing form node or onFlg/mailContent item throws and fails
	        // the request.
	        if (oRoot.elements("metadata").size() > 0) {
	            //基本表单数据
	            xpath = "/root/metadata[@category=\"form\"]";
	            Eform = (Element) oDoc.selectSingleNode(xpath);
	            //onFlg
	            onFlg =((Element) Eform.selectNodes(
	            "item[@name=\"onFlg\"]").get(0)).getText().trim();
	            if (onFlg == null) {
	            	onFlg = "";
	            }
	            //内容
	            body =((Element) Eform.selectNodes(
	            "item[@name=\"mailContent\"]").get(0)).getText().trim();
	            if (body == null) {
	            	body = "";
	            }
	        }
	        //CodSetSesBean入口
	        CodSetSesBean codSetSes = new CodSetSesBean();
	        //增加邮件自动回复
	        rtnFlg = codSetSes.addOneMailAutoReply(asp_cod,userid,onFlg,body);
	        // The printed code is the reverse of the boolean: a true result from the bean prints
	        // "0" and false prints "1", so the client reads "0" as the true case.
	        if(rtnFlg){
				out.print("0");
			}else{
				out.print("1");
			}
		} catch (Exception ex) {
            System.err.println("error in MailAutoReplyAction.addMailAutoReply():" + ex.getMessage());
            log.writeLog("ERROR", "", "", "MailAutoReplyAction",
                    "addMailAutoReply()", ex.getMessage());
            throw new ServletException(
                    "----Error:MailAutoReplyAction.addMailAutoReply()" + ":出错!---"
                            + ex.getMessage());
        }
	}
	
	/**
	 * 获取自动回复内容和状态
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getMailAutoReply(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			StringBuffer strXML=new StringBuffer();
			PrintWriter out = response.getWriter();
			//租户id
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
	        if (asp_cod == null) {
	        	asp_cod = "";
	        }
	        //用户id
			String userid = (String) request.getSession().getAttribute("usr_id");
			// Both tenant and user are passed as found; the bean alone builds the reply XML.
			CodSetSesBean codSetSes = new CodSetSesBean();
	        //获取自动回复内容和状态
	        HashMap hm = codSetSes.getOneMailAutoReply(asp_cod, userid);
	        // The XML is expected under the key strXML as a StringBuffer. If the key is absent,
	        // print writes the text null; a value of another type fails the cast.
	        strXML = (StringBuffer)hm.get("strXML");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
            System.err.println("error in MailAutoReplyAction.getMailAutoReply():" + ex.getMessage());
            log.writeLog("ERROR", "", "", "MailAutoReplyAction",
                    "getMailAutoReply()", ex.getMessage());
            throw new ServletException(
                    "----Error:MailAutoReplyAction.getMailAutoReply()" + ":出错!---"
                            + ex.getMessage());
        }
	}
}

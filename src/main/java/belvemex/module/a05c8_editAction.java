/*
 * Handles a request whose method parameter selects one of three session-bean calls, and writes
 * nothing to the response. execute builds a fresh Logger and OptSesEJBBean into the instance
 * fields on each call, and the chosen private handler then uses them. Two handlers record the
 * opensign parameter for the customer whose CST_ID is held in the HTTP session, under either a
 * fixed key or a caller-supplied id. The third asks GesManSesBean for data. Every handler logs a
 * failure and rethrows it as a ServletException carrying the original message.
 */
package belvemex.module;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import gesman.GesManSesBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class a05c8_editAction extends EntWebAction{
  
  Logger log         = null;
 
  OptSesEJBBean optSesEJB = null;
  
  public void execute(EntWebControl servlet,
                      HttpServletRequest request,
                      HttpServletResponse response)
    throws ServletException {

	  // The handlers read log and optSesEJB from the fields, so both must be assigned here before
	  // dispatch.
	  log = new Logger();
	  try
	  {  
		  // A constructor failure is only printed and does not stop the dispatch below.
		  optSesEJB = new OptSesEJBBean();
	  }catch(Exception e){
		  e.printStackTrace();
	  }
      /* method为回调类型 */
      String method = request.getParameter("method");
      method = Utils.nullToSpace(method);
      
      // These are independent, case-sensitive exact matches; a value matching none of them ends
      // the request with no bean call and no output.
      if(method.equals("setOptCurVal"))
      {
        setOptCurVal(servlet,request,response);
      }
      if(method.equals("setOptCurValCom"))
      {
        setOptCurValCom(servlet,request,response);
      }
      if(method.equals("testThread"))
      {
    	  testThread(servlet,request,response);
      }
      
  }
    
  /***********
   * setOptCurVal - 设置在线时间
   */
  private void setOptCurVal(EntWebControl servlet,
                            HttpServletRequest request,
                            HttpServletResponse response)throws ServletException {
        try
        {
           HttpSession session    = request.getSession();
           String opensign         = request.getParameter("opensign");
              // The key is the fixed string KEEPTIMEOFCLIENT, so this handler and setOptCurValCom
              // reach the same bean method and differ only in the key they pass.
              optSesEJB.setOptCurVal((String)session.getAttribute("CST_ID"),"KEEPTIMEOFCLIENT",opensign);           
           
           return;
        }catch(Exception ex)
        {
           log.writeLog("ERROR","","","a05c8_editAction","setOptCurVal()",ex.getMessage());
           throw new ServletException("----Error:a05c8_editAction.setOptCurVal:出错!---"
                                      + ex.getMessage());
        }
   }
   
  /***********
   * setOptCurValCom - 设置成单个通知的在线时间
   */
   private void setOptCurValCom(EntWebControl servlet,
                                HttpServletRequest request,
                                HttpServletResponse response)throws ServletException {
        try
        {
           HttpSession session   = request.getSession();
           String opensign        = request.getParameter("opensign");
           String id   		  = request.getParameter("id");
               // Here the key comes from the id request parameter, passed as given without
               // trimming or a null check.
               optSesEJB.setOptCurVal((String)session.getAttribute("CST_ID"),id,opensign);
           return;
        }catch(Exception ex)
        {
           log.writeLog("ERROR","","","a05c8_editAction","setOptCurVal()",ex.getMessage());
           throw new ServletException("----Error:a05c8_editAction.setOptCurVal:出错!---"
                                      + ex.getMessage());
        }
   }
   
   private void testThread(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException {
	   try
       {
		  GesManSesBean gesManSesBean = new GesManSesBean();
		  // Runs the query with two empty arguments and Y and discards the result; the caller sees
		  // only a failure.
		  gesManSesBean.getgesnotrkdataAll("","","Y");
          return;
       }catch(Exception ex)
       {
          log.writeLog("ERROR","","","a05c8_editAction","setOptCurVal()",ex.getMessage());
          throw new ServletException("----Error:a05c8_editAction.setOptCurVal:出错!---"
                                     + ex.getMessage());
       }
	   
   } 
}

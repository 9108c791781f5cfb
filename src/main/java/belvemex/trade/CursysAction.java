/*
 * Serves JSON requests for one tenant's Cursys data, routing the "method" request parameter to one
 * of five private handlers. Each call to execute first builds a new Cursys from the session's
 * CST_ID attribute and stores it in a field, so every handler works on that instance and must be
 * reached through execute. Each handler calls one Cursys operation and writes the returned or
 * derived map as a JSON body. Any exception is logged and rethrown as a ServletException.
 */
package belvemex.trade;

import com.alibaba.fastjson.JSON;

import common.log.Logger;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import foreignbean.Cursys;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CursysAction extends EntWebAction {
	
	/**
	 * Every catch block writes the exception message here before rethrowing.
	 */
	Logger log = new Logger();
	/**
	 * Replaced on every execute call with an instance built for the current session's tenant, and
	 * read by every handler.
	 */
	private Cursys cursys = null;
	/**
	 * Created in execute alongside cursys.
	 */
	private OptSesEJBBean optSesEJB = null;
	
	/**
	 * Reads the tenant ID from the session, creating the session if absent, builds the per-request
	 * objects, then dispatches. A missing or unrecognised method value matches no branch, so
	 * nothing is written to the response.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
	
		try{
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			// A null tenant becomes an empty string, so Cursys always gets a non-null ID with
			// surrounding spaces removed.
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			cursys = new Cursys(tenantID);
			optSesEJB = new OptSesEJBBean();
			
			// dispatch on the "method" request parameter
			String method = request.getParameter("method");
			// Trimming lets " getUpdatetime " match, but the comparison stays case-sensitive.
			if(method == null){method = "";}else{method = method.trim();}
			
			if(method.equals("cursysChosen")){
				this.cursysChosen(servlet, request, response);
			}else if(method.equals("updOneCursysOpen")){
				this.updOneCursysOpen(servlet, request, response);
			}else if(method.equals("getUpdatetime")){
				this.getUpdatetime(servlet, request, response);
			}else if(method.equals("getMainCursysList")){
				this.getMainCursysList(servlet, request, response);
			}else if(method.equals("updateCursys")){
				this.updateCursys(servlet, request, response);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "TradeDocAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:TradeDocAction.execute():初始化失败!---" + ex.getMessage());
		}
	}

	/**
	 * Serialises whatever map cursys.cursysChosen() returns, with no request parameters involved.
	 */
	private void cursysChosen(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException{
		HashMap<String, Object> param = new HashMap<String, Object>();
		try{
			request.setCharacterEncoding("utf-8");
			HttpSession session = request.getSession(true);
			// The same null-to-empty and trim handling is applied to each session attribute in
			// every handler.
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			String asp_cod = (String)session.getAttribute("asp_cod");
			if(asp_cod == null){asp_cod = "";}else{asp_cod = asp_cod.trim();}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}else{usrnam = usrnam.trim();}
			
			Map<String, Object> result = new HashMap<String, Object>();
			result = cursys.cursysChosen();
			
			// Marks the body as UTF-8 JSON and disables caching, so each poll fetches fresh data;
			// every handler sets these two headers before writing.
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			PrintWriter out = response.getWriter();
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "CursysAction", "cursysChosen()", ex.getMessage());
			throw new ServletException("----Error:CursysAction.cursysChosen():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Applies one open value to a list of IDs and reports {"result":"success"} or
	 * {"result":"failed"} from the boolean Cursys returns.
	 */
	private void updOneCursysOpen(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException{
		HashMap<String, Object> param = new HashMap<String, Object>();
		try{
			request.setCharacterEncoding("utf-8");
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			String asp_cod = (String)session.getAttribute("asp_cod");
			if(asp_cod == null){asp_cod = "";}else{asp_cod = asp_cod.trim();}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}else{usrnam = usrnam.trim();}
			
			// Unlike the session values, curid and open are not trimmed, so spaces reach Cursys
			// unchanged.
			String curid = request.getParameter("curid");
			if(curid ==null){curid="";}
			// "A;B" splits into ["A","B"]; a missing parameter becomes "" and splits into [""], an
			// array with one empty ID rather than an empty array. A trailing separator, as in
			// "A;", yields just ["A"] because split drops trailing empty strings.
			String[] curids = curid.split(";");
			String open = request.getParameter("open");
			if(open ==null){open="";}
			
			HashMap<String, Object> result = new HashMap<String, Object>();
			// The same open value is passed for all IDs in the array.
			boolean flag = cursys.updOneCursysOpen(curids, open);
			if(flag){
				result.put("result", "success");
			}else{
				result.put("result", "failed");
				
			}
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			PrintWriter out = response.getWriter();
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "CursysAction", "updOneCursysOpen()", ex.getMessage());
			throw new ServletException("----Error:CursysAction.updOneCursysOpen():出错!---" + ex.getMessage());
		}
		
	}
	
	/**
	 * Returns the map from cursys.getUpdatetime() as JSON, without reading any request parameters.
	 */
	private void getUpdatetime(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException{
		HashMap<String, Object> param = new HashMap<String, Object>();
		try{
			request.setCharacterEncoding("utf-8");
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			String asp_cod = (String)session.getAttribute("asp_cod");
			if(asp_cod == null){asp_cod = "";}else{asp_cod = asp_cod.trim();}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}else{usrnam = usrnam.trim();}
			
			Map<String, Object> result = new HashMap<String, Object>();
			// The empty map created above is replaced by the returned one, so its keys are
			// whatever Cursys supplies.
			result = cursys.getUpdatetime();
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			PrintWriter out = response.getWriter();
			out.println(JSON.toJSONString(result));
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "CursysAction", "getUpdatetime()", ex.getMessage());
			throw new ServletException("----Error:CursysAction.getUpdatetime():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the map from cursys.getMainCursysList() as JSON.
	 */
	private void getMainCursysList(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException{
		HashMap<String, Object> param = new HashMap<String, Object>();
		try{
			request.setCharacterEncoding("utf-8");
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			String asp_cod = (String)session.getAttribute("asp_cod");
			if(asp_cod == null){asp_cod = "";}else{asp_cod = asp_cod.trim();}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}else{usrnam = usrnam.trim();}
			
			Map<String, Object> result = new HashMap<String, Object>();
			result = cursys.getMainCursysList();
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			PrintWriter out = response.getWriter();
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			// Failures are logged and rethrown with the cursysChosen label, not this method's
			// name.
			log.writeLog("ERROR", "", "", "CursysAction", "cursysChosen()", ex.getMessage());
			throw new ServletException("----Error:CursysAction.cursysChosen():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Triggers cursys.updateCursys() and answers {"result":true} once it returns; the only other
	 * outcome is a ServletException.
	 */
	private void updateCursys(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException{
		HashMap<String, Object> param = new HashMap<String, Object>();
		try{
			request.setCharacterEncoding("utf-8");
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}
			String asp_cod = (String)session.getAttribute("asp_cod");
			if(asp_cod == null){asp_cod = "";}else{asp_cod = asp_cod.trim();}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}else{usrnam = usrnam.trim();}
			
			HashMap<String, Object> result = new HashMap<String, Object>();
			cursys.updateCursys();
			// Success is reported as a boolean true here, while updOneCursysOpen reports the
			// string "success".
			result.put("result", true);
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
	        PrintWriter out = response.getWriter();
	        out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			// The log entry and exception text carry the cursysChosen label, not updateCursys.
			log.writeLog("ERROR", "", "", "CursysAction", "cursysChosen()", ex.getMessage());
			throw new ServletException("----Error:CursysAction.cursysChosen():出错!---" + ex.getMessage());
		}
	}
}

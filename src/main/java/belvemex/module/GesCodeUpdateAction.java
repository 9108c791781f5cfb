/*
 * Handles employee-code changes for the tenant stored in the session. execute picks a handler from
 * the method parameter. Each handler gathers its inputs from the session, the parsed form document
 * or request parameters, hands them to GesManSesBean, and prints the bean's result straight to the
 * response. updateGesNum changes one code taken from the form, while updateAllGesNum runs the bulk
 * change and answers with a JSON map. Exceptions in each handler are logged and rethrown as
 * ServletException.
 */
package belvemex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import common.log.Logger;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * @功能说明:员工编号批量修改功能
 *
 */
public class GesCodeUpdateAction extends EntCrmAction{
	/**
	 * Used by every catch block in the class to record an ERROR entry with the exception message
	 * before rethrowing.
	 */
	Logger log = new Logger();
	
	@SuppressWarnings("deprecation")
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// A missing or unknown method value matches neither branch, so the request ends with
			// nothing written and no error raised.
			String method = request.getParameter("method");
			// 避免null状况出现
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			if (method.equals("updateGesNum")) {
				updateGesNum(request, response);
			}
			if (method.equals("updateAllGesNum")) {
				updateAllGesNum(request, response);
			}
		} catch (Exception ex) {
			// Handler failures reach here already wrapped as ServletException; they are logged a
			// second time and wrapped again, so the final message nests both prefixes.
			log.writeLog("ERROR", "", "", "GesCodeUpdateAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:GesCodeUpdateAction.execute()" + ":初始化失败!---" + ex.getMessage());
		}
	}
	
	/**
	 * 修改员工编号
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void updateGesNum(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			//标记返回
			int rtnFlg = 0;
			//租户id
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
	        // A missing tenant code becomes an empty string and is still passed to the bean rather
	        // than rejecting the request.
	        if (asp_cod == null) {
	        	asp_cod = "";
	        }
	        String oldCode = "";//旧的
	        String newCode = "";//新的
	        Document oDoc = (Document) request.getAttribute("oDoc");//动态表单的数据 
	        Element oRoot = oDoc.getRootElement();
	        Element Eform = null;
	        String xpath = "";
	        // With no metadata children, both codes stay empty and updGesnum is still called with
	        // two empty strings. When metadata exists but the form node or an oldcode/newcode item
	        // is absent, the lookup or get(0) throws and the request fails.
	        if (oRoot.elements("metadata").size() > 0) {
	            //基本表单数据
	            xpath = "/root/metadata[@category=\"form\"]";
	            Eform = (Element) oDoc.selectSingleNode(xpath);
	            //旧的员工
	            oldCode =((Element) Eform.selectNodes(
	            "item[@name=\"oldcode\"]").get(0)).getText().trim();
	            if (oldCode == null) {
	            	oldCode = "";
	            }
	            //新的员工
	            newCode =((Element) Eform.selectNodes(
	            "item[@name=\"newcode\"]").get(0)).getText().trim();
	            if (newCode == null) {
	            	newCode = "";
	            }
	        }
	        //ges_man表数据模块入口
	        GesManSesBean gesManSes = new GesManSesBean();
	        //修改员工编号
	        rtnFlg = gesManSes.updGesnum(asp_cod, oldCode, newCode);
	        //返回标记
	        out.print(rtnFlg);
		} catch (Exception ex) {
            System.err.println("error in GesCodeUpdateAction.updateGesNum():" + ex.getMessage());
            log.writeLog("ERROR", "", "", "GesCodeUpdateAction",
                    "updateGesNum()", ex.getMessage());
            throw new ServletException(
                    "----Error:GesCodeUpdateAction.updateGesNum()" + ":出错!---"
                            + ex.getMessage());
        }
	}
	
	/**
	 * 一键修改员工编号
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void updateAllGesNum(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		//定义变量
		Map<String, Object> map = new HashMap<String, Object>();
		String resultstr="";
		try {
			// The bean's result map is later serialized with fastjson using WriteMapNullValue, so
			// keys whose value is null still appear as null in the JSON instead of being dropped.
			PrintWriter out = response.getWriter();
			//旧的员工编号位数
			Integer oldlen = Integer.valueOf(request.getParameter("oldlen")==null ? "0":request.getParameter("oldlen"));
			//新的员工编号位数
			Integer newlen = Integer.valueOf(request.getParameter("newlen")==null ? "0":request.getParameter("newlen"));
			//写死
			oldlen=3;//旧的
			// Both lengths are forced to 3 and 5 here, so the bean always receives 3 and 5. The
			// oldlen and newlen parameters are still parsed above, and a non-numeric value there
			// throws NumberFormatException before this point, failing the request.
			newlen=5;//新的
			//租户id
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
	        // Only the tenant code is sent to the bulk update; a missing one is passed on as an
	        // empty string.
	        if (asp_cod == null) {
	        	asp_cod = "";
	        }
	        //用户id
			String userid = (String) request.getSession().getAttribute("usr_id");
			//ges_man表数据模块入口
	        GesManSesBean gesManSes = new GesManSesBean();
	        //一键修改
	        map = gesManSes.updAllGesnum(asp_cod, oldlen, newlen);
	        //返回标记
	        out.print(JSON.toJSONString(map, SerializerFeature.WriteMapNullValue));
		} catch (Exception ex) {
            System.err.println("error in GesCodeUpdateAction.updateAllGesNum():" + ex.getMessage());
            log.writeLog("ERROR", "", "", "GesCodeUpdateAction",
                    "updateAllGesNum()", ex.getMessage());
            throw new ServletException(
                    "----Error:GesCodeUpdateAction.updateAllGesNum()" + ":出错!---"
                            + ex.getMessage());
        }
	}
	
}

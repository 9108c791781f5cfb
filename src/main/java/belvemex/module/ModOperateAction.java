/*
 * Serves module configuration requests covering three areas: custom property columns of a module
 * class, the per-class timed-backup settings grid, and the custom contract-term titles kept in a
 * tenant option. execute dispatches on the method parameter. Every handler except
 * setClassPersonalfiles resolves the tenant from the session's asp_cod through Utils.getTenantID.
 * Handlers read request parameters or the parsed form document in the oDoc request attribute and
 * delegate to ModSesBean or OptSesEJBBean. Read handlers write the bean's data and the backup save
 * writes a flag, while the update, add and delete handlers write no body.
 */
package belvemex.module;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块专用的Action
 * 
 *
 */
public class ModOperateAction extends EntCrmAction {
	/**
	 * Used by every catch block in the class to record an ERROR entry with the exception message
	 * before rethrowing.
	 */
	Logger log = new Logger();

	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// Each branch compares against a fixed name, so a value matching none of the eight
			// names runs nothing and leaves the response empty.
			String method = Utils.nullToDefault(request.getParameter("method"),
					"");
			if (method.equals("getCustomProp")) {
				getCustomProp(request, response);
			}
			if (method.equals("updCustomProp")) {
				updCustomProp(request, response);
			}
			// 增加自定义属性列
			if (method.equals("addCustomProp")) {
				addCustomProp(request, response);
			}
			// 删除自定义属性列
			if (method.equals("delCustomProp")) {
				delCustomProp(request, response);
			}
			//获取定时备份那个页面列表
			if (method.equals("getClassPersonalfiles")) {
				getClassPersonalfiles(request, response);
			}
			//设置定时备份 保存操作
			if (method.equals("setClassPersonalfiles")) {
				setClassPersonalfiles(request, response);
			}
			
			//在合同条款里的自定义标题
			if (method.equals("getCustomPropByContractterms")) {
				getCustomPropByContractterms(request, response);
			}
			if (method.equals("updCustomPropByContractterms")) {
				updCustomPropByContractterms(request, response);
			}
		} catch (Exception ex) {
			// Any exception from a handler is logged and rethrown here as a ServletException. This
			// includes a handler's own ServletException and a NullPointerException from code
			// outside its try block.
			log.writeLog("ERROR", "", "", "CrmBasicAction", "execute()", ex
					.getMessage());
			throw new ServletException("----CrmBasicAction()" + ":初始化失败!---"
					+ ex.getMessage());
		}
	}

	/**
	 * 获取模块自定义属性
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getCustomProp(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// getWriter runs before the try, so a failure here skips this handler's logging and is
		// only caught and wrapped by execute.
		PrintWriter out = response.getWriter();
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);

		ModSesBean modSes = null;
		// Module and class numbers are taken from the request as given and passed to the bean
		// without further checks.
		String modnum = Utils.nullToSpace(request.getParameter("modnum"));
		String clsnum = Utils.nullToSpace(request.getParameter("clsnum"));
		try {
			modSes = new ModSesBean();
			// The bean's string is written unchanged; no parsing or validation of it happens in
			// this class.
			String jsondata = modSes.getCustomPropByModNum(tenantID, modnum,
					clsnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(jsondata);
		} catch (Exception ex) {
			System.err
					.println("error in ModOperateAction.getCustomProp():"
							+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction", "getCustomProp()",
					ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.getCustomProp():" + "出错!---"
							+ ex.getMessage());
		}

	}

	/**
	 * 修改模块类别的自定义属性
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void updCustomProp(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		// ModSesBean入口
		ModSesBean modSes = null;
		String tmpjson = "";
		// The payload is the text of the first grid1 row in the grid metadata; selectSingleNode
		// returns only the first match, so any further rows are ignored. Without oDoc or metadata
		// children, an empty string is saved. If metadata exists but no such row does, getText on
		// the null node throws outside the try, and execute wraps it.
		Document oDoc = (Document) request.getAttribute("oDoc");
		if (oDoc != null) {
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row";
				tmpjson = ((Element) oDoc.selectSingleNode(xpath)).getText();
			}
		}

		// Both parameters are trimmed and default to empty strings when absent. Nothing is written
		// back, so a failure shows only as the ServletException.
		String modnum = request.getParameter("modnum") == null ? "" : request
				.getParameter("modnum").toString().trim();
		String clsnum = request.getParameter("clsnum") == null ? "" : request
				.getParameter("clsnum").toString().trim();

		try {
			modSes = new ModSesBean();
			modSes.updCustomProp(tenantID, modnum, clsnum, tmpjson);
		} catch (Exception ex) {
			System.err
					.println("error in ModOperateAction.updCustomProp():"
							+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction",
					"updCustomProp()", ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.updCustomProp():" + "出错!---"
							+ ex.getMessage());
		}

	}

	/**
	 * 新增自定义属性列
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void addCustomProp(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		// ModSesBean入口
		ModSesBean modSes = null;
		// Only tenant, module and class numbers are sent; the bean decides what column to add, and
		// no result is written back.
		String modnum = request.getParameter("modnum") == null ? "" : request
				.getParameter("modnum").toString().trim();
		String clsnum = request.getParameter("clsnum") == null ? "" : request
				.getParameter("clsnum").toString().trim();

		try {
			modSes = new ModSesBean();
			modSes.addCustomProp(tenantID, modnum, clsnum);
		} catch (Exception ex) {
			System.err.println("error in ModOperateAction.addCustomProp():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction",
					"addCustomProp()", ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.addCustomProp():" + "出错!---"
							+ ex.getMessage());
		}

	}

	/**
	 * 删除自定义属性列
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void delCustomProp(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		// ModSesBean入口
		ModSesBean modSes = null;
		// Deletion is keyed by tenant and class number only; no module number is read.
		String clsnum = request.getParameter("clsnum") == null ? "" : request
				.getParameter("clsnum").toString().trim();

		try {
			modSes = new ModSesBean();
			modSes.delCustomProp(tenantID, clsnum);
		} catch (Exception ex) {
			System.err.println("error in ModOperateAction.addCustomProp():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction",
					"addCustomProp()", ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.addCustomProp():" + "出错!---"
							+ ex.getMessage());
		}

	}
	/**
	 * 获取定时备份那个模块列表
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getClassPersonalfiles(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ModSesBean modSes=null;
		// The writer is obtained before the try, so an IOException here bypasses this handler's
		// logging and reaches execute.
		PrintWriter out=response.getWriter();
		
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		// The class number comes from the classnum parameter, not clsnum as in the custom-property
		// handlers.
		String classnum = request.getParameter("classnum") == null ? "" : request.getParameter("classnum").toString()
				.trim();
		tenantID = Utils.getTenantID(tenantID);
		StringBuffer data=null;
		try{
			Map<String,Object> ma = new HashMap<String,Object>();
			// The bean receives its inputs as a map under the keys tenantID and classnum.
			ma.put("tenantID",tenantID);
			ma.put("classnum",classnum);
			modSes=new ModSesBean();
			data=modSes.getClassPersonalsetXML(ma);
			// 返回到前台
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// println appends a line separator after the XML; a null result from the bean prints
			// the text null.
			out.println(data);
		}catch(Exception ex){
			System.err.println("error in ModOperateAction.getClassPersonalfiles():" + ex.getMessage());
			log.writeLog("ERROR","","","ModOperateAction","getClassPersonalfiles()",ex.getMessage());
			throw new ServletException("----Error:ModOperateAction.getClassPersonalfiles():" + "出错!---" + ex.getMessage());
		}
		
	}
	/**
	 * 定时设置保存
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void setClassPersonalfiles(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {  
		PrintWriter out = response.getWriter(); //输出到前台
		// The flag becomes "1" only when the metadata branch runs and the bean returns true. It is
		// printed after the try, so an exception prints nothing and a document without metadata
		// prints "0".
		String flag = "0";
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			String xpath = "";
			String modnum = "";//模块编号
			Element Eform = null;
			// The class number is read from the metadata named base-form, found by name rather
			// than by category. This lookup runs before any metadata check, so a missing form node
			// or classnum item throws before anything is saved.
			xpath = "/root/metadata[@name=\"base-form\"]";
			Eform = (Element) oDoc.selectSingleNode(xpath);
			modnum = ((Element) Eform.selectNodes("item[@name=\"classnum\"]").get(0)).getText().trim();
			
			ModSesBean modSes=null;
			Element oRoot = oDoc.getRootElement();
			// Egrade is the grid1 rows element whose row children supply the backup settings.
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
			Element Egrade = null;
			Element rowElem = null;
			modSes = new ModSesBean();
			//定义 map 接收传递的字段
			Map<String,Object> ma = new HashMap<String,Object>();
			if (oRoot.elements("metadata").size() > 0) {
				Egrade = (Element) (oDoc.selectSingleNode(xpath));
				ArrayList v = new ArrayList();
				ArrayList<String> lst = null;
				// 每行从第三个单元格开始收集文本
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					for(int i=0;i<Egrade.elements("row").size();i++){
						rowElem = ((Element) Egrade.elements("row").get(i));
						lst = new ArrayList<String>();
						for(int j=2;j<rowElem.elements("cell").size();j++){
							lst.add(((Element)(rowElem.elements("cell").get(j))).getText());
						}
						v.add(lst);
					}
					ma.put("date",v);
				}
				
				 
				ma.put("modnum",modnum);
				// The bean's boolean alone decides whether "1" is reported.
				boolean bl = modSes.setClassPersonalfiles(ma);
				if(bl==true){
					flag = "1";
				}
			}
			
			
		} catch (Exception ex) {
			System.err.println("error in ModOperateAction.setClassPersonalfiles():" + ex.getMessage());
			log.writeLog("ERROR","","","ModOperateAction","setClassPersonalfiles()",ex.getMessage());
			throw new ServletException("----Error:ModOperateAction.setClassPersonalfiles():" + "出错!---" + ex.getMessage());
		}
		out.print(flag);
			
	}
	/**
	 * 获取期初，合同条款 自定义标题
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getCustomPropByContractterms(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {

		PrintWriter out = response.getWriter();
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);

		ModSesBean modSes = null;
		try {
		    //读取系统选项
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			JSONArray ja = new JSONArray();
	     	// The option holds the titles as one semicolon-separated string, where position i
	     	// gives the title for custom term i+1.
	     	String contractnamecustom = optSesEJB.getOptVal(tenantID, "CONTRACTNAMECUSTOM");
	     	contractnamecustom = Utils.nullToSpace(contractnamecustom);
	     	String[] customter_texts = contractnamecustom.split(";");
	     	String[] textareas = {"customterms1","customterms2",
	     			"customterms3","customterms4","customterms5"};
	     	String[] zdytk = {"自定义条款1","自定义条款2",
	     			"自定义条款3","自定义条款4","自定义条款5"};
	     	 
			if(customter_texts.length > 0){
				// At most five entries are used, matching the five names in textareas and zdytk,
				// which keeps i inside both arrays; any sixth entry is ignored.
				int t = (customter_texts.length>5)?5:customter_texts.length;
				for(int i=0;i<t;i++){
					if(StringUtils.isNotBlank(customter_texts[i])){
						JSONObject jo = new JSONObject();
						jo.put("c_colnum", textareas[i]);
						jo.put("c_coldftnam", zdytk[i]);
						jo.put("c_colcurnam", customter_texts[i]);
						// put(i, jo) places each object at its term index, so org.json pads
						// skipped blank positions with null. Example: "A;;C" splits into A, an
						// empty entry and C, giving [object for A, null, object for C]. Each
						// object holds the column name, the default title and the stored title.
						// split drops trailing empty entries, so "A;B;" gives two objects.
						ja.put(i, jo) ;
					}
				}
			}
	     	 
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(ja.toString());
		} catch (Exception ex) {
			System.err.println("error in ModOperateAction.getCustomProp():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction", "getCustomProp()",
					ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.getCustomProp():" + "出错!---"
							+ ex.getMessage());
		}

	}
	/**
	 * 修改期初  合同条款 自定义标题
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void updCustomPropByContractterms(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		// 租户id
		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		// ModSesBean入口
		ModSesBean modSes = null;
		String tmpjson = "";
		// Same extraction as updCustomProp: the first grid1 row's text, or an empty string when
		// there is no oDoc or no metadata. It is saved with the tenant only, and no response body
		// is written.
		Document oDoc = (Document) request.getAttribute("oDoc");
		if (oDoc != null) {
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row";
				tmpjson = ((Element) oDoc.selectSingleNode(xpath)).getText();
			}
		}

		try {
			modSes = new ModSesBean();
			modSes.updCustomPropByContractterms(tenantID, tmpjson);
		} catch (Exception ex) {
			System.err
					.println("error in ModOperateAction.updCustomPropByContractterms():"
							+ ex.getMessage());
			log.writeLog("ERROR", "", "", "ModOperateAction",
					"updCustomPropByContractterms()", ex.getMessage());
			throw new ServletException(
					"----Error:ModOperateAction.updCustomPropByContractterms():" + "出错!---"
							+ ex.getMessage());
		}

	}
	
	
}

package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import salecontract.SaleConSesBean;

import shipment.Gathering;

public class T0105_editAction extends EntWebAction{

	//定义javabean组件
	SaleConSesBean saleConSes = null;
	static Logger log = null;
	Gathering gathering = null;//统计
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	
	private void toUpdEd(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			//从session中获取usr_id
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String gridColumn = request.getParameter("gridColumn");
			gridColumn = Utils.nullToSpace(gridColumn);
			Document oDoc = (Document) request.getAttribute("oDoc");
			String gridValue = oDoc.selectSingleNode("/root").getText();
			gridValue = URLDecoder.decode(gridValue);
			String modNum = request.getParameter("modNum");
			modNum=Utils.nullToDefault(modNum, "T0105_edit_ed");
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null){
				clsnum = "";
			}
			//调用session bean，处理合同编辑
			strXML = saleConSes.getOneContractEd(tenantID,usr_id,modNum,clsnum,gridColumn,gridValue);
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","toUpdEd()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toUpdEd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 是否开启弹框
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void upAlertForm(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		HttpSession session = request.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		String checkId = request.getParameter("checkId");
		if (checkId == null || checkId.equals(""))
			checkId = "0"; //不显示

		try {
			optSesEJB.setOptCurVal((String) session.getAttribute("CST_ID"),
					"WHETHERTOOPENTHEPOP-UPBOX-T0105",checkId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getCustomFormulasById(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String formulaids = request.getParameter("formulaids");
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			//获取参数 modnumflg
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			str = modSes.getCustomFormulasByformulaids(tenantID,usr_id,modnum,modnumflg,formulaids);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void saveCustomFormulas(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "0";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String formulaids = request.getParameter("formulaids");
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			String column = request.getParameter("colnum");
			column = Utils.nullToSpace(column);
			String decimalplaces = request.getParameter("decimalplaces");
			decimalplaces = Utils.nullToDefault(decimalplaces, "2");
			str = modSes.doSaveCustomFormulasColumn(usr_id,modnum,modnumflg,column,formulaids,decimalplaces,tenantID);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void doSaveCustomFormula(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "0";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String formulaids = request.getParameter("formulaids");/*公式ID*/
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");/*模块编号*/
			modnum = Utils.nullToSpace(modnum);
			String colnum = request.getParameter("colnum");/*编辑列*/
			colnum = Utils.nullToSpace(colnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			String type = request.getParameter("type");/*操作类型*/
			type = Utils.nullToSpace(type);
			String formula = request.getParameter("formula");/*公式*/
			formula = Utils.nullToSpace(formula);
			str = modSes.doSaveCustomFormulas(tenantID,modnum,modnumflg,usr_id,formulaids,formula,type,colnum);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void getCustomFormulacolnum(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			str = modSes.getCustomFormulacolnums(tenantID, modnum, modnumflg);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	public void setAssessmentMonth(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException{
		String str = "";
		try{
			String assessmentMonth  = request.getParameter("assessmentMonth");  
			assessmentMonth  = Utils.nullToSpace(assessmentMonth );  
			String contractnum  = request.getParameter("contractnum");  
			contractnum  = Utils.nullToSpace(contractnum ); 
			
			str = gathering.setAssessmentMonth(contractnum ,assessmentMonth );
		}catch(Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","setAssessmentMonth()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.setAssessmentMonth:出错!---" + ex.getMessage());
		}
	}
	
	public void showCostcalculator(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			//获取页面参数信息
			// 从Session中获取到用户登陆信息
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			//获取合同编号
			String contractnum  = request.getParameter("contractnum");  
			contractnum  = Utils.nullToSpace(contractnum ); 
			//调用session bean，处理销售管理财务信息明细查询
			strXML = saleConSes.getOneCostcalculator(usr_id,contractnum);
			
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","showCostcalculator()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
		}
	}
	
	/**
	  * @功能：经营效益查询
	  * @exception ServletException	
	  */
	private void showTradeGain(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap hashmap = new HashMap();
			String tenantID=(String)session.getAttribute("CST_ID");
			/**增加默认值*/
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			} 
			tenantID = tenantID.trim(); // 去除不必要的空格
			
			hashmap.put("tenantID", Utils.nullToSpace(tenantID));
			hashmap.put("usr_id", Utils.nullToSpace((String) session
						.getAttribute("usr_id")));
				hashmap.put("stfcod", Utils.nullToSpace((String) session
						.getAttribute("stfcod")));
				hashmap.put("vtopRadio", Utils.nullToSpace(request
						.getParameter("vtopRadio")));
				hashmap.put("pageCount", Utils.nullToSpace(request
						.getParameter("pageCount")));
				hashmap.put("pageIndex", Utils.nullToSpace(request
						.getParameter("pageIndex")));
				hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
				hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
				hashmap.put("signingbdate", Utils.nullToSpace(request
						.getParameter("signingbdate")));
				hashmap.put("signingedate", Utils.nullToSpace(request
						.getParameter("signingedate")));
				hashmap.put("stfnum", Utils.nullToSpace(request
						.getParameter("stfnum")));
				hashmap.put("documentMaker", Utils.nullToSpace(request
						.getParameter("documentMaker")));
				hashmap.put("gesnum", Utils.nullToSpace(request.getParameter("gesnum")));  
				hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));

				hashmap.put("billnum", Utils.nullToSpace(request
						.getParameter("billnum")));
				hashmap.put("strorder", Utils.nullToSpace(request
						.getParameter("strorder")));
				hashmap.put("colid", Utils.nullToSpace(request
						.getParameter("colid")));
				hashmap.put("search", Utils.nullToSpace(request
						.getParameter("search")));
				hashmap.put("usrnam", Utils.nullToSpace((String) session
						.getAttribute("usrnam")));
				hashmap.put("assessmentstat", Utils.nullToSpace(request
						.getParameter("assessmentstat")));
				hashmap.put("assessmentmonths", Utils.nullToSpace(request
						.getParameter("assessmentmonths")));
				hashmap.put("salecontracstatus", Utils.nullToSpace(request
						.getParameter("salecontracstatus")));
				hashmap.put("compnam", Utils.nullToSpace(request
						.getParameter("compnam")));
				hashmap.put("status", Utils.nullToSpace(request
						.getParameter("status")));
				//导出日期
				hashmap.put("exportBdate", Utils.nullToSpace(request.getParameter("exportBdate")));
				hashmap.put("exportEdate", Utils.nullToSpace(request.getParameter("exportEdate")));
			//调用统计组件，处理经营效益查询
			
			
			strXML = gathering.gatheringString(hashmap);
			
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","showCostcalculator()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 回滚公式
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	
	 public void rollbackCustomFormula(EntWebControl servlet,HttpServletRequest
	 request, HttpServletResponse response) throws ServletException {
		String returnFlg ="";
	 try { 
		PrintWriter out = response.getWriter();
		HttpSession session =request.getSession(true); 
		String usr_id = (String)session.getAttribute("usr_id");
		 usr_id = Utils.nullToSpace(usr_id);
		 String tenantID = (String)session.getAttribute("CST_ID");
		 tenantID=  Utils.getTenantID(tenantID);
		 String modnum = request.getParameter("modnum");
		 modnum =  Utils.nullToSpace(modnum);
		 //获取参数 modnumflg
		 String modnumflg = request.getParameter("modnumflg");
		 modnumflg=  Utils.nullToSpace(modnumflg);
		 // 列编码
		 String colnum = request.getParameter("colnum");
		 colnum=  Utils.nullToSpace(colnum);
		 returnFlg = saleConSes.rollbackCustomFormula(usr_id,tenantID,modnum,modnumflg,colnum);
		out.print(returnFlg);
	 } catch(Exception e) {
		log.writeLog("ERROR", "", "", "T0105_editAction", "rollbackCustomFormula()", e.getMessage()); 
		throw new ServletException("----Error:T0105_editAction.rollbackCustomFormula:出错!---" + e.getMessage()); } 
		}
	 
	 /**
		  * 获取专属商品对应消耗量，要货量信息
		 * @param request
		 * @param response
		  */
		 public void getSplGoodInfo(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
			String strJson ="";
		    try {
				 PrintWriter out = response.getWriter();
				 HttpSession session = request.getSession(true);
				 String tenantID = (String)session.getAttribute("CST_ID");
				 tenantID=  Utils.getTenantID(tenantID);
				 String goonum = request.getParameter("goonum");
				 goonum =  Utils.nullToSpace(goonum);
				 String splnum = request.getParameter("splnum");
				 splnum =  Utils.nullToSpace(splnum);
				 strJson = saleConSes.getSplGoodInfo(tenantID, goonum, splnum);
				 out.print(strJson);
				
			 } catch(Exception e) {
				log.writeLog("ERROR", "", "", "T0105_editAction", "getSplGoodInfo()", e.getMessage()); 
				throw new ServletException("----Error:T0105_editAction.getSplGoodInfo:出错!---" + e.getMessage()); } 
		 }
		 
	/**
	 * 查询0110页面初始化前消息提示
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void checkProduct(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
	
		try {
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			PrintWriter out = response.getWriter();
			String contractnum = request.getParameter("contractnum");
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("contractnum", contractnum);
			//调用方法查询是否有默认商品窗口
			String info = saleConSes.checkProductNum(hmpa);
			out.print(info);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0110_editAction",
					"checkProduct()", ex.getMessage());
			throw new ServletException("----Error:T0110_editAction.checkProduct():出错!---" + ex.getMessage());
		}
	}
}

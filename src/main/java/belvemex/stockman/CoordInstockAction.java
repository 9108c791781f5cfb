/*
 * Handles the transfer inbound document screens over HTTP. execute reads the request parameter
 * "method" and passes the request to one private handler. That handler reads session values and
 * parameters, calls CoordInstockBean or CoordOutstockBean, and then writes XML, a plain 1 or 0, a
 * script string, or forwards to a JSP. The add, update and recover handlers build the header bean
 * and detail Vector through saveCoordInstock; add and update also build a second detail Vector
 * through doGetPrtDetail when the status parameter asks for it. execute creates fresh
 * collaborators and sets the tenantID field on every call before dispatch, so the handlers depend
 * on it having run first. The listing handlers resolve page size from per-user option settings in
 * the same way.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

import stockmanager.CoordInstockBean;
import stockmanager.CoordOutstockBean;
import stockmanager.coordInstockdBean;
import stockmanager.coordInstockhBean;

/**
 * <p>Description: 调拨入库单</p>
 */

public class CoordInstockAction extends WebAction{
  /**
   * Every handler's catch block writes its error entry here before rethrowing the failure as a
   * ServletException.
   */
  Logger log = new Logger();
  /**
   * Data access for inbound documents. execute replaces it with a new instance on each call, so
   * every handler works with the instance created for the current dispatch.
   */
  private CoordInstockBean coordinstock = null;
  /**
   * Only doChkNum uses this, to test whether an outbound transfer number exists. It is recreated
   * on each execute call like the other collaborators.
   */
  private CoordOutstockBean coordoutstock= null;
  /**
   * Supplies the per-user permission vector for the "Cbzdepot" module to doEditUpd, doGetCanOut
   * and doGetOneHeader.
   */
  private UsrPrmSesEJBBean usrPrmSesEJB = null;
  /**
   * Reads per-user option settings in the listing handlers: language, default rows per page, and
   * the list of row-per-page choices.
   */
  private OptSesEJBBean optSesEJB = null;
  /**
   * Set in execute from the session attribute CST_ID, trimmed, or empty when the attribute is
   * absent. doEditUpd and doGetOneHeader pass this field to the permission lookup. doGetCanOut and
   * doGetAll instead read CST_ID again into a local variable of the same name that shadows it.
   */
  private String tenantID = ""; //租户ID
 

  /**
   * CoordInstockAction extends from WebAction's execute()
   * @param
   * HttpServletRequest request
   * HttpServletResponse repsponse
   * @return
   * @throws ServletException
   */
  @Override
  public void execute(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  // 开发者手动处理异常
	  try {
		new InitialContext();
		// All four collaborators are built before the method parameter is read, so even a missing
		// or unknown method constructs them. A constructor failure lands in the catch below and is
		// reported as an initialisation failure.
		coordinstock = new CoordInstockBean();
		coordoutstock = new CoordOutstockBean();
		usrPrmSesEJB = new UsrPrmSesEJBBean();
		optSesEJB = new OptSesEJBBean();
		HttpSession session = request.getSession(true);
		// The session value is cast directly to String. A non-String attribute would throw
		// ClassCastException and end in the catch below.
		tenantID = (String)session.getAttribute("CST_ID");
		
		if(tenantID == null){
			tenantID = "";
		}else{
			tenantID = tenantID.trim();
		}
		
		// A missing method parameter becomes an empty string. That matches no branch below, so the
		// response gets no body at all.
		String method = request.getParameter("method");
	    if (method == null)
	      method = "";
	    // The checks below are separate if statements rather than an else-if chain, but method
	    // holds one value, so at most one handler runs. Matching is exact and case-sensitive after
	    // trimming: " add " reaches doAdd, but "Add" reaches nothing.
	    method = method.trim();
	    //新增调拨入库单
	    if (method.equals("add"))  doAdd(servlet,request,response);
	    //调拨入库单修改提交
	    if (method.equals("update"))  doUpdate(servlet,request,response);
	    //更新入库状态
	    if (method.equals("updStatus"))  doUpdStatus(servlet,request,response);
	    //多条查询
	    if (method.equals("getAll"))  doGetAll(servlet,request,response);
	    //单条单据头查询
	    if (method.equals("getOneH"))  doGetOneHeader(servlet,request,response);
	    //单条单据详细资料查询
	    if (method.equals("getOneD"))  doGetOneDetail(servlet,request,response);
	    //检查调拨单号是否已录入
	    if (method.equals("chkNum"))  doChkNum(servlet,request,response);
	    //按调拨出库单号查询明细
	    if (method.equals("checkExec"))  doCheckExec(servlet,request,response);
	    //查询调拨出库单
	    if (method.equals("getCanOut"))  doGetCanOut(servlet,request,response);
	  //单条查询
	    if (method.equals("search"))  doSearch(servlet,request,response);
	  //恢复调拨入库单
	    if (method.equals("recover"))  doRecover(servlet,request,response);
	    //设置打印状态
	    if (method.equals("setprint"))  doSetprint(servlet,request,response);
	    //弹出编辑界面
	    if (method.equals("toEditUpd"))  doEditUpd(servlet,request,response);
	    
	  	}catch (Exception ex) {
		     // Each handler already wraps its own failures in a ServletException, and this catch
		     // receives those too. Such errors are therefore logged twice, and the final message
		     // carries this prefix in front of the handler's own prefix.
		     log.writeLog("ERROR","","","CoordInstockAction","execute()",ex.getMessage());
		     throw new ServletException("----Error:CoordInstockAction.execute():初始化失败!---"+ ex.getMessage());
	 	}
  	}

	/**
	   * 转向新增/修改界面
	   * @param
	   * HttpServletRequest request,HttpServletResponse response
	   * @return
	   * @throws ServletException
	   */
	  private void doEditUpd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		  StringBuffer strXml = null;
		  Vector vectorModprm = null;
		  // All three flags start as "F". They keep that value unless the permission vector below
		  // has more than eight elements.
		  String prmflg = "F";//导出权限
		  String cfmflg = "F";//确认权限
		  String priflg = "F";//打印权限
	  	 try {	  		 
	  		 PrintWriter out = response.getWriter();
	  		 /************
	  		  * 用户
	  		  ***********/
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String) session.getAttribute("usr_id");
	  		if (usr_id == null)
	  			usr_id = "";
	  		// usr_id and usrnam are trimmed and defaulted to empty, but stfcod below is only
	  		// null-defaulted and goes to the bean untrimmed.
	  		usr_id = usr_id.trim();
	  		String usrnam = (String) session.getAttribute("usrnam");
	  		if (usrnam == null)
	  			usrnam = "";
	  		usrnam = usrnam.trim();
	  		String stfcod = (String) session.getAttribute("stfcod");
	  		if (stfcod == null)
	  			stfcod = "";
	  		String canniindnum = request.getParameter("canniindnum");
	  		if (canniindnum == null) {
	  			canniindnum = "";
	  		}
	  		canniindnum = canniindnum.trim();
	  		// Optional outbound number, empty when absent. It is passed as the last argument to
	  		// getOnecoordinstockXml, next to the inbound number.
	  		String cannioutdnum = request.getParameter("cannioutdnum") == null?"":request.getParameter("cannioutdnum").trim();
	  		// Not trimmed; it is passed to the bean exactly as the client sent it.
	  		String formId = request.getParameter("formId")==null?"":request.getParameter("formId");//菜单权限标识
	  		// The raw session value, neither trimmed nor null-defaulted, unlike the tenantID field
	  		// that execute prepares from the same attribute.
	  		String stfcod_CST_ID = (String) session.getAttribute("CST_ID");
	  		/*****************
	  		 * 获取权限
	  		 *****************/
	  		/* 获取权限 */
	  		String usrid = (String) session.getAttribute("usr_id");
	  		if (usrid == null)
	  			usrid = "";
	  		else
	  			usrid = usrid.trim();
	  		// 此功能点权限
	  		vectorModprm = usrPrmSesEJB.getModprm(usrid, "Cbzdepot",this.tenantID);
	  		// The size must exceed 8 because element 8 is read. A vector with eight or fewer
	  		// entries leaves all three flags at "F" instead of failing on the index.
	  		if (vectorModprm != null && vectorModprm.size() > 8) {
	  			// An empty element maps to "F". Any other value is trimmed and passed on
	  			// unchanged, so the bean's XML decides what the value means.
	  			prmflg = vectorModprm.get(4).toString();// 导出权限
	  			if (prmflg == null || prmflg.equals(""))
	  				prmflg = "F";
	  			else
	  				prmflg = prmflg.trim();
	  			cfmflg = vectorModprm.get(7).toString();// 确认权限
	  			if (cfmflg == null || cfmflg.equals(""))
	  				cfmflg = "F";
	  			else
	  				cfmflg = cfmflg.trim();
	  			priflg = vectorModprm.get(8).toString();// 打印权限
	  			if (priflg == null || priflg.equals(""))
	  				priflg = "F";
	  			else
	  				priflg = priflg.trim();
	  		}
	  		 // The bean builds the whole XML document. This handler only sets the content type and
	  		 // writes the result.
	  		 strXml = coordinstock.getOnecoordinstockXml(canniindnum, formId, usr_id, usrnam, stfcod, prmflg, cfmflg, priflg, stfcod_CST_ID,cannioutdnum);
	  		 response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		 response.setContentType("text/xml;charset=UTF-8");
	  		 // Printed in one piece, so nothing reaches the writer until the bean has returned
	  		 // successfully.
	  		 out.print(strXml);
	  	 } catch (Exception ex) {
	  	      log.writeLog("ERROR","","","CoordOutstockAction","toEdit()",ex.getMessage());
	  	      throw new ServletException("----Error:TCoordOutstockAction.toEdit():出错!---"+ ex.getMessage());
	     }
	  }

	/**
   * 取可调拨信息
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doGetCanOut(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  Vector vectorModprm = null;
	  String prmflg = "F";//导出权限
	  // The grid XML is collected in this buffer and written only after every row is built.
	  StringBuffer strXML = new StringBuffer("");
	  try {
		  PrintWriter out = response.getWriter();
		  HttpSession session = request.getSession(true);
		  HashMap hm = null;
		  ArrayList al = null;
		  // This local variable shadows the field. It is re-read from CST_ID, trimmed, and used
		  // for both the permission lookup and the option lookups.
		  String tenantID = (String)session.getAttribute("CST_ID");
		  
		  if(tenantID == null){
			  tenantID = "";
		  }
		  tenantID = tenantID.trim();
		  
		  /*****************
	  		 * 获取权限
	  		 *****************/
	  		/* 获取权限 */
	  		String usrid = (String) session.getAttribute("usr_id");
	  		if (usrid == null)
	  			usrid = "";
	  		else
	  			usrid = usrid.trim();
	  		// 此功能点权限
	  		vectorModprm = usrPrmSesEJB.getModprm(usrid, "Cbzdepot",tenantID);
	  		// Only the first element is read here, so any non-empty vector supplies prmflg. A
	  		// value of "T" later switches each row's action link to carry its document number.
	  		if (vectorModprm != null && vectorModprm.size() > 0) {
	  			prmflg = vectorModprm.get(0).toString();// 导出权限
	  			if (prmflg == null || prmflg.equals(""))
	  				prmflg = "F";
	  			else
	  				prmflg = prmflg.trim();
	  		}
	  		
	  		//初始化分页信息
			//页面默认行数
			String optValue = optSesEJB.getOptUsrSet(tenantID,usrid,"ROWPERDEFAULTPAG");
			// Utils.nullToDefault is given "20" as the fallback row count when the user has no
			// ROWPERDEFAULTPAG setting.
			optValue = Utils.nullToDefault(optValue,"20");
			//语言
			String language = optSesEJB.getOptUsrSet(tenantID,usrid,"LANGUAGEFLG");
			language = Utils.nullToDefault(language,"zh-cn");
			//页面显示行数选择
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usrid,"ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2,"5;10;20;50;100");
			// The semicolon-separated choice list is split into tokens so the default row count
			// can be checked against it.
			StringTokenizer stToken2= new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			 while (stToken2.hasMoreTokens()) {
		          al1.add(stToken2.nextToken());
		    }
			 // Pflag records whether the default row count appears in the choice list. With
			 // default "20" and list "5;10;20;50;100", Pflag becomes 1 and 20 is kept. Tokens are
			 // trimmed for the comparison, but optValue itself is not.
			 int Pflag = 0;
			 for( int k=0;k < al1.size();k++){
			 	if((al1.get(k).toString().trim()).equals(optValue)){
			 		Pflag =1;
			 		break;
			 	}
			 }
			 // If the default is missing from the list, the first choice is used: default "25"
			 // with list "5;10;20;50;100" becomes "5". A fresh tokenizer is needed because the
			 // first one is already exhausted. A list made only of separators has no first token,
			 // so nextToken throws and the catch handles it.
			 if(Pflag ==0){
			 	stToken2=new StringTokenizer(optValue2, ";");
			 	optValue = stToken2.nextToken();
			 }
			 
		  // Fetches the outbound documents waiting for inbound entry for this user; the second
		  // argument is always empty here. The handler reads the rows from key "Record" and the
		  // total from key "allCount".
		  hm = coordinstock.getAllCanOrdhInCanIn(usrid, "");
		  if(hm != null){
			  al = (ArrayList)hm.get("Record");
	  	  }
		  
		  // 总记录数
			int cnt = 0;
			if (hm != null) {
				// allCount must be a numeric string. A null or non-numeric value makes parseInt
				// throw NumberFormatException, which ends in the catch. cnt stays 0 only when the
				// whole map is null.
				cnt = Integer.parseInt((String) hm.get("allCount"));
			}
		  
		  // The document has four parts: a page block with the title, a setting block with page
		  // size, total and page-size choices, an empty form block, and one grid with a header
		  // followed by one row per record.
		  strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		  strXML.append("<root>");
		  //页面名称、分页信息
		  strXML.append("<metadata category=\"page\">");
		  // Any language other than "en-us" gets the Chinese labels, including the "zh-cn"
		  // fallback and any unrecognised value.
		  if("en-us".equals(language)){
			  strXML.append("<item name=\"title\">" + "To be put into the storage of a single" + "</item>");
		  }else{
			  strXML.append("<item name=\"title\">" + "待入库的调拨出库单" + "</item>");
		  }
		  strXML.append("</metadata>");
		  strXML.append("<setting>");
		  // This reports the resolved default row count. Unlike doGetAll, no pageCount request
		  // parameter is read here.
		  strXML.append("<item name=\"pageCount\">"+optValue+"</item>");
		  strXML.append("<item name=\"allCount\">"+cnt+"</item>");
		  strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
		  strXML.append("</setting>");
		  //form表单
		  strXML.append("<metadata category=\"form\">");
		  strXML.append("</metadata>");
		  strXML.append("<metadata category=\"grid\">");
		  strXML.append("<rows name=\"grid1\">");
		  strXML.append("<head>");
		  if("en-us".equals(language)){
			  strXML.append("<column id=\"c_instocknum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "No. Deliveries"+"</column>");
			  strXML.append("<column id=\"c_bdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Systemsingle date"+"</column>");
			  strXML.append("<column id=\"c_edate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Single system"+"</column>");
			  strXML.append("<column id=\"c_doout\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Call out warehouse"+"</column>");
			  strXML.append("<column id=\"c_out\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Date of delivery"+"</column>");
			  strXML.append("<column id=\"c_in\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "In the warehouse"+"</column>");
			  strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Status"+"</column>");
			  strXML.append("<column id=\"c_rework\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "Remarks"+"</column>");
			  strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"150\">"+ "Operation"+"</column>");
		  }else{
			  strXML.append("<column id=\"c_instocknum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "出库单号"+"</column>");
			  strXML.append("<column id=\"c_bdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "制单日期"+"</column>");
			  strXML.append("<column id=\"c_edate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "制单人"+"</column>");
			  strXML.append("<column id=\"c_doout\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "调出仓库"+"</column>");
			  strXML.append("<column id=\"c_out\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "出库日期"+"</column>");
			  strXML.append("<column id=\"c_in\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "调入仓库"+"</column>");
			  strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "状态"+"</column>");
			  strXML.append("<column id=\"c_rework\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">"+ "备注"+"</column>");
			  strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"150\">"+ "操作"+"</column>");
		  }
		  strXML.append("<settings><colwidth>px</colwidth></settings>");
		  strXML.append("</head>");
		  // Each record is a list read by position. Cells are written in the order 0, 1, 3, 10, 5,
		  // 7, 4, 8 to line up with the header columns above, so changing one side means changing
		  // the other. Only positions 0, 10, 7 and 8 go through specialCharForXml.
		  if (al != null && al.size() > 0) {
			  for (int i=0; i<al.size(); i++) {
				  // The row id is the record's first element, trimmed but not escaped, so the grid
				  // can key rows by document number.
				  strXML.append("<row id=\"" + ((ArrayList)al.get(i)).get(0).toString().trim() +"\">");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(0).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(3).toString().trim() + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(10).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(5).toString().trim() + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(7).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(4).toString().trim() + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(8).toString().trim())) + "</cell>");
				  // When prmflg is "T", the link calls openSeleproduct with the document number
				  // and 1; otherwise every row gets openSeleproduct(0,0). The anchor markup is
				  // escaped so it travels as cell text inside the XML.
				  if(prmflg.equals("T")){//权限判断
					  if("en-us".equals(language)){
						  strXML.append("<cell>" + Utils.specialCharForXml(("<a href=\"#\" class=\"newQuote\" onClick=\"openSeleproduct('"+((ArrayList)al.get(i)).get(0).toString().trim()+"',1)\" >"+ "Generate transfer storage"+"</a>")) + "</cell>");
					  }else{
						  strXML.append("<cell>" + Utils.specialCharForXml(("<a href=\"#\" class=\"newQuote\" onClick=\"openSeleproduct('"+((ArrayList)al.get(i)).get(0).toString().trim()+"',1)\" >"+ "生成调拨入库单"+"</a>")) + "</cell>");
					  }
				  }else{
					  if("en-us".equals(language)){
						  strXML.append("<cell>" + Utils.specialCharForXml("<a href=\"#\" class=\"newQuote\" onClick=\"openSeleproduct(0,0)\" >"+ "Generate transfer storage"+"</a>") + "</cell>");
					  }else{
						  strXML.append("<cell>" + Utils.specialCharForXml("<a href=\"#\" class=\"newQuote\" onClick=\"openSeleproduct(0,0)\" >"+ "生成调拨入库单"+"</a>") + "</cell>");
					  }
				  }
				  strXML.append("</row>");
			  }
		  }
		  strXML.append("</rows>");
		  strXML.append("</metadata>");
		  strXML.append("</root>");
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  // Written only after the document is complete, so a failure while building rows sends no
		  // partial grid from this handler.
		  out.print(strXML);
	  } catch (Exception ex) {
	      log.writeLog("ERROR","","","CoordInstockAction","doGetCanOut()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doGetCanOut():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 按调拨出库单号获取明细
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doCheckExec(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  Vector vct = null;
	  coordInstockdBean coordinstockd = null;
	  try{
		  PrintWriter out = response.getWriter();
		  String cannioutdnum = request.getParameter("cannioutdnum");
		  if(cannioutdnum == null){
			  cannioutdnum = "";
		  }else{
			  cannioutdnum = cannioutdnum.trim();
		  }
		  // An empty outbound number skips the lookup. vct stays null and only an empty rows
		  // element is written.
		  if(!cannioutdnum.equals("")){
			   vct = coordinstock.getCoordInstockdByCanOutnum(cannioutdnum);
		  }
		  
		  // Output is written line by line, so an exception partway through the loop leaves a
		  // partial document already in the writer.
		  out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		  out.println("<rows>");
		  if(vct != null && vct.size() > 0){
			  String goonum = "";
			  String goonam = "";
			  String standard = "";
			  String unit = "";
			  String qty = "";
			  String disqty = "";
			  String price = "";
			  String amt = "";
			  String remark = "";
			  // Row ids are loop positions. A null bean is skipped but still uses up its index, so
			  // ids can have gaps such as 0, 2.
			  for(int i = 0; i < vct.size(); i++){
				  coordinstockd = (coordInstockdBean)vct.get(i);
				  if(coordinstockd != null){
					  goonum = coordinstockd.getGoonum();
					  goonam = coordinstockd.getGoonam();
					  standard = coordinstockd.getStandard();
					  unit = coordinstockd.getUnit();
					  qty = coordinstockd.getQty();
					  disqty = coordinstockd.getDisqty();
					  price = coordinstockd.getPrice();
					  amt = coordinstockd.getAmt();
					  remark = coordinstockd.getRemark();
					  
					  // Text fields are defaulted only when null, and trimmed otherwise.
					  if(goonum == null){
						  goonum = "";
					  }else{
						  goonum = goonum.trim();
					  }
					  
					  if(goonam == null){
						  goonam = "";
					  }else{
						  goonam = goonam.trim();
					  }
					  
					  if(standard == null){
						  standard = "";
					  }else{
						  standard = standard.trim();
					  }
					  
					  if(unit == null){
						  unit = "";
					  }else{
						  unit = unit.trim();
					  }
					  
					  // Numeric fields are defaulted when null or empty, not when blank: null
					  // becomes "0", but " " is trimmed to an empty string and written as an empty
					  // cell.
					  if(qty == null || qty.equals("")){
						  qty = "0";
					  }else{
						  qty = qty.trim();
					  }
					  
					  if(disqty == null || disqty.equals("")){
						  disqty = "0";
					  }else{
						  disqty = disqty.trim();
					  }
					  
					  // Price and amount default to "0.00" rather than "0", matching the
					  // two-decimal form the grid shows for money.
					  if(price == null || price.equals("")){
						  price = "0.00";
					  }else{
						  price = price.trim();
					  }
					  
					  if(amt == null || amt.equals("")){
						  amt = "0.00";
					  }else{
						  amt = amt.trim();
					  }
					  
					  if(remark == null){
						  remark = "";
					  }else{
						  remark = remark.trim();
					  }
					  
					  // Cells follow the order goods number, name, standard, unit, qty, disqty,
					  // price, amount, remark. The four numeric cells are written unescaped; the
					  // text cells go through specialCharForXml.
					  out.println("<row id=\"" + i + "\">");
					  out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
					  out.println("<cell>" + qty + "</cell>");
					  out.println("<cell>" + disqty + "</cell>");
					  out.println("<cell>" + price + "</cell>");
					  out.println("<cell>" + amt + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
					  out.println("</row>");
				  }
			  }
		  }
		  out.println("</rows>");
	  }catch(Exception ex){
	      log.writeLog("ERROR","","","CoordInstockAction","doCheckExec()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doCheckExec():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 检查调拨出库单号是否已录入
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doChkNum(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  // The four strings start empty, so if the bean returns no map the script branch below still
	  // runs, with empty warehouse and date arguments.
	  boolean isExistflg = false;
	  String strwahnum = "";
	  String stroutwahnum = "";
	  String strrecdat = "";
	  String backstatus = "";
	  try{
		  PrintWriter out = response.getWriter();
		  String cannioutdnum = request.getParameter("cannioutdnum");
		  if(cannioutdnum == null){
			  cannioutdnum = "";
		  }else{
			  cannioutdnum = cannioutdnum.trim();
		  }
		  
		  // An empty number skips the existence check entirely. isExistflg stays false and the
		  // response is "0".
		  if(!cannioutdnum.equals("")){
			  isExistflg = coordoutstock.chkCanOutnumExistOrNot(cannioutdnum);
		  }
		  
		  if(!isExistflg){
			  // The client gets one of three replies: "0" for an unknown or empty number, a bare
			  // status number, or a script string.
			  out.print("0");
		  }else{
			  // Only reached when the outbound number exists. The map keys read below are the ones
			  // the bean fills for that number.
			  HashMap hm = coordinstock.getCoordInfoByCanOutnum(cannioutdnum);
			  if(hm != null){
				  strwahnum = (String)hm.get("strwahnum");//仓库
				  stroutwahnum = (String)hm.get("stroutwahnum");//调拨仓库
				  strrecdat = (String)hm.get("strrecdat");//制单日期
				  backstatus = (String)hm.get("backstatus");//状态
			  }
			  
			  if(backstatus == null){
				  backstatus = "";
			  }
			  
			  // A non-empty status is sent as an integer, so "02" is printed as 2. A non-numeric
			  // status makes parseInt throw, and the client gets an error instead of a reply.
			  if(!backstatus.equals("")){
				  out.print(Integer.parseInt(backstatus));
			  }else{
				  // With no status, the reply is script text: selCoordInfo with the two warehouses
				  // and the record date, then doExecDetail with the outbound number. Each argument
				  // goes through Utils.ProcQuotForPage before it is placed inside single quotes.
				  out.print("selCoordInfo('" + Utils.ProcQuotForPage(strwahnum) + "','" + Utils.ProcQuotForPage(stroutwahnum) + "','" + Utils.ProcQuotForPage(strrecdat) + "')" + ";" + "doExecDetail('" + Utils.ProcQuotForPage(cannioutdnum) + "')");
			  }	  
		  }
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doChkNum()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doChkNum():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 更新入库状态
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doUpdStatus(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  boolean updflg = false;
	  try{
		  PrintWriter out = response.getWriter();
		  /**
		   * 变量定义
		   */
		  String status = request.getParameter("status");
		  if(status == null){
			  status = "";
		  }else{
			  status = status.trim();
		  }
		  // No check for empty values. An empty number or status goes straight to
		  // setCoordInstockStatus, and its boolean result becomes 1 or 0.
		  String canniindnum = request.getParameter("canniindnum");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  
		  updflg = coordinstock.setCoordInstockStatus(canniindnum,status);
		  
		  if(updflg){
			  out.print(1);
		  }else{
			  out.print(0);
		  }
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doUpdStatus()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doUpdStatus():出错!---"+ ex.getMessage());
	  }
  }
 
  /**
   * 新增调拨入库单
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doAdd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  HashMap hm = null;
	  coordInstockhBean coordinstockh = null;
	  Vector vct = null;
	  Vector vct2 = null;
	  boolean existflag = false;
	  boolean addflg = false;
	  try{
		  PrintWriter out = response.getWriter();
		  /**
		   * 变量定义
		   */
		  String canniindnum = request.getParameter("canniindnum");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  String status = request.getParameter("status");
		  if(status == null){
			  status = "";
		  }else{
			  status = status.trim();
		  }
		  // The existence check runs first. If the inbound number is already recorded, nothing is
		  // built or saved, addflg stays false, and the response is 0.
		  existflag = coordinstock.chkCanInnumExistOrNot(canniindnum);
		  
		  if(!existflag){
			  // saveCoordInstock returns a map unless it throws, but the header bean and detail
			  // vector inside are null when the inbound number is empty.
			  hm = saveCoordInstock(servlet,request,response);
			  if(hm != null){
				  coordinstockh = (coordInstockhBean)hm.get("coordinstockh");
				  vct = (Vector)hm.get("coordinstockd");
			  }
			  // Only status "2" builds the second detail vector here. doGetPrtDetail re-parses the
			  // same data parameter and keeps fewer fields per line.
			  if(status.equals("2")){
				  vct2 = doGetPrtDetail(servlet,request,response);
			  }
			  // The header, the full detail vector and the second vector go to the bean in one
			  // call. The second vector is null unless status is "2". The boolean result becomes 1
			  // or 0.
			  addflg = coordinstock.addOneCoordInstock(canniindnum,status,coordinstockh,vct,vct2);
		  }
		  
		  if(addflg){
			  out.print(1);
		  }else{
			  out.print(0);
		  }
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doAdd()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doAdd():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 查询调拨入库单
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doGetAll(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  StringBuffer strXML = new StringBuffer("");
	  try {
	      PrintWriter out = response.getWriter();
	      HttpSession session = request.getSession(true);
	      HashMap hm = null;
	      ArrayList al = null;
		  String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
		  String bdate = request.getParameter("bdate");
		  if(bdate == null){
		 	 bdate = "";
	  	  }else{
	   		 bdate = bdate.trim();
	  	  }
	      String edate = request.getParameter("edate");
	      if(edate == null){
	     	 edate= "";
	      }else{
	   	  	 edate = edate.trim();
	      }
	      String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "0";
			} else {
				pagecount = pagecount.trim();
			}
			// pageCount defaults to "0", meaning "use the user's default", and pageIndex defaults
			// to "1". A non-numeric value makes parseInt throw NumberFormatException, which ends
			// in the catch.
			int pageCount = Integer.parseInt(pagecount);
			// 获得pageIndex
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals("")) {
				pageindex = "1";
			} else {
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);
			//状态码
			String status = request.getParameter("status");
			if(status == null){
				status = "";
			}else{
				status = status.trim();
			}
			// Same attribute as usr_id above. This copy is the one passed to getAllCoordInstockh,
			// while usr_id is used for the option lookups.
			String usrid = (String) session.getAttribute("usr_id");
	  		if (usrid == null)
	  			usrid = "";
	  		else
	  			usrid = usrid.trim();
	  		String wahnum = request.getParameter("wahnum");
	  		if(wahnum == null){
	  			wahnum = "";
	  		}else{
	  			wahnum = wahnum.trim();
	  		}
	  		String outwahnum = request.getParameter("outwahnum");
	  		if(outwahnum == null){
	  			outwahnum = "";
	  		}else{
	  			outwahnum = outwahnum.trim();
	  		}
	  		String canniindnum = request.getParameter("canniindnum");
	  		if(canniindnum == null){
	  			canniindnum = "";
	  		}else{
	  			canniindnum = canniindnum.trim();
	  		}
	  		String cannioutdnum = request.getParameter("cannioutdnum");
	  		if(cannioutdnum == null){
	  			cannioutdnum = "";
	  		}else{
	  			cannioutdnum = cannioutdnum.trim();
	  		}
	  		String helpmark = request.getParameter("helpmark");
	  		if(helpmark == null){
	  			helpmark = "";
	  		}else{
	  			helpmark = helpmark.trim();
	  		}
			// Always empty in this handler; it is passed as the last filter argument.
			String strwhere = "";
	  		//语言及页面默认行数
			String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			language = Utils.nullToDefault(language,"zh-cn");
			String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue,"20");
			//页面显示行数选择
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2,"5;10;20;50;100");
			StringTokenizer stToken2= new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			 while (stToken2.hasMoreTokens()) {
			 	al1.add(stToken2.nextToken());
			 }
			 //判断字符串数组是否存在页面默认值
			 int Pflag = 0;
			 for( int k=0;k < al1.size();k++){
			 	if((al1.get(k).toString().trim()).equals(optValue)){
			 		Pflag =1;
			 		break;
			 	}
			 }
			 //默认值不存在 取页面设置数组的第一个值
			 if(Pflag ==0){
			 	stToken2=new StringTokenizer(optValue2, ";");
			 	optValue = stToken2.nextToken();
			 }
			 //setPageCount
			 if(pageCount==0){
			 	pageCount = (Integer.parseInt(optValue));
			 }
	  		// All filters are passed as trimmed strings, empty when absent, together with the
	  		// resolved page size and index. The bean returns the page of rows under "Record" and
	  		// the total under "allCount".
	  		hm = coordinstock.getAllCoordInstockh(bdate,edate,pageCount,pageIndex,wahnum,outwahnum,canniindnum,cannioutdnum,status,helpmark,usrid,strwhere);
  		  	if(hm != null){
	  	    	al = (ArrayList)hm.get("Record");
	   	  	}
	  		
	   	// 总记录数
		int cnt = 0;
		if (hm != null) {
			cnt = Integer.parseInt((String) hm.get("allCount"));
		}
	    
	      strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		  strXML.append("<root>");
		  //页面名称、分页信息
		  strXML.append("<metadata category=\"page\">");
		  if("en-us".equals(language)){
			  strXML.append("<item name=\"title\">" + "Transfer and storage" + "</item>");
		  }else{
			  strXML.append("<item name=\"title\">" + "调拨入库单" + "</item>");
		  }
		  strXML.append("</metadata>");
		  strXML.append("<setting>");
		  // Reports the page size actually used for the query, so the client's pager stays in step
		  // with the rows returned.
		  strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
		  strXML.append("<item name=\"allCount\">"+cnt+"</item>");
		  strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
		  strXML.append("</setting>");
		  //form表单
		  strXML.append("<metadata category=\"form\">");
		  strXML.append("</metadata>");
		  strXML.append("<metadata category=\"grid\">");
		  strXML.append("<rows name=\"grid1\">");
		  strXML.append("<head>");
		  if("en-us".equals(language)){
			  strXML.append("<column id=\"c_instocknum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Storage invoices No."+"</column>");
			  strXML.append("<column id=\"c_bdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Prepared by date"+"</column>");
			  strXML.append("<column id=\"c_edate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Prepared by"+"</column>");
			  strXML.append("<column id=\"c_doout\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Delivery allocation numbers"+"</column>");
			  strXML.append("<column id=\"c_out\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Recall warehouse"+"</column>");
			  strXML.append("<column id=\"c_in\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Transferred to the warehouse"+"</column>");
			  strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Status"+"</column>");
			  strXML.append("<column id=\"c_rework\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Remark"+"</column>");
			  strXML.append("<column id=\"c_instocknums\" hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+ "Storage invoices No."+"</column>");
		  }else{
			  strXML.append("<column id=\"c_instocknum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "入库单号"+"</column>");
			  strXML.append("<column id=\"c_bdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "制单日期"+"</column>");
			  strXML.append("<column id=\"c_edate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "制单人"+"</column>");
			  strXML.append("<column id=\"c_doout\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "调拨出库单号"+"</column>");
			  strXML.append("<column id=\"c_out\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "调出仓库"+"</column>");
			  strXML.append("<column id=\"c_in\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "调入仓库"+"</column>");
			  strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "状态"+"</column>");
			  strXML.append("<column id=\"c_rework\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+ "备注"+"</column>");
			  strXML.append("<column id=\"c_instocknums\" hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+ "入库单号"+"</column>");
		  }
		  strXML.append("<settings><colwidth>px</colwidth></settings>");
		  strXML.append("</head>");
		  // Cells come from record positions 0, 1, 3, 5, 7, 10, 4, 8, then 0 again for the hidden
		  // c_instocknums column, which holds the plain number. The first cell wraps the number in
		  // an openedit link, escaped so the markup survives as cell text.
		  if (al != null && al.size() > 0) {
			  for (int i=0; i<al.size(); i++) {
				  // Unlike doGetCanOut, row ids here are list positions, not document numbers. The
				  // hidden last column is what carries the number.
				  strXML.append("<row id=\"" + i +"\">");
				  strXML.append("<cell>" + Utils.specialCharForXml(("<a href=\"#\" onClick='openedit(\"" + ((ArrayList)al.get(i)).get(0).toString().trim() + "\")'>" + ((ArrayList)al.get(i)).get(0).toString().trim() + "</a>")) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(3).toString().trim() + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(5).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(7).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(10).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(4).toString().trim() + "</cell>");
				  strXML.append("<cell>" + Utils.specialCharForXml((((ArrayList)al.get(i)).get(8).toString().trim())) + "</cell>");
				  strXML.append("<cell>" + ((ArrayList)al.get(i)).get(0).toString().trim() + "</cell>");
				  strXML.append("</row>");
			  }
		  }
		  strXML.append("</rows>");
		  strXML.append("</metadata>");
		  strXML.append("</root>");
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.println(strXML);
	  } catch (Exception ex) {
	      log.writeLog("ERROR","","","CoordInstockAction","doGetAll()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doGetAll():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 修改调拨入库单
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doUpdate(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  HashMap hm = null;
	  coordInstockhBean coordinstockh = null;
	  Vector vct = null;
	  Vector vct2 = null;
	  boolean updflg = false;
	  try{
		  PrintWriter out = response.getWriter();
		  /**
		   * 变量定义
		   */
		  String canniindnum = request.getParameter("canniindnum");
		  request.getParameter("formId");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  String status = request.getParameter("status");
		  if(status == null){
			  status = "";
		  }else{
			  status = status.trim();
		  }
		  
		  // Unlike doAdd, no existence check comes before the update. The header and details are
		  // rebuilt from the request every time.
		  hm = saveCoordInstock(servlet,request,response);
		  if(hm != null){
			  coordinstockh = (coordInstockhBean)hm.get("coordinstockh");
			  vct = (Vector)hm.get("coordinstockd");
		  }
		  
		  // Status "2" or "0" builds the second detail vector; any other status passes null to the
		  // bean.
		  if(status.equals("2") || status.equals("0")){
			  vct2 = doGetPrtDetail(servlet,request,response);
		  }
		  // Header, full details and optional second vector go to the bean together. Its boolean
		  // result becomes 1 or 0.
		  updflg = coordinstock.updOneCoordInstock(canniindnum,status, coordinstockh, vct,vct2);
		  
		  if(updflg){
			  out.print(1);
		  }else{
			  out.print(0);
		  }
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doUpdate()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doUpdate():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 打开调拨入库单（单号）
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doGetOneHeader(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  coordInstockhBean coordinstockh = null;
	  Vector vectorModprm = null;
	  String prmflg = "F";//导出权限
	  String cfmflg = "F";//确认权限
	  String priflg = "F";//打印权限
	  try{
		  HttpSession session = request.getSession(true);
		  String canniindnum = request.getParameter("canniindnum");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  /*****************
    		 * 获取权限
    		 *****************/
    		/* 获取权限 */
    		String usrid = (String) session.getAttribute("usr_id");
    		if (usrid == null)
    			usrid = "";
    		else
    			usrid = usrid.trim();
    		// 此功能点权限
    		vectorModprm = usrPrmSesEJB.getModprm(usrid, "Cbzdepot",this.tenantID);
    		// Uses the same index layout as doEditUpd, reading elements 4, 7 and 8, so the vector
    		// needs at least nine entries before any flag changes from "F".
    		if (vectorModprm != null && vectorModprm.size() > 8) {
    			prmflg = vectorModprm.get(4).toString();// 导出权限
    			if (prmflg == null || prmflg.equals(""))
    				prmflg = "F";
    			else
    				prmflg = prmflg.trim();
    			cfmflg = vectorModprm.get(7).toString();// 确认权限
    			if (cfmflg == null || cfmflg.equals(""))
    				cfmflg = "F";
    			else
    				cfmflg = cfmflg.trim();
    			priflg = vectorModprm.get(8).toString();// 打印权限
    			if (priflg == null || priflg.equals(""))
    				priflg = "F";
    			else
    				priflg = priflg.trim();
    		}
		  // An empty number leaves coordinstockh null. The JSP still receives the permission flags
		  // and the empty number.
		  if(!canniindnum.equals("")){
			  coordinstockh = coordinstock.getOneCoordInstockh(canniindnum);
		  }
		  
		  // These request attributes are the page's only inputs. They must be set before the
		  // forward, which hands rendering to the JSP.
		  request.setAttribute("prmflg", prmflg);
  		  request.setAttribute("cfmflg", cfmflg);
  		  request.setAttribute("priflg", priflg);
		  request.setAttribute("coordinstockh", coordinstockh);
		  request.setAttribute("canniindnum", canniindnum);
		  // This handler writes nothing itself, so the response is still uncommitted when the
		  // forward runs.
		  request.getRequestDispatcher("/ep/cannibalizeindepot.jsp").forward(request, response);
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doGetOneHeader()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doGetOneHeader():出错!---"+ ex.getMessage());
	  }
  }
  
  // 状态为0或2时，从请求的json数据中解析明细
  private Vector doGetPrtDetail(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	// Stays null unless status is "0" or "2" and a non-empty data parameter is present. Callers
	// pass that null straight to the bean.
	Vector vct = null;	
	coordInstockdBean coordinstockd = null;
	try {
		String status = request.getParameter("status");
		if(status == null){
			status = "";
		}else{
			status = status.trim();
		}
		// The status is checked again here, so the method returns null for any other status no
		// matter who calls it. doAdd calls it only for "2"; doUpdate calls it for "0" or "2".
		if(status.equals("0") || status.equals("2")){
			String data = request.getParameter("data");
			// 解析json格式数据
			// 数组形式的json数据
			if (data != null && !data.equals("")) {
				vct = new Vector();
				// data must be a JSON array of objects. Each object needs goonum, qty, disqty,
				// remark and price keys, because getString throws JSONException on a missing key,
				// and that surfaces as a ServletException.
				JSONArray jsonArr = new JSONArray(data);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsondata = jsonArr.getJSONObject(i);
					coordinstockd = new coordInstockdBean();
					coordinstockd.setGoonum(jsondata.getString("goonum"));
					coordinstockd.setQty(jsondata.getString("qty"));
					// setStcokinqty receives the same qty string that setQty got, with "0" as the
					// nullToDefault fallback. setStcokindisqty is treated the same way with
					// disqty.
					coordinstockd.setStcokinqty(Utils.nullToDefault((String) jsondata.getString("qty"), "0"));
					coordinstockd.setDisqty(jsondata.getString("disqty"));
					coordinstockd.setStcokindisqty(Utils.nullToDefault(jsondata.getString("disqty"), "0"));
					coordinstockd.setRemark(jsondata.getString("remark"));
					coordinstockd.setPrice(jsondata.getString("price"));
					vct.add(coordinstockd);	
				}
			}
		}
					
	} catch (Exception ex) {
		log.writeLog("ERROR", "", "", "CoordInstockAction", "doGetPrtDetail()", ex
				.getMessage());
		throw new ServletException(
				"----Error:CoordInstockAction.doGetPrtDetail():出错!---" + ex.getMessage());
	}
	return vct;
  }
  
  /**
   * 打开调拨入库单（明细）
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doGetOneDetail(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  try{
		  PrintWriter out = response.getWriter();
		  coordInstockdBean coordinstockd = null;
		  Vector vct = null;
		  
		  String canniindnum = request.getParameter("canniindnum");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  // An empty number skips the lookup, so only an empty rows element is written.
		  if(!canniindnum.equals("")){
			   // The lookup passes "upd" and null along with the inbound number. The rows then get
			   // the same layout and defaults as doCheckExec.
			   vct = coordinstock.getCoordInstockdByCanInnum(canniindnum,"upd",null);
		  }
		  
		  out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		  out.println("<rows>");
		  // Only null is checked. An empty vector simply produces no rows, the same as a null one.
		  if(vct != null){
			  String goonum = "";
			  String goonam = "";
			  String standard = "";
			  String unit = "";
			  String qty = "";
			  String disqty = "";
			  String price = "";
			  String amt = "";
			  String remark = "";
			  // Row ids are loop positions. A null bean skips its row, but its index still
			  // advances.
			  for(int i = 0; i < vct.size(); i++){
				  coordinstockd = (coordInstockdBean)vct.get(i);
				  if(coordinstockd != null){
					  goonum = coordinstockd.getGoonum();
					  goonam = coordinstockd.getGoonam();
					  standard = coordinstockd.getStandard();
					  unit = coordinstockd.getUnit();
					  qty = coordinstockd.getQty();
					  disqty = coordinstockd.getDisqty();
					  price = coordinstockd.getPrice();
					  amt = coordinstockd.getAmt();
					  remark = coordinstockd.getRemark();
					  
					  if(goonum == null){
						  goonum = "";
					  }else{
						  goonum = goonum.trim();
					  }
					  
					  if(goonam == null){
						  goonam = "";
					  }else{
						  goonam = goonam.trim();
					  }
					  
					  if(standard == null){
						  standard = "";
					  }else{
						  standard = standard.trim();
					  }
					  
					  if(unit == null){
						  unit = "";
					  }else{
						  unit = unit.trim();
					  }
					  
					  if(qty == null || qty.equals("")){
						  qty = "0";
					  }else{
						  qty = qty.trim();
					  }
					  
					  if(disqty == null || disqty.equals("")){
						  disqty = "0";
					  }else{
						  disqty = disqty.trim();
					  }
					  
					  if(price == null || price.equals("")){
						  price = "0.00";
					  }else{
						  price = price.trim();
					  }
					  
					  if(amt == null || amt.equals("")){
						  amt = "0.00";
					  }else{
						  amt = amt.trim();
					  }
					  
					  if(remark == null){
						  remark = "";
					  }else{
						  remark = remark.trim();
					  }
					  
					  out.println("<row id=\"" + i + "\">");
					  out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
					  out.println("<cell>" + qty + "</cell>");
					  out.println("<cell>" + disqty + "</cell>");
					  out.println("<cell>" + price + "</cell>");
					  out.println("<cell>" + amt + "</cell>");
					  out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
					  out.println("</row>");
				  }
			  }
		  }
		  out.println("</rows>");
	  }catch(Exception ex){
		  log.writeLog("ERROR","","","CoordInstockAction","doGetOneDetail()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.doGetOneDetail():出错!---"+ ex.getMessage());
	  }
  }
  
  /**
   * 从请求组装调拨入库单头和明细
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private HashMap saveCoordInstock(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  HashMap hm = null;
	  Vector vct = null;
	  coordInstockdBean coordinstockd = null;
	  coordInstockhBean coordinstockh = null;
	  
	  try{
		  // The map is created first, so the method returns a map with both keys present even when
		  // the inbound number is empty; in that case both values are null.
		  hm = new HashMap();
		  
		  String canniindnum = request.getParameter("canniindnum");
		  if(canniindnum == null){
			  canniindnum = "";
		  }else{
			  canniindnum = canniindnum.trim();
		  }
		  
		  // Without an inbound number, no header bean is built and the data parameter is never
		  // parsed.
		  if(!canniindnum.equals("")){
			  coordinstockh = new coordInstockhBean();
			  coordinstockh.setCanniindnum(canniindnum);
			  
			  // Header fields default to empty when absent but, unlike the inbound number, are
			  // stored untrimmed.
			  String operatdate = request.getParameter("operatdate");
			  if(operatdate == null){
				  operatdate = "";
			  }
			  coordinstockh.setOperatdate(operatdate);
			  
			  String operator = request.getParameter("operator");
			  if(operator == null){
				  operator = "";
			  }
			  coordinstockh.setOperator(operator);
			  
			  String recdat = request.getParameter("recdat");
			  if(recdat == null){
				  recdat = "";
			  }
			  coordinstockh.setRecdat(recdat);
			  
			  String cannioutdnum = request.getParameter("cannioutdnum");
			  if(cannioutdnum == null){
				  cannioutdnum = "";
			  }
			  coordinstockh.setCannioutdnum(cannioutdnum);
			  
			  String cannibalize = request.getParameter("cannibalize");
			  if(cannibalize == null){
				  cannibalize = "";
			  }
			  coordinstockh.setCannibalize(cannibalize);
			  
			  
			  String wahnum = request.getParameter("wahnum");
			  if(wahnum == null){
				  wahnum = "";
			  }
			  coordinstockh.setWahnum(wahnum);
			  
			  String wahman = request.getParameter("wahman");
			  if(wahman == null){
				  wahman = "";
			  }
			  coordinstockh.setWahman(wahman);
			  
			  String outwahnum = request.getParameter("outwahnum");
			  if(outwahnum == null){
				  outwahnum = "";
			  }
			  coordinstockh.setOutwahnum(outwahnum);
			  
		      String status = request.getParameter("status");
			  if(status == null){
				  status = "";
			  }
			  coordinstockh.setStatus(status);
			  
			  String remark = request.getParameter("remark");
			  if(remark == null){
				  remark = "";
			  }
			  coordinstockh.setRemark(remark);
			  
			  // Each element of the JSON array in data becomes one detail bean. Every object needs
			  // goonum, goonam, standard, unit, qty, disqty, price, amt and remark keys, or
			  // getString throws. For example, [{"goonum":"A1","qty":"3",...}] yields one bean
			  // with qty and Stcokinqty both "3".
			  String data = request.getParameter("data");
			   // 解析json格式数据
				// 数组形式的json数据
				if (data != null && !data.equals("")) {
					// A missing or empty data parameter leaves vct null, and the map carries null
					// under "coordinstockd".
					vct = new Vector();
					JSONArray jsonArr = new JSONArray(data);
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsondata = jsonArr.getJSONObject(i);
						coordinstockd = new coordInstockdBean();
						coordinstockd.setGoonum(jsondata.getString("goonum"));
						coordinstockd.setGoonam(jsondata.getString("goonam"));
						coordinstockd.setStandard(jsondata.getString("standard"));
						coordinstockd.setUnit(jsondata.getString("unit"));
						coordinstockd.setQty(jsondata.getString("qty"));
						coordinstockd.setStcokinqty(Utils.nullToDefault(
								(String) jsondata.getString("qty"), "0"));
						coordinstockd.setDisqty(jsondata.getString("disqty"));
						coordinstockd.setStcokindisqty(Utils.nullToDefault(
								jsondata.getString("disqty"), "0"));
						coordinstockd.setPrice(jsondata.getString("price"));
						coordinstockd.setAmt(jsondata.getString("amt"));
						coordinstockd.setRemark(jsondata.getString("remark"));
						vct.add(coordinstockd);	
					}
				}
		  }
		  
		  // The keys "coordinstockh" and "coordinstockd" are the ones doAdd, doUpdate and
		  // doRecover read back.
		  hm.put("coordinstockh",coordinstockh);
		  hm.put("coordinstockd",vct);
	  }catch(Exception ex){
	      log.writeLog("ERROR","","","CoordInstockAction","saveCoordInstock()",ex.getMessage());
	      throw new ServletException("----Error:CoordInstockAction.saveCoordInstock():出错!---"+ ex.getMessage());	    
	  }
	  return hm;
  }
  
  
  /**
  * 入库单查询
  * @param
  * HttpServletRequest request,HttpServletRequest request
  * @return
  * @throws ServletException
  */
  private void doSearch(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
  	// The starting empty map and list are replaced by the bean's result. If the map has no
  	// "Record" entry, vct becomes null and only an empty rows element is written.
  	HashMap hm = new HashMap();
  	ArrayList vct = new ArrayList();
  	try{
  	    PrintWriter out = response.getWriter();
  		// 当前登陆用户
  		HttpSession session = request.getSession(true);
  		String usrid = (String) session.getAttribute("usr_id");
  		if (usrid == null)
  			usrid = "";
  		else
  			usrid = usrid.trim();
  		
  		/*************
  		 * 参数
  		 *************/
  		String canniindnum = request.getParameter("canniindnum");
  		if(canniindnum == null){
  			canniindnum ="";
  		}else{
  			canniindnum = canniindnum.trim();
  		}
  		//URL解码
  		canniindnum = URLDecoder.decode(canniindnum, "UTF-8");
  		
  		String bdate = request.getParameter("bdate");
  		if(bdate == null){
  			bdate ="";
  		}else{
  			bdate = bdate.trim();
  		}
  		String edate = request.getParameter("edate");
  		if(edate == null){
  			edate ="";
  		}else{
  			edate = edate.trim();
  		}
  		
  		String operator = request.getParameter("operator");
  		if(operator == null){
  			operator ="";
  		}else{
  			operator = operator.trim();
  		}
  		
  		// The receiving warehouse arrives here as inwahnum, whereas doGetAll and saveCoordInstock
  		// read it as wahnum.
  		String inwahnum = request.getParameter("inwahnum");
  		if(inwahnum == null){
  			inwahnum ="";
  		}else{
  			inwahnum = inwahnum.trim();
  		}
  		
  		String outwahnum = request.getParameter("outwahnum");
  		if(outwahnum == null){
  			outwahnum ="";
  		}else{
  			outwahnum = outwahnum.trim();
  		}

  		String goods = request.getParameter("goods");
  		if(goods == null){
  			goods ="";
  		}else{
  			goods = goods.trim();
  		}
  		//URL解码
  		goods = URLDecoder.decode(goods, "UTF-8");
  		String cannibalize = request.getParameter("cannibalize");
  		if(cannibalize == null){
  			cannibalize ="";
  		}else{
  			cannibalize = cannibalize.trim();
  		}
  		
  		String cannioutdnum = request.getParameter("cannioutdnum");
  		if(cannioutdnum == null){
  			cannioutdnum ="";
  		}else{
  			cannioutdnum = cannioutdnum.trim();
  		}
  		//URL解码
  		cannioutdnum = URLDecoder.decode(cannioutdnum, "UTF-8");
  		//单条查询
  		hm = coordinstock.searchAllCoordIn(canniindnum,bdate,edate,operator,inwahnum,outwahnum,goods,cannibalize,cannioutdnum,1000,1,usrid);
  		if(hm != null){
  			vct = (ArrayList)hm.get("Record");
  		}
  		
  		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
  		out.println("<rows>");
  		if(vct != null && vct.size() > 0){
  			// Each row has seventeen cells from record positions 0, 18, 4, 5, 8, 9, 1, 3, 10, 11,
  			// 12, 13, 14, 19, 17, 16, 15. A record therefore needs at least twenty elements, or
  			// get throws IndexOutOfBoundsException. Only positions 11 to 16 and 19 are escaped.
  			for(int i=0;i<vct.size();i++){
  				out.println("<row id=\"" + i + "\">");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(0).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(18).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(4).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(5).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(8).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(9).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(1).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(3).toString().trim() + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(10).toString().trim() + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim()) + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim()) + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim()) + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim()) + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(19).toString().trim()) + "</cell>");
  				out.println("<cell>" + ((ArrayList)vct.get(i)).get(17).toString().trim() + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim()) + "</cell>");
  				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim()) + "</cell>");
  				out.println("</row>");
  			}
  		}
  		out.println("</rows>");
  	}catch (Exception ex) {
  		log.writeLog("ERROR","","","CoordInstockAction","doSearch()",ex.getMessage());
  		throw new ServletException("----Error:CoordInstockAction.doSearch():出错!---" + ex.getMessage());
  	}
   }
  
  /**
   * 恢复入库单
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doRecover(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
  HashMap hm = null;
  coordInstockhBean coordinstockh = null;
  Vector vct = null;
  try {
	  PrintWriter out = response.getWriter();
  
	  request.getSession(true);
	  String canniindnum = request.getParameter("canniindnum");
	  if(canniindnum == null){
		  canniindnum = "";
	  }
	  canniindnum = canniindnum.trim();
	  boolean updflg = true;
	  //修改数据
	  hm = saveCoordInstock(servlet,request,response);
	  if(hm != null){
		  coordinstockh = (coordInstockhBean)hm.get("coordinstockh");
		   vct = (Vector)hm.get("coordinstockd");
	  }
	  //更新数据库
	  updflg = coordinstock.recoverOneManuIndepot(canniindnum,coordinstockh,vct);
	  if(updflg){
		  out.print(1);
	  }else{
		  out.print(0);
	  }
  } catch (Exception ex) {
      log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
      throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ ex.getMessage());
  }
 }
  
  /**
   * 设置打印状态
   * @param
   * HttpServletRequest request,HttpServletRequest request
   * @return
   * @throws ServletException
   */
  private void doSetprint(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
  Vector vct = null;
  try {
	  PrintWriter out = response.getWriter();
  
	  request.getSession(true);
	  String canniindnum = request.getParameter("canniindnum");
	  if(canniindnum == null){
		  canniindnum = "";
	  }
	  canniindnum = canniindnum.trim();
	  // The print flag comes from the parameter named value. It is trimmed, empty when absent, and
	  // passed to setPrint without any check.
	  String printflg = request.getParameter("value");
	  if(printflg == null){
		  printflg = "";
	  }
	  printflg = printflg.trim();
	  boolean updflg = true;
	  //打印提交
	  updflg = coordinstock.setPrint(canniindnum,printflg);
	  if(updflg){
		  out.print(1);
	  }else{
		  out.print(0);
	  }
  } catch (Exception ex) {
      log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
      throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ ex.getMessage());
  }
 }
}

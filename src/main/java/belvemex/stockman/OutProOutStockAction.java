/*
 * Serves one kind of stock-out document, keyed by drawoutindnum, by routing each request on its
 * "method" parameter to a private handler. Handlers first read session attributes (usr_id, usrnam,
 * stfcod, and CST_ID as the tenant) and request parameters, turning nulls into empty strings and
 * trimming them. They then call DrawOutstockBean, or another bean where needed, and reply with a
 * bare number, a JavaScript snippet, an XML document, or a forward to a JSP. The add and update
 * handlers read a dom4j Document from the request attribute "oDoc", which must already be set when
 * execute runs. Most handlers log a failure and rethrow it as a ServletException, while the three
 * book-stock handlers only log it.
 */
package belvemex.stockman;

import arrangebill.DrawApplyBean;
import arrangebill.DrawApplydBean;
import arrangebill.OutsideProcessBean;

import codsetf.ModifyBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import salecontract.SaleConSesBean;

import stockmanager.DrawOutstockBean;
import stockmanager.SelloutdepotBean;
import stockmanager.drawOutstockdBean;
import stockmanager.drawOutstockhBean;
import stockmanager.selloutdepotdBean;

/**
 * The bean fields are reassigned at the start of every execute call, so each handler uses the
 * instances created for the current request and must only be reached through execute.
 */
public class OutProOutStockAction extends EntWebAction{
	/**
	 * Every handler uses this logger, writing "ERROR" entries with the class and method labels
	 * given at each call site.
	 */
	Logger log = new Logger();
	
	/**
	 * Backs nearly every handler: searches, lists, single-document reads, inserts, updates, status
	 * and print flags, recover and book-stock writes.
	 */
	private DrawOutstockBean drawoutstock = null;
	private DrawApplyBean drawapply = null;
	private OutsideProcessBean process = null;
	/**
	 * Used only by doGetOneHeader, to read the user's permission vector for the "Machout" module.
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null;
	private OptSesEJBBean optSesEJB = null;
	private SelloutdepotBean seldepot = null;

	/**
	 * Creates fresh beans and then runs the handler whose name equals the trimmed method
	 * parameter. An unknown, missing or empty method matches no branch, so nothing is written and
	 * the response body stays empty.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			//初始化JavaBean
			process = new OutsideProcessBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			drawapply = new DrawApplyBean();
			optSesEJB = new OptSesEJBBean();
			seldepot = new SelloutdepotBean();
			drawoutstock = new DrawOutstockBean();
			
			// A null parameter becomes "", and surrounding blanks are removed, so " getAll " still
			// reaches doGetAll.
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}

			// These are independent if statements, not an else-if chain, so every test is
			// evaluated. Because each compares against a different literal, at most one handler
			// runs per request.
			if(method.equals("toSal")){
				toSal(servlet, request, response);
			}	
			if(method.equals("toUpd")){
				toUpd(servlet, request, response);
			}
			if (method.equals("toadd")) {
				toAdd(servlet, request, response);
			}
			if (method.equals("add")) {
				doAdd(servlet, request, response);
			}
			if (method.equals("update")) {
				doUpdate(servlet, request, response);
			}
			if (method.equals("updStatus")) {
				doUpdStatus(servlet, request, response);
			}
			if(method.equals("getAll")){
				doGetAll(servlet, request, response);
			}
			if(method.equals("getOneH")){
				doGetOneHeader(servlet, request, response);
			}
			if(method.equals("getOneD")){
				doGetOneDetail(servlet, request, response);
			}	
			if(method.equals("chkNum")){
				doChkNum(servlet, request, response);
			}
			if(method.equals("checkExec")){
				doCheckExec(servlet, request, response);
			}
			if(method.equals("getOutSidePro")){
				doGetOutProcTsk(servlet, request, response);
			}
			if(method.equals("search")){
				doSearch(servlet, request, response);
			}
			if(method.equals("recover")){
				doRecover(servlet, request, response);
			}
			// The else-if chain starts here and is evaluated after the independent tests above.
			// Its branches only fire for names the tests above don't use, so there is still only
			// one dispatch per request.
			if(method.equals("setprint")){
				doSetprint(servlet, request, response);
			} else if(method.equals("getBookStock")) {
				this.getBookStock(servlet, request, response);
			} else if(method.equals("doUpdBookStock")) {
				this.doUpdBookStock(servlet, request, response);
			} else if(method.equals("doCancelBookStock")) {
				this.doCancelBookStock(servlet, request, response);
			} else if(method.equals("deleteOutProcInstockd")){
				deleteOutProcInstockd(servlet, request, response);
			}	
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "execute()",
					ex.getMessage());
			// Handler failures arrive here already logged and wrapped in a ServletException. They
			// are logged again and wrapped a second time, so the final message carries both error
			// prefixes.
			throw new ServletException(
					"----Error:OutProOutStockAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/** 删除外协加工退料单表体记录
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void deleteOutProcInstockd(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Deletes the detail record identified by drawoutindnum. A missing parameter is passed on
		// as an empty string, not rejected.
		try {
			PrintWriter out = response.getWriter();
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}

			drawoutstock.deleteOutProcInstockd(drawoutindnum);
			// Here 0 means the delete finished without an exception. In doUpdStatus, doRecover and
			// doSetprint, 0 means the bean reported failure, so callers must read each reply code
			// per method.
			out.print(0);   //成功结束
		} catch (Exception ex) {
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProcInstockAction", "deleteOutProcInstockd()", ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.deleteOutProcInstockd():出错!---" + ex.getMessage());
		}
	}

	/**
	 *  根据条件查询退货ID并返回XML
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	@SuppressWarnings("unchecked")
	private void doSearch(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		Map hm = new HashMap();
		List l = new ArrayList();
		StringBuffer strXML = null;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			// Only drawoutindnum, splnam, goods, contractnum and dptcod get the extra URLDecoder
			// pass below; the dates, operator, plantcod and wahnum are used as received.
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}
			// This decodes a second time on top of the container's parameter decoding. A literal
			// "+" becomes a space, and a "%" not followed by two hex digits throws
			// IllegalArgumentException, which ends in a ServletException.
			drawoutindnum = URLDecoder.decode(drawoutindnum, "UTF-8");
			String bdate = request.getParameter("bdate");
			if(bdate == null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if(edate == null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			String operator = request.getParameter("operator");
			if(operator == null){
				operator = "";
			}else{
				operator = operator.trim();
			}
			String plantcod = request.getParameter("plantcod");
			if(plantcod == null){
				plantcod = "";
			}else{
				plantcod = plantcod.trim();
			}			

			String wahnum = request.getParameter("wahnum");
			if(wahnum == null){
				wahnum = "";
			}else{
				wahnum = wahnum.trim();
			}
			String splnam = request.getParameter("splnam");
			if(splnam == null){
				splnam = "";
			}else{
				splnam = splnam.trim();
			}
			splnam = URLDecoder.decode(splnam,"UTF-8");

			String goods = request.getParameter("goods");
			if(goods == null){
				goods = "";
			}else{
				goods = goods.trim();
			}
			goods = URLDecoder.decode(goods,"UTF-8");
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null){
				contractnum = "";
			}else{
				contractnum = contractnum.trim();
			}
			contractnum = URLDecoder.decode(contractnum,"UTF-8");
			String dptcod = request.getParameter("dptcod");
			if(dptcod == null){
				dptcod = "";
			}else{
				dptcod = dptcod.trim();
			}
			dptcod = URLDecoder.decode(dptcod, "UTF-8");

			// The tenant id comes from the session attribute CST_ID, never from the request, so a
			// client cannot choose it by parameter.
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// An absent pageCount becomes 0 and an absent pageIndex becomes 1. A present but
			// non-numeric value such as "abc" throws NumberFormatException.
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			// strorder and colid are passed untrimmed and may be null, unlike the other
			// parameters.
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			// The bean builds the full paged XML result; this handler only collects the filter
			// values and writes the returned buffer.
			strXML = drawoutstock.searchMachoutQurey(tenantID, usr_id, usrnam, drawoutindnum, contractnum,bdate, edate, operator, plantcod,wahnum,splnam,goods,pageCount, pageIndex,colid,strorder,dptcod);

			// The header and the content type are set to the same value, so the response is
			// declared as UTF-8 XML either way.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doSearch()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doSearch():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 *  根据当前登录人的userid返回当前用户所有的外协流程
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOutProcTsk(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Lists the process tasks visible to the session user as XML, filtered and sorted by the
		// column, search, colid and sort parameters.
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			
			// The user id is taken from the session, so the list always belongs to whoever is
			// logged in.
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){
				usrid = "";
			}else{
				usrid = usrid.trim();
			}
			
			// Utils.nullToSpace normalizes these four parameters instead of the explicit null
			// checks used elsewhere in this class.
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);
			
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String sort = request.getParameter("sort");
			sort = Utils.nullToSpace(sort);
			
			// The second argument is passed as an empty string literal for this call.
			strXML = drawoutstock.getAllProcTskh(usrid,"",colid,sort,column, search);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doGetOutProcTsk()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doGetOutProcTsk():出错!---" + ex.getMessage());
		}
	}
	
	/** 物料生产执行情况查询
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doCheckExec(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Writes an XML grid of the materials the bean returns for a drawapplynum, with code,
		// name, spec, unit, price, quantity, amount and an empty last cell. The rows are built by
		// hand here, not by the bean.
		Vector vct = null;
		DrawApplydBean drawapplyd = null;
		try{
			PrintWriter out = response.getWriter();
			String drawapplynum = request.getParameter("drawapplynum");
			if (drawapplynum==null){
				drawapplynum = "";
			}
			else{
				drawapplynum = drawapplynum.trim();
			}
			// With an empty drawapplynum the lookup is skipped and vct stays null, but a valid
			// empty rows document is still written.
			if(!(drawapplynum.equals(""))){
				// The "M" and "S" arguments are passed to the bean as they stand.
				vct = drawapply.getProPlanToMatmarByManum(drawapplynum,"M","S");
		    }
			// The XML declaration is printed before any row is processed. A later exception, such
			// as a bad number, leaves a partial document in the response before the
			// ServletException is thrown.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
            if ( vct != null && vct.size()>0){
                String goonum = "";
    			String goonam = "";
    			String standard = "";
    			String unit = "";
    			String price = "";
    			String qty = "";
    			float amt = 0;
            	for(int i=0;i<vct.size();i++){
            		drawapplyd = (DrawApplydBean) vct.get(i);
        			if (drawapplyd != null ){
	        			goonum = drawapplyd.getGoonum();
	        			goonam = drawapplyd.getGoonam();
	        			standard = drawapplyd.getStandard();
	        			unit = drawapplyd.getUnit();
	        			price = drawapplyd.getPrice();
	        			qty = drawapplyd.getNeedqty();
	        			if (goonum == null) {
							goonum = "";
						} else {
							goonum = goonum.trim();
						}
	        			if (goonam == null) {
	        				goonam = "";
	        			} else {
	        				goonam = goonam.trim();
	        			}
	        			if (standard == null) {
							standard = "";
						} else {
							standard = standard.trim();
						}
	        			if (unit == null) {
	        				unit = "";
	        			} else {
	        				unit = unit.trim();
	        			}
	        			if (price == null || price.equals("")) {
							price = "0";
						} else {
							price = price.trim();
						}
	        			if (qty == null || qty.equals("")) {
	        				qty = "0";
	        			} else {
	        				qty = qty.trim();
	        			}
	        			// The amount is computed in float from the text values: price "2.5" and
	        			// qty "4" give 10.0. A blank price or qty was turned into "0" above, so it
	        			// yields 0.0. Non-numeric text throws NumberFormatException.
	        			amt = Float.parseFloat(price)*Float.parseFloat(qty);		
	        			// The row id is the position in vct. A null entry is skipped but still
	        			// uses up its index, so ids can have gaps, such as 0, 2, 3.
	        			out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						// Price, qty and amt are written without specialCharForXml, unlike the
						// text cells above.
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+qty+"</cell>");
	        			out.println("<cell>"+amt+"</cell>");
	        			// The empty eighth cell gives every row eight cells, the same number
	        			// doGetOneDetail writes.
	        			out.println("<cell></cell>");
	        			out.println("</row>");
        			}				
                }
            }
            out.println("</rows>"); 	
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doCheckExec()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 *  校验页面输入的生产令号是否存在
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doChkNum(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Replies with 0 when the number is empty or unknown. It replies with the integer
		// backstatus when the bean supplies one. Otherwise it replies with a JavaScript snippet
		// for the page, calling selDrawAppInfo with supplier, plant, warehouse and machine type
		// and then doExecDetail with the number.
		boolean isExistflg = false;
		String strsplnam = "";
		String strplantcod = "";
		String strwahnum = "";
		String strmachtype = "";
		String backstatus = "";

		try{
			PrintWriter out = response.getWriter();
			
			String drawapplynum = request.getParameter("drawapplynum");
			if(drawapplynum == null){
				drawapplynum = "";
			}else{
				drawapplynum = drawapplynum.trim();
			}
			// The existence check only runs for a non-empty number, so an empty parameter leaves
			// isExistflg false and yields 0.
			if(!(drawapplynum.equals(""))){
				isExistflg = process.chkMachnumExistOrNot(drawapplynum);
			}
			if(!isExistflg){
				out.print(0);   
			}else{
				// If the bean returns null, every field keeps its initial empty string, and the
				// snippet branch runs with empty arguments.
				HashMap hm = drawoutstock.getOutProOutStcokInfoByMachnum(drawapplynum);
				if(hm != null){
					strsplnam = (String)hm.get("strsplnam");
					strplantcod = (String)hm.get("strplantcod");
					strwahnum = (String)hm.get("strwahnum");
					strmachtype = (String)hm.get("strmachtype");
					backstatus = (String)hm.get("backstatus");
				}
				// A missing "backstatus" entry is treated like an empty one, so the script branch
				// is taken.
				if(backstatus == null){
					backstatus = "";
				}
				if(!backstatus.equals("")){
					// Integer.parseInt means backstatus must be numeric text. For example, "3"
					// prints 3, while "x" throws and ends in a ServletException.
					out.print(Integer.parseInt(backstatus));   
				}else{					
					// Each value goes through Utils.ProcQuotForPage because it is placed inside
					// single-quoted JavaScript string literals.
					out.print("selDrawAppInfo('"+Utils.ProcQuotForPage(strsplnam)+"','"+Utils.ProcQuotForPage(strplantcod)+"','"+Utils.ProcQuotForPage(strwahnum)+"','"+Utils.ProcQuotForPage(strmachtype)+"');doExecDetail('"+Utils.ProcQuotForPage(drawapplynum)+"')"); 
				}				
			}
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doChkNum()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doChkNum():出错!---" + ex.getMessage());
		}
	}
	
	/** 更新外协退货主表状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdStatus(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Sets the header status of one document to the given status value and replies 1 if the
		// bean reports success, else 0. Empty values are passed through as "".
		boolean updflg = false;
		try{
			PrintWriter out = response.getWriter();
			
			String status = request.getParameter("status");			
			if(status == null){
				status = "";
			}else{
				status = status.trim();
			}
			
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}	
			
			// Both values are sent unchecked, so any status text the client sends reaches the
			// bean.
			updflg = drawoutstock.setDrawOutstockStatus(drawoutindnum, status);
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doUpdStatus()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doUpdStatus():出错!---" + ex.getMessage());
		}
	}

	/** 新增外协领料主表、子表数据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Inserts a new document from the form and grid metadata in oDoc. It replies -1 when the
		// number already exists and 1 after an insert.
		HashMap hm = null;
		drawOutstockhBean drawoutstockh = null;
		Vector vct = null;
		String drawoutindnum = "";
		try{
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
						
			String modNum = request.getParameter("modNum");
			if ( modNum== null || modNum.equals("") ){
				modNum = "Machout_edit";
			}
			modNum = modNum.trim();
			
			// The tenant id is read here but is not among the arguments passed to
			// addOneDrawOutstock below.
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
						
			// oDoc must be present, because a null attribute makes this line throw
			// NullPointerException.
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath ="";
			// The flag starts true, so a document with no metadata element skips the insert and
			// replies -1, the same reply as a duplicate number.
			boolean strExistManunum = true;
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc
						.selectSingleNode(xpath);
				
				drawoutstockh = new drawOutstockhBean();
				//检查待新增数据是否已经存在
				strExistManunum = drawoutstock.chkDrawOutnumExistOrNot(((Element) Eform
							.selectNodes("item[@name=\"drawoutindnum\"]").get(0))
							.getText().trim());
				// The header is filled and saved only when the bean reports the number as unused,
				// so an existing document is never overwritten here.
				if(!strExistManunum){
					drawoutindnum = ((Element) Eform.selectNodes("item[@name=\"drawoutindnum\"]").get(0)).getText().trim();
					drawoutstockh.setDrawoutindnum(drawoutindnum);	   
					drawoutstockh.setOperatdate((((Element) Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim()));
					drawoutstockh.setOperator((((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim()));
					drawoutstockh.setOperatorman((((Element) Eform.selectNodes("item[@name=\"operatorman\"]").get(0)).getText().trim()));
					drawoutstockh.setSplnum((((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim()));
					drawoutstockh.setSplnam((((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim()));
					drawoutstockh.setRecdat((((Element) Eform.selectNodes("item[@name=\"recdat\"]").get(0)).getText().trim()));
					drawoutstockh.setDrawapplynum((((Element) Eform.selectNodes("item[@name=\"drawapplynum\"]").get(0)).getText().trim()));
					drawoutstockh.setWahnum((((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim()));
					drawoutstockh.setRemark((((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim()));
					drawoutstockh.setDrawnam((((Element) Eform.selectNodes("item[@name=\"strdrawnam\"]").get(0)).getText().trim()));
					//处理EXT中的grid
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc
							.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// If grid1 has no row children, v stays null and is passed to the bean as
					// null, not as an empty vector.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							//每行对象
							lst = new ArrayList();
							// Each row becomes a list whose first entry is the row's id attribute,
							// followed by the text of its cells from index 1 onward. For example,
							// id "3" with cells [a, b, c] gives ["3", b, c], because cell 0 is not
							// copied.
							lst.add(rowElem.attributeValue("id"));
							for ( int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					// The new document is written with status "1", the same default doUpdate uses
					// when no status parameter is given. "O" is passed as it stands.
					drawoutstock.addOneDrawOutstock(drawoutindnum, "1", drawoutstockh, v,"O");		
			  }
	       }
			// The reply is decided only by the duplicate flag. A failed insert ends in an
			// exception, not in a 0 reply.
			if(strExistManunum){
				out.print(-1);
			}else{
				out.print(1);   
			}
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doAdd():出错!---" + ex.getMessage());
		}
		
	}

	/**
	 * 获取所有的外协领料主表明细信息
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns one page of the document list as XML for the session user, filtered by dates,
		// status, warehouse, document numbers and the helpmark flag.
		StringBuffer xml = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			/** 根据不同的单据类型调用不同的查询数据方法 */
			String mod_id = request.getParameter("mod_id");
		    // A missing or empty mod_id becomes "Machout". A value of only blanks, such as "  ",
		    // passes the test and then trims to "", so the bean receives an empty mod_id.
		    mod_id = ( mod_id !=null && !"".equals(mod_id))?mod_id.trim():"Machout";
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = (usrnam == null) ? "" : usrnam.trim();
			// opernum comes from the stfcod session attribute and is passed separately from usr_id
			// and usrnam.
			String opernum = (String) session.getAttribute("stfcod");
			opernum = (opernum == null) ? "" : opernum.trim();
			String bdate = request.getParameter("bdate");
			if(bdate == null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if(edate == null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			String status = request.getParameter("status");		
			if(status == null){
				status = "";
			}else{
				status = status.trim();
			}			
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){
				usrid = "";
			}else{
				usrid = usrid.trim();
			}
			
			/** 仓库编号 */
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null){
				wahnum = "";
			}else{
				wahnum = wahnum.trim();
			}
					
			//辅助查询出库单号(用来添加耗用清单使用)
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}
			String drawapplynum = request.getParameter("drawapplynum");
			if(drawapplynum == null){
				drawapplynum = "";
			}else{
				drawapplynum = drawapplynum.trim();
			}
			//帮助标识
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){
				helpmark = "";
			}else{
				helpmark = helpmark.trim();
			}
			String strwhere = "";	
			String colid = request.getParameter("colid");
			colid = (colid == null) ? "" : colid.trim();
			String strorder = request.getParameter("strorder");
			strorder = (strorder == null) ? "" : strorder.trim();
			// These parameters follow the same paging defaults as doSearch: 0 and 1 when absent,
			// and NumberFormatException on non-numeric text.
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			// The bean builds the complete XML, including paging, and this handler only writes it
			// out.
			xml = drawoutstock.getListMachoutForXML(tenantID, usr_id, usrnam, opernum, mod_id, bdate, edate, drawoutindnum, helpmark, status, drawapplynum, wahnum,pageCount,pageIndex,colid,strorder);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
		    response.setContentType("text/xml;charset=UTF-8");
		    out.print(xml);
		}catch(Exception ex){
			//记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doGetAll():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 提交方法
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Rewrites an existing document from the oDoc form and grid, with no existence check. It
		// builds a change record, and when actionID is "doSave" it also stores that record, sets
		// the status to "2" and updates the depot stock. It replies 1 whenever no exception
		// occurs.
		drawOutstockhBean drawoutstockh = null;
		String drawoutindnum = "";
		
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if ( modNum== null || modNum.equals("") ){
				modNum = "Machout_edit";
			}
			modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			
			// Only the exact value "doSave", after trimming, triggers the extra steps; any other
			// value performs the plain update alone.
			String actionID = request.getParameter("actionID");
			if ( actionID== null ){
				actionID = "";
			}
			actionID = actionID.trim();

			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			// Only an absent status becomes "1". A present but empty status stays "" after
			// trimming and is passed to the update as "".
			String status = request.getParameter("status");
			if(status == null){
				status = "1";
			}
			status = status.trim();
			
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			boolean strExistManunum = true;
			// As in doAdd, a document with no metadata element skips all work, but here the
			// handler still replies 1.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				drawoutstockh = new drawOutstockhBean();
				// The change record collects the form's modremark and ismsg items, the user, the
				// document number, a timestamp and the style "Machout". It is only stored on the
				// doSave path.
				ModifyBean modifybean = new ModifyBean(); //添加修改记录数据
				drawoutindnum = ((Element) Eform
						.selectNodes("item[@name=\"drawoutindnum\"]").get(0))
						.getText().trim();
				
				drawoutstockh.setDrawoutindnum(((Element) Eform
						.selectNodes("item[@name=\"drawoutindnum\"]").get(0))
						.getText().trim());
				drawoutstockh
						.setOperatdate((((Element) Eform.selectNodes(
								"item[@name=\"operatdate\"]").get(0))
								.getText().trim()));
				drawoutstockh
						.setOperator((((Element) Eform.selectNodes(
								"item[@name=\"operator\"]").get(0)).getText()
								.trim()));
				drawoutstockh
						.setOperatorman((((Element) Eform.selectNodes(
								"item[@name=\"operatorman\"]").get(0))
								.getText().trim()));
				drawoutstockh
						.setSplnum((((Element) Eform.selectNodes(
								"item[@name=\"splnum\"]").get(0)).getText()
								.trim()));
				drawoutstockh
				.setSplnam((((Element) Eform.selectNodes(
						"item[@name=\"splnam\"]").get(0)).getText()
						.trim()));
				drawoutstockh
						.setRecdat((((Element) Eform.selectNodes(
								"item[@name=\"recdat\"]").get(0)).getText()
								.trim()));
				drawoutstockh
						.setDrawapplynum((((Element) Eform.selectNodes(
								"item[@name=\"drawapplynum\"]").get(0)).getText()
								.trim()));
				drawoutstockh
						.setWahnum((((Element) Eform.selectNodes(
								"item[@name=\"wahnum\"]").get(0)).getText()
								.trim()));
				// The warehouse number is kept in a local variable for the depot-stock update on
				// the doSave path.
				String wahnum = (((Element) Eform.selectNodes(
						"item[@name=\"wahnum\"]").get(0)).getText().trim());
				drawoutstockh
						.setRemark((((Element) Eform.selectNodes(
								"item[@name=\"remark\"]").get(0)).getText()
								.trim()));
				drawoutstockh.setDrawnam((((Element) Eform.selectNodes(
						"item[@name=\"strdrawnam\"]").get(0)).getText().trim()));
				
				// The modremark and ismsg items are required in the form, and unlike doAdd a
				// missing one throws IndexOutOfBoundsException here.
				modifybean
						.setContent((((Element) Eform.selectNodes(
								"item[@name=\"modremark\"]").get(0))
								.getText().trim()));
				modifybean
						.setIsmsg((((Element) Eform.selectNodes(
								"item[@name=\"ismsg\"]").get(0)).getText()
								.trim()));
				modifybean.setUser(usr_id);
				modifybean
						.setGesnum(((Element) Eform.selectNodes(
								"item[@name=\"drawoutindnum\"]").get(0))
								.getText().trim());
	            // The timestamp is the server's current time, formatted with the pattern
	            // yyyy-MM-dd HH:mm:ss.
	            Date date = new Date();
	            SimpleDateFormat sdFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	            modifybean.setModifydate(sdFormat.format( date ));
	            modifybean.setStyle("Machout");
					ModSesBean modSes = null;
					modSes = new ModSesBean();
					// Returns the column properties for this modNum and tenant. Index 12 of each
					// entry holds the column code matched below.
					ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,
							modNum, "c_qryord");
					// -10 means "column not configured". A cell index j starts at 1, so j - 2 is
					// at least -1 and can never equal -10, and an unconfigured field is never
					// copied into the stock bean.
					int goonum_num = -10, qty_num = -10, price_num = -10, remark_num = -10;
					String goonum = "", qty = "", price = "", remark = "";
					// If a code appears in more than one entry, the later index overwrites the
					// earlier one. Each entry sets at most one of the four positions.
					for (int i = 0; i < arraylist.size(); i++) {
						if (((ArrayList) arraylist.get(i)).get(12).toString()
								.trim().equals("c_goonum")) {
							goonum_num = i;
						} else if (((ArrayList) arraylist.get(i)).get(12)
								.toString().trim().equals("c_qty")) {
							qty_num = i;
						}  else if (((ArrayList) arraylist.get(i)).get(12)
								.toString().trim().equals("c_price")) {
							price_num = i;
						}else if (((ArrayList) arraylist.get(i)).get(12)
								.toString().trim().equals("c_remark")) {
							remark_num = i;
						}
					}
					// The same grid1 rows that doAdd reads are read here.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					Vector vec = null;
					selloutdepotdBean seldepotdbean = null;
					ArrayList lst = null;
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						vec = new Vector();
						// Each grid row produces two parallel entries: a raw list in v for the
						// document update, and a selloutdepotdBean in vec for the depot-stock
						// update.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							seldepotdbean = new selloutdepotdBean();
							// 每行对象
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							// Cell 0 is skipped, so the raw list holds the row id followed by
							// cells 1..n, the same layout doAdd builds.
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
								// Cell j corresponds to configured column j - 2. For example, if
								// c_qty is at index 3 in the property list, qty is read from cell
								// 5. Cell 1 maps to -1 and never fills a stock field.
								if (goonum_num == j - 2) {
									seldepotdbean.setGoonum(((Element) rowElem.elements("cell").get(j)).getText().toString().trim());
								} else if (qty_num == j - 2) {
									seldepotdbean.setQty(((Element) rowElem.elements("cell").get(j)).getText().toString().trim());
								}  else if (price_num == j - 2) {
									seldepotdbean.setPrice(((Element) rowElem.elements("cell").get(j)).getText().toString().trim());
								}else if (remark_num == j - 2) {
									seldepotdbean.setRemark(((Element) rowElem.elements("cell").get(j)).getText().toString().trim());
								}
							}
							// vec and v stay aligned, one entry per row, in document order.
							vec.add(seldepotdbean);
							v.add(lst);
						}
					}
					// The update runs even when grid1 has no rows, and in that case v is null.
					drawoutstock.updOneDrawOutstock(drawoutindnum, status, drawoutstockh, v,"O");
				
				
				// Saving (doSave) runs after the update has been written, so a failure in the
				// steps below throws after the document was already changed.
				if (actionID.equals("doSave")) { 
					//保存后调用审核功能
					if(drawoutindnum == null){
						drawoutindnum = "";
					}
					drawoutindnum = drawoutindnum.trim();	
					SaleConSesBean saleConSes = null;
					saleConSes = new SaleConSesBean();
					// The change record is stored only when its content is non-blank, so an empty
					// modremark saves nothing here.
					if ( modifybean.getContent() != null && !modifybean.getContent().trim().equals("") ){
						saleConSes.addmodify(modifybean,tenantID);
					}
					// On doSave the header status is overwritten to "2", whatever status was
					// written by the update just above. The returned flag is not checked.
					drawoutstock.setDrawOutstockStatus(drawoutindnum, "2");
					// The warehouse from the form and the per-row goods, qty, price and remark are
					// sent to the depot-stock update, passing "O" as it stands. vec is null when
					// the grid had no rows.
					seldepot.updSellOutForStock(wahnum,vec,"O");
				}
			}
			// 1 is printed whenever no exception occurred, including when the metadata check
			// skipped all work.
			out.print(1);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "OutProOutStockAction", "doUpdate()",
					ex.getMessage());
			throw new ServletException(
					"----Error:OutProOutStockAction.doUpdate():出错!---"
							+ ex.getMessage());
		}
	}

	/** 获取外协退货主表记录
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneHeader(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Loads one document header plus the user's permission flags into request attributes and
		// forwards to /Storage/machout_edit.jsp. No writer is obtained, so the forward can still
		// take place.
		try{
			drawOutstockhBean drawoutstockh = null;
			Vector vectorModprm = null;
			// Each flag stays "F" unless the permission vector supplies a non-empty value.
			String prmflg="F";
			String cfmflg="F";
			String priflg="F";
			HttpSession session = request.getSession(true);
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){
				tenantID = "";
			}else{
				tenantID = tenantID.trim();
			}
			
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){
				usrid = "";
			}else{
				usrid = usrid.trim();
			}
			// The permissions are looked up for the module "Machout" with the session user and
			// tenant.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Machout",tenantID);
			// Positions 4, 7 and 8 of the vector are read. A vector with fewer than nine entries
			// throws ArrayIndexOutOfBoundsException and ends in a ServletException.
			if(vectorModprm != null && vectorModprm.size()>0 ){//验证用户是否有查询权限
				// An empty string becomes "F"; other values are trimmed and kept.
				prmflg = vectorModprm.get(4).toString();
				if ((prmflg!=null) && (!prmflg.equals(""))){
			 	    prmflg = prmflg.trim();  
			     }else{
					prmflg = "F";								
				 }
				cfmflg = vectorModprm.get(7).toString();
				if ((cfmflg!=null) && (!cfmflg.equals(""))){
			 	    cfmflg = cfmflg.trim();  
			     }else{
					cfmflg = "F";								
				 }
				priflg = vectorModprm.get(8).toString();
				if ((priflg!=null) && (!priflg.equals(""))){
			 	    priflg = priflg.trim();  
			     }else{
					priflg = "F";								
				 }
			}
			// With an empty number the header stays null, and the JSP receives a null
			// "drawoutstockh" attribute.
			if(!(drawoutindnum.equals(""))){
				drawoutstockh = drawoutstock.getOneDrawOutstockh(drawoutindnum,"O");
			}
			// The number is also forwarded as its own attribute, so the JSP has it even when the
			// header is null.
			request.setAttribute("drawoutstockh", drawoutstockh);
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("cfmflg", cfmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("drawoutindnum", drawoutindnum);
			request.getRequestDispatcher("/Storage/machout_edit.jsp").forward(
					request, response);
		}catch(Exception ex){
			//记录错误日志.
		    log.writeLog("ERROR", "", "", "OutProOutStockAction", "doGetOneHeader()", ex.getMessage());
		    throw new ServletException("----Error:OutProOutStockAction.doGetOneHeader():出错!---" + ex.getMessage());
		}
	}
	
	/**获取外协退货明细记录
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try{
			PrintWriter out = response.getWriter();

			drawOutstockdBean drawoutstockd = null;
			Vector vct = null;
			
			HttpSession session = request.getSession(true);
			
			// The decimal digits for prices and quantities come from tenant options. The CST_ID
			// attribute is passed untrimmed and may be null.
			String precision = optSesEJB.getOptVal((String) session.getAttribute("CST_ID"),"ITEMPRICEDECDIGITS");
			if ( precision == null ){
				precision = "2";
			}
			// A missing option gives 2 price digits and 1 quantity digit. A non-numeric option
			// value throws NumberFormatException.
			int inprecision = Integer.parseInt(precision);
			
			String qtcision = optSesEJB.getOptVal((String) session.getAttribute("CST_ID"),"ITEMQTYDECDIGITS");
			if ( qtcision == null ){
				qtcision = "1";
			}
			int inqtcision = Integer.parseInt(qtcision);
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}
			
			// The detail lookup only runs for a non-empty number. Otherwise an empty rows document
			// is returned.
			if(!(drawoutindnum.equals(""))){
				vct = drawoutstock.getDrawOutstockdByDrawOutnum(drawoutindnum);
		    }
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
            // An empty vector simply produces no rows. A null entry is skipped but keeps its index
            // in the row ids.
            if ( vct != null ){
                String goonum = "";
    			String goonam = "";
    			String standard = "";
    			String unit = "";
    			String price = "";
    			String qty = "";
    			String amt ="";
    			String remark = "";
    			BigDecimal bigprice = null;
    			BigDecimal bigqty = null;
    			BigDecimal bigamt = null;
            	// Each row writes eight cells: code, name, spec, unit, price, qty, amount and
            	// remark. This is the same width doCheckExec uses.
            	for(int i=0;i<vct.size();i++){
            		drawoutstockd = (drawOutstockdBean) vct.get(i);
        			if (drawoutstockd != null ){
        				goonum = drawoutstockd.getGoonum();
	        			goonam = drawoutstockd.getGoonam();
	        			standard = drawoutstockd.getStandard();
	        			unit = drawoutstockd.getUnit();
	        			price = drawoutstockd.getPrice();
	        			qty = drawoutstockd.getQty();
	        			amt = drawoutstockd.getAmt();
	        			remark = drawoutstockd.getRemark();
	        			if (goonum == null) {
							goonum = "";
						} else {
							goonum = goonum.trim();
						}
	        			if (goonam == null) {
	        				goonam = "";
	        			} else {
	        				goonam = goonam.trim();
	        			}
	        			if (standard == null) {
							standard = "";
						} else {
							standard = standard.trim();
						}
	        			if (unit == null) {
	        				unit = "";
	        			} else {
	        				unit = unit.trim();
	        			}
	        			if (price == null || price.equals("")) {
							price = "0";
						} else {
							price = price.trim();
						}
	        			bigprice = new BigDecimal(price);
						// ROUND_HALF_DOWN rounds an exact half toward zero. With 2 digits, "1.125"
						// becomes 1.12 and "1.126" becomes 1.13. A blank price becomes "0.00".
						bigprice = bigprice.setScale(inprecision,BigDecimal.ROUND_HALF_DOWN);
	        			if (qty == null || qty.equals("")) {
	        				qty = "0";
	        			} else {
	        				qty = qty.trim();
	        			}
	        			bigqty = new BigDecimal(qty);
						// Quantities use the quantity precision. With 1 digit, "3.45" becomes 3.4
						// and "3.46" becomes 3.5. Non-numeric text makes new BigDecimal throw
						// NumberFormatException.
						bigqty = bigqty.setScale(inqtcision,BigDecimal.ROUND_HALF_DOWN);
	        		    if(amt == null || amt.equals("")){
	        		    	amt = "0";
	        		    }else{
	        		    	amt = amt.trim();
	        		    }
	        		    // The amount is the stored value rounded to the price precision, not
	        		    // recomputed from the rounded price and qty. For example, a stored 10.005
	        		    // shows as 10.00 even when price 2.00 and qty 5.0 are displayed.
	        		    bigamt =  new BigDecimal(amt);
						bigamt = bigamt.setScale(inprecision,BigDecimal.ROUND_HALF_DOWN);
	        			if (remark == null){ 
	        				remark = "";
	        			}else{
	        				remark = remark.trim();
	        			}
	        			// The row id is the position in vct, so ids line up with the bean's order.
	        			out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+bigprice+"</cell>");
						out.println("<cell>"+bigqty+"</cell>");
						out.println("<cell>"+bigamt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("</row>");
        			}				
                }
            }
            out.println("</rows>"); 	
		}catch(Exception ex){
			//记录错误日志.
		    log.writeLog("ERROR", "", "", "OutProOutStockAction", "doGetOneDetail()", ex.getMessage());
		    throw new ServletException("----Error:OutProOutStockAction.doGetOneDetail():出错!---" + ex.getMessage());
		}
	}
	
	/**保存外协退料单
	 * @param servlet
	 * @param request
	 * @param response
	 * @return 表头和表体数据
	 * @throws ServletException
	 */
	private HashMap saveDrawOutstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Builds a header bean and detail beans from plain request parameters, not from oDoc. It
		// returns a map with the keys "drawoutstockh" and "drawoutstockd". Both keys are always
		// present, and both values are null when drawoutindnum is empty.
		HashMap hm = null;
		Vector vct = null;
		drawOutstockdBean drawoutstockd = null;
		drawOutstockhBean drawoutstockh = null;
		try{
			// The map is created before any parsing, so callers receive a non-null map unless an
			// exception is thrown.
			hm = new HashMap();
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}else{
				drawoutindnum = drawoutindnum.trim();
			}
			// Header fields other than the number are stored untrimmed, with a null parameter
			// turned into "".
			if(!(drawoutindnum.equals(""))){
				//设置外协领料表头数据
				drawoutstockh = new drawOutstockhBean();
				drawoutstockh.setDrawoutindnum(drawoutindnum);
				String operatdate = request.getParameter("operatdate");
				if(operatdate == null){
					operatdate = "";
				}
				drawoutstockh.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if(operator == null){
					operator = "";
				}
				drawoutstockh.setOperator(operator);
				String recdat = request.getParameter("recdat");
				if(recdat == null){
					recdat = "";
				}
				drawoutstockh.setRecdat(recdat);
				String drawapplynum = request.getParameter("drawapplynum");
				if(drawapplynum == null){
					drawapplynum = "";
				}
				drawoutstockh.setDrawapplynum(drawapplynum);
				String wahnum = request.getParameter("wahnum");
				if(wahnum == null){
					wahnum = "";
				}
				drawoutstockh.setWahnum(wahnum);
				String machtype = request.getParameter("machtype");
				if(machtype == null){
					machtype = "";
				}
				drawoutstockh.setMachtype(machtype);		
				String remark = request.getParameter("remark");
				if(remark == null){
					remark = "";
				}
				drawoutstockh.setRemark(remark);
				String splnam = request.getParameter("splnam");
				if(splnam == null){
					splnam = "";
				}
				drawoutstockh.setSplnam(splnam);
				//设置外协领料表体数据
				String grid_1 = request.getParameter("mygrid");
	        	if(grid_1 != null && !grid_1.equals("")){
	                vct = new Vector();  
	                // Rows are separated by "\n" only. A "\r\n" sequence leaves "\r" at the end of
	                // the last field of each row.
	                String[] rows = grid_1.split("\n");
	                if ( rows != null ){
              			for(int i=0;i<rows.length;i++){
              				drawoutstockd = new drawOutstockdBean();
							// A negative limit keeps trailing empty fields. For example,
							// "0,G1,Bolt,M6,pc,1.5,10,15," splits into nine fields with an empty
							// remark. A row with fewer than nine fields throws
							// ArrayIndexOutOfBoundsException, and a comma inside a value shifts
							// every later field.
							String[] rowOne = rows[i].split(",",-2);
							//设置外协领料表体
							drawoutstockd.setGoonum(rowOne[1]);
							drawoutstockd.setGoonam(rowOne[2]);
							drawoutstockd.setStandard(rowOne[3]);
							drawoutstockd.setUnit(rowOne[4]);
							drawoutstockd.setPrice(rowOne[5]);
							drawoutstockd.setQty(rowOne[6]);
							drawoutstockd.setAmt(rowOne[7]);
							drawoutstockd.setRemark(rowOne[8]);
							vct.add(drawoutstockd);
              			}
	                }
	        	}
	        }	        
			// The keys stored here are the ones doRecover reads back.
			hm.put("drawoutstockh", drawoutstockh);
			hm.put("drawoutstockd", vct);
		}catch(Exception ex){
			//记录错误日志.
		    log.writeLog("ERROR", "", "", "OutProOutStockAction", "saveDrawOutstock()", ex.getMessage());
		    throw new ServletException("----Error:OutProOutStockAction.saveDrawOutstock():出错!---" + ex.getMessage());
		}
		return hm;
	}
	
	/**恢复外协退料单
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doRecover(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Rebuilds the header and detail from request parameters through saveDrawOutstock, then
		// asks the bean to recover the document. It replies 1 if the bean reports success, else 0.
		HashMap hm = null;
		drawOutstockhBean drawoutstockh = null;
		Vector vct = null;
		
		try{
			PrintWriter out = response.getWriter();
			// The returned session is not used. The call only creates a session when none exists.
			request.getSession(true);
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}
			drawoutindnum = drawoutindnum.trim();
			boolean updflg = true;
			// The number passed to recoverOneDrawoutdepot is trimmed here, while saveDrawOutstock
			// reads and trims the same parameter separately.
			hm = saveDrawOutstock(servlet, request, response);
			if(hm != null){
				drawoutstockh = (drawOutstockhBean) hm.get("drawoutstockh");
				vct = (Vector) hm.get("drawoutstockd");
			}
			// When drawoutindnum is empty, saveDrawOutstock returns null header and detail values,
			// and the recover call still runs with them. "O" is passed as it stands.
			updflg = drawoutstock.recoverOneDrawoutdepot(drawoutindnum, drawoutstockh, vct,"O");
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			//记录错误日志.
		    log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
		    throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	
	/** 设置加工出库单打印状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doSetprint(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Stores the print flag sent in the "value" parameter on one document and replies 1 if the
		// bean reports success, else 0.
		Vector vct = null;
		
		try{
			PrintWriter out = response.getWriter();
			request.getSession(true);
			String drawoutindnum = request.getParameter("drawoutindnum");
			if(drawoutindnum == null){
				drawoutindnum = "";
			}
			drawoutindnum = drawoutindnum.trim();
			
			// The flag is passed to the bean as free text after trimming; no allowed values are
			// checked here.
			String printflg = request.getParameter("value");
			if(printflg == null){
				printflg = "";
			}
			printflg = printflg.trim();
			
			boolean updflg = true;
			
			// updflg starts true, but it is always replaced by the bean's result before the reply
			// is chosen.
			updflg = drawoutstock.setPrint(drawoutindnum, printflg);
			
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			//记录错误日志.
		    log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
		    throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 取得可以新增的出货通知单号
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the XML that initializes a new document's edit form for the session user, using
		// modNum "Machout_edit" when none is given.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String stfcod = (String)session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();

			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();

			String modNum = request.getParameter("modNum");
			//定义单据类型如果单据类型为空则为默认值
			if ( modNum== null || modNum.equals("") ){
				modNum = "Machout_edit";
			}
			modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// The tenant, module and user identity all come from the session, except modNum, which
			// comes from the request.
			strXML = drawoutstock.getOneMachout(tenantID, modNum, usr_id, stfcod, usrnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 取得要修改的外协出库单信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the XML that loads an existing document into the edit form, identified by the
		// trimmed drawoutindnum.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			String drawoutindnum = request.getParameter("drawoutindnum");
			if (drawoutindnum == null) {
				drawoutindnum = "";
			}
			drawoutindnum = drawoutindnum.trim();
			String modNum = request.getParameter("modNum");
			//定义单据类型如果单据类型为空则为默认值
			if ( modNum== null || modNum.equals("") ){
				modNum = "Machout_edit";
			}
			modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// An empty drawoutindnum is passed on as "", and the bean decides what that returns.
			strXML = drawoutstock.getOneMachoutUpd(tenantID, modNum, drawoutindnum,usr_id,usrnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 根据勾选的销售合同主键获取销售合同信息 
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	@SuppressWarnings("unchecked")
	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns edit-form XML built from a drawapplynum for the session user. The document
		// number is passed as received, without trimming.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String drawapplynum = request.getParameter("drawapplynum");
			if (drawapplynum == null) {
				drawapplynum = "";
			}
			drawapplynum = drawapplynum.trim();
			String modNum = request.getParameter("modNum");
			//定义单据类型如果单据类型为空则为默认值
			if ( modNum== null || modNum.equals("") ){
				modNum = "Machout_edit";
			}
			modNum = modNum.trim();
			
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			String stfcod = (String)session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();

			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			// seqnos and goonums are read and null-normalized, but they are not among the
			// arguments of the bean call below, and neither is splnum.
			String seqnos = request.getParameter("seqnos");       // 生产开发序号
			if (seqnos == null) {
				seqnos = "";
			}
			String goonums = request.getParameter("goonums");
			if (goonums == null) {
				goonums = "";
			}
			
			String drawoutindnum = request.getParameter("drawoutindnum");
			if (drawoutindnum == null) {
				drawoutindnum = "";
			}
			

			// drawapplynum is trimmed while drawoutindnum is not, so the two numbers reach the
			// bean in different forms.
			strXML = drawoutstock.getOneMachoutBySale(tenantID,modNum,drawapplynum,usr_id,drawoutindnum,stfcod,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSal()", ex
					.getMessage());
			throw new ServletException("----Error:T0115_editAction.toSal():出错!---"
					+ ex.getMessage());

			
		}
	}
	
	
	/**
	 * 根据出库通知单号获取对应的预算数据 
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Returns the book-stock XML for one document. Unlike most handlers, an exception is only
		// logged and not rethrown, so the client may get an empty or partial body with no error
		// status.
		StringBuffer strXML = new StringBuffer("");
		try	{
				PrintWriter out = response.getWriter();
			
				HttpSession session = request.getSession(true);
				
				String usr_id = (String)session.getAttribute("usr_id");
				usr_id = Utils.nullToSpace(usr_id);
				
				String usrnam = (String)session.getAttribute("usrnam");
				usrnam = Utils.nullToSpace(usrnam);
				
				String drawoutindnum = request.getParameter("drawoutindnum");
				drawoutindnum = Utils.nullToSpace(drawoutindnum); 
				
				String tenantID = (String)session.getAttribute("CST_ID");
				// The tenant is normalized through Utils.getTenantID here, not by the
				// null-and-trim steps used in the older handlers.
				tenantID = Utils.getTenantID(tenantID);
	
				// The user id and name are passed with the document number, and the bean builds
				// the whole XML.
				strXML = drawoutstock.getStockForXMLBook(tenantID,drawoutindnum,usr_id,usrnam);

				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0135_editAction", "getBookStock()", ex
					.getMessage());
		}
	}
	
	/**
	 * 更新预算数据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doUpdBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Saves the book-stock grid named relgrid for one document and replies 1. Exceptions are
		// only logged, so a failure before the reply leaves the body empty.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String drawoutindnum = request.getParameter("drawoutindnum");
			drawoutindnum = Utils.nullToSpace(drawoutindnum);
			
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			// With no metadata element, or no rows in relgrid, doAddStockForBook is not called,
			// yet the handler still replies 1.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				Map<String,List> map = new HashMap<String,List>();
				// An empty relgrid skips the save entirely, unlike doCancelBookStock, which always
				// calls the bean.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						// 每行对象
						lst = new ArrayList();
						// Cell 1 of each row is read as a key, and the row list starts at cell 2.
						// For example, cells [x, "P1", "a", "b"] give key "P1" and list ["a",
						// "b"].
						String cp = ((Element) rowElem.elements("cell").get(1)).getText();
						// Cells 0 and 1 are not copied, so the bean receives only the values from
						// cell 2 onward for each row.
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						// Only the first row with a given key is kept in the map. Every row,
						// duplicates included, still goes into v.
						if(!map.containsKey(cp))
							map.put(cp, lst);
						v.add(lst);
					}
					// The tenant comes from the session, and all rows are sent in grid order in a
					// single call.
					this.drawoutstock.doAddStockForBook(tenantID,drawoutindnum,v);
				}
			}
			// The reply is 1 whether or not the save ran, because the empty-grid case skips the
			// call above.
			out.print(1);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpdBookStock()", ex
					.getMessage());
		}
	}
	
	/**
	 * 取消预算数据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doCancelBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Cancels the book stock for one document and replies 1. Like the other book-stock
		// handlers, it only logs exceptions.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID); 
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id); 
			String drawoutindnum = request.getParameter("drawoutindnum");
			drawoutindnum = Utils.nullToSpace(drawoutindnum); 
			Vector v = null;
			// This is the same bean method doUpdBookStock calls, but here with a null row vector.
			this.drawoutstock.doAddStockForBook(tenantID,drawoutindnum,v);
			// 1 is printed after the bean call returns, so any exception from the cancel skips the
			// reply.
			out.print(1);
		} catch (Exception ex) {
			// 记录错误日志.
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCancelBookStock()", ex
					.getMessage());
		}
	}
	
	
}

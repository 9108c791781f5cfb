/*
 * Serves the T0115 purchase-order screens as one servlet action. execute creates the helper beans,
 * reads the method parameter and passes the request to the matching private handler. Handlers take
 * the tenant (CST_ID), user and staff codes from the session and the filters from request
 * parameters. They then print the XML, JSON or status code returned by ManuSesBean or another
 * bean. Save handlers read the edited form from a dom4j Document that must already sit in the
 * request attribute oDoc, and flatten its grid rows into Vectors of lists in a fixed order. Read
 * handlers mostly just log failures, while save and lookup handlers rethrow them as
 * ServletException.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;
import common.log.Logger;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import org.dom4j.Document;
import org.dom4j.Element;

import payment.PaymentBean;

import salecontract.SaleConSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import trade.baseinfo.TradeflowregBean;
import common.utils.Utils;
import customer.CustomerSesAtion;
import manufacture.ManufacturehBean;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import codsetf.ModifyBean;
import common.db.DBConnectionManager;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.io.IOException;
import java.util.Iterator;
import common.utils.Thumbnail;
import enterbean.EntSys;
import java.io.File;
import org.dom4j.Node;
import codset.ExceptionHandle;
import enterbean.EntAsp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import quoteprice.Quotation;
import com.alibaba.fastjson.JSONArray;
import common.cache.urlfilter.UrlFilterCache;
import enterbean.MD5;
import java.text.DateFormat;

/**
 * Every handler uses the bean fields below. They are null until execute assigns them, so a handler
 * works only when it is reached through execute in the same call.
 */
public class T0115_editAction extends EntWebAction {

	/**
	 * Failures go to this logger at ERROR level with a class name, a method name and only the
	 * exception message. No stack trace reaches it, so handlers that also call printStackTrace
	 * write their trace to standard error instead.
	 */
	Logger log = new Logger();
	/**
	 * Helper beans used by the handlers. execute assigns a new instance to each one before it
	 * dispatches, so a handler always works with the instances created by the latest execute call.
	 */
	QuoteGesAskSesEJBBean quoteGes = null;
 	private ManuSesBean manuSes=null;
	private OptSesEJBBean optSesEJB =null;
 	TradeflowregBean tradeflowregBean=null;
	PaymentBean payment=null;
	CodSetSesFBean codSetSesF=null;
	ModSesBean modSes=null;
	SaleConSesBean saleConSes=null;

	/**
	 * Dispatch is an exact, case-sensitive match on the trimmed method parameter. When the
	 * parameter is absent or names no handler, every test fails and the request ends with an empty
	 * response and no error.
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try{
			// The naming context is created and discarded at once. If creating it fails, the catch
			// below stops the request before any bean is built or any handler runs.
			new InitialContext();
			// All eight beans are built here, before the method name is checked, so even a request
			// with an unknown method creates every one of them.
			manuSes=new ManuSesBean();
			quoteGes=new QuoteGesAskSesEJBBean();
			optSesEJB =new OptSesEJBBean();
			tradeflowregBean=new TradeflowregBean();
			payment=new PaymentBean();
			codSetSesF=new CodSetSesFBean();
			modSes = new ModSesBean();
			saleConSes=new SaleConSesBean();
			// Only surrounding whitespace is removed, so " doAdd " dispatches like doAdd, while
			// "DOADD" matches nothing.
			String method = request.getParameter("method");
			if (method == null)	method = "";
			else	method = method.trim();

			// Each name maps to exactly one handler, and the trailing comments name the screen
			// action it serves. What the client sees on failure depends on the handler: some only
			// log and leave the body empty, others throw and end here.
			if (method.equals("toAdd")) toAdd(servlet, request, response);
			else if(method.equals("doAdd")) doAdd(servlet, request, response);
			else if (method.equals("toUpd")) toUpd(servlet, request, response);
			else if(method.equals("doUpd")) doUpd(servlet, request, response);
			else if (method.equals("toSal")) toSal(servlet, request, response);
			else if (method.equals("doCansel")) doCansel(servlet, request, response);
			else if (method.equals("doRecover")) doRecover(servlet, request, response);
			else if (method.equals("chkContractnum")) chkContractnum(servlet, request, response);
			else if (method.equals("toManu")) toManu(servlet, request, response);
			else if (method.equals("chkDetilnum")) chkDetilnum(servlet, request, response);
			else if (method.equals("toSeleProd")) toSeleProd(servlet, request, response);
			else if (method.equals("initsupStockCls")) initsupStockCls(servlet, request, response);
			else if (method.equals("getsupStockCls")) getsupStockCls(servlet, request, response);
			else if (method.equals("initOperatStockCls")) initOperatStockCls(servlet, request, response);
			else if (method.equals("getOperatStockCls")) getOperatStockCls(servlet, request, response);
			else if (method.equals("initGoodsStockCls")) initGoodsStockCls(servlet, request, response);
			else if (method.equals("getGoodsStockCls")) getGoodsStockCls(servlet, request, response);
			else if (method.equals("toUpdPurchaseC")) toUpdPurchaseC(servlet, request, response);//采购执行进度合同级数据加载
			else if (method.equals("toUpdPurchaseCD")) toUpdPurchaseCD(servlet, request, response);//采购执行进度明细级数据加载
			else if (method.equals("doUpdPurchaseC")) doUpdPurchaseC(servlet, request, response);//采购执行进度修改
			else if (method.equals("toUpdProcelist")) toUpdProcelist(servlet, request, response);//采购订单流程加载
			else if (method.equals("doUpdProcelist")) doUpdProcelist(servlet, request, response);//采购订单流程修改
			else if (method.equals("toListManuForXML")) toListManuForXML(servlet, request, response);//采购订单详细数据加载
			else if (method.equals("deleteManu")) deleteManu(servlet, request, response);//采购订单详细数据删除
			else if (method.equals("doExecuteEnd")) doExecuteEnd(servlet, request, response);//采购订单终止执行
			else if (method.equals("toUpdtoManu")) toUpdtoManu(servlet, request, response);//加载采购订单主表信息
			else if (method.equals("toUpdmakemanufacture")) toUpdmakemanufacture(servlet, request, response);//加载采购订单主表信息(加载制造单时使用)
			else if (method.equals("toQueryOrderdetailsForXML")) toQueryOrderdetailsForXML(servlet, request, response);//查询采购明细数据
			else if (method.equals("toapprove")) toApprove(servlet, request, response);//采购合同校验
			else if (method.equals("doapprove")) doApprove(servlet, request, response);//采购合同校验
			else if (method.equals("toProgresstrack")) toProgresstrack(servlet, request, response);//采购合同跟踪
			else if (method.equals("doProgresstrack")) doProgresstrack(servlet, request, response);//采购合同跟踪
			else if (method.equals("toBidding")) toBidding(servlet, request, response);
			else if (method.equals("doBidding")) doBidding(servlet, request, response);//提交竞价申请
			else if (method.equals("updBidflag")) updBidflag(servlet, request, response);//法务给客户回复竞价结论
			else if (method.equals("searchMentlist")) searchMentlist(servlet, request, response);//查询合同下生效供应商
			else if (method.equals("searchsplaskprice")) searchsplaskprice(servlet, request, response);//查询供应商的询价单记录
			else if (method.equals("toSelByGoonums")) toSelByGoonums(servlet, request, response);//根据供应合同BOM选择商品
			else if (method.equals("getContractToManu")) getContractToManu(servlet, request, response);
			else if (method.equals("checkProductBySplnum")) checkProductBySplnum(servlet, request, response);
			else if (method.equals("toSeleProductBySplnum")) toSeleProductBySplnum(servlet, request, response);//根据供应合同BOM选择商品（手动录入货号）
			else if (method.equals("addProductBySplnum")) addProductBySplnum(servlet, request, response);
			else if (method.equals("getOperatDptCls")) getOperatDptCls(servlet, request, response);
			else if (method.equals("getWorkloadByClerk")) getWorkloadByClerk(servlet, request, response);
			else if (method.equals("getWorkloadByMail")) getWorkloadByMail(servlet, request, response);
			else if (method.equals("setPoints")) setPoints(servlet, request, response);
			else if (method.equals("getPoints")) getPoints(servlet, request, response);
			else if (method.equals("showOccqtyDetail")) showOccqtyDetail(servlet, request, response);
			else if (method.equals("showUntqtyDetail")) showUntqtyDetail(servlet, request, response);
			else if (method.equals("manuDetailXml")) manuDetailXml(servlet, request, response);
			else if (method.equals("getNewapprove")) getNewapprove(servlet, request, response);//采购订单取审批情况
			else if (method.equals("doupload")) doUpload(servlet, request, response);//订单上传文件
			else if (method.equals("toSearchMail")) toSearchMail(servlet, request, response);//查询商务对应的邮箱
			else if (method.equals("setSalecontractDcgflag")) setSalecontractDcgflag(servlet, request, response);//采购合单合并/取消操作
			else if (method.equals("toSearchClient")) toSearchClient(servlet, request, response);//查询客户信息
			else if (method.equals("checkInstock")) checkInstock(servlet, request, response);//批量检测客户商品在途库存
			else if (method.equals("toGetSplconman")) toGetSplconman(servlet, request, response);//收发件片选择供应发联系人信息
			else if (method.equals("toSeleProductByGoonum")) toSeleProductByGoonum(servlet, request, response);//根据供应合同选择商品（手动录入货号）
			else if (method.equals("addProductByGoonum")) addProductByGoonum(servlet, request, response);
			else if (method.equals("getsplmid")) getsplmid(servlet, request, response);//查询供应商的法务
			else if (method.equals("checkStock")) checkStock(servlet, request, response);//检测商品是否库存不足
			else if (method.equals("judgePreservation")) judgePreservation(servlet, request, response);//判断保管工号是否异地
			else if (method.equals("toUpdtoManuForJson")) toUpdtoManuForJson(servlet, request, response);
			else if (method.equals("getReceivableBySqlnum")) getReceivableBySqlnum(servlet, request, response);//获取客户最早期应收款金额
			else if (method.equals("showGomqtyDetail")) showGomqtyDetail(servlet, request, response);//采购合同校验货号数量不足时，点击货号的采购数量弹框
			else if (method.equals("productSchDetail")) productSchDetail(servlet, request, response);//原厂货期明细表加载
			else if (method.equals("doUpdproductSchDetail")) doUpdproductSchDetail(servlet, request, response);//原厂货期明细表保存更新
			else if ("getFiles".equals(method)) getFiles(servlet, request, response);
		}catch(Exception ex){
			// Any exception escaping a handler lands here, including ServletExceptions that
			// handlers throw themselves. It is logged with its message and then wrapped again.
			log.writeLog("ERROR", "",  "", "T0115_editAction", "execute()", ex.getMessage());
		    // The new message embeds the inner one, so a handler's own ServletException reaches
		    // the container wrapped twice, with both error prefixes on one line.
		    throw new ServletException("----Error:T0115_editAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	
	//采购订单流程修改
	private void doUpdProcelist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Replaces the process list of one order. Each oGrid row becomes a list of its cell texts
		// from cell 1 onward, and the whole Vector goes to addManuproceNew with the tenant, module
		// and order number.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if( modNum == null)	modNum = "";
			modNum = modNum.trim();
			// The tenant comes only from the session attribute CST_ID. A missing one is passed on
			// as an empty string rather than rejected.
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			
			// getRootElement throws when the oDoc attribute is absent. The catch only logs this,
			// so the client then receives no body at all instead of 1.
			Element oRoot = oDoc.getRootElement();
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
				else	manunum = manunum.trim();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Nothing is saved when the form has no metadata element or manunum is empty, yet 1 is
			// still printed below.
			if (oRoot.elements("metadata").size() > 0) {		//主表数据处理
				if(!manunum.equals("")){
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v=null;
					ArrayList lst=null;
					// Rows are collected only when at least one row element exists. Otherwise v
					// stays null and addManuproceNew is called with null.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						v=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {	
							rowElem = (Element) Egrade.elements("row").get(i);
							lst=new ArrayList();
							// Cell 0 is skipped, so a row with cells [x, a, b] contributes the
							// list [a, b]. The row id attribute is not kept, so a list's position
							// in v is the only link to its row.
							for(int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					// The lists reach addManuproceNew in document order, one per oGrid row.
					manuSes.addManuproceNew(tenantID,modNum,manunum,v);
				}
			}
			// 1 is printed whenever no exception occurs, including the cases where nothing was
			// saved. A failure is only logged and leaves the body empty.
			out.print(1);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "doUpdProcelist()", ex.getMessage());
		}
	}
	//采购订单流程加载
	private void toUpdProcelist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		// Loads the process list of the order named by manunum for the given module and tenant,
		// and prints the bean's XML unchanged.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null)	usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null)	usrnam = "";
			usrnam = usrnam.trim();
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
			manunum = manunum.trim();
		
			String modNum = request.getParameter("modNum");
			if( modNum == null)	modNum = "";
			modNum = modNum.trim();
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
		
			// An absent manunum reaches getManuproceListForXML as an empty string. What comes back
			// for it is decided by that bean, not here.
			strXML = manuSes.getManuproceListForXML(manunum,modNum,tenantID);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Failures are only logged. The response then stays empty, with no error status for
			// the client to detect.
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toUpdProcelist()", ex.getMessage());
		}
	}
	//采购执行进度修改
		private void doUpdPurchaseC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
			// Sends the rid and cid attributes and the text of the grid1 item elements to
			// doUpdByKey. It prints 1 or 0 from the boolean that call returns.
			try {
				boolean b=false;
				Document oDoc = (Document) request.getAttribute("oDoc");
				HttpSession session = request.getSession(true);
				PrintWriter out = response.getWriter();
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null)	tenantID = "";
				tenantID = tenantID.trim();
				Element oRoot = oDoc.getRootElement();
				
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				String rID="";
				String cID="";
				String value="";
				// When metadata exists but grid1 has no item elements, doUpdByKey still runs, with
				// rID, cID and value all empty.
				if (oRoot.elements("metadata").size() > 0) {		//主表数据处理
						xpath = "/root/metadata[@name=\"grid1\"]";
						Egrade = (Element) oDoc.selectSingleNode(xpath);
						if (oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item") != null) {
							for (int i = 0; i < Egrade.elements("item").size(); i++) {	
								rowElem = (Element) Egrade.elements("item").get(i);
								rID = rowElem.attributeValue("rid");
								cID = rowElem.attributeValue("cid");
								value = rowElem.getText();
							}
						}	
						b= manuSes.doUpdByKey(tenantID,rID,cID,value);
				}
				// With no metadata element the update call is skipped, b stays false and 0 is
				// printed.
				if(b)	out.print(1); 
				else	out.print(0);
				
			} catch (Exception ex) {
				// An exception leaves the body empty, which the client can tell apart from the 0
				// printed for an update that returned false.
				log.writeLog("ERROR", "",  "", "T0115_editAction", "doUpdPurchaseC()", ex.getMessage());
			}
		}
	//采购执行进度合同级数据加载
	private void toUpdPurchaseC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		// Loads the contract-level purchase progress list as XML. It is filtered by user,
		// supplier, staff, contract, order and a date range.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null)	usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null)	usrnam = "";
			usrnam = usrnam.trim();
			
			// opernum takes the session staff code for every user. A null code becomes empty
			// before trimming.
			String opernum=(String)session.getAttribute("stfcod")==null?"":((String)session.getAttribute("stfcod")).trim();
			String splnum = "";
			// splnum takes the staff code only when usrtyp is T, and stays empty for others. A
			// session without usrtyp makes this equals call throw, and the catch only logs it.
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}
			
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
			manunum = manunum.trim();
			
			String contractnum = request.getParameter("contractnum");
			if( contractnum == null)	contractnum = "";
				contractnum = contractnum.trim();
			
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null)	stfnum = "";
			stfnum = stfnum.trim();
			
			String modNum=request.getParameter("modNum");
			// The module defaults to PurchaseC only when absent or empty. A value made of spaces
			// passes the check and trims to an empty module code.
			if(modNum==null||modNum.equals(""))
				modNum="PurchaseC";
			modNum = modNum.trim();
		
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			// An absent or empty start date becomes the fixed early bound 1900-01-01. A supplied
			// one is only trimmed, not parsed.
			String bdate=request.getParameter("bdate");
			if(bdate!=null&&!bdate.equals(""))
			bdate=bdate.trim();
			else
				bdate="1900-01-01";
			String edate=request.getParameter("edate");
			// A supplied end date is parsed as yyyy-MM-dd and moved one calendar day forward, with
			// Calendar rolling over month and year. The 3000-01-01 default is used unshifted.
			if(edate!=null&&!edate.equals("")){
				edate=edate.trim();
				SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
				java.util.Calendar calendar=Calendar.getInstance();
				// Text that is not a date makes parse throw ParseException, and the handler then
				// only logs and prints nothing. SimpleDateFormat is lenient by default, so a month
				// value of 13 rolls into the following year instead of failing.
				calendar.setTime(sd.parse(edate));
				calendar.add(Calendar.DATE, 1);
				edate=sd.format(calendar.getTime());
			}
			else
				edate="3000-01-01";
			// ordernum is trimmed after the null check, so any text is accepted, and a value of
			// spaces only becomes empty.
			String ordernum=request.getParameter("ordernum");
			if(ordernum==null)
				ordernum="";
			ordernum=ordernum.trim();
			// Twelve positional String arguments. Their order must match getListPurchaseC exactly,
			// because swapping two of them still compiles.
			strXML = manuSes.getListPurchaseC(tenantID,modNum,manunum,usr_id,usrnam,bdate,edate,contractnum,splnum,stfnum,opernum,ordernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toUpdPurchaseC()", ex.getMessage());
		}
	}
	//采购执行进度明细级数据加载
	private void toUpdPurchaseCD(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Detail-level counterpart of toUpdPurchaseC. It takes the same identity and filter values
		// plus sorting and paging, and sends them all in one map. Here the end date is not shifted
		// by a day.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null)	usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null)	usrnam = "";
			usrnam = usrnam.trim();
			
			String opernum=(String)session.getAttribute("stfcod")==null?"":((String)session.getAttribute("stfcod")).trim();
			String splnum = "";
			// As in toUpdPurchaseC, only usrtyp T fills splnum, and a session without usrtyp
			// throws here and ends in a log line.
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}
			
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
			manunum = manunum.trim();
			
			String contractnum = request.getParameter("contractnum");
			if( contractnum == null)	contractnum = "";
				contractnum = contractnum.trim();
			
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null)	stfnum = "";
			stfnum = stfnum.trim();
			
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals(""))
				modNum="PurchaseCD";
			modNum = modNum.trim();
		
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			String bdate=request.getParameter("bdate");
			if(bdate!=null&&!bdate.equals(""))
			bdate=bdate.trim();
			else
				bdate="1900-01-01";
			// The end date is passed as given after trimming, unlike toUpdPurchaseC, which adds
			// one day before querying.
			String edate=request.getParameter("edate");
			if(edate!=null&&!edate.equals("")){
				edate=edate.trim();
			}
			else
				edate="3000-01-01";
			// strorder and colid are the sort settings. They are passed untrimmed and become empty
			// when absent.
			String strorder=request.getParameter("strorder");
			if(strorder==null)
				strorder="";
			String colid=request.getParameter("colid");
			if(colid==null)
				colid="";
			// pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
			// NumberFormatException, which is only logged, and nothing is printed.
			int pageCount=Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex=Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			
			// The key names form the contract with getListPurchaseCD. pageCount and pageIndex go
			// in as boxed Integers, and every other value as a trimmed or defaulted String.
			HashMap hashMap=new HashMap();
			hashMap.put("tenantID",tenantID);
			hashMap.put("modNum",modNum);
			hashMap.put("manunum",manunum);
			hashMap.put("usr_id",usr_id);
			hashMap.put("usrnam",usrnam);
			hashMap.put("bdate",bdate);
			hashMap.put("edate",edate);
			hashMap.put("contractnum",contractnum);
			hashMap.put("splnum",splnum);
			hashMap.put("stfnum",stfnum);
			hashMap.put("opernum",opernum);
			hashMap.put("strorder",strorder);
			hashMap.put("colid",colid);
			hashMap.put("pageCount",pageCount);
			hashMap.put("pageIndex",pageIndex);
			strXML = manuSes.getListPurchaseCD(hashMap);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toUpdPurchaseCD()", ex.getMessage());
		}
	}
	private void toSeleProd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Loads the products that can be picked for an order from a contract and supplier, and
		// prints the bean's XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null)	usr_id = "";
			usr_id = usr_id.trim();
			String contractnum = request.getParameter("contractnum");
			if( contractnum == null)	contractnum = "";
				contractnum = contractnum.trim();
			// The default module T0115_edit applies only to null or empty input. Input of spaces
			// only trims to an empty module code.
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals(""))
				modNum="T0115_edit";
			modNum = modNum.trim();
		
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			// seqnos, songooflgs and goonums are passed untrimmed, unlike contractnum and splnum,
			// so surrounding spaces reach the bean as part of the list.
			String seqnos=request.getParameter("seqnos");
			if(seqnos==null)
				seqnos="";
			String songooflgs=request.getParameter("songooflgs");
			if(songooflgs==null)
				songooflgs="";
			String goonums=request.getParameter("goonums");
			if(goonums==null)
				goonums="";
			String splnum=request.getParameter("splnum");
			if(splnum==null)
				splnum="";
			splnum=splnum.trim();
			// Eight positional arguments. contractnum, usr_id, modNum and tenantID come first in
			// that order, which differs from most calls in this class, where tenantID leads.
			strXML = manuSes.selectProductForXML(contractnum,usr_id,modNum, tenantID, seqnos, songooflgs, goonums,splnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toSeleProd()", ex.getMessage());
		}
	}

	/**
	 * Returns the XML for a new order form, built from the session user, the tenant and an
	 * optional contract number. Missing session values become empty strings.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		HttpSession session = null;
		String usr_id = null;// 工号
		String stfcod = null;// 人员代码
		String usrnam = null;// 用户名
		String modNum = null;// 模块编码
		String tenantID = null;// 租户ID
		// contractnum starts empty and is overwritten by the parameter below. An absent parameter
		// ends up as an empty string again, not null.
		String contractnum = "";
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			modNum = request.getParameter("modNum");
			// The default applies before trimming, so a parameter made only of spaces ends up as
			// an empty module code.
			if (modNum == null || modNum.equals(""))
				modNum = "T0115_edit";
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();

			// Tenant, module, user id, staff code, user name and contract go to
			// getOneManufactureForT0115 in this order. Each one is a trimmed String, with null
			// replaced by empty or by the module default.
			strXML = manuSes.getOneManufactureForT0115(tenantID, modNum, usr_id, stfcod, usrnam, contractnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;

		} catch (Exception ex) {
			// Logs only the exception message, then rethrows so the servlet layer sees the
			// failure.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 工单-新增保存
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		ArrayList lst = null;
		Vector v = null;
		Vector v2 = null;
		ArrayList code = null;
		String xpath = "";
		Document oDoc = null;
		Element Eform_other = null;
		Element Egrade = null;
		// billtype is fixed at S for every order saved through this method and is handed unchanged
		// to doSaveByCustom.
		String billtype = "S";
		Element rowElem = null;
		// currentData holds the text of the grid1 cell being copied, after the sequence-number
		// lookup and the Infinity replacement below.
		String currentData = "";
		HttpSession session = null;
		String tenantID = null;// 租户ID
		String modNum = null;// 模块编码
		PrintWriter out = null;
		String usrnam = null;// 用户名
		try {
			// The parsed form must already be in the request attribute oDoc; without it
			// getRootElement throws.
			oDoc = (Document) request.getAttribute("oDoc");
			session = request.getSession(true);
			out = response.getWriter();
			modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
				modNum = "T0115_edit";
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			JSONObject json = new JSONObject();
			// The json parameter must be valid JSON containing c_manunum, c_contractnum and
			// c_filename; getString throws on a missing key.
			json = new JSONObject(request.getParameter("json"));

			HashMap hmp = null;
			Element oRoot = oDoc.getRootElement();

			String strExistManunum = "Y";

			if (oRoot.elements("metadata").size() > 0) {
				// The totals are computed from the posted json under the settings key T0115_Set
				// before the existence check. They are built even when the order number already
				// exists and nothing gets saved.
				hmp = quoteGes.getJsonTotal(tenantID, "T0115_Set", "c_manunum", json, "doAdd");

				String showclsnum = "";// 类别分组开关
				String clsnum = "";
				try {
					// A failed option lookup is printed and the save goes on.
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null option becomes N, and only Y would keep a class number. Since clsnum
				// starts empty and is never set otherwise, the column query below always gets an
				// empty class number.
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if (!showclsnum.equals("Y")) {
					clsnum = "";
				}

				// Returns the open columns (c_openflg Y or 1) in c_qryord order. Their positions
				// decide where the goods-number cell is looked for in each grid1 row.
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "",
						" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", clsnum);

				String c_colnum = "";// 列编码
				int goonum_num = 0;
				// Keeps the position of the last column whose code (element 12 of each column
				// entry) is c_goonum. It stays 0 when no column matches.
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = null == ((ArrayList) arraylist.get(i)).get(12) ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString().trim();// 列编码
					if (c_colnum.equals("c_goonum")) {
						goonum_num = i;
					}
				}

				// Adds the contract number and file name to the totals map that is handed to the
				// save.
				hmp.put("contractnum", json.getString("c_contractnum"));
				hmp.put("filename", json.getString("c_filename"));
				// The other-form metadata holds the order header fields as item elements, each
				// selected below by its name attribute.
				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);
				// One bean collects the header fields and fee categories read below and is passed
				// whole to doSaveByCustom.
				ManufacturehBean manufacturehBean = new ManufacturehBean();
				// The order is saved only when this returns "N" after trimming.
				strExistManunum = manuSes.isExistManunum(json.getString("c_manunum"));

				if (strExistManunum.trim().equals("N")) {// 订单编号在数据库不存在

					// Unlike the guarded option read above, this lookup is not wrapped, so if it
					// fails the save is aborted with a ServletException before any field is read.
					String stockdatasource = "S";
					stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
					stockdatasource = Utils.nullToDefault(stockdatasource, "S");
					// Every listed item must exist in the other-form metadata. A missing item or
					// form throws, and the request fails with a ServletException.
					manufacturehBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
					manufacturehBean.setEx2(((Element) Eform_other.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
					manufacturehBean.setStrex10(((Element) Eform_other.selectNodes("item[@name=\"ex10\"]").get(0)).getText().trim());
					manufacturehBean.setStrex13(((Element) Eform_other.selectNodes("item[@name=\"ex13\"]").get(0)).getText().trim());
					manufacturehBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					manufacturehBean.setEx3(((Element) Eform_other.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
					manufacturehBean.setEx7(((Element) Eform_other.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());
					manufacturehBean.setEx4(((Element) Eform_other.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
					manufacturehBean.setPacking(((Element) Eform_other.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
					manufacturehBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms1(((Element) Eform_other.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms2(((Element) Eform_other.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms3(((Element) Eform_other.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms4(((Element) Eform_other.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms5(((Element) Eform_other.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());

					// 费用类别
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// The grid is read only when it has at least one row, since a missing grid
					// leaves Egrade null.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")) {// //费用类别
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if ("c_fee1".equals(rowElem.attributeValue("id")))// 费用类别1
							{
								// Each fee category takes cell 2 of the row with the matching id.
								// Rows with other ids are ignored, and a repeated id overwrites
								// the earlier value.
								manufacturehBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee2".equals(rowElem.attributeValue("id")))// 费用类别2
							{
								manufacturehBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee3".equals(rowElem.attributeValue("id")))// 费用类别3
							{
								manufacturehBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee4".equals(rowElem.attributeValue("id")))// 费用类别4
							{
								manufacturehBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee5".equals(rowElem.attributeValue("id")))// 费用类别5
							{
								manufacturehBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee6".equals(rowElem.attributeValue("id")))// 费用类别6
							{
								manufacturehBean.setCustomfees6(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee7".equals(rowElem.attributeValue("id")))// 费用类别7
							{
								manufacturehBean.setCustomfees7(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee8".equals(rowElem.attributeValue("id")))// 费用类别8
							{
								manufacturehBean.setCustomfees8(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee9".equals(rowElem.attributeValue("id")))// 费用类别9
							{
								manufacturehBean.setCustomfees9(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee10".equals(rowElem.attributeValue("id")))// 费用类别10
							{
								manufacturehBean.setCustomfees10(((Element) rowElem.elements("cell").get(2)).getText());
							}
						}
					}

					// grid1 holds the material rows of the order, which are turned into the Vector
					// v handed to both the save and the goods-code step.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					// Without rows, v stays null and is passed as null to both the save and the
					// purchase step.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// The row id attribute is the first entry of each list. It is null for
							// a row without an id attribute.
							lst.add(rowElem.attributeValue("id"));
							// Cell 0 is skipped here and appended last, so each list holds the row
							// id, cells 1 to n-1, the eight userdata texts, the contract number
							// and cell 0, in that order.
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								currentData = ((Element) rowElem.elements("cell").get(j)).getText();
								// Cell 2 holds the budget sequence number. A blank one is filled
								// from the contract only when a contract number was sent and the
								// lookup returns non-blank text; otherwise it stays blank.
								if (j == 2) {
									currentData = ((Element) rowElem.elements("cell").get(j)).getText();
									// 为空且有合同号时，按合同取预算序号
									if (StringUtils.isBlank(currentData)
											&& StringUtils.isNotBlank(json.getString("c_contractnum"))) {
										// The goods-code cell sits four cells after the position
										// found for c_goonum among the open columns. With c_goonum
										// at position 3 this reads cell 7, and with no c_goonum
										// column it reads cell 4.
										String c_goonum = ((Element) rowElem.elements("cell").get(4 + goonum_num))
												.getText();
										String ysxh = manuSes.getSeqnoByContruct(tenantID, c_goonum,
												json.getString("c_contractnum"));
										if (StringUtils.isNotBlank(ysxh)) {
											currentData = ysxh;
										}
									}
								}
								// Only the exact text "Infinity" becomes "0"; any other
								// non-numeric text is passed on unchanged.
								if (currentData.equals("Infinity")) {
									currentData = "0";
								}
								// Each cell from index 1 adds one entry, so a row with n cells
								// contributes n - 1 cell entries between the id and the userdata
								// values.
								lst.add(currentData);

							}

							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic1\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic2\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText()
									.trim());
							// The contract number from json is added to every row list, even when
							// it is empty.
							lst.add(json.getString("c_contractnum"));
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
					}

					// grid6 holds the batch rows. Each one becomes a list headed by the new order
					// number.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					// Without rows, v2 stays null when passed to the save.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row")) {
						v2 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							code = new ArrayList();
							// Every batch list starts with the order number from json, which ties
							// the batches to the order being created.
							code.add(json.getString("c_manunum"));
							rowElem = (Element) Egrade.elements("row").get(i);
							// Adds the zero-based row position as an Integer, followed by the
							// fixed type "M". Cells 0 and 1 of the row are not saved.
							code.add(i);
							code.add("M");
							// Cells 2 to 6 must exist in each grid6 row. A shorter row makes get
							// throw, and the whole save fails with a ServletException.
							code.add(((Element) rowElem.elements("cell").get(2)).getText());
							code.add(((Element) rowElem.elements("cell").get(3)).getText());
							code.add(((Element) rowElem.elements("cell").get(4)).getText());
							code.add(((Element) rowElem.elements("cell").get(5)).getText());
							code.add(((Element) rowElem.elements("cell").get(6)).getText());
							v2.add(code);
						}
					}
					// Goods for purchase are added only after the save, from the same grid1 rows
					// (v) and order number.
					manuSes.doSaveByCustom(tenantID, modNum, billtype, manufacturehBean, v, v2, hmp);
					// 代采新增货品
					usrnam = (String) session.getAttribute("usrnam");
					usrnam = Utils.nullToSpace(usrnam);
					// CustomerSesAtion runs the action named in implement. Here it gets the
					// material rows, the user name and the order number in the map ca.
					CustomerSesAtion customera = new CustomerSesAtion("");
					HashMap ca = new HashMap();
					ca.put("v", v);// 代采指令信息
					ca.put("usrnam", usrnam);
					// The order number goes in under the key mununum, the same key the amount
					// update uses below.
					ca.put("mununum", json.getString("c_manunum"));// 代采指令编码
					customera.implement("addGoocodByPurchase", ca);

				}
			}
			// strExistManunum starts as "Y", so a form without a metadata element saves nothing
			// and answers -1. Only the exact value "Y" answers -1; anything else runs the amount
			// update and answers 1.
			if (strExistManunum.equals("Y")) {
				// -1 tells the client that nothing was saved, either because the order number
				// already exists or because the form had no metadata.
				out.print(-1);
			} else {// 更新生产主表金额
				CustomerSesAtion customera = new CustomerSesAtion("");
				HashMap ca = new HashMap();
				ca.put("mununum", json.getString("c_manunum"));// 单据编号
				// modifyManuAmount is run with only the order number, after the save and the
				// goods-code step have finished without an exception.
				customera.implement("modifyManuAmount", ca);
				out.print(1);
			}
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the XML for editing the existing order named by manunum. Missing parameters become
	 * empty strings, except modNum, which falls back to the module default.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		HttpSession session = null;
		String usr_id = null;// 工号
		String modNum = null;// 模块编码
		String tenantID = null;// 租户ID
		String flowcode = null;// 流水编码
		String tacheseqno = null;// 任务序号
		String flownum = null;
		String usrnam = null;
		StringBuffer strXML = new StringBuffer("");
		String manunum = null;
		try {
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			manunum = request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0115_edit";
			}
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// flowcode defaults to contractflow when absent, and tacheseqno and flownum pass
			// through Utils.nullToSpace. Only flownum is handed to the form builder.
			flowcode = request.getParameter("flowcode");
			flowcode = Utils.nullToDefault(flowcode, "contractflow");
			tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);

			// The bean builds the whole edit form from tenant, module, order number, user and flow
			// instance. This handler only gathers these values and prints the result.
			strXML = manuSes.getOneManufactureUpdForT0115(tenantID, modNum, manunum, usr_id, usrnam, flownum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}

    /**
     * 处理界面表单提交
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            // oDoc must already be set by earlier request handling. If it is missing, the failure
            // shows up only at getRootElement, after the option and column lookups have already
            // run.
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            // The default applies only when modNum is absent or empty. A value of only spaces is
            // not replaced and ends up empty after trimming.
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            // actionID is trimmed, so a padded doSave still counts. Any other value, including
            // none, saves without touching the flow.
            String actionID = request.getParameter("actionID");
            if (actionID == null) {
                actionID = "";
            }
            actionID = actionID.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            // 流程实例号
            String flownum = request.getParameter("flownum");
            if (flownum == null) {
                flownum = "";
            }
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            // asp_cod goes only into hmpa, which doOk receives when the flow starts at step 0.
            String asp_cod = (String) session.getAttribute("asp_cod");
            asp_cod = Utils.nullToSpace(asp_cod);
            JSONObject json = new JSONObject();
            // A missing or malformed json parameter makes the constructor throw, which aborts the
            // request. getString below also throws when c_modremark, c_ismsg, c_manunum or
            // c_contractnum is absent.
            json = new JSONObject(request.getParameter("json"));
            // 分类组号和分类编码是否显示
            String showclsnum = "";// 是否显示
            String clsnum = "";// 分类号
            try {
                // A failed option lookup is only printed, and it is treated like an unset option,
                // i.e. "N".
                showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            if (!showclsnum.equals("Y")) {
                clsnum = "";
            }

            // 栏位属性
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", clsnum);

            String c_colnum = "";
            int goonum_num = 0;
            for (int i = 0; i < arraylist.size(); i++) {
                // Index 12 of each column-property row holds the column name. goonum_num ends as
                // the position of the last "c_goonum" column, or 0 if there is none, and is used
                // below to find the material number in each grid1 row.
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                if (c_colnum.equals("c_goonum")) {//物料号
                    goonum_num = i;
                }
            }

            Element oRoot = oDoc.getRootElement();
            Element Eform_other = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            // All saving happens only when the document has metadata elements. Without them the
            // response is still 1.
            if (oRoot.elements("metadata").size()>0){
                // The totals are computed from the posted json before any form field is read, and
                // they are passed unchanged to doUpdByCustom.
                HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0115_Set", "c_manunum", json, "doUpd");
                xpath = "/root/metadata[@name=\"other-form\"]";
                Eform_other = (Element) oDoc.selectSingleNode(xpath);
                ManufacturehBean manufacturehBean = new ManufacturehBean();
                // modifybean is filled on every save but written only in the doSave branch, and
                // only when its remark is not blank.
                ModifyBean modifybean = new ModifyBean();
                String stockdatasource = "S";//数据来源
                // Unlike the option read above, this lookup is not guarded, so its failure aborts
                // the save. Any value other than "M" means bills are keyed by contract number.
                stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
                stockdatasource = Utils.nullToDefault(stockdatasource, "S");

                // Every named item must exist in the other-form metadata. Otherwise get(0) throws
                // and the request ends with a ServletException.
                manufacturehBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
                manufacturehBean.setEx2(((Element) Eform_other.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
                manufacturehBean.setStrex10(((Element) Eform_other.selectNodes("item[@name=\"ex10\"]").get(0)).getText().trim());
                manufacturehBean.setStrex13(((Element) Eform_other.selectNodes("item[@name=\"ex13\"]").get(0)).getText().trim());
                manufacturehBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
                manufacturehBean.setEx3(((Element) Eform_other.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
                manufacturehBean.setEx7(((Element) Eform_other.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());
                manufacturehBean.setEx4(((Element) Eform_other.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
                manufacturehBean.setPacking(((Element) Eform_other.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
                manufacturehBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms1(((Element) Eform_other.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms2(((Element) Eform_other.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms3(((Element) Eform_other.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms4(((Element) Eform_other.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms5(((Element) Eform_other.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
                modifybean.setContent(json.getString("c_modremark"));
                modifybean.setIsmsg(json.getString("c_ismsg"));
                modifybean.setUser(usr_id);
                modifybean.setGesnum(json.getString("c_manunum"));
                // The modification time comes from the server clock in yyyy-MM-dd HH:mm:ss form. A
                // new SimpleDateFormat is created per request.
                Date date = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifybean.setModifydate(sdFormat.format(date));
                modifybean.setStyle("T0115");

                // hmpa carries the tenant and user data. The flow keys are added to it only when
                // the user has no step number yet in this flow.
                HashMap hmpa = new HashMap();
                hmpa.put("tenantID", tenantID);
                hmpa.put("usr_id", usr_id);
                hmpa.put("usrnam", usrnam);
                hmpa.put("asp_cod", asp_cod);
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                // Rows are walked only when at least one exists, because Egrade is null when the
                // grid5 rows element is absent.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        // Fee rows are matched by row id c_fee1 to c_fee10, and the value is taken
                        // untrimmed from the third cell. Rows with other ids are ignored.
                        if ("c_fee1".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee2".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee3".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee4".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee5".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee6".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees6(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee7".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees7(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee8".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees8(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee9".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees9(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee10".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees10(((Element) rowElem.elements("cell").get(2)).getText());
                        }
                    }
                }
                // 物料信息
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = null;
                ArrayList lst = null;
                // v stays null when grid1 has no rows, and that null is passed both to
                // doUpdByCustom and to the goods-code step below.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        // Each row list holds the row id, then cells 1 to n-1, then eight userdata
                        // values, the contract number, and finally cell 0. A row with 10 cells
                        // gives 1 + 9 + 8 + 1 + 1 = 20 entries, so consumers depend on this exact
                        // order.
                        lst.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            String currentData = ((Element) rowElem.elements("cell").get(j)).getText();
                            // Cell 2 is the sequence number. When it is blank and the form carries
                            // a contract number, it is looked up from the contract by material
                            // number. If the lookup returns nothing, it stays blank.
                            if (j == 2) {//序号
                                currentData = ((Element) rowElem.elements("cell").get(j)).getText();
                                if (StringUtils.isBlank(currentData) && StringUtils.isNotBlank(json.getString("c_contractnum"))) {//序号为空时按合同取
                                    // The grid cell of property column i sits at index 4 + i. For
                                    // example, if c_goonum is the third property row (goonum_num =
                                    // 2), the material number is read from cell 6.
                                    String c_goonum = ((Element) rowElem.elements("cell").get(4 + goonum_num)).getText();
                                    String ysxh = manuSes.getSeqnoByContruct(tenantID, c_goonum, json.getString("c_contractnum"));
                                    if (StringUtils.isNotBlank(ysxh)) {
                                        currentData = ysxh;
                                    }
                                }
                            }
                            // A cell whose text is "Infinity" is stored as "0", so a non-finite
                            // value never reaches the saved row.
                            if (currentData.equals("Infinity")) {
                                currentData = "0";
                            }
                            lst.add(currentData);
                        }
                        // Every grid1 row must carry all eight userdata entries. A missing one
                        // makes get(0) throw, and the whole save fails through the outer catch.
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic1\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic2\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        lst.add(json.getString("c_contractnum"));
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        v.add(lst);
                    }
                }

                // 分批信息
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                // v3 also stays null when grid6 has no rows, and is passed as null to
                // doUpdByCustom.
                Vector v3 = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
                    v3 = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        // Each batch entry is the order number, a 1-based batch number, the
                        // literal "M", then cells 2 to 6 of the row. The third row gives
                        // [c_manunum, 3, "M", cell2..cell6].
                        ArrayList code = new ArrayList();
                        code.add(json.getString("c_manunum"));
                        rowElem = (Element) Egrade.elements("row").get(i);
                        code.add(i + 1);
                        code.add("M");
                        code.add(((Element) rowElem.elements("cell").get(2)).getText());
                        code.add(((Element) rowElem.elements("cell").get(3)).getText());
                        code.add(((Element) rowElem.elements("cell").get(4)).getText());
                        code.add(((Element) rowElem.elements("cell").get(5)).getText());
                        code.add(((Element) rowElem.elements("cell").get(6)).getText());
                        v3.add(code);
                    }
                }
                // The order is written before any flow step. Both a plain save and doSave go
                // through this call.
                manuSes.doUpdByCustom(tenantID, modNum, manufacturehBean, v, v3, hmp);
                // Only doSave submits the order to the stockorderflow flow. Other action ids just
                // save.
                if (actionID.equals("doSave")) {//保存并提交流程
                    String manunum = json.getString("c_manunum");
                    if (manunum == null) {
                        manunum = "";
                    }
                    manunum = manunum.trim();
                    // A modification record is added only when the remark is not blank.
                    if (modifybean.getContent() != null && !modifybean.getContent().trim().equals("")) {
                        saleConSes.addmodify(modifybean, tenantID);
                    }
                    // Without a flow number in the request, the first flow in the user's
                    // stockorderflow list is used. An empty list makes get(0) throw.
                    if ("".equals(flownum)) {
                        List list = tradeflowregBean.getFlowListbystfnum(usr_id,"stockorderflow");
                        flownum=((ArrayList) list.get(0)).get(0).toString().trim();
                    }
                    // A null seqno starts the flow at step "0" through the map form of doOk.
                    // Otherwise the next step is seqno + 1, e.g. "2" becomes "3". A non-numeric
                    // seqno throws NumberFormatException.
                    String seqno=tradeflowregBean.getSeqno(usr_id, "stockorderflow", flownum);
                    if(seqno==null){
                        hmpa.put("inStrNum", manunum);
                        hmpa.put("strwhere", "");
                        hmpa.put("btacheseqno", "0");
                        hmpa.put("flowcode", "stockorderflow");
                        hmpa.put("flownum", flownum);
                        manuSes.doOk(hmpa);
                    }else{
                        int i=Integer.parseInt(seqno)+1;
                        // The positional form of doOk takes the order number, an empty where
                        // clause, the next step number as text, the flow code and the flow number.
                        manuSes.doOk(manunum, "", String.valueOf(i), "stockorderflow", flownum);
                    }

                    //生成账单：数据来源为M时按执行单号，否则按合同号
                    if (stockdatasource.equals("M")) {
                        // c_exenum must be present in json in this branch, because getString
                        // throws when it is absent.
                        String exenum = json.getString("c_exenum");
                        if (exenum == null) {
                            exenum = "";
                        }
                        exenum = exenum.trim();
                        // Each bill entry carries the fixed created-order label, with the order
                        // number after a fixed prefix. With source M it is keyed by the execution
                        // number.
                        manuSes.addbill(exenum, usr_id, "创建采购订单", new StringBuilder("采购订单号为：").append(manunum).toString());
                    } else {
                        // Any source other than M, including the default S, keys the bill entry by
                        // the contract number from json.
                        String contractnum = json.getString("c_contractnum");
                        if (contractnum == null) {
                            contractnum = "";
                        }
                        contractnum = contractnum.trim();
                        manuSes.addbill(contractnum, usr_id, "创建采购订单", new StringBuilder("采购订单号为：").append(manunum).toString());
                    }

                    // A connection from the pool named enter for this tenant runs the check. It
                    // goes back to the pool once the result set and statement are closed.
                    DBConnectionManager manager = DBConnectionManager.getInstance();
                    Connection connection = manager.getConnection("enter", tenantID);
                    // Only the existence of a ts_modcst row with c_id 'Scancs' is checked. Its
                    // presence turns on code generation for this order.
                    String strSql = "select * from ts_modcst where c_id ='Scancs';";
                    Statement call = connection.createStatement();
                    ResultSet r = call.executeQuery(strSql);
                    if (r.next()) {
                        HashMap<String, String> pra = new HashMap<String, String>();
                        // This map and the one for the goods-code step both pass the order number
                        // under the key "mununum".
                        pra.put("mununum", manunum);
                        pra.put("tenantID", tenantID);
                        // manufacturedErcode gets only the order number and the tenant.
                        manuSes.manufacturedErcode(pra);
                    }
                    r.close();
                    call.close();
                    if (connection != null) {
                        manager.freeConnection("enter", connection);
                    }
                }
                //商品编码的生成 CustomerSesAtion 客户信息商品码表
                CustomerSesAtion customera = new CustomerSesAtion("");
                HashMap ca = new HashMap();
                ca.put("v", v);//v物料信息
                ca.put("usrnam", usrnam);
                ca.put("mununum", json.getString("c_manunum"));
                // This runs for every action id after the update, so goods codes are added both
                // for a plain save and for doSave.
                customera.implement("addGoocodByPurchase", ca);
            }
            // 1 is written only when no exception was raised. Failures are logged and rethrown as
            // ServletException instead.
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.doUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * 根据销售合同生成采购订单数据
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Builds order data from one or more sales contracts and prints it as XML. The row to use
        // comes from the data parameter or from the posted grid.
        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            PrintWriter out = response.getWriter();
            // 取session
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            }
            contractnum = contractnum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            String splnum = request.getParameter("splnum");
            if (splnum == null) {
                splnum = "";
            }
            splnum = splnum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            // data is trimmed here, but a value taken from the grid below replaces it without
            // trimming.
            String data = request.getParameter("data");
            if (data == null) {
                data = "";
            }
            data = data.trim();
            String seqnos = "";
            String songooflgs = "";
            if (songooflgs == null) {
                songooflgs = "";
            }
            String goonums = "";
            if (goonums == null) {
                goonums = "";
            }
            // manunum is not trimmed, unlike the other parameters, so surrounding spaces reach the
            // bean.
            String manunum = request.getParameter("manunum");
            if (manunum == null) {
                manunum = "";
            }

            // When the posted document has grid1 rows, data is replaced by the text of the last
            // cell of the last row, taking precedence over the data parameter.
            if (oDoc != null) {
                Element oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";
                if(oRoot.elements("metadata").size()>0){
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j++) {
                                data = ((Element) rowElem.elements("cell").get(j)).getText();
                            }
                        }
                    }
                }
            }
            // data格式：序号;物料号;标志
            if (data != "") {
                // Fields after the third are ignored, and missing fields leave their defaults
                // empty. "5;G001;Y" gives seqnos "5", goonums "G001" and songooflgs "Y".
                String[] datas = data.split(";");
                if (datas.length > 0) {
                    for (int i = 0; i < datas.length; i++) {
                        if (i == 1) {
                            goonums = datas[1];
                            if (goonums == null) {
                                goonums = "";
                            }
                        } else if (i == 2) {
                            songooflgs = datas[2];
                            if (songooflgs == null) {
                                songooflgs = "";
                            }
                        } else {
                            seqnos = datas[0];
                            if (seqnos == null) {
                                seqnos = "";
                            }
                        }
                    }
                }
            }
            // 根据销售合同取采购订单数据
            if (contractnum.indexOf(",") > 0) {//多单据合并
                HashMap<String, Object> ma = new HashMap<String, Object>();
                ma.put("tenantID", tenantID);
                ma.put("modNum", modNum);
                ma.put("contractnum", contractnum);
                ma.put("usr_id", usr_id);
                ma.put("splnum", splnum);
                ma.put("seqnos", seqnos);
                ma.put("songooflgs", songooflgs);
                ma.put("goonums", goonums);
                ma.put("manunum", manunum);
                // The map version gets the full comma-separated contract list unchanged, together
                // with the values parsed from data.
                strXML = manuSes.getOneManufactureBySales(ma);
            } else {
                // Nine positional arguments. seqnos, songooflgs and goonums stay empty unless data
                // supplied them.
                strXML = manuSes.getOneManufactureBySale(tenantID, modNum, contractnum, usr_id, splnum, seqnos, songooflgs, goonums, manunum);
            }

            // The result is XML, so the content type is set before anything is printed.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "toSal()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.toSal():出错!---" + ex.getMessage());
        }
    }

    /**
     * 取消
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Cancels one order, or one order across several sales contracts. 1 is printed whenever
        // the chosen cancel call returns without an exception.
        try {
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            String manunum = request.getParameter("manunum");
            if (manunum == null) {
                manunum = "";
            }
            manunum = manunum.trim();
            String selconnum = request.getParameter("selconnum");
            if (selconnum == null) {
                selconnum = "";
            }
            selconnum = selconnum.trim();
            // A comma after the first character means several sales contracts were selected, and
            // the cancel is done per contract. Otherwise only the order itself is cancelled.
            if (selconnum.lastIndexOf(",") > 0) {
                // doCancelforsales receives the whole selconnum list unchanged and splits it
                // itself, if at all.
                manuSes.doCancelforsales(tenantID, manunum, modNum, selconnum);
            } else {
                manuSes.doCancel(tenantID, manunum, modNum);
            }
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "doCansel()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.doCansel():出错!---" + ex.getMessage());
        }
    }	
	
	/**
	 *  恢复采购订单状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doRecover(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		// Restores the status of the order, then records a bill entry under the contract number
		// with the order number in its text.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String manunum = request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}		
			manunum = manunum.trim();
			
			// usr_id is read as is and may be null when addbill receives it.
			String usr_id = (String) session.getAttribute("usr_id");				
							
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}		
			contractnum = contractnum.trim();				
						
			// Recovery runs first. If addbill then fails, the order stays recovered, while the
			// client receives a ServletException.
			manuSes.doRecover(manunum);
			manuSes.addbill(contractnum,usr_id,"将采购订单状态恢复","采购订单号为："+manunum);
			out.print(1);					
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doRecover()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.doRecover():出错!---"
							+ ex.getMessage());
		}
	}	

	/**
	 * Checks a contract number through the tenant SQL named by sqlID. It prints the trimmed
	 * message from isExistBySysSQL, or an empty body when that message is null.
	 */
	private void chkContractnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String contractnum = request.getParameter("contractnum");
				if(contractnum == null){
					contractnum = "";
				}
				contractnum = contractnum.trim();
				
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();			
				
				String sqlID = request.getParameter("sqlID");
				if(sqlID == null){
					sqlID = "";
				}
				sqlID = sqlID.trim();
				String strMsg = manuSes.isExistBySysSQL(tenantID,sqlID,contractnum);
				
				if(strMsg == null){
					strMsg = "";
				}
				out.print(strMsg.trim());
				return;
			} catch (Exception ex) {			
					log.writeLog("ERROR", "", "", "T0115_editAction", "chkContractnum()",
							ex.getMessage());
					throw new ServletException(
						"----Error:T0115_editAction.chkContractnum():出错!---"
								+ ex.getMessage());
			}
			
	}	
	
	/**
	 * Builds an order form from the order number in parameter manu, the user and the supplier
	 * number, and prints it as XML.
	 */
	private void toManu(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {					
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id == null) usr_id = "";
				usr_id = usr_id.trim();
				
				String manu = request.getParameter("manu");
				if(manu == null) manu = "";
				manu = manu.trim();
				
				String modNum = request.getParameter("modNum");
				if(modNum == null || modNum.equals("")) modNum = "T0115_edit";
				modNum = modNum.trim();			
							
				String splnum = request.getParameter("splnum"); //供应商编号
				if(splnum == null) splnum = "";
				splnum = splnum.trim();
				
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				strXML = manuSes.getOneManufactureByManu(tenantID,modNum,manu,usr_id,splnum);
				
				response.setHeader("content-type", "text/xml;charset=UTF-8"); 
				response.setContentType("text/xml;charset=UTF-8");
			
				out.print(strXML);					
				return;
		 } catch (Exception ex) {			
				log.writeLog("ERROR", "", "", "T0115_editAction", "toManu()",
						ex.getMessage());
				throw new ServletException(
					"----Error:T0115_editAction.toManu():出错!---"
							+ ex.getMessage());
		}
			
	}	
	
	/**
	 * The session and parameter reads sit outside the try, so failures there reach execute without
	 * the logging below.
	 */
	private void chkDetilnum(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HttpSession session = request.getSession(true);
		String msg = "";
		Vector vector = new Vector();
		String manunum = request.getParameter("manunum");
		if (manunum == null) {
			manunum = "";
		}
		manunum = manunum.trim();
		//获取企业的编码
		String tenantID = (String) session.getAttribute("CST_ID");
		if (tenantID == null) {
			tenantID = "";
		}
		tenantID = tenantID.trim();
		
		 try {	
			 	PrintWriter out = response.getWriter();
			 	// Each returned entry is wrapped in single quotes with no separator, so entries A1
			 	// and B2 print 'A1''B2'. An empty result prints 1.
			 	vector = manuSes.chkDnum(tenantID, manunum);
			 	if(vector.size() != 0){					
					for(int i=0;i<vector.size();i++){
						msg += "'"+vector.get(i)+"'";
					}
					out.print(msg);
				}else{				
					out.print("1");
				}				
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "chkDetilnum()",
						ex.getMessage());
				throw new ServletException(
						"----Error:T0115_editAction.chkDetilnum():出错!---"
								+ ex.getMessage());
			}	
	}
	
	/**
	 * Supplier stock statistics as XML. Dates are passed untrimmed and become empty when absent,
	 * and both the stfnum filter and the session staff code reach the bean.
	 */
	private void getsupStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");		
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}
			String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String stfnum = request.getParameter("stfnum"); //select2查询 获取员工
			if(stfnum == null) stfnum = "";
			stfnum = stfnum.trim();
			
			String cursys = request.getParameter("cursys"); // 当前系统
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			// Seven positional arguments. The request stfnum comes before cursys, and the session
			// staff code stfcod is last.
			strXML = manuSes.getsupperStockCollectStatForXML(tenantID,bdate,edate,stfnum,cursys, usr_id,stfcod);
				
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getsupStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getsupStockCls():出错!---"
							+ ex.getMessage());
		}
		
	}
	
	/**
	 * Initial load of the supplier stock statistics, limited only by tenant and user.
	 */
	private void initsupStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			strXML = manuSes.initsupperStockCollectStatForXML(tenantID,usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "initsupStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.initsupStockCls():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Operator stock statistics as XML, with the same inputs as getsupStockCls except that no
	 * stfnum filter is read.
	 */
	private void getOperatStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {	
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}
			String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String cursys = request.getParameter("cursys"); //当前系统
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			strXML = manuSes.getOperatStockCollectStatForXML(tenantID,bdate,edate,cursys,usr_id,stfcod);
				
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getOperatStockCls():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Initial load of the operator stock statistics, by tenant and user only.
	 */
	private void initOperatStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String usr_id = (String) session.getAttribute("usr_id");
				if (usr_id == null) {
					usr_id = "";
				}
				usr_id = usr_id.trim();
				//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				
				strXML = manuSes.initOperatStockCollectStatForXML(tenantID,usr_id);

				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
				return;
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "initOperatStockCls()",
						ex.getMessage());
				throw new ServletException(
						"----Error:T0115_editAction.initOperatStockCls():出错!---"
								+ ex.getMessage());
			}
	}
	
	 /**
	  * Goods stock statistics as XML, filtered by staff, supplier, class, goods name, goods number
	  * and type. Identities and filters go through Utils.nullToSpace.
	  */
	 private void getGoodsStockCls(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
	 throws ServletException {
		 StringBuffer strXML = new StringBuffer("");
		 try {
			 	PrintWriter out = response.getWriter();
			 	HttpSession session = request.getSession(true);
			 	String bdate = request.getParameter("bdate");
			 	if(bdate == null)bdate = "";
				
			 	String edate = request.getParameter("edate");
			 	if(edate == null)edate = "";
			 	
			 	String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			 	stfcod = Utils.nullToSpace(stfcod);
			 	
			 	String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			 	usr_id = Utils.nullToSpace(usr_id);
			 	
			 	String stfnum = request.getParameter("stfnum"); //员工编号
			 	stfnum = Utils.nullToSpace(stfnum);
			 	
			 	String splnum = request.getParameter("splnum"); //供应商编号
			 	splnum = Utils.nullToSpace(splnum);
			 	
			 	String clsnum = request.getParameter("clsnum"); //仓库编号
			 	clsnum = Utils.nullToSpace(clsnum);
			 	
			 	String goonam = request.getParameter("goonam"); //货物名称
			 	goonam = Utils.nullToSpace(goonam);
			 	
			 	String goonum = request.getParameter("goonum"); //货物编号
			 	goonum = Utils.nullToSpace(goonum);
			 	
			 	String type = request.getParameter("type"); //货物类型
			 	type = Utils.nullToSpace(type);
			 	
			 	String cursys = request.getParameter("cursys");// 当前系统
			 	cursys = Utils.nullToSpace(cursys);
			 	//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				// The tenant goes through Utils.getTenantID instead of the null-to-empty pattern
				// used in the neighbouring handlers.
				tenantID = Utils.getTenantID(tenantID);
			 	
			 	// Twelve positional arguments. type, goonam and goonum come last, after the
			 	// session staff code.
			 	strXML = manuSes.getGoodsStockCollectStatForXML(tenantID,bdate, edate, stfnum, splnum, clsnum, cursys, usr_id, stfcod,type,goonam,goonum);
				
			 	response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
				return;
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "getGoodsStockCls()",
					ex.getMessage());
					throw new ServletException(
							"----Error:T0115_editAction.getGoodsStockCls():出错!---"
									+ ex.getMessage());
			}
		
	 }
	 
	 /**
	  * Initial load of the goods stock statistics, by tenant, user and the trimmed type parameter.
	  */
	 private void initGoodsStockCls(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
			StringBuffer strXML = new StringBuffer("");
			try {
				 PrintWriter out = response.getWriter();
				 HttpSession session = request.getSession(true);
				 String usr_id = (String) session.getAttribute("usr_id");
				 if (usr_id == null) {
					usr_id = "";
				}
				usr_id = usr_id.trim();
				//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				
				String type = request.getParameter("type");
				if(type == null) type = "";
				type = type.trim();
				
				strXML = manuSes.initGoodsStockCollectStatForXML(tenantID,usr_id,type);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				
				out.print(strXML);
				
				return;
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "initGoodsStockCls()",
					ex.getMessage());
					throw new ServletException(
							"----Error:T0115_editAction.initGoodsStockCls():出错!---"
									+ ex.getMessage());
			}
		
	 }

	/**
	 * Lists orders as paged XML, filtered by supplier, dates, status, contract, executor and
	 * follower. Any failure only prints a stack trace and leaves the body empty.
	 */
	private void toListManuForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String mod_id = request.getParameter("mod_id");// 模块ID
			// mod_id defaults to T0115 when absent or empty. A value made of spaces is trimmed to
			// empty instead.
			mod_id = (mod_id == null || "".equals(mod_id)) ? "T0115": mod_id.trim();
			
			String splnum = request.getParameter("splnum");// 供应商编号
			splnum = splnum == null ? "" : splnum.trim();
			
			String splnam = request.getParameter("splnam");// 供应商名称
			splnam = splnam == null ? "" : splnam.trim();
			
			String bdate = request.getParameter("bdate");// 开始日期
			bdate = bdate == null ? "" : bdate.trim();
			
			String edate = request.getParameter("edate");// 结束日期
			edate = edate == null ? "" : edate.trim();
			
			String datetype = request.getParameter("datetype"); //select选择日期类型
			// datetype defaults to c_leavedate only when absent. An empty value stays empty and is
			// passed that way.
			datetype = datetype == null ? "c_leavedate" : datetype.trim(); 
			
			String helpmark = request.getParameter("helpmark");// 帮助标记           
			helpmark = helpmark == null ? "" : helpmark.trim();
			
			String helpmarkd = request.getParameter("helpmarkd");// 帮助标记          
			helpmarkd = helpmarkd == null ? "" : helpmarkd.trim();
			
			String stat = request.getParameter("stat");// 订单状态
			stat = stat == null ? "" : stat.trim();
			String colid = request.getParameter("colid");// 列名,浏览页面-排列列名-升序/降序
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");// asc desc
			strorder = strorder == null ? "" : strorder.trim();
			// The defaults are pageCount 0 and pageIndex 1. Values are trimmed before parsing, so
			// " 3 " parses as 3.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0": request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1": request.getParameter("pageIndex").trim());
			String contractnum = request.getParameter("contractnum");// 合同编号
			contractnum = contractnum == null ? "" : contractnum.trim();
			String exenum = request.getParameter("exenum");// 采购员编号
			exenum = exenum == null ? "" : exenum.trim();
			String usrnam = (String) session.getAttribute("usrnam");// 操作员姓名 
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");// 操作员编号
			opernum = opernum == null ? "" : opernum.trim();
			
			String followman = request.getParameter("followman");//跟单员
			followman = Utils.nullToSpace(followman);
			
			// Twenty positional arguments. datetype, helpmarkd and followman come last, after the
			// paging and sort values.
			xml = manuSes.getListManuForXML(tenantID,usr_id, usrnam, opernum, mod_id, bdate, edate,
					splnam, splnum, helpmark, stat, contractnum, exenum,
					pageCount, pageIndex, colid, strorder,datetype,helpmarkd,followman);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Deletes the order by number and writes nothing to the response. An exception reaches
	 * execute, which wraps it in a ServletException.
	 */
	private void deleteManu(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		String manunum = request.getParameter("manunum");// 编号
		manunum = manunum == null ? "" : manunum.trim();
		// An absent manunum is passed as an empty string. Its effect is decided by delManu.
		manuSes.delManu(manunum);
	}
	
	/**
	 * Ends execution of the order named by manunum. Like deleteManu, it writes no response and
	 * lets failures reach execute.
	 */
	private void doExecuteEnd(EntWebControl servlet ,HttpServletRequest request, HttpServletResponse response) {
		String manunum = request.getParameter("manunum");// 编号
		manunum = manunum == null ? "" : manunum.trim();
		manuSes.doExecEnd(manunum);
	}
	// 采购订单
	private void toUpdtoManu(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Lists orders for the order-making screen as paged XML, either with goods lines or at
		// contract level only.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// usr_id is passed unchecked and may be null. stfcod becomes empty when absent but is
			// not trimmed.
			String usr_id = (String) session.getAttribute("usr_id");
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			// 采购订单
			String modNum = request.getParameter("mod_id");
			modNum = (modNum == null || modNum.equals("")) ? "T0115" : modNum.trim();

			// 每页显示数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "100" : request.getParameter("pageCount"));
			// 当前页
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request.getParameter("pageIndex"));
			// 列名
			String colid = request.getParameter("colid");
			// 排序
			String sort = request.getParameter("sort");
			// 搜索列
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);
			// 搜索
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			// 是否不带货物
			String chk = request.getParameter("chk");
			// chk defaults to A. Only chk G together with module T0115 uses the goods-level list,
			// and every other combination uses the contract-level list.
			chk = chk == null || chk.equals("") ?  "A" : chk.trim();
			
			if(chk.equals("G") && modNum.equals("T0115")){
				strXML = manuSes.getListManuContractGoodsForXML(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}else{ 
				strXML = manuSes.getListManuContractForXML(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToManu()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdToManu()-->strXML=" + strXML);
		}
	}
	
	/*采购订单JSON--Start*/
	private void toUpdtoManuForJson(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Same parameters and branch rule as toUpdtoManu, but the bean returns a fastjson object,
		// which is printed through its text form with no XML content type.
		com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			// 采购订单
			String modNum = request.getParameter("mod_id");
			modNum = (modNum == null || modNum.equals("")) ? "T0115" : modNum.trim();

			// 每页显示数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "100" : request.getParameter("pageCount"));
			// 当前页
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request.getParameter("pageIndex"));
			// 列名
			String colid = request.getParameter("colid");
			// 排序
			String sort = request.getParameter("sort");
			// 搜索列
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);
			// 搜索
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			// 是否不带货物
			String chk = request.getParameter("chk");
			chk = chk == null || chk.equals("") ?  "A" : chk.trim();
			
			if(chk.equals("G") && modNum.equals("T0115")){
				result = manuSes.getListManuContractGoodsForJSON(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}else{ 
				result = manuSes.getListManuContractForJSON(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdtoManuForJson()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdtoManuForJson()-->strXML=" + request);
		}
	}
	/*采购订单JSON--End*/

	private void toUpdmakemanufacture(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Lists orders for making manufacture slips as XML, filtered by the strwhere parameter and
		// paged, with a default page size of 1000000.
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			
			String user_id = (String)session.getAttribute("usr_id");
			String strwhere = request.getParameter("strwhere");
			strwhere = strwhere==null?"":strwhere.trim();
			
			// Paging values are parsed untrimmed, so a value with spaces throws and only a log
			// line results.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "1000000":request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1":request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			
			strXML = manuSes.getManuTomakemanufactureForXML(tenantID, user_id,strwhere,colid,sort,pageCount,pageIndex);
			
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdmakemanufacture", ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdmakemanufacture-->strXML="+ strXML);
		}
	}
	private void toQueryOrderdetailsForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Searches order detail lines. It builds a where-clause fragment from the request filters
		// and prints the paged XML from getManufacturedbywhere. Failures only print a stack trace.
		StringBuffer xml = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null)usr_id="";
			usr_id = usr_id.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			
			// modeID passes through as received and may be null.
			String  modeID =  request.getParameter("modeID");					
	        String strkey = request.getParameter("colid");
			strkey = strkey==null?"":strkey.trim();
			String strord = request.getParameter("strord");
			strord = strord==null?"":strord.trim();
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			// strwhere starts empty, and each filter appends a clause that begins with and, so the
			// result is a suffix for the bean's query.
			String strwhere = "";			    
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			// manunum, contractnum, goonam, splnam and standard filter by substring after
			// Utils.replaceFuzzy. goonum, splnum, cursys and followman filter by exact value with
			// single quotes doubled.
			if(!"".equals(manunum)){
				strwhere = "and md.c_mununum like '%"+Utils.replaceFuzzy(manunum)+"%' ";
			}
			String goonum = request.getParameter("goonum");
			if(goonum == null){goonum = "";}
			if(!"".equals(goonum)){
				strwhere = strwhere + " and md.c_goonum = '"+goonum.replace("'", "''")+"'";
			}
			String goonam = request.getParameter("goonam");
			if(goonam == null){goonam = "";}
			// The goods-name filter applies only when no goods number is given. Supplier name and
			// supplier number follow the same rule below.
			if(!"".equals(goonam) && "".equals(goonum)){
				strwhere = strwhere + " and gd.c_goonam like '%"+Utils.replaceFuzzy(goonam)+"%'";
			}
			String splnum = request.getParameter("splnum");
			if(splnum == null){splnum = "";}
			if(!"".equals(splnum)){
				strwhere = strwhere + " and mh.c_splnum = '"+splnum.replace("'", "''")+"'";
			}
			String splnam = request.getParameter("splnam");
			if(splnam == null){splnam = "";}
			if(!"".equals(splnam) && "".equals(splnum)){
				strwhere = strwhere + " and sp.c_splnam like '%"+Utils.replaceFuzzy(splnam)+"%'";
			}
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null){contractnum = "";}
			if(!"".equals(contractnum)){
				strwhere = strwhere + " and mh.c_contractnum like '%"+Utils.replaceFuzzy(contractnum)	+"%'";
			}
			
			//交货日期
			String leavedate = request.getParameter("leavedate");				
			String endleavedate = request.getParameter("endleavedate");
			if(leavedate == null)leavedate="";
			if(endleavedate==null)endleavedate="";
			
			// The range applies only when both ends are given. It uses the detail leave date
			// unless that is null or the 1900 placeholder, in which case the header date is used.
			// Both ends are inclusive through between.
			if(!"".equals(leavedate) && !"".equals(endleavedate)){
				strwhere = strwhere + " and case when (isnull(md.c_leavedate,'1900-01-01 00:00:00.0') = '1900-01-01 00:00:00.0' ) ";
				strwhere = strwhere + "then mh.c_leavedate else md.c_leavedate end between ";
				strwhere = strwhere + "'"+leavedate.replace("'", "''")+"' and '"+endleavedate.replace("'", "''")+"' ";
			}
								
			//规格
			String standard = request.getParameter("standard");
			if(standard == null)standard="";
			if(!"".equals(standard)){
				strwhere = strwhere + " and md.c_standard like '%" + Utils.replaceFuzzy(standard) + "%'";
			}
			
			String cursys = request.getParameter("cursys");
			if(cursys == null)cursys="";
			if(!"".equals(cursys)){
				strwhere = strwhere + " and mh.c_cursys = '"+cursys.replace("'", "''")+"'";
			}
			
			//跟单人
			String followman = request.getParameter("followman");
			if(followman == null)followman="";
			if(!"".equals(followman)){
				strwhere = strwhere + " and mh.c_followman = '"+followman.replace("'", "''")+"'";
			}
			
			//状态
			String storageState = request.getParameter("StorageState");							
			if(storageState == null)storageState="";
			if(!"".equals(storageState)){
				// StorageState 6 keeps status 6 and 259 keeps the statuses listed. Any other value
				// adds no status filter.
				if("6".equals(storageState)){
					strwhere = strwhere + " and mh.c_status = '6'";
				}
				if("259".equals(storageState)){
					strwhere = strwhere + " and mh.c_status in ('1','2','3','4','7','8','9')";
				}
			}
			//搜索客户
			String searchCust = request.getParameter("searchCust");
			searchCust = Utils.nullToSpace(searchCust);
			if(StringUtils.isNotBlank(searchCust)){
				// searchCust is a JSON object that maps detail column names to text. For example,
				// the pair c_color and red adds isnull(md.c_color,'') like '%red%'.
				JSONObject jsonObject = new JSONObject(searchCust);
				Iterator iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();//字段名
					//字段名只允许字母、数字和下划线
					if(!key.matches("\\w+")){continue;}
					String value = jsonObject.getString(key);//查询的值
					strwhere = strwhere + " and isnull(md."+key+",'') like '%"+value.replace("'", "''")+"%'";
				}
			}
			// Eight positional arguments. strkey and strord come from the colid and strord
			// parameters and set the ordering.
			xml=  manuSes.getManufacturedbywhere(tenantID,usr_id, strwhere, pageCount, pageIndex, strkey, strord,modeID);
			
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	
	//点击审批
	private void toApprove(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Returns, as XML, the approval details of the order in flow stockorderflow for the given
		// flow number, approval type and node.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			//制造通知单号
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			manunum = manunum.trim();
			//审批类型
			String flowflag = request.getParameter("flowflag");
			if(flowflag == null){flowflag = "";}
			flowflag = flowflag.trim();
			//当前节点
			String tacheseqno = request.getParameter("tacheseqno");
			if(tacheseqno == null){tacheseqno = "";}
			tacheseqno = tacheseqno.trim();
			//流程编号
			String flownum = request.getParameter("flownum");
			if(flownum == null){flownum = "";}
			flownum = flownum.trim();
			//当前登录人账号
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();						
			//返回xml
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "stockorderflow", flownum, manunum, flowflag, tacheseqno, usr_id);
			//设置响应编码，中文	        
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	//执行审批
	private void doApprove(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Applies one approval action to an order in flow stockorderflow and prints a status code:
		// 0 or 2 for Z, 1 for P, B and H, and nothing for any other act.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//制造通知单号
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			manunum = manunum.trim();
			//流程编号
			String flownum = request.getParameter("flownum");
			if(flownum == null){flownum = "";}
			flownum = flownum.trim();
			//当前节点
			String tacheseqno = request.getParameter("tacheseqno");
			if(tacheseqno == null){tacheseqno = "";}
			tacheseqno = tacheseqno.trim();
			//动作 Z=转，P=批，B=退，H=回复
			String act = request.getParameter("act");
			if(act == null){act = "";}
			act = act.trim();
			//当前登录人ID(审批人)
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//审批备注
			String appdec = request.getParameter("appdec");
			if(appdec == null){appdec = "";}
			appdec = appdec.trim();
			//转去 返参人
			String referman = request.getParameter("referman");
			if(referman == null){referman = "";}
			referman = referman.trim();
			//审批人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			//角色代码
			String asp_cod = (String)session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);
			//获取YYYY-MM-DD格式
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			//当前日期
			ff.format(new Date());
			
			// hmpa starts with role, name and tenant. The P branch adds the flow keys that
			// ManufactureDopass reads.
			HashMap hmpa = new HashMap();
			hmpa.put("asp_cod",asp_cod);
			hmpa.put("usrnam",usrnam);
			hmpa.put("tenantID",tenantID);
			///////////////////////////////////流程中的操作 start//////////////////////////////////////////////////////////
			//转去 （act = Z）
			if(act.equals("Z")){
				//得到所有可选择的返参人		            
				List list = tradeflowregBean.getReferman(manunum, flownum, tacheseqno,"stockorderflow");
				int tmp = 0;
				// tmp becomes 1 when referman is already among the candidates from getReferman.
				// Then 0 is printed and nothing is forwarded. Otherwise doflowref runs and 2 is
				// printed.
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp == 1){out.print(0);}else{
					//执行转去流程
					tradeflowregBean.doflowref(manunum, flownum, tacheseqno, appdec, usr_id, referman,"stockorderflow");
					out.print(2);
				}
			}
			//审批通过（act = P）
			else if(act.equals("P")){
				// The approval record is written first, then ManufactureDopass advances the order.
				// If that step throws, the record stays and nothing is printed.
				tradeflowregBean.doAddTradeflowappinfo("stockorderflow", manunum, tacheseqno, usr_id, "P", appdec, flownum);	
				hmpa.put("manunum", manunum);
				hmpa.put("strwhere", "");
				hmpa.put("btacheseqno", tacheseqno);
				hmpa.put("actuserid", usr_id);
				hmpa.put("flowcode", "stockorderflow");
				hmpa.put("flownum",flownum);
				manuSes.ManufactureDopass(hmpa);
			}
			//审批批退（act = B）
			else if(act.equals("B")){
				tradeflowregBean.doAddTradeflowappinfo("stockorderflow", manunum, tacheseqno, usr_id, "B", appdec,flownum);
				// After the B entry is recorded, ManufactureDoback receives an empty where clause
				// and the remark.
				manuSes.ManufactureDoback(tenantID, manunum, "", usr_id, "stockorderflow", flownum, appdec);
			}else if (act.equals("H")){
				// H records a reply addressed to referman through doreply. This branch adds no
				// approval record itself.
				tradeflowregBean.doreply(manunum, flownum, tacheseqno, appdec, usr_id, referman,"stockorderflow");//执行回复流程
			}
			if(act.equals("P") ||act.equals("B") ||act.equals("H")){
				out.print(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 数控生产管理进度跟踪
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toProgresstrack(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Loads the progress tracking grid as XML. Users with usrtyp T are filtered by their staff
		// code as supplier number, and other users pass it as operator number.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//当前登录人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}
			usrnam = usrnam.trim();
			//如果用户类型为供应商用户，得到供应商编号
		     String splnum = "";
		     String opernum = "";
			// A session without usrtyp throws here, and the failure is only logged.
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}else{ 
				opernum = (String)session.getAttribute("stfcod");
				opernum = opernum==null?"":opernum.trim();
			}
			
			//获取搜索条件
			String type = request.getParameter("type");
			if(type == null){type = "";}
			type = type.trim();
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){helpmark = "";}
			helpmark = helpmark.trim();
			
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//开始日期
			String bdate = request.getParameter("bdate");
			// Empty or absent dates become the fixed bounds 1900-01-01 and 3000-01-01. Supplied
			// ones are only trimmed.
			if(bdate == null || bdate.equals("")){
				bdate = "1900-01-01";
			}else{
				bdate = bdate.trim();
			}
			//结束日期
			String edate = request.getParameter("edate");
			if(edate == null || edate.equals("")){
				edate = "3000-01-01";
			}else{
				edate = edate.trim();
			}
			// Nine positional arguments, with type second and the supplier number last.
			strXML = manuSes.toProgresstrack(tenantID,type, usr_id, opernum, usrnam,bdate,edate, helpmark, splnum);
						
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toProgresstrack()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理进度跟踪-保存
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doProgresstrack(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Saves an edited progress cell. The item's manunum, seqno and lineName attributes and its
		// text go to doUpdProgresstrack, and 1 or 0 is printed from its result.
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String manunum = "";
			String seqno = "";
			String lineName = "";
			String value = "";

			// Without metadata nothing is written and 0 is printed. With metadata but no items,
			// the update still runs with empty values.
			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						manunum = rowElem.attributeValue("manunum");
						seqno = rowElem.attributeValue("seqno");
						lineName = rowElem.attributeValue("lineName");
						value = rowElem.getText();
					}
				}
				b = manuSes.doUpdProgresstrack(tenantID, manunum, seqno, lineName, value);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			// An exception leaves the body empty rather than printing 0.
			log.writeLog("ERROR", "", "", "T0115_editAction", "doProgresstrack()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toBidding(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Loads the bidding grid as XML, with the same split by user type between supplier number
		// and operator number as toProgresstrack.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//当前登录人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}
			usrnam = usrnam.trim();
			//如果用户类型为供应商用户，得到供应商编号
		     String splnum = "";
		     String opernum = "";
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}else{ 
				opernum = (String)session.getAttribute("stfcod");
				opernum = opernum==null?"":opernum.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){helpmark = "";}
			helpmark = helpmark.trim();
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//获取批价明细xml
			strXML = manuSes.toBidding(tenantID, usr_id, opernum, usrnam,helpmark, splnum);
						
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toBidding()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价-保存
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doBidding(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Saves an edited bidding cell from the item's contractnum, seqno and lineName attributes
		// and its text. It prints 1 or 0 from doUpdBidding.
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//供应商编号
		     String splnum = "";
			// Only users with usrtyp T pass their staff code as supplier number. For other users
			// it stays empty.
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String contractnum = "";
			String seqno = "";
			String lineName = "";
			String value = "";

			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						contractnum = rowElem.attributeValue("contractnum");
						seqno = rowElem.attributeValue("seqno");
						lineName = rowElem.attributeValue("lineName");
						value = rowElem.getText();
					}
				}
				b = manuSes.doUpdBidding(tenantID, contractnum, seqno, lineName, value, splnum);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doBidding()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价-更新批价标志及日期
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void updBidflag(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Sets the bidding flag dates of a contract from the item's contractnum, bdate and edate
		// attributes, and prints 1 or 0 from doUpdBidflag.
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String contractnum = "";
			String bdate = "";
			String edate = "";

			// Without metadata the update is skipped and 0 is printed.
			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						contractnum = rowElem.attributeValue("contractnum");
						bdate = rowElem.attributeValue("bdate");
						edate = rowElem.attributeValue("edate");
					}
				}
				b = manuSes.doUpdBidflag(tenantID, contractnum, bdate, edate);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doBidding()", ex.getMessage());
		}
	}

	/**
	 * 查询结算付款一览，结果以XML输出
	 * 
	 * @param servlet
	 *            EntWebControl
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	private void searchMentlist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Any failure here, including a non-numeric pageCount or pageIndex, is only logged and the
		// XML is not printed. A missing pageCount becomes 0 and a missing pageIndex becomes 1.
		// Both are trimmed before parsing, so " 2 " parses as 2.
		try {
			PrintWriter out = response.getWriter();
			StringBuffer strXML = new StringBuffer("");
			HttpSession session = request.getSession(true);// 获得session
			String tenantID = (String) session.getAttribute("CST_ID");// 租赁代码
			// The tenant goes through Utils.getTenantID rather than the null-to-empty pattern.
			tenantID = Utils.getTenantID(tenantID); // 获取租赁号
			String usr_id = (String) session.getAttribute("usr_id");// 用户id
			usr_id = Utils.nullToSpace(usr_id);
			String stfnum = (String) session.getAttribute("stfcod");// 员工id
			stfnum = Utils.nullToSpace(stfnum);// 员工代码
			String type = request.getParameter("type");// 结算方式
			type = Utils.nullToDefault(type, "");
			String bdate = request.getParameter("bdate");// 开始日期
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");// 结束日期
			edate = Utils.nullToSpace(edate);
			String helpmark = request.getParameter("helpmark");// 帮助表示
			helpmark = Utils.nullToSpace(helpmark);
			// pageCount每页件数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null ? "0" : request
					.getParameter("pageCount").trim()));
			// pageIndex当前位置
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null ? "1" : request.getParameter(
					"pageIndex").trim()));
			String strorder = request.getParameter("strorder");// 排序方式
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");// 列的code
			colid = Utils.nullToSpace(colid);
			String vstfnum = request.getParameter("stfnum");// 员工代码
			vstfnum = Utils.nullToSpace(vstfnum);
			String shipmentnum = request.getParameter("shipmentnum");// 款项号
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");// 合同号
			contractnum = Utils.nullToSpace(contractnum);
			String gatheringnam = request.getParameter("gatheringnam");// 客户名称（申请收款方）
			gatheringnam = Utils.nullToSpace(gatheringnam);
			String searchFlg = request.getParameter("searchFlg");// 检索区分
			// searchFlg is passed to the payment query as its last argument.
			searchFlg = Utils.nullToSpace(searchFlg);
			// 取回员工结算支付基本情报明细列表
			strXML = payment.getPaymentlistbytype(tenantID, usr_id, type, bdate, edate, pageCount, pageIndex, helpmark,
					stfnum, strorder, colid, "", vstfnum, shipmentnum, contractnum, gatheringnam, searchFlg);
			// Both calls set the same XML type with the UTF-8 charset.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "searchMentlist()", ex.getMessage());
			try {
				// Thrown and caught at once, so only the stack trace is printed and the method
				// returns normally to its caller.
				throw new ServletException("----Error:T0115_editAction.searchMentlist():出错!---" + ex.getMessage());
			} catch (ServletException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据款式编码查询sku价格
	 * 
	 * @param servlet
	 *            EntWebControl
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */

	private void searchsplaskprice(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// A missing proNum, splNum or type is passed on as an empty string. Any exception is
		// logged and the XML is not printed.
		try {
			PrintWriter out = response.getWriter();
			StringBuffer strXML = new StringBuffer("");
			HttpSession session = request.getSession(true);// 获得session
			String tenantID = (String) session.getAttribute("CST_ID");// 租赁号
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 用户号
			usr_id = Utils.nullToSpace(usr_id);
			String stfnum = (String) session.getAttribute("stfcod");// 员工代码
			stfnum = Utils.nullToSpace(stfnum);// 员工代码
			String proNum = request.getParameter("proNum");// 产品代码
			proNum = Utils.nullToDefault(proNum, "");
			String splNum = request.getParameter("splNum");// 供应商
			splNum = Utils.nullToDefault(splNum, "");
			String type = request.getParameter("type");// 结算类型
			type = Utils.nullToDefault(type, "");

			// 获得款式指定供货商的sku价格
			strXML.append(manuSes.getSplaskPriceByStyleDom(tenantID, usr_id, stfnum, proNum, splNum, type));
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "searchsplaskprice()", ex.getMessage());
			try {
				// Same pattern as searchMentlist: the wrapped exception never leaves this method.
				throw new ServletException("----Error:T0115_editAction.searchsplaskprice():出错!---" + ex.getMessage());
			} catch (ServletException e) {
				e.printStackTrace();
			}
		}
	}

	// 产品--名称显示图片
	private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// i and j are shared by the column, row, cell and category loops below. Each loop resets
		// them before use.
		int i;
		int j;
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");

		String tenantID = ""; // 租户ID
		String usr_id = "";// 用户ID

		String splnum = "";// 供应商代码
		String gesnum = "";// 库存调度
		String clsnum = ""; // 产品类别代码
		String cursys = "";// 货币表
		String manunum = "";// 生产单
		String contractnum = "";
		String goonums = "";
		String modNum = "";
		String rowsnum = "";

		int goods_num = 0;

		try {
			Document oDoc = (Document) request.getAttribute("oDoc"); // 取request范围内的属性

			PrintWriter out = response.getWriter(); // 获得用以输出结果字串的文本| 获得响应response对象的Writer的流
			HttpSession session = request.getSession(true);

			tenantID = (String) session.getAttribute("CST_ID");// 租户ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			// 供应商代码
			splnum = (String) request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			// 库存调度
			gesnum = (String) request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			// 产品类别代码
			clsnum = (String) request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();

			// 货币代码
			cursys = (String) request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			// 生产单号
			manunum = (String) request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			// 合同号
			contractnum = (String) request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();
			// 功能号
			modNum = (String) request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				// An empty or missing modNum falls back to this screen's own column set.
				modNum = "T0115_edit";
			}
			modNum = modNum.trim();
			// 行数
			rowsnum = (String) request.getParameter("rowsnum");
			if (rowsnum == null) {
				rowsnum = "0";
			}
			// A non-numeric rowsnum or goods_num throws NumberFormatException. The outer catch
			// turns it into a ServletException.
			int rows_num = Integer.parseInt(rowsnum);
			// 产品数
			String goodsnum = (String) request.getParameter("goods_num");
			if (goodsnum == null) {
				goodsnum = "0";
			}
			goods_num = Integer.parseInt(goodsnum);
			// 产品序号
			String goonums0 = (String) request.getParameter("goonums");
			if (goonums0 == null) {
				goonums0 = "";
			}
			// Strips one leading and one trailing comma so the split below makes no empty entry.
			// Inner doubled commas are kept and become ''.
			if (!goonums0.equals("")) {
				if (goonums0.startsWith(",")) {
					goonums0 = goonums0.substring(1, goonums0.length());
				}
				if (goonums0.endsWith(",")) {
					goonums0 = goonums0.substring(0, goonums0.length() - 1);
				}
			}
			// 转义单引号，防止拼入查询条件时被注入
			goonums0 = goonums0.replace("'", "''");
			// Each comma becomes ',' and the whole text is wrapped in quotes, so A,B becomes
			// 'A','B' for an IN list. An empty input becomes ''.
			goonums0 = goonums0.replace(",", "','");
			goonums = "'" + goonums0 + "'";

			// 参数的常规维护 语言选择模式
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			String showclsnum = "N";
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// The category filter applies only when CATEGORYGROUPFLAG is "Y". Otherwise clsnum is
			// cleared and the category step below is skipped.
			if (!"Y".equals(showclsnum)) {
				clsnum = "";
			}

			String c_colnum = "";
			// 999 marks "column not configured". pic_num is only set, never read here.
			int goonum_num = 999;// 产品编号序列
			int pic_num = 999;// 产品图片序列

			// 查询显示的列名称
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')=\'Y\' or isnull(c_openflg,'')='1')", clsnum);
			// colnum_arr holds the column codes in query order. The cell loop below walks it once
			// per row.
			String[] colnum_arr = new String[arraylist.size()];
			for (i = 0; i < arraylist.size(); i++) {
				// Field 12 of each column row is the column code. Columns come ordered by c_qryord
				// and only where c_openflg is 'Y' or '1', so index i here matches output column j
				// below.
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim());
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}

			// The per-row cells are rebuilt here only for large requests: more than 50 products,
			// or more than 50 rows with more than 10 products. Otherwise strXMLCell stays empty
			// when passed to getPurchaseForXMLByGoonums.
			if (goods_num > 50 || (rows_num > 50 && goods_num > 10)) {
				// DOCINFFILSYSDFTPTH is the root under which the Stock, Manufacture and goocodimg
				// image folders are looked up.
				String syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
				Element oRoot = oDoc.getRootElement(); // 得到根节点
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// Row processing needs at least one row under grid1. Otherwise strXMLCell
					// stays empty.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (i = 0; i < Egrade.elements("row").size(); i++) { // 取grid1下的row节点集合
							rowElem = (Element) Egrade.elements("row").get(i);
							// Each rebuilt row keeps the source id, then eight userdata entries,
							// then four leading cells, then one cell per configured column.
							strXMLCell.append("<row id=\"").append(rowElem.attributeValue("id")).append("\">");
							String filename_path = "";
							Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
							if (oneCell != null) {
								filename_path = oneCell.getText().trim();
							}
							String filename = "";
							oneCell = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
							if (oneCell != null) {
								filename = oneCell.getText().trim();
							}
							// pic, pic_path, picmark and picmarkc must be present on every row;
							// get(0) throws if one is missing. filename and filename_path are
							// optional and default to empty.
							String pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
							String pic_path = ((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
							String picmark = ((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim();
							String picmarkc = ((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim();
							String personpic1 = "";
							String personpic2 = "";
							Element perCell1 = (Element) rowElem.selectSingleNode("userdata[@name=\"personpic1\"]");
							Element perCell2 = (Element) rowElem.selectSingleNode("userdata[@name=\"personpic2\"]");
							if (perCell1 != null) {
								personpic1 = perCell1.getText().trim();
							}
							if (perCell2 != null) {
								personpic2 = perCell2.getText().trim();
							}
							strXMLCell.append("<userdata name=\"pic\">").append(Utils.specialCharForXml(pic)).append("</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">").append(pic_path).append("</userdata>");
							strXMLCell.append("<userdata name=\"filename\">").append(Utils.specialCharForXml(filename)).append("</userdata>");
							strXMLCell.append("<userdata name=\"filename_path\">").append(filename_path).append("</userdata>");
							strXMLCell.append("<userdata name=\"picmark\">").append(Utils.specialCharForXml(picmark)).append("</userdata>");
							strXMLCell.append("<userdata name=\"picmarkc\">").append(Utils.specialCharForXml(picmarkc)).append("</userdata>");
							strXMLCell.append("<userdata name=\"personpic1\">").append(Utils.specialCharForXml(personpic1)).append("</userdata>");
							strXMLCell.append("<userdata name=\"personpic2\">").append(Utils.specialCharForXml(personpic2)).append("</userdata>");

							// Source rows carry four leading cells before the configured columns,
							// so column j sits at cell j + 4. If no column is c_goonum, goonum_num
							// stays 999 and this reads cell 1003, which throws on a normal row and
							// fails the whole request.
							String goonum = ((Element) rowElem.elements("cell").get(goonum_num + 4)).getText().toString();

							// getOneGooImg gives the product's stored image names as a ;-separated
							// list. It is used only when pic is 1.
							String strImg = codSetSesF.getOneGooImg(goonum);

							// Writes the same four leading cells: an empty one, a literal 0, and
							// copies of source cells 2 and 3. This keeps the j + 4 offset valid
							// for the output too.
							strXMLCell.append("<cell></cell>");
							strXMLCell.append("<cell>0</cell>");
							strXMLCell.append("<cell>").append(((Element) rowElem.elements("cell").get(2)).getText()).append("</cell>");
							strXMLCell.append("<cell>").append(((Element) rowElem.elements("cell").get(3)).getText()).append("</cell>");

							for (j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {// 产品图片
									// The placeholder stays when pic is empty or when no image
									// file passes the checks.
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										// "1" means the image comes from the product's stored
										// image record. Any other non-empty value is taken as a
										// ";"-list of uploaded files under Stock/manunum/goonum.
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
												// 图片路径标志
												String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign.trim();
												}

												String path = "";
												String ext = "";
												String[] strA = strImg.split(";");
												// Takes the text after the last dot of the first
												// ";"-separated name. With no dot, this is the whole
												// name, which usually fails the extension test and
												// shows other.gif.
												ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
												ext = Utils.nullToSpace(ext).toLowerCase();

												if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
													img = "../image/other.gif";
												} else {
													// D表示物理路径下
													if (imgpathsign.equals("D")) {
														// The thumbnail name keeps the old extension in the
														// stem, so "a.png" becomes "a_png.jpg". This stops
														// "a.png" and "a.gif" from sharing one thumbnail.
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														path = syspath + "/goocodimg/" + goonum + "/";
														File srcFile = new File(path + strA[0]);
														// Both the source image and the derived thumbnail
														// name must resolve inside goocodimg. goonum and the
														// file name come from the posted grid XML, so a name
														// that escapes the folder leaves img at the default.
														if (isUnderDir(syspath + "/goocodimg/", path + strA[0]) && isUnderDir(syspath + "/goocodimg/", path + destFilename) && srcFile.exists()) {
															File destFile = new File(path + destFilename);

															// A thumbnail is built only once. resizeFix returns
															// the name actually written, and that name replaces
															// destFilename. If it fails, the error is only
															// printed and the cell still points at the derived
															// name.
															if (!destFile.exists()) {
																// 生成缩略图
																try{
																	Thumbnail thum = new Thumbnail(path, strA[0]);
																	destFilename = thum.resizeFix(94, 94);
																}catch(Exception e){
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
																}
															}
															// The cell links to the thumbnail through the
															// enterdoc URL prefix, not through the file system
															// path.
															img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
														}
													} else {
														// 否则为模板路径下
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														// Template images live under the deploy path
														// returned by EntSys.getJbossPath.
														path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);
														if (isUnderDir(path, path + strA[0]) && isUnderDir(path, path + destFilename) && srcFile.exists()) {
															File destFile = new File(path + destFilename);

															if (!destFile.exists()) {
																// 生成缩略图
																try{
																	Thumbnail thum = new Thumbnail(path, strA[0]);
																	destFilename = thum.resizeFix(94, 94);
																}catch(Exception e){
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
																}
															}
															img = "../image/goocodimg/" + destFilename;
														}
													}
												}
											}
										} else {
											String[] strA = pic.split(";");
											String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
												img = "../image/other.gif";
											} else {
												// pic1 rebuilds the name with the lower-cased
												// extension, so Photo.JPG is looked up as Photo.jpg.
												String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;
												String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
												// Uploaded order images sit in one folder per order
												// and product under Stock.
												String path = syspath + "/Stock/" + manunum + "/" + goonum + "/";

												File srcFile = new File(path + pic1);
												if (isUnderDir(syspath + "/Stock/", path + pic1) && isUnderDir(syspath + "/Stock/", path + destFilename) && srcFile.exists()) {
													File destFile = new File(path + destFilename);

													if (!destFile.exists()) {
														// 生成缩略图
														try{
															Thumbnail thum = new Thumbnail(path, pic1);
															destFilename = thum.resizeFix(94, 94);
														}catch(Exception e){
															System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
														}
													}
													img = "/enterdoc/Stock/" + manunum + "/" + goonum + "/" + destFilename;
												}
											}
										}
									}
									if (language.equals("en-us")) {
										// Image cells use caret-separated fields: the image URL,
										// the label, two empty fields, then a call with the row
										// id. Only the exact value "en-us" gives English labels;
										// any other language gets Chinese.
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_picmark")) {// 标签1
									String img = "../images/none_image.gif";
									// An empty picmark gives lastIndexOf of -1, so ext becomes the
									// whole empty string. That fails the image test, and the cell
									// shows none_image.gif.
									String ext = picmark.substring(picmark.lastIndexOf(".") + 1, picmark.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = picmark.substring(0, picmark.lastIndexOf(".")) + "_" + ext + ".jpg";
										// Label images sit in the mark folder under the order and
										// product folder in Manufacture.
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/mark/";
										File srcFile = new File(path + picmark);
										if (isUnderDir(syspath + "/Manufacture/", path + picmark) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											// Unlike the other image columns, a thumbnail error
											// here is not caught locally. It reaches the outer
											// catch and ends the request with a ServletException.
											if (!destFile.exists()) {
												// 生成缩略图
												Thumbnail thum = new Thumbnail(path, picmark);
												destFilename = thum.resizeFix(94, 94);
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/mark/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditMark(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_picmarkc")) {// 标签2
									String img = "../images/none_image.gif";
									String ext = picmarkc.substring(picmarkc.lastIndexOf(".") + 1, picmarkc.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = picmarkc.substring(0, picmarkc.lastIndexOf(".")) + "_" + ext + ".jpg";
										// Second label images use the markc folder under the same
										// order and product folder.
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/markc/";
										File srcFile = new File(path + picmarkc);
										if (isUnderDir(syspath + "/Manufacture/", path + picmarkc) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												Thumbnail thum = new Thumbnail(path, picmarkc);
												destFilename = thum.resizeFix(94, 94);
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/markc/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_personpic1")) {
									// 操作人
									String img = "../images/none_image.gif";
									String ext = personpic1.substring(personpic1.lastIndexOf(".") + 1, personpic1.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = personpic1.substring(0, personpic1.lastIndexOf(".")) + "_" + ext + ".jpg";
										// 路径：Manufacture/生产单号/产品编号/personpic1
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/personpic1/";
										File srcFile = new File(path + personpic1);
										if (isUnderDir(syspath + "/Manufacture/", path + personpic1) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												try{
													Thumbnail thum = new Thumbnail(path, personpic1);
													destFilename = thum.resizeFix(94, 94);
												}catch(Exception e){
													System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
												}
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/personpic1/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditpersonpic(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditpersonpic(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_personpic2")) {
									// 客户签字
									String img = "../images/none_image.gif";
									String ext = personpic2.substring(personpic2.lastIndexOf(".") + 1, personpic2.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = personpic2.substring(0, personpic2.lastIndexOf(".")) + "_" + ext + ".jpg";

										// 路径：Manufacture/生产单号/产品编号/personpic2
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/personpic2/";
										File srcFile = new File(path + personpic2);
										if (isUnderDir(syspath + "/Manufacture/", path + personpic2) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												try{
													Thumbnail thum = new Thumbnail(path, personpic2);
													destFilename = thum.resizeFix(94, 94);
												}catch(Exception e){
													System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
												}
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/personpic2/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditpersonpic1(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditpersonpic1(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_filename")) {
									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>"); 
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {
									// Class-name cells get ^seleCls appended after the escaped
									// text.
									strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j + 4)).getText())).append("^seleCls").append("</cell>");
								} else {
									// All other columns copy the source cell at j + 4, escaped for
									// XML.
									strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j + 4)).getText())).append("</cell>");
								}
							}
							strXMLCell.append("</row>");
						}
					}
				}
			}
			// 检索产品类别
			if (!clsnum.equals("") && !clsnum.equals("null")) {
				String clsinnnum = "";
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size() > 0) {
					// getclsList returns a flat list in groups of three: code at i and inner
					// number at i + 2. If a code repeats, the last match wins.
					for (i = 0; i < list.size(); i = i + 3) {
						if (list.get(i).toString().trim().equals(clsnum)) {
							clsinnnum = list.get(i + 2).toString().trim();
						}
					}
				}
				// getgoolistbygoonum receives the quoted list built above. goonums is then rebuilt
				// from the matching products only.
				List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
				goonums = "";
				if (list_cls != null && list_cls.size() > 0) {
					for (i = 0; i < list_cls.size(); i++) {
						// Keeps products whose field 1 starts with the category's four-character
						// inner number. A field shorter than four characters throws.
						if (((ArrayList) list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)) {
							// Matches are quoted one at a time, so P1 and P2 give 'P1','P2' once
							// the trailing comma is cut.
							goonums = goonums + "\'" + ((ArrayList) list_cls.get(i)).get(0).toString().trim() + "\',";
						}
					}
				}
				// Drops the trailing comma. If no product matched, goonums stays empty, the query
				// is skipped and an empty body is sent.
				if (!goonums.equals("")) {
					goonums = goonums.substring(0, goonums.length() - 1);
				}
			}
			if (!goonums.equals("")) {
				// strXMLCell carries rebuilt rows only when the large-request branch ran.
				// Otherwise it is passed empty.
				strXML = manuSes.getPurchaseForXMLByGoonums(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contractnum);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Every failure is logged and rethrown as a ServletException, so the client gets no
			// partial XML.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toSelByGoonums:出错!---" + ex.getMessage());
		}
	}

	// 判断文件路径是否位于指定目录之下
	private boolean isUnderDir(String baseDir, String filePath) {
		// Compares canonical paths, so .. segments and symbolic links are resolved before the
		// prefix test. An I/O error while resolving counts as outside.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// A trailing separator on the prefix keeps a sibling such as goocodimg2 from matching
			// goocodimg.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// A target equal to the base directory itself also counts as inside.
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 获取制单的合同
	 */
	private void getContractToManu(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		// Lists the contracts available for order making as paged XML. All filters go to
		// getContractFormanufacture in one map.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String mod_id = request.getParameter("mod_id");
    		mod_id = Utils.nullToSpace(mod_id);
    		// Dates, contract, names, number and status pass untrimmed. Only colid and strorder
    		// are trimmed.
    		String bdate = request.getParameter("bdate");
    		if(bdate==null) bdate="";
    		String edate = request.getParameter("edate");
    		if(edate==null) edate="";
    		String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		String gesnam = request.getParameter("gesnam");
    		if(gesnam==null) gesnam="";
    		String gesnum = request.getParameter("gesnum");
    		if(gesnum==null) gesnum="";
    		String status = request.getParameter("status");
    		if(status==null) status="";
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());
    		
    		// A non-numeric value makes parseInt throw. The catch only logs it, so the client
    		// receives an empty body. The defaults are 0 for pageCount and 1 for pageIndex.
    		int pageCount = Integer.parseInt((request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim()));
    		int pageIndex = Integer.parseInt((request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim()));
    		
			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("mod_id", mod_id);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("contractnum", contractnum);
			hm.put("gesnam", gesnam);
			hm.put("gesnum", gesnum);
			hm.put("status", status);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
			hm.put("pageCount", pageCount);
			hm.put("pageIndex", pageIndex);
            strXML = manuSes.getContractFormanufacture(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "getContractToManu()", ex.getMessage());	         
        }

	}
	
	/**
	 * 判断合同中的货品是否可以被关联上
	 */
	private void checkProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		// splinfo is printed only after checkPurchase returns. On failure nothing is printed.
		int splinfo = 0;
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		usr_id=Utils.nullToSpace(usr_id);
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            // Here the tenant falls back through nullToSpace rather than getTenantID.
            tenantID = Utils.nullToSpace(tenantID);
    		
    		String contractnum = request.getParameter("contractnum");
    		contractnum=Utils.nullToSpace(contractnum);

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			// Prints the integer from checkPurchase as plain text. No XML content type is set
			// here, unlike the other handlers.
			splinfo = manuSes.checkPurchase(hm);           
            out.print(splinfo);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "checkProductBySplnum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 显示合同下的货品
	 */
	private void toSeleProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		// Lists the goods of one contract as XML. contractnum passes untrimmed, while the sort
		// values are trimmed.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
            strXML = manuSes.toGetPurchase(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "toSeleProductBySplnum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 根据货号查询货品
	 */
	private void toSeleProductByGoonum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		// Lists goods for the goods numbers in goonumarr, which passes untrimmed, as XML with the
		// same sort handling.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String goonumarr = request.getParameter("goonumarr");
    		if(goonumarr==null) goonumarr="";
    		
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("goonumarr", goonumarr);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
            strXML = manuSes.toGetPurchaseByGoonum(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "toSeleProductBygoonum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 新增分享的货品
	 */
	private void addProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Seven comma-joined strings collect one slot per checked row. They are split again before
		// the insert, so their slots must line up by position.
		HashMap hm = new HashMap();
		Vector vc = new Vector();
		String manunums = "";
		String splnums = "";
		String seqnos = "";
		String goonums = "";
		String songooflgs = "";
		String goonumflgs = "";
		String otherqtys = "";
		// tempsplnum holds the supplier number of the last row that recorded an order number in
		// vc.
		String tempsplnum = "";
		// isSuccess stays 0 when no row is checked, and that 0 is printed.
		int isSuccess = 0;
		try {
			
			// The grid comes as a dom4j document set on the request, not as a parameter. When it
			// is absent no rows are read, 0 is printed and the loop below still runs once with an
			// empty order number.
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if(usrnam==null) usrnam="";
			usrnam = usrnam.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
            
            String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		
    		String modNum = request.getParameter("modNum");
    		// modNum defaults to "T0115_edit" when the request gives none.
    		if(modNum==null) modNum="T0115_edit";
			
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							// Only rows whose first cell text is exactly "Y" are taken. Each
							// userdata lookup uses get(0), so a row missing one of these entries
							// throws, and the catch below writes nothing to the response.
							String chk = ((Element) rowElem.elements("cell").get(0)).getText();
							if (chk.equals("Y")){
								String c_manunum = (((Element) rowElem.selectNodes("userdata[@name=\"c_manunum\"]").get(0)).getText()).trim();
								String c_seqno = (((Element) rowElem.selectNodes("userdata[@name=\"c_seqno\"]").get(0)).getText()).trim();
								// An empty sequence number is replaced by the two-character text
								// "" so every slot in the joined list is non-empty.
								// String.split(",") drops trailing empty strings, so without this
								// "a," would split to ["a"] and this array would come out shorter
								// than the others.
								if(c_seqno==null || c_seqno.equals("")) c_seqno="\"\"";
								String c_songooflg = (((Element) rowElem.selectNodes("userdata[@name=\"c_songooflg\"]").get(0)).getText()).trim();
								if(c_songooflg==null || c_songooflg.equals("")) c_songooflg="\"\"";
								String c_splnum = (((Element) rowElem.selectNodes("userdata[@name=\"c_splnum\"]").get(0)).getText()).trim();
								String c_goonumflg = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonumflg\"]").get(0)).getText()).trim();
								if(c_goonumflg==null || c_goonumflg.equals("")) c_goonumflg="\"\"";
								String c_otherqty = (((Element) rowElem.selectNodes("userdata[@name=\"c_otherqty\"]").get(0)).getText()).trim();
								// An empty quantity becomes "0" so the slot is kept and holds a
								// number.
								if(c_otherqty==null || c_otherqty.equals("")) c_otherqty="0";
								String c_goonum = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonum\"]").get(0)).getText()).trim();
								
								// Compares only with the previous selected row, and uses endsWith
								// rather than equals. An empty splnum, or one that is a suffix of
								// the previous one (for example "12" after "A12"), counts as
								// unchanged and records no order number.
								if(!tempsplnum.endsWith(c_splnum)){//品号变化时记录制单号
									tempsplnum = c_splnum;
									vc.add(c_manunum);
								}
								
								// Every checked row adds its order number, whether or not its
								// supplier number changed.
								manunums += c_manunum+",";//制单单号
								splnums += c_splnum+",";//品号
								seqnos += c_seqno+",";//制单序号
								goonums += c_goonum+",";//货号
								goonumflgs += c_goonumflg+",";//货号标识
								otherqtys += c_otherqty+",";//其他数量
								songooflgs += c_songooflg+",";//送货标识
							}
						}
					}
				}
			}
			
			String strExistManunum;
			// Keeps only the order numbers for which isExistManunum returns "Y". After a removal
			// the next element shifts into index i, so i is stepped back to test it.
			for(int i=0; i<vc.size(); i++){
				strExistManunum = manuSes.isExistManunum((String)vc.get(i));//制单是否存在
				if(strExistManunum.equals("Y")){
					continue;
				}else{
					vc.remove(i);
					i--;
				}
			}
			// If any recorded order number already exists, the list is printed in Vector form,
			// e.g. "[M1, M2]", and nothing is inserted.
			if(vc.size()>0){//返回已存在的制单号
				out.print(vc.toString());
			}else{
				// With no row checked, nothing is inserted and 0 is printed.
				if(manunums.length()>0){
					// Strips the trailing comma from each list before splitting. manunums keeps
					// its comma because split already discards the trailing empty string: "M1,M2,"
					// gives ["M1", "M2"].
					splnums = splnums.substring(0, splnums.length()-1);
					seqnos = seqnos.substring(0, seqnos.length()-1);
					goonums = goonums.substring(0, goonums.length()-1);
					goonumflgs = goonumflgs.substring(0, goonumflgs.length()-1);
					otherqtys = otherqtys.substring(0, otherqtys.length()-1);
					songooflgs = songooflgs.substring(0, songooflgs.length()-1);
					
					hm.put("usr_id", usr_id);
					hm.put("usrnam", usrnam);
					hm.put("tenantID", tenantID);
					hm.put("contractnum", contractnum);
					// Each array is split from a joined string, so index k in every array belongs
					// to the k-th checked row.
					hm.put("manunums", manunums.split(","));
					hm.put("splnums", splnums.split(","));
					hm.put("seqnos", seqnos.split(","));
					hm.put("goonums", goonums.split(","));
					hm.put("songooflgs", songooflgs.split(","));
					hm.put("goonumflgs", goonumflgs.split(","));
					hm.put("modNum", modNum);
					hm.put("otherqtys", otherqtys.split(","));
		            
					// addPurchaseBySplnums receives the parallel arrays together with user,
					// tenant, contract and module.
					isSuccess = manuSes.addPurchaseBySplnums(hm);
				}
				
				out.print(isSuccess);
			}
			
			// Runs on both branches, including when existing order numbers were reported and
			// nothing was inserted. With no row checked, "".split(",") returns [""], so
			// modifyManuAmount is called once with an empty value.
			String[] manunumArr = manunums.split(",");
			for(int i=0; i<manunumArr.length; i++){
				
				CustomerSesAtion customera = new CustomerSesAtion("");
	    		HashMap ca = new HashMap();
	    		ca.put("mununum", manunumArr[i]);
	    		customera.implement("modifyManuAmount", ca);	
			}
			
			
		} catch (Exception ex) {
        	// Errors are logged and printed through ExceptionHandle code 3. Nothing reaches the
        	// response, and the amount updates are skipped.
        	log.writeLog("ERROR", "", "", "T0115_editAction", "addProductBySplnum()", ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	System.out.println(error);
        }
	}
	
	/**
	 * 若没有合同，新增分享的货品
	 */
	private void addProductByGoonum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Same row reading and existence check as addProductBySplnum, but with no contract number,
		// fewer fields and no modifyManuAmount call afterwards. Only otherqty gets a placeholder
		// here.
		HashMap hm = new HashMap();
		Vector vc = new Vector();
		String manunums = "";
		String splnums = "";
		String goonums = "";
		String otherqtys = "";
		String tempsplnum = "";
		int isSuccess = 0;
		try {
			
			// An absent oDoc skips row reading. The existence loop then has nothing to test, and 0
			// is printed.
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if(usrnam==null) usrnam="";
			usrnam = usrnam.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String modNum = request.getParameter("modNum");
    		if(modNum==null) modNum="T0115_edit";
			
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							String chk = ((Element) rowElem.elements("cell").get(0)).getText();
							if (chk.equals("Y")){
								String c_manunum = (((Element) rowElem.selectNodes("userdata[@name=\"c_manunum\"]").get(0)).getText()).trim();
								String c_splnum = (((Element) rowElem.selectNodes("userdata[@name=\"c_splnum\"]").get(0)).getText()).trim();
								String c_otherqty = (((Element) rowElem.selectNodes("userdata[@name=\"c_otherqty\"]").get(0)).getText()).trim();
								if(c_otherqty==null || c_otherqty.equals("")) c_otherqty="0";
								String c_goonum = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonum\"]").get(0)).getText()).trim();
								
								// Same suffix test as in addProductBySplnum, so only supplier
								// changes between consecutive checked rows record an order number.
								if(!tempsplnum.endsWith(c_splnum)){//品号变化时记录制单号
									tempsplnum = c_splnum;
									vc.add(c_manunum);
								}
								
								manunums += c_manunum+",";//制单单号
								splnums += c_splnum+",";//品号
								goonums += c_goonum+",";//货号
								otherqtys += c_otherqty+",";//其他数量
							}
						}
					}
				}
			}
			
			String strExistManunum;
			for(int i=0; i<vc.size(); i++){
				strExistManunum = manuSes.isExistManunum((String)vc.get(i));//制单是否存在
				if(strExistManunum.equals("Y")){
					continue;
				}else{
					vc.remove(i);
					i--;
				}
			}
			if(vc.size()>0){//返回已存在的制单号
				out.print(vc.toString());
			}else{
				// manunums keeps its trailing comma because split drops the empty tail. The other
				// three lists lose theirs first.
				if(manunums.length()>0){
					splnums = splnums.substring(0, splnums.length()-1);
					goonums = goonums.substring(0, goonums.length()-1);
					otherqtys = otherqtys.substring(0, otherqtys.length()-1);
					
					hm.put("usr_id", usr_id);
					hm.put("usrnam", usrnam);
					hm.put("tenantID", tenantID);
					hm.put("manunums", manunums.split(","));
					hm.put("splnums", splnums.split(","));
					hm.put("goonums", goonums.split(","));
					hm.put("modNum", modNum);
					hm.put("otherqtys", otherqtys.split(","));
		            
					// addPurchaseByGoonums gets no contract number, unlike addProductBySplnum.
					isSuccess = manuSes.addPurchaseByGoonums(hm);
				}
				
				out.print(isSuccess);
			}
		} catch (Exception ex) {
        	// Failures are logged and printed, and the response then stays empty.
        	log.writeLog("ERROR", "", "", "T0115_editAction", "addProductByGoonum()", ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	System.out.println(error);
        }
	}
	
	/**
	 * Department statistics as XML, with the same date, currency and identity inputs as
	 * getOperatStockCls.
	 */
	private void getOperatDptCls(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {						
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if(bdate == null) bdate = "";
			String edate = request.getParameter("edate");
			if(edate == null) edate = "";
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null) stfcod="";
			stfcod = stfcod.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String cursys = request.getParameter("cursys");
			if(cursys == null) cursys = "";
			cursys = cursys.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null)
			tenantID = "";
			tenantID = tenantID.trim();
			strXML = manuSes.getOperatDptCollectStatForXML(tenantID,bdate,edate,cursys,usr_id,stfcod);           
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
		   log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatDptCls()", ex.getMessage());
		   // Unlike the handlers above, a failure is rethrown as ServletException after logging,
		   // so the error reaches the container instead of ending in an empty response.
		   throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---" + ex.getMessage());
		}
	}
	/**
	 * Lists workload per clerk as XML. Filters and paging go to the bean in one map, all as
	 * Strings.
	 */
	private void getWorkloadByClerk(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		String strXML = "";
		try {						
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if(bdate==null) bdate="";
			String edate = request.getParameter("edate");
			if(edate==null) edate="";
			String salenum = request.getParameter("salenum");
			if(salenum==null) salenum="";
			String search = request.getParameter("search");
			if(search==null) search="";
			String depnum = request.getParameter("depnum");
			if(depnum==null) depnum="";
			// pageCount and pageIndex are passed on as strings, not parsed, so a non-numeric value
			// does not fail here.
			String pageCount =((request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim()));
			String pageIndex =((request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim()));
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("salenum", salenum);
			hm.put("search", search);
			hm.put("usr_id", usr_id);
			hm.put("depnum", depnum);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			strXML = manuSes.getWorkloadByClerk(hm);           
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
		   log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatDptCls()", ex.getMessage());
		   throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---" + ex.getMessage());
		}
	}


	
	/**
	 * Missing parameters and a missing user become empty strings before reaching the session bean.
	 */
	private void getWorkloadByMail(EntWebControl servlet,	HttpServletRequest request,	HttpServletResponse response) throws ServletException {
		String strXML = "";
	
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate==null) bdate="";
			String edate = request.getParameter("edate");
			if (edate==null) edate="";
			String name = request.getParameter("name");
			if (name==null) name="";
			String colnam = request.getParameter("colnam");
			if (colnam==null) colnam="";
			String stfnum = request.getParameter("stfnum");
			if (stfnum==null) stfnum="";
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id==null) usr_id="";
			HashMap hm = new HashMap();
			hm.put("tenantID",tenantID);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("name", name);
			hm.put("colnam", colnam);
			hm.put("stfnum", stfnum);
			hm.put("usr_id", usr_id);
			
			strXML = manuSes.getWorkloadByMial(hm);
			// The result is printed with no content type set, unlike the XML handlers.
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"getOperatDptCls()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * Passes the raw data parameter, with tenant and user, to manuSes.setPoints.
	 */
	public void setPoints(	EntWebControl servlet,	HttpServletRequest request, HttpServletResponse response)throws ServletException {
		boolean flg = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String data = request.getParameter("data");
			data = Utils.nullToSpace(data);

			flg = manuSes.setPoints(tenantID,usr_id,data);
			// Writes the boolean result as "true" or "false".
			out.print(flg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "setPoints()",ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.setPoints():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * Prints the text returned by manuSes.getPoints for the tenant and user, with no content type
	 * set.
	 */
	public void getPoints(	EntWebControl servlet,	HttpServletRequest request, HttpServletResponse response)throws ServletException {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			strJson = manuSes.getPoints(tenantID,usr_id);
			out.print(strJson);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getPoints()",ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getPoints():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * Prints the bean's text for one goods number. Failures only print a stack trace, so this
	 * method never throws its declared ServletException.
	 */
	public void showOccqtyDetail(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			strJson = manuSes.getOccqtyDetail(tenantID,usr_id,goonum);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counterpart of showOccqtyDetail that uses getUntqtyDetail, with the same error handling.
	 */
	public void showUntqtyDetail(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			strJson = manuSes.getUntqtyDetail(tenantID,usr_id,goonum);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only IOException is caught here. Other exceptions from the bean reach execute without this
	 * method's logging.
	 */
	public void manuDetailXml(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hmpa = new HashMap();
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String splnam = request.getParameter("splnam");
			String datetype = request.getParameter("datetype");
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			String stat = request.getParameter("stat");
			String manunum = request.getParameter("manunum");
			String cursys = request.getParameter("cursys");
			String pageCount = request.getParameter("pageCount");
			String pageIndex = request.getParameter("pageIndex");
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			String search = request.getParameter("search");
			String followman = request.getParameter("followman");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			// usrnam is taken as is and may be null in the map.
			String usrnam = (String) session.getAttribute("usrnam");
			// Parameters go into the map as read, so absent ones are null.
			hmpa.put("splnam", splnam);
			hmpa.put("datetype", datetype);
			hmpa.put("bdate", bdate);
			hmpa.put("edate", edate);
			hmpa.put("stat", stat);
			hmpa.put("manunum", manunum);
			hmpa.put("cursys", cursys);
			hmpa.put("pageCount", pageCount);
			hmpa.put("pageIndex", pageIndex);
			hmpa.put("strorder", strorder);
			hmpa.put("colid", colid);
			hmpa.put("search", search);
			hmpa.put("tenantID",tenantID);
			hmpa.put("usr_id",usr_id);
			hmpa.put("usrnam",usrnam);
			hmpa.put("followman",followman);

			strXML = manuSes.getManuDetailSearch(hmpa);
		    response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "manuDetailXml()",	ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.manuDetailXml():出错!---"+ ex.getMessage());
		}
	}
	
	public void getNewapprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// A session without a tenant falls back to "DBA" here, where the other handlers use
			// Utils.getTenantID.
			if (tenantID == null) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals(""))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			// A non-numeric page count or page index throws here and is reported as a
			// ServletException.
			int pageCount = java.lang.Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
				pageindex = "1";
			else
				pageindex = pageindex.trim();
			int pageIndex = java.lang.Integer.parseInt(pageindex);
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
				modNum = "T0115";
			modNum = modNum.trim();
			// The approval flow code is fixed for this handler.
			String flowcode = "stockorderflow";
			HashMap hmp = new HashMap();
			hmp.put("tenantID", tenantID);
			hmp.put("usr_id", usr_id);
			hmp.put("flowcode", flowcode);
			hmp.put("pageCount", pageCount);
			hmp.put("pageIndex", pageIndex);

			// getManufactureApprove reads the five map keys. pageCount and pageIndex are boxed
			// Integers.
			strXML = manuSes.getManufactureApprove(hmp);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Inspection_editAction",
					"getNewapprove()", ex.getMessage());
			throw new ServletException(
					"----Error:Inspection_editAction.getNewapprove():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * Resolves name inside the upload folder and rejects any result whose canonical path falls
	 * outside it, so names with ".." segments or absolute parts cannot reach other files. Folder
	 * and name are joined by plain concatenation, with no separator added.
	 */
	private static File fileInFolder(String folder, String name) throws IOException {
		File file = new File(folder + name);
		String base = folder == null ? "" : folder;
		File dir;
		// A folder ending in a separator is itself the containing directory. Otherwise the
		// concatenation puts the file beside it, so its parent is the check root: "/tmp/up" +
		// "a.xls" gives "/tmp/upa.xls", checked against "/tmp". An empty or null folder is checked
		// against the working directory.
		if (base.equals("") || base.endsWith("/") || base.endsWith(File.separator)) {
			dir = new File(base.equals("") ? "." : base);
		} else {
			dir = new File(base).getAbsoluteFile().getParentFile();
		}
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/tmp/upload2" from passing a prefix
		// check against "/tmp/upload".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("File is outside the upload folder: " + name);
		}
		return file;
	}

	/**
	 * Reads the first sheet of an uploaded Excel file and checks goods numbers and numeric
	 * columns. It then writes either an error message inside a root element or the XML built from
	 * the rows. Errors are only printed, so the response may be empty.
	 */
	private void doUpload(	EntWebControl servlet,		HttpServletRequest request,	HttpServletResponse response) {
		 
		// strXML ends up holding either the builder's XML or a single error message inside a root
		// element.
		StringBuffer strXML = new StringBuffer("");
		
		String goonum_msg = "";
		String msg = "";
		try {
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			// gesnum and clsnum pass untrimmed. clsnum is cleared when showclsnum is N.
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null)
				clsnum = "";
			String c_manunum = request.getParameter("c_manunum");
			if (c_manunum == null)
				c_manunum = "";
			
			String check = request.getParameter("check");
			if (check == null)
				check = "true";
			
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null)
				showclsnum = "";
			
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			else asp_cod = asp_cod.trim();

			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}
			Quotation quotation = new Quotation();
			
			// get login session
			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user the method writes nothing and returns.
			if (usr_id == null) {
				return;
			}

			HashMap hm = null;
			String fileName = "";
			fileName = request.getParameter("fileName");
			if (fileName == null)
				fileName = "";
			// 从选项表中取Excel文件的起始行
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "LOADINT0115EXCEL");
			optValue = Utils.nullToDefault(optValue, "3");
			if (optValue.equals(""))
				optValue = "3";
			
			// Anything but digits falls back to 3 so parseInt does not throw.
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if(!m.matches()){

				optValue = "3";
				
			}
			
			// The option is a 1-based start row. The default 3 makes the loop begin at row index
			// 2, skipping two header rows.
			int index = java.lang.Integer.parseInt(optValue);	
			
			// The file is looked up in the session folder tmpfildir, joined with the fileName
			// parameter.
			String strPath = (String) (session.getAttribute("tmpfildir"));

			Workbook workbook = null;

			ArrayList list = new ArrayList();
			// Each entry's position in this list is the Excel column it is read from, and element
			// 12 holds its field name.
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,"T0115_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");//T0115_xls modNum
			// Reading errors are caught here and only printed. The rows and messages collected up
			// to that point are still used below.
			try {
				// column positions; 999 means the column is not configured
				int goonum_num = 999;
				int gooname_num=999;
				int gooengname_num=999;
				int packzsize_num=999;
				int gooweight_num=999;
				int fobprice_num=999;
				int fobamt_num=999;
				int goosize_num=999;
				
				int hqty45_num=999;
				int cnfprice_num=999;
				int cnfamt_num=999;
				int cifprice_num=999;
				int cifamt_num=999;
				int cost_num=999;
				int moq_num=999;
				int saleprice_num=999;
				int pcs_num=999;
				int qty_num=999;
				int amt_num = 999;
				
				int long_num=999;
				int width_num=999;
				int high_num=999;
				int cubage_num=999;
				int grossweight_num=999;
				int netweight_num=999;
				int perGW_num=999;
				int perNW_num=999;
				int packqty_num=999;
				int untreadtaxamt_num=999;			
				int perCB_num=999;	
				int packsize_num=999;
				int packzqty_num=999;
				int qty20_num=999;
				int qty40_num=999;
				int hqty40_num=999;
				
				
				// Slot 0 is a blank so that one-letter columns get no prefix after trim.
				char[] array={' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
				String arrindex = "";
				// If a field name appears more than once, the last position wins.
				for (int i = 0; i < arraylist2.size(); i++) {
					String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? "": ((ArrayList) arraylist2.get(i)).get(12).toString().trim();
					if (c_colnum2.equals("c_goonum")){
						goonum_num = i;
					}else if(c_colnum2.equals("c_goodes")){
						gooname_num = i;
					}else if(c_colnum2.equals("c_ex13")){
						gooengname_num = i;
					}else if(c_colnum2.equals("c_packzsize")){
						packzsize_num = i;
					}else if(c_colnum2.equals("c_gooweight")){
						gooweight_num = i;
					}else if(c_colnum2.equals("c_fobprice")){
						fobprice_num = i;
					}else if(c_colnum2.equals("c_fobamt")){
						fobamt_num = i;
					}else if(c_colnum2.equals("c_goosize")){
						goosize_num = i;
					}else if(c_colnum2.equals("c_45hqty")){
						hqty45_num = i;
					}else if(c_colnum2.equals("c_cnfprice")){
						cnfprice_num = i;
					}else if(c_colnum2.equals("c_cnfamt")){
						cnfamt_num = i;
					}else if(c_colnum2.equals("c_cifprice")){
						cifprice_num = i;
					}else if(c_colnum2.equals("c_cifamt")){
						cifamt_num = i;
					}else if(c_colnum2.equals("c_cost")){
						cost_num = i;
					}else if(c_colnum2.equals("c_moq")){
						moq_num = i;
					}else if(c_colnum2.equals("c_saleprice")){
						saleprice_num = i;
					}else if(c_colnum2.equals("c_pcs")){
						pcs_num = i;
					}else if(c_colnum2.equals("c_qty")){
						qty_num = i;
					}else if(c_colnum2.equals("c_amt")){
						amt_num = i;
					}else if(c_colnum2.equals("c_long")){
						long_num = i;
					}else if(c_colnum2.equals("c_width")){
						width_num = i;
					}else if(c_colnum2.equals("c_high")){
						high_num = i;
					}else if(c_colnum2.equals("c_cubage")){
						cubage_num = i;
					}else if(c_colnum2.equals("c_grossweight")){
						grossweight_num = i;
					}else if(c_colnum2.equals("c_netweight")){
						netweight_num = i;
					}else if(c_colnum2.equals("c_perGW")){
						perGW_num = i;
					}else if(c_colnum2.equals("c_perNW")){
						perNW_num = i;
					}else if(c_colnum2.equals("c_packqty")){
						packqty_num = i;
					}else if(c_colnum2.equals("c_untreadtaxamt")){
						untreadtaxamt_num = i;
					}else if(c_colnum2.equals("c_perCB")){
						perCB_num = i;
					}else if(c_colnum2.equals("c_packsize")){
						packsize_num = i;
					}else if(c_colnum2.equals("c_packzqty")){
						packzqty_num = i;
					}else if(c_colnum2.equals("c_20qty")){
						qty20_num = i;
					}else if(c_colnum2.equals("c_40qty")){
						qty40_num = i;
					}else if(c_colnum2.equals("c_40hqty")){
						hqty40_num = i;
					}
				}
				// fileInFolder refuses names that resolve outside the temporary folder. That
				// IOException lands in the catch below, so the row list stays empty.
				workbook = Workbook.getWorkbook(fileInFolder(strPath, fileName));
				Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				// rowCount and colCount come from the used area of the first sheet.
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				
				// Rows are 0-based here. Start row option 3 gives i = 2, and reported row numbers
				// add 1 back.
				for (int i = index - 1; i < rowCount; i++) {
					List tmp_list = new ArrayList();
					// The goods-number column is read on every row, so it has to be configured.
					if(!sheet.getCell(goonum_num, i).getContents().trim().equals("") ){
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";
							// When the sheet has fewer columns than configured, the missing
							// trailing columns get "0" for numeric fields and "" for the rest.
							// Each row list therefore holds one value per configured column.
							if(colCount<arraylist2.size()){
								// colCount < j + 1 is true exactly for the configured columns past
								// the sheet's last column.
								if(colCount < j+1){
									if(j==packzsize_num || j==gooweight_num || j==fobprice_num || j==fobamt_num ||
											j==goosize_num || j==hqty45_num || j==cnfprice_num || j==cnfamt_num ||
											j==cifprice_num || j==cifamt_num || j==cost_num || j==moq_num ||
											j==saleprice_num || j==pcs_num || j==qty_num || j==amt_num ||
											j==long_num  || j==width_num || j==high_num || j==cubage_num ||
											j==grossweight_num || j==netweight_num ||j==perGW_num ||j==perNW_num ||
											j==packqty_num || j == untreadtaxamt_num ||j == perCB_num || j == packsize_num ||
											j == packzqty_num || j == qty20_num || j == qty40_num || j == hqty40_num){
										value = "0";
									}else{
										value = "";
									}
								}else{
									value = sheet.getCell(j, i).getContents();
								}								
							}else{
								value = sheet.getCell(j, i).getContents();
							}
							// Numeric fields must hold digits. Empty ones become "0" rather than
							// being reported.
							if(j==packzsize_num || j==gooweight_num || j==fobprice_num || j==fobamt_num ||
								  j==goosize_num || j==hqty45_num || j==cnfprice_num || j==cnfamt_num ||
								  j==cifprice_num || j==cifamt_num || j==cost_num || j==moq_num ||
								  j==saleprice_num || j==pcs_num || j==qty_num || j==amt_num ||
								  j==long_num  || j==width_num || j==high_num || j==cubage_num ||
								  j==grossweight_num || j==netweight_num ||j==perGW_num ||j==perNW_num ||
								  j==packqty_num || j == untreadtaxamt_num || j == perCB_num || j == packsize_num ||
								  j == packzqty_num || j == qty20_num || j == qty40_num || j == hqty40_num){
								
								value = Utils.nullToDefault(value, "0");
								if(value.equals("")) value = "0";
								
								// A value passes only if it starts with a digit. Blanks were
								// already turned into "0", and a leading minus sign is reported.
								Pattern p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if(!m1.matches()){
									// Excel column letter of column j
									if((j+1)%26==0){
										arrindex = String.valueOf(array[((j+1)/26)-1])+"Z";
									}else{
										arrindex = String.valueOf(array[(j+1)/26]).trim() + String.valueOf(array[(j+1)%26]);
									}
									// Collects cell references such as "C5," with the 1-based row
									// number.
									msg = msg + arrindex + (i+1) + ",";
								}
							}
							// The value is stored even when it fails the numeric test, but in that
							// case the rows are not sent.
							tmp_list.add(value);
						}
						// Only rows with a goods number are kept, and their lists follow the
						// configured column order.
						list.add(tmp_list);					
					}else{
						// A row with no goods number but text in the c_goodes or c_ex13 column is
						// reported by its 1-based row number. A row with all of these empty is
						// skipped without a message.
						if((gooname_num!=999 && !sheet.getCell(gooname_num, i).getContents().trim().equals("")) 
								|| (gooengname_num!=999 && !sheet.getCell(gooengname_num, i).getContents().trim().equals(""))){
							goonum_msg = goonum_msg + (i+1) + ",";
						}	
					}
				}
				workbook.close();
				
			}catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				if (workbook != null)
					workbook.close();
			}
	
			// showclsnum "N" sends an empty class number.
			if("N".equals(showclsnum)) clsnum = "";
			if(!goonum_msg.equals("")){
				// Drops the trailing comma left by the row list.
				goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
				// The message lists the row numbers, joined by commas, inside a root element.
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				msg = msg.substring(0,msg.length()-1);
				msg = "<root>Excel中，以下单元格"+msg+"应该为数字类型，请校验Excel.</root>";
			}
			// Rows reach the session bean only when neither check found a problem. A missing goods
			// number is reported in preference to non-numeric cells.
			if(goonum_msg.equals("") && msg.equals("")){
				// check defaults to "true". Any other value uses the ZJ variant, which also takes
				// c_manunum.
				if(check.equals("true")){
					// FG gets the rows with tenant, supplier, gesnum and class number. ZJ also
					// gets c_manunum.
					strXML = manuSes.getT0115XMLByGoonumsFG(tenantID, splnum,
							gesnum, list,clsnum);
				}else{
					strXML = manuSes.getT0115XMLByGoonumsZJ(tenantID, splnum,gesnum, list,clsnum, c_manunum);
				}
			}else{
				if(!goonum_msg.equals("")){
					strXML.append(goonum_msg);	
				}else{
					strXML.append(msg);	
				}
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);		

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void toSearchMail(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Lists the results of getSearchMail as paged XML for a staff number and a date range. The
		// range defaults to the fixed bounds 1900-01-01 and 3000-01-01.
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = usr_id == null ? "" : usr_id;
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");
			opernum = opernum == null ? "" : opernum.trim();
			String stfnum = (String) request.getParameter("stfnum");
			stfnum = stfnum == null ? "" : stfnum;
			stfnum = stfnum.trim();
			String bdate = request.getParameter("bdate");
			bdate = (bdate == null || bdate.equals("")) ? "1900-01-01" : bdate
					.trim();
			String edate = request.getParameter("edate");
			edate = (edate == null || edate.equals("")) ? "3000-01-01" : edate
					.trim();
			// 后台检查日期
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// A start date after the end date swaps the two, so a reversed range is searched
			// forward. Text that is not a yyyy-MM-dd date throws and becomes a ServletException.
			if (df.parse(bdate).after(df.parse(edate))) {
				String tmp = bdate;
				bdate = edate;
				edate = tmp;
			}
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			// Nine positional arguments. usrnam and opernum from the session come last.
			strXML = manuSes.getSearchMail(tenantID, bdate, edate, usr_id,
					stfnum, pageCount, pageIndex, usrnam, opernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSearchMail()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toSearchMail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Parameters are read before the try and are not trimmed. The method prints 1 or 0 from
	 * setSalecontractDcgflag.
	 */
	private void setSalecontractDcgflag(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String contractnum = request.getParameter("contractnum") == null ? ""
				: request.getParameter("contractnum");
		String goonum = request.getParameter("goonum") == null ? "" : request
				.getParameter("goonum");
		String seqno = request.getParameter("seqno") == null ? "" : request
				.getParameter("seqno");
		String cpno = request.getParameter("cpno") == null ? "" : request
				.getParameter("cpno");
		try {
			boolean flg = manuSes.setSalecontractDcgflag(contractnum, goonum,
					seqno, cpno);
			PrintWriter out = response.getWriter();
			if (flg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"setSalecontractDcgflag()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.setSalecontractDcgflag():出错!---"
							+ ex.getMessage());
		}
	}

	private void toSearchClient(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Same parameter handling as toSearchMail, with gestyp in place of stfnum, but without the
		// date swap.
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = usr_id == null ? "" : usr_id;
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");
			opernum = opernum == null ? "" : opernum.trim();
			String gestyp = (String) request.getParameter("gestyp");
			gestyp = gestyp == null ? "" : gestyp;
			gestyp = gestyp.trim();
			String bdate = request.getParameter("bdate");
			bdate = (bdate == null || bdate.equals("")) ? "1900-01-01" : bdate
					.trim();
			String edate = request.getParameter("edate");
			edate = (edate == null || edate.equals("")) ? "3000-01-01" : edate
					.trim();
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			strXML = manuSes.getSearchClient(tenantID, bdate, edate, usr_id,
					gestyp, pageCount, pageIndex, usrnam, opernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"toSearchClient()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toSearchClient():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prints the flag text from checkIsInstock for the order number.
	 */
	public void checkInstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String manunum = request.getParameter("manunum");
			manunum = Utils.nullToSpace(manunum);
			String checkFlg = "";
			checkFlg = manuSes.checkIsInstock(tenantID, manunum);
			out.print(checkFlg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "checkInstock()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.checkInstock():出错!---"
							+ ex.getMessage());
		}
	}

	private void toGetSplconman(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Builds a JSON object of four parallel arrays, conman, offtel, homtel and conmbl, read
		// from fields 1, 3, 4 and 5 of each contact row.
		StringBuffer json = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// An absent or empty tenant becomes DBA here.
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String splnum = (String) request.getParameter("splnum");
			splnum = splnum == null ? "" : splnum;
			splnum = splnum.trim();

			HashMap hp = manuSes.getSplconman(tenantID, splnum);
			ArrayList splnumlist = null;
			if (hp != null) {
				splnumlist = (ArrayList) hp.get("TotalRecord");
			}
			String conman = "";
			String offtel = "";
			String homtel = "";
			String conmbl = "";
			json.append("{");
			boolean flag = true;
			for (int i = 0; i < splnumlist.size(); i++) {
				ArrayList al = (ArrayList) splnumlist.get(i);
				String primrk = al.get(2).toString().trim();
				// Rows whose field 2 is Y are put at the front and the others appended, so the Y
				// rows lead each array.
				if (primrk.equals("Y")) {
					conman = "\"" + al.get(1).toString().trim() + "\"" + ","
							+ conman;
					offtel = "\"" + al.get(3).toString().trim() + "\"" + ","
							+ offtel;
					homtel = "\"" + al.get(4).toString().trim() + "\"" + ","
							+ homtel;
					conmbl = "\"" + al.get(5).toString().trim() + "\"" + ","
							+ conmbl;
					flag = false;
				} else {
					conman = conman + "\"" + al.get(1).toString().trim() + "\""
							+ ",";
					offtel = offtel + "\"" + al.get(3).toString().trim()
							+ "\"" + ",";
					homtel = homtel + "\"" + al.get(4).toString().trim()
							+ "\"" + ",";
					conmbl = conmbl + "\"" + al.get(5).toString().trim()
							+ "\"" + ",";
				}
				// When no row has Y, the last row is also put at the front once the loop reaches
				// it.
				if (flag && i == splnumlist.size() - 1) {
					conman = "\"" + al.get(1).toString().trim() + "\"" + ","
							+ conman;
					offtel = "\"" + al.get(3).toString().trim() + "\"" + ","
							+ offtel;
					homtel = "\"" + al.get(4).toString().trim() + "\"" + ","
							+ homtel;
					conmbl = "\"" + al.get(5).toString().trim() + "\"" + ","
							+ conmbl;
				}

			}
			// Each string ends with a comma from whichever branch ran, so cutting one character
			// closes the array. With no rows the cut throws, and only a log line results.
			json.append("\"conman\" : [" + conman.substring(0, conman.length() - 1)
					+ "],");
			json.append("\"offtel\" : [" + offtel.substring(0, offtel.length() - 1)
					+ "],");
			json.append("\"homtel\" : [" + homtel.substring(0, homtel.length() - 1)
					+ "],");
			json.append("\"conmbl\" : [" + conmbl.substring(0, conmbl.length() - 1)
					+ "]");
			json.append("}");
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toGetSelected()",
					ex.getMessage());
		}
	}

	/**
	 * Prints the MD5.MD5StrEncodeToStr result of the entersoft-sid filter parameter followed by
	 * the supplier number.
	 */
	public void getsplmid(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String splnum = request.getParameter("splnum");
			String sid = UrlFilterCache.getInstance("").getUrlFilter("",
					"entersoft-sid").getParameter();
			String mid = MD5.MD5StrEncodeToStr(sid + splnum);
			out.print(mid);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getsplmid()",
					ex.getMessage());
		}
	}

	/**
	 * Prints the flag returned by checkStock for the goods number and contract. On failure nothing
	 * is printed, despite the 0 default.
	 */
	public void checkStock(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			String goonum = request.getParameter("goonum") == null ? ""
					: request.getParameter("goonum");
			String contractnum = request.getParameter("contractnum") == null ? ""
					: request.getParameter("contractnum");

			HashMap<String, Object> parm = new HashMap<String, Object>();
			parm.put("goonum", goonum);
			parm.put("contractnum", contractnum);
			flag = manuSes.checkStock(parm);
			out.print(flag);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "checkStock()",
					ex.getMessage());
		}
	}

	/**
	 * Prints the text from judgePreservation for the module and order.
	 */
	private void judgePreservation(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String boon = "";
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID.trim();
			String mod_id = request.getParameter("mod_id");
			mod_id = mod_id == null ? "" : mod_id.trim();
			String manunum = request.getParameter("manunum");
			manunum = manunum == null ? "" : manunum.trim();

			HashMap hs = new HashMap();
			hs.put("tenantID", tenantID);
			hs.put("mod_id", mod_id);
			hs.put("manunum", manunum);
			boon = manuSes.judgePreservation(hs);

			out.print(boon);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"judgePreservation()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.judgePreservation():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prints the fastjson array returned by getReceivableBySqlnum. All five parameters are trimmed
	 * and become empty when absent.
	 */
	private void getReceivableBySqlnum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");

			tenantID = tenantID == null ? "" : tenantID.trim();
			String splnum_v = request.getParameter("splnum_v");
			splnum_v = splnum_v == null ? "" : splnum_v.trim();
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String splcontrolflag = request.getParameter("splcontrolflag");
			splcontrolflag = splcontrolflag == null ? "" : splcontrolflag
					.trim();
			String operId = request.getParameter("operId");
			operId = operId == null ? "" : operId.trim();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("splnum_v", splnum_v);
			params.put("bdate", bdate);
			params.put("edate", edate);
			params.put("splcontrolflag", splcontrolflag);
			params.put("operId", operId);

			JSONArray result = payment.getReceivableBySqlnum(params);
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"getReceivableBySqlnum()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getReceivableBySqlnum():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prints the bean's text for one goods number, warehouse name and type. Failures only print a
	 * stack trace.
	 */
	public void showGomqtyDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String wahnam = request.getParameter("wahnam");
			wahnam = Utils.nullToSpace(wahnam);
			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);
			strJson = manuSes.getGomqtyDetail(tenantID, usr_id, goonum, wahnam,
					type);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a new ManuSesBean instead of the field. The returned map is turned into an org.json
	 * object and printed.
	 */
	private void getFiles(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			// manunum is passed as received and may be null.
			String manunum = request.getParameter("manunum");
			ManuSesBean manuSesBean = new ManuSesBean();
			@SuppressWarnings("rawtypes")
			HashMap hm = manuSesBean.getFiles(manunum);

			JSONObject json = new JSONObject(hm);
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getFiles()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getFiles:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 查询产品安排明细（分页）
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void productSchDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Builds the filter map for the product schedule detail and prints only the json entry of
		// the bean's result.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			String goostat = request.getParameter("goostat");
			goostat = Utils.nullToSpace(goostat);
			String gesnam = request.getParameter("gesnam");
			gesnam = Utils.nullToSpace(gesnam);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String manunum = request.getParameter("manunum");
			manunum = Utils.nullToSpace(manunum);
			String splnam = request.getParameter("splnam");
			splnam = Utils.nullToSpace(splnam);
			String splnum = request.getParameter("splnum");
			splnum = Utils.nullToSpace(splnum);
			String jqbdate = request.getParameter("jqbdate");
			if (jqbdate == null) {
				jqbdate = "";
			}
			String jqedate = request.getParameter("jqedate");
			if (jqedate == null) {
				jqedate = "";
			}
			String obdate = request.getParameter("obdate");
			if (obdate == null) {
				obdate = "";
			}
			String oedate = request.getParameter("oedate");
			if (oedate == null) {
				oedate = "";
			}
			String search = request.getParameter("search");
			if (search == null) {
				search = "";
			}

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String pageCount = request.getParameter("pageCount");
			// 每页记录数，未传时取用户设置，默认20
			if (pageCount == null || pageCount.equals("")) {
				pageCount = optSesEJB.getOptUsrSet(tenantID, usr_id,
						"ROWPERDEFAULTPAG");
				pageCount = (pageCount == null || pageCount.equals("")) ? "20"
						: pageCount.trim();
			}
			// pageIndex defaults to 1, and both paging values stay Strings in the map.
			String pageIndex = request.getParameter("pageIndex");
			if (pageIndex == null) {
				pageIndex = "1";
			}

			HashMap hm = new HashMap();
			hm.put("status", status);
			hm.put("goostat", goostat);
			hm.put("gesnam", gesnam);
			hm.put("gesnum", gesnum);
			hm.put("manunum", manunum);
			hm.put("splnam", splnam);
			hm.put("splnum", splnum);
			hm.put("jqbdate", jqbdate);
			hm.put("jqedate", jqedate);
			hm.put("obdate", obdate);
			hm.put("oedate", oedate);
			hm.put("search", search);
			hm.put("stfcod", stfcod);
			// The user id goes in under the key usrId, unlike usr_id elsewhere.
			hm.put("usrId", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("pageCount", pageCount);// 每页记录数
			hm.put("pageIndex", pageIndex);// 当前页

			HashMap hmp = manuSes.getProductSchDetail(hm);
			JSONObject json = new JSONObject((HashMap) hmp.get("json"));
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"productSchDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.productSchDetail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 修改产品安排-页面编辑
	 */
	private void doUpdproductSchDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String data = request.getParameter("datadetail");
			data = Utils.nullToSpace(data);
			// Fields are separated by #####, five per record, so ten fields give two records. An
			// empty datadetail splits to one empty element, the loop does not run, and an empty
			// list is saved.
			String[] datas = data.split("#####");
			ArrayList alt = new ArrayList();
			// 每5个字段组成一条记录
			for (int i = 0; i < datas.length - 1;) {
				ArrayList al = new ArrayList();
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				alt.add(al);
			}
			HashMap hm = new HashMap();
			hm.put("data", alt);
			// Prints the boolean from doUpdProductSchDetail as true or false.
			boolean flag = manuSes.doUpdProductSchDetail(hm);
			out.print(flag);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"doUpdproductSchDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.doUpdproductSchDetail():出错!---"
							+ ex.getMessage());
		}
	}
}

/*
 * Serves the purchase receipt (instock) screens as a single servlet action. execute reads the
 * method parameter and hands the request to at most one handler. Each handler reads the tenant
 * from session attribute CST_ID and the user from usr_id, takes form and grid values from the
 * dom4j Document stored in request attribute oDoc, calls InstockBean and the other beans, and
 * writes XML, JSON or a bare status code to the response. Save and submit handlers follow a fixed
 * order: write the header and rows, run the workflow step, then do the bill, sync, stock and
 * purchase-plan updates, then reply with the stored status. A per-user map of tokens keyed by
 * receipt number makes a repeated submission with the same token reply 0.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import instock.InstockBean;
import instock.InstockhBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONObject;

import salecontract.OrderTrack;
import salecontract.SaleConSesBean;

import shipment.ShipSesBean;

import staticobject.UserState;
import staticobject.UserStateOne;

import stockmanager.StockManagerBean;

import trade.baseinfo.TradeflowregBean;

public class T0125_editAction extends EntWebAction {
	/**
	 * Logger for ERROR entries; most handlers log only the exception message here and then either
	 * rethrow it as a ServletException or return without writing a body.
	 */
	Logger log = new Logger();
	/**
	 * Main receipt business bean, used by nearly every handler. It and the bean fields below start
	 * as null and are created anew at the top of execute, so a handler reached any other way would
	 * find them unset.
	 */
	private InstockBean instockBean=null;
	/**
	 * Supporting beans that execute sets. shipSes answers the shipment-number check, optSesEJB
	 * reads tenant and per-user option values, modSes supplies column setups and category lists,
	 * saleConSes looks up goods by number, codSetSesF returns product image data, and
	 * stockManagerBean lists warehouse settings.
	 */
	ShipSesBean shipSes=null;
	OptSesEJBBean optSesEJB=null;
	ModSesBean modSes=null;
	SaleConSesBean saleConSes=null;
	CodSetSesFBean codSetSesF=null;
	StockManagerBean stockManagerBean=null;
	/**
	 * Recreates all bean fields, then routes the request by the trimmed method parameter through
	 * an exact, case-sensitive chain of string tests, so at most one handler runs. A missing or
	 * unknown method writes no body. A failure while building the beans, or a ServletException
	 * from a handler, lands in the catch below, which logs the message and wraps it in a new
	 * ServletException that carries only that text.
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			instockBean = new InstockBean();
			new InitialContext();
			shipSes=new ShipSesBean();
			optSesEJB=new OptSesEJBBean();
			modSes=new ModSesBean();
			saleConSes=new SaleConSesBean();
			codSetSesF=new CodSetSesFBean();
			stockManagerBean = new StockManagerBean();

			// A missing method parameter becomes the empty string, which matches no branch, so the
			// request ends with an empty body rather than a NullPointerException.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();
			if(method.equals("toAdd")){
				toAdd(servlet,request,response);
			}else if(method.equals("doAdd")){
				doAdd(servlet,request,response);
			}else if(method.equals("toUpd")){
				toUpd(servlet,request,response);
			}else if(method.equals("doUpd")){
				doUpd(servlet,request,response);
			}else if(method.equals("toSal")){
				toSal(servlet,request,response);				
			}else if(method.equals("doCansel")){
				doCansel(servlet,request,response);
			}else if(method.equals("chkShipmentnum")){
				chkShipmentnum(servlet,request,response);
			}else if(method.equals("chkManunum")){
				chkManunum(servlet,request,response);
			}else if(method.equals("toListStockinForXML")){
				toListStockinForXML(servlet,request,response);
			}else if(method.equals("toQueryOrderdetailsForXML")){//新订单查询调用
				toQueryOrderdetailsForXML(servlet,request,response);	
			}else if(method.equals("deleteInstock")){
				deleteInstock(servlet,request,response);
			}else if(method.equals("toUpdmakeStock")){
				toUpdmakeStock(servlet,request,response);
			}else if(method.equals("searchByQualified")){//质检到货查询调用
				searchByQualified(servlet,request,response);
			}else if(method.equals("searchBytimely")){//及时率查询调用
				searchBytimely(servlet,request,response);
			}else if(method.equals("chkGoonums")){
				chkGoonums(servlet,request,response);	
			}else if(method.equals("doApprove")){
				doApprove(servlet,request,response);
			}else if(method.equals("toApprove")){
				toApprove(servlet,request,response);
			}else if(method.equals("toSeleProd")){
				toSeleProd(servlet,request,response);
			}else if(method.equals("toSelByGoonums")){//多产品
				toSelByGoonums(servlet,request,response);
			}else if(method.equals("searchByComplaint")){//查询处理投诉 
				searchByComplaint(servlet,request,response);
			}else if(method.equals("doInspection")){//检验数校验
				doInspection(servlet,request,response);
			}else if(method.equals("doJudgeCansel")){//查询采购入库单是否关联在库单
				doJudgeCansel(servlet,request,response);
			}else if(method.equals("serachWahSetValue")){
				serachWahSetValue(servlet,request,response);
			}else if(method.equals("judgePreservation")){//判断采购入库单中产品详情保质日期是否正确
				judgePreservation(servlet,request,response);
			}else if(method.equals("doExcelUpload")){
				doExcelUpload(servlet,request,response);
			}else if(method.equals("toQueryOutboundDetailsByParams")){
				toQueryOutboundDetailsByParams(servlet,request,response);
			}else if(method.equals("doSubminAgain")){
				doSubminAgain(servlet,request,response);
			}else if(method.equals("isRelatedShipment")){
				isRelatedShipment(servlet,request,response);	
			}else if(method.equals("searchByDateCompare")){//投诉处理-日对比主页调用数据
				searchByDateCompare(servlet,request,response);
			}else if(method.equals("getByDateCompare")){//投诉处理-日对比数据调用
				getByDateCompare(servlet,request,response);
			}else if(method.equals("searchByYearCompare")){//投诉处理-年对比主页调用数据
				searchByYearCompare(servlet,request,response);
			}else if(method.equals("getByYearCompare")){//投诉处理-年对比数据调用
				getByYearCompare(servlet,request,response);	
			}else if("getFiles".equals(method)) {
				this.getFiles(servlet, request, response);
			}
		} catch (Exception ex) {
			// Only the exception message is kept: both the log line and the new ServletException
			// carry its text, and the original exception is not attached as a cause.
			log.writeLog("ERROR", "", "", "T0125_editAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.execute():初始化失败!---" + ex.getMessage());
		}
	}
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists, so a request without login
			// reaches the bean with an empty user, staff code and tenant instead of failing here.
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null){stfcod="";}
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
			modNum=modNum.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125_edit";
			}else if("I".equals(billtype)){
				modNum="Imin_edit";
			}
			// The tenant key comes from session attribute CST_ID, the attribute most handlers here
			// use; an absent value is passed on as empty text.
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			strXML = instockBean.getOneInstockToAdd(tenantID,modNum,usr_id,stfcod);			
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.toAdd():出错!---" + ex.getMessage());
		}
	}	
	/**
	 * Saves a new receipt from the posted XML and prints either -1 or the bill's stored status. It
	 * checks the receipt number first, fills an InstockhBean header from the form items, turns
	 * each grid row into a list of strings, saves both through doSaveByCustom, and then reads the
	 * status back with getInstockStat.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			// oDoc must already be stored as a request attribute; every form and grid value below
			// is read from this Document.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();		
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
			modNum=modNum.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125_edit";
			}else if("I".equals(billtype)){
				modNum="Imin_edit";
			}
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts at Y, so a document with no metadata element gets the reply -1, the same
			// reply as a duplicate receipt number.
			String strExistManunum="Y";
			if ( oRoot.elements("metadata").size()>0 ){
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				InstockhBean instockhBean=new InstockhBean();
				
				// isExistInstocknum is asked about the posted receipt number, and only an exact N
				// leads to a save. Y gives the reply -1. Any other answer skips the save but still
				// falls through to the status reply below.
				strExistManunum = instockBean.isExistInstocknum(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
				if(strExistManunum.trim().equals("N")){
					// Each form item is fetched with selectNodes(...).get(0). A form that lacks
					// any of these items throws IndexOutOfBoundsException, which the catch turns
					// into a ServletException before anything is saved.
					instockhBean.setInstocknum(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
					instockhBean.setManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
					instockhBean.setSplnum(((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					instockhBean.setOperator(((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					instockhBean.setBilldate(((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					instockhBean.setShipmentnum(((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
					instockhBean.setBaladate(((Element)Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
					instockhBean.setAmt(((Element)Eform.selectNodes("item[@name=\"hc_amt\"]").get(0)).getText().trim());
					if("".equals(billtype)){
						instockhBean.setBilltype("S");
					}else if("I".equals(billtype)){
						instockhBean.setBilltype("I");
					}
					
					// New receipts are stored with status 1 whatever the request says; doUpd and
					// doSubminAgain take the status from the request instead.
					instockhBean.setStatus("1");
					instockhBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					instockhBean.setBalastatus("");
					instockhBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					//结算币种
					instockhBean.setStrcursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					//汇率
					instockhBean.setStrexrate(((Element)Eform.selectNodes("item[@name=\"hc_exrate\"]").get(0)).getText().trim());
					//本币总金额
					instockhBean.setStrrmbamt(((Element)Eform.selectNodes("item[@name=\"hc_rmbamt\"]").get(0)).getText().trim());
					//入库仓库
					instockhBean.setStrwahnum(((Element)Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
					//上传文件名
					instockhBean.setFilename(((Element)Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					//产品类别
					instockhBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
					//实际入库日期
					instockhBean.setRealbilldates(((Element)Eform.selectNodes("item[@name=\"realbilldates\"]").get(0)).getText().trim());
					//添加时间
					if("".equals(billtype)){
						Date date = new Date();
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						instockhBean.setCreatdate(sdFormat.format(date));
					}else if("I".equals(billtype)){
						instockhBean.setCreatdate("1900-01-01");
					}
					
					//合同编号
					instockhBean.setContractnum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// v stays null when the grid has no row element, and doSaveByCustom then
					// receives that null. Otherwise v holds one list per row, in document order.
					Vector<ArrayList<String>> v = null;
					ArrayList<String> lst = null;
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector<ArrayList<String>>();
						// Each row list holds the row id, the text of cells 1 to n-1 (cell 0 is
						// not copied), then pic_path, pic, the form's manunum, filename_path and
						// filename. A row with 4 cells gives 1 + 3 + 5 = 9 strings. The userdata
						// lookups use get(0), so every row must carry all four userdata elements.
						for(int i=0;i<Egrade.elements("row").size();i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList<String>();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add( ((Element)rowElem.elements("cell").get(j)).getText());
							}
							//pic
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
							//filename
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
							v.add(lst);
						}
					}
					if("".equals(billtype)){
						instockBean.doSaveByCustom(tenantID,modNum,"S",instockhBean,v);
					}else if("I".equals(billtype)){
						instockBean.doSaveByCustom(tenantID,modNum,"I",instockhBean,v);	
					}	
				}
			}
			// The reply is -1 for a duplicate number or for a document without metadata. Otherwise
			// it is the status that getInstockStat reads back, so the client sees what was
			// actually stored.
			if(strExistManunum.equals("Y")){
				//单号已存在
				out.print(-1);
			}else{
				String billno=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
				if(billno==null){billno="";}
				billno=billno.trim();
				// billtype is passed on as received, so an S bill is queried here with an empty
				// bill type, even though its header was saved with S.
				String result=instockBean.getInstockStat(tenantID,usr_id,billno,billtype);
				out.print(result);
			}		
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	/**
	 * Writes the edit-form XML for the receipt named by instocknum. The screen id is resolved from
	 * billtype and modNum the same way toAdd does it.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam==null){usrnam="";}
			usrnam=usrnam.trim();
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null){stfcod="";}
			
			String instocknum=request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum=instocknum.trim();
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
			modNum=modNum.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125_edit";
			}else if("I".equals(billtype)){
				modNum="Imin_edit";
			}
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			strXML = instockBean.getOneInstock(tenantID, modNum,instocknum,usr_id,stfcod);		
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);		
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}
	/**
	 * Saves an edited receipt and, when actionID is doSave, submits it. When the document has
	 * metadata, the header and rows are saved first. A submission then checks for a repeated
	 * token, starts or advances the instockflow workflow, and on a Y answer creates the payable
	 * (blank billtype only), sets the sync flag to 2, updates stock and checks the purchase plan.
	 * Last, it prints the stored status, and a status of 2 adds an order-tracking entry.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();	
			
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
			modNum=modNum.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125_edit";
			}else if("I".equals(billtype)){
				modNum="Imin_edit";
			}
			// Only the exact value doSave triggers the submission part; any other actionID only
			// saves.
			String actionID = request.getParameter("actionID");
			if(actionID==null){actionID="";}
			actionID=actionID.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			// Here the client supplies the status written to the header, whereas doAdd always
			// writes 1.
			String status=request.getParameter("status");
			if(status==null){status="";}
			status=status.trim();
			// The resubmission token is used as received: a missing parameter is compared and
			// stored as null.
			String instockrandomnum=request.getParameter("instockrandomnum");
			// An empty flownum makes the submission use the first flow listed for this user under
			// instockflow.
			String flownum=request.getParameter("flownum");
			flownum=Utils.nullToSpace(flownum);
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if ( oRoot.elements("metadata").size()>0 ){
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				InstockhBean instockhBean=new InstockhBean();
				instockhBean.setInstocknum(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
				instockhBean.setManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				instockhBean.setSplnum(((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
				instockhBean.setOperator(((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
				instockhBean.setBilldate(((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
				instockhBean.setShipmentnum(((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				instockhBean.setBaladate(((Element)Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
				instockhBean.setAmt(((Element)Eform.selectNodes("item[@name=\"hc_amt\"]").get(0)).getText().trim());
				if("".equals(billtype)){
					instockhBean.setBilltype("S");
				}else if("I".equals(billtype)){
					instockhBean.setBilltype("I");
				}
				instockhBean.setStatus(status);
				instockhBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				instockhBean.setBalastatus("");
				instockhBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				//结算币种
				instockhBean.setStrcursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				//汇率
				instockhBean.setStrexrate(((Element)Eform.selectNodes("item[@name=\"hc_exrate\"]").get(0)).getText().trim());
				//本币总金额
				instockhBean.setStrrmbamt(((Element)Eform.selectNodes("item[@name=\"hc_rmbamt\"]").get(0)).getText().trim());
				//入库仓库
				instockhBean.setStrwahnum(((Element)Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
				//上传文件名
				instockhBean.setFilename(((Element)Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
				//产品类别
				instockhBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
				//实际到货日期
				instockhBean.setRealbilldates(((Element)Eform.selectNodes("item[@name=\"realbilldates\"]").get(0)).getText().trim());
				//添加时间
				if("".equals(billtype)){
					// S bills keep the creatdate sent back in the form, so an edit does not change
					// the creation time that doAdd stamped.
					instockhBean.setCreatdate(((Element)Eform.selectNodes("item[@name=\"creatdate\"]").get(0)).getText().trim());
				}else if("I".equals(billtype)){
					instockhBean.setCreatdate("1900-01-01");
				}
				//合同编号
				instockhBean.setContractnum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector<ArrayList<String>> v = null;
				ArrayList<String> lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector<ArrayList<String>>();
					for(int i=0;i<Egrade.elements("row").size();i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList<String>();
						lst.add(rowElem.attributeValue("id"));
						// Row lists here carry four extra userdata values ahead of the picture
						// fields. The order is id, cells 1 to n-1, picmark, picmarkc, personpic1,
						// personpic2, pic_path, pic, form manunum, filename_path, filename. A row
						// with 4 cells gives 1 + 3 + 9 = 13 strings, and every row must carry all
						// eight userdata elements.
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add( ((Element)rowElem.elements("cell").get(j)).getText());
						}
						//picmark
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
						//picmarkc
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
						//persoonpic1
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic1\"]").get(0)).getText().trim());
						//persoonpic2
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic2\"]").get(0)).getText().trim());
						//pic
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
						//filename
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
						v.add(lst);
					}
				}
				// The save runs before the token check below. A repeated doSave with a used token
				// therefore still rewrites the header and rows, and skips only the workflow and
				// follow-up steps.
				if("".equals(billtype)){
					instockBean.doUpdByCustom(tenantID,modNum,"S",instockhBean,v);
				}else if("I".equals(billtype)){
					instockBean.doUpdByCustom(tenantID,modNum, "I",instockhBean, v);
				}
				if(actionID.equals("doSave")){
					HashMap instockrandomnumMap=null;
					// The token map is fetched from UserState by usr_id. It maps a receipt number
					// to the token of the last doSave submission, and it is written back through
					// setInstockrandomnum.
					UserState userState=new UserState();
					UserStateOne usr = userState.getUserStateOne(usr_id);
					instockrandomnumMap=usr.getInstockrandomnum();
					// If the map already holds this receipt with the same token, the reply is 0
					// and nothing else runs, not even the status reply. A different stored token
					// lets the submission go on. If the map is null or lacks this receipt, a new
					// map holding only this receipt replaces it, which drops the tokens of other
					// receipts: a map {A: t1} becomes {B: t2} when receipt B is submitted with t2.
					if(instockrandomnumMap!=null&&instockrandomnumMap.get(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim())!=null){
						if(instockrandomnumMap.get(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim()).toString().equals(instockrandomnum)){
							out.print(0);
							return;
						}
					}else{
						 instockrandomnumMap=new HashMap();
						 instockrandomnumMap.put(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim(), instockrandomnum);
						 usr.setInstockrandomnum(instockrandomnumMap);
					}
					String instocknum=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
					if(instocknum==null){instocknum="";}
					instocknum=instocknum.trim();
					String billdate=((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim();
					if(billdate==null){billdate="";}
					billdate=billdate.trim();
					String splnum=((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
					if(splnum==null){splnum="";}
					splnum=splnum.trim();
					String splnam=((Element)Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim();
					if(splnam==null){splnam="";}
					splnam=splnam.trim();
					String contractnum=((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					if(contractnum==null){contractnum="";}
					contractnum=contractnum.trim();
					String manunum=((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim();
					if(manunum==null){manunum="";}
					manunum=manunum.trim();
					String aproveSta="";
					TradeflowregBean tradeflowregBean=new TradeflowregBean();
					// The fallback takes column 0 of the first row of the user's flow list. An
					// empty list throws, and the request fails with a ServletException.
					if("".equals(flownum)){
						List infolist=tradeflowregBean.getFlowListbystfnum(usr_id,"instockflow");
						flownum=((ArrayList<String>) infolist.get(0)).get(0).toString().trim();
					}
					// A null seqno calls doAudit with step 0. Otherwise the step sent is the
					// number plus one; for example, seqno 2 is audited as step 3. A non-numeric
					// seqno throws NumberFormatException.
					String seqno=tradeflowregBean.getSeqno(usr_id, "instockflow",flownum);
					if(seqno==null){
						//启动流程
						aproveSta= instockBean.doAudit(instocknum,billtype,"","0",flownum);
					}else{
						//直接审批
						int i=Integer.parseInt(seqno)+1;
						aproveSta= instockBean.doAudit(instocknum,billtype,"",String.valueOf(i),flownum);
					}
					if("Y".equals(aproveSta)){
						if("".equals(billtype)){
							//启动了流程后，生成应付帐款单
							instockBean.addbill(tenantID,instocknum,splnam,contractnum,billdate,usr_id);
						}
						//修改同步状态；
						instockBean.dataSynchronization(tenantID,instocknum,"2");
						//修改在库单；
						instockBean.updStock(tenantID,instocknum);
						//判断是否修改采购计划状态; 
						instockBean.editPurchaseStatus(manunum);
					}
					// The token is recorded whatever doAudit answered, so sending the same token
					// again later replies 0 even when this audit did not return Y.
					instockrandomnumMap.put(instocknum, instockrandomnum);
					usr.setInstockrandomnum(instockrandomnumMap);
				}
			}		
			// The status is read back on every call with metadata, plain saves included. A status
			// of 2 adds an order-tracking note against the contract found for this receipt, even
			// when the receipt already had that status before this save.
			String billno=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
			if(billno==null){billno="";}
			billno=billno.trim();
			String result=instockBean.getInstockStat(tenantID,usr_id,billno,billtype);
			//审核成功
            if("2".equals(result)){
               //获得合同编码：
               OrderTrack orderTrack=new OrderTrack();
				String contractnum=orderTrack.getContractByInstocknum(tenantID,billno);
				//添加采购入库单跟进信息，产品入库
				orderTrack.addbill(contractnum,usr_id,"创建采购入库单","采购入库单号为："+billno);
            }
            out.print(result);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doUpd():出错!---" + ex.getMessage());
		}
	}
	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {		
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String manunum=request.getParameter("manunum");
			if(manunum==null){manunum="";}
			manunum=manunum.trim();
			String seqnos=request.getParameter("seqnos");
			// The literal text null from the client is treated like a missing value.
			if(seqnos==null||seqnos.equals("null")){seqnos="";}	
			seqnos=seqnos.trim();
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
			modNum=modNum.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125_edit";
			}else if("I".equals(billtype)){
				modNum="Imin_edit";
			}
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			
			String isaddto=request.getParameter("isaddto");
			if(isaddto==null){isaddto="";}
			isaddto=isaddto.trim();
			String clsnum=request.getParameter("clsnum"); 
			if(clsnum==null){clsnum="";}
			clsnum=clsnum.trim();
			
			String instocknum = request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum = instocknum.trim();
			
			HashMap hs=new HashMap();
			// reConnectData puts a StringBuffer under strXMLCell on every path. It is empty when
			// oDoc is null or isaddto is not true, so the cast here never meets a missing entry.
			hs=reConnectData(oDoc,tenantID,usr_id,clsnum,modNum,isaddto,instocknum);
			strXMLCell=(StringBuffer) hs.get("strXMLCell");
			if("".equals(billtype)){
				strXML = instockBean.getOneInstockBySale(tenantID, modNum,manunum,usr_id,seqnos,strXMLCell);						
			}else if("I".equals(billtype)){
				strXML = instockBean.getOneIminstockBySale(tenantID, modNum, manunum, usr_id, seqnos);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "toSal()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}
	/**
	 * Reverts a receipt to the unaudited state. getCheckmanunum is asked first, and only an N
	 * answer lets the reversal run; any other answer is printed unchanged as the reply. After a
	 * reversal, the reply is the status that getInstockStat reads back.
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
	HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String instocknum = request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum=instocknum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			
			String contractnum = request.getParameter("contractnum");
			if(contractnum==null){contractnum="";}
			contractnum=contractnum.trim();
			
			String splnam = request.getParameter("splnam");
			if(splnam==null){splnam="";}
			splnam=splnam.trim();
			
			String billdate = request.getParameter("billdate");
			if(billdate==null){billdate="";}
			billdate=billdate.trim();
			
			String status=request.getParameter("status");
			if(status==null){status="";}
			status=status.trim();
			
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String result="";
			result = instockBean.getCheckmanunum(tenantID,instocknum);
			if("N".equals(result)){
				//采购入库单状态
				instockBean.setStatus(tenantID,instocknum,"0");//状态改为未审核
				if("2".equals(status)||"5".equals(status)){
					// The save handlers treat a blank billtype as S, but this check needs the
					// literal S. Payables and payment sharing of type DT are removed only when the
					// client sends S.
					if("S".equals(billtype)){
						//删除其对应的应付帐单
						instockBean.addbills(tenantID,instocknum,splnam,contractnum,billdate,usr_id);
						instockBean.paymentSharingByType(tenantID,instocknum,"","","DT");						
					}
					//将同步标识变为未同步 
					instockBean.dataSynchronization(tenantID,instocknum,"0");
					//删除在库单中数据；
					instockBean.updStock(tenantID,instocknum,"0");
				}
				result = instockBean.getInstockStat(tenantID,usr_id,instocknum,billtype);
			}
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}	
	}
	//判断发票号是否重复
	private void chkShipmentnum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) 
			throws ServletException{
		// Maps the shipment-number check to a reply code. An N answer from getJudge, or any
		// unexpected answer, prints 0; the answers 1 and 2 are echoed. The filter text passed to
		// the bean limits the check to records whose c_status is 1 or 2.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String shipmentnum = request.getParameter("shipmentnum");
			if(shipmentnum==null){shipmentnum="";}
			shipmentnum=shipmentnum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String strJudge="N";
			strJudge = shipSes.getJudge(shipmentnum,"and c_status in ('1','2')");
			if("N".equals(strJudge)){
				out.print(0);
			}else if("1".equals(strJudge)){
				out.print(1);
			}else if("2".equals(strJudge)){
				out.print(2);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}	
	}
	//判断采购订单号是否被使用过
	private void chkManunum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) 
			throws ServletException{
		// Prints 1 when chkManunum answers true for this purchase order number in mode T,
		// otherwise 0. The initial value of b is always replaced by the bean's answer.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String manunum = request.getParameter("manunum");
			if(manunum==null){manunum="";}
			manunum=manunum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			boolean b = true;
			b=instockBean.chkManunum(tenantID,manunum,"T");
			if(b){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
		}	
	}
	//2.列出采购单	   
	private void toListStockinForXML(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer("");				
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			//标题
			String mod_id = (String)request.getParameter("mod_id");
			mod_id = mod_id==null || "".equals(mod_id) ? "T0125" : mod_id.trim();
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				mod_id="T0125";
			}else if("I".equals(billtype)){
				mod_id="Imin";
			}
			String splnum = (String)request.getParameter("splnum");
			splnum = splnum==null ? "" : splnum.trim();
			String splnam = (String)request.getParameter("splnam");
			splnam = splnam==null ? "" : splnam.trim();
			//按日期查询
			String bdate = request.getParameter("bdate");
			bdate = bdate==null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate==null ? "" : edate.trim();
			String stat = request.getParameter("stat");
			stat = stat==null ? "" : stat.trim();
			//排序内容
			String colid = (String)request.getParameter("colid");
			colid = colid==null ? "" : colid.trim();
			String strorder = (String)request.getParameter("strorder");
			strorder = strorder==null ? "" : strorder.trim();
			//分页查询
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null ? "1" : request.getParameter("pageIndex").trim());
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null){stfcod="";}
			// opernum comes from the same stfcod session attribute as stfcod and differs only in
			// being trimmed, so the bean receives the staff code twice.
			String opernum = (String)session.getAttribute("stfcod");
			opernum = opernum==null ? "" : opernum.trim();		
            String contractnum = (String)request.getParameter("contractnum");
            contractnum = contractnum==null ? "" : contractnum.trim();
            String manunum = (String)request.getParameter("manunum");
            manunum = manunum==null ? "" : manunum.trim();
            String instocknum = (String)request.getParameter("instocknum");
            instocknum = instocknum==null ? "" : instocknum.trim();
            String helpmark=(String)request.getParameter("helpmark");
            helpmark = helpmark==null ? "" : helpmark.trim();
            String helpmarkd=(String)request.getParameter("helpmarkd");
            helpmarkd = helpmarkd==null ? "" : helpmarkd.trim();
			xml = instockBean.getListManuForXML(tenantID, usr_id,stfcod,opernum,mod_id,bdate,edate,
					splnam,splnum,stat,pageCount,pageIndex,colid,strorder,contractnum,manunum,instocknum,helpmark,billtype,helpmarkd);
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//2.列出采购单	   
	private void toQueryOrderdetailsForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		// Collects every filter into one map and writes the XML that getinstorkdbwhere returns.
		// The bean receives all inputs through this map under these exact keys, with pageCount and
		// pageIndex stored as Integer.
		StringBuffer xml = new StringBuffer("");				
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			//标题
			String mod_id = (String)request.getParameter("mod_id");
			mod_id = mod_id==null || "".equals(mod_id) ? "STORAGE" : mod_id.trim();
			String splnum = (String)request.getParameter("splnum");
			splnum = splnum==null ? "" : splnum.trim();
			String splnam = (String)request.getParameter("splnam");
			splnam = splnam==null ? "" : splnam.trim();
			//按日期查询
			String bdate = request.getParameter("bdate");
			bdate = bdate==null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate==null ? "" : edate.trim();
			//排序内容
			String colid = (String)request.getParameter("colid");
			colid = colid==null ? "" : colid.trim();
			String strorder = (String)request.getParameter("strorder");
			strorder = strorder==null ? "" : strorder.trim();
			//分页查询
			int pageCount = Integer.parseInt(request.getParameter("pageCount")!=null&&!request.getParameter("pageCount").equals("") ? request.getParameter("pageCount").trim() : "0");
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")!=null&&!request.getParameter("pageIndex").equals("") ? request.getParameter("pageIndex").trim() : "1");
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null){stfcod="";}
			String opernum = (String)session.getAttribute("stfcod");
			opernum = opernum==null ? "" : opernum.trim();		
            String contractnum = (String)request.getParameter("contractnum");
            contractnum = contractnum==null ? "" : contractnum.trim();
            String instocknum = (String)request.getParameter("instocknum");
            instocknum = instocknum==null ? "" : instocknum.trim();
            String helpmark=(String)request.getParameter("helpmark");
            helpmark = helpmark==null ? "" : helpmark.trim(); 
             String manunum = (String)request.getParameter("manunum");
             manunum = manunum==null ? "" : manunum.trim();
             String goonum=(String)request.getParameter("goonum");//货号
             goonum = goonum==null ? "" : goonum.trim();
             String goonam=(String)request.getParameter("goonam");//品名
             goonam = goonam==null ? "" : goonam.trim();
             String standard=(String)request.getParameter("standard");//规格型号
             standard = standard==null ? "" : standard.trim();
             // allsend defaults to 1 and qrbnam to 0 when absent, while the other filters default
             // to empty text.
             String allsend = (String)request.getParameter("allsend");//全部
             allsend = allsend==null ? "1" : allsend.trim();
             String qrbnam = (String)request.getParameter("qrbnam");//已开证
             qrbnam = qrbnam==null ? "0" : qrbnam.trim();
             String helper = (String)request.getParameter("helper");//订单负责人
             helper = helper==null ? "" : helper.trim();
             String searchCust=request.getParameter("searchCust");
             searchCust=Utils.nullToSpace(searchCust);
             String wahnam=request.getParameter("wahnam");
             wahnam=Utils.nullToSpace(wahnam);
             String goonum2=request.getParameter("goonum2");
             goonum2=Utils.nullToSpace(goonum2);
             String clsnam=request.getParameter("clsnam");
             clsnam=Utils.nullToSpace(clsnam);
             Map<String, Object> ma = new HashMap<String, Object>();
             ma.put("tenantID", tenantID);
             ma.put("usr_id", usr_id);
             ma.put("pageCount", pageCount);
             ma.put("pageIndex", pageIndex);
             ma.put("colid", colid);
             ma.put("strorder", strorder);
             ma.put("mod_id", mod_id);
             ma.put("stfcod", stfcod);
             ma.put("opernum", opernum);
             ma.put("bdate", bdate);
             ma.put("edate", edate);
             ma.put("splnam", splnam);
             ma.put("splnum", splnum);
             ma.put("contractnum", contractnum);   
             ma.put("manunum", manunum);
             ma.put("instocknum", instocknum);    
             ma.put("helpmark", helpmark);
             ma.put("goonum", goonum);
             ma.put("goonam", goonam);
             ma.put("standard", standard);
             ma.put("allsend", allsend);
             ma.put("qrbnam", qrbnam);
             ma.put("helper", helper);
             ma.put("searchCust", searchCust);
             ma.put("wahnam", wahnam);
             ma.put("goonum2", goonum2);
             ma.put("clsnam", clsnam);
			xml = instockBean.getinstorkdbwhere(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes the receipt through delInstock and writes no reply. There is no try block, so a
	 * runtime exception from the bean reaches execute, which logs it and wraps it.
	 */
	private void deleteInstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String instocknum=request.getParameter("instocknum");
		instocknum=instocknum==null?"":instocknum.trim();
		instockBean.delInstock(instocknum);
	}   
	private void toUpdmakeStock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String user_id = (String)session.getAttribute("usr_id");
			String modNum = request.getParameter("mod_id");
			modNum = modNum != null && !modNum.equals("") ? modNum.trim() : "T0125";	
			String billtype=request.getParameter("billtype");
			if(billtype==null){
				billtype="";
			}
			billtype=billtype.trim();
			if("".equals(billtype)){
				modNum="T0125";
			}else if("I".equals(billtype)){
				modNum="Imin";
			}
			String strwhere = request.getParameter("strwhere");//查找的文字(订单号、合同号、供应商)
			strwhere = strwhere == null ? "" : strwhere.trim();
			String manunum = request.getParameter("manunum");//采购单号
			manunum = manunum == null ? "" : manunum.trim();
			String contractnum = request.getParameter("contractnum");//合同编号
			contractnum = contractnum == null ? "" : contractnum.trim();
			String splnam = request.getParameter("splnam");//供应商
			splnam = splnam == null ? "" : splnam.trim();
			String goonum = request.getParameter("goonum");//货号
			goonum = goonum == null ? "" : goonum.trim();
			String goonam = request.getParameter("goonam");//品名
			goonam = goonam == null ? "" : goonam.trim();
			String standard = request.getParameter("standard");//规格型号
			standard = standard == null ? "" : standard.trim();
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null){stfcod="";}
			// pageCount defaults to 100 here rather than 0, and neither page parameter is trimmed
			// before parsing.
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null ? "100" : request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null ? "1" : request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			String chk = request.getParameter("chk");
			chk = chk != null && !chk.equals("") ? chk.trim() : "A";
			if(!manunum.equals("")){
				manunum = " and c_manunum like '%"+Utils.pasteStr(manunum)+"%' ";
			}
			if(!splnam.equals("")){
				splnam = " and c_splnam like '%"+Utils.pasteStr(splnam)+"%' ";
			}
			if(chk.equals("G")){
				if(!goonum.equals("")){
					goonum = " and c_goonum like '%"+Utils.pasteStr(goonum)+"%' ";
				}
				if(!goonam.equals("")){	
					goonam = " and c_goonam like '%"+Utils.pasteStr(goonam)+"%' ";
				}
				if(!standard.equals("")){
					standard = " and c_standard like '%"+Utils.pasteStr(standard)+"%' ";
				}
			}else{
				if(!contractnum.equals("")){
					contractnum = " and c_contractnum like '%"+Utils.pasteStr(contractnum)+"%' ";
				}
			}
			String where = manunum + contractnum + splnam + goonum + goonam + standard;
			// The goods-level listing needs both chk G and module T0125. Module Imin uses
			// getListToContract, which takes no text filters, and everything else uses the
			// order-level query.
			if(chk.equals("G") && modNum.equals("T0125")){//按产品查询
				strXML = instockBean.getManuTomakemanufactureGoodsForXML(tenantID, user_id,where,
					colid, sort, pageCount, pageIndex, strwhere);
			}else{//默认查询
				if(modNum.equals("Imin")){
					strXML = instockBean.getListToContract(tenantID,user_id, stfcod, pageCount, pageIndex, colid, sort);
				}else{
				strXML = instockBean.getManuTomakemanufactureForXML(tenantID,user_id,where,
					colid, sort, pageCount, pageIndex, strwhere);
				}
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		} catch (Exception ex) {
			// Errors are logged and the partial XML is printed to the console; nothing is sent to
			// the client.
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdmakemanufacture", ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdmakemanufacture-->strXML="+strXML);
		}
	}
	/**
	 * Writes the on-time rate query XML. modNum defaults to Timely, and hord and dord default to
	 * 1. Paging comes from myPageCount and myPageIndex: an empty myPageCount means 0, but an empty
	 * myPageIndex makes Integer.valueOf throw. The date filters are passed untrimmed.
	 */
	private void searchBytimely(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			String usrnam=(String) session.getAttribute("usrnam");
			if(usrnam==null){usrnam="";}
			usrnam=usrnam.trim();
			
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="Timely";}
			modNum=modNum.trim();
			
			String bdate=request.getParameter("bdate");
			if(bdate==null){bdate="";}
			String edate=request.getParameter("edate");
			if(edate==null){edate="";}
			String splnum=request.getParameter("splnum");
			if(splnum==null){splnum="";}
			splnum=splnum.trim();
            String splnam=request.getParameter("splnam");
            if(splnam==null){splnam="";}
            splnam=splnam.trim();
            String hord = request.getParameter("hord");
            if(hord==null){hord="1";}
            hord=hord.trim();
            String dord = request.getParameter("dord");
            if(dord==null){dord="1";}
            dord=dord.trim();
            String pageCount=request.getParameter("myPageCount");
            if(pageCount==null||pageCount.equals("")){pageCount="0";}
            pageCount=pageCount.trim();
            String pageIndex=request.getParameter("myPageIndex");
            if(pageIndex==null){pageIndex="1";}
            pageIndex=pageIndex.trim();
            strXML=instockBean.getDateFortimelySearch(tenantID,modNum,usr_id,usrnam,bdate,edate,splnum,splnam,hord,dord,Integer.valueOf(pageCount),Integer.valueOf(pageIndex));
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "searchBytimely()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.searchBytimely():出错!---" + ex.getMessage());
		}
	}
	/*
	 * 检查货号是否有冲突
	 */
	private void chkGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {	
		// Asks the bean whether the listed goods numbers conflict on the given bills and prints
		// its answer unchanged. Defaults come from Utils helpers: the tenant goes through
		// getTenantID, and billtype becomes S when missing, unlike the blank default used by the
		// save handlers.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String billtype = request.getParameter("billtype");
			billtype = Utils.nullToDefault(billtype, "S");
			String billnos = request.getParameter("billnos");
			billnos = Utils.nullToSpace(billnos);
			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToSpace(goonums);
			String str = "";
			str = instockBean.chkGoonums(tenantID, usr_id, billtype, billnos, goonums);
			out.print(str);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "chkGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.chkGoonums():出错!---" + ex.getMessage());
		}
		
		
	}
   
	/**
	 * Writes the workflow message detail for this receipt in the instockflow flow, using the flow
	 * number, step number and flowflag sent by the client. Only IOException is caught here; other
	 * exceptions go up to execute.
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean=new TradeflowregBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String instocknum=request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum = instocknum.trim();
			String flowflag=request.getParameter("flowflag");
			if(flowflag==null){flowflag="";}
			flowflag=flowflag.trim();
			String tacheseqno=request.getParameter("tacheseqno");
			if(tacheseqno==null){tacheseqno="";}
			tacheseqno = tacheseqno.trim();
			String flownum=request.getParameter("flownum");
			if(flownum==null){flownum="";}
			flownum = flownum.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();				
			strXML=tradeflowregBean.getTrademsgdetail(tenantID,"instockflow",flownum,instocknum,flowflag,tacheseqno,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	/**
	 * Applies one workflow action chosen by act. Z calls doflowref for referman unless that
	 * employee is already in the step's reference list, replying 0 in that case and 2 otherwise. P
	 * passes the step, B calls instockDoback, and H calls doreply. P, B and H reply 1, and any
	 * other act writes nothing.
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean=new TradeflowregBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String instocknum=request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum = instocknum.trim();
			String flownum=request.getParameter("flownum");
			if(flownum==null){flownum="";}
			flownum = flownum.trim();
			String tacheseqno=request.getParameter("tacheseqno");
			if(tacheseqno==null){tacheseqno="";}
			tacheseqno = tacheseqno.trim();
			String act=request.getParameter("act");
			if(act==null){act="";}
			act = act.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			String appdec=request.getParameter("appdec");//挂起备注
			if(appdec==null){appdec="";}
			appdec = appdec.trim();
			String referman=request.getParameter("referman");//引用员工编码
			if(referman==null){referman="";}
			referman = referman.trim();
			if(act.equals("Z")){
				// Rows of the reference list are compared by their trimmed first column against
				// referman; a single exact match refuses the action.
				List list=tradeflowregBean.getReferman(instocknum,flownum,tacheseqno,"instockflow");
				int tmp=0;
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						if(((ArrayList<String>)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp=1;
		 					break;
						}
					}
				}			
					if(tmp==1){
						out.print(0);//所选退回员工在引用员工列表中有
					}else{
						tradeflowregBean.doflowref(instocknum,flownum,tacheseqno,appdec,usr_id,referman,"instockflow");
						out.print(2);
					}	
			}else if(act.equals("P")){
				//1.获得编辑前的采购入库单状态：
	            String result_0=instockBean.getInstockStat(tenantID,usr_id,instocknum,"S");
				tradeflowregBean.doAddTradeflowappinfo("instockflow",instocknum,tacheseqno,usr_id,
						"P",appdec,flownum);
				// The approval record is written first, then instockDopass moves the receipt on,
				// and the status read after that decides the follow-ups.
				instockBean.instockDopass(instocknum,"",tacheseqno,usr_id,flownum);
				// Only the P branch reads the posted form, which supplies the supplier name,
				// contract, purchase order and bill date for the payable.
				Document oDoc = (Document) request.getAttribute("oDoc");
				Element oRoot = oDoc.getRootElement();
				Element Eform = null;
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if ( oRoot.elements("metadata").size()>0 ){
					xpath = "/root/metadata[@category=\"form\"]";
					Eform = (Element)oDoc.selectSingleNode(xpath);
					String splnam=((Element)Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim();
					if(splnam==null){splnam="";}
					splnam=splnam.trim();
					String contractnum=((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					if(contractnum==null){contractnum="";}
					contractnum=contractnum.trim();
					String manunum=((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim();
					if(manunum==null){manunum="";}
					manunum=manunum.trim();
					String billdate=((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim();
					if(billdate==null){billdate="";}
					billdate=billdate.trim();
					String splnum=((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
					if(splnum==null){splnum="";}
					splnum=splnum.trim();
					String billno=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
					if(billno==null){billno="";}
					billno=billno.trim();
					String result=instockBean.getInstockStat(tenantID,usr_id,billno,"S");
					if(("2".equals(result)||"5".equals(result))){//审批通过
						if("2".equals(result_0)||"5".equals(result_0)){
							//原来就是审批通过的状态
						}else{
							//生成应付帐款
							instockBean.addbill(tenantID,instocknum,splnam,contractnum,billdate,usr_id);
							//修改同步状态；
							instockBean.dataSynchronization(tenantID,instocknum,"2");
							//修改在库单;
							instockBean.updStock(tenantID,instocknum);
							//判断是否修改采购计划状态; 
							instockBean.editPurchaseStatus(manunum);
						}
					}
				}
			}else if(act.equals("B")){
				tradeflowregBean.doAddTradeflowappinfo("instockflow",instocknum,tacheseqno,usr_id,
						"B",appdec,flownum);
				instockBean.instockDoback(instocknum,"",usr_id,flownum);
			}else if(act.equals("H")){
				tradeflowregBean.doreply(instocknum,flownum,tacheseqno,appdec,usr_id,referman,"instockflow");
			}
			if(act.equals("P")||act.equals("B")||act.equals("H")){
				out.print(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the goods selection XML for purchase order manunum and the order lines chosen in
	 * seqnos. Errors are logged but not rethrown, so on failure the client gets an empty body.
	 */
	private void toSeleProd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			String manunum=request.getParameter("manunum");//采购单号
			if(manunum==null){manunum="";}
			manunum=manunum.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String seqnos=request.getParameter("seqnos");//采购单顺序号
			if(seqnos==null){seqnos="";};
			String goonums=request.getParameter("goonums");
			if(goonums==null){goonums="";}
			strXML = instockBean.selectProductForXML(tenantID, manunum,usr_id,modNum,seqnos);
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSeleProd()", ex
					.getMessage());
		}
	}
	//多产品
	private void toSelByGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) 
			throws ServletException{
		// Writes receipt grid rows for a chosen set of goods numbers. The goonums list becomes a
		// quoted list and may be narrowed to the chosen category. For large selections, the rows
		// already on screen are rebuilt into strXMLCell. Everything is passed to
		// getInstockForXMLByGoonums, and when no goods remain the body is empty.
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			String splnum = request.getParameter("splnum");
			if(splnum==null){splnum="";}
			String gesnum = request.getParameter("gesnum");
			if(gesnum==null){gesnum="";}
			String clsnum = request.getParameter("clsnum");//品类
			if(clsnum==null){clsnum="";}
			clsnum = clsnum.trim();
			String cursys =request.getParameter("cursys");//币种
			if(cursys==null){cursys="";}
			cursys = cursys.trim();
			String goonums ="";
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();
			
			String rowsnum=request.getParameter("rowsnum");
			if(rowsnum==null){rowsnum="0";}
			// rowsnum and goods_num default to 0 when absent; non-numeric text throws, and the
			// request fails with a ServletException.
			int rows_num=Integer.parseInt(rowsnum);
			//产品数量
			String goodsnum = request.getParameter("goods_num");
			if(goodsnum==null){goodsnum="0";}
			int goods_num=Integer.parseInt(goodsnum);
			String goonums0 = request.getParameter("goonums");
			if(goonums0==null){goonums0="";}
			// The list is normalised by dropping one leading and one trailing comma. Each comma
			// then becomes ',' and the whole is wrapped in quotes, so ,A,B, becomes 'A','B'.
			if(!goonums0.equals("")){
				if(goonums0.startsWith(",")){
					goonums0=goonums0.substring(1,goonums0.length());
				}
				if(goonums0.endsWith(",")){
					goonums0=goonums0.substring(0,goonums0.length()-1);
				}
			}
			goonums0=goonums0.replace(",", "','");
			goonums="'"+goonums0+"'";
			String instocknum = request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			String manunum = request.getParameter("manunum");
			if(manunum==null){manunum="";}
			// The user's LANGUAGEFLG option picks the label language: only en-us gives English
			// labels, and any other value gives the Chinese ones.
			String language=optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			
			String showclsnum = "N";
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// The category is honoured only when tenant option CATEGORYGROUPFLAG is Y. Otherwise
			// clsnum is cleared, which widens the column setup lookup and skips the category
			// narrowing further down.
			if("Y".equals(showclsnum)){
			}else{
				clsnum = "";
			}
			String c_colnum="";
			int filename_num=999;//相关文档
			int clsnam_num=999;//分类
			int pic_num=999;//图片
			int goonum_num=999;//产品
			// Reads this module's open columns (c_openflg Y or 1), ordered by c_qryord, limited to
			// the category when one survived the flag check.
			ArrayList arraylist=modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","",
					" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",clsnum);
			// Entry 12 of each setup row holds the column code. 999 marks a column that is not
			// configured, so it never equals a cell index. Cells are matched at position + 3, so
			// c_pic at position 4 means cell 7 gets the picture link.
			String colnum_arr[] = new String[arraylist.size()];
			 for(int i=0;i<arraylist.size();i++){
				 c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				 colnum_arr[i]=c_colnum;
				 if(c_colnum.equals("c_filename")){
					 filename_num=i;
				 }else if(c_colnum.equals("c_goonum")){
					 goonum_num=i;
				 }else if(c_colnum.equals("c_pic")){
					 pic_num=i;
				 }else if(c_colnum.equals("c_clsnam")){
					 clsnam_num=i;
				 }
			 }
			 // The on-screen rows are rebuilt only for large selections: more than 50 chosen
			 // goods, or more than 50 existing rows together with more than 10 chosen goods. With
			 // 20 goods and 60 rows the rows are rebuilt; with 20 goods and 40 rows, strXMLCell
			 // stays empty.
			 if (goods_num>50||(rows_num>50&&goods_num>10)){//当选取产品超出50个或者原采购单产品超出50个并且所选产品大于10个，不查询已询价结果表  	
					// Root folder of the document store, read from tenant option
					// DOCINFFILSYSDFTPTH. The paths of document-stored product images and of
					// receipt images are built under it.
					String syspath=optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");//文档系统默认路径
					Element oRoot = oDoc.getRootElement();
					Element Egrade = null;
					Element rowElem = null;
					String xpath = "";
					if ( oRoot.elements("metadata").size()>0 ){
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
						Egrade = (Element) oDoc.selectSingleNode(xpath);
						Vector<ArrayList<String>> v = null;
						ArrayList<String> lst = null;
						if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
							for(int i=0;i<Egrade.elements("row").size();i++) {
								rowElem = (Element) Egrade.elements("row").get(i);
								// Each rebuilt row repeats the pic, pic_path, filename and
								// filename_path userdata, escaping pic and filename, then rewrites
								// every cell. pic and pic_path must exist because they are read
								// with get(0), whereas a missing filename userdata just gives
								// empty text.
								strXMLCell.append("<row id=\"" + rowElem.attributeValue("id") + "\">");
								//filename
								String filename_path = "";		
								Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
								if (oneCell != null) filename_path = oneCell.getText().trim();
								String filename = "";
								Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
								if (oneCell2 != null) filename = oneCell2.getText().trim();
								//pic
								String pic=((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
								String pic_path=((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
								strXMLCell.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");		
								strXMLCell.append("<userdata name=\"pic_path\">" + pic_path + "</userdata>");
								strXMLCell.append("<userdata name=\"filename\">" + Utils.specialCharForXml(filename) + "</userdata>");
								strXMLCell.append("<userdata name=\"filename_path\">" + filename_path + "</userdata>");
								// Here the goods number is read from cell goonum_num + 2, while
								// reConnectData reads it from goonum_num + 3. When c_goonum is not
								// configured, the index becomes 1001, the lookup throws, and the
								// request fails.
								String goonum  =((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
								// The product's stored image list is fetched for every row,
								// although it is used only when the row's pic value is 1.
								String strImg = codSetSesF.getOneGooImg(goonum);//查询图片
								//cell数量：根据自定义列设置所得：
								for (int j = 0; j < rowElem.elements("cell").size(); j++) {
									// The file cell becomes an edit icon that opens the
									// related-documents dialog for this row id. The category cell
									// gets ^seleCls appended, and the picture cell becomes a
									// thumbnail link. Every other cell is copied escaped.
									if (filename_num+3 == j) {
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										} else {
											strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										}
									} else if (clsnam_num+3 == j){//分类
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText())+"^seleCls"+"</cell>");	
									} else if (pic_num+3== j) {							
										// Picture choice: an empty pic keeps the none_image
										// placeholder. pic 1 uses the first ;-separated name of
										// the product's stored images. Any other value uses the
										// first name in pic itself, found under
										// Instock/<receipt>/<goods>/ in the document store.
										// Extensions other than jpg, gif, png or bmp show
										// other.gif, and a missing source file leaves the
										// placeholder.
										String img = "../images/none_image.gif";
										if(!pic.trim().equals("")){
											if(pic.equals("1")){	//自动获取的
												if(!strImg.equals("")){
													String imgpathsign=codSetSesF.getGooimgPathSign(goonum);
													if(imgpathsign==null){imgpathsign="";}else{imgpathsign=imgpathsign.trim();}
													String path = "";
													String ext = "";
													String strA[] = strImg.split(";");
													//获取文件后缀，利用图片工具生成缩略图							
													ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());			
													if (ext==null) ext = "";
													else ext = ext.trim();
													ext = ext.toLowerCase();//变成小写
						
													if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
														// Image path sign D means the product image sits in
														// the document store under goocodimg/<goods>/. Any
														// other sign points at the goocodimg image folder
														// under the application server path from
														// EntSys.getJbossPath.
														if(imgpathsign.equals("D")){//图片存储在文档管理
															// The thumbnail name is the base name plus _ext plus
															// .jpg, so photo.PNG gives photo_png.jpg. The
															// thumbnail is generated at 94 by 94 only when that
															// file is missing, and in that case the name
															// returned by resizeFix goes into the link.
															String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
															path =syspath+"/goocodimg/"+goonum+"/";
															File srcFile = new File(path + strA[0]);
															if (srcFile.exists()){
																File destFile = new File(path + destFilename);
																if(!destFile.exists()){
																	Thumbnail thum = new Thumbnail(path,strA[0]);
																	destFilename=thum.resizeFix(94, 94);//返回文件名
																}
																img="/enterdoc/goocodimg/"+goonum+"/"+destFilename;
															}
														}else{
															String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";																				
																path=EntSys.getJbossPath() +"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";														
															File srcFile = new File(path + strA[0]);
															if (srcFile.exists()){
																File destFile = new File(path + destFilename);
																if(!destFile.exists()){
																	Thumbnail thum = new Thumbnail(path,strA[0]);
																	destFilename=thum.resizeFix(94, 94);//返回文件名
																}
																img="../image/goocodimg/"+destFilename;
															}
														}
													}else{
														img="../image/other.gif";
													}
												}
											}else{
												// pic1 rebuilds the file name with the lowercased
												// extension, so X.JPG is looked up on disk as X.jpg,
												// while Thumbnail still receives the name exactly as
												// stored.
												String strA[] = pic.split(";");//再次判断是否是自动获取的图片
												String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
												if (ext==null) ext = "";
												else ext = ext.trim();
												ext=ext.toLowerCase();								  
												if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
													String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;//带后缀名的文件
													String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													String path =syspath+"/Instock/"+instocknum+"/"+goonum+"/";
													File srcFile = new File(path + pic1);
													if (srcFile.exists()){
														File destFile = new File(path + destFilename);
														if(!destFile.exists()){
															Thumbnail thum = new Thumbnail(path,strA[0]);
															destFilename=thum.resizeFix(94, 94);//返回文件名
														}
														img="/enterdoc/Instock/"+instocknum+"/"+goonum+"/"+destFilename;
													}
												}else{
													img="../image/other.gif";
												}
											}
										}
										// The cell text is the image path, a caret-separated label
										// and a script call carrying the row id, all escaped for
										// XML.
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										} else {
											strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										}					
									}else {
										strXMLCell.append("<cell>" + Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "</cell>");
									}
								}
								strXMLCell.append("</row>");
							}
						}
					}
				}
			 // Category narrowing reads getclsList as a flat list of triples. The third item of
			 // the triple whose first item equals clsnum is the inner code, and the last match
			 // wins: for [a, x, 0102, b, y, 0305] and clsnum b, the code is 0305. Goods from
			 // getgoolistbygoonum are kept when the first four characters of their second column
			 // equal that code, and goonums is rebuilt as 'g1','g2'.
			 if(!clsnum.equals("")&&!clsnum.equals("null")){
				 String clsinnnum="";
				 List list=modSes.getclsList(tenantID);
				 if(list!=null&&list.size()>0){
					 for(int i=0;i<list.size();i=i+3){
						 if(list.get(i).toString().trim().equals(clsnum)){
							 clsinnnum=list.get(i+2).toString().trim();
						 }
					 }
				 }
				 
				 List list_cls=saleConSes.getgoolistbygoonum(tenantID,goonums);
				 goonums="";
				 if(list_cls!=null&&list_cls.size()>0){
					 for(int i=0;i<list_cls.size();i++){
						 if(((ArrayList<String>) list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)){
							 goonums=goonums+"'"+((ArrayList<String>) list_cls.get(i)).get(0).toString().trim()+"',";
						 }
					 }
				 }
				 // Drops the trailing comma. When no goods match, goonums stays empty and no XML
				 // is produced.
				 if(!goonums.equals("")){
					 goonums=goonums.substring(0,goonums.length()-1);
				 }
			 }			 
			 // Without a category filter, goonums is the quoted list built above and is never
			 // empty, so in that case the query always runs.
			 if(!goonums.equals("")){
				 strXML = instockBean.getInstockForXMLByGoonums(tenantID, usr_id, modNum,splnum, gesnum, goonums, cursys,language,clsnum,strXMLCell,manunum);
			 }
			response.setHeader("content-type", "text/xml;charset=UTF-8");	
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.toSelByGoonums:出错!---" + ex.getMessage());
		}	
	}
	/*搜索框中的按高级搜索 质检到货查询*/
	private void searchByQualified(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) 
			throws ServletException{
		// Writes the quality-checked arrival query XML from the same inputs as searchBytimely,
		// minus the hord and dord ordering flags; modNum also defaults to Timely.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			String usrnam=(String) session.getAttribute("usrnam");
			if(usrnam==null){usrnam="";}
			usrnam=usrnam.trim();
			
			//标题
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){modNum="Timely";}
			modNum=modNum.trim();
			
			String bdate=request.getParameter("bdate");
			if(bdate==null){bdate="";}
			String edate=request.getParameter("edate");
			if(edate==null){edate="";}
			String splnum=request.getParameter("splnum");
			if(splnum==null){splnum="";}
			splnum=splnum.trim();
            String splnam=request.getParameter("splnam");
            if(splnam==null){splnam="";}
            splnam=splnam.trim();
            String pageCount=request.getParameter("myPageCount");
            if(pageCount==null||pageCount.equals("")){pageCount="0";}
            pageCount=pageCount.trim();
            String pageIndex=request.getParameter("myPageIndex");
            if(pageIndex==null){pageIndex="1";}
            pageIndex=pageIndex.trim();
            strXML=instockBean.getDateForQualifiedSearch(tenantID,modNum,usr_id,usrnam,bdate,edate,splnum,splnam,Integer.valueOf(pageCount),Integer.valueOf(pageIndex));
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "searchByQualified()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.searchByQualified():出错!---" + ex.getMessage());
		}
	}
	
	/*投诉处理中的按供应商搜索查询*/
	private void searchByComplaint(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		// Writes the supplier complaint query XML. All filters reach getDateForComplaintSearch in
		// one map, with page size and index as Integer. An empty myPageCount means 0, but an empty
		// myPageIndex makes Integer.valueOf throw, and the request fails.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id = usr_id.trim();
			
			String bdate=request.getParameter("bdate");
			if(bdate==null){bdate="";}
			String edate=request.getParameter("edate");
			if(edate==null){edate="";}
			String splnum=request.getParameter("splnum");
			if(splnum==null){splnum="";}
			splnum=splnum.trim();
            String splnam=request.getParameter("splnam");
            if(splnam==null){splnam="";}
            splnam=splnam.trim();
            String pageCount=request.getParameter("myPageCount");
            if(pageCount==null||pageCount.equals("")){pageCount="0";}
            pageCount=pageCount.trim();
            String pageIndex=request.getParameter("myPageIndex");
            if(pageIndex==null){pageIndex="1";}
            pageIndex=pageIndex.trim();
            hm.put("tenantID",tenantID);
            hm.put("usr_id",usr_id);
            hm.put("bdate",bdate);
            hm.put("edate",edate);
            hm.put("splnum",splnum);
            hm.put("splnam",splnam);
            hm.put("pageCount", Integer.valueOf(pageCount));
            hm.put("pageIndex",Integer.valueOf(pageIndex));
            strXML=instockBean.getDateForComplaintSearch(hm);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "searchByComplaint()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.searchByComplaint():出错!---" + ex.getMessage());
		}
	}
	
	/*
	 * 验证检验单中的检验数与验货单中合格数是否相同
	 */
	private void doInspection(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) 
			throws ServletException{
		// When enabled, checks whether any goods line on the receipt falls short of its passed
		// inspections, and prints 1 if so, otherwise 0. The switch is option INSTOCKCONTROL read
		// for tenant DBA, not for the session tenant. When the switch is not Y, or instocknum is
		// empty, 0 is printed without a query. The connection is opened before the switch is read
		// and is closed in finally.
		String str="0";
		Iterator it = null;
		HashMap hmTmp = new HashMap();
		DBManipulation1 dbManipulation=null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList<String> al = new ArrayList<String>();
		String strSql="";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String manunum = request.getParameter("manunum");
            if(manunum==null){manunum="";}
            manunum=manunum.trim();
            String instocknum = request.getParameter("instocknum");
            if(instocknum==null){instocknum="";}
            instocknum=instocknum.trim();
            dbManipulation=new DBManipulation1("usr");
            String instockcontrol=optSesEJB.getOptVal("DBA","INSTOCKCONTROL");//是否验证检验数和合格数相同
            if(instockcontrol==null||"".equals(instockcontrol)){
            	instockcontrol ="N";
            }
            if(!"".equals(instocknum)&&"Y".equals(instockcontrol)){//采购入库单号不为空且需要验证检验数
            	// A receipt line is listed when the summed c_sendqty of inspection lines for the
            	// same purchase order and goods, whose header status is 2 or 5 and whose
            	// c_conclusion is 1, minus the line's c_otherqty is below zero. For example, 80
            	// minus 100 gives -20, and the line is listed. Single quotes in the receipt number
            	// are doubled before it goes into the literal.
            	strSql ="select ind.c_goonum from tbt_instockd as ind join tbt_instockh as inh on (ind.c_instocknum=inh.c_instocknum) where inh.c_instocknum='"+instocknum.replace("'", "''")+"' "
	            	+"and  ("
	            	+"isnull((select sum(isnull(tn.c_sendqty,0)) from DBA.tbt_inspectionh as th join tbt_inspection as tn on tn.c_inspectionnum=th.c_inspectionnum where th.c_manunum=inh.c_manunum and (th.c_status!='0' and (th.c_status='2' or th.c_status='5')) and tn.c_conclusion='1'  and tn.c_goonum=ind.c_goonum),0)"
	            	+"-isnull(ind.c_otherqty,0))<0";
            al_Tmp = dbManipulation.execSQL(strSql,1);
			it = al_Tmp.iterator();
			// Any returned row means at least one goods line fails the check.
			if ( it.hasNext() ) {
				str = "1";
			}else{
				str = "0";
			}
           }
			out.print(str);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doInspection()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doInspection():出错!---" + ex.getMessage());
		}finally{
		    try{
		    	dbManipulation.disConnect();
		    }catch(Exception ex){
		    	System.out.println("T0125_editAction-->doInspection():关闭数据库失败");
		    }
		}
	}
	
	/*	判断是否能修改、保存、审核、审核通过、作废	*/
	private void doJudgeCansel(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response){
		// Prints getCheckmanunum's answer for the receipt unchanged; doCansel runs the same check
		// first. Errors are only logged and leave the body empty.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String instocknum = request.getParameter("instocknum");
			if(instocknum==null){instocknum="";}
			instocknum=instocknum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){tenantID="";}
			tenantID = tenantID.trim();
			String status=request.getParameter("status");
			if(status==null){status="";}
			status=status.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){usr_id="";}
			usr_id=usr_id.trim();
			String result="";
			result = instockBean.getCheckmanunum(tenantID,instocknum);
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doJudgeCansel()", ex.getMessage());
		}	
	}
	//重新连接从前台获取的数据
	@SuppressWarnings("rawtypes")
	public HashMap reConnectData(Document oDoc,String tenantID,String usr_id,String clsnum,String modNum,String isAddTo,String instocknum){
		// Rebuilds the grid rows posted in oDoc as XML row text for toSal. It returns a map
		// holding seqnos (the seqnosw item of the form1 metadata) and strXMLCell. The row text is
		// built only when isAddTo is exactly true, following the same column rules as
		// toSelByGoonums. On any exception, the map is still returned with whatever was built
		// before the failure.
		HashMap hm= new HashMap();
		StringBuffer strXMLCell = new StringBuffer("");
		String seqnos="";
		try {
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					Element Eform = null;
					// The form is located by the name form1 here, whereas the save handlers select
					// it by category. A document without that element makes the seqnosw lookup
					// throw, which leaves both results empty.
					xpath = "/root/metadata[@name=\"form1\"]";
					Eform = (Element) oDoc.selectSingleNode(xpath);
					seqnos = ((Element) Eform.selectNodes("item[@name=\"seqnosw\"]").get(0)).getText().trim();
					if(isAddTo.equals("true")) {
						String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");

						String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
						
						String showclsnum = "N";
						showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
						showclsnum = Utils.nullToDefault(showclsnum, "N");
						if("Y".equals(showclsnum)){
						}else{
							clsnum = "";
						}
						String c_colnum="";
						int filename_num=999;//相关文档
						int clsnam_num=999;//分类
						int pic_num=999;//图片
						int goonum_num=999;//产品
						ArrayList arraylist=modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","",
								" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",clsnum);
						String colnum_arr[] = new String[arraylist.size()];
						 // Same column lookup as in toSelByGoonums: entry 12 of each setup row is
						 // the column code, and 999 marks a missing column.
						 for(int i=0;i<arraylist.size();i++){
							 c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
							 colnum_arr[i]=c_colnum;
							 if(c_colnum.equals("c_filename")){
								 filename_num=i;
							 }else if(c_colnum.equals("c_clsnam")){
								 clsnam_num=i;	 
							 }else if(c_colnum.equals("c_pic")){
								 pic_num=i;
							 }else if(c_colnum.equals("c_goonum")){
								 goonum_num=i;
							 }
						 }
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
						Egrade = (Element) oDoc.selectSingleNode(xpath);
						Vector<ArrayList<String>> v = null;
						ArrayList<String> lst = null;
						if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
							for(int i=0;i<Egrade.elements("row").size();i++) {
								rowElem = (Element) Egrade.elements("row").get(i);
								strXMLCell.append("<row id=\"" + rowElem.attributeValue("id") + "\">");
								//filename
								String filename_path = "";		
								Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
								if (oneCell != null) filename_path = oneCell.getText().trim();
								String filename = "";
								Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
								if (oneCell2 != null) filename = oneCell2.getText().trim();
								//pic
								String pic=((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
								String pic_path=((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
								strXMLCell.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");		
								strXMLCell.append("<userdata name=\"pic_path\">" + pic_path + "</userdata>");
								strXMLCell.append("<userdata name=\"filename\">" + Utils.specialCharForXml(filename) + "</userdata>");
								strXMLCell.append("<userdata name=\"filename_path\">" + filename_path + "</userdata>");
								// The goods number is taken from cell goonum_num + 3, the same
								// offset as the other special columns in this method.
								String goonum  =((Element)rowElem.elements("cell").get(goonum_num+3)).getText().toString();
								String strImg = codSetSesF.getOneGooImg(goonum);//查询图片
								//cell数量：根据自定义列设置所得：
								for (int j = 0; j < rowElem.elements("cell").size(); j++) {
									if (filename_num+3 == j) {
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										} else {
											strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										}
									} else if (pic_num+3 == j) {							
										// The picture rules match toSelByGoonums: an empty pic
										// gives the placeholder, pic 1 uses the product image
										// list, and any other value uses the receipt's own folder.
										// Thumbnails are made once at 94 by 94.
										String img = "../images/none_image.gif";
										if(!pic.trim().equals("")){
											if(pic.equals("1")){	//自动获取的
												if(!strImg.equals("")){
													String imgpathsign=codSetSesF.getGooimgPathSign(goonum);
													if(imgpathsign==null){imgpathsign="";}else{imgpathsign=imgpathsign.trim();}
													String path = "";
													String ext = "";
													String strA[] = strImg.split(";");
													//获取文件后缀，利用图片工具生成缩略图							
													ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());			
													if (ext==null) ext = "";
													else ext = ext.trim();
													ext = ext.toLowerCase();//变成小写
						
													if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
														if(imgpathsign.equals("D")){//图片存储在文档管理
															String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
															path =syspath+"/goocodimg/"+goonum+"/";
															File srcFile = new File(path + strA[0]);
															if (srcFile.exists()){
																File destFile = new File(path + destFilename);
																if(!destFile.exists()){
																	Thumbnail thum = new Thumbnail(path,strA[0]);
																	destFilename=thum.resizeFix(94, 94);//返回文件名
																}
																img="/enterdoc/goocodimg/"+goonum+"/"+destFilename;
															}
														}else{
															String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";																				
																path=EntSys.getJbossPath() +"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";														
															File srcFile = new File(path + strA[0]);
															if (srcFile.exists()){
																File destFile = new File(path + destFilename);
																if(!destFile.exists()){
																	Thumbnail thum = new Thumbnail(path,strA[0]);
																	destFilename=thum.resizeFix(94, 94);//返回文件名
																}
																img="../image/goocodimg/"+destFilename;
															}
														}
													}else{
														img="../image/other.gif";
													}
												}
											}else{
												String strA[] = pic.split(";");//再次判断是否是自动获取的图片
												String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
												if (ext==null) ext = "";
												else ext = ext.trim();
												ext=ext.toLowerCase();								  
												if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
													String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;//带后缀名的文件
													String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													String path =syspath+"/Instock/"+instocknum+"/"+goonum+"/";
													File srcFile = new File(path + pic1);
													if (srcFile.exists()){
														File destFile = new File(path + destFilename);
														if(!destFile.exists()){
															Thumbnail thum = new Thumbnail(path,strA[0]);
															destFilename=thum.resizeFix(94, 94);//返回文件名
														}
														img="/enterdoc/Instock/"+instocknum+"/"+goonum+"/"+destFilename;
													}
												}else{
													img="../image/other.gif";
												}
											}
										}
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										} else {
											strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
										}					
									}else if (clsnam_num+3== j){//分类
										// The category cell gets ^seleCls appended before the
										// whole text is escaped.
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()+"^seleCls")+"</cell>");	
									}else {
										strXMLCell.append("<cell>" + Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "</cell>");
									}
								}
								strXMLCell.append("</row>");
							}
						}
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "T0135_editAction", "reConnectData()", e.getMessage());
		}
		hm.put("seqnos",seqnos);
		hm.put("strXMLCell", strXMLCell);
		return hm;
	}
	
	/**
	 * 选择仓库时
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void serachWahSetValue(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the user's warehouse settings as JSON shaped {"result": [...]}. The tenant read
		// here comes from session attribute tenantID, with DBA as the blank fallback, but only
		// usr_id is passed to getAllWahSetInfo. Errors are printed to the console and leave the
		// body empty.
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("tenantID");
			if (StringUtils.isBlank(tenantID)) {
				tenantID = "DBA";
			}
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			Vector vwahset = stockManagerBean.getAllWahSetInfo(usr_id);
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", vwahset);
			response.getWriter().println(jsonObject.toString());
		} catch (Exception e) {
			System.out.println("error:EidAction-->getBriefingInfo ");
			e.printStackTrace();
		}
	}

	 /*
		 * 判断采购入库单中产品详情保质日期是否正确
		 * */
		private void judgePreservation(EntWebControl servlet,
				HttpServletRequest request, HttpServletResponse response) 
				throws ServletException{
			// Puts the tenant, mod_id and receipt number in a map, asks the bean whether the
			// shelf-life dates of the goods on the receipt are valid, and prints its answer
			// unchanged.
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String boon="";
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				else tenantID=tenantID.trim();
				String mod_id=request.getParameter("mod_id");
				mod_id=mod_id==null?"":mod_id.trim();
				String instocknum=request.getParameter("instocknum");
				instocknum=instocknum==null?"":instocknum.trim();
				HashMap hs=new HashMap();
				hs.put("tenantID", tenantID);
				hs.put("mod_id", mod_id);
				hs.put("instocknum", instocknum);					
				boon =instockBean.judgePreservation(hs);
				out.print(boon);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "judgePreservation()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.judgePreservation():出错!---" + ex.getMessage());
			}	
		}
		
		/**
		 * Reads an uploaded Excel file with jxl and returns grid XML built from its rows. Columns
		 * follow the displayed column setup of module T0125_xls in order, so sheet column j is
		 * setup entry j. The first sheet holds the rows, and an optional second sheet supplies
		 * formula lines. The XML comes from getWarExcelXmlFG when check is true (the default), and
		 * otherwise from getWarExcelXmlZJ, which also takes the receipt number.
		 */
		@SuppressWarnings("unchecked")
		private void doExcelUpload(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response) {
			StringBuffer strXML = new StringBuffer("");
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String goonum_msg="";
				String msg="";//判断‘自动读取时’上传的某列非数字的字段进行标注
				String splnum = request.getParameter("splnum");
				if(splnum==null){splnum = "";}
				splnum = splnum.trim();
				String instocknum = request.getParameter("instocknum");
				if(instocknum==null){instocknum="";}
				String check = request.getParameter("check");
				if(check==null){check="true";}
				//是否显示 分类
				String showclsnum = request.getParameter("showclsnum");
				if(showclsnum==null){showclsnum = "";}
				String asp_cod = (String)session.getAttribute("asp_cod");
				if(asp_cod==null){asp_cod="";}
				asp_cod=asp_cod.trim();
				String entsoftpath=EntAsp.getEntsoftPath(asp_cod);
				if(entsoftpath==null){entsoftpath="";}
				else entsoftpath=entsoftpath.trim();
				String usr_id=(String)session.getAttribute("usr_id");
				// Without a user in the session, the handler returns at once and leaves the body
				// empty.
				if(usr_id==null){return;}
				HashMap hm=null;
				String fileName="";
				fileName=request.getParameter("fileName");
				if(fileName==null){fileName="";}
				// The first data row comes from the user option EXCELCHUHUOJIHUADANZDY. It is 2
				// when missing or empty and 3 when not all digits. The value is 1-based, so 2
				// starts reading at sheet row index 1.
				String optValue=optSesEJB.getOptUsrSet(tenantID,usr_id,"EXCELCHUHUOJIHUADANZDY");
				optValue=Utils.nullToDefault(optValue, "2");//从第几行开始读取
				if(optValue.equals("")){
					optValue="2";
				}
				Pattern p = Pattern.compile("[0-9][0-9]*");
				Matcher m = p.matcher(optValue);
				if (!m.matches()) {
					optValue="3";
				}
				int index=Integer.parseInt(optValue);
				String strPath = (String)session.getAttribute("tmpfildir");
				Workbook workbook=null;
				Sheet sheet=null;  
				Sheet sheet1=null;  
				ArrayList list = new ArrayList();
				// Only setup columns whose c_dsplbl is Y are read, in c_qryord order, with an
				// empty category argument.
				ArrayList arraylist2=modSes.getColPrpViaModNum(tenantID,"T0125_xls","c_qryord","",
				" and isnull(c_dsplbl,'')='Y' ","");
				ArrayList formula = new ArrayList();
				try{	
					 Cell cell=null;
					 int goonum_num=999;//产品系统编号
					 int gooname_num=999;//产品名称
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
					 int amt_num=999;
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
					 // Table for turning a column number into letters when reporting bad cells.
					 // Slot 0 is a blank, so single-letter columns trim down to one letter.
					 char[] array={' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
					 String arrindex="";//列字母，超过26列用两位，如AB
					 // Records the setup position of the goods number, the two name columns and
					 // every numeric column. 999 means the column is absent and never equals a
					 // loop index.
					 for(int i=0;i<arraylist2.size();i++){
						 String c_colnum2=((ArrayList)arraylist2.get(i)).get(12)==null?"":((ArrayList)arraylist2.get(i)).get(12).toString().trim();//分别找到产品系统编号，厂家货号，产品名称的位置
						 if(c_colnum2.equals("c_goonum")){
							 goonum_num=i;
						 }else if(c_colnum2.equals("c_goodes")){
							 gooname_num=i;
						 }else if(c_colnum2.equals("c_ex13")){
							 gooengname_num=i;
						 }else if(c_colnum2.equals("c_packzsize")){
							 packzsize_num=i;
						 }else if(c_colnum2.equals("c_gooweight")){
							 gooweight_num=i;
						 }else if(c_colnum2.equals("c_fobprice")){
							 fobprice_num=i;
						 }else if(c_colnum2.equals("c_fobamt")){
							 fobamt_num=i;
						 }else if(c_colnum2.equals("c_goosize")){
							 goosize_num=i;
						 }else if(c_colnum2.equals("c_45hqty")){
							 hqty45_num=i;
						 }else if(c_colnum2.equals("c_cnfprice")){
							 cnfprice_num=i;
						 }else if(c_colnum2.equals("c_cnfamt")){
							 cnfamt_num=i;
						 }else if(c_colnum2.equals("c_cifprice")){
							 cifprice_num=i;
						 }else if(c_colnum2.equals("c_cifamt")){
							 cifamt_num=i;
						 }else if(c_colnum2.equals("c_cost")){
							 cost_num=i;
						 }else if(c_colnum2.equals("c_moq")){
							 moq_num=i;
						 }else if(c_colnum2.equals("c_saleprice")){
							 saleprice_num=i;
						 }else if(c_colnum2.equals("c_pcs")){
							 pcs_num=i;
						 }else if(c_colnum2.equals("c_qty")){
							 qty_num=i;
						 }else if(c_colnum2.equals("c_amt")){
							 amt_num=i;
						 }else if(c_colnum2.equals("c_long")){
							 long_num=i;
						 }else if(c_colnum2.equals("c_width")){
							 width_num=i;
						 }else if(c_colnum2.equals("c_high")){
							 high_num=i;
						 }else if(c_colnum2.equals("c_cubage")){
							 cubage_num=i;
						 }else if(c_colnum2.equals("c_grossweight")){
							 grossweight_num=i;
						 }else if(c_colnum2.equals("c_netweight")){
							 netweight_num=i;
						 }else if(c_colnum2.equals("c_perGW")){
							 perGW_num=i;
						 }else if(c_colnum2.equals("c_perNW")){
							 perNW_num=i;
						 }else if(c_colnum2.equals("c_packqty")){
							 packqty_num=i;
						 }else if(c_colnum2.equals("c_untreadtaxamt")){
							 untreadtaxamt_num=i;
						 }else if(c_colnum2.equals("c_perCB")){
							 perCB_num=i;
						 }else if(c_colnum2.equals("c_packsize")){
							 packsize_num=i;
						 }else if(c_colnum2.equals("c_packzqty")){
							 packzqty_num=i;
						 }else if(c_colnum2.equals("c_20qty")){
							 qty20_num=i;
						 }else if(c_colnum2.equals("c_40qty")){
							 qty40_num=i;
						 }else if(c_colnum2.equals("c_40hqty")){
							 hqty40_num=i;
						 }
					 }
					 // Only the last path segment of the fileName parameter, as split by the
					 // platform's separator, is appended to the session's tmpfildir path.
					 workbook=Workbook.getWorkbook(new File(strPath+new File(fileName).getName()));
					 sheet=workbook.getSheet(0);//实际明细所在的工作表
					 // When the workbook has a second sheet, each non-empty trimmed value in its
					 // first column is collected, top to bottom, as a formula line.
					 sheet1=workbook.getNumberOfSheets()>1?workbook.getSheet(1):null;//公式工作表
					 if(sheet1!=null){
						 int rowCount1=sheet1.getRows();
		         		 for (int j = 0; j < rowCount1; j++) {
		         			String trim = sheet1.getCell(0,j).getContents().trim();
		         			if(trim != null && !"".equals(trim)) {
		         				formula.add(trim);
		         			}
		         		}
					 }
					 // colCount is the sheet's width. Comparing it with the setup size decides
					 // whether setup columns past the sheet's last column are filled with
					 // defaults.
					 int rowCount=sheet.getRows();
					 int colCount=sheet.getColumns();
					 // Rows are read from index-1 to the last row, and the goods number cell is
					 // tested first. A row that passes becomes one list with a value for each
					 // setup column. A row that fails is skipped, and its 1-based number is noted
					 // in goonum_msg when either name column has text.
					 for (int i = index-1; i < rowCount; i++) {//嵌套循环获取数据；先行后列
				         List tmp_list = new ArrayList();	
			         	if(sheet.getCell(goonum_num, i).getContents().trim()!="") {      		
				         for (int j = 0; j < arraylist2.size(); j++) {
				        	String value = ""; 
				         	// When the sheet has fewer columns than the setup, setup columns
				         	// beyond the sheet get 0 if numeric and empty text otherwise. Columns
				         	// inside the sheet are read as their displayed text.
				         	if (colCount < arraylist2.size()) {
				         		if (colCount < (j+1)) {
				         			if(j==packzsize_num||j==gooweight_num||j==fobprice_num||j==fobamt_num
											||j==goosize_num||j==hqty45_num||j==cnfprice_num||j==cnfamt_num
											||j==cifprice_num||j==cifamt_num||j==cost_num||j==moq_num
											||j==saleprice_num||j==pcs_num||j==qty_num||j==amt_num||j==long_num
											||j==width_num||j==high_num||j==cubage_num||j==grossweight_num||
											j==netweight_num||j==perGW_num||j==perNW_num||j==packqty_num||
											j==untreadtaxamt_num||j==perCB_num||j==packsize_num||j==packzqty_num||
											j==qty20_num||j==qty40_num||j==hqty40_num){
				         				value = "0";
										
									}else{
				         			   value = "";	
									}
								} else {
									value = sheet.getCell(j, i).getContents();
								}
							} else {
								value = sheet.getCell(j, i).getContents();
								
							}
							//验证数字
							if(j==packzsize_num||j==gooweight_num||j==fobprice_num||j==fobamt_num
									||j==goosize_num||j==hqty45_num||j==cnfprice_num||j==cnfamt_num
									||j==cifprice_num||j==cifamt_num||j==cost_num||j==moq_num
									||j==saleprice_num||j==pcs_num||j==qty_num||j==amt_num||j==long_num
									||j==width_num||j==high_num||j==cubage_num||j==grossweight_num||
									j==netweight_num||j==perGW_num||j==perNW_num||j==packqty_num||
									j==untreadtaxamt_num||j==perCB_num||j==packsize_num||j==packzqty_num||
									j==qty20_num||j==qty40_num||j==hqty40_num){
								// Numeric columns turn empty text into 0 and must match digits,
								// then at most one further character, then digits: 12.5 and 7
								// pass, while -3 and abc do not. A failing cell is noted in msg as
								// its column letters plus its 1-based row number.
								value=Utils.nullToDefault(value, "0");
								if (value==null||(value!=null&&value.equals(""))){
									value="0";
								}
								Pattern p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if (!m1.matches()) {
									// Letters come from the 1-based column number n = j+1. A
									// multiple of 26 takes the letter for n/26 - 1 followed by Z,
									// so 52 gives AZ. Otherwise it takes n/26 then n%26, so 28
									// gives AB, and 3 gives C once the blank slot is trimmed.
									if((j+1)%26==0){//列号为26的倍数时以Z结尾
										arrindex=String.valueOf(array[((j+1)/26)-1])+"Z";
									}else{
							  		    arrindex=String.valueOf(array[((j+1)/26)]).trim()+String.valueOf(array[((j+1)%26)]);
									}
									msg=msg+arrindex+(i+1)+",";
							    }
						    }
							tmp_list.add(value);
				         }
			         	 list.add(tmp_list);
			         	}else{//以产品系统编号为首要判断标准
			         		if((gooname_num==999||(gooname_num!=999&&sheet.getCell(gooname_num,i).getContents().trim()==""))
			         		   &&(gooengname_num==999||(gooengname_num!=999&&sheet.getCell(gooengname_num,i).getContents().trim()==""))){
			         		}else{
			         			goonum_msg=goonum_msg+(i+1)+",";
			         		}
			         	}	         			        
			         }
					 workbook.close();	
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(workbook!=null){
						workbook.close();
					}   
				}
					if(check.equals("true")){//制定按钮表格填充
						strXML=instockBean.getWarExcelXmlFG(tenantID,splnum,list,formula);
					}else{
						strXML=instockBean.getWarExcelXmlZJ(tenantID,splnum,list,instocknum,formula);
					}
					
					response.setHeader("content-type", "text/xml;charset=UTF-8");	
					response.setContentType("text/xml;charset=UTF-8");
					out.print(strXML);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		//根据参数查询相应的出货计划单明细
		private void toQueryOutboundDetailsByParams(EntWebControl servlet,
				HttpServletRequest request, HttpServletResponse response) {
			// Fetches the outbound plan lines for storageNum and goocodNum: the S variant when
			// type is S, and the M variant for any other or missing type. The bean's text is
			// parsed as a JSON array and printed. A parse or bean failure is only printed and
			// leaves the body empty.
			String result = "";
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id=usr_id.trim();
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				//出货计划单
				String storageNum = request.getParameter("storageNum");
				//厂家货号
				String goocodNum = request.getParameter("goocodNum");
				String type = request.getParameter("type");
				if("S".equals(type)){
					result=instockBean.getOutboundDetailsS(storageNum, goocodNum,tenantID);
				}else{
					result=instockBean.getOutboundDetailsM(storageNum, goocodNum,tenantID);
				}
				response.setHeader("content-type", "text/xml;charset=UTF-8");	
				response.setContentType("text/xml;charset=UTF-8");
				JSONArray jsonArray=new JSONArray(result);
				out.print(jsonArray);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 重新保存并提交
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doSubminAgain(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response) throws ServletException{
			// Saves and re-submits an already processed receipt without going through the
			// workflow. The token check runs before any change, so a repeated token replies 0 and
			// saves nothing. Otherwise it resets sync and stock to 0, saves the header and rows,
			// creates the payable for a blank billtype, sets sync to 2, updates stock, stores the
			// token and checks the purchase plan, then prints the stored status.
			try {
				Document oDoc = (Document) request.getAttribute("oDoc");
				HttpSession session = request.getSession(true);
				PrintWriter out = response.getWriter();		
				//标题
				String modNum=request.getParameter("modNum");
				if(modNum==null||modNum.equals("")){modNum="T0125_edit";}
				modNum=modNum.trim();
				String billtype=request.getParameter("billtype");
				if(billtype==null){
					billtype="";
				}
				billtype=billtype.trim();
				if("".equals(billtype)){
					modNum="T0125_edit";
				}else if("I".equals(billtype)){
					modNum="Imin_edit";
				}
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id=usr_id.trim();
				String instockrandomnum=request.getParameter("instockrandomnum");
				String status=request.getParameter("status");
				if(status==null){status="";}
				status=status.trim();
				Element oRoot = oDoc.getRootElement();
				Element Eform = null;
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if ( oRoot.elements("metadata").size()>0 ){
					xpath = "/root/metadata[@category=\"form\"]";
					Eform = (Element)oDoc.selectSingleNode(xpath);
					InstockhBean instockhBean=new InstockhBean();
					instockhBean.setInstocknum(((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
					instockhBean.setManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
					instockhBean.setSplnum(((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					instockhBean.setOperator(((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					instockhBean.setBilldate(((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					instockhBean.setShipmentnum(((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
					instockhBean.setBaladate(((Element)Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
					instockhBean.setAmt(((Element)Eform.selectNodes("item[@name=\"hc_amt\"]").get(0)).getText().trim());
					if("".equals(billtype)){
						instockhBean.setBilltype("S");
					}else if("I".equals(billtype)){
						instockhBean.setBilltype("I");
					}
					instockhBean.setStatus(status);
					instockhBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					instockhBean.setBalastatus("");
					instockhBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					//结算币种
					instockhBean.setStrcursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					//汇率
					instockhBean.setStrexrate(((Element)Eform.selectNodes("item[@name=\"hc_exrate\"]").get(0)).getText().trim());
					//本币总金额
					instockhBean.setStrrmbamt(((Element)Eform.selectNodes("item[@name=\"hc_rmbamt\"]").get(0)).getText().trim());
					//入库仓库
					instockhBean.setStrwahnum(((Element)Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
					//上传文件名
					instockhBean.setFilename(((Element)Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					//产品类别
					instockhBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
					//实际到货日期
					instockhBean.setRealbilldates(((Element)Eform.selectNodes("item[@name=\"realbilldates\"]").get(0)).getText().trim());
					//添加时间
					if("".equals(billtype)){
						instockhBean.setCreatdate(((Element)Eform.selectNodes("item[@name=\"creatdate\"]").get(0)).getText().trim());
					}else if("I".equals(billtype)){
						instockhBean.setCreatdate("1900-01-01");
					}
					//合同编号
					instockhBean.setContractnum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector<ArrayList<String>> v = null;
					ArrayList<String> lst = null;
					// Rows are built in the doAdd layout: id, cells 1 to n-1, pic_path, pic, form
					// manunum, filename_path, filename.
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector<ArrayList<String>>();
						for(int i=0;i<Egrade.elements("row").size();i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList<String>();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add( ((Element)rowElem.elements("cell").get(j)).getText());
							}
							//pic
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
							//filename
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
							v.add(lst);
						}
					}
					String instocknum=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
					if (instocknum==null) { instocknum="";}
					instocknum=instocknum.trim();
					String contractnum=((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					if(contractnum==null){contractnum="";}
					contractnum=contractnum.trim();
					String splnam=((Element)Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim();
					if(splnam==null){splnam="";}
					splnam=splnam.trim();
					String billdate=((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim();
					if(billdate==null){billdate="";}
					billdate=billdate.trim();
					HashMap instockrandomnumMap=null;
					UserState userState=new UserState();
					UserStateOne usr = userState.getUserStateOne(usr_id);
					instockrandomnumMap=usr.getInstockrandomnum();
					// Same token rule as doUpd: a matching token replies 0, and a missing map or
					// entry is replaced by a new map holding only this receipt, which drops the
					// tokens of other receipts.
					if(instockrandomnumMap!=null&&instockrandomnumMap.get(instocknum)!=null){
						if(instockrandomnumMap.get(instocknum).toString().equals(instockrandomnum)){
						   out.print(0);
						   return;
						}
					}else{
					   instockrandomnumMap=new HashMap();
					   instockrandomnumMap.put(instocknum,instockrandomnum);
					   usr.setInstockrandomnum(instockrandomnumMap);
					}
					//撤消所有信息
					//将同步标识变为未同步 
					instockBean.dataSynchronization(tenantID,instocknum,"0");
					//删除在库单中数据；
					instockBean.updStock(tenantID,instocknum,"0");
					//修改单据
					if("".equals(billtype)){
						instockBean.doUpdByCustom(tenantID,modNum,"S",instockhBean,v);
					}else if("I".equals(billtype)){
						instockBean.doUpdByCustom(tenantID,modNum, "I",instockhBean, v);
					}
					//审批通过
					String splnum=((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
					if(splnum==null){splnum="";}
					splnum=splnum.trim();
					String manunum=((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim();
					if(manunum==null){manunum="";}
					manunum=manunum.trim();
					if("".equals(billtype)){
						//生成了流程后，生成应付帐款单
						instockBean.addbill(tenantID,instocknum,splnam,contractnum,billdate,usr_id);
					}
					//修改同步状态；
					instockBean.dataSynchronization(tenantID,instocknum,"2");
					//修改在库单；
					instockBean.updStock(tenantID,instocknum);
					// The token is stored before editPurchaseStatus, so a failure in that last
					// step still leaves the token recorded.
					instockrandomnumMap.put(instocknum, instockrandomnum);
					usr.setInstockrandomnum(instockrandomnumMap);
					//判断是否修改采购计划状态; 
					instockBean.editPurchaseStatus(manunum);
				}		
				String billno=((Element)Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
				if(billno==null){billno="";}
				billno=billno.trim();
				String result=instockBean.getInstockStat(tenantID,usr_id,billno,billtype);
				out.print(result);
				
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "doSubminAgain()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.doSubminAgain():出错!---" + ex.getMessage());
			}
		}
		//查询采购入库单是否已被关联
		private void isRelatedShipment(EntWebControl servlet,
				HttpServletRequest request, HttpServletResponse response) 
				throws ServletException{
			// Prints getCheckmanunum's answer for the receipt unchanged, like doJudgeCansel, but
			// rethrows any failure as a ServletException.
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String instocknum = request.getParameter("instocknum");
				if(instocknum==null){instocknum="";}
				instocknum=instocknum.trim();
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String result="";
				result = instockBean.getCheckmanunum(tenantID,instocknum);
				out.print(result);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
			}	
		}
		
		/*搜索框中的按日对比查询*/
		private void searchByDateCompare(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response)throws ServletException{
			// Writes the daily-comparison page data for complaints through
			// getDataForComplaintByDate, using the same map of filters and paging as
			// searchByComplaint, with the same page defaults of 0 and 1.
			StringBuffer strXML = new StringBuffer("");
			HashMap hm = new HashMap();
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String usr_id=(String) session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id = usr_id.trim();
				
				String bdate=request.getParameter("bdate");
				if(bdate==null){bdate="";}
				String edate=request.getParameter("edate");
				if(edate==null){edate="";}
				String splnum=request.getParameter("splnum");
				if(splnum==null){splnum="";}
				splnum=splnum.trim();
	            String splnam=request.getParameter("splnam");
	            if(splnam==null){splnam="";}
	            splnam=splnam.trim();
	            String pageCount=request.getParameter("myPageCount");
	            if(pageCount==null||pageCount.equals("")){pageCount="0";}
	            pageCount=pageCount.trim();
	            String pageIndex=request.getParameter("myPageIndex");
	            if(pageIndex==null){pageIndex="1";}
	            pageIndex=pageIndex.trim();
	            hm.put("tenantID",tenantID);
	            hm.put("usr_id",usr_id);
	            hm.put("bdate",bdate);
	            hm.put("edate",edate);
	            hm.put("splnum",splnum);
	            hm.put("splnam",splnam);
	            hm.put("pageCount", Integer.valueOf(pageCount));
	            hm.put("pageIndex",Integer.valueOf(pageIndex));
	            strXML=instockBean.getDataForComplaintByDate(hm);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "searchByDateCompare()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.searchByDateCompare():出错!---" + ex.getMessage());
			}
		}
		/*搜索框中的按日对比查询*/
		private void getByDateCompare(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response)throws ServletException{
			// Returns the chart data for the daily comparison. The bean's map must hold a data
			// entry, whose trimmed text is printed as is; a missing entry throws and becomes a
			// ServletException. Paging defaults here are 10 rows and page 1, and an empty
			// myPageIndex also falls back to 1.
			String data="";
			HashMap hm = new HashMap();
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String usr_id=(String) session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id = usr_id.trim();
				
				String bdate=request.getParameter("bdate");
				if(bdate==null){bdate="";}
				String edate=request.getParameter("edate");
				if(edate==null){edate="";}
				String splnum=request.getParameter("splnum");
				if(splnum==null){splnum="";}
				splnum=splnum.trim();
	            String splnam=request.getParameter("splnam");
	            if(splnam==null){splnam="";}
	            splnam=splnam.trim();
	            String pageCount=request.getParameter("myPageCount");
	            if(pageCount==null||pageCount.equals("")){pageCount="10";}
	            pageCount=pageCount.trim();
	            String pageIndex=request.getParameter("myPageIndex");
	            if(pageIndex==null||pageIndex.equals("")){pageIndex="1";}
	            pageIndex=pageIndex.trim();
	            hm.put("tenantID",tenantID);
	            hm.put("usr_id",usr_id);
	            hm.put("bdate",bdate);
	            hm.put("edate",edate);
	            hm.put("splnum",splnum);
	            hm.put("splnam",splnam);
	            hm.put("pageCount",Integer.valueOf(pageCount));
	            hm.put("pageIndex",Integer.valueOf(pageIndex));
	            HashMap hp=instockBean.getDateForomplaintDetail(hm);
	            data=hp.get("data").toString().trim();
				out.print(data);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "getByDateCompare()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.getByDateCompare():出错!---" + ex.getMessage());
			}
		}
		
		/*搜索框中的按年对比查询*/
		private void searchByYearCompare(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response)throws ServletException{
			// Yearly version of searchByDateCompare, with an extra state filter that defaults to 1
			// when missing or empty.
			StringBuffer strXML = new StringBuffer("");
			HashMap hm = new HashMap();
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String usr_id=(String) session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id = usr_id.trim();
				
				String state = request.getParameter("state");//1.金额最多的前50家   2.供应商全部
				if(state==null||state.equals("")){state="1";}
				String bdate=request.getParameter("bdate");
				if(bdate==null){bdate="";}
				String edate=request.getParameter("edate");
				if(edate==null){edate="";}
				String splnum=request.getParameter("splnum");
				if(splnum==null){splnum="";}
				splnum=splnum.trim();
	            String splnam=request.getParameter("splnam");
	            if(splnam==null){splnam="";}
	            splnam=splnam.trim();
	            String pageCount=request.getParameter("myPageCount");
	            if(pageCount==null||pageCount.equals("")){pageCount="0";}
	            pageCount=pageCount.trim();
	            String pageIndex=request.getParameter("myPageIndex");
	            if(pageIndex==null){pageIndex="1";}
	            pageIndex=pageIndex.trim();
	            hm.put("tenantID",tenantID);
	            hm.put("usr_id",usr_id);
	            hm.put("bdate",bdate);
	            hm.put("edate",edate);
	            hm.put("splnum",splnum);
	            hm.put("splnam",splnam);
	            hm.put("state",state);
	            hm.put("pageCount", Integer.valueOf(pageCount));
	            hm.put("pageIndex",Integer.valueOf(pageIndex));
	            strXML=instockBean.getDataForComplaintByYear(hm);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "searchByYearCompare()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.searchByYearCompare():出错!---" + ex.getMessage());
			}
		}
		
		/*搜索框中的按年对比查询*/
		private void getByYearCompare(EntWebControl servlet, HttpServletRequest request,
				HttpServletResponse response)throws ServletException{
			// Yearly version of getByDateCompare: the same paging defaults of 10 and 1, state
			// defaulting to 1, and the data entry of the bean's map printed trimmed.
			String data="";
			HashMap hm = new HashMap();
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				tenantID = tenantID.trim();
				String usr_id=(String) session.getAttribute("usr_id");
				if(usr_id==null){usr_id="";}
				usr_id = usr_id.trim();
				String state = request.getParameter("state");//1.金额最多的前50家   2.供应商全部
				if(state==null||state.equals("")){state="1";}
				String bdate=request.getParameter("bdate");
				if(bdate==null){bdate="";}
				String edate=request.getParameter("edate");
				if(edate==null){edate="";}
				String splnum=request.getParameter("splnum");
				if(splnum==null){splnum="";}
				splnum=splnum.trim();
	            String splnam=request.getParameter("splnam");
	            if(splnam==null){splnam="";}
	            splnam=splnam.trim();
	            String pageCount=request.getParameter("myPageCount");
	            if(pageCount==null||pageCount.equals("")){pageCount="10";}
	            pageCount=pageCount.trim();
	            String pageIndex=request.getParameter("myPageIndex");
	            if(pageIndex==null||pageIndex.equals("")){pageIndex="1";}
	            pageIndex=pageIndex.trim();
	            hm.put("tenantID",tenantID);
	            hm.put("usr_id",usr_id);
	            hm.put("bdate",bdate);
	            hm.put("edate",edate);
	            hm.put("splnum",splnum);
	            hm.put("splnam",splnam);
	            hm.put("state",state);
	            hm.put("pageCount",Integer.valueOf(pageCount));
	            hm.put("pageIndex",Integer.valueOf(pageIndex));
	            HashMap hp=instockBean.getYearForomplaintDetail(hm);
	            data=hp.get("data").toString().trim();
				out.print(data);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0125_editAction", "getByYearCompare()", ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.getByYearCompare():出错!---" + ex.getMessage());
			}
		}

    //获取附件
    private void getFiles(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
       // Prints the receipt's attachment information as a JSON object built from the bean's map.
       // The receipt number is passed on as received, so it is null when the parameter is missing.
       try {
          PrintWriter out = response.getWriter();
          String instocknum = request.getParameter("instocknum");
          HashMap hm=instockBean.getFiles(instocknum);
          JSONObject json = new JSONObject(hm);
          out.print(json);
       }catch (Exception ex) {
          log.writeLog("ERROR", "", "", "T0125_editAction", "getFiles()", ex.getMessage());
          throw new ServletException("----Error:T0125_editAction.getFiles:出错!---" + ex.getMessage());
       }
    }
    
}

/*
 * Serves the manufacturing-task screens of module T0110, where each request is routed by its
 * method parameter to one private handler. Read handlers take session and request values and write
 * the XML that ManuSesBean or TradeflowregBean builds, sent as text/xml in UTF-8. Save handlers
 * read a posted dom4j document with one form block and two row grids. They map the form onto a
 * ManufacturehBean, turn each grid row into a list, pass both to ManuSesBean, and reply with a
 * short numeric or letter code. Approval handlers move a task through the manufaflow flow. All
 * handlers use the helper fields that execute creates fresh on each call, so execute must run
 * first.
 */
package belvemex.trade;

import codsetf.ModifyBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import manufacture.ManufacturehBean;

import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;

import trade.baseinfo.TradeflowregBean;

/**
 * Request action for the manufacturing-task pages; the three helper fields below are shared by
 * every handler and replaced on every execute call.
 */
public class T0110_editAction extends EntWebAction 
{
	Logger  	log	 = new Logger(); //日志变量
	/**
	 * Used only by doApprove, which reads a task's status through it before acting.
	 */
	Quotation   quotation = null;//公共变量片段
	/**
	 * Backend for nearly every read and save: task lookup, save, update, cancel, recover, delete
	 * and BOM generation.
	 */
	private ManuSesBean manuSes = null;
	/**
	 * Handles the manufaflow approval flow: the default flow number, sequence numbers, references,
	 * replies and approval records.
	 */
	TradeflowregBean  tradeflowregBean = null; //流程控制

	/**
	 * Entry point that dispatches on the trimmed method parameter. A missing or unknown method
	 * matches no branch, so nothing is written to the response. Any exception a handler lets
	 * escape is logged here and rethrown as a ServletException, so messages from handlers that
	 * already wrap their errors end up wrapped twice.
	 */
	@Override
	public void execute(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException   
	{
		try{
			// The helpers are recreated before dispatch so each request starts with new instances;
			// the handlers never build their own.
			quotation = new Quotation();
			manuSes = new ManuSesBean();
			tradeflowregBean = new TradeflowregBean();
			String method = request.getParameter("method");
			// A null method becomes an empty string so the equals chain below cannot throw and
			// simply matches nothing.
			if (method == null)	method = ""; else method = method.trim();
			if (method.equals("toAdd"))	{ this.toAdd(servlet,request,response); }
			else if (method.equals("doAdd")) { this.doAdd(servlet,request,response); }
			else if (method.equals("toUpd")) { this.toUpd(servlet,request,response); }
			else if (method.equals("doUpd")) { this.doUpd(servlet,request,response); }
			else if (method.equals("toSal")) { this.toSal(servlet,request,response); }
			else if (method.equals("doCansel")) { this.doCansel(servlet,request,response); }
			else if (method.equals("doRecover")) { this.doRecover(servlet,request,response); }
			else if (method.equals("toSeleProd")) { this.toSeleProd(servlet,request,response); 	}
			else if (method.equals("toListManuForXML")) {toListManuForXML(servlet,request,response); }
			else if (method.equals("deleteManu")) {this.deleteManu(servlet,request,response); }
			else if (method.equals("toapprove")) {this.toApprove(servlet, request, response); }
			else if (method.equals("doapprove")) {this.doApprove(servlet, request, response); }
			else if (method.equals("toBom")) {this.toBom(servlet, request, response); }
			else if (method.equals("getManufactureapprove")) {//生产工作台信息
				// Workbench listing; unlike the other handlers this one is public, but it is still
				// reached through this dispatch.
				this.getManufactureapprove(servlet,request,response); 
			}			
		}
		catch(Exception ex){log.writeLog("ERROR","","","T0110_editAction","execute()",ex.getMessage());
			// Only ex.getMessage() goes into the log and the new exception, so the original stack
			// trace is not carried along.
			throw new ServletException("----Error:T0110_editAction.execute():初始化失败!---"+ex.getMessage());}
	}
	
	
	/**
	 * Returns XML of the sale lines of a contract from which production lines can be picked. It
	 * only logs a failure and does not rethrow, so on error the client gets an empty or partial
	 * body.
	 */
	private void toSeleProd(EntWebControl servlet, HttpServletRequest request,	HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try{
        	PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
	 		String usr_id = (String)session.getAttribute("usr_id");
	 		if (usr_id == null)  usr_id = ""; usr_id = usr_id.trim();
	 		
	 		String contractnum = request.getParameter("contractnum");
	 		if (contractnum == null)  contractnum = ""; contractnum = contractnum.trim();
	 		
	 		String modNum = request.getParameter("modNum");
			// An empty or missing modNum falls back to the edit module key; the trim runs after
			// the fallback, so a value made only of spaces stays blank rather than defaulting.
			if (modNum == null || modNum.equals("")) modNum = "T0110_edit";  modNum = modNum.trim();
	 		
	 		// tenantID is read and normalized but not passed to selectProductForXML; the query is
	 		// keyed by contract, user and module.
	 		String tenantID = (String)session.getAttribute("CST_ID");
	 		if (tenantID == null)  tenantID = ""; tenantID = tenantID.trim();
	 		
	 		// seqnos is passed through untrimmed; only null becomes an empty string.
	 		String seqnos = request.getParameter("seqnos");
	 		if(seqnos == null){
	 			seqnos = "";
	 		}
	 		/**
	 		 * 根据合同查询销售明细，从中选取生产明细
	 		 */
	 		strXML = manuSes.selectProductForXML(contractnum,usr_id,modNum,"",seqnos);
		 	// The content type is set after getWriter was obtained, so whether the charset reaches
		 	// the writer depends on the container; the header is also set directly.
		 	response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
        }catch(Exception ex){log.writeLog("ERROR","","","T0110_editAction","toSeleProd()",ex.getMessage());
		}
		
	}
	
	/**
	 * Returns the XML for a blank task form, built by ManuSesBean from the tenant, module and the
	 * logged-in user's id and name.
	 */
	private void toAdd(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException   
	{
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
	 		String usr_id = (String)session.getAttribute("usr_id");
	 		if (usr_id == null)  usr_id = ""; usr_id = usr_id.trim();
	 		
	 		String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null)  usrnam = ""; usrnam = usrnam.trim();
	 		
	 		String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))  modNum = "T0110_edit"; modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = ""; tenantID = tenantID.trim();
			
			// getOneManufactureForT0110 takes no task number; the new-task defaults come from the
			// session user and tenant only.
			strXML = manuSes.getOneManufactureForT0110(tenantID,modNum,usr_id,usrnam);
		 			
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
		}catch(Exception ex){log.writeLog("ERROR","","","T0110_editAction","toAdd()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.toAdd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Creates a task from the posted document. It answers -1 when the task number already exists
	 * or no metadata was posted, and 1 when the number was reported new and the save returned.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// Bill type passed to doSaveManuByCustom for new tasks; updates through doUpdManuByCustom
		// take no bill type.
		String	 billtype = "M";
		try{
			// Expects the oDoc request attribute to hold the posted dom4j document; if it is null,
			// getRootElement throws and the catch turns it into a ServletException.
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))  modNum = "T0110_edit"; modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = ""; tenantID = tenantID.trim();
			
			Element oRoot  = oDoc.getRootElement();
			Element Eform = null; Element Egrade = null; Element rowElem = null; String xpath = "";
			// Starts at Y so that a post with no metadata element skips the save and still replies
			// -1.
			String strExistManunum = "Y";
			// Without any metadata child the form and grids are never read.
			if(oRoot.elements("metadata").size()>0){
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				ManufacturehBean manufacturehBean = new ManufacturehBean();
				// Checks the trimmed manunum item; only an answer of N, after trimming, lets the
				// task be built and saved.
				strExistManunum = manuSes.isExistManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				if(strExistManunum.trim().equals("N")){
					// Every form item below is read with get(0), so each named item must be
					// present in the form block; a missing one throws IndexOutOfBoundsException
					// and the whole save fails before anything is stored.
					manufacturehBean.setManuNum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());	
					manufacturehBean.setContractNum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
					manufacturehBean.setOperator(((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					manufacturehBean.setBilldate(((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					manufacturehBean.setGesnum(((Element)Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
					manufacturehBean.setGesnam(((Element)Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
					manufacturehBean.setDeptnam(((Element)Eform.selectNodes("item[@name=\"deptnam\"]").get(0)).getText().trim());
					manufacturehBean.setFollowman(((Element)Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim());
					manufacturehBean.setLeavedate(((Element)Eform.selectNodes("item[@name=\"leavedate\"]").get(0)).getText().trim());
					manufacturehBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
					manufacturehBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					manufacturehBean.setMark(((Element)Eform.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					manufacturehBean.setEx3(((Element)Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim()); // 申请人
					manufacturehBean.setEx4(((Element)Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim()); // 申请日期
					manufacturehBean.setPacking(((Element)Eform.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
					manufacturehBean.setEx6(((Element)Eform.selectNodes("item[@name=\"ex6\"]").get(0)).getText().trim());//主销售员编号
					// The same items, in the same order, are read again in doUpd, so a new form
					// field must be added in both places.
					manufacturehBean.setEx7(((Element)Eform.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());//静态生产任务单文件名		
					manufacturehBean.setFilename(((Element)Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					// preview and cImkpreview go to the 64-suffixed picture setters, source and
					// cImksource to the plain ones.
					manufacturehBean.setPicturemark64(((Element)Eform.selectNodes("item[@name=\"preview\"]").get(0)).getText().trim());
					manufacturehBean.setPicturemark(((Element)Eform.selectNodes("item[@name=\"source\"]").get(0)).getText().trim());
					manufacturehBean.setPicturesidemark64(((Element)Eform.selectNodes("item[@name=\"cImkpreview\"]").get(0)).getText().trim());
					manufacturehBean.setPicturesidemark(((Element)Eform.selectNodes("item[@name=\"cImksource\"]").get(0)).getText().trim());
					manufacturehBean.setEx15(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());//是不是阴历
					 // grid1 holds the product lines; v stays null when grid1 has no row, and
					 // doSaveManuByCustom receives that null.
					 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					 Egrade =(Element)oDoc.selectSingleNode(xpath);
					 Vector v =null;ArrayList lst = null;
					 // The existence test uses the row path so an empty grid1 element yields null
					 // rather than an empty Vector.
					 if((Element)oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null)
					  {
						 v=new Vector();
						 for(int i=0;i<Egrade.elements("row").size();i++){
						 rowElem = (Element)Egrade.elements("row").get(i);
						 lst = new ArrayList();
						 // Each row list is laid out as: row id, cells 1 to n-1, pic, pic_path,
						 // the form's contractnum, then cell 0 last. For example, row id r1 with
						 // cells [A, B, C] gives [r1, B, C, pic, pic_path, contractnum, A].
						 lst.add(rowElem.attributeValue("id"));
						 // Starts at 1 because cell 0 is appended at the end of the list instead
						 // of first.
						 for(int j=1;j<rowElem.elements("cell").size();j++)
							 lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						 // Each row must carry pic and pic_path userdata elements; a row without
						 // them throws on get(0).
						 lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());//获取水印图片
						 lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());//获取水印图片路径
						 // The contract number is copied into every row so each product line
						 // carries its contract.
						 lst.add(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
						 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
						 v.add(lst);
						 }
					  }
					 // grid2 is the second detail grid; like v, v2 stays null when it has no rows.
					 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					 Egrade =(Element)oDoc.selectSingleNode(xpath);
					 Vector v2 = null; ArrayList lst2 = null;
					 if((Element)oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")!=null)
					 {
						 v2 = new Vector();
						for(int i=0;i<Egrade.elements("row").size();i++){
							rowElem = (Element)Egrade.elements("row").get(i);
							lst2 = new ArrayList();
							// Cell 0 of each grid2 row is skipped and the row id is not kept, so a
							// row of cells [X, Y, Z] becomes [Y, Z].
							for(int j=1;j<rowElem.elements("cell").size();j++)
								lst2.add(((Element)rowElem.elements("cell").get(j)).getText());
							v2.add(lst2);
						}
					 }	
					 
					// Header and both grids are handed over together with the tenant, module and
					// bill type M.
					manuSes.doSaveManuByCustom(tenantID,modNum,billtype,manufacturehBean, v, v2);
			    }
			}
			// The reply compares the untrimmed answer to Y, while the save was gated on the
			// trimmed value; any answer other than Y, even one that skipped the save, replies 1.
			if(strExistManunum.equals("Y")){
				out.print(-1);
			}else{
				out.print(1);
			}
		}catch(Exception ex){log.writeLog("ERROR","","","T0110_editAction","doAdd()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.doAdd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Returns the XML of one existing task, looked up by the manunum parameter for the session
	 * tenant and user.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){ usr_id = "";} usr_id = usr_id.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null)  usrnam = ""; usrnam = usrnam.trim();
			
			String manunum = request.getParameter("manunum");
			if(manunum == null) manunum = ""; manunum = manunum.trim();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) modNum = "T0110_edit"; modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = ""; tenantID = tenantID.trim();
						
			// An empty manunum is passed through as is; the result then depends on ManuSesBean.
			strXML =  manuSes.getOneManufacture(tenantID,modNum, manunum,usr_id,usrnam);
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
		}
		catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","toUpd()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.toUpd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Updates an existing task from the posted document, records a change note when one is given
	 * and, when actionID is doSave, also sends the task into the manufaflow flow. It always
	 * replies 1 when no exception occurs.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		try {
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))  modNum = "T0110_edit"; modNum = modNum.trim();
			
			// actionID decides between a plain save and a save that also submits the task to the
			// flow.
			String actionID = request.getParameter("actionID");
			if (actionID == null) actionID = ""; actionID = actionID.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = ""; tenantID =tenantID.trim();
			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) usr_id = ""; usr_id = usr_id.trim();
			
			// flownum may be empty; the submit branch then looks up the user's default flow.
			String flownum = request.getParameter("flownum");
			if(flownum == null){
				flownum = "";
			}
 		
			Element oRoot  = oDoc.getRootElement();
			Element Eform = null; Element Egrade = null; Element rowElem = null; String xpath = "";
			// With no metadata the update is skipped entirely, yet the reply is still 1.
			if(oRoot.elements("metadata").size()>0){
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				// The change note is a separate ModifyBean keyed by the task number, style t0110,
				// with the current time as yyyy-MM-dd HH:mm:ss.
				ModifyBean modifybean = new ModifyBean();
		 		ManufacturehBean manufacturehBean = new ManufacturehBean();
		 		
		 		manufacturehBean.setManuNum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				manufacturehBean.setContractNum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
				manufacturehBean.setOperator(((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
				manufacturehBean.setBilldate(((Element)Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
				manufacturehBean.setGesnum(((Element)Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
				manufacturehBean.setGesnam(((Element)Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
				manufacturehBean.setDeptnam(((Element)Eform.selectNodes("item[@name=\"deptnam\"]").get(0)).getText().trim());
				manufacturehBean.setFollowman(((Element)Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim());
				manufacturehBean.setLeavedate(((Element)Eform.selectNodes("item[@name=\"leavedate\"]").get(0)).getText().trim());
				manufacturehBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
				manufacturehBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				manufacturehBean.setMark(((Element)Eform.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
				manufacturehBean.setEx3(((Element)Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim()); // 申请人
				manufacturehBean.setEx4(((Element)Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim()); // 申请日期
				manufacturehBean.setPacking(((Element)Eform.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
				manufacturehBean.setEx6(((Element)Eform.selectNodes("item[@name=\"ex6\"]").get(0)).getText().trim());//主销售员编号
				manufacturehBean.setEx7(((Element)Eform.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());//静态生产任务单文件名
				manufacturehBean.setFilename(((Element)Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
				manufacturehBean.setPicturemark64(((Element)Eform.selectNodes("item[@name=\"preview\"]").get(0)).getText().trim());
				manufacturehBean.setPicturemark(((Element)Eform.selectNodes("item[@name=\"source\"]").get(0)).getText().trim());
				manufacturehBean.setPicturesidemark64(((Element)Eform.selectNodes("item[@name=\"cImkpreview\"]").get(0)).getText().trim());
				manufacturehBean.setPicturesidemark(((Element)Eform.selectNodes("item[@name=\"cImksource\"]").get(0)).getText().trim());
				manufacturehBean.setEx15(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());//是不是阴历
				
				// modremark and ismsg must exist in the form, even when empty, or get(0) throws.
				modifybean.setContent(((Element)Eform.selectNodes("item[@name=\"modremark\"]").get(0)).getText().trim());
				modifybean.setIsmsg(((Element)Eform.selectNodes("item[@name=\"ismsg\"]").get(0)).getText().trim());
				modifybean.setUser(usr_id);
				// The note's gesnum field holds the task number, not the form's gesnum item.
				modifybean.setGesnum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				java.util.Date date = new java.util.Date();
				SimpleDateFormat  sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				modifybean.setModifydate(sdFormat.format(date));
				modifybean.setStyle("t0110");
				// The note is stored only when the trimmed remark is non-empty, so saving without
				// a remark leaves no change record.
				if(modifybean.getContent() != null && !modifybean.getContent().trim().equals("")){
					manuSes.addmodify(modifybean,tenantID);
	    		}
				// grid1 and grid2 are turned into lists exactly as in doAdd, so the two layouts
				// must stay identical.
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				 Egrade =(Element)oDoc.selectSingleNode(xpath);
				 Vector v =null;ArrayList lst = null;
				 if((Element)oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null)
				  {
					 v=new Vector();
					 for(int i=0;i<Egrade.elements("row").size();i++){
					 rowElem = (Element)Egrade.elements("row").get(i);
					 lst = new ArrayList();
					 lst.add(rowElem.attributeValue("id"));
					 for(int j=1;j<rowElem.elements("cell").size();j++)
						 lst.add(((Element)rowElem.elements("cell").get(j)).getText());
					 lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());//获取水印图片
					 lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());//获取水印图片路径
					 lst.add(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
					 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
					 v.add(lst);
					 }
				  }
				 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				 Egrade =(Element)oDoc.selectSingleNode(xpath);
				 Vector v2 = null; ArrayList lst2 = null;
				 if((Element)oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")!=null)
				 {
					 v2 = new Vector();
					for(int i=0;i<Egrade.elements("row").size();i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lst2 = new ArrayList();
						for(int j=1;j<rowElem.elements("cell").size();j++)
							lst2.add(((Element)rowElem.elements("cell").get(j)).getText());
						v2.add(lst2);
					}
				 }	
				 // The header and grids are written before any flow step, so a failure in the
				 // submit branch below leaves the update already made.
				 manuSes.doUpdManuByCustom(tenantID,modNum,manufacturehBean, v, v2);
				// Only the doSave action submits; any other actionID just stores the edit.
				if(actionID.equals("doSave")){				
					String manunum = ((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim();
					if(manunum == null){
						manunum = "";
					}
					manunum = manunum.trim();
					
					String contractnum = ((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					if(contractnum == null){
						contractnum = "";
					}
					contractnum = contractnum.trim();
					
					// With no flownum posted, the first column of the first entry the user has for
					// manufaflow is used; an empty list makes get(0) throw and the submit fails.
					if("".equals(flownum)){
						List list =tradeflowregBean.getFlowListbystfnum(usr_id,"manufaflow");
						flownum=((ArrayList)list.get(0)).get(0).toString().trim();
					}
					// The next step is one past the user's current sequence number, or 0 when
					// there is none. For example, seqno 2 sends the task to step 3.
					String seqno=tradeflowregBean.getSeqno(usr_id,"manufaflow",flownum);
					if(seqno==null){
						manuSes.doOk(manunum,"","0","manufaflow",flownum);
					}else{
						// seqno must be numeric; a non-numeric value makes parseInt throw and the
						// catch rethrows.
						int i=Integer.parseInt(seqno)+1;
						manuSes.doOk(manunum,"",String.valueOf(i),"manufaflow",flownum);
					}
					// Logs the submission against the contract for the current user.
					manuSes.addbill(contractnum,usr_id,"下生产任务单","生产任务单号为："+manunum);
				}
		}	
			out.print(1);
		}
		catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","doUpd()",ex.getMessage());
			throw new ServletException("----Error:T0110_editAction.doUpd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Builds the task form pre-filled from a contract's sale lines, restricted to the selected
	 * line numbers in seqnos and tied to an optional existing manunum.
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id"); 
			if(usr_id == null){ usr_id = "";} usr_id = usr_id.trim();
			
			String contractnum = request.getParameter("contractnum"); 
			if(contractnum == null) {contractnum = "";} contractnum = contractnum.trim(); 
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) modNum = "T0110_edit"; modNum = modNum.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = ""; tenantID = tenantID.trim();
			
			// Both seqnos and manunum are trimmed only when present; missing values become empty
			// strings.
			String seqnos = request.getParameter("seqnos");
			if(seqnos == null ){seqnos = "";}else{seqnos = seqnos.trim();}
			
			String manunum = request.getParameter("manunum");
			if (manunum == null) {manunum = "";}else{manunum = manunum.trim();}
			 		
			// The empty-string arguments are fixed filler passed in the same positions on every
			// call.
			strXML =  manuSes.getOneManufactureBySale(tenantID, modNum, contractnum, usr_id,"",seqnos,"","",manunum);
			 			
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
		}
		catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","toSal()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.toUpd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Cancels a task by its number and replies 1; the tenant and user are not used.
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		try {
			PrintWriter out = response.getWriter();
		 	String manunum = request.getParameter("manunum");
		 	if (manunum == null) manunum = ""; manunum = manunum.trim();
		 	manuSes.doCancel(manunum);
			out.print(1);
		}
		catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","doCansel()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.doAdd():出错!---"+ex.getMessage());}
	}
	
	/**
	 * Restores a cancelled task and records the action against its contract.
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
		 	String manunum = request.getParameter("manunum");
		 	if (manunum == null) manunum = ""; manunum = manunum.trim();
		 	// usr_id is taken from the session without the null fallback the other handlers use,
		 	// and is passed to addbill as read.
		 	String usr_id = (String)session.getAttribute("usr_id");
		 	String contractnum = request.getParameter("contractnum"); 
			if(contractnum == null) {contractnum = "";} contractnum = contractnum.trim();
		 	// The status change runs before the bill entry, so a failure in addbill leaves the
		 	// task already restored.
		 	manuSes.doRecover(manunum);
		 	manuSes.addbill(contractnum,usr_id,"将生产任务单状态恢复","生产任务单号为："+manunum);
			out.print(1);
		}
		catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","doRecover()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.doAdd():出错!---"+ex.getMessage());}
	}

	/*****************************************************/
	/*******************生产数据查询***********************/
	/*************************************************/
	private void toListManuForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		// Returns one page of the task list, filtered by supplier, dates, help text, status,
		// contract and product and sorted by colid and strorder. Any exception is only printed, so
		// the client then gets no XML.
		StringBuffer xml = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id==null ) usr_id = ""; usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID==null ) tenantID = ""; tenantID = tenantID.trim();
			
			String mod_id = request.getParameter("mod_id");
			// The list uses module key T0110, not T0110_edit as the edit handlers do.
			mod_id = (mod_id == null || "".equals(mod_id)) ? "T0110" : mod_id.trim();
						
			String splnum = request.getParameter("splnum");
			splnum = splnum == null ? "" : splnum.trim();
			String splnam = request.getParameter("splnam");
			splnam = splnam == null ? "" : splnam.trim();
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String helpmark = request.getParameter("helpmark");
			helpmark = helpmark == null ? "" : helpmark.trim();
			String stat = request.getParameter("stat");
			stat = stat == null ? "" : stat.trim();
			String colid = request.getParameter("colid");
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");
			strorder = strorder == null ? "" : strorder.trim();
			// pageCount defaults to 0 and pageIndex to 1; a non-numeric value makes parseInt throw
			// and the request ends with no body.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String contractnum = request.getParameter("contractnum");
			contractnum = contractnum == null ? "" : contractnum.trim();
			String productnum = request.getParameter("productnum");
			productnum = productnum == null ? "" : productnum.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = usrnam == null ? "" : usrnam.trim();
			
			// The operator code comes from the session attribute stfcod and is passed alongside
			// the user id and name.
			String opernum = (String)session.getAttribute("stfcod");
			opernum = opernum == null ? "" : opernum.trim();
			// The arguments are passed positionally, so their order must match getListManuForXML
			// exactly.
			xml = manuSes.getListManuForXML(tenantID, usr_id,usrnam, opernum , mod_id, bdate, edate,
					splnam, splnum, helpmark, stat,contractnum,productnum, pageCount, pageIndex, colid, strorder);
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(xml);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a task by its number. It writes nothing to the response and has no try block, so an
	 * exception reaches execute, which logs and rethrows it.
	 */
	private void deleteManu(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		
		String manunum = request.getParameter("manunum");
		manunum = manunum == null ? "" : manunum.trim();
		manuSes.delManu(manunum);
	}
	/**
	 * Returns the approval detail XML for one step of a task in manufaflow, built from the flow
	 * number, the step sequence and the flowflag.
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null ) tenantID = ""; tenantID = tenantID.trim();
			
			String manunum = request.getParameter("manunum");
			if (manunum == null ) manunum = ""; manunum = manunum.trim();
			
			String flowflag = request.getParameter("flowflag");
			if (flowflag == null ) flowflag = ""; flowflag = flowflag.trim();
			
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null ) tacheseqno = ""; tacheseqno = tacheseqno.trim();
			
			String flownum = request.getParameter("flownum");
			if (flownum == null ) flownum = ""; flownum = flownum.trim();
			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null ) usr_id = ""; usr_id = usr_id.trim();
			
			strXML = tradeflowregBean.getTrademsgdetail(tenantID,"manufaflow",flownum,manunum,flowflag,tacheseqno,usr_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR","","","Tqtext_editAction","toApprove",e.getMessage());
		}
	}
	/**
	 * Runs one approval action on a task. Replies are: F when the task status is 0; for act Z, 0
	 * when the chosen referee is already listed and 2 after the referral; and 1 for P, B or H. Any
	 * other act writes nothing.
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null ) tenantID = ""; tenantID = tenantID.trim();
			
			String manunum = request.getParameter("manunum");
			if (manunum == null ) manunum = ""; manunum = manunum.trim();
			
			String flownum = request.getParameter("flownum");
			if (flownum == null ) flownum = ""; flownum = flownum.trim();
			
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null ) tacheseqno = ""; tacheseqno = tacheseqno.trim();
			
			String act = request.getParameter("act");
			if (act == null ) act = ""; act = act.trim();
			
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null ) usr_id = ""; usr_id = usr_id.trim();
			
			String appdec = request.getParameter("appdec");
			if (appdec == null ) appdec = ""; appdec = appdec.trim();
			
			String referman = request.getParameter("referman");
			if (referman == null ) referman = ""; referman = referman.trim();
			
			// The formatted date is not kept; the statement has no effect on the outcome.
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			ff.format(new Date());
			
			// 查询任务单状态
			String strsql = "select c_status from DBA.tbt_manufactureh where c_manunum='" + manunum.replace("'", "''") + "'";
			// The task number is embedded with single quotes doubled; the status read decides
			// whether any action is allowed.
			String oddstat=quotation.getOddNumbersStat(strsql);	
			// Status 0 blocks every action, so the handler answers F and returns before touching
			// the flow.
			if("0".equals(oddstat)){
				out.print("F");
				return;
			}
			
			// Z refers the step to another person; the same referee must not be referred twice for
			// this task, flow and step.
			if(act.equals("Z")){
				// Each entry's first column is compared with the trimmed referman; a null or empty
				// list means no prior referrals.
				List list = tradeflowregBean.getReferman(manunum,flownum,tacheseqno,"manufaflow");
				int tmp =0;
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp =1;
							break;
						}
					}
				}
				// The tmp flag records whether a match was found in the loop above.
				if(tmp==1){
					out.print(0); //环节已经引用
					return;
				}else{
					// The referral is stored with the approval text and the current user.
					tradeflowregBean.doflowref(manunum,flownum,tacheseqno,appdec,usr_id,referman,"manufaflow");
					out.print(2);
				}
			}else if(act.equals("P")){
				// The approval record is written first, then the task moves forward through
				// ManufactureDopass.
				tradeflowregBean.doAddTradeflowappinfo("manufaflow", manunum, tacheseqno, usr_id, "P", appdec, flownum);
				manuSes.ManufactureDopass(manunum,"",tacheseqno,usr_id,"manufaflow",flownum);
			}else if(act.equals("B")){				
				// A rejection is recorded the same way, then ManufactureDoback, which alone
				// receives the tenant, sends the task back.
				tradeflowregBean.doAddTradeflowappinfo("manufaflow", manunum, tacheseqno, usr_id, "B", appdec, flownum);
				manuSes.ManufactureDoback(tenantID,manunum,"",usr_id,"manufaflow",flownum);
			}else if(act.equals("H")){
				// H answers a referral; unlike P and B it adds no approval record through
				// doAddTradeflowappinfo.
				tradeflowregBean.doreply(manunum,flownum,tacheseqno,appdec,usr_id,referman,"manufaflow");
			}						
			// Z has already replied above, so only these three acts share reply 1.
			if(act.equals("P")||act.equals("B")||act.equals("H")){
				out.print(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/* 生成boM*/
	private void toBom(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Builds BOM XML for the goods selected in grid1 of the posted document; with no document,
		// or no rows, empty lists are sent.
		StringBuffer strXML = new StringBuffer("");
		try{
			// Here oDoc may be null, unlike in doAdd and doUpd, because it is checked before use.
			Document oDoc = (Document)request.getAttribute("oDoc");
			String goonums = "";
			String seqnos = "";
			PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
	 		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0110_edit");
			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			
			// The user id and tenant are normalized through Utils helpers instead of the inline
			// null checks used in the other handlers.
			if(oDoc != null){
				Element oRoot  = oDoc.getRootElement();
				Element Egrade = null; Element rowElem = null; String xpath = "";
				if(oRoot.elements("metadata").size()>0){
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade =(Element)oDoc.selectSingleNode(xpath);
					// A grid1 element with no row leaves both lists empty.
					if((Element)oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null)
					{
						for(int i=0;i<Egrade.elements("row").size();i++){
							rowElem = (Element)Egrade.elements("row").get(i);
							// Cells are read in pairs, goods number then sequence number. For
							// example, cells [G1, 3, G2, 5] give goonums G1,G2 and seqnos 3,5. An
							// odd cell count makes get(j+1) throw, and the catch rethrows it as a
							// ServletException.
							for(int j=0;j<rowElem.elements("cell").size();j+=2)
							{
								goonums += ((Element)rowElem.elements("cell").get(j)).getText() + ",";
								seqnos  += ((Element)rowElem.elements("cell").get(j+1)).getText() + ",";
							}
						}
						// Drops the trailing comma that each appended value leaves behind.
						if(!goonums.equals("")){goonums = goonums.substring(0, goonums.length()-1);}
						if(!seqnos.equals("")){seqnos = seqnos.substring(0, seqnos.length()-1);}
					}
				}
			}
			
			// Both comma lists are passed in matching order, so the nth goods number pairs with
			// the nth sequence number.
			strXML = manuSes.getseleqdBom(tenantID,modNum,goonums,seqnos);
			response.setHeader("content-type","text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
		}catch(Exception ex){log.writeLog("ERROR","","","T0110_editAction","toBom()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.toBom():出错!---"+ex.getMessage());}
	}
	/**
	 * 生产工作台
	 */
	public void getManufactureapprove(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		// Returns the page of manufaflow tasks waiting on the session user, for the manufacturing
		// workbench.
		StringBuffer strXML = new StringBuffer(""); 
		try{		
			PrintWriter out = response.getWriter();
	 		HttpSession session = request.getSession(true);
	 		
	 		String tenantID = (String)session.getAttribute("CST_ID");
			// The tenant falls back to DBA here, while the other handlers fall back to an empty
			// string.
			if (tenantID == null)  tenantID = "DBA"; tenantID = tenantID.trim();	
			
			String usr_id = (String)session.getAttribute("usr_id");
	 		if (usr_id == null)  usr_id = ""; usr_id = usr_id.trim();
	 		
	 		String pagecount = request.getParameter("pageCount");
	 		if(pagecount == null || pagecount.equals("")){
	 			pagecount = "0";
	 		}else{
	 			pagecount = pagecount.trim();
	 		}
	 		// An empty pageCount or pageIndex falls back to 0 and 1; a non-numeric value throws,
	 		// and the catch rethrows it.
	 		int pageCount =Integer.parseInt(pagecount);
	 		
	 		String pageindex = request.getParameter("pageIndex");
	 		if(pageindex == null || pageindex.equals("")){
	 			pageindex = "1";
	 		}else{
	 			pageindex = pageindex.trim();
	 		}
	 		int pageIndex =Integer.parseInt(pageindex);
			
	 		String modNum = request.getParameter("modNum");
			// The workbench uses module key T0110_desk, not the edit key.
			if (modNum == null || modNum.equals(""))  modNum = "T0110_desk";  modNum = modNum.trim();
			
			String flowcode = "manufaflow";
			
			// Arguments travel as a map keyed by name; pageCount and pageIndex are stored as boxed
			// Integer values, the rest as strings.
			HashMap hmp = new HashMap();
			hmp.put("tenantID",tenantID);
			hmp.put("usr_id",usr_id);
			hmp.put("flowcode",flowcode);
			hmp.put("pageCount",pageCount);
			hmp.put("pageIndex",pageIndex);			
			hmp.put("modNum",modNum);
			
			// getManufactureApprove must read exactly these keys; a renamed key here would
			// silently reach it as missing.
			strXML = manuSes.getManufactureApprove(hmp);
			
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {log.writeLog("ERROR","","","T0110_editAction","getManufactureapprove()",ex.getMessage());
		throw new ServletException("----Error:T0110_editAction.getManufactureapprove():出错!---"+ex.getMessage());}
	}
}

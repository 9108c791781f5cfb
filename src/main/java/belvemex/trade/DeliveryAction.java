/*
 * Serves the delivery-notice screens as one servlet action: execute reads the method parameter and
 * hands the request to a private handler that either writes XML for a form or list, or saves,
 * updates, cancels or deletes a delivery record. Each handler reads the tenant from the CST_ID
 * session attribute and user data from usr_id and usrnam, turning absent values into empty
 * strings. All database work goes through the deliveryBean field, which execute replaces on every
 * call, so the handlers work only when reached through execute. Save and update requests carry a
 * dom4j Document with a form section and a grid1 section, which is turned into a DeliveryhBean
 * header plus a Vector of row lists.
 */
package belvemex.trade;

import common.log.Logger;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import imbusiness.DeliveryBean;
import imbusiness.DeliveryhBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shipment.ShipSesBean;

/**
 * 发货通知
 * @ClassName: DeliveryAction
 *
 */
public class DeliveryAction extends EntWebAction
{
	Logger log = new Logger();
	/**
	 * Created again at the start of every execute call; every handler below uses it for the bean
	 * calls that load, save and change delivery records.
	 */
	private DeliveryBean deliveryBean = null;
	ShipSesBean shipSes = null;
	/**
	 * 执行主控程序
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException 
	{
		try
		{
			deliveryBean = new DeliveryBean();
			shipSes = new ShipSesBean();
			// A missing method parameter becomes an empty string, which matches no branch below,
			// so the request ends with nothing written to the response.
			String method = request.getParameter("method");
			if(method == null)
				method = "";
			else
				method = method.trim();
			if(method.equals("toAdd"))//初始化新增画面
			{					
				this.toAdd(servlet, request, response);
			}
			else if(method.equals("doAdd"))//新增
			{				
				this.doAdd(servlet, request, response);
			}
			else if(method.equals("toUpd"))//初始化修改画面
			{				
				this.toUpd(servlet, request, response);
			}
			else if(method.equals("doUpd"))//修改
			{				
				this.doUpd(servlet, request, response);
			}
			else if(method.equals("toSal"))//由销售单生成
			{				
				this.toSal(servlet, request, response);
			}
			else if(method.equals("doCansel"))//状态置为0
			{				
				this.doCansel(servlet, request, response);
			}
			else if(method.equals("toListStockinForXML"))
			{
				this.toListStockinForXML(servlet, request, response);
			}
			else if(method.equals("deleteInstock"))//删除记录
			{				
				this.deleteInstock(servlet, request, response);
			}
			else if(method.equals("toUpdmakeStock"))
			{				
				this.toUpdmakeStock(servlet, request, response);
			}
		}
		catch(Exception ex)
		{
			// Any exception from the handlers that rethrow is logged here and wrapped again, so
			// the client sees a ServletException whose message holds the inner handler's message.
			log.writeLog("ERROR", "", "", "T0125_editAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.execute():初始化失败!---"+ex.getMessage());
		}
  
	}
	
	/**
	 * 输出新增画面的xml
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{		
		// Holds the XML returned by the bean; the empty starting value is replaced before it is
		// printed.
		StringBuffer strXML = new StringBuffer ("");
		
		try { 
			  PrintWriter out = response.getWriter();
			  // Passing true creates a session if none exists, so missing login attributes come
			  // back null and are then turned into empty strings instead of failing here.
			  HttpSession session = request.getSession(true);
			  String usr_id = (String)session.getAttribute("usr_id");
			  if(usr_id == null)
				  usr_id = "";
			  usr_id = usr_id.trim();
			  String usrnam = (String)session.getAttribute("usrnam");
			  if(usrnam == null)
				  usrnam = "";
			  usrnam = usrnam.trim();	
			 
			  String modNum = request.getParameter("modNum");//根据不同的模块编号对应不同的查询字段
			  // The empty check runs before the trim, so a value of only spaces skips the default
			  // and ends up as an empty string; this handler defaults to T0125_edit, while the
			  // other edit handlers default to Delivery_edit.
			  if(modNum == null || modNum.equals(""))
				  modNum = "T0125_edit";
			  modNum = modNum.trim();
			  
			  String tenantID = (String)session.getAttribute("CST_ID");//登录用户的租赁公司ID
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();
			  // The bean builds the whole XML for a blank new-record form from tenant, module and
			  // user data; this handler only sets the content type and prints it.
			  strXML = deliveryBean.getOneInstockToAdd(tenantID, modNum, usr_id, usrnam);
			  
			  response.setHeader("content-type", "text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  
			  out.print(strXML);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "toAdd()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.toAdd():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * 保存新增单据，单号已存在时输出-1，否则输出1
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{
		try { 
			  // The parsed request body must already be stored under the oDoc request attribute;
			  // if it is absent, getRootElement throws and the error comes back as a
			  // ServletException.
			  Document oDoc = (Document)request.getAttribute("oDoc");	
			  HttpSession session = request.getSession(true);
			  PrintWriter out = response.getWriter();
			  String modNum = request.getParameter("modNum");
			  
			  if(modNum == null || modNum.equals(""))
				  modNum = "Delivery_edit";
			  modNum = modNum.trim(); 
			  
		      String tenantID = (String)session.getAttribute("CST_ID");
		      
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();		 
			  			 
			  Element oRoot = oDoc.getRootElement();
				
			  Element Eform = null;
			  Element Egrade = null;
			  Element rowElem = null;				
				
		      String xpath = "";	
		      // Starts as Y, so when the root has no metadata element nothing is checked or saved
		      // and the client receives -1.
		      String strExistManunum = "Y";
				
			  if(oRoot.elements("metadata").size() > 0)
			  {
				  xpath = "/root/metadata[@category=\"form\"]";
				  Eform = (Element)oDoc.selectSingleNode(xpath);				  
				  
				  DeliveryhBean deliveryhBean = new DeliveryhBean();
				  // Asks the bean whether this deliverynum already exists for the tenant; only an
				  // answer of N lets the header and rows be saved.
				  strExistManunum = this.deliveryBean.isExistInstocknum(tenantID, ((Element)Eform.selectNodes("item[@name=\"deliverynum\"]").get(0)).getText().trim());
				  if(strExistManunum.trim().equals("N"))
				  {
					  // Each field is read from the first item element with that name; if any
					  // named item is missing, get(0) throws IndexOutOfBoundsException and the
					  // whole save is abandoned.
					  deliveryhBean.setDeliverynum(((Element)Eform.selectNodes("item[@name=\"deliverynum\"]").get(0)).getText().trim());
					  deliveryhBean.setManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
					  deliveryhBean.setGesnum(((Element)Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
					  deliveryhBean.setGesnam(((Element)Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
					  deliveryhBean.setStfnam(((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
					  deliveryhBean.setStfnum(((Element)Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
					  deliveryhBean.setOutdate(((Element)Eform.selectNodes("item[@name=\"outdate\"]").get(0)).getText().trim());
					  deliveryhBean.setGetdate(((Element)Eform.selectNodes("item[@name=\"getdate\"]").get(0)).getText().trim());
					  // New records always start with status 1; doCansel later sets 0, and doUpd
					  // with actionID doSave sets 2.
					  deliveryhBean.setStatus("1");
					  deliveryhBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					  deliveryhBean.setArea(((Element)Eform.selectNodes("item[@name=\"area\"]").get(0)).getText().trim());
					  deliveryhBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					  deliveryhBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
					  deliveryhBean.setRmbamt(((Element)Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					  deliveryhBean.setShipport(((Element)Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
					  deliveryhBean.setDestport(((Element)Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
					  deliveryhBean.setEx2(((Element)Eform.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
					  deliveryhBean.setGoonam(((Element)Eform.selectNodes("item[@name=\"goonam\"]").get(0)).getText().trim());
					  deliveryhBean.setZhuangdate(((Element)Eform.selectNodes("item[@name=\"zhuangdate\"]").get(0)).getText().trim());
					  deliveryhBean.setEx3(((Element)Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
					  deliveryhBean.setEx4(((Element)Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
					  deliveryhBean.setPayment(((Element)Eform.selectNodes("item[@name=\"payment\"]").get(0)).getText().trim());
					  deliveryhBean.setPaymode(((Element)Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim());
					  deliveryhBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
					  deliveryhBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
					  
					  xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					  Egrade = (Element)oDoc.selectSingleNode(xpath);
					  // v stays null when grid1 has no row elements, so the bean receives null
					  // instead of an empty Vector.
					  Vector v = null; 	                         
					  ArrayList lst = null;
					  if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
					  {
					      v = new Vector();                          
					      for(int i = 0; i < Egrade.elements("row").size(); i++)
						  {
							  rowElem = (Element)Egrade.elements("row").get(i);
							  
							  lst = new ArrayList();
							  lst .add(rowElem.attributeValue("id"));
							  // Cell 0 is skipped and the row's id attribute takes the first
							  // position; for example, a row with id 7 and cells A, B, C becomes
							  // the list [7, B, C].
							  for(int j = 1; j < rowElem.elements("cell").size(); j++)
								  lst.add(((Element)rowElem.elements("cell").get(j)).getText());  
							  
							  v.add(lst);
						  }
					  }
					  deliveryBean.doSaveByCustom(tenantID,  modNum, deliveryhBean, v);
				  }				  
			  }
			  
			  // The result is compared with Y exactly: -1 means the number already existed, and 1
			  // is printed in every other case.
			  if(strExistManunum .equals("Y"))
				  out.print(-1);
			  else
			      out.print(1);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "doAdd()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * 输出修改画面的xml
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{		
		StringBuffer strXML = new StringBuffer ("");
		
		try { 
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession(true);
			  String usr_id = (String)session.getAttribute("usr_id");
			  if(usr_id == null)
				  usr_id = "";
			  usr_id = usr_id.trim();
			  String usrnam = (String)session.getAttribute("usrnam");
			  if(usrnam == null)
				  usrnam = "";
			  usrnam = usrnam.trim();
			  
			  // The delivery number chosen on the client selects the record the bean loads for
			  // editing.
			  String deliverynum = request.getParameter("deliverynum");//单号
			
			  if(deliverynum == null)
				  deliverynum = "";
			  deliverynum = deliverynum.trim();
			  
			  String modNum = request.getParameter("modNum");
			  
			  if(modNum == null || modNum.equals(""))
				  modNum = "Delivery_edit";
			  modNum = modNum.trim(); 
			  
		      String tenantID = (String)session.getAttribute("CST_ID");
		      
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();
			  
			  // Unlike getOneInstockToAdd, this call also gets the delivery number, so the
			  // returned XML describes an existing record.
			  strXML = deliveryBean.getOneInstock(tenantID, modNum, deliverynum, usr_id, usrnam);
			  
			  response.setHeader("content-type", "text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  
			  out.print(strXML);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "toUpd()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.toUpd():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * 保存修改，actionID为doSave时状态置为2
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{
		try { 
			  Document oDoc = (Document)request.getAttribute("oDoc");	
			  HttpSession session = request.getSession(true);
			  PrintWriter out = response.getWriter();
			  String modNum = request.getParameter("modNum");
			  
			  if(modNum == null || modNum.equals(""))
				  modNum = "Delivery_edit";
			  modNum = modNum.trim(); 
			  
			  // Only the exact value doSave, after trimming, triggers the extra status change
			  // after the update.
			  String actionID = request.getParameter("actionID");
			
			  if(actionID == null)
				  actionID = "";
			  actionID = actionID.trim();
			  
		      String tenantID = (String)session.getAttribute("CST_ID");
		      
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();
			  
			  String usr_id = (String)session.getAttribute("usr_id");
			  if(usr_id == null)
				  usr_id = "";
			  usr_id = usr_id.trim();
			  String usrnam = (String)session.getAttribute("usrnam");
			  if(usrnam == null)
				  usrnam = "";
			  usrnam = usrnam.trim();
			  
			  // The status comes from the request, not from the form XML, and is stored unchanged
			  // in the header bean; a missing parameter stores an empty string.
			  String status = request.getParameter("status");
			
			  if(status == null)
				  status = "";
			  status = status.trim();
			  			 
			  Element oRoot = oDoc.getRootElement();
				
			  Element Eform = null;
			  Element Egrade = null;
			  Element rowElem = null;				
				
		      String xpath = "";	
				
			  // The header and grid are parsed the same way as in doAdd; no duplicate check is
			  // made here, because the record is expected to exist.
			  if(oRoot.elements("metadata").size() > 0)
			  {
				  xpath = "/root/metadata[@category=\"form\"]";
				  Eform = (Element)oDoc.selectSingleNode(xpath);				  
				  
				  DeliveryhBean deliveryhBean = new DeliveryhBean();
				  deliveryhBean.setDeliverynum(((Element)Eform.selectNodes("item[@name=\"deliverynum\"]").get(0)).getText().trim());
				  deliveryhBean.setManunum(((Element)Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				  deliveryhBean.setGesnum(((Element)Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
				  deliveryhBean.setGesnam(((Element)Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
				  deliveryhBean.setStfnam(((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
				  deliveryhBean.setStfnum(((Element)Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
				  deliveryhBean.setOutdate(((Element)Eform.selectNodes("item[@name=\"outdate\"]").get(0)).getText().trim());
				  deliveryhBean.setGetdate(((Element)Eform.selectNodes("item[@name=\"getdate\"]").get(0)).getText().trim());
				  deliveryhBean.setStatus(status);
				  deliveryhBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				  deliveryhBean.setArea(((Element)Eform.selectNodes("item[@name=\"area\"]").get(0)).getText().trim());
				  deliveryhBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				  deliveryhBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
				  deliveryhBean.setRmbamt(((Element)Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
				  deliveryhBean.setShipport(((Element)Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
				  deliveryhBean.setDestport(((Element)Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
				  deliveryhBean.setEx2(((Element)Eform.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
				  deliveryhBean.setGoonam(((Element)Eform.selectNodes("item[@name=\"goonam\"]").get(0)).getText().trim());
				  deliveryhBean.setZhuangdate(((Element)Eform.selectNodes("item[@name=\"zhuangdate\"]").get(0)).getText().trim());
				  deliveryhBean.setEx3(((Element)Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
				  deliveryhBean.setEx4(((Element)Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
				  deliveryhBean.setPayment(((Element)Eform.selectNodes("item[@name=\"payment\"]").get(0)).getText().trim());
				  deliveryhBean.setPaymode(((Element)Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim());
				  deliveryhBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
				  deliveryhBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
				  
				  xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				  Egrade = (Element)oDoc.selectSingleNode(xpath);
				  Vector v = null; 	                         
				  ArrayList lst = null;
				  if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
				  {
				      v = new Vector();                          
				      for(int i = 0; i < Egrade.elements("row").size(); i++)
					  {
						  rowElem = (Element)Egrade.elements("row").get(i);
						  
						  lst = new ArrayList();
						  lst .add(rowElem.attributeValue("id"));
						  for(int j = 1; j < rowElem.elements("cell").size(); j++)
							  lst.add(((Element)rowElem.elements("cell").get(j)).getText());  
						  
						  v.add(lst);
					  }
				  }
				  // The update runs first, so the status 2 written below is the last status change
				  // and replaces the status set from the request.
				  deliveryBean.doUpdByCustom(tenantID,  modNum, deliveryhBean, v);			 
				  if(actionID.equals("doSave"))
				  {
					// The delivery number is read again from the form item, so setStatus targets
					// the same record that was just updated.
					String deliverynum = ((Element)Eform.selectNodes("item[@name=\"deliverynum\"]").get(0)).getText().trim();
					
					if(deliverynum  == null)
						deliverynum  = "";
					deliverynum  = deliverynum.trim(); 
					
					deliveryBean.setStatus(tenantID, deliverynum , "2");
				  }
			  }
			  
			  // 1 is printed even when the document had no metadata and nothing was updated;
			  // failures surface only as the ServletException below.
			  out.print(1);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "doUpd()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.doUpd():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * 根据销售单输出xml
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{		
		StringBuffer strXML = new StringBuffer ("");
		
		try { 
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession(true);
			  String usr_id = (String)session.getAttribute("usr_id");
			  if(usr_id == null)
				  usr_id = "";
			  usr_id = usr_id.trim();
			  // The sale number whose data the bean uses to fill a new delivery form.
			  String manunum = request.getParameter("manunum");//单号
			
			  if(manunum == null)
				  manunum = "";
			  manunum = manunum.trim();	
			  String seqnos = request.getParameter("seqnos");
				
			  // The literal text null is treated like a missing parameter, so both give an empty
			  // seqnos.
			  if(seqnos == null || seqnos.equals("null"))
				  seqnos = "";
			  seqnos = seqnos.trim();
			  
			  String modNum = request.getParameter("modNum");
			  
			  if(modNum == null || modNum.equals(""))
				  modNum = "Delivery_edit";
			  modNum = modNum.trim(); 
			  
		      String tenantID = (String)session.getAttribute("CST_ID");
		      
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();
			  
			  // The bean builds the form XML from the sale identified by manunum, limited by
			  // seqnos when that is not empty.
			  strXML = deliveryBean.getOneInstockBySale(tenantID, modNum, manunum, usr_id, seqnos);
			  
			  response.setHeader("content-type", "text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  
			  out.print(strXML);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "toSal()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.toUpd():出错!---"+ex.getMessage());
		}
		
	}
	/**
	 * 将单据状态置为0
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException
	{		
		try { 
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession(true);
			  // Only the delivery number and tenant are needed; the record itself is not loaded
			  // here.
			  String deliverynum = request.getParameter("deliverynum");//单号			
			  if(deliverynum == null)
				  deliverynum = "";
			  deliverynum = deliverynum.trim();	 			  
		      String tenantID = (String)session.getAttribute("CST_ID");		      
			  if(tenantID == null)
				  tenantID = ""; 
			  tenantID = tenantID.trim();
			
			  // Status 0 marks the record as cancelled; 1 is printed after the call returns
			  // without an exception.
			  deliveryBean.setStatus(tenantID, deliverynum , "0");
			  
			  out.print(1);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
			  throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
		}
		
	}
	/**
	 * 功能描述：获取列表xml<br>
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toListStockinForXML(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Errors in this handler are printed and not rethrown, so execute's catch never sees them
		// and the response may stay empty.
		StringBuffer xml = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			//登陆信息
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			  usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = "";
			  tenantID = tenantID.trim();
			
			String mod_id = request.getParameter("mod_id");
			// An empty or missing mod_id falls back to Delivery, which differs from the
			// Delivery_edit default used by the edit handlers.
			mod_id = mod_id==null||"".equals(mod_id)?"Delivery":mod_id.trim();
			String gesnum = request.getParameter("gesnum");
			gesnum = gesnum==null?"":gesnum.trim();
			String gesnam = request.getParameter("gesnam");
			gesnam = gesnam==null?"":gesnam.trim();
			String bdate = request.getParameter("bdate");
			bdate = bdate==null?"":bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate==null?"":edate.trim();
			String stat = request.getParameter("stat");
			stat = stat==null?"":stat.trim();
			String colid = request.getParameter("colid");
			colid = colid==null?"":colid.trim();
			String strorder = request.getParameter("strorder");
			strorder = strorder==null?"":strorder.trim();
			// A missing pageCount defaults to 0 and a missing pageIndex to 1; a value that is not
			// a number throws NumberFormatException, which is caught below, and nothing is
			// printed.
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = usrnam == null?"":usrnam.trim();
			// The operator number comes from the stfcod session attribute and is passed to the
			// bean together with the user id and name.
			String opernum = (String)session.getAttribute("stfcod");
			opernum = opernum == null?"":opernum.trim();
			String manunum = request.getParameter("manunum");
			manunum = manunum==null?"":manunum.trim();
			
			String deliverynum = request.getParameter("deliverynum");
			deliverynum = deliverynum==null?"":deliverynum.trim();
			
			String helpmark = request.getParameter("helpmark");
			helpmark = helpmark==null?"":helpmark.trim();

			// Every filter, the sort column and order, and the paging values are passed through to
			// the bean, which returns the full list XML.
			xml = deliveryBean.getListManuForXML(tenantID, usr_id, usrnam, opernum, mod_id, bdate, edate, gesnam, gesnum, stat, pageCount, pageIndex, colid, strorder,manunum,deliverynum,helpmark);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  out.print(xml);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 功能描述：删除记录表数据<br>
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void deleteInstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Only the delivery number is passed to the bean; nothing is written to the response, so
		// the client gets an empty body.
		String deliverynum = request.getParameter("deliverynum");
		deliverynum = deliverynum==null?"":deliverynum.trim();
		deliveryBean.delInstock(deliverynum);
	}

	/**
	 * 按条件分页输出xml
	 */
	private void toUpdmakeStock(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer ("");
		try { 
			PrintWriter out = response.getWriter();
		    // 定义参数
			HttpSession session = request.getSession();
			String tenantID = (String)session.getAttribute("CST_ID");//租赁公司ID
			if(tenantID == null) tenantID = ""; tenantID = tenantID.trim();
			String user_id = (String) session.getAttribute("usr_id");
			
			  // 请求参数
			  String modNum = request.getParameter("mod_id");
			  // mod_id is read into modNum and given a default, but the bean call below does not
			  // receive it.
			  modNum = (modNum==null||modNum.equals(""))?"Delivery":modNum.trim(); 
			  String strwhere = request.getParameter("strwhere");
			  strwhere = strwhere==null?"":strwhere.trim();
			  // A missing pageCount defaults to 1000000, so one page effectively holds the whole
			  // result; the values are parsed as sent, without trimming, so surrounding spaces
			  // cause a NumberFormatException.
			  int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"1000000":request.getParameter("pageCount"));
			  int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex"));
			  // colid and sort are not defaulted and may reach the bean as null.
			  String colid = request.getParameter("colid");
			  String sort = request.getParameter("sort");
			  
			  String chk = request.getParameter("chk");
			  chk = (chk==null||chk.equals(""))?"A":chk.trim();
			  
			  // The filter text from strwhere, the sort settings and the paging values go to the
			  // bean, which returns the paged XML.
			  strXML = deliveryBean.getManuTomakemanufactureForXML(tenantID, user_id, strwhere, colid, sort, pageCount, pageIndex);
			  
			  response.setHeader("content-type", "text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  out.print(strXML);
		}catch(Exception ex)
		{
			// The error is only logged and printed with the XML built so far, which stays empty if
			// the bean call failed, and nothing reaches the client.
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdmakemanufacture", ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdmakemanufacture-->strXML="+strXML);
		}

	}
}

/*
 * Handles web requests that create, edit, cancel, delete and list credit records (the Chinese
 * comments call them letters of credit), dispatching on the method parameter to one private
 * handler each. execute puts fresh Logger, TradeflowregBean and Credit objects into the instance
 * fields before dispatch, and every handler does its data work through the Credit held in that
 * field. toAdd, toUpd and toUpdForCredit take the tenant and user IDs from the session and print
 * the XML string Credit returns. doAdd and doUpd read a dom4j Document from the request attribute
 * oDoc, copy its form items into a CredithBean and its grid rows into a Vector, hand both to
 * Credit, and print 1 or -1 as the result.
 */
package belvemex.trade;

import common.log.Logger;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import imbusiness.Credit;
import imbusiness.CredithBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shipment.Gathering;

import trade.baseinfo.TradeflowregBean;

/**
 * execute is the only entry point; all the handlers below are private and reached only through its
 * dispatch.
 */
public class CreditAction extends EntWebAction{

	/**
	 * Replaced on every execute call; the handlers use it to write ERROR entries before they
	 * rethrow.
	 */
	Logger log=null;
	Gathering gathering= null ;
	TradeflowregBean tradeflowregBean= null ;
	/**
	 * Replaced on every execute call; every handler sends its persistence and XML building through
	 * this one instance.
	 */
	Credit credit=null;
	public CreditAction() {

	}
	/* 
	 * (non-Javadoc)
	 * @see belvemex.EntWebAction#execute(belvemex.EntWebControl, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The fields are reassigned before dispatch, so a handler always works with objects
		// created for the current request.
		log = new Logger();
		tradeflowregBean = new  TradeflowregBean();
		credit=new Credit();
		
		//method参数确定调用的方法
		String method = request.getParameter("method");
		// A missing method becomes an empty string, which matches no branch, so the request ends
		// without any output.
		if (method == null)
			method = "";
		else
			method = method.trim();
		// The comparison is exact and case-sensitive after trimming, so " toAdd " dispatches but
		// "toadd" does nothing.
		if (method.equals("toAdd")) {
			toAdd(servlet, request, response);
		} else if (method.equals("doAdd")) {
			doAdd(servlet, request, response);
		} else if (method.equals("toUpd")) {
			toUpd(servlet, request, response);
		} else if (method.equals("doUpd")) {
			doUpd(servlet, request, response);
		}else if (method.equals("doCansel")) {
			doCansel(servlet, request, response);
		}else if (method.equals("toUpdForCredit")) {
			toUpdForCredit(servlet, request, response);
		}else if (method.equals("doDelete")) {
			doDelete(servlet, request, response);
		}
		
	}
	//删除信用证
	private void doDelete(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The key comes from the rowId parameter, not from creditnum as in doCansel, and a missing
		// value is still passed on as an empty string.
		String creditnum=request.getParameter("rowId");
		creditnum = (creditnum==null?"":creditnum.trim());
		credit.delCredit(creditnum);
		
	}
	
	//查询信用证，全局查询
	private void toUpdForCredit(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();	
			HttpSession session = request.getSession();
			// CST_ID gives the tenant and usr_id gives the user; an absent attribute becomes an
			// empty string.
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			usr_id = usr_id==null?"":usr_id.trim();
			tenantID = tenantID==null?"":tenantID.trim();
			// These filter values are passed on untrimmed and may be null.
			String bdate=request.getParameter("bdate");
			String edate=request.getParameter("edate");
			String stat=request.getParameter("stat");
			String helpmark=request.getParameter("helpmark");
			// The creditnum request parameter is held in contractnum and sent as the number
			// filter.
			String contractnum=request.getParameter("creditnum");
		    // A missing pageCount defaults to 0 and a missing pageIndex to 1; a non-numeric value
		    // throws NumberFormatException, which the catch below only prints, leaving the
		    // response empty.
		    int pageCount=Integer.parseInt((request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim()));
			int pageIndex=Integer.parseInt((request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim()));
			String strorder=request.getParameter("strorder");
			String colid=request.getParameter("colid");
			// The paging and sort arguments follow the filters, and colid is passed before
			// strorder.
			strXML = credit.getListForCreditXML(tenantID, usr_id,contractnum,bdate ,edate,stat,helpmark,pageCount,pageIndex,colid,strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {			
			// Failures here are neither written through log nor rethrown, so the client gets no
			// error status.
			e.printStackTrace();
		}
	}
	//取消信用证
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {	
			PrintWriter out = response.getWriter();
			// A missing creditnum is passed to doCancel as an empty string.
			String creditnum=request.getParameter("creditnum");
			if (creditnum == null)
				creditnum = "";
			creditnum = creditnum.trim();
			credit.doCancel(creditnum);
			// 1 is printed only after doCancel returns; any exception skips it and becomes a
			// ServletException carrying the cause's message.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ImportAction", "doCansel()", ex
					.getMessage());
			throw new ServletException(
					"----Error:ImportAction.doAdd():出错!---" + ex.getMessage());
		}
		
	}
	//执行编辑
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try{
			// Expects a dom4j Document already stored as the request attribute oDoc; if it is
			// absent, getRootElement throws and the catch turns that into a ServletException.
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session  = request.getSession(true);
			PrintWriter out  = response.getWriter();
			String modNum = request.getParameter("modNum");
			// Defaults to Import_edit here, whereas toAdd, toUpd and doAdd default to Credit_edit.
			if(modNum == null)
				modNum = "Import_edit";
			modNum = modNum.trim();
			// actionID decides, after the update, whether setCreditStatus also runs.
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
			String flownum = request.getParameter("flownum");
			if(flownum == null)
				flownum = "";
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			
		
			// When the root has no metadata child, nothing is saved but 1 is still printed.
			if(oRoot.elements("metadata").size() > 0){
				// Form values come from the metadata whose category is form; doAdd selects its
				// form by the name base-form instead.
				xpath ="/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				imbusiness.CredithBean credithBean=new imbusiness.CredithBean();
				
				//给信用证属性赋值
				credithBean.setCreditnum(((Element)Eform.selectNodes("item[@name=\"creditnum\"]").get(0)).getText().trim());
				credithBean.setApplydate(((Element)Eform.selectNodes("item[@name=\"applydate\"]").get(0)).getText().trim());
				credithBean.setCredit(((Element)Eform.selectNodes("item[@name=\"credit\"]").get(0)).getText().trim());
				credithBean.setBanknum(((Element)Eform.selectNodes("item[@name=\"banknum\"]").get(0)).getText().trim());
				credithBean.setBank(((Element)Eform.selectNodes("item[@name=\"bank\"]").get(0)).getText().trim());
				credithBean.setCursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				credithBean.setPriceterms(((Element)Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
				credithBean.setExrate(((Element)Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
				credithBean.setOverrate(((Element)Eform.selectNodes("item[@name=\"overrate\"]").get(0)).getText().trim());
				credithBean.setNoticebank(((Element)Eform.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
				credithBean.setFollowman(((Element)Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim());
				// The stfnam item holds the staff number in parentheses before the name:
				// "(A12)Sales" gives stfnum "A12" and stfnam "Sales". The first character is
				// skipped whatever it is, and text without ")" makes substring throw.
				String strNTemp=((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
				String stfnum=strNTemp.substring(1,strNTemp.indexOf(")"));
				String  stfnam=strNTemp.substring(strNTemp.indexOf(")")+1);
				credithBean.setStfnum(stfnum);
                credithBean.setStfnam(stfnam);
				credithBean.setCurrency(((Element)Eform.selectNodes("item[@name=\"currency\"]").get(0)).getText().trim());
				// When a revocation item exists, the trimmed text of its first match is copied
				// into the bean.
				if(Eform.selectNodes("item[@name=\"revocation\"]")!=null&&Eform.selectNodes("item[@name=\"revocation\"]").size() > 0) 
					if(Eform.selectNodes("item[@name=\"revocation\"]")!=null)
					if(((Element)Eform.selectNodes("item[@name=\"revocation\"]").get(0))!=null)
					credithBean.setRevocation(((Element)Eform.selectNodes("item[@name=\"revocation\"]").get(0)).getText().trim());
					else 
						credithBean.setRevocation("N");
				else
					credithBean.setRevocation("N");
				// transfer, confirmation and loop are set to "N" when no item of that name is
				// present.
				if(Eform.selectNodes("item[@name=\"transfer\"]")!=null&&Eform.selectNodes("item[@name=\"transfer\"]").size() > 0)  
					if(((Element)Eform.selectNodes("item[@name=\"transfer\"]").get(0))!=null)
					credithBean.setTransfer(((Element)Eform.selectNodes("item[@name=\"transfer\"]").get(0)).getText().trim());
					else
                        credithBean.setTransfer("N");
				else
					credithBean.setTransfer("N");
				if(Eform.selectNodes("item[@name=\"confirmation\"]")!=null&&Eform.selectNodes("item[@name=\"confirmation\"]").size() > 0)
					if(((Element)Eform.selectNodes("item[@name=\"confirmation\"]").get(0))!=null)
					credithBean.setConfirmation(((Element)Eform.selectNodes("item[@name=\"confirmation\"]").get(0)).getText().trim());
				   else 	
					credithBean.setConfirmation("N");
				  
				else
					credithBean.setConfirmation("N");
				if(Eform.selectNodes("item[@name=\"loop\"]")!=null&&Eform.selectNodes("item[@name=\"loop\"]").size() > 0)
					if(((Element)Eform.selectNodes("item[@name=\"loop\"]").get(0))!=null)
					credithBean.setLoop(((Element)Eform.selectNodes("item[@name=\"loop\"]").get(0)).getText().trim());
					else
						credithBean.setLoop("N");
				else 
					credithBean.setLoop("N");
				// From rmb onward every item is again required to exist.
				credithBean.setRmb(((Element)Eform.selectNodes("item[@name=\"rmb\"]").get(0)).getText().trim());
				credithBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				credithBean.setCreditproperty(((Element)Eform.selectNodes("item[@name=\"creditproperty\"]").get(0)).getText().trim());
				credithBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
				credithBean.setForward(((Element)Eform.selectNodes("item[@name=\"forward\"]").get(0)).getText().trim());
				credithBean.setFrom(((Element)Eform.selectNodes("item[@name=\"from\"]").get(0)).getText().trim());
				credithBean.setGivedate(((Element)Eform.selectNodes("item[@name=\"givedate\"]").get(0)).getText().trim());
				credithBean.setLastdate(((Element)Eform.selectNodes("item[@name=\"lastdate\"]").get(0)).getText().trim());
				credithBean.setLcdate(((Element)Eform.selectNodes("item[@name=\"lcdate\"]").get(0)).getText().trim());
				credithBean.setGrant(((Element)Eform.selectNodes("item[@name=\"grant\"]").get(0)).getText().trim());
				credithBean.setTransship(((Element)Eform.selectNodes("item[@name=\"transship\"]").get(0)).getText().trim());
				credithBean.setMarginrate(((Element)Eform.selectNodes("item[@name=\"marginrate\"]").get(0)).getText().trim());
				credithBean.setMargin(((Element)Eform.selectNodes("item[@name=\"margin\"]").get(0)).getText().trim());
				credithBean.setDescription(((Element)Eform.selectNodes("item[@name=\"description\"]").get(0)).getText().trim());
				credithBean.setBeneficiary(((Element)Eform.selectNodes("item[@name=\"beneficiary\"]").get(0)).getText().trim());
				//取grid1中的数据
				xpath ="/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";


				// Each grid1 row becomes one list, and the lists are collected in v for the detail
				// records.
				Egrade = (Element)oDoc.selectSingleNode(xpath);
			    Vector v = null;
				ArrayList lst = null;
				// v stays null when grid1 has no row, and in that case Credit receives null.
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
					v = new Vector();
					for(int i=0; i<Egrade.elements("row").size(); i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lst = new ArrayList();
						//将rowId添加到列表里面
						lst.add(rowElem.attributeValue("id"));
						// The loop starts at j=1, so cell 0 is skipped: a row id="r1" with three
						// cells yields ["r1", text of cell 1, text of cell 2].
						for(int j=1; j<rowElem.elements("cell").size(); j++){
							//取<cell></cell>中的数据,下标是从0开始的
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
					
						v.add(lst);//连各个rowID都设上了
		
					}
				}
				
			     // The update runs first, and setCreditStatus is reached only if it returns
			     // without throwing.
			     credit.doUpdByContractNew(tenantID,modNum,credithBean,v);
			     
			     // The credit number is read again from the form rather than from the bean.
			     String creditnum=((Element)Eform.selectNodes("item[@name=\"creditnum\"]").get(0)).getText().trim();
					if(creditnum == null)
						creditnum = "";
					creditnum = creditnum.trim();
						//执行保存命令
					if (actionID.equals("doSave")) {
							credit.setCreditStatus(creditnum);	
							
					}
					
			}
			// 1 signals success; on any exception the catch rethrows and nothing is printed.
			out.print(1);
			
	    }catch(Exception ex){
			ex.printStackTrace();
			log.writeLog("ERROR","","","ImportAction","doUpd()",ex.getMessage());
			throw new ServletException("----Error:ImportAction.doUpd():出错!---" + ex.getMessage());
		}

		
	}
        //编辑信用证
		private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {			
			PrintWriter out = response.getWriter();	
			HttpSession session = request.getSession(true);
			 String usr_id = (String) session.getAttribute("usr_id");
				if(usr_id == null)
					usr_id = "";
				usr_id = usr_id.trim();
				// The user's ID and name from the session are passed to getOneCredit along with
				// the credit number to load.
				String usrnam = (String) session.getAttribute("usrnam");
				if(usrnam == null)
					usrnam = "";
				usrnam = usrnam.trim();
				String creditnum = request.getParameter("creditnum");
				
				if(creditnum == null)
					creditnum = "";
				creditnum = creditnum.trim();
				String modNum = request.getParameter("modNum");
				// Defaults to Credit_edit when no modNum is sent.
				if(modNum == null)
					modNum = "Credit_edit";
				modNum = modNum.trim();
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null)
					tenantID = "";
				tenantID = tenantID.trim();
			
				// The XML from getOneCredit is written unchanged as the response body.
				strXML=credit.getOneCredit(tenantID,modNum,creditnum,usr_id,usrnam);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
		        out.print(strXML);
	    }catch (Exception ex) {
			log.writeLog("ERROR","","","ImportAction","toUpd()",ex.getMessage());
			// Errors are logged and then rethrown as ServletException, so no partial XML is
			// printed.
			throw new ServletException("----Error:ImportAction.toUpd():出错!---" + ex.getMessage());
		}
		
	}
	//执行新增
		private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				// Expects the same oDoc request attribute as doUpd; a missing one ends in a
				// ServletException.
				Document oDoc = (Document)request.getAttribute("oDoc");
				HttpSession session  = request.getSession(true);
				PrintWriter out = response.getWriter();
				String modNum = request.getParameter("modNum");
				if(modNum == null)
					modNum = "Credit_edit";
				modNum = modNum.trim();
			    //企业ID
			    String tenantID = (String)session.getAttribute("CST_ID");
			    if(tenantID == null)
					tenantID = "";
				tenantID = tenantID.trim();
			    //用户ID
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id == null)
					usr_id = "";
				usr_id = usr_id.trim();
				Element oRoot = oDoc.getRootElement();
				Element Eform = null;
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				//检查信用证编号是否存在
				String strExistContractnum="Y";
				if(oRoot.elements("metadata").size() > 0){
					// The form is chosen by the name base-form, unlike doUpd, which chooses by
					// category form.
					xpath ="/root/metadata[@name=\"base-form\"]";
					Eform = (Element)oDoc.selectSingleNode(xpath);
					imbusiness.CredithBean credithBean=new imbusiness.CredithBean();
					//给信用证属性赋值
					strExistContractnum = credit.isExistCreditnum(((Element)Eform.selectNodes("item[@name=\"creditnum\"]").get(0)).getText().trim());
        // Only a trimmed result of "N" leads to building and inserting the record.
        if(strExistContractnum.trim().equals("N")){

		    	                  credithBean.setCreditnum(((Element)Eform.selectNodes("item[@name=\"creditnum\"]").get(0)).getText().trim());
								    credithBean.setApplydate(((Element)Eform.selectNodes("item[@name=\"applydate\"]").get(0)).getText().trim());
									credithBean.setCredit(((Element)Eform.selectNodes("item[@name=\"credit\"]").get(0)).getText().trim());
									credithBean.setBanknum(((Element)Eform.selectNodes("item[@name=\"banknum\"]").get(0)).getText().trim());
									credithBean.setBank(((Element)Eform.selectNodes("item[@name=\"bank\"]").get(0)).getText().trim());
									credithBean.setCursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
                                    credithBean.setPriceterms(((Element)Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
									credithBean.setExrate(((Element)Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
                                    credithBean.setOverrate(((Element)Eform.selectNodes("item[@name=\"overrate\"]").get(0)).getText().trim());
									credithBean.setNoticebank(((Element)Eform.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
								    credithBean.setFollowman(((Element)Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim());
                                      // Parsed as in doUpd: "(A12)Sales" gives stfnum "A12" and
                                      // stfnam "Sales", and text without ")" throws.
                                      String strNTemp=((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
                                      String stfnum=strNTemp.substring(1,strNTemp.indexOf(")"));
                                       String  stfnam=strNTemp.substring(strNTemp.indexOf(")")+1);
								     credithBean.setStfnum(stfnum);
								     credithBean.setStfnam(stfnam);
								     credithBean.setCurrency(((Element)Eform.selectNodes("item[@name=\"currency\"]").get(0)).getText().trim());
									// When a revocation item exists, the trimmed text of its first
									// match is copied into the bean.
									if(Eform.selectNodes("item[@name=\"revocation\"]")!=null&&Eform.selectNodes("item[@name=\"revocation\"]").size() > 0) 
										if(Eform.selectNodes("item[@name=\"revocation\"]")!=null)
										if(((Element)Eform.selectNodes("item[@name=\"revocation\"]").get(0))!=null)
										credithBean.setRevocation(((Element)Eform.selectNodes("item[@name=\"revocation\"]").get(0)).getText().trim());
										else 
											credithBean.setRevocation("N");
									else
										credithBean.setRevocation("N");
									// transfer, confirmation and loop are set to "N" when no item
									// of that name is present.
									if(Eform.selectNodes("item[@name=\"transfer\"]")!=null&&Eform.selectNodes("item[@name=\"transfer\"]").size() > 0)  
										if(((Element)Eform.selectNodes("item[@name=\"transfer\"]").get(0))!=null)
										credithBean.setTransfer(((Element)Eform.selectNodes("item[@name=\"transfer\"]").get(0)).getText().trim());
										else
				                            credithBean.setTransfer("N");
									else
										credithBean.setTransfer("N");
									if(Eform.selectNodes("item[@name=\"confirmation\"]")!=null&&Eform.selectNodes("item[@name=\"confirmation\"]").size() > 0)
										if(((Element)Eform.selectNodes("item[@name=\"confirmation\"]").get(0))!=null)
										credithBean.setConfirmation(((Element)Eform.selectNodes("item[@name=\"confirmation\"]").get(0)).getText().trim());
									   else 	
										credithBean.setConfirmation("N");
									  
									else
										credithBean.setConfirmation("N");
									if(Eform.selectNodes("item[@name=\"loop\"]")!=null&&Eform.selectNodes("item[@name=\"loop\"]").size() > 0)
										if(((Element)Eform.selectNodes("item[@name=\"loop\"]").get(0))!=null)
										credithBean.setLoop(((Element)Eform.selectNodes("item[@name=\"loop\"]").get(0)).getText().trim());
										else
											credithBean.setLoop("N");
									else 
										credithBean.setLoop("N");
									// These remaining items must all exist, or get(0) throws and
									// nothing is inserted.
									credithBean.setRmb(((Element)Eform.selectNodes("item[@name=\"rmb\"]").get(0)).getText().trim());
									credithBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
									credithBean.setCreditproperty(((Element)Eform.selectNodes("item[@name=\"creditproperty\"]").get(0)).getText().trim());
									credithBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
									credithBean.setForward(((Element)Eform.selectNodes("item[@name=\"forward\"]").get(0)).getText().trim());
									credithBean.setFrom(((Element)Eform.selectNodes("item[@name=\"from\"]").get(0)).getText().trim());
									credithBean.setGivedate(((Element)Eform.selectNodes("item[@name=\"givedate\"]").get(0)).getText().trim());
									credithBean.setLastdate(((Element)Eform.selectNodes("item[@name=\"lastdate\"]").get(0)).getText().trim());
									credithBean.setLcdate(((Element)Eform.selectNodes("item[@name=\"lcdate\"]").get(0)).getText().trim());
									credithBean.setGrant(((Element)Eform.selectNodes("item[@name=\"grant\"]").get(0)).getText().trim());
									credithBean.setTransship(((Element)Eform.selectNodes("item[@name=\"transship\"]").get(0)).getText().trim());
									credithBean.setMarginrate(((Element)Eform.selectNodes("item[@name=\"marginrate\"]").get(0)).getText().trim());
									credithBean.setMargin(((Element)Eform.selectNodes("item[@name=\"margin\"]").get(0)).getText().trim());
									credithBean.setDescription(((Element)Eform.selectNodes("item[@name=\"description\"]").get(0)).getText().trim());
									credithBean.setBeneficiary(((Element)Eform.selectNodes("item[@name=\"beneficiary\"]").get(0)).getText().trim());
                            
 
					//取grid1中的数据
					xpath ="/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
	
	
					Egrade = (Element)oDoc.selectSingleNode(xpath);
				    Vector v = null;
					ArrayList lst = null;
					// v stays null when grid1 has no row; otherwise each list holds the row id and
					// then cells 1 onward, skipping cell 0.
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
						v = new Vector();
						for(int i=0; i<Egrade.elements("row").size(); i++){
							rowElem = (Element)Egrade.elements("row").get(i);
							lst = new ArrayList();
							//将rowId添加到列表里面
							lst.add(rowElem.attributeValue("id"));
							// With cells c0, c1 and c2 the list becomes [id, text of c1, text of
							// c2].
							for(int j=1; j<rowElem.elements("cell").size(); j++){
								//取<cell></cell>中的数据,下标是从0开始的
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
		
							v.add(lst);//连各个rowID都设上了
			
						}
					}
					
				     // addNewCreditNew receives the same bean and row vector that doUpd passes to
				     // doUpdByContractNew.
				     credit.addNewCreditNew(tenantID,modNum,credithBean,v);
				     
				   	// actionID is read only after the insert, and a value of doSave then calls
				   	// setCreditStatus.
				   	String actionID = request.getParameter("actionID");
					if(actionID == null)
						actionID = "";
					actionID = actionID.trim();
				  String creditnum=((Element)Eform.selectNodes("item[@name=\"creditnum\"]").get(0)).getText().trim();
					if(creditnum == null)
						creditnum = "";
					creditnum = creditnum.trim();
						//执行保存命令
					if (actionID.equals("doSave")) {
							// The status change runs after the insert has returned, using the
							// number read from the form.
							credit.setCreditStatus(creditnum);	
							
						}
				}
				}
				   // -1 is printed only when the flag is exactly Y, meaning the number already
				   // existed or there was no metadata; any other flag prints 1.
				   if(strExistContractnum.equals("Y")){
			        	out.print(-1);
			        }else{
			        	out.print(1);
			        }
			}catch(Exception ex){
				ex.printStackTrace();
				// The message is logged before it is rethrown, so the log records the cause even
				// when the container hides it.
				log.writeLog("ERROR","","","ImportAction","doAdd()",ex.getMessage());
				throw new ServletException("----Error:ImportAction.doAdd():出错!---" + ex.getMessage());
			}

		
	}
	
	//新增信用证
	private void toAdd(EntWebControl servlet, HttpServletRequest request,	HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {			
			PrintWriter out = response.getWriter();	
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if(usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			// modNum is the only request parameter read; everything else comes from the session.
			String modNum = request.getParameter("modNum");
			if(modNum == null)
				modNum = "Credit_edit";
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			//从会话中获取id，name并存入Document
			strXML=credit.addOneNewCredit(tenantID,modNum,usr_id,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
	        out.print(strXML);
	    }catch (Exception ex) {
			// Errors are logged and then rethrown as ServletException, so the container handles
			// the failure.
			log.writeLog("ERROR","","","ImportAction","toAdd()",ex.getMessage());
			throw new ServletException("----Error:ImportAction.toAdd():出错!---" + ex.getMessage());
		}
		
	}
}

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

public class T0115_editAction extends EntWebAction {

	Logger log = new Logger();
	QuoteGesAskSesEJBBean quoteGes = null;
 	private ManuSesBean manuSes=null;
	private OptSesEJBBean optSesEJB =null;
 	TradeflowregBean tradeflowregBean=null;
	PaymentBean payment=null;
	CodSetSesFBean codSetSesF=null;
	ModSesBean modSes=null;
	SaleConSesBean saleConSes=null;

	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try{
			new InitialContext();
			manuSes=new ManuSesBean();
			quoteGes=new QuoteGesAskSesEJBBean();
			optSesEJB =new OptSesEJBBean();
			tradeflowregBean=new TradeflowregBean();
			payment=new PaymentBean();
			codSetSesF=new CodSetSesFBean();
			modSes = new ModSesBean();
			saleConSes=new SaleConSesBean();
			String method = request.getParameter("method");
			if (method == null)	method = "";
			else	method = method.trim();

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
			log.writeLog("ERROR", "",  "", "T0115_editAction", "execute()", ex.getMessage());
		    throw new ServletException("----Error:T0115_editAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	
	//采购订单流程修改
	private void doUpdProcelist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if( modNum == null)	modNum = "";
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			
			Element oRoot = oDoc.getRootElement();
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
				else	manunum = manunum.trim();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {		//主表数据处理
				if(!manunum.equals("")){
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v=null;
					ArrayList lst=null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						v=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {	
							rowElem = (Element) Egrade.elements("row").get(i);
							lst=new ArrayList();
							for(int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					manuSes.addManuproceNew(tenantID,modNum,manunum,v);
				}
			}
			out.print(1);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "doUpdProcelist()", ex.getMessage());
		}
	}
	//采购订单流程加载
	private void toUpdProcelist(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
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
			String manunum = request.getParameter("manunum");
			if( manunum == null)	manunum = "";
			manunum = manunum.trim();
		
			String modNum = request.getParameter("modNum");
			if( modNum == null)	modNum = "";
			modNum = modNum.trim();
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
		
			strXML = manuSes.getManuproceListForXML(manunum,modNum,tenantID);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toUpdProcelist()", ex.getMessage());
		}
	}
	//采购执行进度修改
		private void doUpdPurchaseC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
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
				if(b)	out.print(1); 
				else	out.print(0);
				
			} catch (Exception ex) {
				log.writeLog("ERROR", "",  "", "T0115_editAction", "doUpdPurchaseC()", ex.getMessage());
			}
		}
	//采购执行进度合同级数据加载
	private void toUpdPurchaseC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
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
				modNum="PurchaseC";
			modNum = modNum.trim();
		
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
			String bdate=request.getParameter("bdate");
			if(bdate!=null&&!bdate.equals(""))
			bdate=bdate.trim();
			else
				bdate="1900-01-01";
			String edate=request.getParameter("edate");
			if(edate!=null&&!edate.equals("")){
				edate=edate.trim();
				SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
				java.util.Calendar calendar=Calendar.getInstance();
				calendar.setTime(sd.parse(edate));
				calendar.add(Calendar.DATE, 1);
				edate=sd.format(calendar.getTime());
			}
			else
				edate="3000-01-01";
			String ordernum=request.getParameter("ordernum");
			if(ordernum==null)
				ordernum="";
			ordernum=ordernum.trim();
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
			String edate=request.getParameter("edate");
			if(edate!=null&&!edate.equals("")){
				edate=edate.trim();
			}
			else
				edate="3000-01-01";
			String strorder=request.getParameter("strorder");
			if(strorder==null)
				strorder="";
			String colid=request.getParameter("colid");
			if(colid==null)
				colid="";
			int pageCount=Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex=Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			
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
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals(""))
				modNum="T0115_edit";
			modNum = modNum.trim();
		
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID == null)	tenantID = "";
			tenantID = tenantID.trim();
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
			strXML = manuSes.selectProductForXML(contractnum,usr_id,modNum, tenantID, seqnos, songooflgs, goonums,splnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8"); 
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "",  "", "T0115_editAction", "toSeleProd()", ex.getMessage());
		}
	}
}

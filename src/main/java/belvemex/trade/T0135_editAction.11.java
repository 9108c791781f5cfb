package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;

import shipment.ShipSesBean;

import trade.baseinfo.TradeflowregBean;

import transportation.TransfeesBean;

public class T0135_editAction extends EntWebAction{
	Quotation quotation = null;
	ShipSesBean shipSes=null;//出货申请Bean
	TransfeesBean Transfees = null;
	Logger log = new Logger();
	TradeflowregBean tradeflowregBean=null;
	private void doBooksapRecover(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		PrintWriter out;
		String shipmentnum="";
		try {
			out = response.getWriter();
			shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String status=shipSes.recoverBooksap(shipmentnum);
			if(status.equals("0")){
				out.print(0);
			}else{
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","t0135","doBooksapRecover()",ex.getMessage());
		}
	}
	private void checkCon(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String sqlID=request.getParameter("sqlID");
			sqlID=Utils.nullToSpace(sqlID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String strMsg=shipSes.isExistByCon((String)session.getAttribute("CST_ID"), sqlID, shipmentnum);
			strMsg = Utils.nullToSpace(strMsg);
			out.print(strMsg.trim());
		} catch (Exception e) {
			log.writeLog("ERROR","","","t0135","checkCon()",e.getMessage());
		}
		
	}
	private void pay(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		
		try {
			boolean flag =true;
			out = response.getWriter();
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			flag=shipSes.getPay(shipmentnum);
			if(!flag){
				out.print(1);
				
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","pay()",ex.getMessage());
		}
		
	}
	private void getBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String postsamplenum=request.getParameter("postsamplenum");
			postsamplenum=Utils.nullToSpace(postsamplenum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML=shipSes.getStockForXMLBook(tenantID, modNum, shipmentnum, postsamplenum, usr_id, usrnam);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","getBookStock()",ex.getMessage());
		}
		
	}
	private void doUpdBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String postsamplenum=request.getParameter("postsamplenum");
			postsamplenum=Utils.nullToSpace(postsamplenum);
			String flag=request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			Element Egrade = null;
			Element rowElem = null;
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]";
	    		Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				Map<String,List> map = new HashMap();
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]/row")!=null){
					  v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						String cp=((Element) rowElem.elements("cell").get(1)).getText();
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										   .getText());
						}
						// the first row seen for each key is kept
						if(!map.containsKey(cp)){
							map.put(cp, lst);
						}
						v.add(lst);
					}
				shipSes.doAddStockForBook(tenantID, modNum, shipmentnum, postsamplenum, v);

				}
				if(flag.equals("true")){
					shipSes.updateStock(tenantID, shipmentnum, map);
				}
			}
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doUpdBookStock()",ex.getMessage());
		}
	}
	private void checkOutstockqty(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		String checkflg="0";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String sseqno=request.getParameter("sseqno");
			sseqno=Utils.nullToSpace(sseqno);
			String instocknum=request.getParameter("instocknum");
			instocknum=Utils.nullToSpace(instocknum);
			String iseqno = request.getParameter("iseqno");
			iseqno = Utils.nullToSpace(iseqno);
			String wahqty=request.getParameter("wahqty");
			wahqty=Utils.nullToDefault(wahqty, "0");
			String outstockqty=request.getParameter("outstockqty");
			outstockqty=Utils.nullToDefault(outstockqty, "0");
			//只检查  实际库存  出货通知可编辑数量
			checkflg = shipSes.checkOutstockqty(tenantID,modNum,usr_id,usrnam,shipmentnum,sseqno,instocknum,iseqno,wahqty,outstockqty);
			out.print(checkflg);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","checkOutstockqty()",ex.getMessage());
		}
	}
	private void checkPortion(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		String chkflg = "0";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			chkflg = shipSes.checkHadRelStock(tenantID,modNum,shipmentnum,usr_id,usrnam);
			
			out.print(chkflg);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","checkPortion()",ex.getMessage());
		}
	}
	
	private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			
			String flowflag = request.getParameter("flowflag");
			flowflag = Utils.nullToSpace(flowflag);
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "shipmentflow", flownum, shipmentnum, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR","","","T0135_editAction","toApprove",e.getMessage());
		}
	}
	private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String contractnum=request.getParameter("contractnum");
			contractnum=Utils.nullToSpace(contractnum);
			String shipmentdate=request.getParameter("shipmentdate");
			shipmentdate=Utils.nullToSpace(shipmentdate);
			String flownum=request.getParameter("flownum");
			flownum=Utils.nullToSpace(flownum);
			String tacheseqno=request.getParameter("tacheseqno");
			tacheseqno=Utils.nullToSpace(tacheseqno);
			//act=P/Z/B/H
			String act = request.getParameter("act");
			act = Utils.nullToSpace(act);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String appdec=request.getParameter("appdec");
			appdec=Utils.nullToSpace(appdec);
			String referman=request.getParameter("referman");
			referman=Utils.nullToSpace(referman);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status=request.getParameter("status");
			status=Utils.nullToSpace(status);
			String dzynum=request.getParameter("dzynum");
			if(dzynum==null){
				dzynum = "";
			}
			String strsql= new StringBuilder("select c_status from DBA.tbt_shipmenth where c_shipmentnum='").append(Utils.pasteStr(shipmentnum)).append("'").toString();
			String oddstat = quotation.getOddNumbersStat(strsql);
			if("0".equals(oddstat)){
				out.print("F");
			}else{
				if (act.equals("Z")) {
					List list = tradeflowregBean.getReferman(shipmentnum,
							flownum, tacheseqno, "shipmentflow");
					int tmp = 0;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (((ArrayList) list.get(i)).get(0).toString()
									.trim().equals(referman)) {
								tmp = 1;
								break;
							}
						}
					}

					if (tmp == 1) {
						out.print(0);
					} else {
						tradeflowregBean.doflowref(shipmentnum, flownum,
								tacheseqno, appdec, usr_id, referman,
								"shipmentflow");
						out.print(2);
					}
				} else if (act.equals("P")) {
					tradeflowregBean.doAddTradeflowappinfo("shipmentflow",
							shipmentnum, tacheseqno, usr_id, "P", appdec,
							flownum);
					shipSes.doPass(shipmentnum, "", tacheseqno,
							usr_id, flownum,dzynum);
					//合并出货通知
					shipSes.addbill(shipmentnum,contractnum,shipmentdate, usr_id);
				} else if (act.equals("B")) {
					tradeflowregBean.doAddTradeflowappinfo("shipmentflow",
							shipmentnum, tacheseqno, usr_id, "B", appdec,
							flownum);
					shipSes.doBack(shipmentnum, "", usr_id, flownum);
					if ("B".equals(changeStatus)) {
						shipSes.setShipmentStatus(shipmentnum, "C");
					}

				} else if (act.equals("H")) {
					tradeflowregBean.doreply(shipmentnum, flownum,
							tacheseqno, appdec, usr_id, referman,
							"shipmentflow");
				}

				if (act.equals("P") || act.equals("B") || act.equals("H")) {

					out.print(1);
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void getApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			strXML = shipSes.getApproveXML(tenantID, " and tm.c_appstatus is null", usr_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void toUpdtransfees(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML=Transfees.toListTransfees(tenantID, modNum, shipmentnum, usr_id, usrnam);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toUpdtransfees()",ex.getMessage());
		}
		
	}
	private void doUpdtransfees(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"base-form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				//shipmentnum
				String shipmentnum= ((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim();
				//forwarder
				String forwarder= ((Element)Eform.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim();
				//remark
				String remark= ((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim();
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
	    		Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					  v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 0; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}
					Map<String,Object> ma = new HashMap<String, Object>();
					ma.put("forwarder", forwarder);
					ma.put("remark", remark);
					Transfees.updShipmentforTransfees(shipmentnum,ma);
					Transfees.addOrupdTransfeess(shipmentnum,v);
					out.print("1");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doUpdtransfees()",ex.getMessage());
		}
	}
	private void selShipmentnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String bdate=request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			
			String edate=request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String gesnum=request.getParameter("gesnum");
			gesnum=Utils.nullToSpace(gesnum);
			String gesnam=request.getParameter("gesnam");
			gesnam=Utils.nullToSpace(gesnam);
			String contractnum=request.getParameter("contractnum");
			contractnum=Utils.nullToSpace(contractnum);
			String strkey=request.getParameter("colid");
			strkey=Utils.nullToSpace(strkey);
			String strord=request.getParameter("strorder");
			strord=Utils.nullToSpace(strord);
			String pagefrom=request.getParameter("pagefrom");
			pagefrom=Utils.nullToSpace(pagefrom);
			String urlId=request.getParameter("urlId");
			urlId=Utils.nullToSpace(urlId);
			//page
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());	
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			
			strXML=shipSes.selShipmentnum(tenantID, usr_id, bdate, edate, gesnum, gesnam, contractnum, urlId, pageCount, pageIndex, strkey, strord, pagefrom);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR","","","T0135_editAction","selShipmentnum()",e.getMessage());
		}
	}
		
}

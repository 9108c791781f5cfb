package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import shipment.ShipSesBean;
import shipment.ShipmenthBean;

public class T0135_editAction extends EntWebAction {
    ShipSesBean shipSes = null;

    Logger log = new Logger();

	//显示可操作的出货单
	private void toShowShipForCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"1000000":request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String sort = request.getParameter("sort");
			sort = Utils.nullToSpace(sort);
			String chk = request.getParameter("chk");
			chk = Utils.nullToDefault(chk,"A");

			if(chk.equals("G")){//显示出货单对应货物
				strXML=shipSes.getListToShipGoods(tenantID,usr_id,stfcod,pageCount,pageIndex,colid,sort);
			}else{
				strXML=shipSes.getListToShipment(tenantID,usr_id,stfcod,pageCount,pageIndex,colid,sort);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toShowShipForCus()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toShowShipForCus()-->strXML="+strXML);
		}
	}

	//新增单证
	private void toAddCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
		
			strXML=shipSes.addOneNewBookcus(tenantID,modNum,usr_id,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toAddCus()",ex.getMessage());
		}
	}
	
	//把订单的货物拉到报关单
	private void toSalCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
			strXML=shipSes.getOneSaleShipsNew(tenantID,modNum,shipmentnum,usr_id,seqnos,customsnum,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toSalCus()",ex.getMessage());
		}
	}
	
	//保存报关单
	private void doAddCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc  = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			int finish = 9;
			String stat = request.getParameter("stat");
			if(stat==null) stat="";
			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			Element oRoot = oDoc.getRootElement();
			
			Element Eform = null;
			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
				//form1
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				//form2
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element)oDoc.selectSingleNode(xpath);
				
				ShipmenthBean shipmenthBean = new ShipmenthBean();
				//tab1
				shipmenthBean.setCustomsnum(((Element) Eform.selectNodes("item[@name=\"customsnum\"]").get(0)).getText().trim());
				shipmenthBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				shipmenthBean.setContractnum(((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
				shipmenthBean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				shipmenthBean.setGescod(((Element) Eform.selectNodes("item[@name=\"gescod\"]").get(0)).getText().trim());
				shipmenthBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
				shipmenthBean.setStfnam(((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
				shipmenthBean.setStfnum(((Element) Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
				shipmenthBean.setDzynum(((Element) Eform.selectNodes("item[@name=\"dzynum\"]").get(0)).getText().trim());
				shipmenthBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
				shipmenthBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim());
				shipmenthBean.setCreatedate(((Element) Eform.selectNodes("item[@name=\"createdate\"]").get(0)).getText().trim());
				shipmenthBean.setFilename(((Element) Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
				
				//tab2
				shipmenthBean.setPriceterms(((Element) Eform_tra.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
				shipmenthBean.setAppcustoms(((Element) Eform_tra.selectNodes("item[@name=\"appcustoms\"]").get(0)).getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());
				shipmenthBean.setInovicedate(((Element) Eform_tra.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
				shipmenthBean.setCursys(((Element) Eform_tra.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				shipmenthBean.setExchangerate(((Element) Eform_tra.selectNodes("item[@name=\"exchangerate\"]").get(0)).getText().trim());
				shipmenthBean.setLcamt(((Element) Eform_tra.selectNodes("item[@name=\"lcamt\"]").get(0)).getText().trim());
				shipmenthBean.setRmbamt(((Element) Eform_tra.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
				shipmenthBean.setPayterms(((Element) Eform_tra.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
				shipmenthBean.setEx2(((Element) Eform_tra.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
				shipmenthBean.setCanaftvernum(((Element) Eform_tra.selectNodes("item[@name=\"canaftvernum\"]").get(0)).getText().trim());
				shipmenthBean.setApplyamt(((Element) Eform_tra.selectNodes("item[@name=\"applyamt\"]").get(0)).getText().trim());
				
				shipmenthBean.setPackgtype(((Element) Eform_tra.selectNodes("item[@name=\"packgtype\"]").get(0)).getText().trim());
				shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
				shipmenthBean.setGooname(((Element) Eform_tra.selectNodes("item[@name=\"gooname\"]").get(0)).getText().trim());
				shipmenthBean.setGoodssupply(((Element) Eform_tra.selectNodes("item[@name=\"goodssupply\"]").get(0)).getText().trim());
				shipmenthBean.setMark(((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
				
				shipmenthBean.setPicturemark64(((Element) Eform_tra.selectNodes("item[@name=\"preview1\"]").get(0)).getText().trim());
				shipmenthBean.setPicturemark(((Element) Eform_tra.selectNodes("item[@name=\"source1\"]").get(0)).getText().trim());
				
				shipmenthBean.setRemark(((Element) Eform_tra.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				
				shipmenthBean.setClsnum(((Element) Eform_tra.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
				
				//tab3
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
					v = new Vector();
					for(int i = 0;i < Egrade.elements("row").size();i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}
				//tab4
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				Vector v2 = null;
				ArrayList lstaptoc = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null){
					v2 = new Vector();
					for(int i = 0;i < Egrade.elements("row").size();i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v2.add(lstaptoc);
					}
				}
				finish = shipSes.addOneCustomsNew(tenantID,modNum,shipmenthBean,v,v2);
				
				//更新报关单状态
				String customsnum = ((Element) Eform.selectNodes("item[@name=\"customsnum\"]").get(0)).getText().trim();
				customsnum = Utils.nullToSpace(customsnum);
				if("apply".equals(stat)){
					shipSes.setCusStatus(customsnum,"2");
				}else if("".equals(stat)){
					shipSes.setCusStatus(customsnum,"1");
				}
			}

			out.print(finish);

		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doAddCus()",ex.getMessage());
		}
	}
	
	//修改单证
	private void toUpdCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
		
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			strXML=shipSes.getOneNewBookcus(tenantID,modNum,usr_id,usrnam,customsnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toUpdCus()",ex.getMessage());
		}
	}
}

package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import factoryquoteprice.Factoryaskprice;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONArray;
import org.json.JSONObject;
import salecontract.SaleConSesBean;

import shipment.ShipSesBean;

public class T0135_editAction extends EntWebAction {  
	ShipSesBean  shipSes = null;   
	OptSesEJBBean optSesEJB = null;
	ModSesBean  modSes = null;
	SaleConSesBean  saleConSes = null; 
	private Factoryaskprice factoryaskprice = null;  
	Logger log = new Logger();

	//为修改页面添加后的动态行添加返回参数
	public HashMap reConnectData(Document oDoc,String tenantID, String usr_id,String clsnum,String modNum,String isAddTo) {
		HashMap hm = new HashMap();
		StringBuffer strXMLCell = new StringBuffer("");
		String seqnos = "";
		try {
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
			    Element Egrade = null;
			    Element rowElem = null;
				String xpath = "";
				if(oRoot.elements("metadata").size() > 0) {
					Element Eform = null;
					
					xpath = "/root/metadata[@name=\"base-form\"]";
					Eform = (Element)oDoc.selectSingleNode(xpath);
					seqnos = ((Element)Eform.selectNodes("item[@name=\"c_seqnosw\"]").get(0)).getText().trim();//序列号					
					
					//仅在追加时重建明细行
					if (isAddTo.equals("true")) {	
						String language = optSesEJB.getOptUsrSet(tenantID, usr_id , "LANGUAGEFLG");
						String showclsnum = "N";
						showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
						showclsnum = Utils.nullToDefault(showclsnum, "N");
						if (!"Y".equals(showclsnum)) {
							clsnum = "";
						}
						String c_colnum = "";
						ArrayList arraylist = new ArrayList();
						int filename_num = 999;
						int clsnam_num = 999;			
						int splnam_num = 999;			
						arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
						String [] colnum_arr = new String [arraylist.size()];
						for(int i=0;i<arraylist.size();i++){
							c_colnum = (((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
							colnum_arr[i] = c_colnum;
							if (c_colnum.equals("c_filename")) {
								filename_num = i;
							} else if (c_colnum.equals("c_clsnam")){
								clsnam_num = i;
							}else if (c_colnum.equals("c_splnam")){
								splnam_num = i;
							}						
						} 
						/**增加明细数据*/
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
						Egrade = (Element)oDoc.selectSingleNode(xpath);
						Vector v = null;
						ArrayList lst = null;
						// 添加grade
						if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null){
							for(int i = 0; i < Egrade.elements("row").size(); i++) {
								rowElem = (Element)Egrade.elements("row").get(i);
								strXMLCell.append("<row id=\""+rowElem.attributeValue("id")+"\">");						
								String filename_path ="";
								Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
								if (oneCell != null) {
									filename_path = oneCell.getText().trim();
								} 	
								String filename ="";
								Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
								if (oneCell2 != null) {	
									filename = oneCell2.getText().trim();
								}
								String contractnums ="";
								Node oneCell3 = rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
								if (oneCell3 != null) {	
									contractnums = oneCell3.getText().trim();
								}
								strXMLCell.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
								strXMLCell.append("<userdata name=\"filename_path\">"+filename_path+"</userdata>");
								strXMLCell.append("<userdata name=\"contractnum\">"+Utils.specialCharForXml(contractnums)+"</userdata>");
								for (int j=0;j < rowElem.elements("cell").size();j++){
									if (filename_num+2 == j) {
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
										} else {
											strXMLCell.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
										}
									}  else if (clsnam_num+2 == j) {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText()+"^seleCls")+"</cell>");
									} else if(splnam_num+2 == j) {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText()+"^seleSpl")+"</cell>");
									} else {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText())+"</cell>");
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
		hm.put("seqnos", seqnos);
		hm.put("strXMLCell", strXMLCell);
		return hm;
	}
	
	
	/**
	 * 查看底层图片
	 * @param servlet
	 * @param request
	 * @param response
	 * @return none
	 */
	public void getGooimg(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String imgpath = "";
		try {
			PrintWriter out = response.getWriter();
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String pic = request.getParameter("pic");
			pic = Utils.nullToSpace(pic);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			imgpath = shipSes.getGooimgForUpload(contractnum, pic, goonum);
			out.print(imgpath);
		} catch (Exception e) {
			System.out.println("T0135_editAction--->getGooimg-->"+e.getMessage());
		}
	}
	
	/*
	 * 出货数量明细
	 */
	public void leadDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String usrName = (String)session.getAttribute("usrnam");
			usrName = Utils.nullToSpace(usrName);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			
			String shipmentnum = (String)request.getParameter("shipmentnum");
			String contractnum = (String)request.getParameter("contractnum");
			String goonums = (String)request.getParameter("goonums");
			String goonumsjh = (String)request.getParameter("goonumsjh");
			String seqnos = (String)request.getParameter("seqnos");
			String aptocflgs = (String)request.getParameter("aptocflgs");
			String clsnum = (String)request.getParameter("clsnum");
			String otherqtybg = (String)request.getParameter("otherqtybg");
			String bycontract = (String)request.getParameter("bycontract");
			String type = (String)request.getParameter("type");
			if(bycontract == null){bycontract = "";}
			hm.put("tenantID",tenantID);
			hm.put("usr_id",usr_id);
			hm.put("usrName",usrName);
			hm.put("modNum",modNum);
			hm.put("shipmentnum",shipmentnum);
			hm.put("contractnum",contractnum);
			hm.put("goonums",goonums);
			hm.put("goonumsjh",goonumsjh);
			hm.put("seqnos",seqnos);
			hm.put("aptocflgs",aptocflgs);
			hm.put("clsnum",clsnum);
			hm.put("otherqtybg",otherqtybg);
			hm.put("bycontract",bycontract);
			hm.put("type",type);
			
			strXML = shipSes.getSettlementForXml(hm);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex.getMessage());
			
		}
	}
	
	/**
	 * 通过EXCEL导入
	 * @param servlet
	 * @param request
	 * @param response
	 * @return none
	 */
	private void toSelByExcel (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException{
		StringBuffer strXML = new StringBuffer("");		
		ArrayList allList = new ArrayList();		
		try {
			PrintWriter out = response.getWriter();			
			HttpSession session = request.getSession(true);			
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String)session.getAttribute("CST_ID");	//租户ID		
			if (tenantID== null) tenantID = "";
			tenantID=tenantID.trim();
			String stfnam = (String)session.getAttribute("usrnam");	//用户姓名
			stfnam = Utils.nullToSpace(stfnam);	
			String fileName = request.getParameter("fileName");	//模板名称
			fileName = Utils.nullToSpace(fileName);					
			String fileName1 = request.getParameter("fileName1");	//上传文档1路径
			fileName1 = Utils.nullToSpace(fileName1);
				
			allList = factoryaskprice.dataT0135Input(usr_id, tenantID, fileName, fileName1, stfnam);
			
			if(allList.size() >0){
				strXML = saleConSes.getSelForXMLByExcel(usr_id, tenantID, allList);
			}		
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:GooselAction.toSelByGoonums():出错!---"
						+ ex.getMessage());
		}
	}
	
	/**
	 * 确认发货
	 */
	private void confirmShip (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException { 
		String saveFlag = "N";
		String shipmentnum = request.getParameter("shipmentnum");
		try {
			PrintWriter out = response.getWriter();   
			HashMap hmpa = new HashMap();
			hmpa.put("shipmentnum", shipmentnum);
			hmpa.put("saveFlag", saveFlag);
			hmpa = shipSes.doUpdOutStatus(hmpa);
			String confirmFlag = (String)hmpa.get("confirmFlag");
			String sureFlag = (String)hmpa.get("sureFlag");
			if ("N".equals(confirmFlag)) {
				out.print(3);
			} else if ("N".equals(sureFlag)) {
				out.print(2);
			} else {
				out.print(1);
			}
		} catch (Exception ex) {
			System.out.println("T0135_editAction--->confirmShip-->"+ex.getMessage());
		}
	}
	
	private void doCancelBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try{
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String postsamplenum = request.getParameter("postsamplenum");
			postsamplenum = Utils.nullToSpace(postsamplenum);
			Vector v = null;
			shipSes.doAddStockForBook(tenantID, modNum, shipmentnum, postsamplenum, v);
			
			out.print(1);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCancelBookStock()", ex.getMessage());
		}
	}

	
	/**
	 * 验证出货单号是否重复
	 */
	private void checkShipmentnum (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try{
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String resule = "";
			resule = shipSes.checkByShipmentnum(tenantID, modNum, contractnum);
			out.print(resule);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "checkShipmentnum()", ex.getMessage());
		}
	}

	/**
	 * 验证关联之前的出货单数量
	 */
	@SuppressWarnings("unchecked")
	private void verifyQty (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		String tenantID = (String)request.getSession().getAttribute("CST_ID");
		if(tenantID == null || "null".equals(tenantID) || "".equals(tenantID)){
			tenantID = "DBA";
		}
		PrintWriter out = null;
		String param = request.getParameter("param");
		String formId = request.getParameter("formId");
		if(formId == null){
			formId = "toUpd";
		}
		String flagStr = "1";
		boolean resultFlag = true;
		boolean lg = true;
		String goonums = "";
		String remainings = "";
		try{
			out = response.getWriter();
			JSONArray jsonArr = new JSONArray(param);
			if(jsonArr.length() > 0){
				for(int i=0; i<jsonArr.length(); i++){
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String oriseqno = jsonObj.getString("oriseqno");
					if(oriseqno == null || "null".equals(oriseqno)){
						oriseqno = "";
					}
					String contractnum = jsonObj.getString("contractnum");
					if(contractnum == null || "null".equals(contractnum)){
						contractnum = "";
					}
					if("".equals(contractnum) || "".equals(oriseqno)){
						continue;
					}
					double otherqty = jsonObj.getDouble("otherqty");
					String goonum = jsonObj.getString("goonum");
					String seqno = jsonObj.getString("seqno");
					double remaining = shipSes.VerifyShipmentQuantity(tenantID, formId, oriseqno, seqno, contractnum, otherqty);
					if(remaining>0){
						lg = false;
						goonums += goonum+",";
						remainings += remaining+",";
					} 
				}
			}
			if(lg){
				out.print("1");
			}else{
				if(goonums.indexOf(",")!=-1){
					goonums = goonums.substring(0, goonums.lastIndexOf(","));
				}
				if(remainings.indexOf(",")!=-1){
					remainings = remainings.substring(0, remainings.lastIndexOf(","));

				}
				JSONObject json = new JSONObject();
				json.put("goonums", goonums);
				json.put("remainings", remainings);
				out.print(json);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "verifyQty()", ex.getMessage());
		}
	}
	
	
	
}

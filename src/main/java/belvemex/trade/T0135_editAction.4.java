package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;
import salecontract.SaleConSesBean;

import shipment.ShipSesBean;
import shipment.ShipmentdBean;
import shipment.ShipmenthBean;

import speerprice.QuoteGesAskSesEJBBean;

import sun.misc.BASE64Decoder;

import trade.baseinfo.TradeflowregBean;

public class T0135_editAction extends EntWebAction {
	QuoteGesAskSesEJBBean quoteGes = null;
	ShipSesBean shipSes = null;
	OptSesEJBBean optSesEJB = null;
	SaleConSesBean saleConSes = null;
	Logger log = new Logger();
	TradeflowregBean tradeflowregBean = null;
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
      try{
		    String strmsg = "操作失败！";
			Boolean custom_sign = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			String xpath = "";
			String cjson = "";
			// 表单数据经由 Cookie 传递（URL 编码后再 Base64 编码），读取后即删除该 Cookie
			String key = request.getParameter("json");
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			cjson = URLDecoder.decode(cjson, "utf-8");
			BASE64Decoder decoder = new BASE64Decoder();
			cjson = new String(decoder.decodeBuffer(cjson), "utf-8");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String isshipmentinstock = request.getParameter("isshipmentinstock");
			isshipmentinstock = Utils.nullToDefault(isshipmentinstock, "N");
			String isshipmentisinstock = request.getParameter("isshipmentisinstock");
			isshipmentisinstock = Utils.nullToDefault(isshipmentisinstock, "N");
			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToSpace(goonums);
			String instock = request.getParameter("instock");
			instock = Utils.nullToSpace(instock);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			boolean isinu = true; 
			boolean inisu = true;
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String  bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String  bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status = request.getParameter("status");
			String delColumnSeqnos = request.getParameter("delColumnSeqnos");
			status = Utils.nullToSpace(status);
			
				JSONObject json = new JSONObject();
			
				// 解决json格式数据中 有回车或者是换行
				String jsonstr = cjson;
				jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
				json = new JSONObject(jsonstr);
			
			String zxPageIndex = request.getParameter("zxPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String zxPageCount = request.getParameter("zxPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus1=request.getParameter("changeStatus1");
			changeStatus1=Utils.nullToSpace(changeStatus1);
			String status1=request.getParameter("status1");
			request.getParameter("delColumnSeqnos1");
			status1=Utils.nullToSpace(status1);
			String type = request.getParameter("type");
			type=Utils.nullToSpace(type);
			
				JSONObject json1 = new JSONObject();
			
				// 解决json格式数据中 有回车或者是换行
				String jsonstr1 = cjson;
				jsonstr1 = jsonstr1.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
				json1 = new JSONObject(jsonstr1);
			String syspath = "";//附件路径
			syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			HashMap hm1 = new HashMap();
			hm1.put("shipTempID", shipTempID);
			hm1.put("pageIndex", pageIndex);
			hm1.put("pageCount", pageCount);
			hm1.put("bgPageIndex", bgPageIndex);
			hm1.put("bgPageCount", bgPageCount);
			hm1.put("zxPageIndex",zxPageIndex);
			hm1.put("zxPageCount",zxPageCount);
			hm1.put("language", language);
			hm1.put("modNum", modNum);
			hm1.put("syspath", syspath);
			hm1.put("asp_cod", asp_cod);
			hm1.put("usrnam", usrnam);
			hm1.put("type", type);
			Element oRoot = oDoc.getRootElement();
			Element Eform_tra=null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem=null;
			if (oRoot.elements("metadata").size() > 0) {
				HashMap hmp  = quoteGes.getJsonTotal(tenantID, "T0135_Set", "c_shipmentnum", json, "doUpd");
			   xpath = "/root/metadata[@name=\"tra-form\"]";
			   Eform_tra = (Element)oDoc.selectSingleNode(xpath);
			   xpath = "/root/metadata[@name=\"plu-form\"]";
			   Eform_plu = (Element)oDoc.selectSingleNode(xpath);
			   xpath = "/root/metadata[@name=\"tit-form\"]";
			   Eform_tit = (Element)oDoc.selectSingleNode(xpath);

			int i,j;
			
			ShipmenthBean shipmenthBean = new ShipmenthBean();
		    shipmenthBean.setStatus(status);
		    shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));  //发货单号
			shipmenthBean.setContractnum(json.getString("c_contractnum"));  //销售合同号
			shipmenthBean.setExportdate(json.getString("c_exportdate"));  //出口日期
			shipmenthBean.setPriceterms(json.getString("c_priceterms"));  //贸易条件
			shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));//费用支付方
			shipmenthBean.setPayterms(json.getString("c_payterms"));  //付款条件
			shipmenthBean.setCursys(json.getString("c_cursys"));  //币种
			shipmenthBean.setTradecountry(json.getString("c_tradecountry"));  //贸易国别
			shipmenthBean.setTrademode(json.getString("c_trademode"));  //贸易方式
			shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));    //申报地海关
			shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));      //离岸地海关
			shipmenthBean.setGooname(json.getString("c_gooname"));       // 物品名称
			shipmenthBean.setInovicedate(json.getString("c_inovicedate"));//发票日期
			shipmenthBean.setGescod(json.getString("c_gescod")); //客户编号
			shipmenthBean.setGesnam(json.getString("c_gesnam"));//	联系人
			shipmenthBean.setMiddlemun(json.getString("c_middlemun"));//联系电话
			shipmenthBean.setEx2(json.getString("c_ex2"));                      //生产商客编
			shipmenthBean.setApplyamt(json.getString("hc_applyamt"));		//客户申报价 (申请结汇定)
			shipmenthBean.setStfnum(usr_id);  //制单人编号
			shipmenthBean.setStfnam(json.getString("c_stfnam"));  //制单人姓名
			shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
			shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
			shipmenthBean.setCompnum(json.getString("c_compnum"));  //公司代码
			shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));  //收匯條件
			shipmenthBean.setOpertype(json.getString("c_opertype"));  //操作类型
			shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));  //发货金额（人民币）
			shipmenthBean.setExchangerate(json.getString("hc_exrate"));  //汇率
			shipmenthBean.setFilename(json.getString("c_filename"));	//附件
			shipmenthBean.setDzynum(json.getString("c_dzynum")); //订单号
			shipmenthBean.setCommisionrate(json.getString("hc_commisionrate")); //委托人佣金率
			shipmenthBean.setCommision(json.getString("hc_commision")); //佣金
			shipmenthBean.setPicturemark64(json.getString("c_preview"));
			shipmenthBean.setPicturemark(json.getString("c_source"));
			shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));
			shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
			shipmenthBean.setClsnum(json.getString("c_clsnum"));  //大类代码
			shipmenthBean.setRemark(json.getString("c_remark"));  //备注
			shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));//是否厂供货
			shipmenthBean.setLcamt(json.getString("hc_amt"));	//发货协议号（LC/汇票金额）
			shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));//发票金额
			
			
			shipmenthBean.setShipmentdate(json.getString("c_shipmentdate"));//发货日期
			shipmenthBean.setShipowner(json.getString("c_shipowner"));  //运输方式 （是否需要订舱）Y等于是  N等于否    
			shipmenthBean.setShipnam(json.getString("shipnam"));    //船公司|航空公司
			shipmenthBean.setLoosenam(json.getString("c_loosenam"));    //船名|航次
			shipmenthBean.setContainernum(json.getString("c_containernum"));  //预配号
			shipmenthBean.setForwarder(json.getString("c_forwarder"));      // 货代
			shipmenthBean.setForwardercontel(json.getString("c_forwardercontel"));  // 货代联系人电话
			shipmenthBean.setForwarderconman(json.getString("c_forwarderconman"));  // 货代联系人
			shipmenthBean.setEnconnum(json.getString("c_enconnum"));    //出运大类
			shipmenthBean.setFieldstation(json.getString("c_fieldstation"));     //场站
			shipmenthBean.setFdcontel(json.getString("c_fdcontel"));     //场站联系人电话
			shipmenthBean.setFdconman(json.getString("c_fdconman")); //场站联系人
			shipmenthBean.setCounterqty(json.getString("c_counterqty"));   //柜号
			shipmenthBean.setCountertype(json.getString("c_countertype"));   //柜型
			shipmenthBean.setEndportdate(json.getString("c_endportdate"));     //截港日期
			shipmenthBean.setBilloflad(json.getString("c_billoflad"));   //提单号
			shipmenthBean.setLoosedate(json.getString("c_loosedate"));     //开船日期
			shipmenthBean.setMark(json.getString("c_mark"));      //唛头
			shipmenthBean.setSailschedule(json.getString("c_sailschedule"));     //港口
			shipmenthBean.setBoxtype(json.getString("c_boxtype"));    //集拼
			shipmenthBean.setYloosedate(json.getString("c_yloosedate"));     //预计开船时间
			shipmenthBean.setYreachdate(json.getString("c_yreachdate"));		//预计到达
			shipmenthBean.setShipport(json.getString("c_shipport"));	//装货港
			shipmenthBean.setDestport(json.getString("c_destport"));		//目的港
			shipmenthBean.setEx1(json.getString("c_ex1"));		//中转港
			shipmenthBean.setCarriage(json.getString("c_carriage"));
			shipmenthBean.setBltype(json.getString("c_bl"));
			if (json.getString("c_batchflg") != null && !"".equals(json.getString("c_batchflg"))) {
				shipmenthBean.setBatchflg(json.getString("c_batchflg"));
			} else {
				shipmenthBean.setBatchflg("N");
			}
			if (json.getString("c_transferflg") != null && !"".equals(json.getString("c_transferflg"))) {
				shipmenthBean.setTransferflg(json.getString("c_transferflg"));
			} else {
				shipmenthBean.setTransferflg("N");
			}
			
			shipmenthBean.setTransferport(json.getString("c_transferport"));  //转口地
			shipmenthBean.setShipdate(json.getString("c_shipdate"));//预计货物可装船日期
			shipmenthBean.setFinvoicenum(json.getString("c_finvoicenum"));//电放提单号  
			shipmenthBean.setFinvoicepri(json.getString("c_finvoicepri"));//电放数量 
			shipmenthBean.setEinvoicenum(json.getString("c_einvoicenum"));//提单张数
			shipmenthBean.setSendbillpri(json.getString("c_sendbillpri"));//寄单优先级
			shipmenthBean.setSendbilldate(json.getString("c_sendbilldate"));//寄单日期
			shipmenthBean.setNoticebank(json.getString("c_noticebank"));//通知银行
			shipmenthBean.setExpressnum(json.getString("c_expressnum"));//快递单号
			shipmenthBean.setBladingtop(json.getString("c_bladingtop"));//提单抬头
			shipmenthBean.setShipman(json.getString("c_shipman"));//托运人
			shipmenthBean.setConsignee(json.getString("c_consignee"));//收货人
			shipmenthBean.setInformman(json.getString("c_informman"));//通知人
			shipmenthBean.setBank(json.getString("c_bank"));//银行
			shipmenthBean.setEndbilldate(json.getString("c_endbilldate"));//截单日期
			shipmenthBean.setStatus(status);
			//附加增值费用
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")!=null){
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					if("c_shipfee".equals(rowElem.attributeValue("id"))){ //船代杂费
						shipmenthBean.setShipfee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_insurefee".equals(rowElem.attributeValue("id"))){ //保险费
						shipmenthBean.setInsurefee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_otherfee".equals(rowElem.attributeValue("id"))){ //杂费
						shipmenthBean.setOtherfee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees1".equals(rowElem.attributeValue("id"))){ //报关费
						shipmenthBean.setCustomfees1(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees2".equals(rowElem.attributeValue("id"))){ //商检费
						shipmenthBean.setCustomfees2(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees3".equals(rowElem.attributeValue("id"))){ //操作费
						shipmenthBean.setCustomfees3(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees4".equals(rowElem.attributeValue("id"))){ //订舱费
						shipmenthBean.setCustomfees4(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees5".equals(rowElem.attributeValue("id"))){ //内陆运输
						shipmenthBean.setCustomfees5(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else{
					    // 扩展费用列 c_ex6 ~ c_ex35 单独保存
					    for(int k=6;k<=35;k++){
					      String col="c_ex"; 
	                      col=col+k; 
	                      if(col.equals(rowElem.attributeValue("id"))){
	                    	  saleConSes.updSaleConFee(json.getString("c_shipmentnum").trim(), ((Element)rowElem.elements("cell").get(2)).getText().trim(), col, "S");
	                    	   break;
	                      } 
					    }
					}
				}
			  }
			
			//发货单明细
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector v = null;
			ArrayList lst  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row")!=null){
				v = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lst  = new ArrayList();
					lst.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lst.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
					String filename_path = ((Element)rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim();
					lst.add(filename_path);
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"contractnum\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.elements("cell").get(0)).getText());
					v.add(lst);
				}
			}
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector vaptoc = null;
			ArrayList lstaptoc  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row")!=null){
				vaptoc = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lstaptoc  = new ArrayList();
					lstaptoc.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lstaptoc.add(((Element)rowElem.elements("cell").get(0)).getText());
					vaptoc.add(lstaptoc);
				}
			}
			//正副本
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector vaptoc1 = null;
			ArrayList lstaptoc1  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]/row")!=null){
				vaptoc1 = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lstaptoc1  = new ArrayList();
					lstaptoc1.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lstaptoc1.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lstaptoc1.add(((Element)rowElem.elements("cell").get(0)).getText());
					vaptoc1.add(lstaptoc1);
				}
			}
			//其他费用
			Vector v2 = null;
			String clsnum = Utils.nullToSpace(json.getString("c_clsnum"));  //大类代码
			 String root = "";
				//启用多选开关
			String showclsnum = "";
				try {
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");  
				} catch (Exception e) {
					e.printStackTrace();
				}
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if(!showclsnum.equals("Y")){
					clsnum = "";
				}
				if(showclsnum.equals("Y")){
					root = clsnum;
				}
			hm1.put("root", root);
			hm1.put("dbURL", tenantID);
			
			hm1.put("shipmentnum", json.getString("c_shipmentnum"));
			hm1.put("contractnum", json.getString("c_contractnum"));
			hm1.put("clsnum", json.getString("c_clsnum"));
			hm1.put("usr_id", usr_id);
			hm1.put("usr_id", usr_id);
			
			String shipmentnum = (String)json.getString("c_shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = (String)json.getString("c_contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			
			shipSes.delFactoryaskpriceBycolumn(shipmentnum,"","Booksap",delColumnSeqnos);
			//更新或插入发货单
			shipSes.doUpdByShipSesNew(tenantID, modNum,shipmenthBean, v,vaptoc,vaptoc1,v2,hm1,usr_id,hmp);
			//制单后 修改出运 增加账单
			String  shipmentdate = (String)json.getString("c_shipmentdate");
			shipmentdate = Utils.nullToSpace(shipmentdate);
			clsnum = (String)json.getString("c_clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			if("doInstock".equals(instock)){
				HashMap hm = null;
				hm = shipSes.isinstock(shipmentnum,goonums,tenantID); 
				isinu = (Boolean)hm.get("iscon");
				strmsg = (String)hm.get("strmsg");
				if(isinu){
					strmsg = "库存充足，可以出运！";
				}
				
			}
			String deliplanautosavedassoc = optSesEJB.getOptVal(tenantID, "DELIPLANAUTOSAVEDASSOC");
			if(deliplanautosavedassoc==null)
				deliplanautosavedassoc = "N";
			if("Y".equals(deliplanautosavedassoc)){
				new ShipmentdBean().automaticGetStockForXMLBook(tenantID, shipmentnum);
			}
			if(actionID.equals("doSave") || actionID.equals("doSaveOK")){ 
				if(isshipmentinstock.equals("Y")){
					HashMap hm = null;
					hm = shipSes.isinstock(shipmentnum,goonums,tenantID); 
					isinu = (Boolean)hm.get("iscon");
					if(isinu){
						strmsg = "1";
					}else{
						strmsg = (String)hm.get("strmsg");
					}
				} 
				
				if(isshipmentisinstock.equals("Y")){
					HashMap hm = null;
					hm = shipSes.isshipmentisinstock(shipmentnum,tenantID); 
					inisu = (Boolean)hm.get("inisu");
				}
					
				if( ( isinu && inisu ) ){
					
					if(actionID.equals("doSave")){
					 
						if("".equals(flownum)){
							List list = tradeflowregBean.getFlowListbystfnum(usr_id, "shipmentflow");
							
							flownum =(((ArrayList)list.get(0)).get(0)).toString().trim();//流程Code
							
						}
						String seqno = tradeflowregBean.getSeqno(usr_id,"shipmentflow",flownum);
						
						if(seqno == null){ 
							shipSes.doAudit(shipmentnum, "","0",flownum);
						}else{
							int nextSeqno = Integer.parseInt(seqno)+1;
							shipSes.doAudit(shipmentnum, "",String.valueOf(nextSeqno),flownum);
						}
						//修改订单状态
						String appman = tradeflowregBean.isHasAppman("shipmentflow",flownum,usr_id);
						
						if(!"".equals(changeStatus)&&!"".equals(appman)){   //当前用户不是审核人时不修改状态
							shipSes.setShipmentStatus(shipmentnum,changeStatus);
						}
						 
					}else if(actionID.equals("doSaveOK")){
						if(isshipmentaut.equals("Y")){
							//出运合同自动扣除库存操作
							shipSes.deleteShipmentStock(tenantID, shipmentnum); //删除
							shipSes.addShipmentStock(tenantID, modNum, shipmentnum, shipmenthBean.getGescod(), stfcod, null, clsnum);
						}
						
						shipSes.setStatus(shipmentnum, "2"); 
					}  
					
					
					//调用推送接口
					CustomerSesAtion customera = new CustomerSesAtion("");
					HashMap ca = new HashMap();
					ca.put("c_shipmentnum", shipmentnum);
					ca.put("userId", usr_id);
					String str = customera.implement("pushShipment", ca);
					if(!"N".equals(str)){
						if("S".equals(str)){
							strmsg = "内部异常";
							custom_sign = true;
						}else{
							strmsg = str;
							custom_sign = true;
						}
					}
				}
				
				shipSes.addbill(shipmentnum,contractnum,shipmentdate,usr_id);
				 
			}else{
				if(!"".equals(changeStatus)){
					shipSes.setShipmentStatus(shipmentnum,changeStatus);
				}
				strmsg = "1";
			}
			}
			if( ( isinu && inisu ) && !"doInstock".equals(instock)){
				if(custom_sign){
					out.print(strmsg);
				}else{
					out.print(1);
				}
				
			}else{
				if("doInstock".equals(instock)){
					out.print(strmsg);
				}else{
					if(!inisu){
						out.print(0);
					}
					if(!isinu){
						out.print(strmsg);
					}
				}
			}
      }catch(Exception ex){
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
    }

	
}

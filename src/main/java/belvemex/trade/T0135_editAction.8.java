package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import salecontract.OrderTrack;

import shipment.ShipSesBean;
import shipment.ShipmenthBean;

/**
 * Handles saving the shipping booking for a shipment from the edit page. shipSes and optSesEJB are
 * used without null checks and must be set before doBunkSap runs.
 */
public class T0135_editAction extends EntWebAction {
    ShipSesBean shipSes = null;
	OptSesEJBBean optSesEJB    = null;
    Logger log = new Logger();
	/**
	 * Reads the booking from the JSON parameter and the form and grid metadata in the request's
	 * oDoc, saves it, marks the shipment, and records a tracking line.
	 */
	private void doBunkSap(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
		try {
			Document oDoc       = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out     = response.getWriter();
			String modNum       = request.getParameter("modNum");
			// A missing modNum falls back to "Booksap", which is passed through to the update.
			modNum              = Utils.nullToDefault(modNum,"Booksap");
			String tenantID     = (String) session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
			String usrnam       = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String usr_id       = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod      = (String) session.getAttribute("asp_cod");//aspCode参数
			// asp_cod is optional in the session and becomes "" when unset.
			if(asp_cod == null){asp_cod = "";}
			JSONObject json=new JSONObject();
			String jsonstr = request.getParameter("json");
            // Turns raw line breaks into the two-character escapes \r\n so that multi-line field
            // text is valid JSON before parsing; for example, a value typed as "a", newline, "b"
            // parses back as "a\r\nb". CRLF is tried first so it becomes one break, but an LF
            // followed by CR becomes two, because the lone \n alternative matches first.
            jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)","\\\\r\\\\n");
			json=new JSONObject(jsonstr);
			String shipTempID   = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex  = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String bgPageIndex  = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status =request.getParameter("status");
			status = Utils.nullToSpace(status);
			String syspath="";

			// The default file system path is looked up per tenant and passed both inside hm and
			// as its own argument.
			syspath=optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			HashMap hm          = new HashMap();
			hm.put("shipTempID", shipTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("bgPageIndex", bgPageIndex);
			hm.put("bgPageCount", bgPageCount);
			//多语言
			String language=optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// Without a per-user setting, the language defaults to "zh-cn".
			language=Utils.nullToDefault(language,"zh-cn");
			hm.put("language", language);
			hm.put("modNum", modNum);
			hm.put("syspath", syspath);
			hm.put("asp_cod", asp_cod);
			hm.put("usrnam", usrnam);

			Element oRoot       = oDoc.getRootElement();
			Element Eform_tra   = null;
			Element Eform_tit   = null;
			Element Egrade      = null;
			Element rowElem     = null;
			String  xpath       = "";
			// Everything below needs at least one metadata element in the document; otherwise
			// nothing is read or saved.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"form3\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);


				ShipmenthBean shipmenthBean=new ShipmenthBean();
				// getString throws when a key is absent, so every key up to c_instocknum is
				// required; a missing one skips the update and no "1" is written.
				shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));//出货编码
				shipmenthBean.setContractnum(json.getString("c_contractnum"));//合同编号
				shipmenthBean.setExportdate(json.getString("c_exportdate"));//出货日期
				shipmenthBean.setPriceterms(json.getString("c_priceterms"));//成交方式条款
				shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));//成交条件条款
				shipmenthBean.setPayterms(json.getString("c_payterms"));//付款条件
				shipmenthBean.setCursys(json.getString("c_cursys"));//币种
				shipmenthBean.setTradecountry(json.getString("c_tradecountry"));//贸易国别
				shipmenthBean.setTrademode(json.getString("c_trademode"));//贸易方式
				shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));//报关互单
				shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));//备案号
				shipmenthBean.setGooname(json.getString("c_gooname"));//项目名称
				shipmenthBean.setInovicedate(json.getString("c_inovicedate"));//预开票时间
				shipmenthBean.setGescod(json.getString("c_gescod"));//客户id
				shipmenthBean.setGesnam(json.getString("c_gesnam"));//客户
				shipmenthBean.setMiddlemun(json.getString("c_middlemun"));//中间商/真实买方
				shipmenthBean.setEx2(json.getString("c_ex2"));//客户名称（文本字段）
				shipmenthBean.setApplyamt(json.getString("hc_applyamt"));//申请订舱数量
				shipmenthBean.setDingcoperator(json.getString("c_dingcoperator"));//订舱经办人
				shipmenthBean.setDingcdate(json.getString("c_dingcdate"));//订舱时间
				shipmenthBean.setConStfnum(json.getString("c_conStfnum"));//联系人工号
				shipmenthBean.setConStfnam(json.getString("c_conStfnam"));//联系人
				shipmenthBean.setCompnum(json.getString("c_compnum"));//公司名称
				shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));//收款条件（文本字段）
				shipmenthBean.setOpertype(json.getString("c_opertype"));//业务类型
				shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));//人民币金额
				shipmenthBean.setExchangerate(json.getString("hc_exrate"));//汇率
				shipmenthBean.setFilename(json.getString("c_filename"));//附件
				shipmenthBean.setDzynum(json.getString("c_dzynum"));//代征函品种编号
				shipmenthBean.setCommisionrate(json.getString("hc_commisionrate"));//佣金点
				shipmenthBean.setCommision(json.getString("hc_commision"));//佣金
				shipmenthBean.setPicturemark64(json.getString("c_preview"));//唛头图片
				shipmenthBean.setPicturemark(json.getString("c_source"));//唛头图片name
				shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));//侧唛图片
				shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));//侧唛图片name
				shipmenthBean.setClsnum(json.getString("c_clsnum"));//内部科目(品名)
				shipmenthBean.setRemark(json.getString("c_remark"));//注意事项
				shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));//货物供应商
				shipmenthBean.setLcamt(json.getString("hc_amt"));//数量
				shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));//开票数量
				shipmenthBean.setInstocknum(json.getString("c_instocknum"));//厂家编号
				// The ex31 to ex50 keys are optional: an absent key gives "", and a present value
				// is stringified and trimmed whatever its JSON type.
				shipmenthBean.setEx31(json.has("c_ex31") ? json.get("c_ex31").toString().trim() : "");//尺寸单位
				shipmenthBean.setEx32(json.has("c_ex32") ? json.get("c_ex32").toString().trim() : "");//唛头
				shipmenthBean.setEx33(json.has("c_ex33") ? json.get("c_ex33").toString().trim() : "");
				shipmenthBean.setEx34(json.has("c_ex34") ? json.get("c_ex34").toString().trim() : "");//箱号
				shipmenthBean.setEx35(json.has("c_ex35") ? json.get("c_ex35").toString().trim() : "");
				shipmenthBean.setEx36(json.has("c_ex36") ? json.get("c_ex36").toString().trim() : "");
				shipmenthBean.setEx37(json.has("c_ex37") ? json.get("c_ex37").toString().trim() : "");
				shipmenthBean.setEx38(json.has("c_ex38") ? json.get("c_ex38").toString().trim() : "");
				shipmenthBean.setEx39(json.has("c_ex39") ? json.get("c_ex39").toString().trim() : "");
				shipmenthBean.setEx40(json.has("c_ex40") ? json.get("c_ex40").toString().trim() : "");
				shipmenthBean.setEx41(json.has("c_ex41") ? json.get("c_ex41").toString().trim() : "");//中英文唛头
				shipmenthBean.setEx42(json.has("c_ex42") ? json.get("c_ex42").toString().trim() : "");
				shipmenthBean.setEx43(json.has("c_ex43") ? json.get("c_ex43").toString().trim() : "");
				shipmenthBean.setEx44(json.has("c_ex44") ? json.get("c_ex44").toString().trim() : "");
				shipmenthBean.setEx45(json.has("c_ex45") ? json.get("c_ex45").toString().trim() : "");
				shipmenthBean.setEx46(json.has("c_ex46") ? json.get("c_ex46").toString().trim() : "");
				shipmenthBean.setEx47(json.has("c_ex47") ? json.get("c_ex47").toString().trim() : "");
				shipmenthBean.setEx48(json.has("c_ex48") ? json.get("c_ex48").toString().trim() : "");
				shipmenthBean.setEx49(json.has("c_ex49") ? json.get("c_ex49").toString().trim() : "");
				shipmenthBean.setEx50(json.has("c_ex50") ? json.get("c_ex50").toString().trim() : "");
				// Each form2 and form3 item from here on is read with get(0), so a missing item
				// throws and the whole save is abandoned. The same happens if the form2 or form3
				// metadata node itself is absent.
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());//终端电商id
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());//装货港
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());//目的港
				shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());//转运港
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());//装货日期
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());//约定到港期
				shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());//货代
				shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());//运费
				shipmenthBean.setForwardercontel(((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());//货代联系人电话
				shipmenthBean.setForwarderconman(((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());//货代联系人
				shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());//提单要求
				// An absent batchflg item defaults to "N" instead of failing like the required
				// items above.
				if(Eform_tra.selectNodes("item[@name=\"batchflg\"]")!=null&&Eform_tra.selectNodes("item[@name=\"batchflg\"]").size()>0){
					if(((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0))!=null){
						shipmenthBean.setBatchflg(((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());
					}else{
						shipmenthBean.setBatchflg("N");//分批装运
					}
				}else{
					shipmenthBean.setBatchflg("N");//分批装运
				}

				// Same rule as batchflg: a missing transferflg item defaults to "N".
				if(Eform_tra.selectNodes("item[@name=\"transferflg\"]")!=null&&Eform_tra.selectNodes("item[@name=\"transferflg\"]").size()>0){
					if(((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0))!=null){
						shipmenthBean.setTransferflg(((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());
					}else{
						shipmenthBean.setTransferflg("N");//转运
					}
				}else{
					shipmenthBean.setTransferflg("N");//转运
				}

				shipmenthBean.setShipowner(((Element)Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());//船东
				shipmenthBean.setShipnam(((Element)Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());//船名
				shipmenthBean.setLoosenam(((Element)Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());//航次
				shipmenthBean.setSailschedule(((Element)Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());//航线
				shipmenthBean.setCounterqty(((Element)Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());//柜子数量
				shipmenthBean.setCountertype(((Element)Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());//柜型
				shipmenthBean.setBoxtype(((Element)Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());//箱型简码
				shipmenthBean.setShipmentdate(((Element)Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());//出货日期
				shipmenthBean.setContainernum(((Element)Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());//盅号
				shipmenthBean.setEnconnum(((Element)Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());//封条号
				shipmenthBean.setFieldstation(((Element)Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());//现场装柜电话
				shipmenthBean.setFdcontel(((Element)Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());//现场装柜联系人
				shipmenthBean.setFdconman(((Element)Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());//拖车拖货电话人
				shipmenthBean.setLoosedate(((Element)Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());//开船日期
				shipmenthBean.setEndportdate(((Element)Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());//到港日期
				shipmenthBean.setMark(((Element)Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());//舱位号
				shipmenthBean.setYloosedate(((Element)Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());//预计开船日期
				shipmenthBean.setYreachdate(((Element)Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());//预计到港日期
				shipmenthBean.setBladingtop(((Element)Eform_tit.selectNodes("item[@name=\"bladingtop\"]").get(0)).getText().trim());//提单抬头
				shipmenthBean.setShipman(((Element)Eform_tit.selectNodes("item[@name=\"shipman\"]").get(0)).getText().trim());//发货人
				shipmenthBean.setConsignee(((Element)Eform_tit.selectNodes("item[@name=\"consignee\"]").get(0)).getText().trim());//收货人
				shipmenthBean.setInformman(((Element)Eform_tit.selectNodes("item[@name=\"informman\"]").get(0)).getText().trim());//通知人
				shipmenthBean.setBank(((Element)Eform_tit.selectNodes("item[@name=\"cbank\"]").get(0)).getText().trim());//开户行
				shipmenthBean.setEndbilldate(((Element)Eform_tit.selectNodes("item[@name=\"endbilldate\"]").get(0)).getText().trim());//提单出单日期
				shipmenthBean.setFinvoicenum(((Element)Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());//领样数量
				shipmenthBean.setFinvoicepri(((Element)Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());//单价（元/吨）
				shipmenthBean.setEinvoicenum(((Element)Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());//数量(吨)
				shipmenthBean.setSendbillpri(((Element)Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());//邮寄地址
				shipmenthBean.setSendbilldate(((Element)Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());//内含样单
				shipmenthBean.setNoticebank(((Element)Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());//收货人账号
				shipmenthBean.setExpressnum(((Element)Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());//开户银行
				shipmenthBean.setStatus(status);
				//gridData装船计划表格
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// Egrade is reused for each grid, so it must be re-selected before each grid is
				// read.
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v        = null;
				ArrayList lst   = null;
				// v stays null when grid1 has no rows, and null is passed on to doUpdByBooksapNew
				// as is.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements(
							"row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						// Row layout handed to doUpdByBooksapNew: [row id, cells 1..n-1, pic,
						// pic_path, filename_path, contract number, filename, cell 0]. For a row
						// with 4 cells this is 10 entries, and cell 0 always comes last. Inserting
						// or reordering entries shifts every later position.
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell")
								.size(); j++) {
							lst.add(((Element) rowElem.elements(
									"cell").get(j)).getText());
						}
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
						lst.add(json.getString("c_contractnum"));
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.elements(
								"cell").get(0)).getText());
						v.add(lst);//需要保留的数据
					}
				}
				//gridata 2 生产工艺表格
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector vaptoc        = null;
				ArrayList lstaptoc   = null;
				// vaptoc stays null when grid2 has no rows.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					for (int i = 0; i < Egrade.elements(
							"row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell")
								.size(); j++) {
							lstaptoc.add(((Element) rowElem.elements(
									"cell").get(j)).getText());
						}
						// Cell 0 is moved to the end, as in grid1, so the row id comes first and
						// cells 1..n-1 follow in order.
						lstaptoc.add(((Element) rowElem.elements(
								"cell").get(0)).getText());//第一列的值
						vaptoc.add(lstaptoc);
					}
				}
				//fee ,费用明细
				//gridData5 费用表单
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						// Only the amount in cell index 2 is kept for each fee row. Rows with any
						// other id are ignored, and if an id repeats, the last row wins.
						if("c_shipfee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setShipfee(((Element)rowElem.elements("cell").get(2)).getText()); //应付运费
						else if("c_insurefee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setInsurefee(((Element)rowElem.elements("cell").get(2)).getText());//保险费
						else if("c_otherfee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setOtherfee(((Element)rowElem.elements("cell").get(2)).getText()); //其他费用
						else if("c_customfees1".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees1(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用1
						else if("c_customfees2".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees2(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用2
						else if("c_customfees3".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees3(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用3
						else if("c_customfees4".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees4(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用4
						else if("c_customfees5".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees5(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用5
					}
				}
				String clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
				String root ="";
				String showclsnum="";
				try {
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
				} catch (Exception e) {
				    e.printStackTrace();
				}
				showclsnum=Utils.nullToDefault(showclsnum, "N");
				// root carries the class number only when CATEGORYGROUPFLAG is exactly "Y"; any
				// other value, including a failed lookup, leaves root empty.
				if(!showclsnum.equals("Y")){clsnum = "";}
				if(showclsnum.equals("Y")){root=clsnum;}
				hm.put("root", root);
				// The key is dbURL, but the value passed under it is the tenant ID.
				hm.put("dbURL", tenantID);
				hm.put("shipmentnum", shipmenthBean.getShipmentnum());
				hm.put("contractnum", shipmenthBean.getContractnum());
				hm.put("usr_id", usr_id);
				// The steps run in order: update, then status "5", then the tracking entry. If the
				// update throws, the status change and the tracking entry never happen.
				shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean, v, vaptoc, hm,syspath,usr_id);
				String shipmentnum=json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				// The status is set from the shipment number in the JSON after the save,
				// independent of the status request parameter stored on the bean.
				shipSes.setStatus(shipmentnum , "5");
				// Adds the "booked" tracking line against the contract, with the shipment number
				// in the note.
				new OrderTrack().addbill(shipmenthBean.getContractnum(), usr_id,"已订舱", "出货单号："+shipmentnum);
			}
			// "1" is written even when the document has no metadata element and nothing was saved.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"doBunkSap()", ex.getMessage());
		}
	}
}

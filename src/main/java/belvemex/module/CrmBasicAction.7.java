package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import sun.misc.BASE64Decoder;

import trade.baseinfo.TradeflowregBean;

/**
 * Request handlers for updating complaint records, loading sales and product data,
 * and handling approval actions on trade flows.
 */
public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	public void doUpd(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		String cjson = "";												    //JSON串
		String key = _request.getParameter("json");						    //cookie名
		StringBuffer strXML = new StringBuffer("");
		try{
//  	   ====获取提交的cookie  将cookie出栈====
			Cookie[] cookies = _request.getCookies();					    //取得cookie
			if (cookies != null){
				for(Cookie cookie:cookies){								    //遍历cookie
					if(key.equals(cookie.getName())){					    //如果cookie名与cookie的name相同
						cjson = cookie.getValue();						    //取出json值
						cookie.setMaxAge(0);							    //让废弃cookie
						cookie.setPath("/");							    //很重要
						_response.addCookie(cookie);
					}
				}
			}
//			=====获取cookie 中的json   将json转换为jsonobjec
			cjson = URLDecoder.decode(cjson, "utf-8");	
			BASE64Decoder decoder = new BASE64Decoder();
			cjson = new String(decoder.decodeBuffer(cjson),"utf-8");
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			Document oDoc = (Document)_request.getAttribute("oDoc");
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = _response.getWriter();
			// =====session的处理,固定====
			HttpSession session = _request.getSession(true);
			String	usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			// =====以下为表单参数定义，固定解析模式====
			String modNum = _request.getParameter("modNum");
			if(modNum == null || modNum.equals(""))
				modNum = "Complaint";
			modNum = modNum.trim();
			String actionID = _request.getParameter("actionID");
			if(actionID == null)actionID = "";
			actionID = actionID.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
//			====固定
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
//			====表格的顶级对象节点
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
//				===获取表单元数据=====
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
//				**********hashmap用来都==提交数据====
				HashMap hm = new HashMap();
				// =====解析json fro ordgrid===
				String gesComplainnum = json.has("gesComplainnum") ? json.getString("gesComplainnum")  : "";					//投诉编号
				String gesnum = json.has("gesnum") ? json.getString("gesnum") : "";											//客户编号
				String gesnam = json.has("gesnam") ? json.getString("gesnam") : "";											//客户名称
				String connectman = json.has("connectman") ? json.getString("connectman") : "";								//联系人
				String type = json.has("type") ? json.getString("type") : "";										//调整类型
				String shipmentnum = json.has("shipmentnum") ? json.getString("shipmentnum") : "";								//出货单号
				String contractnum = json.has("contractnum") ? json.getString("contractnum") : "";								//投诉合同号
				String exportdate = json.has("exportdate") ? json.getString("exportdate") : "";								//出运日期0000-00-00 不能为空
				if(StringUtils.isBlank(exportdate))exportdate = "1900-01-01";
				String amt = json.has("amt") ? json.getString("amt") : "";													//货值
				String recorduser = json.has("recorduser") ? json.getString("recorduser") : "";								//录入人
				String recordusernam = json.has("recordusernam") ? json.getString("recordusernam") : "";						//录入人名
				String recorddate = json.has("recorddate") ? json.getString("recorddate") : "";									//录入时间
				String stfnum = json.has("stfnum") ? json.getString("stfnum")  : "";										//归属人
				String claimamt = json.has("claimamt") ? json.getString("claimamt") : "";										//索赔金额
				String state = json.has("state") ? json.getString("state") : "";												//状态
				String payouts = json.has("payouts") ? json.getString("payouts") : "";											//责任归属
				String detail = json.has("detail") ? json.getString("detail") : "";												//投诉详情
				String cursys = json.has("cursys") ? json.getString("cursys") : "";
				
				ModSesBean modSes = new ModSesBean();
				//==c_qryord：CRM_订单查询==
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "r0581_cust", "c_qryord","","","");
				for (int i = 0; i < arraylist.size(); i++) {
					String c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
					String c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
					String c_openflg=((ArrayList)arraylist.get(i)).get(19)==null?"":((ArrayList)arraylist.get(i)).get(19).toString().trim();
					c_colnum = c_colnum.replace("c_", "");
					hm.put(c_colnum, json.has(c_colnum) ? json.get(c_colnum) : "");
				}
//				===使用主键作为map的key
				
				hm.put("c_id", gesComplainnum);
				hm.put("gesnum", gesnum);
				hm.put("gesnam", gesnam);
				hm.put("connectman", connectman);
				hm.put("type", type);
				hm.put("shipmentnum", shipmentnum);
				hm.put("contractnum", contractnum);
				hm.put("exportdate", exportdate);
				hm.put("amt", amt);
				hm.put("recorduser", recorduser);
				hm.put("recordusernam", recordusernam);
				hm.put("recorddate", recorddate);
				hm.put("stfnum", stfnum);
				hm.put("claimamt", claimamt);
				hm.put("state", state);
				hm.put("payouts", payouts);
				hm.put("detail", detail);
				hm.put("cursys", cursys);
				// =====解析grid==
				//===获取grid数据===
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade    = (Element)oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
					v = new Vector();
					for(int i = 0; i < Egrade.elements("row").size(); i++){
						rowElem=(Element)Egrade.elements("row").get(i);
						lst = new ArrayList();
						// ===hashlst对应每一列===
						for(int j = 2; j < rowElem.elements("cell").size() - 1; j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						// ===这个是获取userdata的数据！！！===
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						v.add(lst);
					}
				}
				gesManSes.updOneGesComplaint (tenantID, hm, v);
				if (actionID.equals("doSave")){
					if("".equals(flownum)){
						List list = tradeflowregBean.getFlowListbystfnum(usr_id, "Complaint");
						flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					String seqno = tradeflowregBean.getSeqno(usr_id, "Complaint", flownum);
					if (seqno == null){
						gesManSes.doAudit(gesComplainnum,"","0", flownum);
					}else{
						int i= Integer.parseInt(seqno)+1;
						gesManSes.doAudit(gesComplainnum,"",String.valueOf(i), flownum);
					}
				}				
			}
					out.print(1);
		}
		catch (Exception ex) {
			System.err.println("----Error:CrmBasicAction.doUpd()出错---");
			ex.printStackTrace();
		}
	}
	
	public void toSal(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			// =====session的处理,固定====
			HttpSession session = _request.getSession(true);
			String	usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=_request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			strXML = gesManSes.getOneSaleInfo(tenantID, shipmentnum, usr_id);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception ex) {
			System.err.println("----Error:CrmBasicAction.toSal()出错---");
			ex.printStackTrace();
		}
	}
	
	public void toApprove(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)tenantID = "";
			tenantID = tenantID.trim();
			String id = _request.getParameter("id");
			if(id == null)id = "";
			id = id.trim();
			String flowflag = _request.getParameter("flowflag");
			if(flowflag == null)flowflag = "";
			flowflag = flowflag.trim();
			String tacheseqno = _request.getParameter("tacheseqno");
			if(tacheseqno == null)tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
			flownum = flownum.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "Complaint", flownum, id, flowflag, tacheseqno, usr_id);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "CrmBasicAction", "toApprove", e.getMessage());
		}
	}
	
	public void doApprove(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)tenantID = "";
			tenantID = tenantID.trim();
			String id = _request.getParameter("id");
			if(id == null)id = "";
			id = id.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
			flownum = flownum.trim();
			String tacheseqno = _request.getParameter("tacheseqno");
			if(tacheseqno == null)tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			String act = _request.getParameter("act");
			if(act == null)act = "";
			act = act.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			String appdec = _request.getParameter("appdec");
			if(appdec == null)appdec = "";
			appdec = appdec.trim();
			String referman = _request.getParameter("referman");
			if(referman == null)referman="";
			referman = referman.trim();
			if(act.equals("Z")){
				List list =tradeflowregBean.getReferman(id, flownum, tacheseqno, "Complaint");
				int tmp = 0;
				if(list != null && list.size() > 0){
					for (int i = 0; i < list.size(); i++) {
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp == 1){
					out.print(0);
				}
				else{
					tradeflowregBean.doflowref(id, flownum, tacheseqno, appdec, usr_id, referman, "Complaint");
					out.print(2);
				}	
			}
			else if(act.equals("P")){
				tradeflowregBean.doAddTradeflowappinfo("Complaint",id,tacheseqno,usr_id,"P",appdec, flownum);
				gesManSes.doPass(id, "", tacheseqno, usr_id, flownum);
			}
			else if(act.equals("B")){
				tradeflowregBean.doAddTradeflowappinfo("Complaint",id,tacheseqno,usr_id,"B",appdec, flownum);
				gesManSes.doBack(id, "", usr_id, flownum);
			}
			else if(act.equals("H")){
				tradeflowregBean.doreply(id, flownum, tacheseqno, appdec, usr_id, referman, "Complaint");
			}
			if(act.equals("P")||act.equals("B")||act.equals("H")){
				out.print(1);
			}
		
		}
		catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "CrmBasicAction", "doApprove", e.getMessage());
		}
	}
	
	//==多选产品====
	public void toSeleProd(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML= new StringBuffer("");
		try
		{
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum=_request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String search = _request.getParameter("search");
			search = Utils.nullToSpace(search);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			String goonums = _request.getParameter("goonums");
			HashMap hmp = new HashMap();
			hmp.put("tenantID", tenantID);
			hmp.put("shipmentnum", shipmentnum);
			hmp.put("goonums", goonums);
			hmp.put("usr_id", usr_id);
			hmp.put("search", search);
			strXML = gesManSes.selectProduct(hmp);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML); 
		}
		catch (Exception ex) {
	            log.writeLog("ERROR", "", "", "CrmBasicAction", "toSeleProd()", ex.getMessage());
		}
	}
	
}

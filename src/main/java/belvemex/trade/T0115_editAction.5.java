package belvemex.trade;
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
import java.util.Iterator;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import trade.baseinfo.TradeflowregBean;

public class T0115_editAction extends EntWebAction{
	Logger log = new Logger();
	private ManuSesBean manuSes = null;
	TradeflowregBean tradeflowregBean = null;

	private void toUpdmakemanufacture(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			
			String user_id = (String)session.getAttribute("usr_id");
			String strwhere = request.getParameter("strwhere");
			strwhere = strwhere==null?"":strwhere.trim();
			
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "1000000":request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1":request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			
			strXML = manuSes.getManuTomakemanufactureForXML(tenantID, user_id,strwhere,colid,sort,pageCount,pageIndex);
			
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdmakemanufacture", ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdmakemanufacture-->strXML="+ strXML);
		}
	}
	private void toQueryOrderdetailsForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		StringBuffer xml = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null)usr_id="";
			usr_id = usr_id.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			
			String  modeID =  request.getParameter("modeID");					
	        String strkey = request.getParameter("colid");
			strkey = strkey==null?"":strkey.trim();
			String strord = request.getParameter("strord");
			strord = strord==null?"":strord.trim();
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			String strwhere = "";			    
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			if(!"".equals(manunum)){
				strwhere = "and md.c_mununum like '%"+Utils.replaceFuzzy(manunum)+"%' ";
			}
			String goonum = request.getParameter("goonum");
			if(goonum == null){goonum = "";}
			if(!"".equals(goonum)){
				strwhere = strwhere + " and md.c_goonum = '"+goonum.replace("'", "''")+"'";
			}
			String goonam = request.getParameter("goonam");
			if(goonam == null){goonam = "";}
			if(!"".equals(goonam) && "".equals(goonum)){
				strwhere = strwhere + " and gd.c_goonam like '%"+Utils.replaceFuzzy(goonam)+"%'";
			}
			String splnum = request.getParameter("splnum");
			if(splnum == null){splnum = "";}
			if(!"".equals(splnum)){
				strwhere = strwhere + " and mh.c_splnum = '"+splnum.replace("'", "''")+"'";
			}
			String splnam = request.getParameter("splnam");
			if(splnam == null){splnam = "";}
			if(!"".equals(splnam) && "".equals(splnum)){
				strwhere = strwhere + " and sp.c_splnam like '%"+Utils.replaceFuzzy(splnam)+"%'";
			}
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null){contractnum = "";}
			if(!"".equals(contractnum)){
				strwhere = strwhere + " and mh.c_contractnum like '%"+Utils.replaceFuzzy(contractnum)	+"%'";
			}
			
			//交货日期
			String leavedate = request.getParameter("leavedate");				
			String endleavedate = request.getParameter("endleavedate");
			if(leavedate == null)leavedate="";
			if(endleavedate==null)endleavedate="";
			
			if(!"".equals(leavedate) && !"".equals(endleavedate)){
				strwhere = strwhere + " and case when (isnull(md.c_leavedate,'1900-01-01 00:00:00.0') = '1900-01-01 00:00:00.0' ) ";
				strwhere = strwhere + "then mh.c_leavedate else md.c_leavedate end between ";
				strwhere = strwhere + "'"+leavedate.replace("'", "''")+"' and '"+endleavedate.replace("'", "''")+"' ";
			}
								
			//规格
			String standard = request.getParameter("standard");
			if(standard == null)standard="";
			if(!"".equals(standard)){
				strwhere = strwhere + " and md.c_standard like '%" + Utils.replaceFuzzy(standard) + "%'";
			}
			
			String cursys = request.getParameter("cursys");
			if(cursys == null)cursys="";
			if(!"".equals(cursys)){
				strwhere = strwhere + " and mh.c_cursys = '"+cursys.replace("'", "''")+"'";
			}
			
			//跟单人
			String followman = request.getParameter("followman");
			if(followman == null)followman="";
			if(!"".equals(followman)){
				strwhere = strwhere + " and mh.c_followman = '"+followman.replace("'", "''")+"'";
			}
			
			//状态
			String storageState = request.getParameter("StorageState");							
			if(storageState == null)storageState="";
			if(!"".equals(storageState)){
				if("6".equals(storageState)){
					strwhere = strwhere + " and mh.c_status = '6'";
				}
				if("259".equals(storageState)){
					strwhere = strwhere + " and mh.c_status in ('1','2','3','4','7','8','9')";
				}
			}
			//搜索客户
			String searchCust = request.getParameter("searchCust");
			searchCust = Utils.nullToSpace(searchCust);
			if(StringUtils.isNotBlank(searchCust)){
				JSONObject jsonObject = new JSONObject(searchCust);
				Iterator iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();//字段名
					//字段名只允许字母、数字和下划线
					if(!key.matches("\\w+")){continue;}
					String value = jsonObject.getString(key);//查询的值
					strwhere = strwhere + " and isnull(md."+key+",'') like '%"+value.replace("'", "''")+"%'";
				}
			}
			xml=  manuSes.getManufacturedbywhere(tenantID,usr_id, strwhere, pageCount, pageIndex, strkey, strord,modeID);
			
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	
	//点击审批
	private void toApprove(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			//制造通知单号
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			manunum = manunum.trim();
			//审批类型
			String flowflag = request.getParameter("flowflag");
			if(flowflag == null){flowflag = "";}
			flowflag = flowflag.trim();
			//当前节点
			String tacheseqno = request.getParameter("tacheseqno");
			if(tacheseqno == null){tacheseqno = "";}
			tacheseqno = tacheseqno.trim();
			//流程编号
			String flownum = request.getParameter("flownum");
			if(flownum == null){flownum = "";}
			flownum = flownum.trim();
			//当前登录人账号
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();						
			//返回xml
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "stockorderflow", flownum, manunum, flowflag, tacheseqno, usr_id);
			//设置响应编码，中文	        
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	//执行审批
	private void doApprove(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//制造通知单号
			String manunum = request.getParameter("manunum");
			if(manunum == null){manunum = "";}
			manunum = manunum.trim();
			//流程编号
			String flownum = request.getParameter("flownum");
			if(flownum == null){flownum = "";}
			flownum = flownum.trim();
			//当前节点
			String tacheseqno = request.getParameter("tacheseqno");
			if(tacheseqno == null){tacheseqno = "";}
			tacheseqno = tacheseqno.trim();
			//动作 Z=转，P=批，B=退，H=回复
			String act = request.getParameter("act");
			if(act == null){act = "";}
			act = act.trim();
			//当前登录人ID(审批人)
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//审批备注
			String appdec = request.getParameter("appdec");
			if(appdec == null){appdec = "";}
			appdec = appdec.trim();
			//转去 返参人
			String referman = request.getParameter("referman");
			if(referman == null){referman = "";}
			referman = referman.trim();
			//审批人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			//角色代码
			String asp_cod = (String)session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);
			//获取YYYY-MM-DD格式
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			//当前日期
			ff.format(new Date());
			
			HashMap hmpa = new HashMap();
			hmpa.put("asp_cod",asp_cod);
			hmpa.put("usrnam",usrnam);
			hmpa.put("tenantID",tenantID);
			///////////////////////////////////流程中的操作 start//////////////////////////////////////////////////////////
			//转去 （act = Z）
			if(act.equals("Z")){
				//得到所有可选择的返参人		            
				List list = tradeflowregBean.getReferman(manunum, flownum, tacheseqno,"stockorderflow");
				int tmp = 0;
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp == 1){out.print(0);}else{
					//执行转去流程
					tradeflowregBean.doflowref(manunum, flownum, tacheseqno, appdec, usr_id, referman,"stockorderflow");
					out.print(2);
				}
			}
			//审批通过（act = P）
			else if(act.equals("P")){
				tradeflowregBean.doAddTradeflowappinfo("stockorderflow", manunum, tacheseqno, usr_id, "P", appdec, flownum);	
				hmpa.put("manunum", manunum);
				hmpa.put("strwhere", "");
				hmpa.put("btacheseqno", tacheseqno);
				hmpa.put("actuserid", usr_id);
				hmpa.put("flowcode", "stockorderflow");
				hmpa.put("flownum",flownum);
				manuSes.ManufactureDopass(hmpa);
			}
			//审批批退（act = B）
			else if(act.equals("B")){
				tradeflowregBean.doAddTradeflowappinfo("stockorderflow", manunum, tacheseqno, usr_id, "B", appdec,flownum);
				manuSes.ManufactureDoback(tenantID, manunum, "", usr_id, "stockorderflow", flownum, appdec);
			}else if (act.equals("H")){
				tradeflowregBean.doreply(manunum, flownum, tacheseqno, appdec, usr_id, referman,"stockorderflow");//执行回复流程
			}
			if(act.equals("P") ||act.equals("B") ||act.equals("H")){
				out.print(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 数控生产管理进度跟踪
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toProgresstrack(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//当前登录人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}
			usrnam = usrnam.trim();
			//如果用户类型为供应商用户，得到供应商编号
		     String splnum = "";
		     String opernum = "";
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}else{ 
				opernum = (String)session.getAttribute("stfcod");
				opernum = opernum==null?"":opernum.trim();
			}
			
			//获取搜索条件
			String type = request.getParameter("type");
			if(type == null){type = "";}
			type = type.trim();
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){helpmark = "";}
			helpmark = helpmark.trim();
			
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//开始日期
			String bdate = request.getParameter("bdate");
			if(bdate == null || bdate.equals("")){
				bdate = "1900-01-01";
			}else{
				bdate = bdate.trim();
			}
			//结束日期
			String edate = request.getParameter("edate");
			if(edate == null || edate.equals("")){
				edate = "3000-01-01";
			}else{
				edate = edate.trim();
			}
			strXML = manuSes.toProgresstrack(tenantID,type, usr_id, opernum, usrnam,bdate,edate, helpmark, splnum);
						
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toProgresstrack()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理进度跟踪-保存
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doProgresstrack(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String manunum = "";
			String seqno = "";
			String lineName = "";
			String value = "";

			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						manunum = rowElem.attributeValue("manunum");
						seqno = rowElem.attributeValue("seqno");
						lineName = rowElem.attributeValue("lineName");
						value = rowElem.getText();
					}
				}
				b = manuSes.doUpdProgresstrack(tenantID, manunum, seqno, lineName, value);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doProgresstrack()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toBidding(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			usr_id = usr_id.trim();
			//当前登录人姓名
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null){usrnam = "";}
			usrnam = usrnam.trim();
			//如果用户类型为供应商用户，得到供应商编号
		     String splnum = "";
		     String opernum = "";
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}else{ 
				opernum = (String)session.getAttribute("stfcod");
				opernum = opernum==null?"":opernum.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){helpmark = "";}
			helpmark = helpmark.trim();
			//租户id
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//获取批价明细xml
			strXML = manuSes.toBidding(tenantID, usr_id, opernum, usrnam,helpmark, splnum);
						
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toBidding()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价-保存
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doBidding(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			//供应商编号
		     String splnum = "";
			if(session.getAttribute("usrtyp").equals("T")){
				splnum = (String)session.getAttribute("stfcod");
				splnum = splnum.trim();
			}
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String contractnum = "";
			String seqno = "";
			String lineName = "";
			String value = "";

			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						contractnum = rowElem.attributeValue("contractnum");
						seqno = rowElem.attributeValue("seqno");
						lineName = rowElem.attributeValue("lineName");
						value = rowElem.getText();
					}
				}
				b = manuSes.doUpdBidding(tenantID, contractnum, seqno, lineName, value, splnum);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doBidding()", ex.getMessage());
		}
	}
	/**
	 * 数控生产管理,供应商批价-更新批价标志及日期
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void updBidflag(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			boolean b = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out =response.getWriter();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String contractnum = "";
			String bdate = "";
			String edate = "";

			if(oRoot.elements("metadata").size()>0){
				xpath= "/root/metadata[@name=\"grid1\"]";//编辑字段信息
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				//获取修改后的字段值
				if(oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item")!=null){
					for(int i=0;i<Egrade.elements("item").size();i++){
						rowElem = (Element)Egrade.elements("item").get(i);
						contractnum = rowElem.attributeValue("contractnum");
						bdate = rowElem.attributeValue("bdate");
						edate = rowElem.attributeValue("edate");
					}
				}
				b = manuSes.doUpdBidflag(tenantID, contractnum, bdate, edate);
			}
			if (b) {
				out.print(1);
			}else {out.print(0);}			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doBidding()", ex.getMessage());
		}
	}
}

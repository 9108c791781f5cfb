package belvemex.trade;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;
import salecontract.SaleConSesBean;
import trade.baseinfo.TradeflowregBean;

public class T0105_editAction extends EntWebAction
{
  Quotation quotation = null;
  SaleConSesBean saleConSes = null;
  static Logger log = null;

  TradeflowregBean tradeflowregBean = null;
  
  /**
   * 为节点关联商品及商品价格等信息
   * @param servlet
   * @param request
   * @param response
   */
  private void associatedNode(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
	  try {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
	    String tenantID=(String)session.getAttribute("CST_ID");
		  tenantID=Utils.getTenantID(tenantID);
		String mod_id = Utils.nullToSpace(request.getParameter("mod_id"));
		String num = Utils.nullToSpace(request.getParameter("num"));
		String node = Utils.nullToSpace(request.getParameter("node"));
		String str = saleConSes.associatedNode(tenantID,mod_id,usr_id,num,node);
		if(str != ""){
			out.print(str);
		}else{
			out.print("");
		}
	} catch (Exception ex) {
		log.writeLog("ERROR", "", "", "T0105_editAction", "associatedNode",ex.getMessage());
	}
  }
  /**
   * 获得自定义标题和列的XML
   * @param servlet
   * @param request
   * @param response
   */
  private void doChange(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String usrnam = (String)session.getAttribute("usrnam");
      usrnam = Utils.nullToSpace(usrnam);
      String modNum = request.getParameter("modNum");
      modNum = Utils.nullToDefault(modNum, "T0105_edit");
      String tenantID=(String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      String clsnum = request.getParameter("clsnum");
      clsnum = Utils.nullToSpace(clsnum);
      strXML = saleConSes.getTitleColumnXML(clsnum,tenantID,usr_id, modNum);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toChange()", ex.getMessage());
    }
  }
  

  
  private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws javax.servlet.ServletException
  {
    String splnum = "";
    String gesnum = "";
    String tenantID = "";
    HttpSession session = null;
    StringBuffer strXML = new StringBuffer("");
    try
    {
      Document oDoc = (Document)request.getAttribute("oDoc");
      PrintWriter out = response.getWriter();
      session = request.getSession(true);

      tenantID=(String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      splnum = request.getParameter("splnum");
      splnum = Utils.nullToSpace(splnum);

      gesnum = request.getParameter("gesnum");
      gesnum = Utils.nullToSpace(gesnum);
      
      String flg = request.getParameter("flg");
      flg = Utils.nullToSpace(flg);

      String goonums="";
      if (oDoc != null)
      {
        Element oRoot = oDoc.getRootElement();
        Element Egrade = null;
        Element rowElem = null;
        String xpath = ""; 
        if(oRoot.elements("metadata").size()>0){
        	
            xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";  // 主表（Egrade）
            Egrade = (Element)oDoc.selectSingleNode(xpath);
            if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
            	for(int i=0; i <Egrade.elements("row").size(); i++)
            	{
            		rowElem=(Element)Egrade.elements("row").get(i);
            		for(int j=0; j< rowElem.elements("cell").size(); j++)
            		{
            			goonums+="'"+((Element)(rowElem.elements("cell").get(j))).getText().replace("'", "''")+"',";
            		}
            	}
                if (!goonums.equals("")){
                   	goonums = goonums.substring(0, goonums.length()-1);
                }
            	
            }
        }
      }
        if(!goonums.equals("")){
      	goonums =goonums.substring(0,goonums.lastIndexOf(","));
      	strXML = saleConSes.getPrtGooGodSelForXMLByGoonums(tenantID, splnum, gesnum,goonums,flg);
       }
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toSelByGoonums()", ex.getMessage());
      throw new ServletException("----Error:T0105_editAction.toSelByGoonums():出错!---" + ex.getMessage());
    }
  }
  private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
      tenantID=Utils.getTenantID(tenantID);
      String contractnum = request.getParameter("contractnum");// 合同编号
      contractnum = Utils.nullToSpace(contractnum);
      String flowflag = request.getParameter("flowflag");//流程标识
      flowflag = Utils.nullToSpace(flowflag);
      String tacheseqno = request.getParameter("tacheseqno");
      tacheseqno = Utils.nullToSpace(tacheseqno);
      String flownum = request.getParameter("flownum");   //流程号
      flownum = Utils.nullToSpace(flownum);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      strXML = tradeflowregBean.getTrademsgdetail(tenantID,"contractflow",flownum,contractnum,flowflag,tacheseqno,usr_id);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);//把XML返回给客户端
    } catch (IOException e) {
      e.printStackTrace();
      log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
    }
  }

  private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
    StringBuffer strXML = new StringBuffer("");
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
      tenantID=Utils.getTenantID(tenantID);
      String contractnum = request.getParameter("contractnum");
      contractnum = Utils.nullToSpace(contractnum);
      String flownum = request.getParameter("flownum");
      flownum = Utils.nullToSpace(flownum);
      String tacheseqno = request.getParameter("tacheseqno");
      tacheseqno = Utils.nullToSpace(tacheseqno);
      String act = request.getParameter("act");
      act = Utils.nullToSpace(act);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String appdec = request.getParameter("appdec");
      appdec = Utils.nullToSpace(appdec);
      String referman = request.getParameter("referman");
      referman = Utils.nullToSpace(referman);

      SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
      String time = ff.format(new Date());

      String usrnam = (String)session.getAttribute("usrnam");
      usr_id = Utils.nullToSpace(usr_id);
      String asp_cod = (String)session.getAttribute("asp_cod");
      asp_cod = Utils.nullToSpace(asp_cod);

      HashMap hmpa = new HashMap();
      hmpa.put("usr_id", usr_id);
      hmpa.put("usrnam", usrnam);
      hmpa.put("asp_cod", asp_cod);
      hmpa.put("tenantID", tenantID);
      String strsql="select c_status from DBA.tbt_salecontracth where c_contractnum='"+contractnum.replace("'", "''")+"'";
  	  String oddstat=quotation.getOddNumbersStat(strsql);
  	  if("0".equals(oddstat)){
    		out.print("F");
    	}else{
    	
      if (act.equals("Z"))
      {
        List list = tradeflowregBean.getReferman(contractnum, flownum, tacheseqno, "contractflow");
        int tmp = 0;
        if ((list != null) && (list.size() > 0))
          for (int i = 0; i < list.size(); i++) {
            if (((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
              tmp = 1;
              break;
            }
          }
        if (tmp == 1){
          out.print(0);
        }else {
          tradeflowregBean.doflowref(contractnum, flownum, tacheseqno, appdec, usr_id, referman, "contractflow");

          out.print(2);
        }
      }
      else if (act.equals("P"))
      {
        tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno, usr_id, "P", appdec, flownum);

        hmpa.put("inStrContractNum", contractnum);
        hmpa.put("strwhere", "");
        hmpa.put("btacheseqno", tacheseqno);
        hmpa.put("actuserid", usr_id);
        hmpa.put("flownum", flownum);
        hmpa.put("appdec", appdec);

        saleConSes.doPass(hmpa);
        saleConSes.addbill(contractnum, time, usr_id, "审批通过", appdec);
        //合同审批通过时，将合同签订人等级提升
        
	    String strsql1="select c_gesnum from DBA.tbt_salecontracth where c_contractnum='"+contractnum.replace("'", "''")+"'";
 		String c_gesnum=quotation.getOddNumbersStat(strsql1);
 		if (c_gesnum==null){
 			c_gesnum="";
 		}
 		c_gesnum=c_gesnum.trim();
 		if(StringUtils.isNotBlank(c_gesnum)){
 			CustomerSesAtion customera = new CustomerSesAtion("");
 			HashMap ca1 = new HashMap();
 			ca1.put("gesnum", c_gesnum);
 			customera.implement("updateGeslevByRmb", ca1);
 		}
      }
      else if (act.equals("B"))
      {
        tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno, usr_id, "B", appdec, flownum);

        saleConSes.doBack(contractnum, "", usr_id, flownum, appdec);
        saleConSes.addbill(contractnum, time, usr_id, "审批退回", appdec);
      }
      else if (act.equals("H"))
      {
        tradeflowregBean.doreply(contractnum, flownum, tacheseqno, appdec, usr_id, referman, "contractflow");
      }

      if ((act.equals("P")) || (act.equals("B")) || (act.equals("H"))) {
        out.print(1);
      }
    	}
    } catch (IOException e) {
     e.printStackTrace();
    }
  }
    
  /**
   * 毛利差额
   * @param servlet
   * @param request
   * @param response
   */
  private void toListGrossprofit(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String stfnum = request.getParameter("stfnum");
      stfnum = Utils.nullToSpace(stfnum);
      String modNum = request.getParameter("modNum");
      modNum = Utils.nullToDefault(modNum, "GrossProfit");
      String bdate = request.getParameter("bdate");
      bdate = Utils.nullToSpace(bdate);
      String edate = request.getParameter("edate");
      edate = Utils.nullToSpace(edate);
      String contractnum = request.getParameter("contractnum");
      contractnum = Utils.nullToSpace(contractnum);
      String gesnam = request.getParameter("gesnam");
      gesnam = Utils.nullToSpace(gesnam);
      String stanam = request.getParameter("stanam");
      stanam = Utils.nullToSpace(stanam);
      //判断列表状态
      String contractStu = request.getParameter("contractStu");
      contractStu = Utils.nullToSpace(contractStu);
      String pageCount = request.getParameter("pagecount");//每页显示的记录条数
      pageCount = Utils.nullToDefault(pageCount, "0");
      String pageIndex = request.getParameter("pageindex");//从第几条记录开始显示
      pageIndex = Utils.nullToDefault(pageIndex, "1");
      String strorder = request.getParameter("strorder"); // 排序字段
      strorder = Utils.nullToSpace(strorder);
      String colid = request.getParameter("colid"); // 点击列标题时有值
      colid = Utils.nullToSpace(colid);
      
      strXML = saleConSes.toListGrossprofit(tenantID,usr_id, stfnum, modNum, bdate, edate,contractnum, stanam,contractStu,Integer.valueOf(pageCount), Integer.valueOf(pageIndex), strorder,colid);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toListGrossprofit", ex.getMessage());
    }
  }
  
  private void toGetHistory(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
	  		String contractnum = request.getParameter("contractnum");
	  		contractnum = Utils.nullToSpace(contractnum);
	  		
	  		String bdate = request.getParameter("bdate");
	  		String edate = request.getParameter("edate");
	  		String stfnum = request.getParameter("stfnum");
	  		String modid = request.getParameter("modid");
	  		String helpmark = request.getParameter("helpmark");
	  		String gesnum = request.getParameter("gesnum");
	  		String gesnam = request.getParameter("gesnam");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
	  		strXML = saleConSes.getConAndQuoHistory(tenantID,gesnam, gesnum, stfnum, bdate, edate, helpmark, modid, usr_id, usrnam, contractnum);
	    	
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "toGetHistory()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.toGetHistory():出错!---" + ex.getMessage());
	  	}
  }
  private void toGetHistoryDetail(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
	  		String billno = request.getParameter("billno");
	  		billno = Utils.nullToSpace(billno);
	  		String modid = request.getParameter("modid");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
	  		strXML = saleConSes.getConAndQuoHistoryDetail(tenantID,modid, billno, usr_id);
	    	
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "toGetHistoryDetail()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.toGetHistoryDetail():出错!---" + ex.getMessage());
	  	}
  }
  
  private void doGetHistoryDetail(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
	  		String billno = request.getParameter("billno");
	  		billno = Utils.nullToSpace(billno);
			String seqno = request.getParameter("seqno");
	  		seqno = Utils.nullToSpace(seqno);
	  		String modid = request.getParameter("modid");
			String modNum = request.getParameter("modNum");
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
	  		strXML = saleConSes.dogetHistoryDetail(tenantID,seqno,modid, billno, modNum,clsnum);
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "doGetHistoryDetail()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.doGetHistoryDetail():出错!---" + ex.getMessage());
	  	}
  }
  
 
}

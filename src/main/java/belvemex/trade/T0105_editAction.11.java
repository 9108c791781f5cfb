package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import salecontract.SaleConSesBean;

import shipment.Gathering;

public class T0105_editAction extends EntWebAction{
	SaleConSesBean  saleConSes = null;
    static Logger log = null;
    Gathering gathering=null;
    OptSesEJBBean     	        optSesEJB = null;
    ModSesBean              	 modSes = null;
    
    public void getSalecontractStat(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    	    throws ServletException    
    {
    	StringBuffer strXML = new StringBuffer("");
    		try {
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
       	    tenantID=Utils.getTenantID(tenantID);
            String usr_id=(String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
           
          String bdate = request.getParameter("bdate");
          bdate = Utils.nullToSpace(bdate);
          String edate = request.getParameter("edate");
          edate = Utils.nullToSpace(edate);
          String userid = request.getParameter("userid");
          userid = Utils.nullToSpace(userid);
          
          String gesnum = request.getParameter("gesnum");
          gesnum = Utils.nullToSpace(gesnum);
          String gesnam = request.getParameter("gesnam");
          gesnam = Utils.nullToSpace(gesnam);
          String goonum = request.getParameter("goonum");
          goonum = Utils.nullToSpace(goonum);
          String goonam = request.getParameter("goonam");
          goonam = Utils.nullToSpace(goonam);
          
          String compnam = request.getParameter("compnam");
          compnam = Utils.nullToSpace(compnam);
          
          String contractnum = request.getParameter("contractnum");
          contractnum = Utils.nullToSpace(contractnum);
    			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
    			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
    			String strorder = request.getParameter("strorder");
    			strorder = Utils.nullToSpace(strorder);
    			String colid = request.getParameter("colid"); 
    			colid = Utils.nullToSpace(colid);
    			String search = request.getParameter("search");
    			search=Utils.nullToSpace(search);
    			strXML = saleConSes.getSalecontractStatForXML(tenantID,search,usr_id,stfnam,pageCount,pageIndex,strorder,colid,bdate,edate,userid,gesnum,gesnam,goonum,goonam,contractnum,compnam);
    			response.setHeader("content-type","text/xml;charset=UTF-8");	
    			response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);
    	}
    	catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","getSalecontractStat()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getSalecontractStat:出错!---"+ex.getMessage());
    	}
    }
    
    public void checkFormula(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    	    throws ServletException{
    	
    	String checkFlg = "0";
    	
    	try{
    		PrintWriter out = response.getWriter();
    		String modId = request.getParameter("modId");
        	modId = Utils.nullToSpace(modId);
        	
        	checkFlg = modSes.checkFormula(modId);
        	out.print(checkFlg);
    	}catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","checkFormula()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.checkFormula:出错!---"+ex.getMessage());
    	}
    }
    public void  showTradeGainbywy(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException{
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hashmap=new HashMap();
    	try {
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession();
    		String tenantID=(String)session.getAttribute("CST_ID");
    		String user_id=(String)session.getAttribute("usr_id");
    		String usrnam=(String)session.getAttribute("usrnam");
    		String bdate=request.getParameter("bdate");
    		bdate=Utils.nullToSpace(bdate);
    		if(bdate==null){
    			bdate="";
    		}
    		String edate=request.getParameter("edate");
    		edate=Utils.nullToSpace(edate);
    		if(edate==null){
    			edate="";
    		}
    		String userid=request.getParameter("stfnum");
    		userid=Utils.nullToSpace(userid);
    		if(userid==null){
    			userid="";
    		}
    		String dept=request.getParameter("deptid");
    		dept=Utils.nullToSpace(dept);
    		if(dept==null){
    			dept="";
    		}
    		String search=request.getParameter("search");
    		search=Utils.nullToSpace(search);
    		if(search==null){
    			bdate="Y";
    		}
    		String pageCount=request.getParameter("pageCount")==null?"50":request.getParameter("pageCount");
    		String pageIndex=request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex");
    		String topRadio=request.getParameter("vtopRadio")==null?"S":request.getParameter("vtopRadio");
    		hashmap.put("tenantID", tenantID);
    		hashmap.put("user_id", user_id);
    		hashmap.put("usrnam", usrnam);
    		hashmap.put("bdate", bdate);
    		hashmap.put("edate", edate);
    		hashmap.put("userid", userid);
    		hashmap.put("dept", dept);
    		hashmap.put("pageCount", pageCount);
    		hashmap.put("pageIndex", pageIndex);
    		hashmap.put("search", search);
    		hashmap.put("topRadio", topRadio);
    		strXML=gathering.showTradeGainbywy(hashmap);
    		response.setHeader("content-type","text/xml;charset=UTF-8");
    		response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    public void  showTradeGainByProduct(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException{
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hashmap=new HashMap();
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession();
    		String tenantID=(String)session.getAttribute("CST_ID");
    		String user_id=(String)session.getAttribute("usr_id");
    		String usrnam=(String)session.getAttribute("usrnam");
    		String bdate=request.getParameter("bdate");
    		bdate=Utils.nullToSpace(bdate);
    		if(bdate==null){
    			bdate="";
    		}
    		String edate=request.getParameter("edate");
    		edate=Utils.nullToSpace(edate);
    		if(edate==null){
    			edate="";
    		}
    		String userid=request.getParameter("stfnum");
    		userid=Utils.nullToSpace(userid);
    		if(userid==null){
    			userid="";
    		}
    		String search=request.getParameter("search");
    		search=Utils.nullToSpace(search);
    		if(search==null){
    			bdate="Y";
    		}
    		String contractnum=request.getParameter("contractnum");
    		contractnum=Utils.nullToSpace(contractnum);
    		String pageCount=request.getParameter("pageCount")==null?"50":request.getParameter("pageCount");
    		String pageIndex=request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex");
    		String topRadio=request.getParameter("vtopRadio")==null?"C":request.getParameter("vtopRadio");
    		hashmap.put("tenantID", tenantID);
    		hashmap.put("user_id", user_id);
    		hashmap.put("usrnam", usrnam);
    		hashmap.put("bdate", bdate);
    		hashmap.put("edate", edate);
    		hashmap.put("userid", userid);
    		hashmap.put("pageCount", pageCount);
    		hashmap.put("pageIndex", pageIndex);
    		hashmap.put("search", search);
    		hashmap.put("topRadio", topRadio);
    		hashmap.put("contractnum",contractnum);
    		hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
    		strXML=gathering.showTradeGainByProduct(hashmap);
    		response.setHeader("content-type","text/xml;charset=UTF-8");
    		response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    private void toSamp(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws ServletException{
    StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		usr_id = Utils.nullToSpace(usr_id);
	 		
	 		String sampordernum=request.getParameter("sampordernum");
	 		sampordernum = Utils.nullToSpace(sampordernum);
	 		
	 		String modNum=request.getParameter("modNum");		
	        modNum=Utils.nullToDefault(modNum,"T0105_edit");
	        
	        String tenantID =  (String) session.getAttribute("CST_ID");
	    	tenantID = Utils.getTenantID(tenantID);
	        
	    	srtXML = saleConSes.getOneSampNew(tenantID, modNum, sampordernum,usr_id);
	    	response.setHeader("content-type","text/xml;charset=UTF-8");	
	    	response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception ex){
	 		log.writeLog("ERROR","","","T0105_editAction","toSamp()",ex.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.toSamp():出错!---"+ex.getMessage());
	 	}
    }
    
    public void getPayPal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	    throws ServletException{
    	try{
    		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession();
			String userid = (String)session.getAttribute("usr_id");
			userid = Utils.nullToSpace(userid);
			if(userid == null){
				userid = "";
			}
			String sysflag = "N";
			Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "systemadmin", new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(h%3==0){
					if(vt.get(h).toString().trim().equals(userid)){
						sysflag = "Y";
						break;
					}
				}
			}
			String business = optSesEJB.getOptVal("","PAYPALCODE");
			if(business == null){
				business = "";
			}
			String[] busine = business.split(";");
			String json = "{\"sysflag\":\"" + sysflag + "\",\"business\":[";
			String jbusine = "";
			for(int i=0; i<busine.length; i++){
				jbusine += "\""+busine[i]+"\",";
			}
			if(jbusine.length()>0){
				jbusine = jbusine.substring(0,jbusine.length()-1);
			}
			json += jbusine + "]}";
			out.print(json);
    	}catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","getPayPal()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getPayPal():出错!---"+ex.getMessage());
    	}
    }
    public void getinList(EntWebControl servlet, HttpServletRequest request,
    		HttpServletResponse response) throws ServletException{
    	StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		String usrnam = (String)session.getAttribute("usrnam");
	 		String stfcod =(String)session.getAttribute("stfcod");//直接取session中的stfcod
	 		String userid =(String)session.getAttribute("userid");//登录用户名称
	 		String opernum= (String)session.getAttribute("stfcod");//操作人id
	 		
	 		
	 		String mod_id = request.getParameter("mod_id");
	 		
	 		opernum = (opernum==null)?"":opernum.trim();
			usrnam = (usrnam==null)?"":usrnam.trim();
	 		usr_id = Utils.nullToSpace(usr_id);
	 		
	 		String status = request.getParameter("status");
	 		if(status==null){status = "";}
	 		
	 		String sDate = request.getParameter("sDate");
	 		if(sDate==null){sDate = "";}
	 		String eDate = request.getParameter("eDate");
	 		if(eDate==null){eDate = "";}
	 		String gesNum = request.getParameter("gesNum");
	 		if(gesNum==null){gesNum = "";}
	 		
	 		String pageCount = request.getParameter("pageCount");
			if (pageCount == null) pageCount = "0";
			String pageIndex = request.getParameter("pageIndex");
    		if (pageIndex == null) pageIndex = "1";
    		
	 		String tenantID = (String) session.getAttribute("CST_ID");
	    	tenantID = Utils.getTenantID(tenantID);

			String helper = request.getParameter("helper"); 
    		if (helper == null) helper = "";
    		String colid = request.getParameter("colid");  
    		if(colid == null || "".equals(colid)){
	    		colid = "c_invoicedate";
	    	}
    		String sort=request.getParameter("sort");  
	    	if(sort == null || "".equals(sort)){
	    		sort="asc";
	    	}
	    	Map<String,String> ma = new HashMap<String,String>();
	    	ma.put("status", status);
	    	ma.put("sDate", sDate);
	    	ma.put("eDate", eDate);
	    	ma.put("gesNum", gesNum);
	    	ma.put("usr_id", usr_id);
	    	ma.put("tenantID", tenantID);
	    	ma.put("pageCount", pageCount);
	    	ma.put("pageIndex", pageIndex);
	    	ma.put("helper", helper);
	    	ma.put("colid", colid);
	    	ma.put("sort", sort);
	    	ma.put("usrnam", usrnam);
	    	ma.put("opernum", opernum);
	    	ma.put("mod_id", mod_id);
	    	ma.put("stfcod", stfcod);
	    	ma.put("userid", userid);
	    	
	 		
	    	srtXML = saleConSes.getinList(ma);
	    	response.setHeader("content-type","text/xml;charset=UTF-8");	
	    	response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception e){
	 		log.writeLog("ERROR","","","T0105_editAction","getinList()",e.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.getinList():出错!---"+e.getMessage());
	 	}
    }
    public void getshipXML(EntWebControl servlet, HttpServletRequest request,
    		HttpServletResponse response) throws ServletException{
    	StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		usr_id = Utils.nullToSpace(usr_id);
	 		String tenantID = (String) session.getAttribute("CST_ID");

    		String helpMerk = request.getParameter("helpMerk");
	 		if (helpMerk == null) helpMerk = "";


			String pageCount = request.getParameter("pageCount");
			if (pageCount == null) pageCount = "100";
			String pageIndex = request.getParameter("pageIndex");
    		if (pageIndex == null) pageIndex = "1";
    		String colid = request.getParameter("colid");  
    		if(colid == null || "".equals(colid)){
	    		colid = "c_exportdate";
	    	}
    		String sort=request.getParameter("sort");  
	    	if(sort == null || "".equals(sort)){
	    		sort="asc";
	    	}
    		
    		tenantID = Utils.getTenantID(tenantID);
    		
    		Map<String,String> ma = new HashMap<String,String>();
	    	ma.put("usr_id", usr_id);
	    	ma.put("tenantID", tenantID);
	    	ma.put("helpMerk", helpMerk);
	    	ma.put("pageCount", pageCount);
    		ma.put("pageIndex", pageIndex);
    		ma.put("sort", sort);
    		ma.put("colid", colid);
	    	
    		srtXML = saleConSes.getShipXML(ma);
    		response.setHeader("content-type","text/xml;charset=UTF-8");	
    		response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception e){
	 		log.writeLog("ERROR","","","T0105_editAction","getshipXML()",e.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.getshipXML():出错!---"+e.getMessage());
	 	}
    }
	    public void getOninXML(EntWebControl servlet, HttpServletRequest request,
	    		HttpServletResponse response) throws ServletException{
	    	StringBuffer srtXML = new StringBuffer("");
		 	try {
		 		PrintWriter out = response.getWriter();
		 		HttpSession session=request.getSession(true);
		 		String usr_id=(String) session.getAttribute("usr_id");
		 		usr_id = Utils.nullToSpace(usr_id);
		 		String tenantID = (String) session.getAttribute("CST_ID");
		    		String notificationnum = request.getParameter("notificationnum");	  
		    		if(notificationnum == null){
		    			notificationnum = "";
		    		}
		    		tenantID = Utils.getTenantID(tenantID);
		    		
		    		Map<String,String> ma = new HashMap<String,String>();
			    	ma.put("usr_id", usr_id);
			    	ma.put("tenantID", tenantID);
			    	ma.put("notificationnum", notificationnum);
		    		
			    	srtXML = saleConSes.getOnIn(ma);
			    	response.setHeader("content-type","text/xml;charset=UTF-8");	
			    	response.setContentType("text/xml;charset=UTF-8"); 
			 		out.print(srtXML);
			 	}catch(Exception e){
			 		log.writeLog("ERROR","","","T0105_editAction","getOninXML()",e.getMessage());
			 		throw new ServletException("----Error:T0105_editAction.getOninXML():出错!---"+e.getMessage());
			 	}
	    }
	    public void getOninXMLForGoods(EntWebControl servlet, HttpServletRequest request,
	    		HttpServletResponse response) throws ServletException{
	    	StringBuffer srtXML = new StringBuffer("");
		 	try {
		 		PrintWriter out = response.getWriter();
		 		HttpSession session=request.getSession(true);
		 		String usr_id=(String) session.getAttribute("usr_id");
		 		usr_id = Utils.nullToSpace(usr_id);
		 		String tenantID = (String) session.getAttribute("CST_ID");
		 		String stfnam = (String) session.getAttribute("stfnam");
		 		
    	 		 stfnam = (stfnam==null)?"":stfnam.trim();
 		 		stfnam = stfnam.trim();
 		 		
		 		String stfcod = (String)session.getAttribute("stfcod");//直接取session中的stfcod
		 		stfcod = (stfcod==null)?"":stfcod.trim();
		 		
		    		String seqno = request.getParameter("seqno");	  
		    		if(seqno == null){
		    			seqno = "";
		    		}
		    		String gescod = request.getParameter("gescod");	  
		    		if(gescod == null){
		    			gescod = "";
		    		}
		    		String gesnam = request.getParameter("gesman");	  
		    		if(gesnam == null){
		    			gesnam = "";
		    		}
		    		
		    		tenantID = Utils.getTenantID(tenantID);
		    		Map<String,String> ma = new HashMap<String,String>();
			    	ma.put("usr_id", usr_id);
			    	ma.put("tenantID", tenantID);
			    	ma.put("seqno", seqno);
			    	ma.put("gescod", gescod);
			    	ma.put("gesnam", gesnam);
			    	ma.put("stfnam", stfnam);
			    	ma.put("stfcod", stfcod);
			    	srtXML= saleConSes.getshipbyseqno( ma);
			    	
			    	response.setHeader("content-type","text/xml;charset=UTF-8");	
			    	response.setContentType("text/xml;charset=UTF-8"); 
			 		out.print(srtXML);
			 	}catch(Exception e){
			 		log.writeLog("ERROR","","","T0105_editAction","getOninXMLForGoods()",e.getMessage());
			 		throw new ServletException("----Error:T0105_editAction.getOninXMLForGoods():出错!---"+e.getMessage());
			 	}
	    }
 
  
}

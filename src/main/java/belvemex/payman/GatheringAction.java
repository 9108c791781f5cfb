/*
 * Serves requests for receipt records: saving a receipt with its linked settlement rows and detail
 * rows, changing a settlement status, and returning two date-bounded reports as XML row lists. For
 * every request, execute looks up and creates a GatheringLocal bean through JNDI and stores it in
 * the gathering field. It then dispatches on the trimmed method parameter to a private handler
 * that uses that field. dosavePay relies on saveSellPay to turn form parameters and
 * comma-separated grid text into the vectors the bean expects. Update calls answer with the single
 * digit 1 or 0, and search calls answer with an XML rows document.
 */
package belvemex.payman;

import common.log.Logger;
import common.utils.Utils;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import paymanager.GatheringLocal;
import paymanager.GatheringLocalHome;

public class GatheringAction extends WebAction{
	
	Logger log                        = new Logger(); 
	GatheringLocalHome gatheringhome  = null;
	GatheringLocal gathering          = null;
	
	 public void execute(WebControl servlet,
             HttpServletRequest request,
             HttpServletResponse response)
      throws ServletException {
		  
	try {
		
		Context initial = new InitialContext();
	    // The bean is created anew for each request, so the gathering field always refers to the
	    // current call's instance. A lookup failure means no handler runs.
	    Object objref = initial.lookup("GatheringLocal");
	    gatheringhome= (GatheringLocalHome) PortableRemoteObject.narrow(objref,GatheringLocalHome.class);
	    gathering = gatheringhome.create();
		
	    String method = request.getParameter("method");
		// A missing method becomes empty and a present one is trimmed, so matching below tolerates
		// surrounding spaces but not a different case.
		if(method==null){
			method = "";
		}else{
			method = method.trim();
		}
		
		if (method.equals("savePay")) {
		      dosavePay(servlet, request, response);
		}
		if (method.equals("updStatus")) {
		      updPayStatus(servlet, request, response);
		}
		if (method.equals("search")) {
		      dosearch(servlet, request, response);
		}
		if(method.equals("splpayreport")){
			  dosplpayreport(servlet,request,response);
		}

		return;
	} catch (Exception ex) {
		log.writeLog("ERROR","","","GatheringAction","execute()",ex.getMessage());
		throw new ServletException("----Error:GatheringAction.execute():初始化失败!---" + ex.getMessage());
	}
	
  }
	 
  private void dosavePay(WebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException {
	       
	  HashMap hm                = new HashMap();
	  Vector vct                = null;
	  Vector gatheringi         = null;
	  Vector gatheringo         = null;
	  boolean addflg            = false;
	  PrintWriter out           = null;
	  String gesnum             = "";
	  
	try {
		 out = response.getWriter();
		 
		 // saveSellPay either returns a filled map or throws, so vct is set whenever execution
		 // reaches the next step.
		 hm = this.saveSellPay(servlet, request, response);
		 if(hm!=null){
			 vct                = ((Vector)hm.get("vct"));
			 gatheringi         = (Vector)hm.get("gatheringi");
			 gatheringo         = (Vector)hm.get("gatheringo");
		 }
		 
		 // vct positions 0 to 4 hold gadate, payterms, amt, remark and operator, so position 5 is
		 // the company number that saveSellPay appended.
		 gesnum = vct.get(5).toString().trim(); //企业编号
		 addflg = gathering.conGathering(gesnum,vct,gatheringi,gatheringo);
		  
		 // The reply body is just 1 when conGathering reports success and 0 otherwise.
		 if (!addflg) {
		      out.print(0);
		     } else {
		      out.print(1);
	     }
		
		return;
	} catch (Exception ex) {
		 log.writeLog("ERROR","","","GatheringAction","dosavePay()",ex.getMessage());
		 throw new ServletException("----Error:GatheringAction.dosavePay():出错!---" + ex.getMessage());
    }
	
  }
  
  private void updPayStatus(WebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException{
	    
	  boolean updflg    = true;
	  PrintWriter out   = null;
	  String selloutdnum = "";
	try {
		   out = response.getWriter();
		   
		   // An absent parameter is sent to changeBalaStatus as an empty string rather than null.
		   selloutdnum  = request.getParameter("selloutdnum");
		   if(selloutdnum==null){
			   selloutdnum = "";
		   }else{
			   selloutdnum = selloutdnum.trim();
		   }
		   
		   updflg = gathering.changeBalaStatus(selloutdnum);
		  	       
		   // Uses the same 1 or 0 reply convention as dosavePay.
		   if(!updflg){
			   out.print(0);
		   }else{
			   out.print(1);
		   }
		   
		   return;
	} catch (Exception ex) {
		 log.writeLog("ERROR","","","GatheringAction","updPayStatus()",ex.getMessage());
		 throw new ServletException("----Error:GatheringAction.updPayStatus():出错!---" + ex.getMessage());
	}	  
  }
  
  /**
   * Builds the map that dosavePay hands to conGathering. vct holds the header fields followed by
   * the company number and name. gatheringo comes from grid1 and gatheringi from grid2, and either
   * list stays null when its parameter is missing or empty.
   */
  private HashMap saveSellPay(WebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException {
		 
	    HashMap hm                = null;
	    Vector vct                = null;
	    Vector gatheringi         = null;  //收款单明细信息
	    Vector gatheringo         = null;  //收款单对应业务
	    ArrayList vcti            = null; 
	    ArrayList vcto            = null;
	    String gesnum             = "";
	    String gesnam             = "";
	   try {
		   hm = new HashMap();
		   vct = new Vector();
		   
		  /* 获取收款单 */
		  String gadate = request.getParameter("gadate");
		  if(gadate==null){
			  gadate = "";
		  }
		  // Header values are added untrimmed and in fixed order; dosavePay depends on these
		  // positions.
		  vct.add(gadate);
		  
		  String payterms = request.getParameter("payterms");
		  if(payterms==null){
			  payterms = "";
		  }
		  vct.add(payterms);
		  
		  String amt = request.getParameter("amt");
		  if(amt==null){
			  amt = "";
		  }
		  vct.add(amt);
		  
		  String remark = request.getParameter("remark");
		  if(remark==null){
			  remark = "";
		  }
		  vct.add(remark);
		  
		  String operator = request.getParameter("operator");
		  if(operator==null){
			  operator = "";
		  }
		  vct.add(operator);
		   
		  /* 获取收款单对应结算单 */
		  String grid_1 = request.getParameter("grid1");
		  if(grid_1==null||grid_1.equals("")) {
		   
	      } else {
	       gatheringo = new Vector();
		   
			// Each line of grid1 is one settlement row, and a trailing newline adds no extra row.
			String rows[] = grid_1.split("\n");
			
	        if (rows!= null) {
	         for (int i = 0; i < rows.length; i++) {
	             vcto = new ArrayList();
	             
	             // The negative limit keeps trailing empty fields, so a row ending in commas still
	             // yields every column up to its last comma.
	             String rowOne[] = rows[i].split(",",-2);
	            // Column 0 is dropped and columns 1 to 9 are kept. For example,
	            // "k,A,B,C,D,E,F,G,H,I" becomes [A..I]. A row with fewer than ten fields throws
	            // ArrayIndexOutOfBoundsException, which surfaces as a ServletException.
	            vcto.add(rowOne[1]);
	            vcto.add(rowOne[2]);
	            vcto.add(rowOne[3]);
	            vcto.add(rowOne[4]);
	            vcto.add(rowOne[5]);
	            vcto.add(rowOne[6]);
	            vcto.add(rowOne[7]);
	            vcto.add(rowOne[8]);
	            vcto.add(rowOne[9]);
	         
	            gatheringo.add(vcto);
		     }//for
	        }
		  }
		   
		  /* 获取收款单明细信息 */
		  String grid_2 = request.getParameter("grid2");
		  if(grid_2==null||grid_2.equals("")) {
		   
	     } else {
	       gatheringi = new Vector();
		   // grid2 uses the same line and comma format as grid1, again keeping only columns 1 to
		   // 9.
		   String rows2[] = grid_2.split("\n");
	       if (rows2!= null) {
	         for (int i = 0; i < rows2.length; i++) {
		        vcti = new ArrayList();
				String rowOne[] = rows2[i].split(",",-2);
				vcti.add(rowOne[1]);
				vcti.add(rowOne[2]);
				vcti.add(rowOne[3]);
				vcti.add(rowOne[4]);
				vcti.add(rowOne[5]);
				vcti.add(rowOne[6]);
				vcti.add(rowOne[7]);
				vcti.add(rowOne[8]);
				vcti.add(rowOne[9]);
		       
		        gatheringi.add(vcti);
		     }//for
	       }
		  }
		  
		  /* 得到企业编号 */
		  if((gatheringo!=null)&&(gatheringo.size()>0)){
			  // The company number and name are taken from the first grid1 row's kept fields 0 and
			  // 1, which are the raw columns 1 and 2.
			  gesnum = ((ArrayList)gatheringo.get(0)).get(0).toString().trim();
			  if(gesnum==null){
				  gesnum = "";
			  }
			  gesnam = ((ArrayList)gatheringo.get(0)).get(1).toString().trim();
			  if(gesnam==null){
				  gesnam = "";
			  }
		 }
		  
		 // These become vct positions 5 and 6. Both are empty strings when grid1 supplied no rows.
		 vct.add(gesnum);
		 vct.add(gesnam);
		 hm.put("vct", vct);
		 hm.put("gatheringi",gatheringi);
		 hm.put("gatheringo", gatheringo);  
		 return hm;
		  
	   } catch (Exception ex) {
		   log.writeLog("ERROR","","","GatheringAction","saveSellPay()",ex.getMessage());
		   throw new ServletException("----Error:GatheringAction.saveSellPay():出错!---" + ex.getMessage());
		}
	
  }
  
  private void dosearch(WebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException {
	     
	  PrintWriter out   = null;
	  ArrayList vct     = null;
	  HashMap hm        = null;
	try {
		out     = response.getWriter();
		vct     = new ArrayList();
		hm      = new HashMap();
		
		String bdate = request.getParameter("bdate");
		if(bdate==null){
			bdate = "";
		}else{
			bdate = bdate.trim();
		}
		
		String edate = request.getParameter("edate");
		if(edate==null){
			edate = "";
		}else{
			edate = edate.trim();
		}
		
		String gesnam = request.getParameter("gesnam");
		if(gesnam==null){
			gesnam = "";
		}else{
			gesnam = gesnam.trim();
		}
		
		// The name is URL-decoded as UTF-8 after trimming, so a literal plus sign becomes a space
		// and a malformed percent sequence throws.
		gesnam = URLDecoder.decode(gesnam, "UTF-8");
		
		hm = gathering.getGatheringStat(bdate,edate,gesnam,1000,1);
		if(hm!=null){
			// Results are read from the Record key as a list of per-row lists. A null map or list
			// leads to an empty rows element.
			vct     = ((ArrayList)hm.get("Record"));
		}
		
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    out.println("<rows>");
	      if (vct != null && vct.size() > 0) {
		      for (int i = 0; i < vct.size(); i++) {
					//每一行必须有id[自定义，唯一]
			    out.println("<row id=\"" + i + "\">");
				// Only the first two values pass through Utils.specialCharForXml; the remaining
				// cells are written as returned.
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0).toString().trim()) + "</cell>");
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1).toString().trim()) + "</cell>");
				// Each record must hold at least seven values; a shorter one throws and aborts the
				// response partway through.
				out.println("<cell>" + ((ArrayList) vct.get(i)).get(2).toString().trim() + "</cell>");
				out.println("<cell>" + ((ArrayList) vct.get(i)).get(3).toString().trim() + "</cell>");
				out.println("<cell>" + ((ArrayList) vct.get(i)).get(4).toString().trim() + "</cell>");
				out.println("<cell>" + ((ArrayList) vct.get(i)).get(5).toString().trim() + "</cell>");
				out.println("<cell>" + ((ArrayList) vct.get(i)).get(6).toString().trim() + "</cell>");	
				out.println("</row>");
		      }//for
	       }
	   out.println("</rows>");
		

	} catch (Exception ex) {
		 log.writeLog("ERROR","","","GatheringAction","dosearch()",ex.getMessage());
		 throw new ServletException("----Error:GatheringAction.dosearch():出错!---" + ex.getMessage());
	}
	  
	  
  }
  
  private void dosplpayreport(WebControl servlet,HttpServletRequest request,HttpServletResponse response)throws ServletException {
	  PrintWriter out = null;
	  ArrayList vct   = null;
	  HashMap hm      = null;
		try {
			out     = response.getWriter();
			vct     = new ArrayList();
			hm      = new HashMap();
			
			String bdate = request.getParameter("bdate");
			if(bdate==null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			
			String edate = request.getParameter("edate");
			if(edate==null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			
			String splnum = request.getParameter("splnum");
			if(splnum==null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			// Decoded the same way as gesnam in dosearch, after trimming.
			splnum = URLDecoder.decode(splnum, "UTF-8");
			
			// Results are read from the same Record key; an absent or empty list produces an empty
			// rows element.
			hm = gathering.splpayreport(bdate,edate,splnum);
			if(hm!=null){
				vct = ((ArrayList)hm.get("Record"));
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    out.println("<rows>");
		      if (vct != null && vct.size() > 0) {
			      for (int i = 0; i < vct.size(); i++) {
						//每一行必须有id[自定义，唯一]
				    out.println("<row id=\"" + i + "\">");
					// Record value 0 is not written; output starts with values 1 and 2, both
					// XML-escaped.
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1).toString().trim()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(2).toString().trim()) + "</cell>");
					// Each row always has twelve cells. Cells 3, 4, 8, 10, 11 and 12 are written
					// empty, and record values 3 to 6 fill cells 5, 6, 7 and 9.
					out.println("<cell>"  + "</cell>");
					out.println("<cell>"  + "</cell>");
					out.println("<cell>" + ((ArrayList) vct.get(i)).get(3).toString().trim() + "</cell>");
					out.println("<cell>" + ((ArrayList) vct.get(i)).get(4).toString().trim() + "</cell>");
					out.println("<cell>" + ((ArrayList) vct.get(i)).get(5).toString().trim() + "</cell>");	
					out.println("<cell>"  + "</cell>");
					// Record value 6 is the last one read, so each record must hold at least seven
					// values.
					out.println("<cell>" + ((ArrayList) vct.get(i)).get(6).toString().trim() + "</cell>");
					out.println("<cell>" + "</cell>");
					out.println("<cell>" + "</cell>");
					out.println("<cell>" + "</cell>");
					out.println("</row>");
			      }//for
		       }
		   out.println("</rows>");
		}catch(Exception ex)
        {
		  log.writeLog("ERROR","","","GatheringAction","dosearch()",ex.getMessage());
		  throw new ServletException("----Error:GatheringAction.dosearch():出错!---" + ex.getMessage());
        }
	  
  }

}

/*
 * Serves the sales delivery-order screens over HTTP by routing a "method" request parameter to one
 * handler, then answering with a grid XML document, a bare 1/0 or status string, a pipe-joined
 * text line, or a forward to an edit JSP. The handlers read request parameters and session
 * attributes ("usr_id", "CST_ID"), ask SellOrderBean and related beans for data, and format the
 * result. Every handler depends on the three helper objects that execute creates at the start of
 * each request, so handlers only work when reached through execute. The save, update and draft
 * handlers all share saveSellOrd, which rebuilds one order header and its detail lines from the
 * posted form.
 */
package belvemex.sell;

import common.log.Logger;
import common.utils.Utils;

import enterbean.BillNum;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sell.SellOrderBean;
import sell.SellOrderdBean;
import sell.SellOrderhBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Request handler for delivery orders; each public call goes through execute, which picks exactly
 * one private handler by the "method" parameter, and each handler logs and rethrows any failure as
 * a ServletException carrying the handler name and the original message.
 */
public class SellOrderAction extends WebAction {
      /**
       * Shared logger; every catch block writes an ERROR entry through it before rethrowing, so
       * failures leave a log line even when the client only sees a servlet error.
       */
      Logger log=new Logger();
	  /**
	   * Permission helper used by doGetSaleindh and tosal to read the current user's module flags;
	   * it stays null until execute assigns it.
	   */
	  private UsrPrmSesEJBBean  usrPrmSesEJB=null;
      /**
       * Data-access bean behind nearly every handler (search, load, add, update, approve,
       * recover); execute replaces it on each request, so no handler may be called before execute
       * has run.
       */
      private SellOrderBean sellord=null;
      /**
       * Option lookup used to read per-tenant decimal settings for prices and quantities; like the
       * other two fields it is null until execute assigns it.
       */
      private OptSesEJBBean optSesEJB=null;
      /**
       * Entry point: normalises the "method" parameter, then runs the matching handler, which
       * writes its own response; a value that matches none of the names leaves the response empty
       * without any error.
       */
      public void execute(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{          
         try{
        	 // The three helpers are recreated here on every request before dispatch, which is why
        	 // handlers read them as fields instead of building their own.
        	 usrPrmSesEJB = new UsrPrmSesEJBBean();
             sellord = new SellOrderBean(); 
             optSesEJB = new OptSesEJBBean(); 
             // A missing parameter becomes an empty string and a present one is trimmed, so "
             // search " still routes to doSearch while an absent parameter matches nothing.
             String method=request.getParameter("method");
             if(method==null){
            	 method="";
             }else{
            	 method=method.trim();
             }
             // The checks are separate ifs rather than an else-if chain, but since one string can
             // equal only one name, at most one handler runs per request; adding a new name means
             // adding another block here.
             if(method.equals("search")){
            	 doSearch(servlet,request,response);
             }
         	 if(method.equals("update")){
         		doUpdate(servlet,request,response);
         	}
         	 if(method.equals("getAll")){
         		doGetAll(servlet,request,response);
         	}
         	 if(method.equals("getOneH")){
         		doGetSaleindh(servlet,request,response);
         	}
         	 if(method.equals("getOneD")){
         		doGetSaleindd(servlet,request,response);
         	}
         	 if(method.equals("add")){
         		doAddSellOrd(servlet,request,response);
         	}
         	if(method.equals("getpre")){
         		getPresent(servlet,request,response);
         	}
         	
         	if(method.equals("approve")){
         		doApprove(servlet,request,response);
         	}
         	if(method.equals("approveInfo")){
         		doGetApproveInfo(servlet,request,response);
         	}
         	if(method.equals("gapsearch")){
         		doGapSearch(servlet,request,response);
         	}
         	if(method.equals("getsaleord")){
         		doGetSaleOrd(servlet,request,response);
         	}
         	if(method.equals("getOth")){
        		getOther(servlet,request,response);
        	}
         	if(method.equals("recover")){
         		doRecover(servlet,request,response);
         	}
         	if(method.equals("getImport")){
        		getImport(servlet,request,response);
        	}
         	if(method.equals("tosal")){
        		tosal(servlet,request,response);
        	}
         	if(method.equals("getImportD")){
         		getImportD(servlet,request,response);
         	}
         	
    }catch(Exception ex) {
        // Handler failures arrive here already wrapped by the handler's own catch, so the message
        // that is logged and rethrown nests both prefixes around the underlying cause.
        log.writeLog("ERROR","","","SellOrderAction","execute()",ex.getMessage()); 
        throw new ServletException("----Error:SellOrderAction.execute():初始化失败!---"+ex.getMessage());
    }
}
      /**
       * Converts any value with String.valueOf before passing it to Utils.specialCharForXml, so a
       * null getter result is written as the text "null" instead of raising a NullPointerException
       * while the grid XML is built.
       */
      private static String xmlText(Object value){
    	  return Utils.specialCharForXml(String.valueOf(value));
      }
/*判断联系人
 * 
 *@return  当前客户的联系人全部列出*/
      private void getOther(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	  // Looks up one customer by the "gesnum" parameter and answers with plain text in the
    	  // form "phone|name", with no XML around it; an absent or blank number is still passed to
    	  // the lookup as an empty string.
    	  Vector vct=new Vector();
    	  String contel="";
    	  String connam="";
       	  try{
       		 PrintWriter out=response.getWriter();
        	 String gesnum=request.getParameter("gesnum");
       		 //如果为空
      	   if(gesnum==null||gesnum.equals("")){
      		 gesnum="";
      	   }else{
      		 gesnum=gesnum.trim();
      	   }
      		 // The lookup is expected to return at least two entries, index 0 holding the phone
      		 // number and index 1 the contact name; a shorter vector throws an index error that
      		 // surfaces as a ServletException.
      		 vct=sellord.getOneGesCod(gesnum);
      		contel=vct.get(0).toString().trim();
      		connam=vct.get(1).toString().trim();
       			 // A single println, so the client receives both trimmed values joined by one pipe
       			 // followed by a line break.
       			 out.println(contel+"|"+connam);	 
        }catch(Exception ex) {
        log.writeLog("ERROR","","","SellOrderAction","getOther()",ex.getMessage());
       throw new ServletException("----Error:SellOrderAction.getOther():出错!---"+ex.getMessage());
   }
      }
   
               /*
                 *获取合同信息
                 */
       private void doGetSaleOrd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        	// Pages through order headers and writes them as a grid XML document; each row is
        	// keyed by the order number, and a null result or an empty "Record" list still yields
        	// a valid empty rows element.
        	try {
        		    PrintWriter out=response.getWriter();
        		    HashMap hm =null;
    	            ArrayList al =null;
        			String pagecount=request.getParameter("pageCount");
        			  //如果为空
         	   if(pagecount==null||pagecount.equals("")){
         		   pagecount="0";
         	   }else{
         		   pagecount=pagecount.trim();
         	   }
         	    // An absent or blank pageCount becomes 0 and pageIndex becomes 1 before parsing; a
         	    // non-numeric value such as "abc" throws NumberFormatException, which is caught
         	    // below and turned into a ServletException.
         	    int pageCount=Integer.parseInt(pagecount);
        			String pageindex=request.getParameter("pageIndex");
        		  //如果为空
            	   if(pageindex==null||pageindex.equals("")){
            		   pageindex="1";
            	   }else{
            		   pageindex=pageindex.trim();
            	   }
            	    int pageIndex=Integer.parseInt(pageindex);
            	    // The bean returns a map whose "Record" entry holds SellOrderhBean objects;
            	    // only that entry is read here, and any other keys in the map are ignored.
            	    hm=sellord.getSaleOrdh(pageCount,pageIndex);
            	    if (hm!=null){
            	    	al=(ArrayList) hm.get("Record");
            	      }
            	   // The header and the opening rows tag are always written, even when no records
            	   // follow, so the client grid always receives well-formed XML.
            	   out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            	    out.println("<rows>");
            	    if(al!=null&&al.size()>0){
            	    for(int i=0;i<al.size();i++){
                            SellOrderhBean sh=(SellOrderhBean)al.get(i);
            			// The row id and the first cell both carry the order number, so the client
            			// can pick a row and read its key without parsing any of the other cells.
            			out.println("<row id=\""+xmlText(sh.getSaleindomesticnum())+"\">");
            			out.println("<cell>"+xmlText(sh.getSaleindomesticnum())+"</cell>");
            			out.println("<cell>"+xmlText(sh.getGesnam())+"</cell>");
            			out.println("<cell>"+xmlText(sh.getStfname())+"</cell>");
            			out.println("<cell>"+xmlText(sh.getSubdate())+"</cell>");
            			out.println("<cell>"+xmlText(sh.getDeliverydate())+"</cell>");
            			out.println("<cell>"+xmlText(sh.getStatus())+"</cell>");
            			// The last cell is one caret-separated string holding an image path, a
            			// label, a javascript openedit call carrying the order number, and _self;
            			// the number inside the call goes through xmlText like the other cells.
            			out.println("<cell>../image/edit.gif^详细^javascript:openedit(\""+xmlText(sh.getSaleindomesticnum())+"\");^_self</cell>");
            			out.println("</row>");
            			
            	       	}
            	    }
            	    out.println("</rows>");
               }catch(Exception ex) {
                       log.writeLog("ERROR","","","SellOrderAction","doGetSaleOrd()",ex.getMessage());
                       throw new ServletException("----Error:SellOrderAction.doGetSaleOrd():出错!---"+ex.getMessage());
               }
        }
      /*审批信息
       * 
       * 
       *@return  当前业务的审批信息列表*/
             private void doGetApproveInfo(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
               	  
          	  // Writes the approval history of one delivery order as grid XML, one row per
          	  // approval step, using the flow name "saleindomtflow"; with no order number the
          	  // query is skipped entirely and an empty rows element is returned.
          	  try{
          		 PrintWriter out=response.getWriter();
          	   TradeflowregBean tradeflowregBean= new TradeflowregBean(); 
          	  	HashMap hmapp=null;
          	  	ArrayList alapp=null;
          		 String saleindomesticnum=request.getParameter("saleindomesticnum");
          		 //如果为空
             	   if(saleindomesticnum==null){
             		   saleindomesticnum="";
             	   }else{
             		   saleindomesticnum=saleindomesticnum.trim();
             	   }
            	     if(!saleindomesticnum.equals("")){
            	    	 // Each record in the returned "Record" list is itself an ArrayList, read
            	    	 // below by position: 3 is the step name, 4 the date, 5 the approver and 6
            	    	 // the remark.
            	    	 hmapp=tradeflowregBean.getTradeflowappinfo("saleindomtflow",saleindomesticnum);
                   	  	if(hmapp!=null){
                    	  	alapp=(ArrayList)hmapp.get("Record");
             	   		}
                     }
            	     out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                     out.println("<rows>");
                     if(alapp!=null){
                    		String appdate="";
                    		String tachename="";
                    		String appman="";
                    		String appdec="";
                    		for(int t=0;t<alapp.size();t++){
                    			
                    			// The date is blanked when it equals the sentinel date literal in
                    			// the condition, then cut to its first ten characters, so a
                    			// 19-character timestamp keeps only its day part and any string of
                    			// ten characters or fewer is left unchanged.
                    			appdate=((ArrayList)alapp.get(t)).get(4).toString().trim();
                        		if(appdate!=null&&!appdate.equals("1900-01-01")){
                        			appdate=appdate.trim();
                        		}else{
                        			appdate="";
                        		}
                        		if(appdate.length()>10){
                        			appdate=appdate.substring(0,10);
                        		}
                    			// The step name, approver and remark are read by position and
                    			// trimmed; each record must hold at least seven entries, otherwise
                    			// an index error ends the whole response.
                    			tachename=((ArrayList)alapp.get(t)).get(3).toString().trim();
                        		if(tachename==null){
                        			tachename="";
                        		}else{
                        			tachename=tachename.trim();
                        		}
                    			appman=((ArrayList)alapp.get(t)).get(5).toString().trim();
                        		if(appman==null){
                        			appman="";
                        		}else{
                        			appman=appman.trim();
                        		}
                    			appdec=((ArrayList)alapp.get(t)).get(6).toString().trim();
                        		if(appdec==null){
                        			appdec="";
                        		}else{
                        			appdec=appdec.trim();
                        		}
                    			// Row ids are the zero-based loop position, so for approval rows
                    			// they follow the order of the returned list rather than any
                    			// stored key.
                    			out.println("<row id=\""+t+"\">");
                        		out.println("<cell>"+Utils.specialCharForXml(appdate)+"</cell>");
                        		out.println("<cell>"+Utils.specialCharForXml(tachename)+"</cell>");
                        		out.println("<cell>"+Utils.specialCharForXml(appman)+"</cell>");
                        		out.println("<cell>"+Utils.specialCharForXml(appdec)+"</cell>");
                                
                                out.println("</row>");
                    		}
                    		
            	   		}
                     out.println("</rows>");
                   
              }catch(Exception ex) {
              log.writeLog("ERROR","","","SellOrderAction","doGetApproveInfo()",ex.getMessage());
             throw new ServletException("----Error:SellOrderAction.doGetApproveInfo():出错!---"+ex.getMessage());
         }
            }
       /**
        * Lists the delivery orders that wait for the current user's approval, as grid XML keyed by
        * the order number taken from column 0 of each record.
        */
       private void  doApprove(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
           	try{
 	         	PrintWriter out=response.getWriter();   
	         	HttpSession session = request.getSession(true);
	            ArrayList al=null;
        		HashMap hm =null;
               	// A missing "usr_id" session attribute becomes an empty string and is still passed
               	// on, so the query runs with an empty user rather than failing here.
               	String usrid=(String)session.getAttribute("usr_id");
               if(usrid==null){
         		   usrid="";
         	   }
                 // The second argument is a filter fragment appended by the bean, selecting only
                 // records whose approval status is still null, which leaves out orders that have
                 // already been decided.
                 hm=sellord.getSellOrdApprove(usrid, " and tm.c_appstatus is null ");
            	if (hm!=null){
            	    	al=(ArrayList) hm.get("Record");
            	      }

            	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            	    out.println("<rows>");
            	    if(al!=null&&al.size()>0){
            	    	for(int i=0;i<al.size();i++){
            			// Cells are written from columns 0, 3, 1, 2, 4, 7, 14 and 9 in that
            			// sequence, so the grid's column order differs from the record order, and
            			// every record must have at least fifteen entries.
            			out.println("<row id=\""+xmlText(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
            			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
            			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(14).toString().trim())+"</cell>");
            			out.println("<cell>"+xmlText(((ArrayList)al.get(i)).get(9).toString().trim())+"</cell>");
                        // The final cell reuses the caret-separated link format, with the order
                        // number passed into openedit so the client can open that order.
                        out.println("<cell>../image/edit.gif^click the img^javascript:openedit(\""+xmlText(((ArrayList)al.get(i)).get(0).toString().trim())+"\");^_self</cell>");

            			   out.println("</row>");
            	       	}
            	    }
            	    out.println("</rows>");
            	    }catch(Exception ex) {
            	            log.writeLog("ERROR","","","SellOrderAction","doApprove()",ex.getMessage());
            	            throw new ServletException("----Error:SellOrderAction.doApprove():出错!---"+ex.getMessage());
                    }
           }
       /**
        * Rebuilds the posted order with saveSellOrd and hands it, with the order number and
        * status, to sellord.getPresent, then prints 1 when that call reports success and 0
        * otherwise.
        */
       private void getPresent(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
     	 HashMap hm = new HashMap();
    	 SellOrderhBean sellordh=null;
     	 Vector vct=null;
     	 boolean addflg=false;
    	 
         try{
      	   PrintWriter out=response.getWriter();
           String saleindomesticnum=request.getParameter("saleindomesticnum");
           //如果为空
    	   if(saleindomesticnum==null){
    		   saleindomesticnum="";
    	   }else{
    		   saleindomesticnum=saleindomesticnum.trim();
    	   }
      	 //获取状态
           String status=request.getParameter("status");
           //如果为空
    	   if(status==null||status.equals("")){
    		   // Unlike the add and update handlers, a missing or empty status here defaults to
    		   // "1" rather than an empty string.
    		   status="1";
    	   }else{
    		   status=status.trim();
    	   }
//         获得送货单保存和修改的页面传来的Hashmap数据
    	     hm=this.saveSellOrd(servlet,request,response);
    	     // saveSellOrd always returns a map on success, so this check only guards against a
    	     // null; when the order number was empty, both looked-up values are null and are
    	     // passed on as such.
    	     if(hm!=null){
    	    	   sellordh =(SellOrderhBean) hm.get("sellordh");
    	    	   vct = (Vector)hm.get("sellordd");
    	     }
    	     addflg=sellord.getPresent(saleindomesticnum,vct,status,sellordh);
    	     if (addflg){
    					out.print(1);
    				}else{
    					out.print(0);
    				}
     	  
        }catch(Exception ex) {
           log.writeLog("ERROR","","","SellOrderAction","getPresent()",ex.getMessage());
          throw new ServletException("----Error:SellOrderAction.getPresent():出错!---"+ex.getMessage());
      }
        }          
           /**
            * Creates a new delivery order from the posted form and prints 1 on success or 0
            * otherwise; an order number that already exists also yields 0.
            */
           private void doAddSellOrd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
       	 HashMap hm = new HashMap();
      	 SellOrderhBean sellordh=null;
       	 Vector vct=null;
       	boolean existflag=false;
       	 boolean addflg=false;
      	 
           try{
        	   PrintWriter out=response.getWriter();
             String saleindomesticnum=request.getParameter("saleindomesticnum");
             //如果为空
      	   if(saleindomesticnum==null){
      		   saleindomesticnum="";
      	   }else{
      		   saleindomesticnum=saleindomesticnum.trim();
      	   }
        	 //获取状态
             String status=request.getParameter("status");
             //如果为空
      	   if(status==null){
      		   status="";
      	   }else{
      		   status=status.trim();
      	   }
        //判断	送货单编号是否存在
      	   existflag=sellord.chkSaleIndnumExistOrNot(saleindomesticnum);
        	  // The form is parsed and saved only when chkSaleIndnumExistOrNot reports the number
        	  // as absent; otherwise addflg stays false and nothing is written to storage.
        	  if(!existflag){ 
//               获得送货单保存和修改的页面传来的Hashmap数据
      	    	 hm=this.saveSellOrd(servlet,request,response);
      	    	  if(hm!=null){
      	    		   sellordh =(SellOrderhBean) hm.get("sellordh");
      	    		   vct = (Vector)hm.get("sellordd");
      	    	  }
      	    	 
      	    	  // Header and detail lines go to addSellOrd together, with status passed through
      	    	  // as posted, where an absent status is an empty string.
      	    	  addflg=sellord.addSellOrd(saleindomesticnum,status, sellordh,vct);
        	  }
       	     if (addflg){
      					out.print(1);
      				}else{
      					out.print(0);
      				}
       	  
          }catch(Exception ex) {
             log.writeLog("ERROR","","","SellOrderAction","doAddSellOrd()",ex.getMessage());
            throw new ServletException("----Error:SellOrderAction.doAddSellOrd():出错!---"+ex.getMessage());
        }
          } 
       
       /**
        * Updates an existing order and prints 1 or 0; status "5" takes a separate path that only
        * changes the stored status.
        */
       private void doUpdate(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
         	 HashMap hm = new HashMap();
        	 SellOrderhBean sellordh=null;
         	 Vector vct=null;
         	 boolean updflg=false;
        	 
             try{
          	   PrintWriter out=response.getWriter();
               String saleindomesticnum=request.getParameter("saleindomesticnum");
               //如果为空
        	   if(saleindomesticnum==null){
        		   saleindomesticnum="";
        	   }else{
        		   saleindomesticnum=saleindomesticnum.trim();
        	   }
          	 //获取状态
               String status=request.getParameter("status");
               //如果为空
		    	   if(status==null){
		    		   status="";
		    	   }else{
		    		   status=status.trim();
		    	   }
        	   
//             获得送货单保存和修改的页面传来的Hashmap数据
             hm=this.saveSellOrd(servlet,request,response);
             // The form is parsed before the status is checked, so for status "5" the parsed
             // header and lines are built but never used.
             if(hm!=null){
               sellordh =(SellOrderhBean) hm.get("sellordh");
               vct = (Vector)hm.get("sellordd");
             }
             // Status "5" calls setSellOrdStatus with just the number, leaving the stored header
             // and lines untouched; any other status, including an empty one, replaces them
             // through updSellOrd.
             if(status.equals("5")){
            	 updflg=sellord.setSellOrdStatus(saleindomesticnum,"5");
             }else{
              updflg=sellord.updSellOrd(saleindomesticnum,status, sellordh,vct);
             }
             if(updflg){
            	 out.print(1);
             }else{
            	 out.print(0);
             }
        	 
          }catch(Exception ex) {
             log.writeLog("ERROR","","","SellOrderAction","doUpdate()",ex.getMessage());
   	         throw new ServletException("----Error:SellOrderAction.doUpdate():出错!---"+ex.getMessage());
        }
     }
         
      
 /**
  * Shared form parser for add, update and draft: returns a map with "sellordh" set to a header
  * bean and "sellordd" set to a Vector of line beans, both null when no order number was posted.
  */
 private HashMap saveSellOrd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	 HashMap hm=null;
    	 Vector vct=null;
  	     SellOrderhBean sellordh=null;
  	     SellOrderdBean sellordd=null;
        try{
      	     // The map is created before any parameter is read, so callers always get a non-null
      	     // map unless an exception is thrown, in which case they get a ServletException
      	     // instead.
      	     hm=new HashMap();
      	   //送货单编号
      	    String saleindomesticnum=request.getParameter("saleindomesticnum");
      	   //如果为空
      	    if(saleindomesticnum==null){
      		saleindomesticnum="";
      	    }else{
      		saleindomesticnum=saleindomesticnum.trim();
      	    }
      	     // Without an order number no header bean is built and the grid is not read, so any
      	     // posted lines are dropped.
      	     if(!saleindomesticnum.equals("")){
      	    	//创建送货单对象
	     	     sellordh=new SellOrderhBean();
	     	     // Only the order number is trimmed; every other header field is stored exactly as
	     	     // posted, with null replaced by an empty string.
	     	     sellordh.setSaleindomesticnum(saleindomesticnum);
	     	    //获取申请日期
    		    String subdate=request.getParameter("subdate");
    		    if(subdate==null){
    		    	subdate="";
    		    }
    		    sellordh.setSubdate(subdate);
    		    //获取下单日期
    		    String operatdate=request.getParameter("operatdate");
    		    if(operatdate==null){
    		    	operatdate="";
    		    }
    		    sellordh.setOperatdate(operatdate);
    		    //获取下单人
    		    String operatorcod=request.getParameter("operatorcod");
    		    if(operatorcod==null){
    		    	operatorcod="";
    		    }
    		    sellordh.setOperatorcod(operatorcod);
    		    //获取业务编号
    		    String stfnum=request.getParameter("stfnum");
    		    if(stfnum==null){
    		    	stfnum="";
    		    }
    		    sellordh.setStfnum(stfnum);
    		    //获取客户编号
    		    String gesnum=request.getParameter("gesnum");
    		    if(gesnum==null){
    		    	gesnum="";
    		    }
    		    sellordh.setGesnum(gesnum);
    		  //获取客户名称
    		    String gesnam=request.getParameter("gesnam");
    		    if(gesnam==null){
    		    	gesnam="";
    		    }
    		    sellordh.setGesnam(gesnam);
    		  //获取电话
    		    String gestelnum=request.getParameter("gestelnum");
    		    if(gestelnum==null){
    		    	gestelnum="";
    		    }
    		    sellordh.setGestelnum(gestelnum);
    		  //获取联系人
    		    String geslinkman=request.getParameter("geslinkman");
    		    if(geslinkman==null){
    		    	geslinkman="";
    		    }
    		    sellordh.setGeslinkman(geslinkman);
    		  //获取运输方式
    		    String trafficwise=request.getParameter("trafficwise");
    		    if(trafficwise==null){
    		    	trafficwise="";
    		    }
    		    sellordh.setTrafficwise(trafficwise);
    		    //获取总额
    		    String amt=request.getParameter("amt");
    		    if(amt==null){
    		    	amt="";
    		    }
    		    sellordh.setAmt(amt);
    		    //获取送货日期
    		    String deliverydate=request.getParameter("deliverydate");
    		    if(deliverydate==null){
    		    	deliverydate="";
    		    }
    		    sellordh.setDeliverydate(deliverydate);
    		    //获取收货地址
    		    String deliveryadd=request.getParameter("deliveryadd");
    		    if(deliveryadd==null){
    		    	deliveryadd="";
    		    }
    		    sellordh.setDeliveryadd(deliveryadd);
    		    //获取备注
    		    String remark=request.getParameter("remark");
    		    if(remark==null){
    		    	remark="";
    		    }
    		    sellordh.setRemark(remark);
    		    //获取excel路径
    		    String filename=request.getParameter("filename");
    		    if(filename==null){
    		    	filename="";
    		    }
    		    sellordh.setFilename(filename);
    		    // "mygrid" carries the detail lines as text, one line per row and fields separated
    		    // by commas; when it is absent or empty the Vector stays null rather than empty.
    		    String grid_1=request.getParameter("mygrid");
    			if(grid_1!=null&&!grid_1.equals("")){
    				vct = new Vector();
    				// String.split drops trailing empty strings, so a final newline adds no row,
    				// but a blank line in the middle produces a one-field row that fails at index
    				// 2 below.
    				String rows[]=grid_1.split("\n");
    				if(rows!=null){
    					for(int i = 0 ; i<rows.length;i++){
    						sellordd = new SellOrderdBean();
    						// The negative limit keeps trailing empty fields:
    						// "a,b,G01,Bolt,M6,pcs,10,5,0,1.5,15,," splits into 13 fields, with
    						// remark and spsign empty, whereas a plain split would stop at 11 and
    						// index 11 would throw.
    						String rowOne[]=rows[i].split(",",-2);
    						// Fields 0 and 1 are skipped; fields 2 to 12 map in order to goods
    						// number, name, specification, unit, quantity, stock quantity, cons
    						// quantity, price, amount, remark and spsign, so each row needs at
    						// least 13 fields.
    						sellordd.setGoonum(rowOne[2]);
    						sellordd.setGooname(rowOne[3]);
    						sellordd.setStandard(rowOne[4]);
    						sellordd.setUnit(rowOne[5]);
    						sellordd.setQty(rowOne[6]);
    						sellordd.setStockqty(rowOne[7]);
    						sellordd.setConsqty(rowOne[8]);
    						sellordd.setPrice(rowOne[9]);
    						sellordd.setAmt(rowOne[10]);
    						sellordd.setRemark(rowOne[11]);
    						sellordd.setSpsign(rowOne[12]);

    						vct.add(sellordd);
    					}
    				}
    			}
    		    
      	       }
      	     
      	  // Both keys are always put, so a caller that reads them after a null check on the map
      	  // receives either the built objects or nulls, never a missing key.
      	  hm.put("sellordh",sellordh);
  	      hm.put("sellordd",vct);   	  
	      return hm;
        }catch(Exception ex) {
          log.writeLog("ERROR","","","SellOrderAction","saveSellOrd()",ex.getMessage());
          throw new ServletException("----Error:SellOrderAction.saveSellOrd():出错!---"+ex.getMessage());
      }
    }
            /**
             * Writes one order's detail lines as grid XML, rounding every quantity and money value
             * to the tenant's configured number of decimal places before output.
             */
            private void doGetSaleindd(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
          	  
         	  try{
         		   HttpSession session = request.getSession(true);
         		   PrintWriter out=response.getWriter(); 
         		   SellOrderdBean sellordd=null;
         		   //送货单明细
         		   Vector vct=null;
         		 //获取精度
           		String precision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMPRICEDECDIGITS");
           		// Price and amount precision comes from the tenant option ITEMPRICEDECDIGITS and
           		// defaults to 2 when unset; a non-numeric option value fails the whole request at
           		// parseInt.
           		if(precision==null){
        			   precision="2";
        		   }
        		   int inprecision=Integer.parseInt(precision);
        		 //数量精度
           		String qtcision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMQTYDECDIGITS");
           		if(qtcision==null){
        			   qtcision="1";
        		   }
        		   // Quantity precision comes from ITEMQTYDECDIGITS and defaults to 1 when unset;
        		   // it applies to quantity, stock quantity and cons quantity alike.
        		   int inqtcision=Integer.parseInt(qtcision);
         		  //获取送货单编号
         		  String saleindomesticnum=request.getParameter("saleindomesticnum");
    	    	   //如果为空
    	    	    if(saleindomesticnum==null){
    	    	    		saleindomesticnum="";
    	    	    }else{
    	    	    	saleindomesticnum=saleindomesticnum.trim();
    	    	    }
    	    	    if(!saleindomesticnum.equals("")){
    	    	    	// Lines are fetched only for a non-empty order number; the second argument
    	    	    	// is passed as true to GetOneSaleindd, and an empty number leaves vct null
    	    	    	// so only an empty rows element is written.
    	    	    	vct =sellord.GetOneSaleindd(saleindomesticnum,true);
    	            }
             	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                	out.println("<rows>");
                     if(vct!=null){
                    	 String goonum="";
                    	 String gooname="";
                    	 String standard="";
                    	 String unit="";
                    	 String qty="";
                    	 String stockqty="";
                    	 String consqty="";
                    	 String price="";
                    	 String amt="";
                    	 String remark="";
                    	 String spsign="";
                    	 BigDecimal bigqty=null;
                    	 BigDecimal bigstockqty=null;
                    	 BigDecimal bigconsqty=null;
                    	 BigDecimal bigprice=null;
                    	 BigDecimal bigamt=null;
                    	 for(int i=0;i<vct.size();i++){
                    		 sellordd=(SellOrderdBean) vct.get(i);
                    	     // Null entries in the Vector are skipped without writing a row, but
                    	     // row ids still come from the loop index, so ids can jump after a
                    	     // skipped entry.
                    	     if(sellordd!=null){
                     		     goonum=sellordd.getGoonum();
    	    	    	    	 gooname=sellordd.getGooname();
    							 standard=sellordd.getStandard();
    							 unit=sellordd.getUnit();
    							 qty=sellordd.getQty();
    							 stockqty=sellordd.getStockqty();
    							 consqty=sellordd.getConsqty();
    							 price=sellordd.getPrice();
    							 amt=sellordd.getAmt();
    							 remark=sellordd.getRemark();
    							 spsign=sellordd.getSpsign();
    							
    	    	    	    	 if(goonum==null){
    	    	    	    		 goonum="";
    	    	    	    	 }else{
    	    	    	    		 goonum=goonum.trim();
    	    	    	    	 }
    	    	    			 if(gooname==null){
    	    	    	    		 gooname="";
    	    	    	    	 }else{
    	    	    	    		 gooname=gooname.trim();
    	    	    	    	 }
    	    	    			 if(standard==null){
    	    	    	    		 standard="";
    	    	    	    	 }else{
    	    	    	    		 standard=standard.trim();
    	    	    	    	 }
    	    	    			 if(unit==null||unit.equals("")){
    	    	    	    		 // An empty unit is written as "0", in the same way that empty
    	    	    	    		 // numeric fields below become "0" before parsing.
    	    	    	    		 unit="0";
    	    	    	    	 }else{
    	    	    	    		 unit=unit.trim();
    	    	    	    	 }
    	    	    	    	 if(qty==null||qty.equals("")){
    	    	    	    		 qty="0";
    	    	    	    	 }else{
    	    	    	    		 qty=qty.trim();
    	    	    	    	 }
    	    	    		        bigqty=new BigDecimal(qty);
    	    	    			    // ROUND_HALF_DOWN rounds an exact tie toward zero: with
    	    	    			    // precision 1, "2.25" becomes 2.2 while "2.26" becomes 2.3,
    	    	    			    // and an empty quantity becomes "0" and prints as 0.0.
    	    	    			    bigqty=bigqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
    	    	    			 if(stockqty==null||stockqty.equals("")){
    	    	    	    		 stockqty="0";
    	    	    	    	 }else{
    	    	    	    		 stockqty=stockqty.trim();
    	    	    	    	 }
    	    	    	    	    bigstockqty=new BigDecimal(stockqty);
  	    	    			        bigstockqty=bigstockqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
    	    	    			 if(consqty==null||consqty.equals("")){
    	    	    	    		 consqty="0";
    	    	    	    	 }else{
    	    	    	    		 consqty=consqty.trim();
    	    	    	    	 }
    	    	    	    	 bigconsqty=new BigDecimal(consqty);
    	    	    	    	    bigconsqty=bigconsqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
    	    	    			 if(price==null||price.equals("")){
    	    	    	    		 price="0";
    	    	    	    	 }else{
    	    	    	    		 price=price.trim();
    	    	    	    	 }
    	    	    		     bigprice=new BigDecimal(price);
 	    	    			    // Price uses the price precision, so with the default of 2,
 	    	    			    // "3.125" becomes 3.12 and "3.126" becomes 3.13; a non-numeric
 	    	    			    // price throws NumberFormatException and fails the response.
 	    	    			    bigprice=bigprice.setScale(inprecision, BigDecimal.ROUND_HALF_DOWN);
    	    	    			 // Only the amount check trims before comparing, so an all-blank
    	    	    			 // amount also becomes "0" instead of reaching BigDecimal and
    	    	    			 // throwing.
    	    	    			 if(amt==null||amt.trim().equals("")){
    	    	    	    		 amt="0";
    	    	    	    	 }else{
    	    	    	    		 amt=amt.trim();
    	    	    	    	 }
    	    		                bigamt=new BigDecimal(amt);
	    	    			        bigamt=bigamt.setScale(inprecision, BigDecimal.ROUND_HALF_DOWN);
    	    	    			 if(remark==null){
    	    	    	    		 remark="";
    	    	    	    	 }else{
    	    	    	    		 remark=remark.trim();
    	    	    	    	 }
    	    	    			 if(spsign==null){
    	    	    	    		 spsign="";
    	    	    	    	 }else{
    	    	    	    		 spsign=spsign.trim();
    	    	    	    	 }
    	    	    				out.println("<row id=\""+i+"\">");
    	    	    	    		// spsign picks the first cell: "P" shows a fixed image with no
    	    	    	    		// click handler, "L" and every other value show an image with
    	    	    	    		// a changeimg click handler, and other values use a blank
    	    	    	    		// image.
    	    	    	    		if(spsign.equals("P")){
    	    	    	    			out.println("<cell>../images/cu.gif^促销^</cell>");
    	    	    	    		}else if(spsign.equals("L")){
    	    	    	    			out.println("<cell>../images/zeng.gif^赠品^#^_self^changeimg(this)</cell>");
    	    	    	    		}else{
    	    	    	    			  out.println("<cell>../images/block.gif^^#^_self^changeimg(this)</cell>");
    	    	    	    		}
    	    	    					out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
    	    	    					out.println("<cell>"+Utils.specialCharForXml(gooname)+"</cell>");
    	    	    					out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
    	    	    					out.println("<cell>"+xmlText(unit)+"</cell>");
    	    	    					// BigDecimal values are printed directly without escaping;
    	    	    					// after setScale they contain only digits, a sign and a
    	    	    					// decimal point, for example 0.0 at precision 1.
    	    	    					out.println("<cell>"+bigqty+"</cell>");
    	    	    					out.println("<cell>"+bigstockqty+"</cell>");
    	    	    					out.println("<cell>"+bigconsqty+"</cell>");
    	    	    					out.println("<cell>"+bigprice+"</cell>");
    	    	    					out.println("<cell>"+bigamt+"</cell>");
    	    	    					out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
    	    	    					out.println("<cell>"+xmlText(spsign)+"</cell>");
    	    	    	    			out.println("</row>");
                     		     }
                    	 }
                    	   
            	   		}
                   out.println("</rows>");
                
           }catch(Exception ex) {
           log.writeLog("ERROR","","","SellOrderAction","doGetSaleindd()",ex.getMessage());
          throw new ServletException("----Error:SellOrderAction.doGetSaleindd():出错!---"+ex.getMessage());
           }
         }
        /**
         * Loads one order header and the user's module flags, stores them as request attributes,
         * and forwards to the print-list JSP when page is "printlist" or to the edit JSP
         * otherwise.
         */
        private void doGetSaleindh(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        	SellOrderhBean sellordh=null;
        	Vector vectorModprm=null;
        	String prmflg="F";
        	String priflg="F";
            try{
            	HttpSession session = request.getSession(true);
            	//租户ID
            	String tenantID=(String) session.getAttribute("CST_ID");
            	// Tenant id comes from the "CST_ID" session attribute, trimmed, and an empty value
            	// is used when it is absent; the permission lookup below depends on it.
            	if(tenantID==null){
            		tenantID="";
            	}else{
            		tenantID=tenantID.trim();
            	}
            	 //获取送货单编号
            	  String saleindomesticnun=request.getParameter("saleindomesticnum");
         	      if(saleindomesticnun==null){
         		    saleindomesticnun="";
         	      }else{
         		     saleindomesticnun=saleindomesticnun.trim();
         	      }
         	     String page=request.getParameter("page");
         	    if(page==null){
         		    page="";
         	      }else{
         		     page=page.trim();
         	      }
         	     //获取当前操作员编号
             	 String usrid=(String)session.getAttribute("usr_id");
                 if(usrid==null){
             		   usrid="";
             	   }else{
             		   usrid=usrid.trim();
             	   }
                 // Module permissions for "Saleindomt" come back as a Vector read by position;
                 // both flags default to "F" when the Vector is null or empty.
                 vectorModprm=usrPrmSesEJB.getModprm(usrid, "Saleindomt",tenantID);
                 if(vectorModprm!=null&&vectorModprm.size()>0){
               	  // Position 4 becomes prmflg and position 8 becomes priflg, so a non-empty Vector
               	  // must hold at least nine entries; an empty string at either position falls back
               	  // to "F".
               	  prmflg=vectorModprm.get(4).toString();
           				if(prmflg!=null&&!prmflg.equals("")){
           					prmflg=prmflg.trim();
           				}else{
           					prmflg="F";
           				}
           				priflg=vectorModprm.get(8).toString();
           				if(priflg!=null&&!priflg.equals("")){
           					priflg=priflg.trim();
           				}else{
           					priflg="F";
           				}
               	  }
         	   if(!saleindomesticnun.equals("")){
        		   // With no order number the header stays null and the JSP receives a null
        		   // "sellordh" attribute, along with an empty "saleindomesticnum".
        		   sellordh=sellord.GetOneSaleindh(saleindomesticnun);
        	   }
       	     // Both JSPs read these four attributes, so they have to be set before either forward;
       	     // nothing is written to the response here, which leaves it free for the forward.
       	     request.setAttribute("sellordh",sellordh);
       	     request.setAttribute("saleindomesticnum",saleindomesticnun);
       	     request.setAttribute("prmflg", prmflg);
             request.setAttribute("priflg", priflg);
       	     if(page.equals("printlist")){
    				request.getRequestDispatcher("/Trade/saleindomestic_printlist_edit.jsp").forward(request,response);
       	     }else{
    				request.getRequestDispatcher("/Trade/saleindomestic_edit.jsp").forward(request,response);
       	     }
           }catch(Exception ex) {
           log.writeLog("ERROR","","","SellOrderAction","doGetSaleindh()",ex.getMessage());
          throw new ServletException("----Error:SellOrderAction.doGetSaleindh():出错!---"+ex.getMessage());
           }
      	 }            
         
        /**
         * Lists order headers matching the date range, status, customer, helpmark and order-number
         * filters for the current user, a page at a time, with the amount rounded to the price
         * precision.
         */
        private void doGetAll(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
           	  
          	  try{
          		 PrintWriter out=response.getWriter();
          		 HttpSession session = request.getSession(true);
          	   HashMap hm =null;
	           	ArrayList al =null;
	           	BigDecimal bigamt=null;
	           	String amt="";
              	String precision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMPRICEDECDIGITS");
              	if(precision==null){
           			   precision="2";
           		   }
           		   int inprecision=Integer.parseInt(precision);
          		 String bdate=request.getParameter("bdate");
         		  //如果为空
            	   if(bdate==null){
            		   bdate="";
            	   }else{
            		   bdate=bdate.trim();
            	   }
            	   String edate=request.getParameter("edate");
         		  //如果为空
            	   if(edate==null){
            		   edate="";
            	   }else{
            		   edate=edate.trim();
            	   }
            	   String pagecount=request.getParameter("pageCount");
         		  //如果为空
            	   if(pagecount==null||pagecount.equals("")){
            		   pagecount="0";
            	   }else{
            		   pagecount=pagecount.trim();
            	   }
            	    // Paging defaults match doGetSaleOrd: pageCount 0 and pageIndex 1 when absent
            	    // or blank, and non-numeric values fail at parseInt.
            	    int pageCount=Integer.parseInt(pagecount);
            	    String pageindex=request.getParameter("pageIndex");
          		  //如果为空
             	   if(pageindex==null||pageindex.equals("")){
             		   pageindex="1";
             	   }else{
             		   pageindex=pageindex.trim();
             	   }
             	    int pageIndex=Integer.parseInt(pageindex);
             	   String status=request.getParameter("status");
         		  //如果为空
            	   if(status==null){
            		   status="";
            	   }else{
            		   status=status.trim();
            	   }
             	//获取当前登录操作人
                String usrid= (String)session.getAttribute("usr_id");
                //如果为空
         	   if(usrid==null){
         		   usrid="";
         	   }else{
         		   usrid=usrid.trim();
         	   }
         	   String gesnum=request.getParameter("gesnum");
         		  //如果为空
            	   if(gesnum==null){
            		   gesnum="";
            	   }else{
            		   gesnum=gesnum.trim();
            	   }
           	   String helpmark=request.getParameter("helpmark");
         		  //如果为空
            	   if(helpmark==null){
            		   helpmark="";
            	   }else{
            		   helpmark=helpmark.trim();
            	   }
              	 String saleindomesticnum=request.getParameter("saleindomesticnum");
          		  //如果为空
             	   if(saleindomesticnum==null){
             		   saleindomesticnum="";
             	   }else{
             		   saleindomesticnum=saleindomesticnum.trim();
             	   }
            	    // All filters are trimmed strings, empty when absent, and are passed to the
            	    // bean in this fixed order together with the session user.
            	    hm=sellord.getAllSaleindomestich(bdate,edate,pageCount,pageIndex,saleindomesticnum,gesnum,status,helpmark,usrid);
          	   	  if(hm!=null){
          	   	  al=(ArrayList)hm.get("Record");
          		  }
          	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                   out.println("<rows>");
                   if(al!=null&&al.size()>0){
               	for(int i=0;i<al.size();i++){
            	   SellOrderhBean sh=(SellOrderhBean)al.get(i);
                    	// A null or blank amount becomes "0", so with precision 2 the cell shows
                    	// 0.00; "12.345" would show 12.34 because ROUND_HALF_DOWN rounds the exact
                    	// tie toward zero.
                    	if(sh.getAmt()==null||sh.getAmt().trim().equals("")){
                        	amt="0";
                        }else{
                        	amt=sh.getAmt().trim();
                        }
                    	bigamt=new BigDecimal(amt);
	            	    bigamt=bigamt.setScale(inprecision, BigDecimal.ROUND_HALF_DOWN);
                   out.println("<row id=\""+xmlText(sh.getSaleindomesticnum())+"\">");
                   out.println("<cell>"+Utils.specialCharForXml(sh.getSaleindomesticnum())+"</cell>");
                   out.println("<cell>"+Utils.specialCharForXml(sh.getGesnam())+"</cell>");
                   out.println("<cell>"+xmlText(sh.getStfnum())+"</cell>");
                   out.println("<cell>"+xmlText(sh.getSubdate())+"</cell>");
                   out.println("<cell>"+xmlText(sh.getDeliverydate())+"</cell>");
                   out.println("<cell>"+bigamt+"</cell>");
                   out.println("<cell>"+xmlText(sh.getStatus())+"</cell>");
                   out.println("<cell>"+xmlText(sh.getRemark())+"</cell>");
                   // Two link cells per row, one calling openappedit and one calling openedit,
                   // both carrying the order number in the same caret-separated format.
                   out.println("<cell>../image/edit.gif^审批信息^javascript:openappedit(\""+xmlText(sh.getSaleindomesticnum())+"\");^_self</cell>");
                   out.println("<cell>../image/edit.gif^编辑^javascript:openedit(\""+xmlText(sh.getSaleindomesticnum())+"\");^_self</cell>");
                   out.println("</row>");
                  	}
             }
              
                   out.println("</rows>");
          }catch(Exception ex) {
             log.writeLog("ERROR","","","SellOrderAction","doGetAll()",ex.getMessage());
   	         throw new ServletException("----Error:SellOrderAction.doGetAll():出错!---"+ex.getMessage());
        }
  	 }
          
       /**
        * Free search over orders by number, date range, customer, salesman, transport type and
        * goods, writing up to 1000 records from page 1 as grid XML with 17 columns each.
        */
       private void doSearch(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		HashMap hm =new HashMap();
		ArrayList vct =new ArrayList();

		try{
			 PrintWriter out=response.getWriter();
			 HttpSession session = request.getSession(true);
			 String sellordernum=request.getParameter("sellordernum");
    		 if(sellordernum==null){
   			  sellordernum="";
   		   }else{
   			   sellordernum=sellordernum.trim();
   		   }
       // The container already decodes parameters, so this second decode also turns a literal "+"
       // into a space and "%41" into "A", while a lone "%" throws IllegalArgumentException and
       // fails the request.
       sellordernum = URLDecoder.decode(sellordernum,"UTF-8");
       String usrid=(String)session.getAttribute("usr_id");
       if(usrid==null){
		   usrid="";
	   }else{
		   usrid=usrid.trim();
	   }
       String bdate=request.getParameter("bdate");
		  //如果为空
	   if(bdate==null){
		   bdate="";
	   }else{
		   bdate=bdate.trim();
	   }
 	   String edate=request.getParameter("edate");
		  //如果为空
  	   if(edate==null){
		   edate="";
	   }else{
		   edate=edate.trim();
	   }
  	   String customer=request.getParameter("customer");
		  //如果为空
  	   if(customer==null){
		   customer="";
	   }else{
		   customer=customer.trim();
	   }
  	   String salesman=request.getParameter("salesman");
		  //如果为空
  	   if(salesman==null){
		   salesman="";
	   }else{
		   salesman=salesman.trim();
	   }
       String transtype=request.getParameter("transtype");
		  //如果为空
  	   if(transtype==null){
		   transtype="";
	   }else{
		   transtype=transtype.trim();
	   }
	     String goods=request.getParameter("goods");
		  //如果为空
  	   if(goods==null){
		   goods="";
	   }else{
		   goods=goods.trim();
	   }
	   // Goods text goes through the same extra URL decoding as the order number; the other
	   // filters are only trimmed.
	   goods = URLDecoder.decode(goods,"UTF-8");
	        // Page size 1000 and page index 1 are fixed, so at most one page of results is ever
	        // returned and no paging parameters are read.
	        hm = sellord.searchAllSellOrd(sellordernum, bdate, edate, customer, salesman, transtype, goods,1000, 1,usrid); 
	        if (hm!=null){
				vct =(ArrayList) hm.get("Record");
			}
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	    out.println("<rows>");
    	    if(vct!=null&&vct.size()>0){
    	    	for(int i=0;i<vct.size();i++){
    	    	out.println("<row id=\""+i+"\">");
       	    	// Every record must have at least 17 entries (indexes 0 to 16), each trimmed and
       	    	// escaped; row ids are loop positions, not order numbers.
       	    	out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(3).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(6).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(7).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(8).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim())+"</cell>");
    			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim())+"</cell>");
    			out.println("</row>");
           	}
           	}
           	out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR","","","StockOrderAction","doSearch()",ex.getMessage());
			throw new ServletException("----Error:StockOrderAction.doSearch():异常"+ex.getMessage());
		}
	}
   
       /**
        * Like doSearch, but through searchAllGapSellOrd, with no transport or goods filter and 11
        * columns per row.
        */
       private void doGapSearch(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    		HashMap hm =new HashMap();
    		ArrayList vct =new ArrayList();

    		try{
    			 PrintWriter out=response.getWriter();
    			 HttpSession session = request.getSession(true);
    			 //获取当前登录操作人
                 String usrid= (String)session.getAttribute("usr_id");
                 //如果为空
          	   if(usrid==null){
          		   usrid="";
          	   }else{
          		   usrid=usrid.trim();
          	   }
    			 String sellordernum=request.getParameter("sellordernum");
        		 if(sellordernum==null){
       			  sellordernum="";
       		   }else{
       			   sellordernum=sellordernum.trim();
       		   }
           // Only the order number gets the extra URL decode here; customer and salesman are used
           // as the container delivered them.
           sellordernum = URLDecoder.decode(sellordernum,"UTF-8");
           String bdate=request.getParameter("bdate");
   		  //如果为空
   	   if(bdate==null){
   		   bdate="";
   	   }else{
   		   bdate=bdate.trim();
   	   }
     	   String edate=request.getParameter("edate");
   		  //如果为空
      	   if(edate==null){
   		   edate="";
   	   }else{
   		   edate=edate.trim();
   	   }
      	   String customer=request.getParameter("customer");
   		  //如果为空
      	   if(customer==null){
   		   customer="";
   	   }else{
   		   customer=customer.trim();
   	   }
      	   String salesman=request.getParameter("salesman");
   		  //如果为空
      	   if(salesman==null){
   		   salesman="";
   	   }else{
   		   salesman=salesman.trim();
   	   }

    	        // Same fixed paging as doSearch: page size 1000, page index 1, and the current
    	        // session user.
    	        hm = sellord.searchAllGapSellOrd(sellordernum, bdate, edate, customer, salesman,1000, 1,usrid); 
    	        if (hm!=null){
    				vct =(ArrayList) hm.get("Record");
    			}
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	    out.println("<rows>");
        	    if(vct!=null&&vct.size()>0){
        	    	for(int i=0;i<vct.size();i++){
        	    	out.println("<row id=\""+i+"\">");
           	    	// Records need at least 11 entries, indexes 0 to 10, each trimmed and escaped
           	    	// in column order.
           	    	out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(3).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(6).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(7).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(8).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim())+"</cell>");
        			out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim())+"</cell>");
        			out.println("</row>");
               	}
               	}
               	out.println("</rows>");
    		}catch(Exception ex){
    			log.writeLog("ERROR","","","StockOrderAction","doGapSearch()",ex.getMessage());
    			throw new ServletException("----Error:StockOrderAction.doGapSearch():异常"+ex.getMessage());
    		}
    	}
   
	       /**
	        * Restores one order through recoverOneSellOrd and prints that call's returned string
	        * as the whole response.
	        */
	       private void doRecover(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
	         	String updflg="";
	        try{
	            PrintWriter out=response.getWriter();
	            // The returned session is not used; the call creates a session for this request
	            // when none exists.
	            request.getSession(true);
	            //获取送货单号
	          String saleindomesticnum=request.getParameter("saleindomesticnum");
	          if(saleindomesticnum==null){
	                      saleindomesticnum="";
	              }
	        saleindomesticnum=saleindomesticnum.trim();
	           // A missing number becomes an empty string after trimming and is still passed to
	           // recoverOneSellOrd.
	           updflg=sellord.recoverOneSellOrd(saleindomesticnum);
	         out.print(updflg);
	         }catch(Exception e){
	             log.writeLog("ERROR","","","ProducePlanAction","doRecover()",e.getMessage()); 
	             throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---"+e.getMessage());
	         }
	   }
       
    /**
     * Lists the import headers visible to the current user as grid XML with four data columns and
     * an edit link, keyed by column 0.
     */
    private void getImport(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
      	  
    	  try{
    		  PrintWriter out=response.getWriter();
    		  HttpSession session = request.getSession(true);
    		  HashMap hm =null;
	          ArrayList al =null;
	          BigDecimal bigamt=null;
	           	 String amt="";
                 String precision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMPRICEDECDIGITS");
                 if(precision==null){
              	     precision="2";
                  }
                 int inprecision=Integer.parseInt(precision);
            	//获取当前登录操作人
               String usrid= (String)session.getAttribute("usr_id");
               //如果为空
        	   if(usrid==null){
        		   usrid="";
        	   }else{
        		   usrid=usrid.trim();
        	   }
      	   // The first argument is always an empty string here; only the session user varies from
      	   // call to call.
      	   hm=sellord.getAllImporth("", usrid);
      	   if(hm!=null){
      	    	al=(ArrayList) hm.get("Record");
      	     }
      	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
              out.println("<rows>");
              if(al!=null&&al.size()>0){
            	for(int i=0;i<al.size();i++){
            	      ArrayList al2=(ArrayList) al.get(i);
                   // Each record is an ArrayList whose entry 0 serves as both the row id and the
                   // key inside the edit link, so it has to be unique within one response.
                   out.println("<row id=\""+xmlText(al2.get(0).toString().trim())+"\">");
                   out.println("<cell>"+Utils.specialCharForXml(al2.get(0).toString().trim())+"</cell>");
                   out.println("<cell>"+Utils.specialCharForXml(al2.get(1).toString().trim())+"</cell>");
                   out.println("<cell>"+xmlText(al2.get(2).toString().trim())+"</cell>");
                   out.println("<cell>"+xmlText(al2.get(3).toString().trim())+"</cell>");
                   out.println("<cell>../image/edit.gif^编辑^javascript:openedit(\""+xmlText(al2.get(0).toString().trim())+"\");^_self</cell>");
                   
                   out.println("</row>");
                  	}
             }
              
                   out.println("</rows>");
          }catch(Exception ex) {
             log.writeLog("ERROR","","","SellOrderAction","doGetAll()",ex.getMessage());
   	         throw new ServletException("----Error:SellOrderAction.doGetAll():出错!---"+ex.getMessage());
        }
  	 }
    
    /**
     * Prepares a new delivery order from a contract: gets a fresh bill number, fills the header
     * with the contract and that number, and forwards to the edit JSP with the same attributes as
     * doGetSaleindh.
     */
    private void tosal(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	  // The header bean is created up front rather than loaded, so the JSP always receives a
    	  // non-null "sellordh", empty apart from what is set below.
    	  SellOrderhBean sellordh=new SellOrderhBean();
      	Vector vectorModprm=null;
      	String prmflg="F";
      	String priflg="F";
          try{
          	HttpSession session = request.getSession(true);
          	//租户ID
          	String tenantID=(String) session.getAttribute("CST_ID");
          	if(tenantID==null){
          		tenantID="";
          	}else{
          		tenantID=tenantID.trim();
          	}
           //获取合同编号
          String contractnum=request.getParameter("contractnum");
       	      if(contractnum==null){
       	    	contractnum="";
       	      }else{
       	    	contractnum=contractnum.trim();
       	      }
       	     //获取当前操作员编号
           	 String usrid=(String)session.getAttribute("usr_id");
               if(usrid==null){
           		   usrid="";
           	   }else{
           		   usrid=usrid.trim();
           	   }
               // The permission flags are read exactly as in doGetSaleindh, positions 4 and 8 of
               // the "Saleindomt" permissions defaulting to "F".
               vectorModprm=usrPrmSesEJB.getModprm(usrid, "Saleindomt",tenantID);
               if(vectorModprm!=null&&vectorModprm.size()>0){
             	  prmflg=vectorModprm.get(4).toString();
         				if(prmflg!=null&&!prmflg.equals("")){
         					prmflg=prmflg.trim();
         				}else{
         					prmflg="F";
         				}
         				priflg=vectorModprm.get(8).toString();
         				if(priflg!=null&&!priflg.equals("")){
         					priflg=priflg.trim();
         				}else{
         					priflg="F";
         				}
             	  }
          
             	  // The bill number is requested even when no contract number was posted; entry 1
             	  // of the returned Vector is used as the new order number.
             	  Vector vc=BillNum.getBillNumSe("Saleindomt");
      	          String saleindomesticnum=(String)vc.get(1);
         // Only a non-empty contract number puts the contract and the new number into the header;
         // otherwise the number reaches the JSP only through the separate "saleindomesticnum"
         // attribute.
         if(!contractnum.equals("")){
        	 System.out.println("111");
        	sellordh.setContract(contractnum);
        	System.out.println("2222");
        	sellordh.setSaleindomesticnum(saleindomesticnum);
     	      }
   	     request.setAttribute("sellordh",sellordh);
   	     request.setAttribute("saleindomesticnum",saleindomesticnum);
   	     request.setAttribute("prmflg", prmflg);
         request.setAttribute("priflg", priflg);
   	
				// Unlike doGetSaleindh there is no print-list branch here; every request forwards
				// to the edit JSP.
				request.getRequestDispatcher("/Trade/saleindomestic_edit.jsp").forward(request,response);
   	    
       }catch(Exception ex) {
       log.writeLog("ERROR","","","SellOrderAction","doGetSaleindh()",ex.getMessage());
      throw new ServletException("----Error:SellOrderAction.doGetSaleindh():出错!---"+ex.getMessage());
       }
  	 }
        
    /**
     * Writes one contract's detail lines as grid XML in the same 12-cell layout as doGetSaleindd,
     * filling only goods, name, specification, unit and quantity.
     */
    private void getImportD(WebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	  
   	  try{
   		   HttpSession session = request.getSession(true);
   		   PrintWriter out=response.getWriter(); 
   		   SellOrderdBean sellordd=null;
   		   //合同明细
   		   Vector vct=null;
   		 //获取精度
      		String precision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMPRICEDECDIGITS");
      		if(precision==null){
   			   precision="2";
   		   }
   		   int inprecision=Integer.parseInt(precision);
   		 //数量精度
      		String qtcision=optSesEJB.getOptVal((String)session.getAttribute("CST_ID"),"ITEMQTYDECDIGITS");
      		if(qtcision==null){
   			   qtcision="1";
   		   }
   		   int inqtcision=Integer.parseInt(qtcision);
   		  //获取合同编号
     		  String contractnum=request.getParameter("contractnum");
	    	   //如果为空
	    	    if(contractnum==null){
	    	    		contractnum="";
	    	    }else{
	    	    	contractnum=contractnum.trim();
	    	    }
     		 if(!contractnum.equals("")){
 	    	    	// Lines are fetched only for a non-empty contract number; otherwise vct stays
 	    	    	// null and an empty rows element is written.
 	    	    	vct =sellord.GetOneImportd(contractnum);
     		 }
	    	    	
         	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            	out.println("<rows>");
                 if(vct!=null){
                	 String goonum="";
                	 String gooname="";
                	 String standard="";
                	 String unit="";
                	 String qty="";
                	
                	 BigDecimal bigqty=null;
                
                	
                	 for(int i=0;i<vct.size();i++){
                		 sellordd=(SellOrderdBean) vct.get(i);
                	     if(sellordd!=null){
                		     goonum=sellordd.getGoonum();
	    	    	    	 gooname=sellordd.getGooname();
							 standard=sellordd.getStandard();
							 unit=sellordd.getUnit();
							 qty=sellordd.getQty();
						
	    	    	    	 if(goonum==null){
	    	    	    		 goonum="";
	    	    	    	 }else{
	    	    	    		 goonum=goonum.trim();
	    	    	    	 }
	    	    			 if(gooname==null){
	    	    	    		 gooname="";
	    	    	    	 }else{
	    	    	    		 gooname=gooname.trim();
	    	    	    	 }
	    	    			 if(standard==null){
	    	    	    		 standard="";
	    	    	    	 }else{
	    	    	    		 standard=standard.trim();
	    	    	    	 }
	    	    			 // As in doGetSaleindd, an empty unit becomes "0" and an empty
	    	    			 // quantity becomes "0", so the quantity cell shows 0.0 with the
	    	    			 // default precision of 1.
	    	    			 if(unit==null||unit.equals("")){
	    	    	    		 unit="0";
	    	    	    	 }else{
	    	    	    		 unit=unit.trim();
	    	    	    	 }
	    	    	    	 if(qty==null||qty.equals("")){
	    	    	    		 qty="0";
	    	    	    	 }else{
	    	    	    		 qty=qty.trim();
	    	    	    	 }
	    	    		        bigqty=new BigDecimal(qty);
	    	    			    // Quantity is rounded with ROUND_HALF_DOWN at the quantity
	    	    			    // precision, for example "4.05" at precision 1 becomes 4.0.
	    	    			    bigqty=bigqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
	    	    		      
	    	    			   out.println("<row id=\""+i+"\">");
	    	    			   // Every row gets the blank image with the changeimg handler, the
	    	    			   // same cell doGetSaleindd writes for lines with no "P" or "L" sign.
	    	    			   out.println("<cell>../images/block.gif^^#^_self^changeimg(this)</cell>");
	    					   out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
	    					   out.println("<cell>"+Utils.specialCharForXml(gooname)+"</cell>");
	    					   out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
	    					   out.println("<cell>"+xmlText(unit)+"</cell>");
	    					   out.println("<cell>"+bigqty+"</cell>");
	    					   // Six empty cells stand for stock quantity, cons quantity, price,
	    					   // amount, remark and sign, keeping the row width equal to
	    					   // doGetSaleindd so both can fill the same grid.
	    					   out.println("<cell></cell>");
	    					   out.println("<cell></cell>");
	    					   out.println("<cell></cell>");
	    					   out.println("<cell></cell>");
	    					   out.println("<cell></cell>");
	    					   out.println("<cell></cell>");
	    	    	    		out.println("</row>");
                    		     }
                   	 }
                   	   
           	   		}
                  out.println("</rows>");
               
          }catch(Exception ex) {
          log.writeLog("ERROR","","","SellOrderAction","doGetSaleindd()",ex.getMessage());
         throw new ServletException("----Error:SellOrderAction.doGetSaleindd():出错!---"+ex.getMessage());
          }
        }
}

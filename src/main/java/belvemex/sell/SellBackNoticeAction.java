/*
 * Serves the sales-return notice screens: one servlet action reads a "method" request parameter
 * and routes each call to a handler that lists, searches, loads, adds, updates or recovers return
 * notices. Every handler goes through the SellBackNoticeBean held in a field, which execute
 * replaces before dispatching, so handlers must only be reached through execute. List, search and
 * detail handlers write XML grids of rows and cells to the response, the header handler forwards
 * to a JSP, and add, update and recover print a bare status. Add and update share saveSellBack,
 * which turns request fields and a grid text into a header bean plus a Vector of detail beans.
 */
package belvemex.sell;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sell.SellBackNoticeBean;
import sell.SellBackNoticedBean;
import sell.SellBackNoticehBean;

public class SellBackNoticeAction extends WebAction{
    /**
     * Writes error records from every handler before the exception is rethrown as a
     * ServletException.
     */
    Logger log=new Logger();
    /**
     * Supplies the per-user module permission row read by getOneSellBackh; it is replaced on every
     * execute call.
     */
    private UsrPrmSesEJBBean usrPrmSesEJB = null;
    /**
     * Data-access bean used by all handlers; execute replaces it on each request, so its value is
     * only valid after execute has run.
     */
    private SellBackNoticeBean sellback=null;

   @Override
   public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
       throws ServletException{
     // 声明BEAN
       try{
    	   // Both beans are created before dispatch because every handler below reads these fields
    	   // without creating them.
    	   sellback=new SellBackNoticeBean();
    	   usrPrmSesEJB = new UsrPrmSesEJBBean();
    	   // A missing method parameter becomes "", which matches no branch, so nothing is written
    	   // and the response stays empty.
    	   String method = request.getParameter("method");
    	   if(method == null){
    	       method="";
    	   }else{
    	       method=method.trim();
    	   }  
    	   // The checks are separate ifs rather than else-ifs; because the names differ, at most
    	   // one branch runs per request.
    	   if(method.equals("getAll")){
    		   getAllSellBack(servlet, request, response);
    	   }
    	   if(method.equals("getOneH")){
    		   getOneSellBackh(servlet,request,response);
    	   }
    	   if(method.equals("getOneD")){
    		   getOneSellBackd(servlet,request,response);
    	   }
    	   if(method.equals("add")){
               addOneSellBack(servlet, request, response);
           }
    	   if(method.equals("update")){
    	       doUpdate(servlet,request,response);
    	   }
    	   if(method.equals("search")){
               doSearch(servlet, request, response);
           }
    	   if(method.equals("recover")){
               doRecover(servlet, request, response);
           }
           // Any checked or runtime exception from a handler, including a handler's own
           // ServletException, lands in the catch and is wrapped again with the message text
           // appended.
           return;   
       }catch(Exception ex){
           log.writeLog("ERROR", "", "","SellBackNoticeAction", "execute()", ex.getMessage());
          throw new ServletException("----Error:SellBackNoticeAction.execute():初始化失败!---" + ex.getMessage());
       }
   }
   /**
    * Replaces an existing notice: the header and detail lines are rebuilt from the request by
    * saveSellBack and passed to updSellBack with the trimmed number and status; the client
    * receives "1" if updSellBack returns true and "0" otherwise.
    */
   private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
   throws ServletException{
        HashMap hm = new HashMap();
        SellBackNoticehBean sellbackh = null;
        Vector vct = null;
        boolean updflg = false;
        try{
            PrintWriter out = response.getWriter();
            String saleindomesticbnum = request .getParameter("saleindomesticbnum");
            if(saleindomesticbnum == null){
                saleindomesticbnum = "";
            }else{
                saleindomesticbnum = saleindomesticbnum.trim();
            }  
            String status = request .getParameter("status");
            if(status == null){
                status = "";
            }else{
                status = status.trim();
            } 
            // saveSellBack always returns a new map or throws, so the null check only guards; when
            // the number is blank the map holds a null header and a null detail Vector, and both
            // are still handed to updSellBack.
            hm = saveSellBack(servlet, request, response);
            if(hm!=null){
                sellbackh = (SellBackNoticehBean)hm.get("sellbackh");
                vct = (Vector)hm.get("sellbackd");
            }
            updflg = sellback.updSellBack(saleindomesticbnum, status, sellbackh ,vct);
            
            if(updflg){
                out.print(1);
            }else{
                out.print(0);
            }  
            return;
        }catch(Exception ex){
            log.writeLog("ERROR", "", "","SellOrderAction", "doUpdate()", ex.getMessage());
            throw new ServletException("----Error:SellOrderAction.doUpdate():出错!---" + ex.getMessage());
        }   
	}

   /**
    * Loads one notice header and the user's permission flags for module "Slindtb", then forwards
    * to the edit JSP with the header, both flags and the number as request attributes.
    */
   private void getOneSellBackh(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
   throws ServletException {
       SellBackNoticehBean sellbackh = null;
       Vector vectorModprm = null;
       // Both flags default to "F" and keep it when the user has no permission row or the stored
       // value is empty.
       String prmflg = "F";
       //价格使用权限控制
       String priflg = "F";
       try {
	    HttpSession session = request.getSession(true); 
               // The tenant and user ids come from the session, not the request; missing values
               // become "" and are still passed to getModprm.
               String tenantID = (String)session.getAttribute("CST_ID");
               if (tenantID == null) tenantID = "";
               else tenantID=tenantID.trim(); 
	   String saleindomesticbnum = request.getParameter("saleindomesticbnum");
	   if(saleindomesticbnum == null){
	       saleindomesticbnum = "";
	   }else{
	       saleindomesticbnum = saleindomesticbnum.trim();
	   }   
		String usrid = (String)session.getAttribute("usr_id");
		if(usrid == null){
			usrid = "";
		}else{
			usrid = usrid.trim();
		} 
		vectorModprm = usrPrmSesEJB.getModprm(usrid, "Slindtb",tenantID);
				if(vectorModprm != null && vectorModprm.size()>0){
					// Position 4 of the permission row is read as prmflg and position 8 as priflg;
					// a row with fewer than nine entries throws and ends in a ServletException.
					prmflg = vectorModprm.get(4).toString();
					if(prmflg!=null && !prmflg.equals("")){
						prmflg = prmflg.trim();
					}else{
						prmflg = "F";
					}
					//价格使用权限控制
			        priflg = vectorModprm.get(8).toString();
	                if(priflg!=null && !priflg.equals("")){
	                	priflg = priflg.trim();
			        }else{
			            priflg = "F";
			        }
			    }
	   // With a blank number no lookup runs and the JSP receives a null sellbackh.
	   if(!saleindomesticbnum.equals("")){
	       sellbackh = sellback.GetOneSellBackh(saleindomesticbnum);
	   }
	   request.setAttribute("sellbackh", sellbackh);
	   request.setAttribute("prmflg", prmflg);
       //价格使用权限控制
	   request.setAttribute("priflg", priflg);
	   request.setAttribute("saleindomesticbnum", saleindomesticbnum);
	   request.getRequestDispatcher("/Trade/saleindomestic_back_edit.jsp").forward(request, response);
	   return;
       }catch(Exception ex){
       log.writeLog("ERROR", "", "", "SellBackNoticeAction", "getOneSellBackh()", ex.getMessage());
       throw new ServletException("----Error:SellBackNoticeAction.getOneSellBackh():出错!---" + ex.getMessage());
       }
	}
	
	/**
	 * Writes the detail lines of one notice as an XML grid; a blank or unknown number still yields
	 * a valid empty "<rows></rows>" document.
	 */
	private void getOneSellBackd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
	   throws ServletException{
	       SellBackNoticedBean sellbackd = null;
	       Vector vct = null;
	       try{
		    PrintWriter out = response.getWriter();
		    String saleindomesticbnum = request.getParameter("saleindomesticbnum");
		    if(saleindomesticbnum == null){
		        saleindomesticbnum = "";
		    }else{
		        saleindomesticbnum = saleindomesticbnum.trim();
		    }   
	        if(!saleindomesticbnum.equals("")){
	            vct = sellback.getOneSellBackd(saleindomesticbnum);
	        }
	        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        out.println("<rows>");
	        if(vct != null){
	            String goonum = "";
	            String gooname = "";
	            String standard = "";
	            String unit = "";
	            String qty = "";
	            String price = "";
	            String amt = "";
	            String remark = "";
	            // Each row id is the Vector index i, so when a null entry is skipped the ids have
	            // a gap, e.g. 0, 2, 3.
	            for(int i = 0 ;i < vct.size() ;i ++){
	                sellbackd = (SellBackNoticedBean)vct.get(i);
	                if(sellbackd!=null){
		               goonum = sellbackd.getGoonum();
		               gooname = sellbackd.getGooname();
		               standard = sellbackd.getStandard();
		               unit = sellbackd.getUnit();
		               qty = sellbackd.getQty();
		               price = sellbackd.getPrice();
		               amt = sellbackd.getAmt();
		               remark = sellbackd.getRemark();
		               if(goonum ==null){
		                   goonum = "";
		               }else{
		                   goonum = goonum.trim();
		               } 
		               if(gooname ==null){
		                   gooname = "";
		               }else{
		                   gooname = gooname.trim();
		               } 
		               if(standard ==null){
		                   standard = "";
		               }else{
		                   standard = standard.trim();
		               } 
		               // Unit, quantity and price fall back to "0" when null or empty, while code,
		               // name, standard, amount and remark fall back to ""; an empty price thus
		               // shows as 0 but an empty amount shows as a blank cell.
		               if(unit ==null || unit.equals("")){
		                   unit = "0";
		               }else{
		                   unit = unit.trim();
		               } 
		               if(qty ==null || qty.equals("")){
		                   qty = "0";
		               }else{
		                   qty = qty.trim();
		               } 
		               if(price ==null || price.equals("")){
		                   price = "0";
		               }else{
		                   price = price.trim();
		               } 
		               if(amt ==null){
		                   amt = "";
		               }else{
		                   amt = amt.trim();
		               } 
		               if(remark ==null){
		                   remark = "";
		               }else{
		                   remark = remark.trim();
		               } 
		               out.println("<row id=\""+i+"\">");
		               // Text columns pass through Utils.specialCharForXml before being placed
		               // between cell tags.
		               out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
		               out.println("<cell>"+Utils.specialCharForXml(gooname)+"</cell>");
		               out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
		               out.println("<cell>"+unit+"</cell>");
		               out.println("<cell>"+qty+"</cell>");
		               out.println("<cell>"+price+"</cell>");
		               out.println("<cell>"+amt+"</cell>");
		               out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
		               out.println("</row>");
	               } 
	           }   
	       }  
	       out.println("</rows>");
	       return;
       }catch(Exception ex){
       log.writeLog("ERROR", "", "", "SellBackNoticeAction", "getOneSellBackd()", ex.getMessage());
       throw new ServletException("----Error:SellBackNoticeAction.getOneSellBackd():出错!---" + ex.getMessage());
       }
	}
	
	/**
	 * Creates a notice only when its number is not already stored; a duplicate skips saving,
	 * leaves addflg false and the client receives "0", as it also does when addOneSellBack returns
	 * false.
	 */
	public void addOneSellBack(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
   throws ServletException{
	   HashMap hm = new HashMap();
       SellBackNoticehBean sellbackh = null;
       Vector vct = null;
	   boolean existflag = false;
       boolean addflg = false;
	   try {
	   		PrintWriter out = response.getWriter();
			String saleindomesticbnum = request .getParameter("saleindomesticbnum");
			if(saleindomesticbnum == null){
	    	   saleindomesticbnum = "";
			}else{
	    	   saleindomesticbnum = saleindomesticbnum.trim();
			}  
			String status = request .getParameter("status");
			if(status == null){
			    status = "";
			}else{
			    status = status.trim();
			} 
			// The duplicate check runs before the request fields are parsed, so a repeated number
			// never reaches saveSellBack.
			existflag = sellback.chkSellBackNumExistOrNot(saleindomesticbnum);//检查是否重复
			if(!existflag){
			    hm = saveSellBack(servlet, request, response);
			    if(hm!=null){
			        sellbackh = (SellBackNoticehBean)hm.get("sellbackh");
			        vct = (Vector)hm.get("sellbackd");
			    }
			    addflg = sellback.addOneSellBack(saleindomesticbnum, status, sellbackh ,vct);
			}    
			if(addflg){
			    out.print(1);
			}else{
			    out.print(0);
			}  
			return;
		   }catch(Exception ex){
		    log.writeLog("ERROR", "", "","SellBackNoticeAction", "addOneSellBack()", ex.getMessage());
			throw new ServletException("----Error:SellBackNoticeAction.addOneSellBack():出错!---" + ex.getMessage());
		   }
	}
	

	/**
	 * Builds the map consumed by add and update: key "sellbackh" holds the header bean and key
	 * "sellbackd" holds a Vector of detail beans, or null when the grid text is absent or empty.
	 */
	private HashMap saveSellBack(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
	    HashMap hm = null;
	    Vector vct = null;
	    SellBackNoticehBean sellbackh = null;
	    SellBackNoticedBean sellbackd = null;
	    try {
	        hm = new HashMap();
		    String saleindomesticbnum = request .getParameter("saleindomesticbnum");
		  if(saleindomesticbnum == null){
		        saleindomesticbnum = "";
		    }else{
		        saleindomesticbnum = saleindomesticbnum.trim();
		    }   
	      // The header and grid are only read when a notice number was sent; otherwise both map
	      // entries are null.
	      if(!saleindomesticbnum.equals("")){
	          sellbackh = new SellBackNoticehBean();
	          sellbackh.setSaleindomesticbnum(saleindomesticbnum);//入库单号
	          String operatdate  = request .getParameter("operatdate");//接单日期 
	          // An absent or empty operatdate is stored as "1900-01-01"; the other header fields
	          // only turn null into "" and are not trimmed.
	          if(operatdate == null || operatdate.equals("")){
	              operatdate = "1900-01-01";
	          }
	          sellbackh.setOperatdate(operatdate);
	          String operatorcod = request .getParameter("operatorcod");//经手人代码 
	          if(operatorcod == null ){
	              operatorcod = "";
	          }
	          sellbackh.setOperatorcod(operatorcod);
	          String gesnum = request .getParameter("gesnum");//客户代码 
	          if(gesnum == null ){
	              gesnum = "";
	          }
	          sellbackh.setGesnum(gesnum);
	          String gesnam = request .getParameter("gesnam");//客户名称
	          if(gesnam == null ){
	              gesnam = "";
	          }
	          sellbackh.setGesnam(gesnam);
	          String backtype = request .getParameter("backtype");//退货类型
	          if(backtype == null ){
	              backtype = "";
	          }
	          sellbackh.setBacktype(backtype);
	          String remark = request .getParameter("remark");//备注 
	          if(remark == null ){
	              remark = "";
	          }
	          sellbackh.setRemark(remark);
	         
	          // The grid arrives as one text value, one line per detail row and comma-separated
	          // columns; column 0 is never read and columns 1 to 8 fill code, name, standard,
	          // unit, quantity, price, amount and remark.
	          String grid_1= request .getParameter("mygrid");
	          if(grid_1!= null &&!grid_1.equals("")){
	              vct = new Vector();
	              String[] rows = grid_1.split("\n");
			    	 if (rows != null){
			    	     for (int i = 0; i < rows.length; i++){
			    	         sellbackd = new SellBackNoticedBean();
			    	         // The negative limit keeps trailing empty columns:
			    	         // "0,G1,Bolt,M6,pcs,10,2.5,25," splits into nine parts with remark
			    	         // "", whereas a row with fewer than nine parts throws
			    	         // ArrayIndexOutOfBoundsException and the whole call ends in a
			    	         // ServletException.
			    	         String[] rowOne = rows[i].split(",",-2);  
	                         sellbackd.setGoonum(rowOne[1]);
	                         sellbackd.setGooname(rowOne[2]);
	                         sellbackd.setStandard(rowOne[3]);
	                         sellbackd.setUnit(rowOne[4]);
	                         sellbackd.setQty(rowOne[5]);
	                         sellbackd.setPrice(rowOne[6]);
	                         sellbackd.setAmt(rowOne[7]);
	                         sellbackd.setRemark(rowOne[8]);
	                         vct.add(sellbackd);
			    	     }
			    	 }
	          }  
	      }   
           // Both keys are always put, so callers get null values rather than missing keys when
           // the number is blank.
           hm.put("sellbackh", sellbackh);
           hm.put("sellbackd", vct);
      return hm;    
    	}catch(Exception ex){
		    log.writeLog("ERROR", "", "","SellBackNoticeAction", "saveSellBack()", ex.getMessage());
		    throw new ServletException("----Error:SellBackNoticeAction.saveSellBack():出错!---" + ex.getMessage());
		}
	}
	/*得到所有的退货单，分页显示*/
	public void getAllSellBack(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
     // Writes one page of notice headers as an XML grid, filtered by date range, number, status,
     // customer, helpmark and the session user.
     try {
               PrintWriter out = response.getWriter();
               HttpSession session = request.getSession(true); 
               HashMap hm = null;
               ArrayList al = null;
               String bdate = request .getParameter("bdate");
               if(bdate != null && !bdate.equals("")){
                   bdate = bdate.trim();
               }else{
                   // Missing dates widen the range to 1900-01-01 through 3000-01-01, so with no
                   // date filter every date in between matches.
                   bdate = "1900-01-01";
               }
               String edate = request .getParameter("edate");
               if(edate != null && !edate.equals("")){
                   edate = edate.trim();
               }else{
                   edate = "3000-01-01";
               }
               //分页控制
               String pagecount = request.getParameter("pageCount");
               if ((pagecount == null) || pagecount.equals(""))pagecount = "0";
               else pagecount = pagecount.trim();
               // Paging defaults to pageCount 0 and pageIndex 1; a non-numeric value makes
               // parseInt throw NumberFormatException, which becomes a ServletException.
               int pageCount = Integer.parseInt(pagecount);
               String pageindex = request.getParameter("pageIndex");
               if ((pageindex == null ) || pageindex.equals(""))pageindex = "1";
		       else pageindex = pageindex.trim();
               int pageIndex = Integer.parseInt(pageindex);
               /*退货单查询条件 start*/
               String status =request.getParameter("status");
               if(status == null){
                   status = "";
               }else{
                   status = status.trim();
               }  
               String usrid = (String)session.getAttribute("usr_id");
		          if(usrid == null){
		             usrid = "";
		          }else{
		             usrid = usrid.trim();
		          } 
               String helpmark =request.getParameter("helpmark");
               if(helpmark == null){
                   helpmark = "";
               }else{
                   helpmark = helpmark.trim();
               }  
               // Unlike the other filters, the number is passed untrimmed, so surrounding spaces
               // reach getAllSellBackh unchanged.
               String saleindomesticbnum = request.getParameter("saleindomesticbnum");
               if(saleindomesticbnum == null){
                   saleindomesticbnum = "";
               }
               String  gesnum= request.getParameter("gesnum");
               if(gesnum == null){
                   gesnum = "";
               }else{
                   gesnum = gesnum.trim();
               }
               hm = sellback.getAllSellBackh(bdate,edate,pageCount,pageIndex, saleindomesticbnum,status,gesnum,helpmark, usrid);
               if(hm != null){
                   // The page's header beans are read from the "Record" entry of the returned map;
                   // any other entries are ignored here.
                   al = (ArrayList)hm.get("Record");
               }
               out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		       out.println("<rows>");
		       if(al!=null && al.size()>0){
		    	   String tsaleinbnum = "";
		    	   String tgesnam = "";
		    	   String toperatdate = "";
		    	   String toperatorman = "";
		    	   String tremark = "";
			       for (int i = 0; i < al.size(); i++){
			      	SellBackNoticehBean sellbackh = (SellBackNoticehBean)al.get(i);	
			        	tsaleinbnum = sellbackh.getSaleindomesticbnum();
			        	tgesnam = sellbackh.getGesnam();
			        	toperatdate = sellbackh .getOperatdate();
			        	toperatorman = sellbackh.getOperatorman();
			        	String tstatus = sellbackh.getStatus();
			        	tremark = sellbackh.getRemark();
			        	// The row id is the notice number itself, so two records with the same
			        	// number would share an id in the grid.
			        	out.println("<row id=\"" +Utils.specialCharForXml(tsaleinbnum) +"\">");
				        out.println("<cell>"+Utils.specialCharForXml(tsaleinbnum)+"</cell>");
				        out.println("<cell>"+Utils.specialCharForXml(tgesnam)+"</cell>");
				        out.println("<cell>"+toperatdate+"</cell>");
				        out.println("<cell>"+Utils.specialCharForXml(toperatorman) +"</cell>");
				        out.println("<cell>"+tstatus +"</cell>");
				        out.println("<cell>"+Utils.specialCharForXml(tremark)+"</cell>");
				        // The last cell packs an image, label, script and target joined by "^";
				        // the number is run through Utils.jsUnicodeEscape because it sits inside a
				        // single-quoted JavaScript string.
				        out.println("<cell>../image/edit.gif^编辑^javascript:openedit('"+Utils.jsUnicodeEscape(tsaleinbnum)+"');^_self</cell>");
				        out.println("</row>");	
			    } // end of for 
		    }
		    out.println("</rows>");
		    return;   
     }catch(Exception ex){
         log.writeLog("ERROR", "", "","SellBackNoticeAction", "getAllSellBack()", ex.getMessage());
         throw new ServletException("----Error:SellBackNoticeAction.getAllSellBack():出错!---" + ex.getMessage());
     }
}

	/**
	 * Runs the combined search and writes at most one fixed page as an XML grid, with twelve
	 * values per result row.
	 */
	private void doSearch(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws ServletException{
	     HashMap hm = new HashMap();
	     ArrayList vct = new ArrayList();
	     try{
	        PrintWriter out = response.getWriter();
	        HttpSession session = request.getSession(true);
	        String usrid = (String)session.getAttribute("usr_id");
	          if(usrid == null){
	             usrid = "";
	          }else{
	             usrid = usrid.trim();
	          } 
	        String ordernum = request.getParameter("ordernum");
	          if(ordernum == null){
	            ordernum = "";
	          }else{
	            ordernum = ordernum.trim();
	          } 
	          //解码参数
	          ordernum = URLDecoder.decode(ordernum,"UTF-8");
	          String bdate = request.getParameter("bdate");
	          if(bdate == null){
	            bdate = "";
	          }else{
	            bdate = bdate.trim();
	          } 
	          String edate = request.getParameter("edate");
	          if(edate == null){
	            edate = "";
	          }else{
	            edate = edate.trim();
	          } 
	          String customer = request.getParameter("customer");
	          if(customer == null){
	            customer = "";
	          }else{
	            customer = customer.trim();
	          } 
	          String listmaker = request.getParameter("listmaker");
	          if(listmaker == null){
	            listmaker = "";
	          }else{
	            listmaker = listmaker.trim();
	          } 
	          String goods = request.getParameter("goods");
	          if(goods == null){
	            goods = "";
	          }else{
	            goods = goods.trim();
	          } 
	          //解码参数
	          goods = URLDecoder.decode(goods,"UTF-8");
	          // Page size 1000 and page 1 are fixed, so only the first 1000 matches are ever
	          // returned.
	          hm = sellback.searchAllSellBackOrd(ordernum,bdate,edate,customer,listmaker,goods
	                                            ,1000,1,usrid);
	          if(hm != null){
	             vct = (ArrayList)hm.get("Record");
	          } //end if
	
	          out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		      out.println("<rows>");
		
		      // Each record is read as an ArrayList whose positions 0 to 11 all become cells; a
		      // record with fewer than twelve entries or a null entry throws and ends the request
		      // with a ServletException.
		      if(vct!=null && vct.size()>0){
		         for (int i = 0; i < vct.size(); i++){
		             out.println("<row id=\"" +i +"\">");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(0)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(1)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(2)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(3)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(4)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(5)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(6)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(7)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(8)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(9)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(10)).toString().trim())+"</cell>");
		             out.println("<cell>"+Utils.specialCharForXml((((ArrayList)vct.get(i)).get(11)).toString().trim())+"</cell>");
		             out.println("</row>");	
		         } // end of for 
		      }//end if
		      out.println("</rows>");
		      return;
	       } catch (Exception ex) {
      	 log.writeLog("ERROR", "", "","SellBackNoticeAction", "doSearch()", ex.getMessage());
		 throw new ServletException("----Error:SellBackNoticeAction.doSearch():出现异常!---" + ex.getMessage());
        }  //end try
}


	/**
	 * Restores one notice by number and prints the string returned by recoverOneSellBack
	 * unchanged, so the client receives whatever status text the bean produces.
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws ServletException{
	     String updflg = "";
	     try{
             PrintWriter out = response.getWriter();
             // The session is created here if absent, but nothing in this method reads it.
             request.getSession(true);
             String saleindomesticbnum = request.getParameter("saleindomesticbnum");
	             if(saleindomesticbnum == null){
	                saleindomesticbnum = "";
	             }
             saleindomesticbnum = saleindomesticbnum.trim();   
             updflg = sellback.recoverOneSellBack(saleindomesticbnum);
             out.print(updflg);
             return;
         }catch(Exception ex){
      	   log.writeLog("ERROR", "", "", "ProducePlanAction", "doRecover()", ex.getMessage());
		   throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---" + ex.getMessage());
         }
	}

}

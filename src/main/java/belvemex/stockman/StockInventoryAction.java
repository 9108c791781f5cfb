/*
 * Handles the stock-count (inventory) sheet requests of a web module, dispatching on the "method"
 * request parameter to create, update, change status, list, or show one sheet and its detail
 * lines. Write operations parse the sheet header and two posted grids through saveStockInvent into
 * a header bean plus a Vector of detail beans, pass them to StockInventoryBean, and answer a plain
 * 1 or 0. Read operations query StockInventoryBean and either build grid XML by hand or forward to
 * a JSP. Every handler relies on the stockinvent instance that execute creates at the start of
 * each request, so handlers must only be reached through execute. Any exception is logged and
 * rethrown as a ServletException.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import stockmanager.StockInventoryBean;
import stockmanager.stockInventorydBean;
import stockmanager.stockInventoryhBean;

/**  
 * 
 * 盘点单WebAction
 * 
 * */


public class StockInventoryAction extends WebAction	
{
	/**
	 * Shared by all catch blocks, which log at level ERROR with class and method name before
	 * wrapping the exception.
	 */
	Logger         log         = new Logger();
	/**
	 * Replaced at the start of every execute call; all do* handlers read this field rather than
	 * creating their own.
	 */
	private StockInventoryBean stockinvent = null;

	/**
	 * Entry point: the handlers below are private and depend on the fresh StockInventoryBean
	 * assigned here.
	 */
	@Override
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		try 
		{
			stockinvent = new StockInventoryBean();
			// A missing parameter becomes "" so the equals checks below never see null; an unknown
			// or empty method matches no branch and nothing is written to the response.
			String method = request.getParameter("method");
			if (method == null) method = "";
			else
				method = method.trim();
			// Independent ifs rather than else-if, but the values are distinct, so at most one
			// handler runs per request.
			if (method.equals("add")) doAdd(servlet, request, response);    
			if (method.equals("update"))  doUpdate(servlet, request, response); 
			if (method.equals("updStatus"))  doUpdStatus(servlet, request, response); 
			if (method.equals("getAll"))  doGetAll(servlet, request, response); 
			if (method.equals("getOneH"))  doGetOneHeader(servlet, request, response); 
			if (method.equals("getOneD"))  doGetOneDetail(servlet, request, response); 
			if (method.equals("getList"))  doGetInventList(servlet, request, response); 

		} 
		catch (Exception ex) 
		{  
			// Exceptions from the handlers, which are already ServletExceptions, are caught here
			// too, logged a second time and wrapped again.
			log.writeLog("ERROR", "", "","StockInventoryAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.execute():初始化失败!---" + ex.getMessage());    
		}
	}

	/**
	 * 新增盘点单
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// Stay null when saveStockInvent returns nothing usable; they are then passed to
		// addOneStockInventory as null.
		HashMap hm = null;
		stockInventoryhBean inventh = null;
		Vector vct = null;
		boolean existflag = false;
		// Stays false when the number already exists, so a duplicate sheet always answers 0
		// without calling the add.
		boolean addflg = false; 
		try 
		{
			PrintWriter out = response.getWriter();
			String inventorynum = request.getParameter("inventorynum");//库存盘点编号
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			
			String status = request.getParameter("status");//状态
			if(status==null) status=""; else status=status.trim();
			
			// The existence check must come before parsing and adding; an empty inventorynum is
			// still checked as the empty string.
			existflag = stockinvent.chkStockInventExistOrNot(inventorynum);
			if(!existflag){
				hm = saveStockInvent(servlet, request, response);
				if(hm!=null){
					inventh = (stockInventoryhBean)hm.get("inventh");
					vct = (Vector)hm.get("inventd");
				}
				addflg=stockinvent.addOneStockInventory(inventorynum,status,inventh,vct);
			}
			// The caller receives the bare text 1 for success and 0 for duplicate or failed add.
			if(addflg) out.print(1);
			else  out.print(0);
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 更新库存盘点单
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		HashMap hm = null;
		stockInventoryhBean inventh = null;
		Vector vct = null;
		boolean updflg=false;
		try 
		{
			PrintWriter out = response.getWriter();
			String inventorynum = request.getParameter("inventorynum");//库存盘点编号
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			
			String status = request.getParameter("status");//状态
			if(status==null) status=""; else status=status.trim();
			
			// Unlike doAdd there is no existence check; the result of updStockInventory alone
			// decides the 1 or 0 reply.
			hm = saveStockInvent(servlet, request, response);
			if(hm!=null){
				inventh = (stockInventoryhBean)hm.get("inventh");
				vct = (Vector)hm.get("inventd");
			}
			updflg= stockinvent.updStockInventory(inventorynum,status,inventh,vct);
	
			if(updflg) out.print(1);
			else  out.print(0);
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doUpdate()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doUpdate():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 更新状态
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		boolean updflg=false;
		try 
		{
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");//状态
			if(status==null) status=""; else status=status.trim();
			
			String inventorynum = request.getParameter("inventorynum");//库存盘点编号
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			
			// Only the status is changed; no grid data is read for this method.
			updflg = stockinvent.setStockInventStatus(inventorynum,status);
			if(updflg) out.print(1);
			else  out.print(0);
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doUpdStatus()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doUpdStatus():出错!---" + ex.getMessage());
		}
		
	}
	
	/**
	 * 从请求中读取盘点头和明细（mygrid、mygrid2 两个表格）
	 */
	private HashMap saveStockInvent(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// The returned map always holds both keys "inventh" and "inventd"; both values are null
		// when inventorynum is empty, and "inventd" is null when neither grid parameter has data.
		HashMap hm = null;
		Vector vct = null;
		stockInventorydBean inventd = null;
		stockInventoryhBean inventh = null;
		try
		{
			hm = new HashMap();
	         String inventorynum = request.getParameter("inventorynum");//库存盘点编号
	         if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
	         // Header and detail beans are built only when an inventory number was posted.
	         if(!inventorynum.equals("")){
	        	 inventh = new stockInventoryhBean(); //盘点头表
	        	 inventh.setInventorynum(inventorynum); 
	        	 String invdat = request.getParameter("invdat");//盘点日期
	    	     // Header fields default to "" when absent but, unlike the number, are not
	    	     // trimmed.
	    	     if(invdat==null) invdat=""; inventh.setInvdat(invdat);
	    	     String operator = request.getParameter("operator");//操作员
	    	     if(operator==null) operator=""; inventh.setOperator(operator);
	    	     String wahnum = request.getParameter("wahnum");//仓库号
	    	     if(wahnum==null) wahnum=""; inventh.setWahnum(wahnum);
	    	     String remark = request.getParameter("remark");//备注
	    	     if(remark==null) remark=""; inventh.setRemark(remark);
	    	    	 
	    	     String grid_1 = request.getParameter("mygrid");  //常用单据list页面，勾选的记录
	    	     String grid_2 = request.getParameter("mygrid2");//盘点明细的记录。
	    	     // mygrid lines go into the Vector first, then mygrid2 lines are appended, so the
	    	     // detail order is the first grid followed by the second.
	    	     if(grid_1!=null && !grid_1.equals("")){
	    	    	 vct = new Vector();  //开始 存vect.
			    	 // Rows are separated by "\n"; split without a limit drops trailing empty
			    	 // strings, so a final newline adds no row, but an empty line in the middle
			    	 // yields a one-field row and fails on index 1.
			    	 String[] rows = grid_1.split("\n");
			    	 if(rows!=null){
			    		 for(int i=0;i<rows.length;i++){
			    			 inventd = new stockInventorydBean();
			    			 // The negative limit keeps trailing empty fields, so a row ending in
			    			 // commas still has all its columns. Field 0 is ignored and fields
			    			 // 1–12 fill the bean; a row with fewer than 13 fields throws and the
			    			 // whole request fails. Example:
			    			 // "x,G01,Bolt,M6,pcs,10,0,2.5,25,9,1,-1,-2.5" gives goonum G01, qty
			    			 // 10, disqty 0, price 2.5, amt 25, fqty 9, disfqty 1, plqty -1, plamt
			    			 // -2.5.
			    			 String[] rowOne = rows[i].split(",",-2);
			    			
			    			 inventd.setGoonum(rowOne[1]);
			    			 inventd.setGoonam(rowOne[2]);
			    			 inventd.setStandard(rowOne[3]);
			    			 inventd.setUnit(rowOne[4]);
			    			 inventd.setQty(rowOne[5]);
			    			 inventd.setDisqty(rowOne[6]);
			    			 inventd.setPrice(rowOne[7]);
			    			 inventd.setAmt(rowOne[8]);
			    			 inventd.setFqty(rowOne[9]);
			    			 inventd.setDisfqty(rowOne[10]);
			    			 inventd.setPlqty(rowOne[11]);
			    			 inventd.setPlamt(rowOne[12]);
			    			 vct.add(inventd);
			    		 }
			    	 }
	    	     }else if(grid_2!=null && !grid_2.equals("")){
	    	    	 // Needed because the mygrid2 loop below adds to vct, which would otherwise
	    	    	 // still be null when only mygrid2 has data.
	    	    	 vct = new Vector();//初始化，供下面的盘点明细使用
	    	     }
	    	    	 
				 if(grid_2!=null && !grid_2.equals("")){ //如果 盘点明细 的表格数据不为空。
					  // Same row and field layout as mygrid, read from the same column positions
					  // 1–12.
					  String[] rows2 = grid_2.split("\n");
					  if(rows2 != null){
						  for(int i=0 ;i < rows2.length ; i++){
							  inventd = new stockInventorydBean();
					    			 String[] rowOne2 = rows2[i].split(",",-2);
					    			
					    			 inventd.setGoonum(rowOne2[1]);
					    				 inventd.setGoonam(rowOne2[2]);
					    				 inventd.setStandard(rowOne2[3]);
					    				 inventd.setUnit(rowOne2[4]);
					    				 inventd.setQty(rowOne2[5]);
					    				 inventd.setDisqty(rowOne2[6]);
					    				 inventd.setPrice(rowOne2[7]);
					    				 inventd.setAmt(rowOne2[8]);
					    				 inventd.setFqty(rowOne2[9]);
					    				 inventd.setDisfqty(rowOne2[10]);
					    				 inventd.setPlqty(rowOne2[11]);
					    				 inventd.setPlamt(rowOne2[12]);
					    				 vct.add(inventd);
						  }
					  }
				 }
	         }
	         hm.put("inventh",inventh);
	         hm.put("inventd",vct);
	         return hm;
		}
		catch (Exception ex) 
		{
			// The logged and thrown names differ from this class and method, so search for them
			// when tracing errors from here.
			log.writeLog("ERROR", "", "","CoordInstockAction", "saveCoordInstock()", ex.getMessage());
			throw new ServletException("----Error:CoordInstockAction.saveCoordInstock():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 获取一个盘点单明细详细信息
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		stockInventorydBean inventd = null;
		Vector vct = null;
		StringBuffer strXML = new StringBuffer();
		try 
		{
			PrintWriter out = response.getWriter();
			/** 获取查询条件  * **/
			String inventorynum = request.getParameter("inventorynum");//库存盘点编号
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			
			// With no number vct stays null and the reply is a grid header with no rows.
			if(!inventorynum.equals("")){
				vct = stockinvent.getStockInventdByInventnum(inventorynum);
			}			

			/**获取session变量  **/
			HttpSession session = request.getSession(true);
			// Throws when the session has no "usr_id" attribute, so the request fails with a
			// ServletException in that case.
			String usrid = session.getAttribute("usr_id").toString();
	        String asp_cod=(String)session.getAttribute("CST_ID");
	        if(asp_cod==null) asp_cod="";
	               
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\"></item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\"/>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			// Twelve columns in the same order as fields 1–12 that saveStockInvent reads, so rows
			// shown here can be posted back in that layout; only price, counted qualified qty and
			// counted unqualified qty are editable (type "ed").
			strXML.append("<column id=\"goonum\" type=\"ro\" align=\"center\" sort=\"str\" width=\"10\">产品代码</column>");
			strXML.append("<column id=\"date\" type=\"ro\" align=\"center\" sort=\"str\" width=\"10\">产品名称</column>");
			strXML.append("<column id=\"warehouse\" type=\"ro\" align=\"center\" sort=\"str\" width=\"8\">规格</column>");
			strXML.append("<column id=\"operator\" type=\"ro\" align=\"center\" sort=\"str\" width=\"8\">单位</column>");
			strXML.append("<column id=\"state\" type=\"ro\" align=\"center\" sort=\"int\" width=\"8\">库存合格数量</column>");
			strXML.append("<column id=\"remarks\" type=\"ro\" align=\"center\" sort=\"int\" width=\"8\">库存不合格数量</column>");
			strXML.append("<column id=\"edit\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">成本单价</column>");
			strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"8\">库存金额</column>");
			strXML.append("<column id=\"edit\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">实际合格数量</column>");
			strXML.append("<column id=\"edit\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">实际不合格数量</column>");
			strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"8\">盈亏数量</column>");
			strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"8\">盈亏金额</column>");
			strXML.append("<settings>");
			strXML.append("<colwidth>px</colwidth>");
			strXML.append("</settings>");
			strXML.append("</head>");
			
			if(vct!=null){
				String goonum = "";  //产品代码
				String goonam = "";//产品件名
				String standard = ""; //规格
				String unit = ""; //单位
				String qty = ""; // 库存数量  
				String  price= ""; //单价
				String amt= ""; //库存金额
				String remark= ""; //库存备注
				String fqty= ""; //实际数量
				String plqty= ""; //盈亏数量
				String plamt= ""; //盈亏金额
				String  disqty= ""; //库存不合格数量
				String disfqty= "";  //实际不合格数量
				
				for(int i=0;i<vct.size();i++){
					inventd = (stockInventorydBean) vct.get(i);
					if(inventd!=null){
						goonum = inventd.getGoonum();  
						goonam = inventd.getGoonam();
						standard = inventd.getStandard(); 
						unit = inventd.getUnit();
						qty = inventd.getQty();
						price =  inventd.getPrice();
						amt =  inventd.getAmt();
						remark= inventd.getRemark();
						fqty =  inventd.getFqty();
						plqty =  inventd.getPlqty();
						plamt =  inventd.getPlamt();
						disqty= inventd.getDisqty();
						disfqty =  inventd.getDisfqty();
						
						// Text fields use isBlank, so a value of only spaces becomes "" rather
						// than being trimmed.
						if( StringUtils.isBlank(goonum)) goonum = "";else  goonum = goonum.trim();
						if( StringUtils.isBlank(goonam)) goonam = "";else  goonam = goonam.trim();
						if( StringUtils.isBlank(standard)) standard = "";else  standard = standard.trim();
						if( StringUtils.isBlank(unit)) unit = "";else  unit = unit.trim();
						// Numeric fields fall back to "0" only when null or exactly ""; a value of
						// spaces trims to "" and is written empty. Example: " 5 " becomes "5", ""
						// becomes "0".
						if(qty==null || qty.equals("")) qty = "0"; else qty = qty.trim();
						if(price==null || price.equals("")) price = "0"; else price = price.trim();
						if(amt==null || amt.equals("")) amt = "0"; else amt = amt.trim();
						// remark is read and normalised but not written to any cell.
						if(remark==null) remark = ""; else remark = remark.trim();					
						if(fqty==null || fqty.equals("")) fqty = "0"; else fqty = fqty.trim();
						if(plqty==null || plqty.equals("")) plqty = "0"; else plqty = plqty.trim();
						if(plamt==null || plamt.equals("")) plamt = "0"; else plamt = plamt.trim();
						if(disqty==null || disqty.equals("")) disqty = "0"; else disqty = disqty.trim();
						if(disfqty==null || disfqty.equals("")) disfqty = "0"; else disfqty = disfqty.trim();
						

						// The row id is just the position in the Vector, 0, 1, 2 and so on.
						strXML.append("<row id=\""+i+"\">");    
						// Text cells go through Utils.specialCharForXml; the numeric cells below
						// are written as they are.
						strXML.append("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");//产品代码
						strXML.append("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");//产品名称
						strXML.append("<cell>" + Utils.specialCharForXml(standard) + "</cell>");//规格
						strXML.append("<cell>" + Utils.specialCharForXml(unit) + "</cell>");//单位
						strXML.append("<cell>" + qty + "</cell>");//库存合格数量
						strXML.append("<cell>" + disqty + "</cell>");//库存不合格数量
						strXML.append("<cell>" + price + "</cell>");//成本单价
						strXML.append("<cell>" + amt + "</cell>");//库存金额
						strXML.append("<cell>" + fqty + "</cell>");//实际合格数量
						strXML.append("<cell>" + disfqty + "</cell>");//实际不合格数量
						strXML.append("<cell>" + plqty + "</cell>");//盈亏数量
						strXML.append("<cell>" + plamt + "</cell>");//盈亏金额
						strXML.append("</row>");
					}
				}
			}
			
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("</setting>");
			strXML.append("</root>");    
			// Headers are set after the XML is built but before anything is printed, so they still
			// take effect.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML); 
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doGetOneDetail()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doGetOneDetail():出错!---" + ex.getMessage());
		}
	}
	
	/** 
	 * 查询常用商品的列表 --返回XML
	 */
	private void doGetInventList(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		stockInventorydBean inventd = null;
		Vector vct = null;
		int pageCount;
		int pageIndex;
		int allCount;
		try 
		{
			PrintWriter out = response.getWriter();
			String wahnum = request.getParameter("wahnum");//仓库号
	    	 String hlpmrk = request.getParameter("hlpmrk");//帮助码
	    	 String goonums = request.getParameter("goonums");//商品代码列表
	         
	    	 if(wahnum==null) wahnum=""; else wahnum=wahnum.trim();
	    	 if(hlpmrk==null) hlpmrk=""; else hlpmrk=hlpmrk.trim();
	    	 if(goonums==null) goonums=""; else goonums=goonums.trim();
	    	 
	    	 //去掉参数末尾的两个字符
	    	 if(goonums.length()>2){
	    		 // Drops exactly the last two characters when the value is longer than two; a
	    		 // 7-character value keeps its first 5, and a value of length 2 or less is passed
	    		 // unchanged.
	    		 goonums = goonums.substring(0, goonums.length()-2);
	    	 }
	    	 
			
			/**获取session变量  **/
			HttpSession session = request.getSession(true);
			String usrid = session.getAttribute("usr_id").toString();
	        String asp_cod=(String)session.getAttribute("CST_ID");
	        if(asp_cod==null) asp_cod="";
	        /** 分页设置  **/
	        OptSesEJBBean optSesEJB = new OptSesEJBBean();
	        // Looked up per customer (CST_ID) and user; the listing size itself comes from the
	        // pageCount request parameter below.
	        String  optValue = optSesEJB.getOptUsrSet(asp_cod, usrid, "ROWPERDEFAULTPAG");
	        optValue = Utils.nullToDefault(optValue, "20");
	        String optValue2 = optSesEJB.getOptUsrSet(asp_cod, usrid, "ROWPERPAG");
	        // Semicolon-separated page-size choices, echoed to the client as pageCountList.
	        optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
	        
	        String pagecount=request.getParameter("pageCount");
	        if(pagecount!=null && !pagecount.equals(""))	pagecount = pagecount.trim();
	        else pagecount = "20";
	        // Defaults are 20 rows and page 1; a non-numeric value throws NumberFormatException
	        // and the request fails.
	        pageCount = Integer.parseInt(pagecount);
	        
	        String pageindex=request.getParameter("pageIndex");
	        if(pageindex!=null && !pageindex.equals(""))	pageindex = pageindex.trim();
	        else	pageindex = "1";
	        pageIndex = Integer.parseInt(pageindex);  
	        
	        // The argument order here is pageIndex then pageCount, the reverse of
	        // getAllStockInventoryh in doGetAll.
	        HashMap hm = stockinvent.getStockInventdByWahnum(wahnum,hlpmrk,goonums,pageIndex,pageCount);
	        if(hm!=null)	vct = (Vector)hm.get("Record");
	     	
            // Requires the result map to contain "allCount", the total across all pages that the
            // client uses for paging.
            allCount = Integer.parseInt(hm.get("allCount").toString().trim());
            
            StringBuffer strXML = new StringBuffer();	
    		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		strXML.append("<root>");
    		strXML.append("<metadata category=\"page\">");
    		strXML.append("<item name=\"title\"></item>");
    		strXML.append("</metadata>");
    		strXML.append("<metadata category=\"form\"/>");
    		strXML.append("<metadata category=\"grid\">");
    		strXML.append("<rows name=\"grid1\">");
    		strXML.append("<head>");
    		// The first column holds a checkbox per product; the remaining eight show the stock
    		// values of the product.
    		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"60\">#master_checkbox</column>");
    		strXML.append("<column id=\"goonum\" type=\"ro\" align=\"center\" sort=\"str\" width=\"120\">产品代码</column>");
    		strXML.append("<column id=\"goonam\" type=\"ro\" align=\"center\" sort=\"str\" width=\"120\">产品名称</column>");
    		strXML.append("<column id=\"remarks\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">规格</column>");
    		strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">单位 </column>");
    		strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">库存合格数量</column>");
    		strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">库存不合格数量</column>");
    		strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">成本单价</column>");
    		strXML.append("<column id=\"edit\" type=\"ro\" align=\"center\" sort=\"int\" width=\"120\">库存金额</column>");
    		strXML.append("<settings>");
    		strXML.append("<colwidth>px</colwidth>");
    		strXML.append("</settings>");
    		strXML.append("</head>");
    		
    		if(vct!=null){
    			
    			String goonum = "";  //产品代码
				String goonam = "";//产品件名
				String standard = ""; //规格
				String unit = ""; //单位
				String qty = ""; // 库存数量  
				String  price= ""; //单价
				String amt= ""; //库存金额
				String remark= ""; //库存备注。
				String  disqty= ""; //库存不合格数量
				for(int i=0;i<vct.size();i++){
					inventd = (stockInventorydBean) vct.get(i);
					if(inventd!=null){
						goonum = inventd.getGoonum();  
						goonam = inventd.getGoonam();
						standard = inventd.getStandard(); 
						unit = inventd.getUnit();
						qty = inventd.getQty();  //库存的数量
						price =  inventd.getPrice();
						amt =  inventd.getAmt();
						remark= inventd.getRemark();
						disqty= inventd.getDisqty();
						
						// Here plain null checks are used, so whitespace-only text trims to "" the
						// same way.
						if(goonum==null) goonum = ""; else goonum = goonum.trim();
						if(goonam==null) goonam = ""; else goonam = goonam.trim();
						if(standard==null) standard = ""; else standard = standard.trim();						
						if(unit==null) unit = ""; else unit = unit.trim();
						if(qty==null || qty.equals("")) qty = "0"; else qty = qty.trim();
						if(price==null || price.equals("")) price = "0"; else price = price.trim();
						if(amt==null || amt.equals("")) amt = "0"; else amt = amt.trim();
						if(remark==null) remark = ""; else remark = remark.trim();
						if(disqty==null || disqty.equals("")) disqty = "0"; else disqty = disqty.trim();
						
						// Packs the twelve values in the order saveStockInvent reads fields 1–12,
						// with the four counted and profit/loss fields starting at 0. Example:
						// G01, Bolt, M6, pcs, qty 10, disqty 0, price 2.5, amt 25 give
						// "G01|Bolt|M6|pcs|10|0|2.5|25|0|0|0|0".
						String chkboxvalue = goonum+"|"+goonam+"|"+standard+"|"+unit+"|"+qty+"|"+disqty+"|"+price+"|"+amt+"|"+0+"|"+0+"|"+0+"|"+0;  //共12个字段
						
						// The packed value becomes the row id, so a selected row carries
						// everything needed to add it as a detail line.
						strXML.append("<row id=\""+Utils.specialCharForXml(chkboxvalue)+"\">");
						// Initial value 0 for the checkbox column, so every row starts unchecked.
						strXML.append("<cell>0</cell>");
						strXML.append("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
						strXML.append("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
						strXML.append("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
						strXML.append("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
						strXML.append("<cell>" + qty + "</cell>");
						strXML.append("<cell>" + disqty + "</cell>");
						strXML.append("<cell>" + price + "</cell>");
						strXML.append("<cell>" + amt + "</cell>");
						strXML.append("</row>");
					}
				}
			}
    		
    		strXML.append("</rows>");
    		strXML.append("</metadata>");
    		strXML.append("<setting>");
    		// Paging data the client needs: total rows, rows per page, and the allowed page sizes.
    		strXML.append("<item name=\"allCount\">"+allCount+"</item>");
    		strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
    		strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
    		strXML.append("</setting>");
    		strXML.append("</root>");    
    		response.setHeader("content-type", "text/xml;charset=UTF-8");
    		response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML); 
		} 
		catch (Exception ex) 
		{
			// The logged and thrown method name is doGetOneDetail, not this method's name.
			log.writeLog("ERROR", "", "","StockInventoryAction", "doGetOneDetail()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doGetOneDetail():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 获取一个盘点单头信息
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		stockInventoryhBean inventh = null;
		try 
		{
			String inventorynum = request.getParameter("inventorynum");
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			// With no number the JSP receives a null "inventh" attribute together with the empty
			// number.
			if(!inventorynum.equals("")){
				inventh = stockinvent.getOneStockInventoryh(inventorynum);
			}
			request.setAttribute("inventh", inventh);
			request.setAttribute("inventorynum", inventorynum);			
			// Renders a JSP instead of writing XML, so this is the only handler whose reply is a
			// page.
			request.getRequestDispatcher("/ep/stockinventory.jsp").forward(request, response);
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doGetOneHeader()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doGetOneHeader():出错!---" + ex.getMessage());
		}
	}	
     
	 /** 
	 * 查询所有盘点单 --返回XML
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		try 
		{
			PrintWriter out = response.getWriter();
			HashMap hm=null;
			ArrayList al=null;
			StringBuffer strXML = new StringBuffer();
		   /** 获得查询条件  **/
			String bdate = request.getParameter("bdate");//开始时间
			if(bdate==null) bdate=""; else bdate=bdate.trim();
			String edate = request.getParameter("edate");//结束时间
			if(edate==null) edate=""; else edate=edate.trim();
			// A 10-character end value is taken as a whole day and extended to its last
			// millisecond, so records later on that day still fall within the range.
			if(edate.length() == 10) edate = edate+" 23:59:59.999";
		   /** 分页设置  **/
			String pagecount=request.getParameter("pageCount");
	        if(pagecount!=null && !pagecount.equals(""))	pagecount = pagecount.trim();
	        else pagecount = "20";
	        int pageCount = Integer.parseInt(pagecount);
	      
	        String pageindex=request.getParameter("pageIndex");
	        if(pageindex!=null && !pageindex.equals(""))	pageindex = pageindex.trim();
	        else	pageindex = "1";
	        
	        int pageIndex = Integer.parseInt(pageindex);
			
	    	
			   /** 查询条件  **/
			String status = request.getParameter("status");
			if(status==null) status=""; else status=status.trim();
			String inventorynum = request.getParameter("inventorynum");
			if(inventorynum==null) inventorynum=""; else inventorynum=inventorynum.trim();
			String wahnum = request.getParameter("wahnum");
			if(wahnum==null) wahnum=""; else wahnum=wahnum.trim();
			
			// Argument order is pageCount then pageIndex; the filters are passed as trimmed
			// strings, "" when absent.
			hm = stockinvent.getAllStockInventoryh(bdate,edate,pageCount,pageIndex,inventorynum,wahnum,status);
			if(hm!=null){
				al = (ArrayList) hm.get("Record");		
			}
			
			// Requires the result map to hold "allCount"; its string value is trimmed before
			// parsing.
			int  allCount = Integer.parseInt(hm.get("allCount").toString().trim());
			String optValue2="";
			
	    	HttpSession session = request.getSession(true);
			String usrid = session.getAttribute("usr_id").toString();
	        String asp_cod=(String)session.getAttribute("CST_ID");
	         if(asp_cod==null) asp_cod="";
	    /*pagecount设置*/
	         OptSesEJBBean optSesEJB = new OptSesEJBBean();
	         optValue2 = optSesEJB.getOptUsrSet(asp_cod, usrid, "ROWPERPAG");
	         optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
	         StringTokenizer st = new StringTokenizer(optValue2,";");
	         
             
            
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\"></item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\"/>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			strXML.append("<column id=\"inventory\" type=\"ro\" align=\"center\" sort=\"str\" width=\"10\">盘点单号</column>");
			strXML.append("<column id=\"date\" type=\"ro\" align=\"center\" sort=\"str\" width=\"10\">日期</column>");
			strXML.append("<column id=\"warehouse\" type=\"ro\" align=\"center\" sort=\"str\" width=\"10\">仓库号</column>");
			strXML.append("<column id=\"operator\" type=\"ro\" align=\"center\" sort=\"str\" width=\"13\">操作员</column>");
			strXML.append("<column id=\"state\" type=\"ro\" align=\"center\" sort=\"str\" width=\"13\">状态</column>");
			strXML.append("<column id=\"remarks\" type=\"ro\" align=\"center\" sort=\"str\" width=\"13\">备注</column>");
			strXML.append("<column id=\"edit\" type=\"img\" align=\"center\" sort=\"na\" width=\"13\">编辑</column>");
			strXML.append("<settings>");
			strXML.append("<colwidth>px</colwidth>");
			strXML.append("</settings>");
			strXML.append("</head>");
			
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					// Each record is an ArrayList read by index: 0 is the sheet number (also the
					// row id), 1 the date, 7 the warehouse, then 3, 4 and 5 in the operator,
					// status and remarks columns.
					strXML.append("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
					strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
					// The date cell is the only text cell here not passed through
					// Utils.specialCharForXml.
					strXML.append("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
					strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
					strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
					strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
					strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
					// An image cell whose value joins image path, text, javascript link and target
					// with "^". The sheet number is first escaped for a JavaScript string, then
					// each "%" becomes "%25" so it is not read as a percent escape in the
					// javascript: link, and only then is the whole passed through
					// specialCharForXml; changing this order changes the number that openedit
					// receives.
					strXML.append("<cell>../image/edit.gif^click the img^javascript:openedit('"+Utils.specialCharForXml(StringUtils.replace(StringEscapeUtils.escapeJavaScript(((ArrayList)al.get(i)).get(0).toString().trim()), "%", "%25"))+"');^_self</cell>");
					strXML.append("</row>");
				}
		    }
			
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"allCount\">"+allCount+"</item>");
			// Echoes the page size as the client sent it, or "20" by default.
			strXML.append("<item name=\"pageCount\">"+pagecount+"</item>");
			strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
			strXML.append("</setting>");
			strXML.append("</root>");    
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML); 
		} 
		catch (Exception ex) 
		{
			log.writeLog("ERROR", "", "","StockInventoryAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:StockInventoryAction.doGetAll():出错!---" + ex.getMessage());
		}
	}

}

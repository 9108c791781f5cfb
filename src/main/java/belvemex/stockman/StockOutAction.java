/*
 * Handles stock-out document requests from a web page. execute reads the method parameter and
 * hands the request to one handler. Each handler trims its parameters, calls the StockOutBean held
 * in the stock field, and answers with 1 or 0, an XML rows document, or a forward to the edit JSP.
 * Add, update and recover share saveStockOut, which turns the posted header fields and the mygrid
 * text into a header bean and a Vector of detail beans. execute must run first because it creates
 * the bean every handler uses, and all failures are logged and rethrown as ServletException.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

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

import stockmanager.StockOutBean;
import stockmanager.StockOutdBean;
import stockmanager.StockOuthBean;

public class StockOutAction extends WebAction {
	/**
	 * Used by every handler to record an error before it is rethrown as ServletException.
	 */
	Logger log = new Logger();
    /**
     * Null until execute assigns a new StockOutBean at the start of each request; every do method
     * and saveStockOut call it, so none of them can run before execute.
     */
    StockOutBean stock = null;
	
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// A fresh bean per request replaces the one left by the previous call.
			stock = new StockOutBean();
			//根据method参数分派处理
			String method = request.getParameter("method");
			// A missing method becomes an empty string, which matches none of the names below, so
			// the request returns with nothing written to the response.
			if(method == null)
				method = "";
			else
				method = method.trim();
			// The checks are separate ifs, not else-if; since one string can equal only one name,
			// at most one handler runs and the order of the checks does not matter.
			if(method.equals("add"))
				doAdd(servlet, request, response);
			if(method.equals("update"))
				doUpdate(servlet, request, response);
			if(method.equals("getAll"))
				doGetAll(servlet, request, response);
			if(method.equals("getOneH"))
				doGetOneHeader(servlet, request, response);
			if(method.equals("updStatus"))
				doUpdStatus(servlet, request, response);
			if(method.equals("getOneD"))
				doGetOneDetail(servlet, request, response);
			if(method.equals("search"))
				doSearch(servlet, request, response);
			if(method.equals("recover"))
				doRecover(servlet, request, response);
			return;
		}catch(Exception ex){
			 // When ex.getMessage() is null, the rethrown message ends in the text null.
			 log.writeLog("ERROR", "", "", "StockOutAction", "execute()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	
	/**
	 * Saves a new document only if its number is not already stored. It writes 1 when
	 * addOneStockOut reports success and 0 otherwise; for a duplicate number, saveStockOut and the
	 * add are skipped entirely and 0 is written.
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		StockOuthBean stockouth = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum = stockoutnum.trim();
			// status is handed to addOneStockOut after trimming, so an absent parameter reaches
			// the bean as an empty string.
			String status = request.getParameter("status");
			if(status == null)
				status = "";
			else
				status = status.trim();
			//检查是否重复
			existflag = stock.chkStockOutExistOrNot(stockoutnum);
			//如果不存在，则保存
			if(!existflag){
				hm = saveStockOut(servlet, request, response);
				// saveStockOut always returns a map here, but its entries are null when
				// stockoutnum is empty or no mygrid was posted, and those nulls go on to
				// addOneStockOut.
				if(hm!=null){
					stockouth = (StockOuthBean)hm.get("stockouth");
					vct = (Vector)hm.get("stockoutd");
				}
				addflg = stock.addOneStockOut(stockoutnum, stockouth, vct, status);
			}
			
			if(addflg)
				out.print(1);
			else
				out.print(0);
			return;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "doAdd()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.doAdd():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Unlike doAdd, no duplicate check is made: the posted header and detail rows are rebuilt by
	 * saveStockOut and passed with the number and status to updOneStockOut, and the result is
	 * written as 1 or 0.
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		StockOuthBean stockouth = null;
		Vector vct = null;
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum = stockoutnum.trim();
			String status = request.getParameter("status");
			if(status == null)
				status = "";
			else
				status = status.trim();
			//获取保存的信息
			hm = saveStockOut(servlet, request, response);
			if(hm!=null){
				stockouth = (StockOuthBean)hm.get("stockouth");
				vct = (Vector)hm.get("stockoutd");
			}
			//更新单据
			updflg = stock.updOneStockOut(stockoutnum, stockouth, vct, status);
			
			if(updflg)
				out.print(1);
			else
				out.print(0);
			return;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "doUpdate()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.doUpdate():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 描述：获取系所有记录
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException{
		// Lists document headers as an XML rows document. Filter and paging values come from the
		// request, and getAllStockOuth returns a map whose Record entry is a list of rows, each
		// itself a list of column values. Every row becomes one row element.
		try {
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			ArrayList al = null;
			String bdate = request.getParameter("bdate");
			if(bdate == null)
				bdate = "";
			else
				bdate= bdate.trim();
			String edate = request.getParameter("edate");
			if(edate == null)
				edate = "";
			else
				edate= edate.trim();
			// pageCount defaults to 0 and pageIndex to 1 when absent or empty; any other
			// non-numeric value makes Integer.parseInt throw, which ends in a ServletException.
			String pagecount = request.getParameter("pageCount");
			if(pagecount == null || pagecount.equals(""))
				pagecount = "0";
			else
				pagecount= pagecount.trim();
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if(pageindex == null || pageindex.equals(""))
				pageindex = "1";
			else
				pageindex= pageindex.trim();
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
			if(status == null)
				status = "";
			else
				status= status.trim();
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null)
				wahnum = "";
			else
				wahnum= wahnum.trim();
			String stockouttype = request.getParameter("stockouttype");
			if(stockouttype == null)
				stockouttype = "";
			else
				stockouttype= stockouttype.trim();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum= stockoutnum.trim();
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null)
				helpmark = "";
			else
				helpmark= helpmark.trim();
			// The last argument is always an empty string here.
			hm = stock.getAllStockOuth(bdate, edate, pageCount, pageIndex, stockoutnum, status,wahnum,stockouttype,helpmark,"");
			if(hm!=null){
				al = (ArrayList)hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(al!=null && al.size()>0){
				for(int i = 0; i < al.size(); i++){
						// The row id is column 0 of the record, the same value that the edit link
						// below passes to openedit.
						out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "\">");
						//加载出的内容不支持html标签问题
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim()) + "</cell>");
						// Columns are emitted in the order 0, 1, 2, 4, 5, 6, 9, 7, 8, so column 3
						// is never sent and each record needs at least ten values, or get throws.
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim()) + "</cell>");
						//招商项目	
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(9).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim()) + "</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim()) + "</cell>");
						// The last cell is one text made of four parts separated by ^: an image
						// path, a label, a javascript call carrying the document number, and the
						// target _self. The number sits inside a quoted JavaScript string, so it
						// goes through jsUnicodeEscape rather than specialCharForXml.
						out.println("<cell>../image/edit.gif^click the img^javascript:openedit('"+Utils.jsUnicodeEscape(((ArrayList)al.get(i)).get(0).toString().trim()) + "');^_self</cell>");
						out.println("</row>");
				}
			}
			// The closing tag is written even when no records came back, so an empty result still
			// yields a well-formed empty rows document.
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "InstockAction", "doGetAll()",ex.getMessage());
        	throw new ServletException("----Error:InstockAction.doGetAll():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 描述：获取某一记录
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException 
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException{
		// Loads one header for the edit page and forwards there. stockouth stays null when no
		// number was given, and the JSP receives both the bean and the trimmed number as request
		// attributes.
		try {
			StockOuthBean stockouth = null;
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum = stockoutnum.trim();
			if(!stockoutnum.equals("")){
				stockouth = stock.getOneStockOuth(stockoutnum);
			}
			request.setAttribute("stockouth", stockouth);
			request.setAttribute("stockoutnum", stockoutnum);
			// forward needs a response that has not been committed, and this handler never writes
			// to the response before this point.
			request.getRequestDispatcher("/Storage/stockout_edit.jsp").forward(request, response);
			return;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "doGetOneHeader()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.doGetOneHeader():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 描述：获取表体
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Sends the detail lines of one document as XML; each StockOutdBean in the Vector returned
		// by getStockOutdByStnum becomes one row with ten cells.
		try {
			PrintWriter out = response.getWriter();
			StockOutdBean stockoutd = null;
			Vector vct = null;
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum = stockoutnum.trim();
			// With an empty number no lookup is made and vct stays null, giving an empty rows
			// element.
			if(!stockoutnum.equals("")){
				vct = stock.getStockOutdByStnum(stockoutnum,"");
			
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct != null){
				String seqno = "";
				String goonum = "";
				String goonam="";
				String standard = "";
				String unit = "";
				String qty="";
				String disqty="";
				String price="";
				String amt = "";
				String remark = ""; 
				for(int i = 0; i< vct.size(); i++){
					stockoutd = (StockOutdBean)vct.get(i);
					// Null entries are skipped, but i still advances, so row ids can have gaps;
					// the id is the position in the Vector, not seqno.
					if(stockoutd != null){
						goonum = stockoutd.getGoonum();
						goonam = stockoutd.getGoonam();
						standard = stockoutd.getStandard();
						unit = stockoutd.getUnit();
						qty = stockoutd.getQty();
						price = stockoutd.getPrice();
						amt = stockoutd.getAmt();
						remark = stockoutd.getRemark();
						seqno = stockoutd.getSeqno();
						disqty = stockoutd.getDisqty();
						// Numeric fields (seqno, qty, disqty, price, amt) default to 0 when null
						// or empty, and text fields default to an empty string, so every cell has
						// content.
						if(seqno == null || seqno.equals(""))
							seqno = "0";
						else
							seqno = seqno.trim();
						if(goonum == null)
							goonum = "";
						else
							goonum = goonum.trim();
						if(goonam == null)
							goonam = "";
						else
							goonam = goonam.trim();
						if(standard == null)
							standard = "";
						else
							standard = standard.trim(); 
						if(unit == null)
							unit = "";
						else
							unit = unit.trim();
						if(qty == null || qty.equals(""))
							qty = "0";
						else
							qty = qty.trim();
						if(disqty == null || disqty.equals(""))
							disqty = "0";
						else
							disqty = disqty.trim();
						if(price == null || price.equals(""))
							price = "0";
						else
							price = price.trim();
						if(amt == null || amt.equals(""))
							amt = "0";
						else
							amt = amt.trim();
						if(remark == null)
							remark = "";
						else
							remark = remark.trim();
						
						out.println("<row id=\"" + i + "\">");
						//加载出的内容不支持html标签问题
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(qty)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(disqty)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(price)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(amt)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(seqno)+"</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
			return;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "doGetOneDetail()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 描述：获取保存的单据信息
	 * @param servlet
	 * @param request
	 * @param response
	 * @return
	 * @throws ServletException
	 */
	private HashMap saveStockOut(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Builds the data shared by add, update and recover without touching storage. It returns a
		// map whose stockouth entry is the header bean and whose stockoutd entry is a Vector of
		// detail beans. Both are null when stockoutnum is empty, and the Vector is null when
		// mygrid is absent or empty.
		HashMap hm = null;
		Vector vct = null;
		StockOuthBean stockouth = null;
		StockOutdBean stockoutd = null;
		try {
			hm = new HashMap();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum = stockoutnum.trim();
			if(!stockoutnum.equals("")){
				stockouth = new StockOuthBean();
				stockouth.setStockoutnum(stockoutnum);
				// Header fields other than stockoutnum are stored untrimmed; only null is
				// replaced, by an empty string.
				String issdat = request.getParameter("issdat");
				if(issdat == null)
					issdat = "";
				stockouth.setIssdat(issdat);
				String operatdate = request.getParameter("operatdate");
				if(operatdate == null)
					operatdate = "";
				stockouth.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if(operator == null)
					operator = "";
				stockouth.setOperator(operator);
				String wahnum = request.getParameter("wahnum");
				if(wahnum == null)
					wahnum = "";
				stockouth.setWahnum(wahnum);
				String wahman = request.getParameter("wahman");
				if(wahman == null)
					wahman = "";
				stockouth.setWahman(wahman);
				String stockouttype = request.getParameter("stockouttype");
				if(stockouttype == null)
					stockouttype = "";
				stockouth.setStockouttype(stockouttype);
				String gesnum = request.getParameter("gesnum");
				if(gesnum == null)
					gesnum = "";
				stockouth.setGesnum(gesnum);
				String plantcod = request.getParameter("plantcod");
				if(plantcod == null)
					plantcod = "";
				stockouth.setPlantcod(plantcod);
				String othertype = request.getParameter("othertype");
				if(othertype == null)
					othertype = "";
				stockouth.setOthertype(othertype);
				String handle = request.getParameter("handle");
				if(handle == null)
					handle = "";
				stockouth.setHandle(handle);
				String remark = request.getParameter("remark");
				if(remark == null)
					remark = "";
				stockouth.setRemark(remark);
				//获取表体
				String grid_1 = request.getParameter("mygrid");
				if(grid_1!=null && !grid_1.equals("")){
					vct = new Vector();
					// Each line of mygrid is one detail row, and each row is a comma-separated
					// list.
					String[] rows = grid_1.split("\n");
					if(rows != null){
						for(int i = 0; i<rows.length; i++){
							stockoutd = new StockOutdBean();
							// The negative limit keeps trailing empty fields, so a row ending in
							// an empty seqno still has eleven entries. Field 0 is ignored, and
							// fields 1 to 10 fill the bean. For example,
							// 0,G01,Bolt,M8,pcs,10,0,2.5,25,,3 gives goonum G01, qty 10, disqty 0,
							// price 2.5, amt 25, an empty remark and seqno 3. A line with fewer
							// than eleven fields throws ArrayIndexOutOfBoundsException, and the
							// whole request fails.
							String[] rowOne = rows[i].split(",",-2);
							stockoutd.setGoonum(rowOne[1]);
							stockoutd.setGoonam(rowOne[2]);
					        stockoutd.setStandard(rowOne[3]);
					        stockoutd.setUnit(rowOne[4]);
					        stockoutd.setQty(rowOne[5]);
					        stockoutd.setDisqty(rowOne[6]);
					        stockoutd.setPrice(rowOne[7]);
					        stockoutd.setAmt(rowOne[8]);
					        stockoutd.setRemark(rowOne[9]);
					        stockoutd.setSeqno(rowOne[10]);
							vct.add(stockoutd);
						}
					}
				}
			}
			// Both keys are always present, possibly with null values, so callers can read them
			// without checking for the keys.
			hm.put("stockouth", stockouth);
			hm.put("stockoutd", vct);
			return hm;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "saveStockOut()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.saveStockOut():出错!---"+ex.getMessage());
		}
	}
	
	
	/**
	 * 描述：修改单据的审核和执行
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Changes only the status of one document: the number and status go to setStockOutStatus
		// after trimming, and the reply is 1 or 0.
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if(status == null)
				status = "";
			else
				status= status.trim();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum= stockoutnum.trim();
			
			updflg = stock.setStockOutStatus(stockoutnum,status);
			if(updflg)
				out.print(1);
			else
				out.print(0);
			return;
		}catch(Exception ex){
			 log.writeLog("ERROR", "", "", "StockOutAction", "doUpdStatus()",ex.getMessage());
        	throw new ServletException("----Error:StockOutAction.doUpdStatus():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 描述：查询物料
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doSearch(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Searches documents by number, date range, gesnum, plantcod and goods text, and returns
		// the matches as an XML rows document with thirteen cells per row.
		HashMap hm = new HashMap();
		ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null)
				stockoutnum = "";
			else
				stockoutnum= stockoutnum.trim();
			// The number and the goods text are URL-decoded after getParameter, so a plus sign
			// becomes a space, and a malformed percent sequence throws IllegalArgumentException,
			// which ends in a ServletException.
			stockoutnum = URLDecoder.decode(stockoutnum, "UTF-8");
			String bdate = request.getParameter("bdate");
			if(bdate == null)
				bdate = "";
			else
				bdate= bdate.trim();
			String edate = request.getParameter("edate");
			if(edate == null)
				edate = "";
			else
				edate= edate.trim();
			
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null)
				gesnum = "";
			else
				gesnum= gesnum.trim();
			
			String plantcod = request.getParameter("plantcod");
			if(plantcod == null)
				plantcod = "";
			else
				plantcod= plantcod.trim();
			String goods = request.getParameter("goods");
			if(goods == null)
				goods = "";
			else
				goods= goods.trim();
			goods = URLDecoder.decode(goods, "UTF-8");
			hm = stock.searchOutstock(stockoutnum, bdate, edate, gesnum, plantcod, goods,"");
			if(hm!=null){
				vct = (ArrayList)hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null && vct.size()>0){
				for(int i = 0; i < vct.size(); i++){
					// Row ids are the position in the result list. Record columns are read in the
					// order 0, 4, 5, 7, 6, 1, 3, 8, 9, 12, 10, 11, 13, so each record needs at
					// least fourteen values and column 2 is never sent.
					out.println("<row id=\"" + i + "\">");
					//单号
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim()) + "</cell>");//0
					//项目名称
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim()) + "</cell>");//1
					//归属部门
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim()) + "</cell>");//2  
					//公司名称
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(7).toString().trim()) + "</cell>");//3  
					//单据日期
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(6).toString().trim()) + "</cell>");//4  
					//出库类型编码
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim()) + "</cell>");//5  
					//出库类型
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(3).toString().trim()) + "</cell>");//6  
					//状态
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(8).toString().trim()) + "</cell>");//7  
					//备注 还原计划
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim()) + "</cell>");//8 
					//还原计划 备注2
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim()) + "</cell>");//9 
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim()) + "</cell>");//10
					//记帐人
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim()) + "</cell>");//11
					//招商项目规模
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim()) + "</cell>");//12
					out.println("</row>");
				}
			}
			out.println("</rows>");
			return;
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "doSearch()",ex.getMessage());
	       	throw new ServletException("----Error:ManuIndepotAction.doSearch():出错!---"+ex.getMessage());
		}
	}
	/**
	 * Restores a document: the posted header and grid are rebuilt by saveStockOut and passed with
	 * the number, but no status, to recoverOneStockout, and the reply is 1 or 0.
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		StockOuthBean stockouth = null;
		Vector vct = null;
		
		try {
			PrintWriter out = response.getWriter();
			
			// Creates a session if the caller has none; the returned session is not kept.
			request.getSession(true);
			
			String stockoutnum = request.getParameter("stockoutnum");
			if(stockoutnum == null){
				stockoutnum = "";
			}
			stockoutnum = stockoutnum.trim();
			// The initial true is always replaced by the result of recoverOneStockout below.
			boolean updflg = true;
			hm = saveStockOut(servlet,request,response);
			if(hm!=null){
				stockouth = (StockOuthBean)hm.get("stockouth");
				vct = (Vector)hm.get("stockoutd");
			}
			updflg =stock.recoverOneStockout(stockoutnum, stockouth, vct);
			if(updflg)
				out.print(1);
			else
				out.print(0);
			return;
		}catch(Exception ex){
		   	log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()",ex.getMessage());
		   	throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());	
		}
	}

}

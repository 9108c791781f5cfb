/*
 * Handles stock loss documents: a header (number, date, operator, warehouse, remark) plus detail
 * rows of goods with quantity, stock quantity, price and amount. execute reads the "method"
 * request parameter and calls one private handler, which trims the parameters and hands the work
 * to the StockDelBean held in the stockdel field. Add, update and status change answer with a
 * plain "1" or "0". Lookups answer with an XML rows document for a grid, or forward to a JSP.
 * doAdd and doUpdate both build their header and detail data through saveStockDel, so both parse
 * the posted grid text the same way.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import stockmanager.StockDelBean;
import stockmanager.stockDeldBean;
import stockmanager.stockDelhBean;

public class StockDelAction extends WebAction{
	Logger log=new Logger();
	/**
	 * Replaced with a new bean at the start of every execute call, and every handler reads it, so
	 * a handler only works when reached through execute.
	 */
	private StockDelBean stockdel=null;
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		try{
			this.stockdel=new StockDelBean();
			// A missing method becomes "" and matches no branch, so the request ends with nothing
			// written to the response.
			String method=request.getParameter("method");
			if(method==null)
				method="";
			else
				method=method.trim();
			
			//新增出库单
			if (method.equals("add")) {
				// Each branch is a separate if, but the method names are distinct strings, so at
				// most one handler runs per request.
				doAdd(servlet,request,response);
			}
			//修改出库单
			if (method.equals("update")) {
				doUpdate(servlet,request,response);
			}
			//修改出库单状态
			if (method.equals("updStatus")) {
				doUpdStatus(servlet,request,response);
			}
			//查询满足条件的出库单列表
			if (method.equals("getAll")) {
				doGetAll(servlet,request,response);
			}
			//获得一条出库单信息
			if (method.equals("getOneH")) {
				doGetOneHeader(servlet,request,response);
			}
			//获得一条出库单的明细信息
			if (method.equals("getOneD")) {
				doGetOneDetail(servlet,request,response);
			}
			//根据仓库查询货品列表
			if (method.equals("getList")) {
				doGetStockdelList(servlet,request,response);
			}
		}catch(Exception ex){
			// Handlers already throw ServletException, so a handler failure is logged twice and
			// its message is nested inside this wrapper's message.
			log.writeLog("ERROR","","","StockDelAction","execute()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	/*
	 * 保存仓库报损单据
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		HashMap hm=null;
		stockDelhBean stockdelh=null;
		Vector vct=null;
		boolean existflag=false;
		boolean addflg=false;
		try{
			PrintWriter out=response.getWriter();
			String stockdelnum=request.getParameter("stockdelnum");//报损单号
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			//获得保存按钮的状态0:保存  1:提交
			String status=request.getParameter("status");
			if(status==null)
				status="";
			else
				status=status.trim();
			
			//检查报损单号是否已经存在
			existflag=stockdel.chkStockDelExistOrNot(stockdelnum);
			// When the number already exists, nothing is saved and addflg stays false, so the
			// client receives 0.
			if(existflag==false){
				//准备头文件和明细数据
				hm=saveStockDel(servlet,request,response);
				if(hm!=null){
					stockdelh=(stockDelhBean)hm.get("stockdelh");
					vct=(Vector)hm.get("stockdeld");
				}
				//保存单据并返回结果
				addflg=stockdel.addOneStockDel(stockdelnum,status,stockdelh,vct);
			}
			// The client reads this single character as the outcome: 1 when the bean reports
			// success, otherwise 0.
			if(addflg)
				out.print(1);
			else
				out.print(0);

		}catch(Exception ex){ 
			log.writeLog("ERROR","","","StockDelAction","doAdd()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doAdd():出错!---"+ex.getMessage());
		}		
	}
	/*
	 * 编辑报损单
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		HashMap hm=null;
		stockDelhBean stockdelh=null;
		Vector vct=null;
		boolean updflg=false;
		try{
			PrintWriter out=response.getWriter();
			String stockdelnum=request.getParameter("stockdelnum");//报损单号
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			//获得保存按钮的状态0:保存  1:提交
			String status=request.getParameter("status");
			if(status==null)
				status="";
			else
				status=status.trim();
			
			//准备更改后的头文件和明细数据
			hm=saveStockDel(servlet, request, response);
			if(hm!=null){
				stockdelh=(stockDelhBean)hm.get("stockdelh");
				vct=(Vector)hm.get("stockdeld");
			}
			//修改数据
			updflg=stockdel.updStockDel(stockdelnum,status,stockdelh,vct);
			if(updflg)
				out.print(1);
			else
				out.print(0);

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doUpdate()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doUpdate():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 修改报损单状态
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		boolean updflg=false;
		try{
			PrintWriter out=response.getWriter();
			String status=request.getParameter("status");
			if(status==null)
				status="";
			else
				status=status.trim();
			String stockdelnum=request.getParameter("stockdelnum");
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			
			// Only the number and the new status are passed. The header and detail rows are left
			// untouched by this handler.
			updflg=stockdel.setStockDelStatus(stockdelnum, status);
			if(updflg)
				out.print(1);
			else
				out.print(0);
		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doUpdStatus()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doUpdStatus():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 根据请求参数准备报损单的表头和明细数据
	 */
	private HashMap saveStockDel(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		HashMap hm=null;
		Vector vct=null;
		stockDeldBean stockdeld=null;
		stockDelhBean stockdelh=null;
		try{
			hm=new HashMap();
			String stockdelnum=request.getParameter("stockdelnum");
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			
			// Both map entries stay null for an empty number, yet the map itself is still
			// returned, so callers always get a map or an exception.
			if(!stockdelnum.equals("")){
				//准备报损单的表头
				stockdelh=new stockDelhBean();
				stockdelh.setStockdelnum(stockdelnum);//报损单号
				// Unlike the number, these header fields are not trimmed. A missing field is
				// stored as "", never as null.
				String invdat=request.getParameter("invdat");//单据日期
				if(invdat==null)
					invdat="";
				stockdelh.setInvdat(invdat);
				String operator=request.getParameter("operator");//操作员
				if(operator==null) operator="";
				stockdelh.setOperator(operator);
				String wahnum=request.getParameter("wahnum");//仓库编号
				if(wahnum==null) wahnum="";
				stockdelh.setWahnum(wahnum);
				String remark=request.getParameter("remark");//备注
				if(remark==null) remark="";
				stockdelh.setRemark(remark);
				
				//准备报损单的明细数据
				String grid_1=request.getParameter("mygrid");
				if(grid_1!=null && !grid_1.equals("")){
					vct=new Vector();
					// String.split drops trailing empty strings, so a final newline adds no row. A
					// blank line in the middle, however, yields a one-field row and fails at index
					// 1.
					String[] rows = grid_1.split("\n");	//整行分割
					String[] rowOne = null;
					if(rows!=null){
						for (int i = 0; i < rows.length; i++) {
							stockdeld=new stockDeldBean();
							// The negative limit keeps trailing empty fields. For example,
							// "0,G01,Bolt,M6,pcs,5,20,1.5," still yields nine fields, and the
							// amount is "". Field 0 is never read. A line with fewer than nine
							// fields throws ArrayIndexOutOfBoundsException, which surfaces as a
							// ServletException.
							rowOne = (rows[i]).split(",",-2);	//逗号分割 若数组最后一个为空字符串"" 不排除
							stockdeld.setGoonum(rowOne[1]);		//货品编号
							stockdeld.setGoonam(rowOne[2]);		//货品名称
							stockdeld.setStandard(rowOne[3]);	//型号 规格
							stockdeld.setUnit(rowOne[4]);		//单位
							stockdeld.setQty(rowOne[5]);		//数量
							stockdeld.setDisqty(rowOne[6]);		//库存数量
							stockdeld.setPrice(rowOne[7]);		//价格
							stockdeld.setAmt(rowOne[8]);		//金额
							vct.add(stockdeld);
						}
					}
				}
			}
			hm.put("stockdelh",stockdelh);
			hm.put("stockdeld",vct);
			
		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","saveCoordInstock()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.saveCoordInstock():出错!---"+ex.getMessage());
		}
		return hm;
	}
	/*
	 * 获得一条报损单明细
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		stockDeldBean stockdeld=null;
		Vector vct=null;
		try{
			PrintWriter out=response.getWriter();
			String stockdelnum=request.getParameter("stockdelnum");//报损单号
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			
			// An empty number skips the query, and the reply is an empty rows element.
			if(!stockdelnum.equals("")){
				vct=stockdel.getStockDeldByStockdelnum(stockdelnum);
			}
			
			//----返回xml格式
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");//必须
			
			if(vct!=null){
				String goonum="",goonam="",standard="",unit="",qty="",price="",amt="",remark="",disqty="";
				for(int i=0;i<vct.size();i++){
					stockdeld=(stockDeldBean)vct.get(i);
					if(stockdeld!=null){
						goonum=stockdeld.getGoonum();
						goonam=stockdeld.getGoonam();
						standard=stockdeld.getStandard();
						unit=stockdeld.getUnit();
						qty=stockdeld.getQty();
						price=stockdeld.getPrice();
						amt=stockdeld.getAmt();
						remark=stockdeld.getRemark();
						disqty=stockdeld.getDisqty();
						if(goonum==null)
							goonum="";
						else
							goonum=goonum.trim();
						if(goonam==null)
							goonam="";
						else
							goonam=goonam.trim();
						if(standard==null)
							standard="";
						else
							standard=standard.trim();
						if(unit==null)
							unit="";
						else
							unit=unit.trim();
						// The null/empty test runs before trim, so a value of only spaces ends up
						// as "" rather than "0".
						if(qty==null || qty.equals(""))
							qty="0";
						else
							qty=qty.trim();
						if(price==null || price.equals(""))
							price="0";
						else
							price=price.trim();
						if(amt==null || amt.equals(""))
							amt="0";
						else
							amt=amt.trim();
						if(remark==null)
							remark="";
						else
							remark=remark.trim();
						if(disqty==null || disqty.equals(""))
							disqty="0";
						else
							disqty=disqty.trim();
						// The row id is the position in the vector, not a goods number, so ids are
						// only unique within this one reply.
						out.println("<row id=\"" + i+"\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)+ "</cell>");
						out.println("<cell>" + qty+ "</cell>");
						out.println("<cell>" + disqty+ "</cell>");
						out.println("<cell>" + price+ "</cell>");
						out.println("<cell>" + amt+ "</cell>");
						out.println("</row>");

					}
				}
			}
			
			out.println("</rows>");// 必须

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 根据仓库编号 获得货品列表
	 */
	private void doGetStockdelList(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		stockDeldBean stockdeld=null;
		Vector vct=null;
		try{
			PrintWriter out=response.getWriter();
			String wahnum=request.getParameter("wahnum");//仓库编号
			String hlpmrk=request.getParameter("hlpmrk");//货品助记符
			String goonums=request.getParameter("goonums");
			
			if(wahnum==null)
				wahnum="";
			else
				wahnum=wahnum.trim();
			if(hlpmrk==null)
				hlpmrk="";
			else
				hlpmrk=hlpmrk.trim();
			if(goonums==null)
				goonums="";
			else
				goonums=goonums.trim();
			// Drops the last two characters whenever the trimmed value is longer than two, e.g.
			// "abcde" becomes "abc". A value of two characters or fewer is passed on unchanged.
			if(goonums.length()>2)
				goonums=goonums.substring(0,goonums.length()-2);
			
			// Without a warehouse number nothing is queried, and the reply is an empty rows
			// element.
			if(!wahnum.equals("")){
				vct=stockdel.getStockDeldByWahnum(wahnum,hlpmrk,goonums);
			}
			
			//----返回xml格式
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");//必须
			
			if(vct!=null){
				String goonum="",goonam="",standard="",unit="",qty="",price="",amt="",remark="",disqty="";
				for(int i=0;i<vct.size();i++){
					stockdeld=(stockDeldBean)vct.get(i);
					if(stockdeld!=null){
						goonum=stockdeld.getGoonum();
						goonam=stockdeld.getGoonam();
						standard=stockdeld.getStandard();
						unit=stockdeld.getUnit();
						qty=stockdeld.getQty();
						price=stockdeld.getPrice();
						amt=stockdeld.getAmt();
						remark=stockdeld.getRemark();
						disqty=stockdeld.getDisqty();
						if(goonum==null)
							goonum="";
						else
							goonum=goonum.trim();
						if(goonam==null)
							goonam="";
						else
							goonam=goonam.trim();
						if(standard==null)
							standard="";
						else
							standard=standard.trim();
						if(unit==null)
							unit="";
						else
							unit=unit.trim();
						if(qty==null || qty.equals(""))
							qty="0";
						else
							qty=qty.trim();
						if(price==null || price.equals(""))
							price="0";
						else
							price=price.trim();
						if(amt==null || amt.equals(""))
							amt="0";
						else
							amt=amt.trim();
						if(remark==null)
							remark="";
						else
							remark=remark.trim();
						if(disqty==null || disqty.equals(""))
							disqty="0";
						else
							disqty=disqty.trim();
						out.println("<row id=\"" + i+"\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)+ "</cell>");
						out.println("<cell>" + qty+ "</cell>");//数量
						out.println("<cell>" + disqty+ "</cell>");//库存数量
						out.println("<cell>" + price+ "</cell>");
						out.println("<cell>" + amt+ "</cell>");
						// Adds a ninth cell that is always "0", so rows from this list have one
						// more column than the detail rows from doGetOneDetail.
						out.println("<cell>" + "0"+ "</cell>");
						out.println("</row>");

					}
				}
			}
			
			out.println("</rows>");// 必须

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 获得一条报损单
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		stockDelhBean stockdelh=null;
		try{
			
			String stockdelnum=request.getParameter("stockdelnum");//报损单号
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			
			// When the number is empty, the JSP still runs, but with a null header attribute and
			// an empty number.
			if(!stockdelnum.equals("")){
				stockdelh=stockdel.getOneStockDelh(stockdelnum);
			}
			request.setAttribute("stockdelh",stockdelh);
			request.setAttribute("stockdelnum",stockdelnum);
			// Forwarding requires that nothing has been committed to the response, which holds
			// here because this handler never opens the writer.
			request.getRequestDispatcher("/ep/stockdel.jsp").forward(request,response);

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doGetOneHeader()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doGetOneHeader():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 获得满足条件的  报损单
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
		try{
			PrintWriter out=response.getWriter();
			HashMap hm=null;
			ArrayList al=null;
			
			String bdate=request.getParameter("bdate");//起始日期
			if(bdate==null)
				bdate="";
			else
				bdate=bdate.trim();
			String edate=request.getParameter("edate");//截止日期
			if(edate==null)
				edate="";
			else
				edate=edate.trim();
			
			// A missing page size becomes 0 and a missing page index becomes 1. A non-numeric
			// value makes parseInt throw, and the request fails with a ServletException.
			String pagecount=request.getParameter("pageCount");//每页记录数
			if(pagecount==null || pagecount.equals(""))
				pagecount="0";
			else
				pagecount=pagecount.trim();
			int pageCount=Integer.parseInt(pagecount);
			
			String pagindex=request.getParameter("pageIndex");//当前页码
			if(pagindex==null || pagindex.equals(""))
				pagindex="1";
			else
				pagindex=pagindex.trim();
			int pageIndex=Integer.parseInt(pagindex);
			
			String status=request.getParameter("status");
			if(status==null)
				status="";
			else
				status=status.trim();
			String stockdelnum=request.getParameter("stockdelnum");//报损单号
			if(stockdelnum==null)
				stockdelnum="";
			else
				stockdelnum=stockdelnum.trim();
			String wahnum=request.getParameter("wahnum");//仓库编号
			if(wahnum==null)
				wahnum="";
			else
				wahnum=wahnum.trim();
			
			
			// The bean's map carries the rows under the key "Record". Each row is an ArrayList
			// read by position: columns 0, 1, 7, 3, 4 and 5 are written, and 2 and 6 are skipped.
			// A null in any of these columns makes toString throw.
			hm=stockdel.getAllStockDelh(bdate, edate, pageCount, pageIndex, stockdelnum, wahnum, status);
			if(hm!=null){
				al=(ArrayList)hm.get("Record");
			}
			
			//----返回xml格式
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");//必须
			
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					// The row id is the escaped document number, so the grid identifies each row
					// by that number.
					out.println("<row id=\"" +Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+ "\">");
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+ "</cell>");//报损单号
					out.println("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");//报损日期
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+ "</cell>");
					out.println("<cell>" + ((ArrayList)al.get(i)).get(3).toString().trim() + "</cell>");
					out.println("<cell>" + ((ArrayList)al.get(i)).get(4).toString().trim() + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+ "</cell>");
					// The cell is a caret-separated link spec of image, tooltip, JavaScript action
					// and target. The number is passed through toJsString so that it can only
					// appear inside the quoted literal.
					out.println("<cell>" + "../image/edit.gif^click the img^javascript:openedit("+toJsString(((ArrayList)al.get(i)).get(0).toString().trim())+");^_self" + "</cell>");
					out.println("</row>");
					
				}
			}
			
			out.println("</rows>");// 必须

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockDelAction","doGetAll()",ex.getMessage());
			throw new ServletException("----Error:StockDelAction.doGetAll():出错!---"+ex.getMessage());
		}
	}
	/*
	 * 将字符串转换为javascript字符串常量
	 */
	private static String toJsString(String s){
		StringBuilder sb=new StringBuilder("'");
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(c<128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x",(int)c));
		}
		return sb.append("'").toString();
	}
}

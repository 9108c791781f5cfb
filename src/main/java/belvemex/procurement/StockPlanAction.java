/*
 * Serves the stock plan screens: one request entry point reads a "method" parameter and sends it
 * to a handler that lists plan headers, loads one plan's header or detail lines, saves a new or
 * edited plan, changes a plan or production order status, or lists production orders and their
 * material needs. List handlers write XML rows of cells for a grid on the page. Save and status
 * handlers write a bare 1 or 0. The header loader forwards to a JSP instead. Both beans are
 * instance fields that execute rebuilds on every request before any handler uses them, and a
 * failure anywhere is logged and rethrown as a ServletException.
 */
package belvemex.procurement;

import arrangebill.DrawApplyBean;
import arrangebill.DrawApplydBean;
import arrangebill.StockPlanBean;
import arrangebill.StockPlandBean;
import arrangebill.StockPlanhBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StockPlanAction extends WebAction {

	Logger log = new Logger();
	/**
	 * Bean for plan headers, details and status changes; execute replaces it on each request, so
	 * handlers must run only through execute.
	 */
	StockPlanBean stockplan = null;
	/**
	 * Bean for production order material lookups; doGetstockplan is its only user here, and it is
	 * also set by execute.
	 */
	private DrawApplyBean drawapply=null;
	public StockPlanAction() {

	}

	/**
	 * Dispatches on the trimmed "method" parameter; a missing parameter becomes "" and matches no
	 * branch. The names are distinct, so at most one handler runs, and an unknown method returns
	 * an empty response with no error.
	 */
	public void execute(WebControl servlet, HttpServletRequest request,
						HttpServletResponse response) throws ServletException {

		try {
			// Both beans must exist before dispatch, because every handler reads the fields
			// without a null check.
			stockplan = new StockPlanBean();
			drawapply=new DrawApplyBean();

			String method = request.getParameter("method");// 关键字
			if (method == null)
				method = "";
			else
				method = method.trim();

			if (method.equals("add"))
				doAdd(servlet, request, response);

			if (method.equals("update"))
				doUpdate(servlet, request, response);

			if (method.equals("updStatus"))
				doUpdStatus(servlet, request, response);
			
			if (method.equals("getAll"))
				doGetAll(servlet, request, response);

			if (method.equals("getOneH"))
				doGetOneHeader(servlet, request, response);

			if (method.equals("getOneD"))
				doGetOneDetail(servlet, request, response);
			
			if (method.equals("getManuord"))
				doGetManuord(servlet, request, response);
			
			if (method.equals("chgStatus"))
				doChgStatus(servlet, request, response);
			
			if (method.equals("getstockplan"))
				doGetstockplan(servlet, request, response);
			
			

		}

		catch (Exception ex) {
			// Handler failures reach here already wrapped as ServletException; they are logged
			// again and wrapped once more, so the outer message nests the inner one.
			log.writeLog("ERROR", "", "", "StockPlanAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:StockPlanAction.execute():初始化失败!---"
					+ ex.getMessage());
		}

	}
	//按生产订单获取物料需求明细
		private void doGetstockplan(WebControl servlet,
				HttpServletRequest request, HttpServletResponse response)
				throws ServletException {
			// Lists the material needs of one production order for the plan grid. With no order
			// number, vct stays null and the reply is an empty <rows/> document.
			Vector vct=null;
			DrawApplydBean drawapplyd=null;
			try {

				PrintWriter out = response.getWriter();
				String manuordnum = request.getParameter("manuordnum");
				if (manuordnum == null)
					manuordnum = "";
				else
					manuordnum = manuordnum.trim();
				// A blank order number skips the lookup, so no query runs for an empty key.
				if(!manuordnum.equals("")){
					vct=drawapply.getProPlanToMatmarForStockPlan(manuordnum,"P");
				}

				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				// Null entries in the vector are skipped, but row ids still use the loop index, so
				// ids can have gaps.
				if (vct!=null && vct.size()>0) {
					String goonum="";//物料编码
					String goonam="";//物料名称
					String standard="";//规格型号
					String unit="";//单位
					String stockqty="";//厂内库存
					String needqty="";//需求总量
					String qty="";//单据排产量
					Date date = new Date();
					// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..."; the first ten
					// characters are the date part, used for both date cells of every row.
					String datetime = new Timestamp(date.getTime()).toString();//操作日期
					datetime = datetime.substring(0, 10);
					for (int i = 0; i < vct.size(); i++) {
						drawapplyd=(DrawApplydBean)vct.get(i);
						if(drawapplyd!=null){							
							goonum=drawapplyd.getGoonum();
							goonam=drawapplyd.getGoonam();
							standard=drawapplyd.getStandard();
							unit=drawapplyd.getUnit();
							stockqty=drawapplyd.getStockqty();
							needqty=drawapplyd.getNeedqty();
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
								// Missing or blank quantities default to "0" so the grid gets a
								// number rather than an empty cell.
								if(stockqty == null || stockqty.equals(""))
								stockqty = "0";
								else
								stockqty = stockqty.trim();
								if(needqty == null || needqty.equals(""))
								needqty = "0";
								else
								needqty = needqty.trim();
							 // The list from getStockOrdqty is read by position: element 0
							 // replaces the stock quantity taken from the detail bean above, and
							 // element 1 becomes the order quantity. The list must hold at least
							 // two elements, or get(1) throws and the request fails.
							 ArrayList al=drawapply.getStockOrdqty(goonum);
							 stockqty=al.get(0).toString().trim();
							 if(stockqty == null || stockqty.equals(""))
							 stockqty = "0";
							 else
							 stockqty = stockqty.trim();							 
							 // The order quantity shares the stock quantity's default: blank
							 // becomes "0".
							 qty=al.get(1).toString().trim();
							 if(qty == null || qty.equals(""))
							 qty = "0";
							 else
							 qty = qty.trim();
							// Text columns go through specialCharForXml. Quantities and dates are
							// written as they are.
							out.println("<row id=\"" + i + "\">");
							out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");//物料编码
							out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");//物料名称
							out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");//规格型号							
							out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");//单位
							out.println("<cell>" + stockqty + "</cell>");//厂内库存
							out.println("<cell>" + qty + "</cell>");//订单排产量
							out.println("<cell>" + needqty + "</cell>");//需求总量
							out
							.println("<cell>" + datetime + "</cell>");//提出时间
							out
							.println("<cell>" + datetime+ "</cell>");//要求时间
							// The last cell is always empty, left for the user to fill in on the
							// grid.
							out
							.println("<cell>"+ "</cell>");//申请量
							out.println("</row>");
						}
					
					}
				}
				out.println("</rows>");
			}

			catch (Exception ex) {
				log.writeLog("ERROR", "", "", "DrawApplyAction", "doCheckExec()",
						ex.getMessage());
				throw new ServletException(
						"----Error:DrawApplyAction.doCheckExec():出错!---"
								+ ex.getMessage());
			}

		}
	    //修改生产订单状态
		private void doChgStatus(WebControl servlet,
				HttpServletRequest request, HttpServletResponse response)
				throws ServletException {
			// Marks the given production order through setManuOrdStatus and replies 1 if that call
			// returns true, otherwise 0. An empty number is passed on as "" and is not rejected
			// here.
			boolean updflg=false;
			try {

				PrintWriter out = response.getWriter();
				String manuordnum = request.getParameter("manuordnum");
				if (manuordnum == null)
					manuordnum = "";
				else
					manuordnum = manuordnum.trim();			
				
				updflg=stockplan.setManuOrdStatus(manuordnum);
				if(updflg) out.print(1);
				else out.print(0);

			}

			catch (Exception ex) {
				log.writeLog("ERROR", "", "", "StockPlanAction", "doChgStatus()",
						ex.getMessage());
				throw new ServletException(
						"----Error:StockPlanAction.doChgStatus():出错!---"
								+ ex.getMessage());
			}

		}
	    //返回需要导入的生产订单
		private void doGetManuord(WebControl servlet,
				HttpServletRequest request, HttpServletResponse response)
				throws ServletException {

			try {

				PrintWriter out = response.getWriter();
				HashMap hm=null;
				ArrayList al=null;
				// Records come under the "Record" key as lists of columns; a null map or list
				// gives an empty <rows/> reply.
				hm=stockplan.getManuord();
				if(hm!=null)
					al=(ArrayList)hm.get("Record");

				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if (al!=null && al.size()>0) {
					for (int i = 0; i < al.size(); i++) {
						// Column 0 is the production order number, used both as the XML row id and
						// as the first cell.
						out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "\">");
						out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "</cell>");//生产订单号
						// Cells are picked by position: 1 date, 3 customer, 7 product code, 6
						// quantity. Columns 2, 4 and 5 are not shown.
						out.println("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");//日期
						out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim()) + "</cell>");//客户名称
						out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim()) + "</cell>");//产品编码
						out.println("<cell>" + ((ArrayList)al.get(i)).get(6).toString().trim() + "</cell>");//数量
						out.println("<cell>" + "0" + "</cell>");
						// The link cell is a caret-separated string of image, label, JavaScript
						// call and target frame. The order number is escaped for a JavaScript
						// string literal, not for XML.
						out.println("<cell>" + "../image/edit.gif^完成导入^javascript:finishImp('" +Utils.jsUnicodeEscape(((ArrayList)al.get(i)).get(0).toString().trim()) +"');^_self" + "</cell>");
						out.println("</row>");
					}
				}
				out.println("</rows>");
			}

			catch (Exception ex) {
				log.writeLog("ERROR", "", "", "StockPlanAction", "doGetManuord()",
						ex.getMessage());
				throw new ServletException(
						"----Error:StockPlanAction.doGetManuord():出错!---"
								+ ex.getMessage());
			}

		}

		//修改个人采购计划状态
		private void doUpdStatus(WebControl servlet,
				HttpServletRequest request, HttpServletResponse response)
				throws ServletException {
			boolean updflg=false;
			try {

				PrintWriter out = response.getWriter();
				String status = request.getParameter("status");
				if (status == null)
					status = "";
				else
					status = status.trim();
				String stockplannum = request.getParameter("stockplannum");
				if (stockplannum == null)
					stockplannum = "";
				else
					stockplannum = stockplannum.trim();				
				

				// Both parameters default to "" when missing, so the bean gets a status call even
				// with no plan number or status.
				updflg=stockplan.setStockPlanStatus(stockplannum,status);
				if(updflg) out.print(1);
				else out.print(0);

			}

			catch (Exception ex) {
				log.writeLog("ERROR", "", "", "StockPlanAction", "doUpdStatus()",
						ex.getMessage());
				throw new ServletException(
						"----Error:StockPlanAction.doUpdStatus():出错!---"
								+ ex.getMessage());
			}
		}

	// 保存新建时的stockpnh 和stockpnd Vector,新增个人采购计划主表和细表记录
	private void doAdd(WebControl servlet, HttpServletRequest request,
					   HttpServletResponse response) throws ServletException {
		HashMap hm=null;
		StockPlanhBean stockpnh=null;
		Vector vct=null;
		boolean existflag=false;
		boolean addflg = false;
		try {

			PrintWriter out = response.getWriter();
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();
			
			// A plan number that already exists skips the save, so addflg stays false and the
			// reply is 0.
			existflag=stockplan.chkStknumExistOrNot(stockplannum);
			if(!existflag){
				// saveStockPlan reads the same stockplannum parameter again. With an empty number
				// it returns a null header and a null detail vector, and those nulls go to
				// addOneStockPlan.
				hm=saveStockPlan(servlet,request,response);
				if(hm!=null){
					stockpnh=(StockPlanhBean)hm.get("stockpnh");
					vct=(Vector)hm.get("stockpnd");
				}
				// The number is passed separately and also held in the header bean built from the
				// same parameter.
				addflg = stockplan.addOneStockPlan(stockplannum, stockpnh, vct);
			}
			//编号重复视为保存失败
			if (addflg)
				out.print(1);
			else
				out.print(0);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:StockPlanAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	// 获取所有的个人采购计划主表记录
	private void doGetAll(WebControl servlet, HttpServletRequest request,
						  HttpServletResponse response) throws ServletException {
		try {

			PrintWriter out = response.getWriter();
			HashMap hm=null;
			ArrayList al=null;
			//获取操作时间段
			String bdate=request.getParameter("bdate");
			// Missing dates become "", leaving any range handling to getAllStockPlanh.
			if(bdate==null)bdate="";
			else bdate=bdate.trim();
			String edate=request.getParameter("edate");
			if(edate==null)edate="";
			else edate=edate.trim();
			//获取分页参数
			String pagecount=request.getParameter("pageCount");
			// A missing page count defaults to 0 and a missing page index to 1. A non-numeric
			// value makes parseInt throw, and the request fails through the catch.
			if(pagecount==null || pagecount.equals(""))pagecount="0";
			else pagecount=pagecount.trim();
			int pageCount=Integer.parseInt(pagecount);
			//获取当前页
			String pageindex=request.getParameter("pageIndex");
			if(pageindex==null || pageindex.equals(""))pageindex="1";
			else pageindex=pageindex.trim();
			int pageIndex=Integer.parseInt(pageindex);			
			//获取状态
			String status=request.getParameter("status");
			if(status==null)status="";
			else status=status.trim();
			//仓库号
			String wahnum=request.getParameter("wahnum");
			if(wahnum==null)wahnum="";
			else wahnum=wahnum.trim();
			//计划编号
			String stockplannum=request.getParameter("stocknum");
			if(stockplannum==null)stockplannum="";
			else stockplannum=stockplannum.trim();
			//查询标志
			String helpmark=request.getParameter("helpmark");
			if(helpmark==null)helpmark="";
			else helpmark=helpmark.trim();
			//控制多条件查询参数
			String strwhere="";
			
			// strwhere is always empty here, so filtering relies on the date, warehouse, plan
			// number, status and helpmark arguments.
			hm=stockplan.getAllStockPlanh(bdate,edate,pageCount,pageIndex,wahnum,stockplannum,status,helpmark,strwhere);
			if(hm!=null)
				al=(ArrayList)hm.get("Record");

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al!=null && al.size()>0) {
				for (int i = 0; i < al.size(); i++) {
					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "</cell>");//单据号
					out.println("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");//日期
					out.println("<cell>" + ((ArrayList)al.get(i)).get(2).toString().trim() + "</cell>");//仓库号
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim()) + "</cell>");//仓库名称					
					// The status (column 5) is written before the applicant (column 4), so the
					// cell order differs from the record order.
					out.println("<cell>" + ((ArrayList)al.get(i)).get(5).toString().trim() + "</cell>");//状态
					out.println("<cell>" + ((ArrayList)al.get(i)).get(4).toString().trim() + "</cell>");//申请人
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim()) + "</cell>");//汇总额
					// Same caret-separated link format as the production order list; the plan
					// number goes to openedit escaped for a JavaScript string.
					out.println("<cell>" + "../image/edit.gif^click the img^javascript:openedit('" +Utils.jsUnicodeEscape(((ArrayList)al.get(i)).get(0).toString().trim()) +"');^_self" + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}

		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "doGetAll()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockPlanAction.doGetAll():出错!---"
							+ ex.getMessage());
		}

	}
	// 保存编辑后的stockpnh 和stockpnd Vector,修改个人采购计划
	private void doUpdate(WebControl servlet, HttpServletRequest request,
						  HttpServletResponse response) throws ServletException {

		HashMap hm=null;
		StockPlanhBean stockpnh=null;
		Vector vct=null;
		boolean updflg=false;
		try {

			PrintWriter out = response.getWriter();
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();
			// The header and details are rebuilt entirely from the request, so the update sends
			// the whole plan and not just changed fields.
			hm=saveStockPlan(servlet,request,response);
			if(hm!=null){
				stockpnh=(StockPlanhBean)hm.get("stockpnh");
				vct=(Vector)hm.get("stockpnd");
			}
			
			// Unlike doAdd, this runs with no existence check, and any outcome that is not true
			// replies 0.
			updflg=stockplan.updOneStockPlan(stockplannum,stockpnh,vct);
			if(updflg) out.print(1);
			else out.print(0);

		}

		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "doUpdate()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockPlanAction.doUpdate():出错!---"
							+ ex.getMessage());
		}

	}

	// 获取编辑或只读模式个人采购计划主表
	private void doGetOneHeader(WebControl servlet,
								HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		try {

			StockPlanhBean stockpnh=null;
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();

			// A blank number skips the lookup, so the JSP receives a null header and an empty plan
			// number.
			if(!stockplannum.equals("")){
				stockpnh=stockplan.getStockPlanhBySpn(stockplannum);
			
			}

			// The JSP reads the header and the number as request attributes under these names.
			request.setAttribute("stockpnh",stockpnh);
			request.setAttribute("stockplannum",stockplannum);
			// Nothing is written to the response before forward; a response already committed
			// would make forward throw IllegalStateException.
			request.getRequestDispatcher("/Storage/stock_plan_edit.jsp")
			.forward(request, response);
			
		}

		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "doGetOneHeader()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockPlanAction.doGetOneHeader():出错!---"
							+ ex.getMessage());
		}

	}

	// 获取编辑或只读模式个人采购计划细表
	private void doGetOneDetail(WebControl servlet,
								HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		try {

			PrintWriter out = response.getWriter();
			StockPlandBean stockpnd=null;
			Vector vct=null;
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();

			// With no plan number, vct stays null and the reply is an empty <rows/> document; an
			// empty vector gives the same reply.
			if(!stockplannum.equals("")){
				vct=stockplan.getStockPlandBySpn(stockplannum);
				
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct!=null) {
				String goonum="";//物料编码
				String goonam="";//物料名称
				String standard="";//规格型号
				String unit="";//单位
				String qty="";//申请量
				String remark="";//备注
				String constdate="";//提出时间
				String constedate="";//要求时间
				String stockqty="";//厂内库存
				String manuqty="";//生产订单量
				for (int i = 0; i < vct.size(); i++) {
					stockpnd=(StockPlandBean)vct.get(i);
					if(stockpnd!=null){							
						goonum=stockpnd.getGoonum();
						goonam=stockpnd.getGoonam();
						standard=stockpnd.getStandard();
						unit=stockpnd.getUnit();
						qty=stockpnd.getQty();
						remark=stockpnd.getRemark();
						constdate=stockpnd.getConstdate();
						stockqty=stockpnd.getStockqty();
						manuqty=stockpnd.getManuqty();
						constedate=stockpnd.getConstedate();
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
						// Here null fields become "" rather than "0", unlike the material need
						// list, so a missing quantity shows as an empty cell.
						if(qty == null)
						qty = "";
						else
						qty = qty.trim();
						if(remark == null)
						remark = "";
						else
						remark = remark.trim();
						if(constdate == null)
						constdate ="";
						else
						constdate = constdate.trim();						
						if(stockqty == null)
						stockqty = "";
						else
						stockqty = stockqty.trim();
						if(manuqty == null)
						manuqty = "";
						else
						manuqty = manuqty.trim();
						if(constedate == null)
						constedate ="";
						else
						constedate = constedate.trim();
						// The ten cells follow the same field order that saveStockPlan reads from
						// positions 1 to 10 of each submitted grid line. Row ids are loop indexes.
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");//物料编码
						out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");//物料名称
						out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");//规格型号
						out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");//单位
						out.println("<cell>" + stockqty + "</cell>");//厂内库存
						out.println("<cell>" + manuqty + "</cell>");//订单排产量
						out.println("<cell>" + qty + "</cell>");//需求量
						out.println("<cell>" + constdate + "</cell>");//提出时间
						out.println("<cell>" + constedate + "</cell>");//要求时间
						out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");//备注
						out.println("</row>");
					}
				
				}
			}
			out.println("</rows>");
		}

		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "doGetOneDetail()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockPlanAction.doGetOneDetail():出错!---"
							+ ex.getMessage());
		}

	}

	private HashMap saveStockPlan(WebControl servlet,
								  HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Builds the header bean and detail vector from request parameters and returns them under
		// "stockpnh" and "stockpnd" for doAdd and doUpdate.
		HashMap hm=null;
		Vector vct=null;
		StockPlandBean stockpnd=null;
		StockPlanhBean stockpnh=null;
		
		
		try {
			hm=new HashMap();
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();
			
			// Without a plan number both values stay null. The map is still returned, holding two
			// null entries.
			if(!stockplannum.equals("")){
				
				stockpnh=new StockPlanhBean();
				stockpnh.setStockplannum(stockplannum);
				// Header parameters are stored untrimmed; only null becomes "".
				String operatdate=request.getParameter("operatdate");
				if(operatdate==null)operatdate="";
				stockpnh.setOperatdate(operatdate);
				String operatorcod=request.getParameter("operatorcod");
				if(operatorcod==null)operatorcod="";
				stockpnh.setOperatorcod(operatorcod);
				String operatorman=request.getParameter("operatorman");
				if(operatorman==null)operatorman="";
				stockpnh.setOperatorman(operatorman);
				String plantype=request.getParameter("plantype");
				if(plantype==null)plantype="";
				stockpnh.setPlantype(plantype);
				String wahnum=request.getParameter("wahnum");
				if(wahnum==null)wahnum="";
				stockpnh.setWahnum(wahnum);
				String needdate=request.getParameter("needdate");
				if(needdate==null)needdate="";
				stockpnh.setNeeddate(needdate);
				String remark=request.getParameter("remark");
				if(remark==null)remark="";
				stockpnh.setRemark(remark);
				String status=request.getParameter("status");
				if(status==null)status="";
				stockpnh.setStatus(status);				
			
				String grid_1 = request.getParameter("mygrid");
				// A missing or empty grid parameter leaves the detail vector null, not empty.
				if (grid_1 != null && !grid_1.equals("")) {
					vct = new Vector();
					// Each newline-separated line of the grid parameter is one detail row.
					String[] rows = grid_1.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
							stockpnd = new StockPlandBean();
							// A negative limit keeps trailing empty fields. For example,
							// "x,A,B,C,D,E,F,G,H,I," yields 11 fields with an empty remark at
							// index 10, so rowOne[10] exists.
							String[] rowOne = rows[i].split(",",-2);							
							// Field 0 is ignored; fields 1 to 10 fill the bean. A line with fewer
							// than 11 fields throws ArrayIndexOutOfBoundsException, which fails
							// the whole save.
							stockpnd.setGoonum(rowOne[1]);
							stockpnd.setGoonam(rowOne[2]);
							stockpnd.setStandard(rowOne[3]);
							stockpnd.setUnit(rowOne[4]);
							stockpnd.setStockqty(rowOne[5]);
							stockpnd.setManuqty(rowOne[6]);
							stockpnd.setQty(rowOne[7]);
							stockpnd.setConstdate(rowOne[8]);
							stockpnd.setConstedate(rowOne[9]);
							stockpnd.setRemark(rowOne[10]);
							vct.add(stockpnd);
						}
					}
				}	
			}
			
			hm.put("stockpnh",stockpnh);
			hm.put("stockpnd",vct);
			

		}

		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockPlanAction", "saveStockPlan()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockPlanAction.saveStockPlan():出错!---"
							+ ex.getMessage());
		}
		// Reached only when no exception occurred, so the map is never null here.
		return hm;
	}
}

/*
 * Serves the production plan screens: one action reads a "method" request parameter and sends the
 * request to a handler that saves, updates or changes the status of a plan, or writes plan headers
 * and detail lines back to the page. Saving and updating both first build a header bean and a
 * vector of detail beans from request parameters and a newline/comma encoded grid string, then
 * pass them to the plan bean. The list and detail queries write a rows/row/cell XML document,
 * while the header query forwards to an edit JSP. The three bean fields are replaced at the start
 * of every execute call, and every handler uses them.
 */
package belvemex.proman;

import arrangebill.ManufacturePlanBean;
import arrangebill.ManufacturePlandBean;
import arrangebill.ManufacturePlanhBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

/**
 *
 * 描述：生产计划单action
 */
public class ManufacturePlanAction extends WebAction {
	
	/**
	 * Every handler reports failures through this logger before wrapping them in a
	 * ServletException.
	 */
	Logger log = new Logger();
	/**
	 * Set again on every execute call, so the private handlers only work after execute has
	 * assigned it.
	 */
	ManufacturePlanBean manuplan=null; //生产计划EJB
	SaleConSesBean saleConSes = null;  //合同查询
	private OptSesEJBBean optSesEJB = null;  //选项表

	/**
	 * Sets up fresh beans, then checks the trimmed "method" parameter against each known name in
	 * turn. A missing parameter becomes "" and an unknown name matches no branch, so the response
	 * stays empty. Any exception from a handler is logged and rethrown as a ServletException
	 * carrying its message.
	 */
	@Override
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		try{
			
			manuplan=new ManufacturePlanBean();
			saleConSes = new SaleConSesBean();
			optSesEJB = new OptSesEJBBean();
			
			String method = request.getParameter("method");
			
			if(method == null) method = "";
			else method = method.trim();
			
			if(method.equals("add")) this.doAdd(servlet, request, response);  //生产计划单点击确定，增加生产计划单
			if(method.equals("update")) this.doUpdate(servlet, request, response);  //生产计划单编辑点击确定，修改生产计划单
			if(method.equals("updStatus")) this.doUpdStatus(servlet, request, response);  //生产计划单更新状态
			
			if(method.equals("getAll")) this.doGetAll(servlet, request, response);  //生产计划单列表查询
			if(method.equals("getOneH")) this.doGetOneHeader(servlet, request, response);  //生产计划单查询--表头
			if(method.equals("getOneD")) this.doGetOneDetail(servlet, request, response);  //生产计划单查询--明细表
			
			if(method.equals("addOneProPlan")) this.doAddOneProPlan(servlet, request, response);  //生产计划单明细表，增加一条数据
			
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.execute():初始化失败!---" + ex.getMessage());
		}
	}
	
	/**
	 * 描述：生产计划更新状态
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		// Stays false unless the bean reports success, so the client receives 0 on failure.
		boolean updflg=false;
		
		try{
			PrintWriter out = response.getWriter();
			String status="";  //状态
			String manufactureplannum="";  //生产计划单号
			
			status=request.getParameter("status");
			if(status==null) status="";
			else status=status.trim();
			
			manufactureplannum=request.getParameter("manufactureplannum");
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			//更新生产计划单状态
			updflg=manuplan.setManuPlanStatus(manufactureplannum,status);
			// The reply is the bare text 1 or 0 rather than XML, for the calling page script to
			// test.
			if(updflg) out.print(1); //更新成功
			else out.print(0);  //更新失败
		
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doUpdStatus()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doUpdStatus():出错!---" + ex.getMessage());
		}
		
	}
	
	/**
	 * 描述：读取生产计划明细行
	 */
	private void doAddOneProPlan(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		ManufacturePlandBean manupland=null; //生产计划明细行接口
		
		// Stays null when no plan number is given, which yields an empty rows element.
		Vector vct=null;
		
		try{
			
			String seqno="";  //序号
			String goonum="";  //货品编号
			String goonam="";  //货品名称
			String standard="";  //规格
			String unit="";  //单位
			String constbdate="";  //合同开始日期
			String constedate="";  //合同截止日期
			String stockqty="";  //可用库存
			String qty="";  //数量
			String remark="";  //备注
			String planqty="";  //已计划数量
			
			PrintWriter out = response.getWriter();
			
			// Passed to the bean untrimmed and possibly null, to filter out detail rows the page
			// already holds.
			String seqnoarray=request.getParameter("seqnoarray");  //已存在的seqno
			
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			//查询生产计划明细
			if(!manufactureplannum.equals("")){
				vct=manuplan.getManuPlandByManum(manufactureplannum,seqnoarray);
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(vct!=null){
				
				for(int i=0;i<vct.size();i++){
					
					manupland=(ManufacturePlandBean)vct.get(i);
					if(manupland!=null){
						
						goonum=manupland.getGoonum();
						goonam=manupland.getGoonam();
						standard=manupland.getStandard();
						unit=manupland.getUnit();
						constbdate=manupland.getConstbdate();
						constedate=manupland.getConstedate();
						stockqty=manupland.getStockqty();
						qty=manupland.getQty();
						remark=manupland.getRemark();
						planqty=manupland.getPlanqty();
						
						seqno=manupland.getSeqno();
						// A missing sequence number is sent as 0, so the last cell always holds a
						// value.
						if((seqno==null)||(seqno.equals(""))) seqno="0";
						else seqno=seqno.trim();
						
						if(goonum==null) goonum="";
						else goonum=goonum.trim();
						
						if(goonam==null) goonam="";
						else goonam=goonam.trim();
						
						if(standard==null) standard="";
						else standard=standard.trim();
						
						if(unit==null) unit="";
						else unit=unit.trim();
						
						// The date 1900-01-01 is treated as "no date" and shown as an empty cell,
						// as is null.
						if((constbdate==null)||(constbdate.equals("1900-01-01"))) constbdate="";
						else constbdate=constbdate.trim();
						
						if((constedate==null)||(constedate.equals("1900-01-01"))) constedate="";
						else constedate=constedate.trim();
						
						if(stockqty==null) stockqty="";
						else stockqty=stockqty.trim();
						
						// Empty quantities are sent as 0 so the quantity cell is never blank.
						if((qty==null)||(qty.equals(""))) qty="0";
						else qty=qty.trim();
						
						if(remark==null) remark="";
						else remark=remark.trim();
						
						if((planqty==null)||(planqty.equals(""))) planqty="0";
						else planqty=planqty.trim();
							
						// Row ids are positions in the returned vector (0, 1, 2...), not sequence
						// numbers. Text fields go through Utils.specialCharForXml, while dates and
						// quantities are written as they are.
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>"+ Utils.specialCharForXml(goonum) + "</cell>");  //货品编号
						out.println("<cell>"+ Utils.specialCharForXml(goonam) + "</cell>");  //货品名称
						out.println("<cell>"+ Utils.specialCharForXml(standard) + "</cell>");  //货品规格
						out.println("<cell>"+ Utils.specialCharForXml(unit) + "</cell>");  //单位
						out.println("<cell>"+ constbdate + "</cell>");  //合同开始日期
						out.println("<cell>"+ constedate + "</cell>");  //合同截止日期
						// The remaining cell is always written empty here, so the cell order
						// matches the grid columns.
						out.println("<cell></cell>");  //剩余
						out.println("<cell>"+ stockqty + "</cell>");  //可用库存
						out.println("<cell>"+ qty + "</cell>");  //数量
						out.println("<cell>"+ Utils.specialCharForXml(remark) + "</cell>");  //备注
						out.println("<cell>"+ seqno +"</cell>");  //序号
						out.println("</row>");
					
					}
					
				}
				
			}
			
			out.println("</rows>");
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doAdd():出错!---" + ex.getMessage());
		}
		
	}
	
	/**
	 * 描述：保存生产计划表
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm=null;  //取得保存数据
		ManufacturePlanhBean manuplanh=null;  //生产计划单
		Vector vct=null;  //生产计划明细
		
		// True when the plan number is already taken. In that case nothing is saved and addflg
		// stays false, so the reply is 0.
		boolean existflag=false;  //生产计划单号重复标识
		boolean addflg=false;  //新增返回标识
		
		try{
			
			PrintWriter out = response.getWriter();
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			existflag=manuplan.chkManuPlannumExistOrNot(manufactureplannum);  //判断生产计划单号是否重复
			if(!existflag){  //生产计划单号不重复
			
				// The header and detail lines are rebuilt from the request only after the
				// duplicate check passes.
				hm=this.saveProducePlan(servlet, request, response);
				if(hm!=null){
					manuplanh=(ManufacturePlanhBean)hm.get("manuplanh");
					vct=(Vector)hm.get("manupland");
				}
				
				// The plan number is passed separately from the header bean. The header is null
				// when the number is blank, and the vector is null when the grid parameter is
				// empty.
				addflg=manuplan.addOneManuPlan(manufactureplannum,manuplanh,vct);
			
			}
				
			if(addflg) out.print(1);
			else out.print(0);	
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 描述：查询所有生产计划
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		try{
			
			PrintWriter out = response.getWriter();
			
			HashMap hm=null;  //返回数据HashMap
			ArrayList al=null;  //返回数据ArrayList
			String bdate="";  //开始日期
			String edate="";  //截止日期
			String status="";  //状态
			String plantcod="";  //计划人
			String manufactureplannum="";  //生产计划单号
			String helpmark="";  //帮助标识
			String pagecount="";  //页面显示条数
			int pageCount=0;
			String pageindex="";  //显示页码
			int pageIndex=0;
			
			bdate=request.getParameter("bdate");
			if(bdate==null) bdate="";
			else bdate=bdate.trim();
			
			edate=request.getParameter("edate");
			if(edate==null) edate="";
			else edate=edate.trim();
			
			// A missing page size becomes 0 and a missing page index becomes 1. A non-numeric
			// value makes parseInt throw, which ends in a ServletException.
			pagecount=request.getParameter("pageCount");
			if((pagecount==null)||(pagecount.equals(""))) pagecount="0";
			else pagecount=pagecount.trim();
			pageCount=Integer.parseInt(pagecount);  //初始化分页数pageCount
			
			pageindex=request.getParameter("pageIndex");
			if((pageindex==null)||(pageindex.equals(""))) pageindex="1";
			else pageindex=pageindex.trim();
			pageIndex=Integer.parseInt(pageindex);  //初始化分页数pageIndex
			
			status=request.getParameter("status");  
			if(status==null) status="";
			else status=status.trim();
			
			plantcod=request.getParameter("plantcod"); 
			if(plantcod==null) plantcod="";
			else plantcod=plantcod.trim();
			
			manufactureplannum=request.getParameter("manufactureplannum");
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			helpmark=request.getParameter("helpmark");
			if(helpmark==null) helpmark="";
			else helpmark=helpmark.trim();
				
			// The final argument is always "" here. The result map holds its rows under "Record",
			// each row being an ArrayList read by fixed positions below.
			hm=manuplan.getAllManuPlanh(bdate, edate, pageCount, pageIndex, plantcod, manufactureplannum, status, helpmark,"");
			if(hm!=null) al=(ArrayList) hm.get("Record");
	 		
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// Column map used below: index 0 is the plan number (also the row id), 6 the planner,
			// 1 the plan date, 3 and 4 the scrap and confirm values, and 7 the remark. Only the
			// text columns are XML-escaped.
			if ((al != null) && (al.size() > 0)) {
				
				for (int i = 0; i < al.size(); i++) {

					out.println("<row id=\""+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())+"\">");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");  //生产计划单号
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim()) + "</cell>");  //计划人 
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(1).toString().trim() +"</cell>");  //生产计划日期
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(3).toString().trim() +"</cell>");  //报废
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(4).toString().trim() +"</cell>");  //确认
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim()) + "</cell>");  //备注
					// The edit cell holds four caret-separated parts: image, tooltip, link and
					// target. The plan number goes through toJsString so it can sit inside the
					// openedit(...) call.
					out.println("<cell>"+ "../image/edit.gif^click the img^javascript:openedit("+toJsString(((ArrayList) al.get(i)).get(0).toString().trim())+");" +"^_self" +"</cell>"); 
					out.println("</row>");

				}
				
			}
			
			out.println("</rows>");
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doGetAll():出错!---" + ex.getMessage());
		}
		
	}
	
	/**
	 * 描述：生成JavaScript字符串常量
	 */
	private static String toJsString(String s) {
		StringBuilder sb = new StringBuilder("'");
		for (char c : s.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) sb.append(c);
			else sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.append("'").toString();
	}
	
	/**
	 * 描述：修改生产计划表 
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm=null;  //取得保存数据
		ManufacturePlanhBean manuplanh=null;  //生产计划单
		Vector vct=null;  //生产计划明细
		
		// Unlike add, update does no existence check. The bean alone decides the result, reported
		// as 1 or 0.
		boolean updflg=false;  //更新结果返回标识
		
		try{
			
			PrintWriter out = response.getWriter();
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			hm=this.saveProducePlan(servlet, request, response);
			if(hm!=null){
				manuplanh=(ManufacturePlanhBean)hm.get("manuplanh");
				vct=(Vector)hm.get("manupland");
			}
			
			updflg=manuplan.updOneManuPlan(manufactureplannum,manuplanh,vct);
			
			if(updflg) out.print(1);  //更新成功
			else out.print(0);  //更新失败
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doUpdate()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doUpdate():出错!---" + ex.getMessage());
		}	
		
	}
	
	/**
	 * 描述：查询一张生产计划表表头
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		try{
			
			ManufacturePlanhBean manuplanh=null;
			
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			// With a blank number no lookup is made, and the JSP receives a null manuplanh next to
			// an empty number.
			if(!manufactureplannum.equals("")){
				manuplanh=manuplan.getOneManuPlanh(manufactureplannum);
			}
			
			request.setAttribute("manuplanh",manuplanh);
			request.setAttribute("manufactureplannum", manufactureplannum);
			
			// Forwarding keeps the same request, so the two attributes set above reach the edit
			// page.
			request.getRequestDispatcher("/Storage/manufactureplan_edit.jsp").forward(request, response);
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doGetOneHeader()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doGetOneHeader():出错!---" + ex.getMessage());
		}	
		
	}
	
	/**
	 * 描述：查询一张生产计划表明细
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		ManufacturePlandBean manupland=null;
		Vector vct=null;  //返回数据
		
		try{
			
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			int inqtcision=0;  //数量小数点位数
			// The quantity precision is read per customer, keyed by the CST_ID session attribute.
			// When the option is missing, 1 decimal place is used. A non-numeric option value
			// makes parseInt throw.
			String qtcision=optSesEJB.getOptVal((String) session.getAttribute("CST_ID"),"ITEMQTYDECDIGITS");  //读取系统数量的精度数
			if(qtcision==null) qtcision="1"; 
			inqtcision=Integer.parseInt(qtcision);
			
			String goonum="";  //货品编号
			String goonam="";  //货品名称
			String standard="";  //货品规格
			String unit="";  //单位
			String constbdate="";  //合同开始日期
			String constedate="";  //合同截止日期
			String stockqty="";  //可用库存
			String qty="";  //数量
			String remark="";  //备注
			String planqty="";  //已计划数量
			String seqno="";  //序号
			String planflg="0";  //计划标识(0:未计划，或计划不足；-1:已计划)
			
			BigDecimal bigstockqty=null;  //可用库存
			BigDecimal bigqty=null;  //数量
			
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			//查询生产计划明细
			if(!manufactureplannum.equals("")){
				// Passing "" as the second argument asks for every detail line of the plan, with
				// no sequence numbers excluded.
				vct=manuplan.getManuPlandByManum(manufactureplannum,"");
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(vct!=null){
				
				for(int i=0;i<vct.size();i++){
					
					manupland=(ManufacturePlandBean)vct.get(i);
					if(manupland!=null){
						
						goonum=manupland.getGoonum();
						goonam=manupland.getGoonam();
						standard=manupland.getStandard();
						unit=manupland.getUnit();
						constbdate=manupland.getConstbdate();
						constedate=manupland.getConstedate();
						stockqty=manupland.getStockqty();
						qty=manupland.getQty();
						remark=manupland.getRemark();
						planqty=manupland.getPlanqty();
						
						seqno=manupland.getSeqno();
						if((seqno==null)||(seqno.equals(""))) seqno="0";
						else seqno=seqno.trim();
						
						if(goonum==null) goonum="";
						else goonum=goonum.trim();
						
						if(goonam==null) goonam="";
						else goonam=goonam.trim();
						
						if(standard==null) standard="";
						else standard=standard.trim();
						
						if(unit==null) unit="";
						else unit=unit.trim();
						
						if((constbdate==null)||(constbdate.equals("1900-01-01"))) constbdate="";
						else constbdate=constbdate.trim();
						
						if((constedate==null)||(constedate.equals("1900-01-01"))) constedate="";
						else constedate=constedate.trim();
						
						// Unlike the add-one path, empty stock becomes 0 here, because it must
						// parse as a BigDecimal. A non-numeric value throws NumberFormatException.
						if((stockqty==null)||(stockqty.trim().equals(""))) stockqty="0";
						else stockqty=stockqty.trim();
						
						bigstockqty=new BigDecimal(stockqty);
						// Rounds to the configured precision with half-down. With 2 places, 12.345
						// becomes 12.34 and 12.346 becomes 12.35, and with 2 places the value 3 is
						// shown as 3.00.
						bigstockqty=bigstockqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
						
						if((qty==null)||(qty.equals(""))) qty="0";
						else qty=qty.trim();
						
						bigqty=new BigDecimal(qty);
						bigqty=bigqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);
						
						if(remark==null) remark="";
						else remark=remark.trim();
						
						if((planqty==null)||(planqty.equals(""))) planqty="0";
						else planqty=planqty.trim();
						
						// The flag compares the trimmed strings, not the rounded values. Quantity
						// 5 with planned 5 gives -1 (fully planned). Quantity 5 with planned 5.0
						// gives 0, as does 0 with 0, because a zero planned amount never counts as
						// planned.
						if(qty.equals(planqty)&&(Float.parseFloat(planqty)!=0)) planflg="-1";
						else planflg="0";
						
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>"+ Utils.specialCharForXml(goonum) + "</cell>");  //货品编号
						out.println("<cell>"+ Utils.specialCharForXml(goonam) + "</cell>");  //货品名称
						out.println("<cell>"+ Utils.specialCharForXml(standard) + "</cell>");  //货品规格
						out.println("<cell>"+ Utils.specialCharForXml(unit) + "</cell>");  //单位
						out.println("<cell>"+ constbdate + "</cell>");  //合同开始日期
						out.println("<cell>"+ constedate + "</cell>");  //合同截止日期
						// BigDecimal.toString prints the scaled value, so the page sees exactly
						// inqtcision decimals.
						out.println("<cell>"+ bigstockqty + "</cell>");  //可用库存
						out.println("<cell>"+ bigqty + "</cell>");  //数量
						// This cell takes the place of the remaining cell in the add-one XML, so
						// the two row layouts differ at that column.
						out.println("<cell>"+ planflg + "</cell>");  //计划标识
						out.println("<cell>"+ Utils.specialCharForXml(remark) + "</cell>");  //备注
						out.println("<cell>"+ seqno +"</cell>");  //序号
						out.println("</row>");
					
					}
					
				}
				
			}
			
			out.println("</rows>");
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "doGetOneDetail()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.doGetOneDetail():出错!---" + ex.getMessage());
		}	
		
	}
	
	/**
	 * 描述：保存生产计划表
	 */
	@SuppressWarnings("unchecked")
	private HashMap saveProducePlan(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		// Always returned as a map with keys "manuplanh" and "manupland". Both values are null
		// when the plan number is blank.
		HashMap hm=null;  //返回数据
		Vector vct=null;  //生产计划明细
		ManufacturePlanhBean manuplanh=null;  //生产计划单
		ManufacturePlandBean manupland=null;  //生产计划明细接口
		
		try{
			
			hm=new HashMap();
			String manufactureplannum=request.getParameter("manufactureplannum");  //生产计划单号
			if(manufactureplannum==null) manufactureplannum="";
			else manufactureplannum=manufactureplannum.trim();
			
			if(!manufactureplannum.equals("")){
			
				manuplanh=new ManufacturePlanhBean();
				manuplanh.setManufactureplannum(manufactureplannum);  //设置生产计划单号
				
				// Header fields are stored untrimmed, with "" in place of missing parameters.
				String operatdate=request.getParameter("operatdate");  //生产计划日期
				if(operatdate==null) operatdate="";
				manuplanh.setOperatdate(operatdate);
				
				String operator=request.getParameter("operator");  //操作人员
				if(operator==null) operator="";
				manuplanh.setOperator(operator);
				
				String plantcod=request.getParameter("plantcod");  //计划人
				if(plantcod==null) plantcod="";
				manuplanh.setPlantcod(plantcod);
				
				String remark=request.getParameter("remark");  //备注
				if(remark==null) remark="";
				manuplanh.setRemark(remark); 
				
				String grid=request.getParameter("mygrid");  //生产计划内容表格参数
				if((grid!=null)&&(!grid.equals(""))){
					
					vct=new Vector();
					// Each grid line is one detail row. A trailing newline adds no row, because
					// split drops trailing empty strings.
					String[] rows = grid.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
					
							manupland = new ManufacturePlandBean();
							// The negative limit keeps trailing empty fields, so a row like
							// "x,a,b,c,d,,,,,,,"" still yields 12 entries and index 11 exists. A
							// line with fewer than 12 fields throws
							// ArrayIndexOutOfBoundsException, which turns into a ServletException.
							String[] rowOne = rows[i].split(",", -2);
							// Field 0 and field 9 are skipped. The other fields are copied as they
							// are, without trimming or null handling.
							manupland.setGoonum(rowOne[1]);  //货品编号
							manupland.setGoonam(rowOne[2]);  //货品名称
							manupland.setStandard(rowOne[3]);  //规格
							manupland.setUnit(rowOne[4]);  //单位
							manupland.setConstbdate(rowOne[5]);  //合同开始日期
							manupland.setConstedate(rowOne[6]);  //合同截止日期
							manupland.setStockqty(rowOne[7]);  //可用库存
							manupland.setQty(rowOne[8]);  //数量
							manupland.setRemark(rowOne[10]);  //备注
							manupland.setSeqno(rowOne[11]);  //序号
							vct.add(manupland);
					
						}
					}
					
				}
				
			}
			
			// The keys must match the ones doAdd and doUpdate read back. Both entries are put even
			// when null.
			hm.put("manuplanh", manuplanh);
			hm.put("manupland", vct);
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManufacturePlanAction", "saveProducePlan()", ex.getMessage());
			throw new ServletException("----Error:ManufacturePlanAction.saveProducePlan():出错!---" + ex.getMessage());
		}
		
		return hm;
		
	}
	

}

/*
 * Handles the stock-return page's requests, one per call, picking an action from the "method"
 * parameter and delegating data work to StockindepotBean, UsrPrmSesEJBBean and TradeflowregBean.
 * Read actions build XML grids of rows and cells from column positions in the records those beans
 * return, or forward header data and permission flags to a JSP. Write actions turn request
 * parameters into a header bean plus a Vector of detail beans and print 1 or 0 as the outcome.
 * execute must run before any helper, because it creates the two bean fields that every helper
 * uses. Failures are logged and rethrown as ServletException.
 */
package belvemex.stockman;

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

import stockmanager.StockindepotBean;
import stockmanager.stockindepotdBean;
import stockmanager.stockindepothBean;

import trade.baseinfo.TradeflowregBean;

public class StockBackAction extends WebAction 
{
		/**
		 * Shared logger; every catch block writes an ERROR entry here before rethrowing.
		 */
		Logger log = new Logger();
		/**
		 * Created anew at the start of each execute call and read by the helper methods, so a
		 * helper called without going through execute would find it null.
		 */
		private StockindepotBean indepot = null;
		/**
		 * Permission bean, replaced on each execute call; canConfirm and doGetOneHeader read it.
		 */
		private UsrPrmSesEJBBean usrPrmSesEJB = null;
		@Override
		public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
		{
			// Both beans are created inside the try, so a failure while building them is logged
			// and reported like any dispatch error.
			try 
			{
				//业务代理实例化
				indepot = new StockindepotBean();
				usrPrmSesEJB = new UsrPrmSesEJBBean();
				//页面操作类型参数
				String method = request.getParameter("method");
				// A missing "method" becomes empty, which matches no branch below, so the response
				// is left with no body.
				if(method==null)
				{
					method="";
				}else
				{
					method = method.trim();
				}
				// The branches are separate ifs rather than else-ifs, but the method strings are
				// all different, so at most one handler runs. An unknown value falls through every
				// branch and writes nothing.
				if(method.equals("add")){
					//新增记录
					doAdd(servlet,request,response);
				}
				if(method.equals("update")){
					//修改记录
					doUpdate(servlet,request,response);
				}
		        if(method.equals("updStatus")){
		        	//修改记录状态位
		        	doUpdStatus(servlet,request,response);
		        }
		        if(method.equals("getAll")){
		        	//查询出所有记录
		        	doGetAll(servlet,request,response);
				}
				if(method.equals("getOneH")){
					//查询单条记录
					doGetOneHeader(servlet,request,response);
				}
				if(method.equals("getOneD")){
					//查询单条记录
					doGetOneDetail(servlet,request,response);
				}
				if(method.equals("approve"))
				{
					//审批流程查询
		        	doApprove(servlet,request,response);
				}
				if(method.equals("approveInfo"))
				{
					doGetApproveInfo(servlet,request,response);
				}
		        //恢复一条作废任务。
				if(method.equals("recover"))
				{
					doRecover(servlet,request,response);
				}
				if(method.equals("serchStockback"))
				{
					serchStockback(servlet,request,response);
				}
				if(method.equals("setprint"))
				{
					doSetprint(servlet,request,response);
				}
			} catch (Exception ex)
			{
				// Helpers throw their own ServletException, and it lands here too, so the message
				// the client sees carries both this prefix and the helper's prefix.
				log.writeLog("ERROR","","","StockBackAction","execute()",ex.getMessage());
				throw new ServletException("----Error:StockBackAction.execute():初始化失败!---" + ex.getMessage());
			}
		}
		
		/**
		 * Makes a single-quoted JavaScript string literal. Backslashes are doubled first and
		 * quotes escaped second: escaping quotes first would let the backslash added before each
		 * quote be doubled again. Example: O'B\1 becomes 'O\'B\\1'. Callers still XML-escape the
		 * result, because it sits inside a grid cell.
		 */
		private static String jsArg(String s)
		{
			return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
		}
		
		//当前用户有无退货单(G0302)的审核权限
		private boolean canConfirm(HttpServletRequest request)
		{
			// Reads usr_id from the session (created if absent) and turns null into a blank
			// through nullToSpace, then asks for the c_ok flag of module G0302. Only an exact "T"
			// after trimming grants the permission; anything else, including null, denies it.
			String usrid = Utils.nullToSpace(request.getSession(true).getAttribute("usr_id")).trim();
			return "T".equals(Utils.nullToSpace(usrPrmSesEJB.getOneModprm(usrid, "G0302", "c_ok")).trim());
		}
		
		/**
		 * 页面要求的审批流程查询
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doApprove(WebControl servlet,
				HttpServletRequest request, HttpServletResponse response)
				throws ServletException 
		{
			try 
			{
				// The writer is fetched before the query, so a query failure still leaves an
				// uncommitted, empty body before the exception propagates.
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				ArrayList al = null;
				HashMap hm = null; 

				String  usrid = (String) session.getAttribute("usr_id");
				if(usrid==null){usrid="";}

				// The extra condition limits the approval list to records whose c_appstatus is
				// null; the bean receives it as a condition string alongside the user id.
				hm = indepot.getStockBackApprove(usrid, " and tm.c_appstatus is null ");
				
				// The result map may be null or lack "Record"; in both cases al stays null and an
				// empty rows element is written.
				if(hm!=null)
				{
					al  = (ArrayList)hm.get("Record");
				}
				
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if(al!=null&&al.size()>0)
				{
					for (int i = 0; i < al.size(); i++) 
					{				
						
						// The row id is the record's column 0 value, so two records with the same
						// value would give two rows with the same id.
						out.println("<row id=\""+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0) .toString().trim())+"\">");
					
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(1) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(2) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(3) .toString().trim())+"</cell>");
						// Columns 5 and 4 are written in that order, swapped relative to the
						// record, and column 12 comes before column 7, so the grid's column order
						// differs from the record's.
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(5) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(4) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(12) .toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(7) .toString().trim())+"</cell>");
						// The cell packs an image path, hover text, a javascript: link and a
						// target frame, separated by ^. The id is JS-quoted by jsArg and then
						// XML-escaped, in that order, so both the script and the XML parse.
						out.println("<cell>../image/edit.gif^click the img^javascript:openedit("+Utils.specialCharForXml(jsArg(((ArrayList) al.get(i)).get(0) .toString().trim()))+");^_self</cell>");
						out.println("</row>");
					}

				}
				out.println("</rows>");
				
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockBackAction","doApprove()",ex.getMessage());
				throw new ServletException("----Error:StockBackAction.doApprove():出错!---" + ex.getMessage());
			} 
		}
		
		/**
		 * 页面要求的根据ID查询单记录
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doGetOneHeader(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			// Stays null when no stockindnum is given, and the JSP then receives a null indepoth.
			stockindepothBean indepoth = null;
			Vector vectorModprm = null;
			// The three permission flags default to "F" and keep it unless the permission vector
			// below supplies non-blank values.
			String prmflg = "F";
			String cfmflg = "F";
			String priflg = "F";
			try
			{
				//session 获取 CST_ID
				HttpSession session = request.getSession(true);
				String  tenantID = (String) session.getAttribute("CST_ID");
				if(tenantID==null){tenantID="";}
				else{tenantID=tenantID.trim();}

				// 定义主键ID
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				//获取usrid
				String usrid = (String) session.getAttribute("usr_id");
				if(usrid==null){usrid="";}
				else{usrid=usrid.trim();}
				//根据usrid 获取 mdcode 并且判断是否有该权限
				vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0302", tenantID);
				// The size check above 8 guarantees that indices 4, 7 and 8 exist. A shorter or
				// null vector leaves all three flags at "F", so a partial permission row grants
				// nothing.
				if(vectorModprm!=null && vectorModprm.size()>8)
				{
					//修改权限
					prmflg = vectorModprm.get(4).toString();
					// An empty string is mapped to "F", so the JSP never receives a blank flag.
					if(prmflg!=null && !prmflg.equals(""))
					{
						prmflg = prmflg.trim();
					}
					else
					{
						prmflg = "F";
					}					
					//审核权限			
					cfmflg = vectorModprm.get(7).toString();
					if(cfmflg!=null && !cfmflg.equals(""))
					{
						cfmflg = cfmflg.trim();
					}
					else
					{
						cfmflg = "F";
					}				
					//打印权限					
					priflg =  vectorModprm.get(8).toString();
					if(priflg!=null && !priflg.equals(""))
					{
						priflg = priflg.trim();
					}
					else
					{
						priflg = "F";
					}


				}
				// 根据stockindnum查询表头数据
				if(!stockindnum.equals(""))
				{			
					// The header is looked up with type code "B", the same code used by the add,
					// update and list calls below.
					indepoth = indepot.getOneStockIndepotdh(stockindnum,"B");
				}

				//将信息放入Request中返回
				request.setAttribute("indepoth", indepoth);
				request.setAttribute("prmflg", prmflg);
				request.setAttribute("cfmflg", cfmflg);	
				request.setAttribute("priflg", priflg);
				request.setAttribute("stockindnum", stockindnum);
				// The page is forwarded, not written. The JSP reads indepoth, the three flags and
				// stockindnum from request attributes, so their attribute names must match what
				// the page expects.
				request.getRequestDispatcher("/ep/stockback.jsp").forward(request, response);			

			}catch(Exception ex)
			{
				log.writeLog("ERROR", "","", "StockIndepotAction", "doGetOneHeader()",ex.getMessage());
				throw new ServletException("----Error:StockIndepotAction.doGetOneHeader():出错!---" + ex.getMessage());
			}

		}
		
		/**
		 * 页面要求的修改记录状态位
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doUpdStatus(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException 
		{
			// Stays false when the bean call returns false; the client then sees 0.
			boolean updflg = false;
			try {
				//页面输出
				PrintWriter out = response.getWriter();
				//审核权限
				if(!canConfirm(request))
				{
					// Without confirm permission the reply is 0, the same as a failed update, so
					// the client cannot tell a refusal from a failure.
					out.print(0);
					return;
				}
				//获取页面信息
				String status = request.getParameter("status");
				if(status==null){status="";}
				else{status=status.trim();}
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				//修改记录状态位(输出：1成功0失败)
				if(!status.equals("2")){
					updflg = indepot.setStockIndepotStatus(stockindnum,status);
				}else{
					//状态为2时单独处理
					updflg = indepot.stockBackDook(stockindnum, "", "0");
				}				
				if(updflg)
				{
					// The reply is a bare 1 or 0 digit with no XML wrapper; the page reads it as
					// the result of the call.
					out.print(1);
				}else
				{
					out.print(0);
				}
			} catch (Exception ex) {
				log.writeLog("ERROR","","","StockBackAction","updStockIndStatus()",ex.getMessage());
				throw new ServletException("----Error:StockBackAction.updStockIndStatus():出错!---" + ex.getMessage());
			}
		}
		
		
		/**
		 * 页面要求的新增一条记录
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doAdd(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException 
		{			
			//页面参数
			HashMap hm = null;//转换类,结构((stockindepothBean)hm.get("indepoth")...
			stockindepothBean indepoth = null;
			Vector vct = null;//((stockindepotdBean)vct.get(0))...
			// Holds the outcome of chkCanIndnumExistOrNot. Only when it is false are the record
			// converted and added.
			boolean existflag = false;
			boolean addflg = false;
			try 
			{
				PrintWriter out = response.getWriter();
				//获取页面信息
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				String status = request.getParameter("status");
				if(status==null){status="";}
				else{status=status.trim();}

				existflag = indepot.chkCanIndnumExistOrNot(stockindnum);
				// When the check returns true nothing is converted or saved, addflg stays false
				// and 0 is printed.
				if(!existflag)
				{
					//转换数据
					hm = saveStockInd(servlet,request, response);
					if(hm!=null){
						indepoth = (stockindepothBean)hm.get("indepoth");
						vct = (Vector)hm.get("indepotd");
					}
           			//添加数据
					addflg = indepot.addOneStockIndepot(stockindnum,status, indepoth, vct,"B");
					
				}
				if(addflg){
					out.print(1);
				}else{
					out.print(0);
				}
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockBackAction","addOneStockInd()",ex.getMessage());
			    throw new ServletException("----Error:StockBackAction.addOneStockInd():出错!---" + ex.getMessage());
			}
		}
				
		/**
		 * 页面要求的查询出所有记录
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doGetAll(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				HashMap hm = null;
				ArrayList al = null;
				// 查询条件设置
				//构建查询条件（查询出indepoth所有属性）
				String bdate = request.getParameter("bdate");
				if(bdate==null){bdate="";}
				else{bdate=bdate.trim();}
				String edate = request.getParameter("edate");
				if(edate==null){edate="";}
				else{edate=edate.trim();}
				//总页数
				String pagecount = request.getParameter("pageCount");
				// A missing or empty pageCount becomes 0 and a missing pageIndex becomes 1.
				// Non-numeric text makes parseInt throw NumberFormatException, which is reported
				// as a ServletException.
				if(pagecount==null || pagecount.equals("")){pagecount="0";}
				else{pagecount=pagecount.trim();}
				int pageCount = Integer.parseInt(pagecount);
				// 页码数
				String pageindex = request.getParameter("pageIndex");
				if(pageindex==null || pageindex.equals("")){pageindex="1";}
				else{pageindex=pageindex.trim();}
				int pageIndex = Integer.parseInt(pageindex);
				String status = request.getParameter("status");
				if(status==null){status="";}
				else{status=status.trim();}
				String usrid = (String) session.getAttribute("usr_id");
				if(usrid==null){usrid="";}
				else{usrid=usrid.trim();}
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				String wahnum = request.getParameter("wahnum");
				if(wahnum==null){wahnum="";}
				else{wahnum=wahnum.trim();}
				String helpmark = request.getParameter("helpmark");
				if(helpmark==null){helpmark="";}
				else{helpmark=helpmark.trim();}
				//查询
				hm = indepot.getAllStockIndepoth(bdate, edate, pageCount,pageIndex, stockindnum,"","", wahnum, status,  helpmark, "B", usrid);			
				//判定是否带出值
				if(hm!=null)
				{
					al = (ArrayList)hm.get("Record");
				}
				//输出页面参数值
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if(al!=null && al.size()>0){
					for (int i = 0; i < al.size(); i++) {
						
						// Row ids here are loop positions 0, 1, 2 and so on, not record keys; the
						// edit and view links carry the record key instead.
						out.println("<row id=\""+i+"\">");
						
						//盘点编号
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())+"</cell>");
						//操作日期
						out.println("<cell>"+((ArrayList) al.get(i)).get(1).toString().trim()+"</cell>");
						//盘点日期
						out.println("<cell>"+((ArrayList) al.get(i)).get(3).toString().trim()+"</cell>");
						//供应商
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim())+"</cell>");
						//供应商名称
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(13).toString().trim())+"</cell>");
						//库房名称
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(10).toString().trim())+"</cell>");	
						//盘点人					
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim())+"</cell>");
						//备注						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim())+"</cell>");
						//编辑
						out.println("<cell>../image/edit.gif^click the img^javascript:openappedit("+Utils.specialCharForXml(jsArg(((ArrayList) al.get(i)).get(0) .toString().trim()))+");^_self</cell>");
						//打印
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(15).toString().trim())+"^setprint^_self</cell>");
						//查看
						out.println("<cell>../image/edit.gif^click the img^javascript:openedit("+Utils.specialCharForXml(jsArg(((ArrayList) al.get(i)).get(0) .toString().trim()))+");^_self</cell>");
						
						out.println("</row>");
					}
				}
				out.println("</rows>");
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockBackAction","getAllStockInd()",ex.getMessage());
				throw new ServletException("----Error:StockBackAction.getAllStockInd():出错!---" + ex.getMessage());
			}
		}
		
		/**
		 * 页面要求的修改一条记录
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doUpdate(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException 
		{
			//页面参数
			HashMap hm = null;//转换类,结构((stockindepothBean)hm.get("indepoth")...
			stockindepothBean indepoth = null;
			Vector vct = null;//((stockindepotdBean)vct.get(0))...
			boolean updflg = false;
			
			try {
				PrintWriter out = response.getWriter();
				//获取页面信息
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				String status = request.getParameter("status");
				if(status==null){status="";}
				else{status=status.trim();}
				// Only status "2" requires confirm permission. Saving with any other status skips
				// the check and goes straight to the update.
				if(status.equals("2") && !canConfirm(request))
				{
					out.print(0);
					return;
				}

				//转换数据
				hm = saveStockInd(servlet,request, response);
				if(hm!=null){
					indepoth = (stockindepothBean)hm.get("indepoth");
					vct = (Vector)hm.get("indepotd");
				}
				//修改数据
				updflg = indepot.updStockIndepot(stockindnum,status, indepoth, vct,"B");
				if(updflg){
					
					out.print(1);
				}else{
					out.print(0);
				}
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockBackAction","updOneStockInd()",ex.getMessage());
			throw new ServletException("----Error:StockBackAction.updOneStockInd():出错!---" + ex.getMessage());
			}
		}
		
		
		private void doGetApproveInfo(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException 
		{
			
			try 
			{	
				PrintWriter out = response.getWriter();				
				// A new TradeflowregBean is built on each call, unlike the shared indepot field.
				TradeflowregBean tradeflowregBean = new TradeflowregBean();
				HashMap hmapp = null;
				ArrayList alapp = null;
				// 页面参数获取
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				
				
				
				// 根据ID查询单一审批信息
				if(!stockindnum.equals(""))
				{	
					// Approval history is looked up under the flow name "stockbackflow" with the
					// return number as key. A blank number skips the lookup and returns empty
					// rows.
					hmapp = tradeflowregBean.getTradeflowappinfo("stockbackflow",stockindnum);
					if(hmapp!=null){	
						alapp = (ArrayList)hmapp.get("Record");
					}
				}
				
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if(alapp!=null)
				{
					String appdate =""; //审批日期
					String tachename =""; //工作流环节名称
					String appman =""; //审批人
					String appdec =""; //审批意见
					for(int t=0;t<alapp.size();t++)
					{
						//显示审核信息
						 appdate = ((ArrayList) alapp.get(t)).get(4) .toString().trim();
						if(appdate==null||appdate.equals("1900-01-01")){appdate="";}else{appdate=appdate.trim();}
						// Values longer than 10 characters keep only their first 10, so a
						// 19-character timestamp is cut down to its date part.
						if(appdate.length()>10){
							appdate= appdate.substring(0, 10);//转换日期格式
						}
						 tachename = ((ArrayList) alapp.get(t)).get(3).toString().trim();
						if(tachename==null){tachename="";}else{tachename=tachename.trim();}
						 appman = ((ArrayList) alapp.get(t)).get(5).toString().trim();
						if(appman==null){appman="";}else{appman=appman.trim();}
						 appdec = ((ArrayList) alapp.get(t)).get(6).toString().trim();
						if(appdec==null){appdec="";}else{appdec=appdec.trim();}
					
						// Row ids are loop positions; each row writes four cells in the order
						// time, step name, approver, opinion, all XML-escaped.
						out.println("<row id=\""+t+"\">");
						
						//审批完成时间
						out.println("<cell>"+Utils.specialCharForXml(appdate)+"</cell>");
						//工作流环节名称
						out.println("<cell>"+Utils.specialCharForXml(tachename)+"</cell>");	
						//审核人				
						out.println("<cell>"+Utils.specialCharForXml(appman)+"</cell>");
						//意见						
						out.println("<cell>"+Utils.specialCharForXml(appdec)+"</cell>");
						
						out.println("</row>");
					}
				}
				out.println("</rows>");
	
				
			} catch (Exception ex) {
				log.writeLog("ERROR", "","", "StockIndepotAction", "doGetApproveInfo()",ex.getMessage());
				throw new ServletException("----Error:StockIndepotAction.doGetApproveInfo():出错!---" + ex.getMessage());
			}
		}
		
		/**
		 * 页面要求的转换数据
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private HashMap saveStockInd(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			
			// The method always returns a new map with keys "indepoth" and "indepotd", or throws;
			// values are null when there was no stockindnum or no grid.
			HashMap hm = null;
			Vector vct = null;
			stockindepotdBean indepotd = null;
			stockindepothBean indepoth = null;
			try 
			{
				hm = new HashMap();
				//获取页面信息
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				
				// A blank stockindnum skips all parsing, so both map values stay null even if
				// other fields were posted.
				if(!stockindnum.equals(""))
				{				
					//设置表头
					indepoth = new stockindepothBean();
					indepoth.setStockindnum(stockindnum);
					//操作日期
					String operatdate = request.getParameter("operatdate");
					// Header fields are stored untrimmed, with missing values turned into empty
					// strings.
					if(operatdate==null){operatdate="";}
					indepoth.setOperatdate(operatdate);
					//操作人
					String operator = request.getParameter("operator");
					if(operator==null){operator="";}
					indepoth.setOperator(operator);
					
					//盘点日期
					String recdat = request.getParameter("recdat");
					if(recdat==null){recdat="";}
					indepoth.setRecdat(recdat);
					//客户
					String splnum = request.getParameter("splnum");
					if(splnum==null){splnum="";}
					indepoth.setSplnum(splnum);
				
					//仓库
					String wahnum = request.getParameter("wahnum");
					if(wahnum==null){wahnum="";}
					indepoth.setWahnum(wahnum);
					//经办人(审批人)
					String wahman = request.getParameter("wahman");
					if(wahman==null){wahman="";}
					indepoth.setWahman(wahman);
					
					//备注
					String remark = request.getParameter("remark");
					if(remark==null){remark="";}
					indepoth.setRemark(remark);
					
					// 设置表体
					String grid_1 = request.getParameter("mygrid");
					if(grid_1!=null&&!grid_1.equals(""))
					{
						
						vct = new Vector();
						String rows[] = grid_1.split("\n");
						
						if(rows!=null){
							for (int i = 0; i < rows.length; i++) {
								
								indepotd = new stockindepotdBean();
								// The negative limit keeps trailing empty fields, so
								// "x,G01,Bolt,M8,pcs,10,8,1.5,12,,3" yields 11 fields with an
								// empty remark. Field 0 is never read, and each row needs at least
								// 11 fields, or index 10 throws and the whole request fails.
								String rowOne []=rows[i].split(",",-2);
								//物品编号
								indepotd.setGoonum(rowOne[1]);
								//物品名称
                                indepotd.setGoonam(rowOne[2]);
                                //规格型号
                                indepotd.setStandard(rowOne[3]);
                                //单位
                                indepotd.setUnit(rowOne[4]);
								//账面量
                                indepotd.setQty(rowOne[5]);
								//盘点量
                                indepotd.setDisqty(rowOne[6]);
								//价格
                                indepotd.setPrice(rowOne[7]);
								//金额
                                indepotd.setAmt(rowOne[8]);
								//备注
                                indepotd.setRemark(rowOne[9]);
								//序号
                                indepotd.setSeqno(rowOne[10]);
								
								// Rows are added in posted order; the sequence number is taken
								// from field 10 as text, not derived from the position.
								vct.add(indepotd);
							}
							
						}	
					}	
				}			
									
				hm.put("indepoth", indepoth);
				hm.put("indepotd", vct);
				
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockBackAction","saveStockInd()",ex.getMessage());
				throw new ServletException("----Error:StockBackAction.saveStockInd():出错!---" + ex.getMessage());
			}
			return hm;
		} 
		
		//恢复一条作废任务。
		private void doRecover(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			//页面参数
			HashMap hm = null;//转换类,结构((stockindepothBean)hm.get("indepoth")...
			stockindepothBean indepoth = null;
			Vector vct = null;//((stockindepotdBean)vct.get(0))...
			Vector vctf = null;

			
			try {
				PrintWriter out = response.getWriter();
				// Creates a session if none exists; the value is not used.
				request.getSession(true);
				//获取页面信息
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				stockindnum =stockindnum.trim();
				// Always overwritten by the recover call below, so its starting value has no
				// effect.
				boolean updflg = true;
				//转换数据
				hm = saveStockInd(servlet,request, response);
				
				if(hm!=null){
					indepoth = (stockindepothBean)hm.get("indepoth");
					vct = (Vector)hm.get("indepotd");

				}
				//恢复记录
				updflg = indepot.recoverOneStockIndepot(stockindnum,indepoth, vct,"OB");
				
				if(updflg)
				{
					out.print(1);
				}else
				{
					out.print(0);
				}
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","SellInStockAction","doRecover()",ex.getMessage());
			throw new ServletException("----Error:SellInStockAction.doRecover():出错!---" + ex.getMessage());
			}
		}
		
		/**
		 * 页面要求的单条记录明细信息
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doGetOneDetail(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			// 页面参数
			stockindepotdBean indepotd = null;
			//根据stockindnum查询详细数据
			Vector vct = null;
			try 
			{
				//页面输出
				PrintWriter out = response.getWriter();
				//取得页面参数
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				else{stockindnum=stockindnum.trim();}
				//查询数据
				if(!stockindnum.equals(""))
				{
					// Detail lines are fetched by return number only; a blank number skips the
					// query and produces empty rows.
					vct = indepot.getStockIndepotdByStk(stockindnum);
				}	
				//输出页面参数值
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if(vct!=null){
					String goonum = "";
					String goonam = "";
					String standard = "";
					String unit = "";
					String qty = "";
					String disqty = "";
					String price = "";
					String amt = "";
					String remark = "";		
					String seqno = "";		
					for (int i = 0; i < vct.size(); i++) {
						indepotd = (stockindepotdBean)vct.get(i);
						// Null elements are skipped, but the row id uses the loop index, so ids
						// can have gaps. With elements [A, null, C], the ids are 0 and 2.
						if(indepotd!=null){
							 goonum = indepotd.getGoonum();
							 goonam = indepotd.getGoonam();
							 standard = indepotd.getStandard();
							 unit = indepotd.getUnit();
							 qty = indepotd.getQty();
							 disqty = indepotd.getDisqty();
							 price = indepotd.getPrice();
							 amt = indepotd.getAmt();
							 remark = indepotd.getRemark();	
							 seqno = indepotd.getSeqno();
							if(goonum==null){goonum="";}
							else{goonum=goonum.trim();}
							if(goonam==null){goonam="";}
							else{goonam=goonam.trim();}
							if(standard==null){standard="";}
							else{standard=standard.trim();}
							if(unit==null){unit="";}else{unit=unit.trim();}
							// Quantity, counted quantity, price and amount default to "0" when
							// null or empty, so the grid shows zero instead of a blank cell.
							if(qty==null||qty.equals("")){qty="0";}else{qty=qty.trim();}
							if(disqty==null||disqty.equals("")){disqty="0";}else{disqty=disqty.trim();}
							if(price==null||price.equals("")){price="0";}else{price=price.trim();}
							if(amt==null||amt.equals("")){amt="0";}else{amt=amt.trim();}
							if(remark==null){remark="";}else{remark=remark.trim();}
							if(seqno==null){seqno="";}else{seqno=seqno.trim();}
							// The ten cells here follow the same order as fields 1 to 10 read by
							// saveStockInd, so the grid can be posted back without reordering.
							out.println("<row id=\""+i+"\">");							
							//物品编号
							out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
							//物品名称 
							out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");	
							//规格型号
							out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");						
							//单位
							out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");	
							//账面量	
							out.println("<cell>"+qty+"</cell>");	
							//盘点量
							out.println("<cell>"+disqty+"</cell>");	
							//价格  
							out.println("<cell>"+price+"</cell>");								
							//金额
							out.println("<cell>"+amt+"</cell>");	
							//备注
							out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");	
							//序号
							out.println("<cell>"+seqno+"</cell>");	
							out.println("</row>");
						}
					}
				}	
				out.println("</rows>");
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","StockIndepotAction","doGetOneDetail()",ex.getMessage());
				throw new ServletException("----Error:StockIndepotAction.doGetOneDetail():出错!---" + ex.getMessage());
			}
		}
		
		/**
		 * 出库主表查询
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void serchStockback(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			try 
			{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);

				ArrayList vct = new ArrayList();
				HashMap hm =new HashMap();

				String usrid = (String)session.getAttribute("usr_id");
				if(usrid==null)usrid="";
				else usrid = usrid.trim();

				String selloutdnum = request.getParameter("selloutdnum");
				if(selloutdnum==null){selloutdnum="";}else{selloutdnum=selloutdnum.trim();}
				// These three text filters are URL-decoded once more after the container has
				// decoded the parameter. A literal % or + in the text is therefore reinterpreted,
				// and a malformed % sequence throws.
				selloutdnum = URLDecoder.decode(selloutdnum, "UTF-8");

				String bdate = request.getParameter("bdate");
				if(bdate==null){bdate="";}else{bdate=bdate.trim();}

				String edate = request.getParameter("edate");
				if(edate==null){edate="";}else{edate=edate.trim();}

				String operator = request.getParameter("operator");
				if(operator==null){operator="";}else{	operator=operator.trim();}

				String splnam = request.getParameter("splnam");
				if(splnam==null){splnam="";}else{splnam=splnam.trim();}
				splnam = URLDecoder.decode(splnam, "UTF-8");

				String wahnum = request.getParameter("wahnum");
				if(wahnum==null){wahnum="";}else{wahnum=wahnum.trim();}

				String goods = request.getParameter("goods");				
				if(goods==null){goods="";}else{goods=goods.trim();}
				goods = URLDecoder.decode(goods, "UTF-8");

				//查询
		        hm = indepot.searchAllStockout(selloutdnum,bdate,edate,operator,splnam,wahnum,goods,1000,1,usrid);
								
				if(hm!=null)
				{
					vct = (ArrayList)hm.get("Record");
				}
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				if(vct!=null && vct.size()>0){

					for (int i = 0; i < vct.size(); i++) {

						// Records must have at least 20 columns, since indices up to 19 are read.
						// Fewer make get throw, and the whole response fails.
						out.println("<row id=\""+i+"\">");	
				        //0盘点编号
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0).toString().trim())+"</cell>");
							
						//4盘点日期 
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(4).toString().trim())+"</cell>");
						
						//5操作人
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(5).toString().trim())+"</cell>");	
						
						//7仓库名称 
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(7).toString().trim())+"</cell>");	
						
						//8 盘点人
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(8).toString().trim())+"</cell>");
						
						//3 供应商 
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(3).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(9).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(10).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(11).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(12).toString().trim())+"</cell>");
						
						// Columns 13 and 19 are written without XML escaping, unlike the others in
						// this row.
						out.println("<cell>"+(((ArrayList) vct.get(i)).get(13).toString().trim())+"</cell>");
						
						//19 该盘点记录附件个数
						out.println("<cell>"+(((ArrayList) vct.get(i)).get(19).toString().trim())+"</cell>");
						
                        // 15申请状态
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(15).toString().trim())+"</cell>");
						
						// 14订单编号 
                        out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(14).toString().trim())+"</cell>");	

						out.println("</row>");
					}
				}
				out.println("</rows>");

			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","SelloutdepotAction","dosearch()",ex.getMessage());
				throw new ServletException("----Error:SelloutdepotAction.dosearch():出错!---" + ex.getMessage());

			}

		}
		
		/**
		 * 设置盘点记录是否打印状态
		 * @param servlet
		 * @param request
		 * @param response
		 * @throws ServletException
		 */
		private void doSetprint(WebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException
		{
			//页面参数
			Vector vct = null;
			try {
				PrintWriter out = response.getWriter();
				// Creates a session if none exists; the value is not used.
				request.getSession(true);
				//获取页面信息
				String stockindnum = request.getParameter("stockindnum");
				if(stockindnum==null){stockindnum="";}
				stockindnum =stockindnum.trim();
				//获取修改状态值
				String printflg = request.getParameter("value");
				if(printflg==null){printflg="";}
				printflg = printflg.trim();

				// Always overwritten by setPrint on the next call; the reply is 1 or 0 from that
				// result.
				boolean updflg = true;
				//修改打印状态
				updflg = indepot.setPrint(stockindnum, printflg);
				if(updflg)
				{
					out.print(1);
				}else
				{
					out.print(0);
				}
			} catch (Exception ex) 
			{
				log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
			}
		}
}

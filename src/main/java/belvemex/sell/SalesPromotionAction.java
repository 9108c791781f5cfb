/*
 * Serves the gift-promotion application screens: execute reads the "method" request parameter and
 * hands the request to one handler. The list, approval, approval-history, detail and
 * applicable-object handlers write an XML rows/row/cell document for a client grid. The add and
 * update handlers turn the posted form and its three grids into beans through saveSalesPro and
 * write 1 or 0. The header handler looks up permission flags and forwards to a JSP instead of
 * writing output. execute recreates the shared backend fields before every dispatch, so the
 * handlers rely on being reached only through execute.
 */
package belvemex.sell;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sell.SalespromotionBean;
import sell.SalespromotiondBean;
import sell.SalespromotiongesBean;
import sell.SalespromotionhBean;

import trade.baseinfo.TradeflowregBean;

// 赠品申请
public class SalesPromotionAction extends WebAction {

/**
 * Logger used by every handler's catch block before it wraps the exception in a ServletException.
 */
Logger log = new Logger();
/**
 * Replaced with a new instance at the start of each execute call; every handler except
 * doGetApproveInfo reaches the backend through it.
 */
private SalespromotionBean salespromot = null; //后台处理类
/**
 * Also recreated in execute; only doGetOneHeader uses it, to read the user's permission vector.
 */
private UsrPrmSesEJBBean usrPrmSesEJB = null;
	
	/**
	 * A method value that is missing, blank or unknown matches no handler, so nothing is written
	 * to the response. A ServletException thrown by a handler is caught here too, logged a second
	 * time and wrapped again with this method's prefix.
	 */
	@Override
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			salespromot = new SalespromotionBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			
			// The checks are separate ifs rather than else-ifs; because the names are distinct, at
			// most one handler runs.
			if (method.equals("add")) {
				doAdd(servlet, request, response);
			}
			if (method.equals("update")) {
				doUpdate(servlet, request, response);
			}
			if (method.equals("getAll")) {
				doGetAll(servlet, request, response);
			}
			if (method.equals("getOneH")) {
				doGetOneHeader(servlet, request, response);
			}
			if (method.equals("getOneD")) {
				doGetOneDetail(servlet, request, response);
			}
			if (method.equals("getOneG")) {
				doGetOneGesDetail(servlet, request, response);
			}
			if (method.equals("approve")) {
				doApprove(servlet, request, response);
			}
			if (method.equals("approveInfo")) {
				doGetApproveInfo(servlet, request, response);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.execute():初始化失败!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 获取审批信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doGetApproveInfo(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			HashMap hmapp = null;
			ArrayList alapp = null;
			
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			
			// A blank number skips the lookup, leaving alapp null, so the client receives an empty
			// rows element.
			if (!salpromotnum.equals("")) {
				// Approval history is looked up under the flow key "salepromotflow" plus the
				// application number; the "Record" entry holds one list per approval step.
				hmapp = tradeflowregBean.getTradeflowappinfo("salepromotflow", salpromotnum);
				if (hmapp != null) {
					alapp = (ArrayList) hmapp.get("Record");
				}
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (alapp != null) {
				String appdate = "";
				String tachename = "";
				String appman = "";
				String appdec = "";
			
				for (int t = 0; t < alapp.size(); t++) {
					// Column 4 is the approval date. The value "1900-01-01" is shown as blank, the
					// same as no date.
					appdate = ((ArrayList) alapp.get(t)).get(4).toString().trim();
					if (appdate == null || appdate.equals("1900-01-01")) {
						appdate = "";
					} else {
						appdate = appdate.trim();
					}
					// Only the first ten characters are kept, so any text after the date part is
					// dropped.
					if (appdate.length() > 10) {
						appdate = appdate.substring(0, 10);
					}
					// Columns 3, 5 and 6 supply the step name, approver and opinion. They are
					// escaped and written after the date in that order.
					tachename = ((ArrayList) alapp.get(t)).get(3).toString().trim();
					if (tachename == null) {
						tachename = "";
					} else {
						tachename = tachename.trim();
					}
					appman = ((ArrayList) alapp.get(t)).get(5).toString().trim();
					if (appman == null) {
						appman = "";
					} else {
						appman = appman.trim();
					}
					appdec = ((ArrayList) alapp.get(t)).get(6).toString().trim();
					if (appdec == null) {
						appdec = "";
					} else {
						appdec = appdec.trim();
					}
					
					// Row ids here are the loop position, not a record key.
					out.println("<row id=\"" + t + "\">");
					out.println("<cell>" + Utils.specialCharForXml(appdate)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(tachename)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(appman)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(appdec)
							+ "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doGetApproveInfo()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doGetApproveInfo():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 获取审批推送信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doApprove(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
		
			ArrayList al = null;
			HashMap hm = null;
			
			// A missing user id becomes an empty string and is still passed to the query rather
			// than rejected.
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			}
			
			// The condition fragment limits the result to records whose tm.c_appstatus is null, on
			// top of whatever user filtering getSalespromotApprove applies.
			hm = salespromot.getSalespromotApprove(usrid, " and tm.c_appstatus is null ");
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// The row id is the record's column 0, escaped, so the client grid is keyed by
					// application number.
					out.println("<row id=\""
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
							+ "</cell>");
					// Cells follow the record columns in the order 0, 1, 2, 5, 3, 4, 13, 8. The
					// client grid's column layout depends on this order.
					out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(2).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim())
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(13).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(8).toString().trim()
							+ "</cell>");
					// A link cell is four fields joined by "^": image path, tooltip, JavaScript
					// target and target window. jsArg turns the record number into a literal that
					// the script call can take.
					out.println("<cell>"
							+ "../image/edit.gif^click the img^javascript:openedit("
							+ jsArg(((ArrayList) al.get(i)).get(0).toString().trim()) + ");"
							+ "^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doApprove()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doApprove():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 新增赠品申请
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		SalespromotionhBean salpromoth = null;
		Vector vctd = null;
		Vector vcts = null;
		Vector vctges = null;
		
		boolean existflg = false;
		boolean addflg = false;
		
		try {
			PrintWriter out = response.getWriter();
			
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			
			// If the number already exists, nothing is saved, addflg stays false and the client
			// receives 0.
			existflg = salespromot.chkExistOrNot(salpromotnum);
			if (!existflg) {
				// saveSalesPro always returns a map in the shown code. When the number is blank,
				// all four entries are null, and they are still passed on to addOneSalespro.
				hm = saveSalesPro(servlet, request, response);
				if (hm != null) {
					salpromoth = (SalespromotionhBean) hm.get("salpromoth");
					vctd = (Vector) hm.get("salpromotd");
					vcts = (Vector) hm.get("salpromots");
					vctges = (Vector) hm.get("salpromotges");
				}
				addflg = salespromot.addOneSalespro(salpromotnum, status, salpromoth, vctd, vcts, vctges);
			}
			
			// The response body is the single character 1 on success and 0 otherwise; it is not
			// XML.
			if (addflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}
	
	
	/**
	 * 修改赠品申请
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		SalespromotionhBean salpromoth = null;
		Vector vctd = null;
		Vector vcts = null;
		Vector vctges = null;
		
		boolean updflg = false;
		
		try {
			PrintWriter out = response.getWriter();
			
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			
			// Unlike doAdd, there is no existence check; the result depends entirely on what
			// updSalespro returns.
			hm = saveSalesPro(servlet, request, response);
			if (hm != null) {
				salpromoth = (SalespromotionhBean) hm.get("salpromoth");
				vctd = (Vector) hm.get("salpromotd");
				vcts = (Vector) hm.get("salpromots");
				vctges = (Vector) hm.get("salpromotges");
			}
			updflg = salespromot.updSalespro(salpromotnum, status, salpromoth, vctd, vcts, vctges);
			
			if(updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doUpdate()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doUpdate():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 获取赠品申请列表信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
	
			HashMap hm = null;
			ArrayList al = null;
			
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			// Page size defaults to 10 and page index to 1. A whitespace-only or non-numeric value
			// reaches Integer.parseInt, which throws; the catch block reports this as a
			// ServletException. For example, "  " trims to "" after the default check has passed.
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "10";
			} else {
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals("")) {
				pageindex = "1";
			} else {
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);
			
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			}
			
			// The user id from the session is passed along with the filters, so the listing can be
			// narrowed per user.
			hm = salespromot.getAllSalesproh(bdate, edate, pageCount, pageIndex, salpromotnum, status, helpmark, usrid);
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// Row ids are the loop index. doApprove keys its rows by application number
					// instead.
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
							+ "</cell>");
					// Cells use record columns in the order 0, 1, 2, 5, 3, 4, 7, 6, followed by
					// two action cells.
					out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(2).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim())
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim()
							+ "</cell>");
					out.println("<cell>" + ((ArrayList) al.get(i)).get(7).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim())
							+ "</cell>");
					// Two action cells are written per row: the first calls openappedit and the
					// second calls openedit, both with the record number passed through jsArg.
					out.println("<cell>"
							+ "../image/edit.gif^click the img^javascript:openappedit("
							+ jsArg(((ArrayList) al.get(i)).get(0).toString().trim()) + ");"
							+ "^_self</cell>");
					out.println("<cell>"
							+ "../image/edit.gif^编辑^javascript:openedit("
							+ jsArg(((ArrayList) al.get(i)).get(0).toString().trim()) + ");"
							+ "^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doGetAll():出错!---"
					+ ex.getMessage());
		}
	}
	
	
	/**
	 * 编辑赠品申请表头
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		SalespromotionhBean salpromoth = null;
		
		Vector vectorModprm = null;
		// "F" is the default for both flags whenever the permission vector is missing or too
		// short.
		String prmflg = "F";
		String priflg = "F";
		
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			
			// Permissions are read for the module key "Salespromt" within the tenant taken from
			// the session attribute CST_ID.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Salespromt", tenantID);
			// Index 8 is read, so the vector needs at least nine entries; a shorter vector leaves
			// both flags at "F". Entry 4 becomes prmflg and entry 8 becomes priflg.
			if (vectorModprm != null && vectorModprm.size() > 8) {
				prmflg = vectorModprm.get(4).toString();
				if (prmflg == null || prmflg.equals("")) {
					prmflg = "F";
				} else {
					prmflg = prmflg.trim();
				}
				priflg = vectorModprm.get(8).toString();
				if (priflg == null || priflg.equals("")) {
					priflg = "F";
				} else {
					priflg = priflg.trim();
				}
			}
			
			// A blank number leaves salpromoth null, so the JSP receives a null header together
			// with an empty number.
			if (!salpromotnum.equals("")) {
				salpromoth = salespromot.getOneSalesproh(salpromotnum);
			}
			
			request.setAttribute("salpromoth", salpromoth);
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("salpromotnum", salpromotnum);
			
			// The attributes are set before forwarding; the JSP renders the page, and this handler
			// writes no output itself.
			request.getRequestDispatcher("/Trade/salespromotion_edit.jsp").forward(request, response);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doGetOneHeader()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doGetOneHeader():出错!---"
					+ ex.getMessage());
		}
	}
	
	
	/**
	 * 获取赠品申请明细信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		SalespromotiondBean salpromotd = null;
		Vector vct = null;

		try {
			PrintWriter out = response.getWriter();

			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			
			// spsign is passed to getSalesprodBySal unchanged, empty if absent, so one handler can
			// serve detail lines of either kind.
			String spsign = request.getParameter("spsign");
			if (spsign == null) {
				spsign = "";
			} else {
				spsign = spsign.trim();
			}
			
			if (!salpromotnum.equals("")) {
				vct = salespromot.getSalesprodBySal(salpromotnum, spsign);
			}

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null) {
				String goonum = "";
				String goonam = "";
				String standard = "";
				String unit = "";
				String qty = "";
				String remark = "";

				for (int i = 0; i < vct.size(); i++) {
					salpromotd = (SalespromotiondBean) vct.get(i);

					// Null entries are skipped, but row ids keep the vector position. For example,
					// a null at position 1 yields ids 0 and 2.
					if (salpromotd != null) {
						goonum = salpromotd.getGoonum();
						goonam = salpromotd.getGooname();
						standard = salpromotd.getStandard();
						unit = salpromotd.getUnit();
						qty = salpromotd.getQty();
						remark = salpromotd.getRemark();
						
						if (goonum == null) {
							goonum = "";
						} else {
							goonum = goonum.trim();
						}
						if (goonam == null) {
							goonam = "";
						} else {
							goonam = goonam.trim();
						}
						if (standard == null) {
							standard = "";
						} else {
							standard = standard.trim();
						}
						if (unit == null) {
							unit = "";
						} else {
							unit = unit.trim();
						}
						// A missing or empty quantity is written as "0". The quantity is the only
						// cell written without passing through specialCharForXml.
						if (qty == null || qty.equals("")) {
							qty = "0";
						} else {
							qty = qty.trim();
						}
						if (remark == null) {
							remark = "";
						} else {
							remark = remark.trim();
						}
						
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)
								+ "</cell>");
						out.println("<cell>" + qty + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(remark)
								+ "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doGetOneDetail()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doGetOneDetail():出错!---"
					+ ex.getMessage());
		}
	}
	
	
	/**
	 * 获取赠品申请适用对象明细信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doGetOneGesDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		SalespromotiongesBean salpromotges = null;
		Vector vct = null;
		
		try {
			PrintWriter out = response.getWriter();
			
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
			
			// A blank number skips the lookup and yields an empty rows element.
			if (!salpromotnum.equals("")) {
				vct = salespromot.getSalesprogesBySal(salpromotnum);
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null) {
				String gesnum = "";
				String gesnam = "";
				String geslev = "";
				
				for (int i = 0; i < vct.size(); i++) {
					salpromotges = (SalespromotiongesBean) vct.get(i);

					// As in doGetOneDetail, null entries are skipped and row ids stay at their
					// vector position.
					if (salpromotges != null) {
						gesnum = salpromotges.getGesnum();
						gesnam = salpromotges.getGesnam();
						geslev = salpromotges.getGeslev();
						
						if (gesnum == null) {
							gesnum = "";
						} else {
							gesnum = gesnum.trim();
						}
						if (gesnam == null) {
							gesnam = "";
						} else {
							gesnam = gesnam.trim();
						}
						if (geslev == null) {
							geslev = "";
						} else {
							geslev = geslev.trim();
						}
						
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(gesnum)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(gesnam)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(geslev)
								+ "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "doGetOneGesDetail()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.doGetOneGesDetail():出错!---"
					+ ex.getMessage());
		}
	}


	/**
	 * 将请求中的赠品申请信息组装为主表、从表及适用对象数据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private HashMap saveSalesPro(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		Vector vctd = null;
		Vector vcts = null;
		Vector vctges = null;
		SalespromotiondBean salpromotd = null;
		SalespromotiondBean salpromots = null;
		SalespromotiongesBean salpromotges = null;
		SalespromotionhBean salpromoth = null;
		
		try {
			hm = new HashMap();
			
			String salpromotnum = request.getParameter("salpromotnum");
			if (salpromotnum == null) {
				salpromotnum = "";
			} else {
				salpromotnum = salpromotnum.trim();
			}
				
			// The bean and vectors are built only for a non-blank number; otherwise the returned
			// map holds four null values.
			if (!salpromotnum.equals("")) {
				//赠品申请主表
				salpromoth = new SalespromotionhBean();
				salpromoth.setSalpromotnum(salpromotnum);
				String operatdate = request.getParameter("operatdate");
				if (operatdate == null) {
					operatdate = "";
				}
				salpromoth.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if (operator == null) {
					operator = "";
				}
				salpromoth.setOperatorcod(operator);
				String bdate = request.getParameter("bdate");
				if (bdate == null) {
					bdate = "";
				}
				salpromoth.setBdate(bdate);
				String edate = request.getParameter("edate");
				if (edate == null) {
					edate = "";
				}
				salpromoth.setEdate(edate);
				String range = request.getParameter("range");
				if (range == null) {
					range = "";
				}
				salpromoth.setRange(range);
				String status = request.getParameter("status");
				if (status == null) {
					status = "";
				}
				salpromoth.setStatus(status);
				String remark = request.getParameter("remark");
				if (remark == null) {
					remark = "";
				}
				salpromoth.setRemark(remark);
				
				//赠品申请从表
				String grid_1 = request.getParameter("grid1");
				// k numbers the detail lines and is shared by grid1 and grid2, so their sequence
				// numbers never overlap.
				String[] rows;
				int k = 0;
				if(grid_1!= null && !grid_1.equals("")){
					vctd = new Vector();
					// Rows are split on newline. String.split drops trailing empty strings, so a
					// final newline adds no empty row.
					rows = grid_1.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++,k++) {
							salpromotd = new SalespromotiondBean();
			
							// The negative limit keeps trailing empty fields, so a row ending in a
							// comma still has an empty remark at index 6. Field 0 is ignored. A
							// row with fewer than seven fields throws
							// ArrayIndexOutOfBoundsException, which the catch block reports as a
							// ServletException.
							String[] rowOne = rows[i].split(",", -2);
							
							salpromotd.setSeqno(String.valueOf(k));
							salpromotd.setSalpromotnum(salpromotnum);
							salpromotd.setGoonum(rowOne[1]);
							salpromotd.setGooname(rowOne[2]);
							salpromotd.setStandard(rowOne[3]);
							salpromotd.setUnit(rowOne[4]);
							salpromotd.setQty(rowOne[5]);
							salpromotd.setRemark(rowOne[6]);
											
							vctd.add(salpromotd);
						}
					}
				}
				String grid_2 = request.getParameter("grid2");
				if(grid_2!= null && !grid_2.equals("")){
					vcts = new Vector();
					rows = grid_2.split("\n");
					if (rows != null) {
						// k continues from grid1. For example, with three grid1 rows numbered 0 to
						// 2, two grid2 rows get sequence numbers 3 and 4.
						for (int i = 0; i < rows.length; i++,k++) {
							salpromots = new SalespromotiondBean();

							String[] rowOne = rows[i].split(",", -2);

							salpromots.setSeqno(String.valueOf(k));
							salpromots.setSalpromotnum(salpromotnum);
							salpromots.setGoonum(rowOne[1]);
							salpromots.setGooname(rowOne[2]);
							salpromots.setStandard(rowOne[3]);
							salpromots.setUnit(rowOne[4]);
							salpromots.setQty(rowOne[5]);
							salpromots.setRemark(rowOne[6]);
							// Only grid2 lines are marked with spsign "L"; grid1 lines keep
							// whatever default the bean has.
							salpromots.setSpsign("L");
											
							vcts.add(salpromots);
						}
					}
				}
				
				//赠品申请适用对象表
				String grid_3 = request.getParameter("grid3");
				if (grid_3 != null && !grid_3.equals("")) {
					vctges = new Vector();
					rows = grid_3.split("\n");
					if (rows != null) {
						// Applicable-object rows get no sequence number and use only fields 1 and
						// 2, so each row needs at least three comma-separated fields.
						for (int i = 0; i < rows.length; i++) {
							salpromotges = new SalespromotiongesBean();

							String[] rowOne = rows[i].split(",", -2);

							salpromotges.setSalpromotnum(salpromotnum);
							salpromotges.setGesnum(rowOne[1]);
							salpromotges.setGesnam(rowOne[2]);

							vctges.add(salpromotges);
						}
					}
				}
			}
			
			// All four keys are always present, and callers read them by these exact names; a grid
			// that was absent or empty maps to null rather than an empty vector.
			hm.put("salpromoth", salpromoth);
			hm.put("salpromotd", vctd);
			hm.put("salpromots", vcts);
			hm.put("salpromotges", vctges);
			
			return hm;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SalesPromotionAction", "saveSalesPro()", ex.getMessage());
			throw new ServletException("----Error:SalesPromotionAction.saveSalesPro():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * 生成脚本调用参数：纯字母数字加引号输出，否则以字符编码构造字符串
	 */
	private static String jsArg(String s) {
		// The string counts as plain only if every character is an ASCII digit or letter. An empty
		// string stays plain and becomes two quotes.
		boolean plain = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				plain = false;
			}
		}
		if (plain) {
			// Plain input is wrapped in single quotes. For example, "AB12" becomes 'AB12'.
			return "'" + s + "'";
		}
		// Any other input becomes a String.fromCharCode call over its UTF-16 code units. For
		// example, "a-b" becomes String.fromCharCode(97,45,98), so no quote or markup character
		// from the value appears literally in the script.
		StringBuffer sb = new StringBuffer("String.fromCharCode(");
		for (int i = 0; i < s.length(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append((int) s.charAt(i));
		}
		return sb.append(")").toString();
	}

}

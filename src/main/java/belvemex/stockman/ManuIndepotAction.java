/*
 * Serves one web action for inbound-stock documents that have a header and detail lines. The
 * request parameter "method" picks a handler. Each handler writes one of three responses: an XML
 * grid of rows, a bare 1/0 or script text, or a forward to a JSP. The three bean fields are
 * created again at the start of every execute call and are read by the handlers, so handlers work
 * only when reached through execute. Add, update and recover all build their header and detail
 * objects through saveManuInd, which reads form fields and a comma/newline grid text from the
 * request.
 */
package belvemex.stockman;

import arrangebill.ProducePlanBean;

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

import stockmanager.ManuIndepotBean;
import stockmanager.manuIndepotdBean;
import stockmanager.manuIndepothBean;

/**
 * Every handler is private and takes the same servlet, request and response arguments. Every
 * handler ends in the same catch pattern: it logs the message and throws a ServletException whose
 * text carries the handler name.
 */
public class ManuIndepotAction extends WebAction {
	/**
	 * Shared by all handlers; each catch block writes an ERROR entry here before rethrowing.
	 */
	Logger log = new Logger();
	/**
	 * Data-access bean for headers and details; set to a fresh instance on each execute call and
	 * null before the first one.
	 */
	private ManuIndepotBean manuind = null;
	/**
	 * Permission lookup; getModprm gives a Vector of flag strings for a user, a module code and a
	 * tenant, and the handlers read fixed positions from it.
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null;
	/**
	 * Used only by doChkNum, to test whether an order number exists.
	 */
	private ProducePlanBean produce = null;
	public ManuIndepotAction() {
	}

	/**
	 * Trims "method"; a missing parameter becomes "", which matches no branch, so the response
	 * body stays empty. The tests are separate ifs, but the values are distinct, so at most one
	 * handler runs.
	 */
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The beans are rebuilt before dispatch, so a handler never sees beans left from an
			// earlier request handled by this object.
			manuind = new ManuIndepotBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			produce = new ProducePlanBean();
			String method = request.getParameter("method");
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
			if (method.equals("chkNum"))
				doChkNum(servlet, request, response);
			if (method.equals("checkExec"))
				doCheckExec(servlet, request, response);
			if (method.equals("getManuIndepot"))
				doGetManuIndepot(servlet, request, response);
			if(method.equals("search"))
				doSearch(servlet,request,response);
			if(method.equals("searchback"))
				doSearchback(servlet,request,response);
			if(method.equals("recover"))
				doRecover(servlet,request,response);
			if(method.equals("setprint"))
				doSetprint(servlet,request,response);
		} catch (Exception ex) {
			// Handler failures are already ServletExceptions; they are caught here and wrapped
			// again, so the final message carries both this prefix and the handler's own.
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "execute()", ex
					.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Lists the records that getAllProPlanhInManuIndepot returns for the session user as XML grid
	 * rows. The last cell is an edit link, live only when the user's first G0304 permission flag
	 * is "T".
	 */
	private void doGetManuIndepot(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		ArrayList al = null;
		HashMap hm = null;
		// Starts as "F", so a missing or empty permission vector means no edit right.
		String prmflg = "F";
		Vector vectorModprm = null;
		try { 
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim(); 
			// Only element 0 of the vector is used here; doGetOneHeader reads elements 4, 7 and 8
			// of the same kind of vector.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0304", tenantID);
			if(vectorModprm!=null && vectorModprm.size()>0){
				prmflg = vectorModprm.get(0).toString();
				// An empty flag falls back to "F". Otherwise it is trimmed, so " T " becomes "T"
				// and passes the test further down.
				if(prmflg!=null && !prmflg.equals("")){
					prmflg = prmflg.trim();
				}else{
					prmflg = "F";
				}
			}
			// The result map keeps its rows under "Record" as a list of per-row lists; a null map
			// or a missing key leaves al null.
			hm = manuind.getAllProPlanhInManuIndepot(usrid, "");
			if (hm != null)
				al = (ArrayList) hm.get("Record");

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// With no rows, the body is just an empty <rows></rows> element, still valid for the
			// grid.
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// The row id and the first cell are both record column 0. The cells that
					// follow take columns 1, 3, 9, 6, 4 and 7 in that order, so column positions
					// in the bean's query must stay in step with this.
					out.println("<row id=\""
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
							+ "\">");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(0).toString()
													.trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(1).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(3).toString().trim()
							+ "</cell>");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(9).toString()
													.trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(6).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(4).toString().trim()
							+ "</cell>");
					out
					.println("<cell>"
							+ Utils
									.specialCharForXml(((ArrayList) al
											.get(i)).get(7).toString()
											.trim()) + "</cell>");
					// Only the exact string "T" enables the link; "t" or "Y" gives the disabled
					// image with openedit2(0,0).
					if(prmflg.equals("T")){
						// The id passes through ProcQuotForPage and then specialCharForXml,
						// because it sits inside a single-quoted script literal inside an XML
						// cell. The caret-separated parts are image, text, link and target.
						out
						.println("<cell>../image/edit.gif^click the img^javascript:openedit2('"
								+ Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim()))+"',1);^_self</cell>");
					}
					else{
						out
						.println("<cell>../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self</cell>");
					}
					out.println("</row>");
				}
			}
			out.println("</rows>");

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doGetManuIndepot()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doGetManuIndepot():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Given a production order number, renders its detail lines from getManuIndepotdByManunum as
	 * grid rows. disqty is always 0 here, and amt is computed as qty times price rather than read
	 * from the bean.
	 */
	private void doCheckExec(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		manuIndepotdBean manupotd = null;
		Vector vct = null;
		try { 
			PrintWriter out = response.getWriter();
			String manuordnum = request.getParameter("manuordnum");
			if(manuordnum == null)
				manuordnum = "";
			else
				manuordnum = manuordnum.trim();
			// An empty order number skips the lookup, so vct stays null and only the empty rows
			// element is written.
			if(!manuordnum.equals("")){
				vct = manuind.getManuIndepotdByManunum(manuordnum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(vct!=null && vct.size()>0 ){
				String goonum = "";
				String goonam = "";
				String standard = "";
				String unit = "";
				String qty = "";
				// Fixed at "0" for every row, since this path never reads a stored value for it.
				String disqty = "0";
				String price = "";
				float amt = 0;
				String remark = "";
				for(int i=0;i<vct.size();i++){
					manupotd = (manuIndepotdBean) vct.get(i);
					if(manupotd!=null){
						goonum = manupotd.getGoonum();
						goonam = manupotd.getGoonam();
						standard = manupotd.getStandard();
						unit = manupotd.getUnit();
						qty = manupotd.getQty();
						price = manupotd.getPrice();
						remark = manupotd.getRemark();
						if(goonum==null)
							goonum = "";
						else
							goonum = goonum.trim();
						if(goonam==null)
							goonam = "";
						else
							goonam = goonam.trim();
						if(standard==null)
							standard = "";
						else
							standard = standard.trim();
						if(unit==null)
							unit = "";
						else
							unit = unit.trim();
						// Empty or null qty and price become "0" so parseFloat always gets text.
						// Non-numeric text throws NumberFormatException, which ends in a
						// ServletException after part of the XML has already been written.
						if(qty==null || qty.equals(""))
							qty = "0";
						else
							qty = qty.trim();
						if(price==null || price.equals(""))
							price = "0";
						else
							price = price.trim();
						// Float product; qty "3" and price "2.5" give 7.5, and qty "10" with price
						// "0" prints as "0.0", since a float is written through its own string
						// form.
						amt = Float.parseFloat(qty) * Float.parseFloat(price);
						if(remark==null)
							remark = "";
						else
							remark = remark.trim();
						// Row ids are the vector index, so a null bean leaves a gap in the ids
						// rather than renumbering.
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)+ "</cell>");
						out.println("<cell>" + qty + "</cell>");
						// The nine cells follow the same order as in doGetOneDetail: goods number,
						// name, standard, unit, qty, disqty, price, amt, remark. The same grid
						// layout can show either response.
						out.println("<cell>" + disqty + "</cell>");
						out.println("<cell>" + price + "</cell>");
						out.println("<cell>" + amt + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(remark)+ "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doCheckExec()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doCheckExec():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Answers a client check on an order number with plain text. It writes 0 when the order is
	 * unknown and the back status as a number when one is set. Otherwise, for any instocktype but
	 * "B", it writes a script call string; for "B" it writes nothing.
	 */
	private void doChkNum(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		boolean isExistflg = false;
		String strplantcod = "";
		String backstatus = "";
		try { 
			PrintWriter out = response.getWriter();
			String manuordnum = request.getParameter("manuordnum");
			if(manuordnum==null)
				manuordnum = "";
			else
				manuordnum = manuordnum.trim();
			String instocktype = request.getParameter("instocktype");
			if(instocktype==null)
				instocktype = "";
			else
				instocktype = instocktype.trim();
			// An empty number skips the existence check, so isExistflg stays false and the answer
			// is 0.
			if(!manuordnum.equals("")){
				isExistflg = produce.chkManumExistOrNot(manuordnum);
			} 
			if(!isExistflg){
				out.print(0);
			}else{
				// The map is read by the keys "strplantcod" and "backstatus"; a null map leaves
				// both at "".
				HashMap hm = manuind.getProPlanInfoByManunum(manuordnum);
				if(hm!=null){
					strplantcod = (String)hm.get("strplantcod");
					backstatus = (String)hm.get("backstatus");
				}
				if(backstatus==null)
					backstatus = "";
				// A non-empty back status must parse as an int, so "2" is written as 2. Any other
				// text throws and ends in a ServletException.
				if(!backstatus.equals("")){
					out.print(Integer.parseInt(backstatus));
				}else{
					// Both values go through ProcQuotForPage because they are placed inside
					// single-quoted script literals that the client runs.
					if(!instocktype.equals("B"))
						out.print("selManuIndepotInfo('"+Utils.ProcQuotForPage(strplantcod)+"');doExecDetail('" + Utils.ProcQuotForPage(manuordnum) +"')");
				} 
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doChkNum()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doChkNum():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Inserts a new document only when chkCanIndnumExistOrNot reports that the number is not
	 * taken. It then builds the header and details through saveManuInd and prints 1 on success and
	 * 0 otherwise.
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = new HashMap();
		manuIndepothBean manupoth = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;

		try {
			PrintWriter out = response.getWriter();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();

			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();

			// The check runs even for an empty number; what that returns depends on the bean.
			existflag = manuind.chkCanIndnumExistOrNot(manuindnum);
			if (!existflag) {
				// Reads the same request again; the map always holds both keys, but either value
				// may be null when the number or the grid text is empty.
				hm = saveManuInd(servlet, request, response);
				if (hm != null) {
					manupoth = (manuIndepothBean) hm.get("manupoth");
					vct = (Vector) hm.get("manupotd");
				}
				addflg = manuind.addOneManuIndepot(manuindnum, status, manupoth,
						vct, vct);
			}
			// addflg stays false when the number already exists, so 0 covers both a duplicate and
			// a failed insert.
			if (addflg)
				out.print(1);
			else
				out.print(0);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "doAdd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * Overwrites an existing document with the header and details built from the request, with no
	 * existence check, and prints 1 or 0.
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		manuIndepothBean manupoth = null;
		Vector vct = null;
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			
			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();
			// saveManuInd reads manuindnum from the request itself. With an empty number, both
			// manupoth and vct reach updManuIndepot as null.
			hm = saveManuInd(servlet, request, response);
			if (hm != null) {
				manupoth = (manuIndepothBean) hm.get("manupoth");
				vct = (Vector) hm.get("manupotd");
			}
			updflg = manuind.updManuIndepot(manuindnum, status, manupoth, vct, vct);
			if (updflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "doUpdate()", ex
					.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doUpdate():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Sets only the status of one document by number, with no header or detail data, and prints 1
	 * or 0 from setManuIndepotStatus.
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if(status==null)
				status = "";
			else
				status = status.trim();
			
			String manuindnum = request.getParameter("manuindnum");
			if(manuindnum==null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			updflg = manuind.setManuIndepotStatus(manuindnum,status);
			if (updflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "doUpdStatus()", ex
					.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doUpdStatus():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Writes one page of document headers as XML grid rows, filtered by dates, numbers, plant,
	 * warehouse, status, help mark, instock type and the session user. Each row ends with an edit
	 * link.
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			String pagecount = request.getParameter("pageCount");
			// Missing or empty pageCount defaults to 0 and pageIndex to 1; any non-numeric value
			// throws in parseInt and ends in a ServletException.
			if (pagecount == null || pagecount.equals(""))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			int pageCount = Integer.parseInt(pagecount);

			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
				pageindex = "1";
			else
				pageindex = pageindex.trim();
			int pageIndex = Integer.parseInt(pageindex);

			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();
			// The user id comes from the session, not the request, so the filter always follows
			// the logged-in user.
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			String manuordnum = request.getParameter("manuordnum");
			if (manuordnum == null)
				manuordnum = "";
			else
				manuordnum = manuordnum.trim();
			String plantcod = request.getParameter("plantcod");
			if (plantcod == null)
				plantcod = "";
			else
				plantcod = plantcod.trim();
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null)
				wahnum = "";
			else
				wahnum = wahnum.trim();
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null)
				helpmark = "";
			else
				helpmark = helpmark.trim();
			
			String instocktype = request.getParameter("instocktype");
			if (instocktype == null)
				instocktype = "";
			else
				instocktype = instocktype.trim();
				// The arguments are positional; swapping two string filters would still compile
				// but would filter on the wrong fields.
				hm = manuind.getAllManuIndepoth(bdate, edate, pageCount,
						pageIndex, manuindnum, manuordnum,  plantcod,
						wahnum, status, helpmark, usrid,instocktype);
			if (hm != null)
				al = (ArrayList) hm.get("Record");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// Cells take record columns 0, 1, 4, 3, 13, 12, 10, 5, 6 and 14 in that order,
					// with column 0 also used as the row id.
					out.println("<row id=\""
							+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
							+ "\">");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(0).toString()
													.trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(1).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(4).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(3).toString().trim()
							+ "</cell>");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(13).toString()
													.trim()) + "</cell>");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(12).toString()
													.trim()) + "</cell>");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(10).toString()
													.trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(5).toString().trim()
							+ "</cell>");
					out
							.println("<cell>"
									+ Utils
											.specialCharForXml(((ArrayList) al
													.get(i)).get(6).toString()
													.trim()) + "</cell>");
					// Column 14 gets "setprint" and "_self" added as further caret-separated
					// parts, the same layout as the edit cell below.
					out
					.println("<cell>"
							+ Utils
									.specialCharForXml(((ArrayList) al
											.get(i)).get(14).toString()
											.trim()) + "^setprint^_self</cell>");
					
					// Unlike doGetManuIndepot, this link is always live and carries only the
					// escaped id to openedit.
					out
							.println("<cell>../image/edit.gif^click the img^javascript:openedit('"
									+ Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim()))
									+ "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log
					.writeLog("ERROR", "", "", "ManuIndepotAction",
							"doGetAll()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doGetAll():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Loads one header for editing and forwards to a JSP with permission flags in request scope.
	 * instocktype "B" selects both the "Prodback" permission module and the produceback page;
	 * anything else uses G0304 and the manufactureindepot page.
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		manuIndepothBean manupoth = null;
		Vector vectorModprm = null;
		String prmflg = "F";
		String priflg = "F";
		String cfmflg = "F";
		try {

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			String instocktype = request.getParameter("instocktype");
			if (instocktype == null)
				instocktype = "";
			else
				instocktype = instocktype.trim();
			if(instocktype.equals("B")){
				vectorModprm = usrPrmSesEJB.getModprm(usrid, "Prodback", tenantID);
			}else{
				vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0304", tenantID);
			}
			// The vector must have more than 8 entries so index 8 exists. A shorter or missing
			// vector leaves all three flags at "F".
			if(vectorModprm!=null && vectorModprm.size()>8){
				prmflg = vectorModprm.get(4).toString();
				// Each of the three flags falls back to "F" when empty, so the JSP always gets a
				// non-empty string.
				if(prmflg!=null && !prmflg.equals("")){
					prmflg = prmflg.trim();
				}else{
					prmflg = "F";
				}
				cfmflg = vectorModprm.get(7).toString();
				if(cfmflg!=null && !cfmflg.equals("")){
					cfmflg = cfmflg.trim();
				}else{
					cfmflg = "F";
				}
				priflg = vectorModprm.get(8).toString();
				if(priflg!=null && !priflg.equals("")){
					priflg = priflg.trim();
				}else{
					priflg = "F";
				}
			}
			// An empty number leaves manupoth null; the JSP is still reached and must cope with a
			// null header.
			if (!manuindnum.equals(""))
				manupoth = manuind.getOneManuIndepotdh(manuindnum);
			
			// The attributes must be set before forward, since the target page reads them from
			// request scope.
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("cfmflg", cfmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("manupoth", manupoth);
			request.setAttribute("manuindnum", manuindnum);
				// The same instocktype test that chose the permission module chooses the page, so
				// a "B" page always gets "Prodback" flags.
				if(instocktype.equals("B")){
					request.getRequestDispatcher("/Storage/produceback_edit.jsp")
					.forward(request, response);
				}else{
					request.getRequestDispatcher("/ep/manufactureindepot.jsp")
					.forward(request, response);
				}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doGetOneHeader()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doGetOneHeader():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Writes the stored detail lines of one document as XML grid rows. Unlike doCheckExec, disqty
	 * and amt come from the bean as stored and nothing is computed.
	 */
	private void doGetOneDetail(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			manuIndepotdBean manupotd = null;
			// Starts as an empty Vector, so an empty number yields empty rows. A null result from
			// the bean is also handled by the check below.
			Vector vct = new Vector();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			if (!manuindnum.equals(""))
				vct = manuind.getManuIndepotdByMan(manuindnum);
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
				for(int i=0;i<vct.size();i++){
					manupotd = (manuIndepotdBean) vct.get(i);
					if(manupotd!=null){
						goonum = manupotd.getGoonum();
						goonam = manupotd.getGoonam();
						standard = manupotd.getStandard();
						unit = manupotd.getUnit();
						qty = manupotd.getQty();
						disqty = manupotd.getDisqty();
						price = manupotd.getPrice();
						amt = manupotd.getAmt();
						remark = manupotd.getRemark();
						if(goonum==null)
							goonum = "";
						else
							goonum = goonum.trim();
						if(goonam==null)
							goonam = "";
						else
							goonam = goonam.trim();
						if(standard==null)
							standard = "";
						else
							standard = standard.trim();
						if(unit==null)
							unit = "";
						else
							unit = unit.trim();
						if(qty==null || qty.equals(""))
							qty = "0";
						else
							qty = qty.trim();
						if(disqty==null || disqty.equals(""))
							disqty = "0";
						else
							disqty = disqty.trim();
						if(price==null || price.equals(""))
							price = "0";
						else
							price = price.trim();
						// A stored amount is written as given after trimming; only null or empty
						// becomes "0".
						if(amt==null || amt.equals(""))
							amt = "0";
						else
							amt = amt.trim();
						if(remark==null)
							remark = "";
						else
							remark = remark.trim();
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>" + Utils.specialCharForXml(goonum)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(goonam)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(standard)+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)+ "</cell>");
						out.println("<cell>" + qty + "</cell>");
						out.println("<cell>" + disqty + "</cell>");
						out.println("<cell>" + price + "</cell>");
						out.println("<cell>" + amt + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(remark)+ "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"getOneSManuInd()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.getOneSManuInd():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Builds the header bean and detail beans from the request and returns them under "manupoth"
	 * and "manupotd". The map is never null; both values are null when manuindnum is empty, and
	 * the detail vector is null when "mygrid" is missing or empty. Apart from the number, header
	 * fields are stored untrimmed.
	 */
	private HashMap saveManuInd(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		HashMap hm = null;
		Vector vct = null;
		manuIndepotdBean manupotd = null;
		manuIndepothBean manupoth = null;
		try {
			hm = new HashMap();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			if (!manuindnum.equals("")) {
				manupoth = new manuIndepothBean();
				manupoth.setManuindnum(manuindnum);
				String operatdate = request.getParameter("operatdate");
				if (operatdate == null)
					operatdate = "";
				manupoth.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if (operator == null)
					operator = "";
				manupoth.setOperator(operator);
				String recdat = request.getParameter("recdat");
				if (recdat == null)
					recdat = "";
				manupoth.setRecdat(recdat);
				String manuordnum = request.getParameter("manuordnum");
				if (manuordnum == null)
					manuordnum = "";
				manupoth.setManuordnum(manuordnum);
				String dptcod = request.getParameter("dptcod");
				if (dptcod == null)
					dptcod = "";
				manupoth.setDptcod(dptcod);
				String checkman = request.getParameter("checkman");
				if (checkman == null)
					checkman = "";
				manupoth.setCheckman(checkman);
				String wahnum = request.getParameter("wahnum");
				if (wahnum == null)
					wahnum = "";
				manupoth.setWahnum(wahnum);
				String wahman = request.getParameter("wahman");
				if (wahman == null)
					wahman = "";
				manupoth.setWahman(wahman);
				String remark = request.getParameter("remark");
				if (remark == null)
					remark = "";
				manupoth.setRemark(remark);
				String instocktype = request.getParameter("instocktype");
				if (instocktype == null)
					instocktype = "";
				manupoth.setInstocktype(instocktype);
				String grid_1 = request.getParameter("mygrid");
				if (grid_1 != null && !grid_1.equals("")) {
					vct = new Vector();
					// The grid text holds one line per detail, split on newline. Each line is
					// split on commas; field 0 is ignored and fields 1 to 9 are used.
					String[] rows = grid_1.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
							manupotd = new manuIndepotdBean();
							// The negative limit keeps trailing empty fields, so
							// ",G1,Bolt,M6,pcs,10,0,2,20," still has an empty remark at index 9. A
							// line with fewer than ten fields throws an index exception, which
							// ends in a ServletException.
							String[] rowOne = rows[i].split(",", -2);
							// For ",G1,Bolt,M6,pcs,10,0,2,20,ok" this gives goods number G1, qty
							// and stockinqty 10, disqty 0, price 2, amt 20 and remark "ok". The
							// values are taken as text, with no trimming or number check.
							manupotd.setGoonum(rowOne[1]);
							manupotd.setGoonam(rowOne[2]);
							manupotd.setStandard(rowOne[3]);
							manupotd.setUnit(rowOne[4]);
							manupotd.setQty(rowOne[5]);
							manupotd.setStockinqty(rowOne[5]);
							manupotd.setPrice(rowOne[7]);
							manupotd.setAmt(rowOne[8]);
							manupotd.setRemark(rowOne[9]);
							manupotd.setDisqty(rowOne[6]);
							// Each detail carries the header number, tying the lines to their
							// header.
							manupotd.setManuindnum(manuindnum);
							vct.add(manupotd);
						}
					}
				}
			}
			// These two keys are the ones doAdd, doUpdate and doRecover read back, so renaming one
			// breaks all three.
			hm.put("manupoth", manupoth);
			hm.put("manupotd", vct);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "saveStockInd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.saveStockInd():出错!---"
							+ ex.getMessage());
		}
		return hm;
	}
	
	/**
	 * Searches documents for the session user and writes at most 1000 rows from page 1 as an XML
	 * grid of 18 cells. Every cell is XML-escaped.
	 */
	private void doSearch(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
			HashMap hm = new HashMap();
			ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			// manuindnum, goods and manuordnum are URL-decoded again after getParameter. In these
			// three, "+" becomes a space, "%41" becomes "A", and a stray "%" throws.
			manuindnum = java.net.URLDecoder.decode(manuindnum, "UTF-8");
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			String operator = request.getParameter("operator");
			if (operator == null)
				operator = "";
			else
				operator = operator.trim();
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null)
				wahnum = "";
			else
				wahnum = wahnum.trim();
			String dptcod = request.getParameter("dptcod");
			if (dptcod == null)
				dptcod = "";
			else
				dptcod = dptcod.trim();
			String goods = request.getParameter("goods");
			if (goods == null)
				goods = "";
			else
				goods = goods.trim();
			goods = java.net.URLDecoder.decode(goods, "UTF-8");
			String checkman = request.getParameter("checkman");
			if (checkman == null)
				checkman = "";
			else
				checkman = checkman.trim();
			
			String manuordnum = request.getParameter("manuordnum");
			if (manuordnum == null)
				manuordnum = "";
			else
				manuordnum = manuordnum.trim();
			manuordnum = java.net.URLDecoder.decode(manuordnum,"UTF-8");
			
			// The page size of 1000 and page index of 1 are fixed, so a search never returns more
			// than 1000 rows. The arguments are positional.
			hm = manuind.searchAllManuInd(manuindnum,bdate,edate,operator,wahnum,dptcod,goods,checkman,manuordnum,1000,1,usrid);
			if(hm!=null)
				vct = (ArrayList)hm.get("Record");

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null && vct.size() > 0) {
				for (int i = 0; i < vct.size(); i++) {
					// Cells take record columns 7, 0, 21, 4, 5, 10, 11, 1, 3, 12 to 16, 20, 18, 17
					// and 19, so each record needs at least 22 columns or the loop throws.
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(7).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(21).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(3).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(20).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(18).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(17).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(19).toString().trim())+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doSearch()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doSearch():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * A back-document search with no user filter and no row limit passed from here. It writes
	 * record columns 0 to 12 in order, and only the last cell is XML-escaped.
	 */
	private void doSearchback(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
			HashMap hm = new HashMap();
			ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			else
				manuindnum = manuindnum.trim();
			// Only manuindnum and goods are URL-decoded again here, with the same effect on "+"
			// and "%" as in doSearch.
			manuindnum = java.net.URLDecoder.decode(manuindnum, "UTF-8");
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null)
				wahnum = "";
			else
				wahnum = wahnum.trim();
			String dptcod = request.getParameter("dptcod");
			if (dptcod == null)
				dptcod = "";
			else
				dptcod = dptcod.trim();
			String goods = request.getParameter("goods");
			if (goods == null)
				goods = "";
			else
				goods = goods.trim();
			goods = java.net.URLDecoder.decode(goods, "UTF-8");
			System.out.println("ok");
			// The query takes six positional filters; empty strings are passed as they are for
			// unused ones.
			hm = manuind.searchAllManuback(manuindnum,bdate,edate,wahnum,dptcod,goods);
			System.out.println("end");
			if(hm!=null)
				vct = (ArrayList)hm.get("Record");

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null && vct.size() > 0) {
				for (int i = 0; i < vct.size(); i++) {
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>"+((ArrayList) vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(1).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(2).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(5).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(6).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(7).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(8).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(10).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(11).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction",
					"doSearchback()", ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doSearchback():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Rebuilds the header and details from the request through saveManuInd and hands them to
	 * recoverOneManuIndepot with the number, then prints 1 or 0.
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		manuIndepothBean manupoth = null;
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession(true);
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			manuindnum = manuindnum.trim();
			boolean updflg = true;
			// An empty manuindnum makes both manupoth and vct null before the recover call.
			hm = saveManuInd(servlet, request, response);
			if (hm != null) {
				manupoth = (manuIndepothBean) hm.get("manupoth");
				vct = (Vector) hm.get("manupotd");
			}
			updflg = manuind.recoverOneManuIndepot(manuindnum,manupoth,vct);
			if (updflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0125_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * Stores the "value" parameter, trimmed, as the print setting of one document through setPrint
	 * and prints 1 or 0. A missing value is passed as "".
	 */
	private void doSetprint(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession(true);
			String manuindnum = request.getParameter("manuindnum");
			if (manuindnum == null)
				manuindnum = "";
			manuindnum = manuindnum.trim();
			String printflg = request.getParameter("value");
			if(printflg == null){
				printflg = "";
			}
			printflg = printflg.trim();
			boolean updflg = true;
			updflg = manuind.setPrint(manuindnum,printflg);
			if (updflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0125_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}
}

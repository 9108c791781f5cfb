/*
 * Handles stock-in requests for a servlet front controller, choosing a handler from the "method"
 * request parameter. Write handlers (add, update, status change, recover) answer with a plain-text
 * 1 or 0. Read handlers either stream an XML document of row and cell elements, or forward a
 * header bean to a JSP page. Add, update and recover first turn the posted form fields and the
 * "mygrid" text into a header bean and a Vector of detail beans through saveProducePlan. They then
 * pass these to the InstockBean held in the instock field, which execute replaces at the start of
 * every request.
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

import stockmanager.InstockBean;
import stockmanager.InstockdBean;
import stockmanager.InstockhBean;

/**
 * Web action for stock-in records; all data work is delegated to InstockBean, and this class only
 * reads parameters, builds beans and formats responses.
 */
public class InstockAction extends WebAction {
	Logger log = new Logger();

	/**
	 * Assigned a fresh InstockBean at the top of each execute call; every handler reads this
	 * field, so the handlers only work when reached through execute.
	 */
	InstockBean instock = null;

	/**
	 * Dispatches on the trimmed "method" parameter; a missing parameter becomes "", which matches
	 * no branch, so nothing is written to the response. The tests are separate ifs, but the
	 * literals differ, so at most one handler runs per request.
	 */
	@Override
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			instock = new InstockBean();
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			/** 新增 * */
			if (method.equals("add"))
				doAdd(servlet, request, response);
			/** 更新 * */
			if (method.equals("update"))
				doUpdate(servlet, request, response);
			/** 更新状态 * */
			if (method.equals("updStatus"))
				doUpdStatus(servlet, request, response);
			/** 取得所有 * */
			if (method.equals("getAll"))
				doGetAll(servlet, request, response);
			/** 取得单笔表头信息 * */
			if (method.equals("getOneH"))
				doGetOneHeader(servlet, request, response);
			/** 取得单笔表身信息 * */
			if (method.equals("getOneD"))
				doGetOneDetail(servlet, request, response);
			/** 增加单笔生产计划内容 * */
			if (method.equals("addOneProPlan"))
				doAddOneProPlan(servlet, request, response);
			/** 查询共用 * */
			if (method.equals("search"))
				doSearch(servlet, request, response);
			/** 恢复共用 * */
			if (method.equals("recover"))
				doRecover(servlet, request, response);
		} catch (Exception ex) {
			// ServletExceptions thrown by the handlers are Exceptions too, so they land here, are
			// logged again and are wrapped in a second ServletException whose message contains the
			// first one.
			log.writeLog("ERROR", "", "", "InstockAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.execute():初始化失败!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Prints 1 when setInstockStatus reports success and 0 otherwise. A missing instocknum or
	 * status is passed on as "" rather than being rejected here.
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			updflg = instock.setInstockStatus(instocknum, status);
			if (updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doUpdStatus()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.doUpdStatus():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Reads seqnoarray and instocknum, then writes an XML response with a rows root element; each
	 * detail bean found is written as one row whose id is its position.
	 */
	private void doAddOneProPlan(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		InstockdBean instockd = null;
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			String seqnoarray = request.getParameter("seqnoarray");
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null) {
				String seqno = "", goonum = "", goonam = "", standard = "", unit = "", qty = "", disqty = "", price = "", amt = "", remark = "";
				for (int i = 0; i < vct.size(); i++) {
					instockd = (InstockdBean) vct.get(i);
					if (instockd != null) {
						goonum = instockd.getGoonum();
						goonam = instockd.getGoonam();
						standard = instockd.getStandard();
						unit = instockd.getUnit();
						qty = instockd.getQty();
						disqty = instockd.getDisqty();
						remark = instockd.getRemark();
						seqno = instockd.getSeqno();
						// seqno, qty, disqty, price and amt fall back to "0" when null or empty;
						// the text fields fall back to "".
						if ((seqno == null) || (seqno.equals("")))
							seqno = "0";
						else
							seqno = seqno.trim();
						if (goonum == null)
							goonum = "";
						else
							goonum = goonum.trim();
						if (goonam == null)
							goonam = "";
						else
							goonam = goonam.trim();
						if (standard == null)
							standard = "";
						else
							standard = standard.trim();
						if (unit == null)
							unit = "";
						else
							unit = unit.trim();
						if ((qty == null) || (qty.equals("")))
							qty = "0";
						else
							qty = qty.trim();
						if ((disqty == null) || (disqty.equals("")))
							disqty = "0";
						else
							disqty = disqty.trim();
						if ((price == null) || (price.equals("")))
							price = "0";
						else
							price = price.trim();
						if ((amt == null) || (amt.equals("")))
							amt = "0";
						else
							amt = amt.trim();
						if (remark == null)
							remark = "";
						else
							remark = remark.trim();
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(standard)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell></cell>");
						out.println("<cell>" + Utils.specialCharForXml(qty) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(disqty) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(price) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(amt) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(remark)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(seqno) + "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * The record number comes from the "stockinnum" parameter, which is the same one
	 * saveProducePlan reads, not from "instocknum". Prints 1 only when the number is not yet used
	 * and addOneInstock succeeds.
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		InstockhBean instockh = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			String instocknum = request.getParameter("stockinnum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			// The existence check runs before the form is parsed, so a duplicate number skips
			// parsing and insertion and the response is 0.
			existflag = instock.chkInstocknumExistOrNot(instocknum);
			if (!existflag) {
				hm = saveProducePlan(servlet, request, response);
				if (hm != null) {
					instockh = (InstockhBean) hm.get("instockh");
					vct = (Vector) hm.get("instockd");
				}
				// If stockinnum was blank, saveProducePlan leaves both map values null, and those
				// nulls are passed on to addOneInstock as they are.
				addflg = instock.addOneInstock(instocknum, instockh, vct,
						status);
			}
			if (addflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Lists stock-in headers as XML grid rows. Each row is an ArrayList of column values taken
	 * from the "Record" entry of the map returned by getAllInstockh.
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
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
			// A missing or empty pageCount becomes "0" and a missing pageIndex becomes "1", so a
			// bare request asks for page 1 with a count of 0. A non-numeric value makes parseInt
			// throw, and this surfaces as a ServletException.
			String pagecount = request.getParameter("pageCount");
			if ((pagecount == null) || (pagecount.equals("")))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if ((pageindex == null) || (pageindex.equals("")))
				pageindex = "1";
			else
				pageindex = pageindex.trim();
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null) {
				wahnum = "";
			} else {
				wahnum = wahnum.trim();
			}
			String stockintype = request.getParameter("stockintype");
			if (stockintype == null) {
				stockintype = "";
			} else {
				stockintype = stockintype.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			}
			// The last argument is always passed as an empty string from this handler.
			hm = instock.getAllInstockh(bdate, edate, pageCount, pageIndex,
					instocknum, wahnum, stockintype, status, helpmark, "");
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// An empty or absent record list still yields a well-formed document with an empty
			// rows element.
			if ((al != null) && (al.size() > 0)) {
				for (int i = 0; i < al.size(); i++) {
					// The row id is the escaped column 0 value, so grid rows are keyed by record
					// number; doSearch and the detail handlers use the loop index instead.
					out
							.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					// Columns 0, 1, 2 and 4 through 9 are written in order, and column 3 is not
					// emitted. A null column value makes toString throw, which aborts the whole
					// response with a ServletException.
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(1).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(2).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(8).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim()) + "</cell>");
					// This cell packs image, title, link and target into one value separated by
					// "^". The record number is passed to openedit as a quoted, escaped string.
					out
							.println("<cell>../image/edit.gif^click the img^javascript:openedit('"
									+ Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim())
									+ "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doGetAll()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.doGetAll():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Works like doAdd, but without the existence check, so updOneInstock is always called, even
	 * with null header and details when stockinnum is blank.
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		InstockhBean instockh = null;
		Vector vct = null;
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String instocknum = request.getParameter("stockinnum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			hm = saveProducePlan(servlet, request, response);
			if (hm != null) {
				instockh = (InstockhBean) hm.get("instockh");
				vct = (Vector) hm.get("instockd");
			}
			updflg = instock.updOneInstock(instocknum, instockh, vct, status);
			if (updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doUpdate()", ex
					.getMessage());
			throw new ServletException("----Error:InstockAction.doUpdate():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Forwards rather than writing, and getWriter is never called here, so the JSP can still take
	 * over the uncommitted response.
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			InstockhBean instockh = null;
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			// A blank number skips the lookup, and the JSP then receives a null instockh together
			// with the empty instocknum.
			if (!instocknum.equals(""))
				instockh = instock.getOneInstockh(instocknum);
			request.setAttribute("instockh", instockh);
			request.setAttribute("instocknum", instocknum);
			request.getRequestDispatcher("/Storage/instock_edit.jsp")
					.forward(request, response);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction",
					"doGetOneHeader()", ex.getMessage());
			throw new ServletException(
					"----Error:InstockAction.doGetOneHeader():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Writes the detail lines of one stock-in record as XML rows, with ids 0, 1, 2 and so on taken
	 * from the position in the Vector; a blank instocknum yields an empty rows element.
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			InstockdBean instockd = null;
			Vector vct = null;
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			if (!instocknum.equals(""))
				vct = instock.getInstockdByInnum(instocknum, "");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null) {
				String seqno = "", goonum = "", goonam = "", standard = "", unit = "", qty = "", disqty = "", price = "", amt = "", remark = "";
				String planflg = "0";
				for (int i = 0; i < vct.size(); i++) {
					instockd = (InstockdBean) vct.get(i);
					if (instockd != null) {
						goonum = instockd.getGoonum();
						goonam = instockd.getGoonam();
						standard = instockd.getStandard();
						unit = instockd.getUnit();
						qty = instockd.getQty();
						disqty = instockd.getDisqty();
						price = instockd.getPrice();
						amt = instockd.getAmt();
						remark = instockd.getRemark();
						seqno = instockd.getSeqno();
						// Numeric fields that are null or empty default to "0", so a line with no
						// price prints 0 in that cell rather than leaving it empty; text fields
						// default to "".
						if ((seqno == null) || (seqno.equals("")))
							seqno = "0";
						else
							seqno = seqno.trim();
						if (goonum == null)
							goonum = "";
						else
							goonum = goonum.trim();
						if (goonam == null)
							goonam = "";
						else
							goonam = goonam.trim();
						if (standard == null)
							standard = "";
						else
							standard = standard.trim();
						if (unit == null)
							unit = "";
						else
							unit = unit.trim();
						if ((qty == null) || (qty.equals("")))
							qty = "0";
						else
							qty = qty.trim();
						if ((disqty == null) || (disqty.equals("")))
							disqty = "0";
						else
							disqty = disqty.trim();
						if ((price == null) || (price.equals("")))
							price = "0";
						else
							price = price.trim();
						if ((amt == null) || (amt.equals("")))
							amt = "0";
						else
							amt = amt.trim();
						if (remark == null)
							remark = "";
						else
							remark = remark.trim();
						// Each row has eight cells in this order: goods number, goods name,
						// standard, unit, qty, price, amt, remark.
						out.println("<row id=\"" + i + "\">");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(standard)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(qty) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(price) + "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(amt) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(remark)
								+ "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "doGetOneDetail()",
					ex.getMessage());
			throw new ServletException(
					"----Error:InstockAction.doGetOneDetail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Builds the header bean and detail Vector that add, update and recover pass to InstockBean.
	 * The returned map always holds both keys "instockh" and "instockd". Both values stay null
	 * when stockinnum is blank, and the Vector stays null when mygrid is missing or empty.
	 */
	private HashMap saveProducePlan(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		HashMap hm = null;
		Vector vct = null;
		InstockhBean instockh = null;
		InstockdBean instockd = null;
		try {
			hm = new HashMap();
			String instocknum = request.getParameter("stockinnum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			// Only stockinnum is trimmed; the other header fields are stored as sent, with null
			// turned into "".
			if (!instocknum.equals("")) {
				instockh = new InstockhBean();
				instockh.setStockinnum(instocknum);
				String operatdate = request.getParameter("operatdate");
				if (operatdate == null)
					operatdate = "";
				instockh.setOperatdate(operatdate);
				String recdat = request.getParameter("recdat");
				if (recdat == null)
					recdat = "";
				instockh.setRecdat(recdat);
				String operator = request.getParameter("operator");
				if (operator == null)
					operator = "";
				instockh.setOperator(operator);
				String stockintype = request.getParameter("stockintype");
				if (stockintype == null)
					stockintype = "";
				instockh.setStockintype(stockintype);
				String splnum = request.getParameter("splnum");
				if (splnum == null)
					splnum = "";
				instockh.setSplnum(splnum);
				String checkman = request.getParameter("checkman");
				if (checkman == null)
					checkman = "";
				instockh.setCheckman(checkman);
				String wahnum = request.getParameter("wahnum");
				if (wahnum == null)
					wahnum = "";
				instockh.setWahnum(wahnum);
				String wahman = request.getParameter("wahman");
				if (wahman == null)
					wahman = "";
				instockh.setWahman(wahman);
				String remark = request.getParameter("remark");
				if (remark == null)
					remark = "";
				instockh.setRemark(remark);
				String plantcod = request.getParameter("plantcod");
				if (plantcod == null)
					plantcod = "";
				instockh.setPlantcod(plantcod);
				String othtype = request.getParameter("othtype");
				if (othtype == null)
					othtype = "";
				instockh.setOthertype(othtype);
				// mygrid carries one detail line per newline-separated row, with comma-separated
				// fields. Field 0 is ignored, and fields 1 to 9 map to goods number, goods name,
				// standard, unit, qty, disqty, price, amt and remark.
				String grid_1 = request.getParameter("mygrid");
				if ((grid_1 != null) && (!grid_1.equals(""))) {
					vct = new Vector();
					// A split on a single newline leaves any carriage return at the end of a row,
					// so under CRLF line endings it ends up at the end of the remark field.
					String[] rows = grid_1.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
							instockd = new InstockdBean();
							// The negative limit keeps trailing empty fields. For example,
							// "x,G01,Bolt,M8,pcs,10,0,2.5,25," gives ten fields and an empty
							// remark instead of an index error. A row with fewer than ten fields,
							// or a value that contains a comma, breaks this mapping; in the first
							// case the exception becomes a ServletException.
							String rowOne[] = rows[i].split(",", -2);
							instockd.setGoonum(rowOne[1]);
							instockd.setGoonam(rowOne[2]);
							instockd.setStandard(rowOne[3]);
							instockd.setUnit(rowOne[4]);
							instockd.setQty(rowOne[5]);
							instockd.setDisqty(rowOne[6]);
							instockd.setPrice(rowOne[7]);
							instockd.setAmt(rowOne[8]);
							instockd.setRemark(rowOne[9]);
							vct.add(instockd);
						}
					}
				}
			}
			hm.put("instockh", instockh);
			hm.put("instockd", vct);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "InstockAction", "saveProducePlan()",
					ex.getMessage());
			throw new ServletException(
					"----Error:InstockAction.saveProducePlan():出错!---"
							+ ex.getMessage());
		}
		return hm;
	}

	/**
	 * Searches stock-in records by number, date range, supplier name, plant code and goods, and
	 * writes the matches as XML rows with positional ids.
	 */
	private void doSearch(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = new HashMap();
		ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null) {
				instocknum = "";
			} else {
				instocknum = instocknum.trim();
			}
			// instocknum and goods are URL-decoded again after the container has already decoded
			// them, so the client must send them encoded a second time. A plus sign becomes a
			// space, and a malformed percent sequence throws.
			instocknum = URLDecoder.decode(instocknum, "UTF-8");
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
			String splnam = request.getParameter("splnam");
			if (splnam == null) {
				splnam = "";
			} else {
				splnam = splnam.trim();
			}

			String plantcod = request.getParameter("plantcod");
			if (plantcod == null) {
				plantcod = "";
			} else {
				plantcod = plantcod.trim();
			}
			String goods = request.getParameter("goods");
			if (goods == null) {
				goods = "";
			} else {
				goods = goods.trim();
			}
			goods = URLDecoder.decode(goods, "UTF-8");
			// The last argument is always passed as an empty string from this handler.
			hm = instock.searchInstock(instocknum, bdate, edate, splnam,
					plantcod, goods, "");
			if (hm != null) {
				vct = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if ((vct != null) && (vct.size() > 0)) {
				for (int i = 0; i < vct.size(); i++) {
					out.println("<row id=\"" + i + "\">");
					// The cells follow the grid's column order rather than the record's. They are
					// written from columns 0, 4, 5, 7, 6, 1, 3, 8, 9, 12, 10, 11 and 13, so every
					// record needs at least fourteen columns.
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(4).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(5).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(7).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(6).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(3).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(8).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(9).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(12).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(10).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(11).toString().trim()) + "</cell>");
					out
							.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(13).toString().trim()) + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ManuIndepotAction", "doSearch()",
					ex.getMessage());
			throw new ServletException(
					"----Error:ManuIndepotAction.doSearch():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Rebuilds the header and details from the form through saveProducePlan and passes them to
	 * recoverOneInstock. It then prints 1 on success and 0 otherwise.
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		InstockhBean instockh = null;
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			// Creates a session if none exists yet; the returned session object is not used here.
			request.getSession(true);
			// The record number comes from "instocknum", while saveProducePlan reads the header
			// number from "stockinnum", so a client sends both parameters.
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null)
				instocknum = "";
			instocknum = instocknum.trim();
			boolean updflg = true;
			hm = saveProducePlan(servlet, request, response);
			if (hm != null) {
				instockh = (InstockhBean) hm.get("instockh");
				vct = (Vector) hm.get("instockd");
			}
			updflg = instock.recoverOneInstock(instocknum, instockh, vct);
			if (updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

}

/*
 * Handles the HTTP requests for sell-out depot documents. execute reads the "method" parameter and
 * dispatches to one private handler. Each handler reads and trims request parameters, calls
 * SelloutdepotBean, SellOrderBean, UsrPrmSesEJBBean or OptSesEJBBean, and writes its result
 * straight to the response. Listing and detail handlers write XML rows whose cells use
 * caret-separated image, text, link and target fields, while add, update, status, recover and
 * print handlers answer with a bare 1 or 0. Add, update and recover share saveSellDep, which turns
 * posted fields and a comma-and-newline grid into a header bean and a Vector of detail beans, and
 * every failure is logged and rethrown as a ServletException.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sell.SellOrderBean;
import sell.SellOrderdBean;
import sell.SellOrderhBean;

import stockmanager.SelloutdepotBean;
import stockmanager.selloutdepotdBean;
import stockmanager.selloutdepothBean;

/**
 * The four service fields below are assigned new instances by execute on every call, and every
 * private handler reads them from the fields. The handlers therefore rely on being reached through
 * execute.
 */
public class SelloutdepotAction extends WebAction {
	Logger log = new Logger();
	/**
	 * Null until execute runs; seldepot serves the sell-out documents, sellord the sales-order
	 * lookups, usrPrmSesEJB the permission vectors and optSesEJB the tenant options.
	 */
	private SelloutdepotBean seldepot = null;
	private UsrPrmSesEJBBean usrPrmSesEJB = null;
    private SellOrderBean sellord = null;
    private OptSesEJBBean optSesEJB = null;

	/**
	 * Entry point for every request. A missing method parameter becomes an empty string, which
	 * matches no branch, so nothing is written to the response. The names are distinct, so at most
	 * one handler runs even though the checks are separate ifs.
	 */
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		try {
			// The services are created before dispatch because the handlers use them through the
			// fields rather than creating their own.
			this.seldepot = new SelloutdepotBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			this.sellord = new SellOrderBean();
            optSesEJB = new OptSesEJBBean();
			// The method name is trimmed, and equals is case-sensitive, so " add " matches but
			// "Add" does not.
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			}else {
				method = method.trim();
			}
			if (method.equals("add")) {
				doAdd(servlet,request,response);
			}
			if (method.equals("update")) {
				doUpdate(servlet,request,response);
			}
			if (method.equals("updStatus")) {
				doUpdStatus(servlet,request,response);
			}
			if (method.equals("getAll")) {
				doGetAll(servlet,request,response);
			}
			if (method.equals("getOneH")) {
				doGetOneHeader(servlet,request,response);
			}
			if (method.equals("getOneD")) {
				doGetOneDetail(servlet,request,response);
			}
			if (method.equals("checkOrd")) {
				checkOrd(servlet,request,response);
			}
			if (method.equals("getOneOrd")) {
				getOneOrd(servlet,request,response);
			}
			if (method.equals("searchpay")) {
				searchPay(servlet,request,response);
			}
			// The value is spelled "serchSellout" and must match what the client sends exactly.
			if (method.equals("serchSellout")) {
				serchSellOut(servlet,request,response);
			}
			if (method.equals("getSellord")) {
				getSellord(servlet,request,response);
			}
			if (method.equals("recover")) {
				doRecover(servlet,request,response);
			}
			if (method.equals("setprint")) {
				doSetprint(servlet,request,response);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"execute()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.execute():初始化失败!---"
			+ ex.getMessage());
		}
	}

    /**
     * Writes the detail lines of a sales order, looked up by contractnum, as an XML grid. The
     * client uses it to fill a new sell-out document. When the order is unknown or the number is
     * empty, the Vector stays empty and only an empty rows element is written. If GetOneSaleindd
     * returns null, nothing at all is written.
     */
    private void getOneOrd(WebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        boolean existflag = true;
        SellOrderdBean orderd = null;
        Vector vct = new Vector();
        try {
            PrintWriter out = response.getWriter();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            } else {
                contractnum = contractnum.trim();
            }
            // The existence check runs even for an empty number; the emptiness test that follows
            // blocks the lookup whatever the check returns.
            existflag = sellord.chkSaleIndnumExistOrNot(contractnum);
            if (existflag && !contractnum.equals("")) {
                vct = sellord.GetOneSaleindd(contractnum, false);
            }

            if (vct != null) {
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println("<rows>");
                String goonum = "";
                String goonam = "";
                String standard = "";
                String unit = "";
                String qty = "";
                String stockqty = "";
                String oqty = "";
                String aqty = "";
                String price = "";
                String amt = "";
                String remark = "";
                String spsign = "";
                // Entries that are null are skipped without output, but their index is still
                // consumed.
                for (int i = 0; i < vct.size(); i++) {
                    orderd = (SellOrderdBean) vct.get(i);
                    if (orderd != null) {
                        goonum = orderd.getGoonum();
                        goonam = orderd.getGooname();
                        standard = orderd.getStandard();
                        unit = orderd.getUnit();
                        qty = orderd.getConsqty();
                        price = orderd.getPrice();
                        amt = orderd.getAmt();
                        remark = orderd.getRemark();
                        spsign = orderd.getSpsign();
                        stockqty = orderd.getStockqty();
                        oqty = orderd.getOqty();

                        // Text fields default to empty and numeric fields to "0" or "0.00", so
                        // every cell gets a value and the quantities can be parsed below.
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
                        if (stockqty == null || stockqty.equals("")) {
                            stockqty = "0";
                        } else {
                            stockqty = stockqty.trim();
                        }
                        if (qty == null || qty.equals("")) {
                            qty = "0";
                        } else {
                            qty = qty.trim();
                        }
                        if (price == null || price.equals("")) {
                            price = "0.00";
                        } else {
                            price = price.trim();
                        }
                        if (amt == null || amt.equals("")) {
                            amt = "0.00";
                        } else {
                            amt = amt.trim();
                        }
                        if (remark == null) {
                            remark = "";
                        } else {
                            remark = remark.trim();
                        }
                        if (spsign == null) {
                            spsign = "";
                        } else {
                            spsign = spsign.trim();
                        }
                        if (oqty == null) {
                            oqty = "0";
                        } else {
                            oqty = oqty.trim();
                        }

                        // The available quantity is stock minus quantity on order, floored at
                        // zero: stockqty "10" and oqty "3.5" give "6.5", while "5" and "8" give
                        // "0". String.valueOf of a double keeps a decimal point, so 10 minus 3
                        // prints as "7.0".
                        if (Double.parseDouble(stockqty) > Double
                                .parseDouble(oqty)) {
                            aqty = String.valueOf(Double.parseDouble(stockqty)
                                    - Double.parseDouble(oqty));
                        } else {
                            aqty = "0";
                        }

                        // Row ids are the loop index, so they restart at 0 on every response and a
                        // skipped null entry leaves a gap in the numbering.
                        out.println("<row id=\"" + i + "\">");
                        // The first cell chooses an icon by spsign: "P" and "L" each get their own
                        // image and label, and any other value gets a blank image.
                        if (spsign.equals("P")) {
                            out.println("<cell>../images/cu.gif^促销^</cell>");
                        } else if (spsign.equals("L")) {
                            out.println("<cell>../images/zeng.gif^赠品^#^_self</cell>");
                        } else {
                            out.println("<cell>../images/block.gif^^#^_self</cell>");
                        }
                        // Free-text fields go through Utils.specialCharForXml before entering the
                        // XML. The quantity, price and amount cells and spsign are written as they
                        // are.
                        out.println("<cell>" + Utils.specialCharForXml(goonum)
                                + "</cell>");
                        out.println("<cell>" + Utils.specialCharForXml(goonam)
                                + "</cell>");
                        out
                                .println("<cell>"
                                        + Utils.specialCharForXml(standard)
                                        + "</cell>");
                        out.println("<cell>" + Utils.specialCharForXml(unit)
                                + "</cell>");
                        out.println("<cell>" + stockqty + "</cell>");
                        out.println("<cell>" + aqty + "</cell>");
                        out.println("<cell>" + qty + "</cell>");
                        out.println("<cell>" + price + "</cell>");
                        out.println("<cell>" + amt + "</cell>");
                        out.println("<cell>" + Utils.specialCharForXml(remark)
                                + "</cell>");
                        out.println("<cell>" + spsign + "</cell>");
                        out.println("</row>");
                    }
                }
                out.println("</rows>");
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "SelloutdepotAction", "getOneOrd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:SelloutdepotAction.getOneOrd():出错!---"
                            + ex.getMessage());
        }
    }


	/**
	 * Answers with one pipe-separated line about a sales order. The line starts with 0 when the
	 * order does not exist. Otherwise it starts with 1 when the status is 2, 4 or 8, and with 2
	 * for any other status. Customer number and name follow, then the staff name for existing
	 * orders only.
	 */
	private void checkOrd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		boolean existflag = true;
		SellOrderhBean orderh = null;
		String gesnum = "";
		String gesnam = "";
		String restr = "";
		String status = "";
		String stfname = "";
		try {
			PrintWriter out = response.getWriter();
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}else {
				contractnum = contractnum.trim();
			}
			// If the check reports an empty number as existing, the header is never loaded, status
			// stays empty and the reply is "2|||" with empty fields.
			existflag = sellord.chkSaleIndnumExistOrNot(contractnum);
			if (existflag && !contractnum.equals("")) {
				orderh = new SellOrderhBean();
				// The header returned by GetOneSaleindh is read without a null check, so a null
				// header ends in a ServletException.
				orderh = sellord.GetOneSaleindh(contractnum);
				status = orderh.getStatus();
				gesnum = orderh.getGesnum();
				gesnam = orderh.getGesnam();
				stfname = orderh.getStfname();
			}
			if (existflag) {
				restr = "1|"+gesnum+"|"+gesnam+"|"+stfname;
				// The nesting keeps code 1 for statuses 2 and 8 and also for 4; every other
				// status, including an empty one, turns it into 2.
				if (!status.equals("2") && !status.equals("8")) {
					if (!status.equals("4")) {
						restr = "2|"+gesnum+"|"+gesnam+"|"+stfname;
					}
				}
			}else {
				// The not-found reply has three fields instead of four, so a client splitting on
				// the pipe gets no staff name.
				restr = "0|"+gesnum+"|"+gesnam;
			}
			out.println(restr);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"checkOrd()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.checkOrd():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Sets the status of one sell-out document from the status and selloutdnum parameters. Prints
	 * 1 if setSelloutdepotStatus reports success and 0 otherwise. Both values are passed on after
	 * trimming, even when empty.
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		boolean updflg = true;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			}else {
				status = status.trim();
			}
			String selloutdnum= request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			updflg = seldepot.setSelloutdepotStatus(selloutdnum, status);
		    if (updflg) {
		    	out.print(1);
		    }else {
		    	out.print(0);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"updSellDepStatus()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.updSellDepStatus():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Loads one document header together with the user's permission flags for the Sellout module,
	 * then forwards to /ep/sellout.jsp. The page receives the flags, the header and the number as
	 * request attributes.
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		selloutdepothBean seldepoth = null;
		Vector vectorModprm = null;
		String prmflg = "F";
		String cfmflg = "F"; //审核权限
		String priflg = "F"; // 查看价格权限
		try {
			// getSession(true) creates a session when none exists, so a request without one
			// proceeds with an empty tenant and user id.
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			}else {
				usrid = usrid.trim();
			}
			// Permissions are looked up per user, module name "Sellout" and tenant.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Sellout", tenantID);
			// 获取权限
			if (vectorModprm != null) {
				// The three flags are read from positions 4, 7 and 8, and only when the Vector
				// holds at least nine entries. A null or shorter Vector leaves all three at "F",
				// and an empty entry also falls back to "F".
				if (vectorModprm.size() > 8) {
					prmflg = vectorModprm.get(4).toString();
					if (prmflg == null || prmflg.equals("")) {
						prmflg = "F";
					} else {
						prmflg = prmflg.trim();
					}

					cfmflg = vectorModprm.get(7).toString();
					if (cfmflg == null || cfmflg.equals("")) {
						cfmflg = "F";
					} else {
						cfmflg = cfmflg.trim();
					}

					priflg = vectorModprm.get(8).toString();
					if (priflg == null || priflg.equals("")) {
						priflg = "F";
					} else {
						priflg = priflg.trim();
					}
				}
			}
			// With no selloutdnum the header attribute is null, so the page gets the flags without
			// a document.
			if (!selloutdnum.equals("")) {
				seldepoth = seldepot.getOneSelloutdepoth(selloutdnum,"O");
			}
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("cfmflg", cfmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("seldepoth",seldepoth);
			request.setAttribute("selloutdnum",selloutdnum);
			// forward must happen before anything is written to the response; this handler writes
			// nothing itself.
			request.getRequestDispatcher("/ep/sellout.jsp").forward(request, response);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CoordOutstockAction",
					"doGetOneHeader()", ex.getMessage());
			throw new ServletException(
			"----Error:CoordOutstockAction.doGetOneHeader():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Creates a sell-out document only when chkCanSelnumExistOrNot reports the number as unused. A
	 * number already in use skips saving and prints 0, and so does a failed addOneSelloutdepot.
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		HashMap hm = null;
		selloutdepothBean seldepoth = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();

			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum="";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			String status=request.getParameter("status");
			if (status == null) {
				status="";
			}else {
				status = status.trim();
			}

			// 判断“主键编号”是否已被使用
			existflag = seldepot.chkCanSelnumExistOrNot(selloutdnum);

			if (!existflag) {
				// saveSellDep reads selloutdnum again on its own. For an empty number it returns a
				// map holding a null header and null details, which are passed on as they are.
				hm = saveSellDep(servlet,request,response);
				if (hm != null) {
					seldepoth = (selloutdepothBean) hm.get("seldepoth");
					vct = (Vector) hm.get("seldepotd");
				}
				// The literal "O" is also given to getOneSelloutdepoth and getAllSelloutdepoth,
				// while doRecover passes "OB" to its call.
				addflg = seldepot.addOneSelloutdepot(selloutdnum, status, seldepoth, vct,"O");
			}
			if (addflg) {
				out.print(1);
			}else {
				out.print(0);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"addOneSellDep()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.addOneSellDep():出错!---"
			+ ex.getMessage());
		}
	}


	/**
	 * Lists document headers that match the request filters as XML rows, one page at a time. Page
	 * count and page index come from pageCount and pageIndex and default to 0 and 1.
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}else {
				edate = edate.trim();
			}
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "0";
			}else {
				pagecount = pagecount.trim();
			}
			// A non-numeric pageCount or pageIndex makes parseInt throw, which ends in a
			// ServletException before any XML is written.
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals("")) {
				pageindex = "1";
			}else {
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			}else {
				status = status.trim();
			}
			String usrid =(String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			}else {
				usrid = usrid.trim();
			}
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null) {
				wahnum = "";
			}else {
				wahnum = wahnum.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			}else {
				helpmark = helpmark.trim();
			}
			// The session's user id is passed along with the filters. The map's "Record" entry
			// holds one ArrayList per document, read by fixed position below.
			hm = seldepot.getAllSelloutdepoth(bdate, edate, pageCount, pageIndex, selloutdnum, wahnum,status, helpmark, "O", usrid);
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// With no records, an empty rows element is still written.
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					out.println("<row id=\"" + i + "\">");
					// Cells take record positions 0, 1, 3, 4, 12, 10, 8, 6, 5 and 14 in that
					// order. Positions 1, 4 and 12 are written without XML escaping.
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(0).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(1).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(3).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(4).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ ((ArrayList) al.get(i)).get(12).toString().trim()
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(10).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(8).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(6).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(5).toString().trim()) + "</cell>");
					// The value at position 14 is followed by "^setprint^_self", which makes the
					// cell a link field in the caret format.
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) al.get(i))
							.get(14).toString().trim()) + "^setprint^_self</cell>");
					// The record key at position 0 sits inside a quoted JavaScript call, so it is
					// passed through Utils.ProcQuotForPage first and Utils.specialCharForXml
					// second.
					out.println("<cell>../image/edit.gif^click the img^javascript:openedit('"+ Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i))
							.get(0).toString().trim())) + "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"getAllSellDep()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.getAllSellDep():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Rewrites an existing document from the same posted fields as doAdd, without the existence
	 * check. Prints 1 or 0 from updSelloutdepot.
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		HashMap hm = null;
		selloutdepothBean seldepoth = null;
		Vector vct = null;
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			}else {
				status = status.trim();
			}
			hm = saveSellDep(servlet,request,response);
			if (hm != null) {
				seldepoth = (selloutdepothBean) hm.get("seldepoth");
				vct = (Vector) hm.get("seldepotd");
			}
			// The header and the detail Vector may be null here when saveSellDep found no number
			// or no grid.
			updflg = seldepot.updSelloutdepot(selloutdnum, status, seldepoth, vct);

		      if (updflg) {
		    	  out.print(1);
		      }else {
		    	  out.print(0);
		      }
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"updOneSellDep()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.updOneSellDep():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Writes the lines of one saved document as XML in the same twelve-cell layout as getOneOrd,
	 * so both results can fill the same client grid.
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		try {
            HttpSession session = request.getSession(true);
            // Both decimal-digit options are read for the tenant in the session and default to 2
            // and 1 when absent. A non-numeric option value makes parseInt throw before any output
            // is written, which ends in a ServletException.
            String precision = optSesEJB.getOptVal((String) session
                    .getAttribute("CST_ID"), "ITEMPRICEDECDIGITS");
            if (precision == null) {
                precision = "2";
            }
            Integer.parseInt(precision);
            String qtcision = optSesEJB.getOptVal((String) session
                    .getAttribute("CST_ID"), "ITEMQTYDECDIGITS");
            if (qtcision == null) {
                qtcision = "1";
            }
            Integer.parseInt(qtcision);
			PrintWriter out = response.getWriter();
			selloutdepotdBean indepotd = null;
			Vector vct = new Vector();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			if (!selloutdnum.equals("")) {
				// An empty number skips the lookup, and the new empty Vector gives an empty rows
				// element.
				vct = seldepot.getSelloutdepotdBySon(selloutdnum);
			}
			if (vct != null) {
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				String goonum = "";
				String goonam = "";
				String standard = "";
				String unit = "";
				String stockqty = "";
				String oqty = "";
				String aqty = "";
				String qty = "";
				String price = "";
				String amt = "";
				String remark = "";
				String spsign = "";
				BigDecimal bigqty = null;
				BigDecimal bigprice = null;
				BigDecimal bigamt = null;
				for (int i = 0; i < vct.size(); i++) {
					indepotd = (selloutdepotdBean) vct.get(i);
					if (indepotd != null) {
						goonum = indepotd.getGoonum();
						goonam = indepotd.getGoonam();
						standard = indepotd.getStandard();
						unit = indepotd.getUnit();
						qty = indepotd.getQty();
						price = indepotd.getPrice();
						amt = indepotd.getAmt();
						remark = indepotd.getRemark();
						spsign = indepotd.getSpsign();
						// Stock quantity and quantity on order come from the ex1 and ex2 fields of
						// the detail bean.
						stockqty = indepotd.getEx1();
						oqty = indepotd.getEx2();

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
						if (stockqty == null || stockqty.equals("")) {
							stockqty = "0";
						} else {
							stockqty = stockqty.trim();
						}
						if (qty == null || qty.equals("")) {
							qty = "0";
						} else {
							qty = qty.trim();
						}

						if (price == null || price.equals("")) {
							price = "0.00";
						} else {
							price = price.trim();
						}
						if (amt == null || amt.equals("")) {
							amt = "0.00";
						} else {
							amt = amt.trim();
						}
						if (remark == null) {
							remark = "";
						} else {
							remark = remark.trim();
						}
						if (spsign == null) {
							spsign = "";
						} else {
							spsign = spsign.trim();
						}
						if (oqty == null || oqty.equals("")) {
							oqty = "0";
						} else {
							oqty = oqty.trim();
						}
						// The same zero floor applies as in getOneOrd: stockqty "4" with oqty "1"
						// gives "3.0", and "2" with "2" gives "0".
						if (Double.parseDouble(stockqty) > Double.parseDouble(oqty)) {
							aqty = String.valueOf(Double.parseDouble(stockqty)
									- Double.parseDouble(oqty));
						} else {
							aqty = "0";
						}
						// Row ids are again the loop index, not the line's sequence number.
						out.println("<row id=\"" + i + "\">");
						if (spsign.equals("P")) {
							out
									.println("<cell>../images/cu.gif^促销^</cell>");
						} else if (spsign.equals("L")) {
							out
									.println("<cell>../images/zeng.gif^赠品^#^_self</cell>");
						} else {
							out
									.println("<cell>../images/block.gif^^#^_self</cell>");
						}
						out.println("<cell>"
								+ Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(standard) + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell>" + stockqty + "</cell>");
						out.println("<cell>" + aqty + "</cell>");
						out.println("<cell>" + qty + "</cell>");
						out.println("<cell>" + price + "</cell>");
						out.println("<cell>" + amt + "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(remark) + "</cell>");
						out.println("<cell>" + spsign + "</cell>");
						out.println("</row>");
					}
				}
				out.println("</rows>");
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction",
					"getOneSellDep()", ex.getMessage());
			throw new ServletException(
			"----Error:SelloutdepotAction.getOneSellDep():出错!---"
			+ ex.getMessage());
		}
	}

	/**
	 * Builds the objects that add, update and recover pass to SelloutdepotBean: a map with
	 * "seldepoth" holding the header bean and "seldepotd" holding a Vector of detail beans. Both
	 * are null when selloutdnum is empty. The Vector is also null when mygrid is absent or empty.
	 */
	private HashMap saveSellDep(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		HashMap hm = null;
		Vector vct = null;
		selloutdepotdBean seldepotd = null;
		selloutdepothBean seldepoth = null;
		int seqno = 0;
		try {
			hm = new HashMap();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			if (!selloutdnum.equals("")) {
				seldepoth = new selloutdepothBean();
				seldepoth.setSelloutdnum(selloutdnum);
				// Header fields default to empty when absent but, unlike selloutdnum, are not
				// trimmed.
				String operatdate = request.getParameter("operatdate");
				if (operatdate == null) {
					operatdate = "";
				}
				seldepoth.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if (operator == null) {
					operator = "";
				}
				seldepoth.setOperator(operator);
				String issdat = request.getParameter("issdat");
				if (issdat == null) {
					issdat = "";
				}
				seldepoth.setIssdat(issdat);
				String gesnam = request.getParameter("gesnam");
				if (gesnam == null) {
					gesnam = "";
				}
				seldepoth.setGesnum(gesnam);
				String wahnum = request.getParameter("wahnum");
				if (wahnum == null) {
					wahnum = "";
				}
				seldepoth.setWahnum(wahnum);
				String wahman = request.getParameter("wahman");
				if (wahman == null) {
					wahman = "";
				}
				seldepoth.setWahman(wahman);
				String remark = request.getParameter("remark");
				if (remark == null) {
					remark = "";
				}
				seldepoth.setRemark(remark);
				String contractnum = request.getParameter("contractnum");
				if (contractnum == null) {
					contractnum = "";
				}
				seldepoth.setContractnum(contractnum);
				String stfnam = request.getParameter("stfnam");
				if (stfnam == null) {
					stfnam = "";
				}
				seldepoth.setStfnam(stfnam);

				// mygrid carries the detail lines as plain text, with one row per line separated
				// by \n and fields separated by commas. A value containing either character shifts
				// later fields or rows.
				String grid_1 = request.getParameter("mygrid");
				if (grid_1 != null) {
					if (!grid_1.equals("")) {
						vct = new Vector();
						// A trailing newline adds no row, because split with the default limit
						// drops trailing empty strings.
						String[] rows = grid_1.split("\n");
						if (rows != null) {
							for (int i = 0; i < rows.length; i++) {
								seldepotd = new selloutdepotdBean();
								seqno = seqno + 1;
								// The negative limit keeps trailing empty fields.
								// "x,y,G01,Name,Std,pcs,5,0,2,1.50,3.00,," has 13 fields with
								// empty remark and spsign, whereas the default limit would leave
								// 11. A row with fewer than 13 fields throws
								// ArrayIndexOutOfBoundsException and the whole save ends in a
								// ServletException.
								String[] rowOne = rows[i].split(",", -2);
								seldepotd.setSeqno(String.valueOf(seqno));
								// Fields 0, 1, 6 and 7 are not read. Fields 2 to 5 fill goods
								// number, name, standard and unit, and fields 8 to 12 fill
								// quantity, price, amount, remark and spsign.
								seldepotd.setGoonum(rowOne[2]);
								seldepotd.setGoonam(rowOne[3]);
								seldepotd.setStandard(rowOne[4]);
								seldepotd.setUnit(rowOne[5]);
								seldepotd.setQty(rowOne[8]);
								seldepotd.setPrice(rowOne[9]);
								seldepotd.setAmt(rowOne[10]);
								seldepotd.setRemark(rowOne[11]);
								seldepotd.setSpsign(rowOne[12]);
								vct.add(seldepotd);
							}
						}

					}
				}
			}
			// The map is returned with both keys present, holding nulls when no header or grid was
			// built.
			hm.put("seldepoth", seldepoth);
			hm.put("seldepotd", vct);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SelloutdepotAction", "saveStockInd()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotAction.saveStockInd():出错!---" + ex.getMessage());
		}
		return hm;
	}

	/**
	 * Lists sell-out documents for payment matching by number, date range, operator, customer name
	 * and recmrk, passing the fixed arguments 1000 and 1 to searchSelloutforPay. Writes one XML
	 * row per record.
	 */
	private void searchPay(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			ArrayList vct = new ArrayList();
			HashMap hm = new HashMap();

			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}else {
				selloutdnum = selloutdnum.trim();
			}
			// The number and the customer name are decoded with URLDecoder after trimming. A "+"
			// in them becomes a space, and a malformed % sequence throws, which ends in a
			// ServletException.
			selloutdnum= URLDecoder.decode(selloutdnum,"UTF-8");
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}else {
				edate = edate.trim();
			}

			String operator = request.getParameter("operator");
			if (operator == null) {
				operator = "";
			}else {
				operator = operator.trim();
			}
			String gesnam = request.getParameter("gesnam");
			if (gesnam == null) {
				gesnam = "";
			}else {
				gesnam = gesnam.trim();
			}
			gesnam = URLDecoder.decode(gesnam,"UTF-8");
			String recmrk = request.getParameter("recmrk");
			if (recmrk == null) {
				recmrk = "";
			}else {
				recmrk = recmrk.trim();
			}
			hm = seldepot.searchSelloutforPay(selloutdnum, bdate, edate, operator, gesnam, recmrk,1000,1);
			if (hm != null) {
				vct = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// A null or empty Record list still yields an empty rows element.
			if (vct != null && vct.size() > 0){
				for (int i = 0; i < vct.size(); i++) {
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");//销货日期
					out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");//出货单号
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim())+"</cell>");//客户编码
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");//客户名称
					out.println("<cell>"+((ArrayList)vct.get(i)).get(1).toString().trim()+"</cell>");//所属仓库
					out.println("<cell>"+((ArrayList)vct.get(i)).get(5).toString().trim()+"</cell>");//销货金额
					out.println("<cell>"+((ArrayList)vct.get(i)).get(6).toString().trim()+"</cell>");//货款扣回
					// This cell and the blank one after it are fixed text, not taken from the
					// record.
					out.println("<cell>0.0</cell>");//收款金额
					out.println("<cell> </cell>");
					// The link embeds the record key at position 0, escaped the same way as in
					// doGetAll.
					out.println("<cell>../image/edit1.gif^回款完成^javascript:doedit('"+Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList)vct.get(i)).get(0).toString().trim())) + "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}catch(Exception ex) {
            log.writeLog("ERROR", "", "", "SelloutdepotAction", "dosearch()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:SelloutdepotAction.dosearch():出错!---"
                            + ex.getMessage());
		}
	}

    /**
     * Searches sell-out lines by number, dates, operator, customer, warehouse, goods, contract
     * number and recmrk for the session user. Writes one XML row per record with fixed arguments
     * 1000 and 1.
     */
    private void serchSellOut(WebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            ArrayList vct = new ArrayList();
            HashMap hm = new HashMap();
            String usrid = (String) session.getAttribute("usr_id");
            if (usrid == null) {
                usrid = "";
            } else {
                usrid = usrid.trim();
            }
            String selloutdnum = request.getParameter("selloutdnum");
            if (selloutdnum == null) {
                selloutdnum = "";
            } else {
                selloutdnum = selloutdnum.trim();
            }
            // Only the number, customer, goods and contract number are URL-decoded. Dates,
            // operator, warehouse and recmrk are passed after trimming alone.
            selloutdnum = URLDecoder.decode(selloutdnum, "UTF-8");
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

            String operator = request.getParameter("operator");
            if (operator == null) {
                operator = "";
            } else {
                operator = operator.trim();
            }
            // The customer filter is read from the gesnum parameter, although it is held in a
            // variable named gesnam.
            String gesnam = request.getParameter("gesnum");
            if (gesnam == null) {
                gesnam = "";
            } else {
                gesnam = gesnam.trim();
            }
            gesnam = URLDecoder.decode(gesnam, "UTF-8");
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null) {
                wahnum = "";
            } else {
                wahnum = wahnum.trim();
            }
            String goods = request.getParameter("goods");
            if (goods == null) {
                goods = "";
            } else {
                goods = goods.trim();
            }
            goods = URLDecoder.decode(goods, "UTF-8");
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            } else {
                contractnum = contractnum.trim();
            }
            contractnum = URLDecoder.decode(contractnum, "UTF-8");
            String recmrk = request.getParameter("recmrk");
            if (recmrk == null) {
                recmrk = "";
            } else {
                recmrk = recmrk.trim();
            }
            hm = seldepot.searchAllSelloutdepot(selloutdnum, bdate, edate,
                    operator, gesnam, wahnum, goods, contractnum, recmrk, 1000,
                    1, usrid);
            if (hm != null) {
                vct = (ArrayList) hm.get("Record");
            }
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
            if (vct != null && vct.size() > 0) {
                for (int i = 0; i < vct.size(); i++) {
                    out.println("<row id=\"" + i + "\">");
                    // Cells read record positions 0, 6, 4, 3, 11, 9, 2, 1, then 13 to 17, 19 and
                    // 18. Positions 6, 4 and 3 are written without XML escaping.
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(0).toString().trim())
                                    + "</cell>");
                    out.println("<cell>"
                            + ((ArrayList) vct.get(i)).get(6).toString().trim()
                            + "</cell>");// 出库
                    out.println("<cell>"
                            + ((ArrayList) vct.get(i)).get(4).toString().trim()
                            + "</cell>");// 出库日
                    out.println("<cell>"
                            + ((ArrayList) vct.get(i)).get(3).toString().trim()
                            + "</cell>");// 到达日
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(11).toString().trim())
                                    + "</cell>"); // 签收人
                    out.println("<cell>"
                            + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(9).toString().trim())
                            + "</cell>");// 合同号
                    out.println("<cell>"
                            + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(2).toString().trim())
                            + "</cell>");// 客户编码
                    out.println("<cell>"
                            + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1).toString().trim())
                            + "</cell>");// 客户名称
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(13).toString().trim())
                                    + "</cell>");//品牌
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(14).toString().trim())
                                    + "</cell>");// 产品编码
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(15).toString().trim())
                                    + "</cell>");// 产品名称
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(16).toString().trim())
                                    + "</cell>");// 规格
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(17).toString().trim())
                                    + "</cell>");// 单位
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(19).toString().trim())
                                    + "</cell>");// 数量
                    out
                            .println("<cell>"
                                    + Utils.specialCharForXml(((ArrayList) vct
                                            .get(i)).get(18).toString().trim())
                                    + "</cell>"); //批号
                    out.println("</row>");
                }

            }
            out.println("</rows>");
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "SelloutdepotAction", "dosearch()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:SelloutdepotAction.dosearch():出错!---"
                            + ex.getMessage());
        }
    }

	/**
	 * Lists the sales orders offered to a sell-out document as XML. Each row gets an edit link
	 * only when the user's first Sellout permission flag is "T".
	 */
	private void getSellord(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		Vector vectorModprm = null;
		String prmflg = "F";
		try{
			PrintWriter out =response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			HashMap hm = null;
			ArrayList al = null;
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Sellout", tenantID);
			// 获取权限
			if (vectorModprm != null && vectorModprm.size() > 0) {
					prmflg = vectorModprm.get(0).toString();
					if (prmflg == null || prmflg.equals("")) {
						prmflg = "F";
					} else {
						prmflg = prmflg.trim();
					}
			}
			// The filter argument after the user id is always the empty string here.
			hm = seldepot.getAllSellordhInSellOut(usrid, "");
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// Row ids are the escaped order keys instead of the loop index, so the client
					// can address rows by order number. Duplicate keys would give duplicate ids.
					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())+ "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(1).toString().trim()+ "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(2).toString().trim()+ "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(3).toString().trim())+ "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim())+ "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim())+ "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim())+ "</cell>");
					// Without "T", every row gets the disabled image and openedit2(0,0), which
					// carries no order key.
					if (prmflg.equals("T")) {
						out.println("<cell>../image/edit.gif^click the img^javascript:openedit2('" + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim())) + "',1);^_self</cell>");
					} else {
						out.println("<cell>../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self</cell>");
					}
					out.println("</row>");
				}
			}
			out.println("</rows>");
		}catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction",
                    "doGetDrawApp()", ex.getMessage());
            throw new ServletException(
                    "----Error:DrawOutstockAction.doGetDrawApp():出错!---"
                            + ex.getMessage());
		}
	}

	/**
	 * Rebuilds a document from the posted fields, as doUpdate does, but passes them to
	 * recoverOneSellIndepot with "OB". Prints 1 or 0 from its result.
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		HashMap hm = null;
		selloutdepothBean seldepoth=null;
		Vector vct= null;
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists; nothing is read from it here.
			request.getSession(true);
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}
			// Trimming after the null default keeps the value non-null. saveSellDep reads and
			// trims the same parameter again on its own.
			selloutdnum = selloutdnum.trim();
			boolean updflg = true;
			hm = saveSellDep(servlet,request,response);
			if (hm != null) {
				seldepoth = (selloutdepothBean) hm.get("seldepoth");
				vct = (Vector) hm.get("seldepotd");
			}
			updflg = seldepot.recoverOneSellIndepot(selloutdnum, seldepoth, vct,"OB");
		      if (updflg) {
		    	  out.print(1);
		      }else {
		    	  out.print(0);
		      }
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction",
					"doCansel()", ex.getMessage());
			throw new ServletException(
					"----Error:T0125_editAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Stores a print flag for the document named by selloutdnum and prints 1 or 0 from setPrint's
	 * result.
	 */
	private void doSetprint(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException{
		Vector vct= null;
		try {
			PrintWriter out = response.getWriter();
			request.getSession(true);
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}
			selloutdnum = selloutdnum.trim();
			// The flag comes from the generic value parameter, is trimmed, and is passed on even
			// when empty.
			String printflg = request.getParameter("value");
			if (printflg == null) {
				printflg="";
			}
			printflg = printflg.trim();
			boolean updflg = true;
			updflg = seldepot.setPrint(selloutdnum, printflg);
			if (updflg) {
				  out.print(1);
			}else {
				  out.print(0);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0125_editAction",
					"doCansel()", ex.getMessage());
			throw new ServletException(
			"----Error:T0125_editAction.doAdd():出错!---"
			+ ex.getMessage());
		}
	}
}

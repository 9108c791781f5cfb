/*
 * Serves a back-order search. execute looks up the SellOrderLocal and UsrPrmSesEJB homes through
 * JNDI, creates a bean from each, and dispatches on the trimmed method parameter; "search" is the
 * only value handled. doSearch reads six filter parameters, calls searchAllSellBackOrd on the bean
 * that execute created, and writes the Record list back as an XML rows/row/cell document. doSearch
 * uses the sellorder field, so it works only after execute has filled it in. Any exception in
 * either step is logged and rethrown as a ServletException that carries the original message.
 */
package belvemex.sell;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJB;
import enterepknl.UsrPrmSesEJBHome;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sell.SellOrderLocal;
import sell.SellOrderLocalHome;

public class SellBackOrderAction extends WebAction {
	Logger log = new Logger();
	SellOrderLocalHome sellorderhome = null;
	SellOrderLocal sellorder = null;
	UsrPrmSesEJB usrPrmSesEJB = null;
	UsrPrmSesEJBHome usrPrmSesEJBHome = null;

	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Context initial = new InitialContext();
			Object objref = initial.lookup("SellOrderLocal");
			Object homeRef = objref;
			// The resolved home Class is cached in a static field, so Class.forName runs only on
			// the first request per class loader. A missing class becomes a NoClassDefFoundError,
			// which is an Error, so it passes the catch (Exception) below without being logged.
			Class homeClass = sellOrderLocalHomeClass;
			if (homeClass == null) {
				try {
					homeClass = Class
					.forName("sell.SellOrderLocalHome");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				sellOrderLocalHomeClass = homeClass;
			}
			// narrow checks the looked-up object against the home interface before the cast, and
			// create() then gives the bean that doSearch queries.
			sellorderhome = (SellOrderLocalHome) PortableRemoteObject
			.narrow(homeRef, homeClass);
			sellorder = sellorderhome.create();
			
			// The second lookup follows the same cache, narrow and create pattern for the
			// UsrPrmSesEJB home.
			objref = initial.lookup("UsrPrmSesEJB");
			Object usrPrmHomeRef = objref;
			Class usrPrmHomeClass = usrPrmSesEJBHomeClass;
			if ( usrPrmHomeClass == null ){
				try {
					usrPrmHomeClass = Class.forName("enterepknl.UsrPrmSesEJBHome");
				}catch( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				usrPrmSesEJBHomeClass = usrPrmHomeClass;
			}
			
			usrPrmSesEJBHome = (UsrPrmSesEJBHome)PortableRemoteObject.narrow(usrPrmHomeRef, usrPrmHomeClass);
			usrPrmSesEJB = usrPrmSesEJBHome.create();
			
			// A missing method becomes an empty string, and any value other than search falls
			// through without writing a response body.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();
			if (method.equals("search"))
				doSearch(servlet, request, response);
		} catch (Exception ex) {
			log.writeLog(Logger.ERROR, "", "", "SellBackOrderAction", "execute()",
					ex.getMessage());
			throw new ServletException("----Error:SellBackOrderAction.execute():出现异常!---"
					+ ex.getMessage());
		}
	}

	private void doSearch(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		int i;
		HashMap hm = new HashMap();
		ArrayList vct = new ArrayList();
		String ordernum, bdate, edate, customer, listmaker, goods;
		try {
			PrintWriter out = response.getWriter();
			ordernum = request.getParameter("ordernum");
			if (ordernum == null)
				ordernum = "";
			else
				ordernum = ordernum.trim();
			// Only ordernum and goods are URL-decoded; the dates, customer and listmaker pass
			// through trimmed but not decoded. Decoding runs after trimming, so an encoded %20 at
			// either end still ends up in the value.
			ordernum = URLDecoder.decode(ordernum, "UTF-8");
			bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			customer = request.getParameter("customer");
			if (customer == null)
				customer = "";
			else
				customer = customer.trim();
			listmaker = request.getParameter("listmaker");
			if (listmaker == null)
				listmaker = "";
			else
				listmaker = listmaker.trim();
			goods = request.getParameter("goods");
			if (goods == null)
				goods = "";
			else
				goods = goods.trim();
			goods = URLDecoder.decode(goods, "UTF-8");
			// The last two arguments are fixed at 1000 and 1, and the returned map is expected to
			// hold its rows under the key Record.
			hm = sellorder.searchAllSellBackOrd(ordernum, bdate, edate,
					customer, listmaker, goods, 1000, 1);
			// If the map is null, vct keeps the empty list from its declaration. If Record is
			// absent, vct becomes null, and the guard below still emits an empty rows element.
			if (hm != null)
				vct = (ArrayList) hm.get("Record");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null && vct.size() > 0) {
				// Each record must be an ArrayList with at least twelve entries; indexes 0 to 11
				// become cells in order, each trimmed and escaped for XML. A null entry or a
				// shorter record throws, and the catch below turns that into a ServletException
				// for the whole response. Row ids are zero-based list positions.
				for (i = 0; i < vct.size(); i++) {
					out.println("<row id=\"" + i + "\">");

					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(0).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(1).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(2).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(3).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(4).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(5).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(6).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(7).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(8).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(9).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(10).toString().trim()) + "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(((ArrayList) vct.get(i))
									.get(11).toString().trim()) + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog(Logger.ERROR, "", "", "SellBackOrderAction",
					"doSearch()",
					ex.getMessage());
			throw new ServletException("----Error:SellBackOrderAction.doSearch():出现异常!---" + ex.getMessage());
		}
	}

	/**
	 * Static caches for the resolved home interface classes, shared by all instances and filled
	 * lazily in execute.
	 */
	static Class sellOrderLocalHomeClass;
	static Class usrPrmSesEJBHomeClass;
}

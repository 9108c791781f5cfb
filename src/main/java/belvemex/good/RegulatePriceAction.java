/*
 * Serves the price-adjustment screens: one action reads a "method" request parameter and routes it
 * to a handler that saves a price-adjustment notice, changes its status, lists notices, goods
 * lines or customer lines, checks a notice, or prepares the edit page. Saving goes through
 * saveRegulatePrice, which turns request parameters and two newline- and comma-separated grids
 * into a header object and vectors of goods and customer lines, and RegulatePriceSesBean then
 * persists them. Read handlers fetch vectors from the same session bean, trim and escape each
 * field, and write JSON or grid XML straight to the response. Write handlers reply with a bare 1
 * or 0. Every handler logs its failure through the shared logger and rethrows it as
 * ServletException.
 */
package belvemex.good;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import good.RegulatePriceSesBean;
import good.RegulatePriced;
import good.RegulatePriceges;
import good.RegulatePriceh;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

/**
 * Holds no per-request state apart from the logger, so each handler builds its own session beans
 * and reads everything it needs from the request and the HTTP session.
 */
public class RegulatePriceAction extends WebAction {
	/**
	 * Shared by every handler's catch block, which logs at ERROR level with the method name before
	 * wrapping the exception.
	 */
	Logger log = new Logger();
	
	/**
	 * Each branch below is a separate if rather than an else-if, but the method names are
	 * distinct, so at most one handler runs. An unknown or missing method runs nothing and leaves
	 * the response empty.
	 */
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String method = request.getParameter("method");
			// A missing parameter becomes "" so the equals calls below cannot throw and simply
			// match nothing.
			if (method == null)
				method = "";
			if (method.equals("addRegulatePrice")) {
				// 添加产品调价
				addRegulatePrice(servlet, request, response);
			}
			if (method.equals("updRegulatePrice")) {
				// 修改产品调价
				updRegulatePrice(servlet, request, response);
			}
			if (method.equals("getRegulatePricehlist")) {
				// 获取产品调价表头通知单列表
				getRegulatePricehlist(servlet, request, response);
			}
			if (method.equals("updRegulateStatus")) {
				// 修改产品调价表头状态
				updRegulateStatus(servlet, request, response);
			}
			if (method.equals("getRegulatePricedlist")) {
				// 获取调整商品列表
				getRegulatePricedlist(servlet, request, response);
			}
			if (method.equals("getRegulatePricegeslist")) {
				// 获取调整客户列表
				getRegulatePricegeslist(servlet, request, response);
			}
			// Forwards to the edit JSP instead of writing to the response like the other handlers.
			if (method.equals("toedit")) {
				toedit(servlet, request, response);
			}
			if (method.equals("checkmsg")) {
				// 判定产品调价审核通知单是否存在
				checkmsg(servlet, request, response);
			}
		} catch (Exception ex) {
			// Handler failures arrive here already wrapped as ServletException, so the logged
			// message and the rethrown one carry both the handler's prefix and this one.
			log.writeLog("ERROR", "", "", "RegulatePriceAction", "execute()", ex
					.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 添加产品调价单
	 */
	private void addRegulatePrice(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Stays false unless the session bean reports success, so any outcome other than success
		// is answered with 0.
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			RegulatePriceh priceh = new RegulatePriceh();
			Vector priced = new Vector();
			Vector priceges = new Vector();
			// When saveRegulatePrice returns, its map always holds all three keys. When it fails
			// it throws, and the catch below wraps that exception again.
			hm = saveRegulatePrice(servlet, request, response);
			if (hm != null) {
				priceh = (RegulatePriceh) hm.get("priceh");
				priced = (Vector) hm.get("priced");
				priceges = (Vector) hm.get("priceges");
			}
			RegulatePriceSesBean regulatepriceSes = null;
			regulatepriceSes = new RegulatePriceSesBean();
			addflg = regulatepriceSes.addOneRegulatePrice(priceh, priced,
					priceges);

			// The client gets plain text, "1" on success and "0" otherwise, with no markup.
			if (addflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"addRegulatePrice()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.addRegulatePrice():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 修改产品调价单
	 */
	private void updRegulatePrice(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			RegulatePriceh priceh = new RegulatePriceh();
			Vector priced = new Vector();
			Vector priceges = new Vector();
			// Uses the same parsing as the add path, so the header number from the request picks
			// the notice to update and is copied onto every goods and customer line.
			hm = saveRegulatePrice(servlet, request, response);
			if (hm != null) {
				priceh = (RegulatePriceh) hm.get("priceh");
				priced = (Vector) hm.get("priced");
				priceges = (Vector) hm.get("priceges");
			}

			RegulatePriceSesBean regulatepriceSes = null;
			regulatepriceSes = new RegulatePriceSesBean();
			updflg = regulatepriceSes.updOneRegulatePrice(priceh, priced,
					priceges);

			if (updflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"updRegulatePrice()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.updRegulatePrice():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 处理产品调价单的相关数据
	 */
	private HashMap saveRegulatePrice(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Created at the start of the try, so any value that is returned is a complete map. A
		// parsing failure throws instead of returning.
		HashMap hm = null;
		try {
			hm = new HashMap();
			RegulatePriceh priceh = new RegulatePriceh();
			RegulatePriced priced = new RegulatePriced();
			RegulatePriceges priceges = new RegulatePriceges();
			Vector vc1 = new Vector();
			Vector vc2 = new Vector();
			// 页面参数获取
			String c_regulatepcnum = request.getParameter("c_regulatepcnum");
			if (c_regulatepcnum == null) {
				c_regulatepcnum = "";
			}
			// Each missing header parameter is stored as "" rather than null, so the session bean
			// always receives non-null strings.
			priceh.setC_regulatepcnum(c_regulatepcnum);
			String c_range = request.getParameter("c_range");
			if (c_range == null) {
				c_range = "";
			}
			priceh.setC_range(c_range);
			String c_type = request.getParameter("c_type");
			if (c_type == null) {
				c_type = "";
			}
			priceh.setC_type(c_type);
			String c_operatdate = request.getParameter("c_operatdate");
			if (c_operatdate == null) {
				c_operatdate = "";
			}
			priceh.setC_operatdate(c_operatdate);
			String c_operatorcod = request.getParameter("c_operatorcod");
			if (c_operatorcod == null) {
				c_operatorcod = "";
			}
			// The operator code always comes from the session user, trimmed, or "" when nobody is
			// logged in. The c_operatorcod parameter read above is not stored.
			HttpSession session = request.getSession(true);
			String user_id = (String) session.getAttribute("usr_id");//取当前修改人
			if (user_id == null) user_id = "";
			else user_id = user_id.trim();
			priceh.setC_operatorcod(user_id);
			String c_bdate = request.getParameter("c_bdate");
			if (c_bdate == null) {
				c_bdate = "";
			}
			priceh.setC_bdate(c_bdate);
			String c_edate = request.getParameter("c_edate");
			if (c_edate == null) {
				c_edate = "";
			}
			priceh.setC_edate(c_edate);
			String c_remark = request.getParameter("c_remark");
			if (c_remark == null) {
				c_remark = "";
			}
			priceh.setC_remark(c_remark);

			// grid1 holds one goods line per newline and comma-separated columns. Column 0 is
			// ignored and columns 1 to 7 are goods number, name, spec, unit, estimated price,
			// price and remark.
			String grid_1 = request.getParameter("grid1");
			String[] rows = grid_1.split("\n");
			String[] rowOne;
			if (rows != null && !grid_1.equals("")) {
				for (int i = 0; i < rows.length; i++) {
					priced = new RegulatePriced();
					// A negative limit keeps trailing empty columns, so "x,G1,Name,S,kg,10,12,"
					// yields eight entries with an empty remark instead of seven.
					rowOne = rows[i].split(",", -2);
					// A row whose goods number is empty or a single space is skipped, so blank
					// grid rows add no line.
					if (rowOne[1] == null || rowOne[1].equals("")
							|| rowOne[1].equals(" ")) {
						continue;
					}
					priced.setC_regulatepcnum(c_regulatepcnum);
					priced.setC_goonum(rowOne[1]);
					priced.setC_goonam(rowOne[2]);
					priced.setC_standard(rowOne[3]);
					priced.setC_unit(rowOne[4]);
					priced.setC_forestallprice(rowOne[5]);
					priced.setC_price(rowOne[6]);
					priced.setC_remark(rowOne[7]);
					vc1.add(priced);
				}
			}
			// 按客户类别的时候
			if (c_range.equals("P")) {
				String grid_2 = request.getParameter("grid2");
				String[] rowsa = grid_2 == null ? null : grid_2.split("\n");
				String[] rowTwo;
				if (rowsa != null && !grid_2.equals("")) {
					for (int i = 0; i < rowsa.length; i++) {
						priceges = new RegulatePriceges();
						// Only columns 1 and 2, customer number and name, are read. Column 0 is
						// ignored as in the goods grid.
						rowTwo = rowsa[i].split(",", -2);
						priceges.setC_regulatepcnum(c_regulatepcnum);
						priceges.setC_gesnum(rowTwo[1]);
						priceges.setC_gesnam(rowTwo[2]);
						vc2.add(priceges);
					}
				}
				// With range "P" and no grid2 rows, one line carrying only the header number is
				// added, so the customer vector is never empty for this range.
				if (grid_2 == null || grid_2.equals("")) {
					priceges = new RegulatePriceges();
					priceges.setC_regulatepcnum(c_regulatepcnum);
					vc2.add(priceges);
				}
			}
			// Callers read these three keys back by name, so the key strings must match the ones
			// used in addRegulatePrice and updRegulatePrice.
			hm.put("priceh", priceh);
			hm.put("priced", vc1);
			hm.put("priceges", vc2);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"saveRegulatePrice()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.saveRegulatePrice():出错!---"
							+ ex.getMessage());
		}
		return hm;
	}

	/*
	 * 取产品调价单的表头数据
	 */
	private void getRegulatePricehlist(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			// 获取页码
			String apageCount = "0";
			if (request.getParameter("pageCount") != null)
				apageCount = request.getParameter("pageCount");
			int pageCount = Integer.parseInt(apageCount);

			// 获取页次
			String apageIndex = "1";
			if (request.getParameter("pageIndex") != null)
				apageIndex = request.getParameter("pageIndex");
			int pageIndex = Integer.parseInt(apageIndex);
			String state = request.getParameter("state");
			String strwhere = request.getParameter("strwhere");

			RegulatePriceSesBean regulatepriceSes = null;
			regulatepriceSes = new RegulatePriceSesBean();

			new InitialContext();
			HttpSession session = request.getSession(true);

			//取名称
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			String handler = "";
			// Fetched once per request for the current session's CST_ID and scanned for every row
			// below to turn operator codes into display names.
			List usrLst = new ArrayList(usrPrmSesEJB
					.getUsrLstActive((String) session.getAttribute("CST_ID")));

			PrintWriter out = response.getWriter();
			Vector vector = null;
			// The session's stfcod goes to the query along with the raw state and strwhere
			// parameters.
			String stfcod = (String) session.getAttribute("stfcod");// 取stfcod
			vector = regulatepriceSes.getRegulatePricehlist(pageCount,
					pageIndex, state, strwhere,stfcod);// 执行查询

			// 以JSON格式输出
			ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
			// One map is reused for every row and cloned into the list. Without the clone each
			// list entry would be the same object and show only the last row.
			HashMap<String, String> currhm = new HashMap<String, String>();
			// When the query returns null nothing at all is written, not even an empty array.
			if (vector != null) {
				String regulatepcnum = "";
				String range = "";
				String type = "";
				String operatdate = "";
				String operatorcod = "";
				String bdate = "";
				String edate = "";
				String remark = "";
				String status = "";

				for (int i = 0; i < vector.size(); i++) {
					RegulatePriceh priceh = (RegulatePriceh) vector.get(i);
					regulatepcnum = priceh.getC_regulatepcnum();
					range = priceh.getC_range();
					type = priceh.getC_type();
					operatdate = priceh.getC_operatdate();
					operatorcod = priceh.getC_operatorcod();
					bdate = priceh.getC_bdate();
					edate = priceh.getC_edate();
					remark = priceh.getC_remark();
					status = priceh.getC_status();
					// Reset for each row so a notice whose operator is not found shows an empty
					// name rather than the previous row's name.
					handler = "";

					// 通知单编号
					if (regulatepcnum == null) {
						regulatepcnum = "";
					} else {
						regulatepcnum = regulatepcnum.trim();
					}
					regulatepcnum = Utils.specialCharForXml(regulatepcnum);
					// 值域
					if (range == null) {
						range = "";
					} else {
						range = range.trim();
					}
					range = Utils.specialCharForXml(range);
					// 类型
					if (type == null) {
						type = "";
					} else {
						type = type.trim();
					}
					type = Utils.specialCharForXml(type);
					// 操作日期
					if (operatdate == null || operatdate.equals("")) {
						operatdate = "";
					} else {
						operatdate = operatdate.trim();
					}
					// Dates are cut to their first ten characters, which drops any time part that
					// follows the date.
					if (operatdate.length() > 10)
						operatdate = operatdate.substring(0, 10);
					// 经办人
					if (operatorcod == null) {
						operatorcod = "";
					} else {
						operatorcod = operatorcod.trim();
					}
					operatorcod = Utils.specialCharForXml(operatorcod);
					//获取经办人名
			    	for(int k = 2; k < usrLst.size(); k = k+4)
			    	{
			    		if(((String)usrLst.get(k)).equals(operatorcod))
			    			handler = ((String)usrLst.get(k-1)).trim();
			    	}
					// 有效期开始日期
					if (bdate == null || bdate.equals("")) {
						bdate = "";
					} else {
						bdate = bdate.trim();
					}
					if (bdate.length() > 10)
						bdate = bdate.substring(0, 10);
					// 有效期终止日期
					if (edate == null || edate.equals("")) {
						edate = "";
					} else {
						edate = edate.trim();
					}
					if (edate.length() > 10)
						edate = edate.substring(0, 10);
					// That sentinel end date is shown as an empty cell.
					if (edate.equals("1900-01-01"))
						edate = "";
					// 备注
					if (remark == null) {
						remark = "";
					} else {
						remark = remark.trim();
					}
					remark = Utils.specialCharForXml(remark);
					// 状态
					if (status == null) {
						status = "";
					} else {
						status = status.trim();
					}
					status = Utils.specialCharForXml(status);
					// Status codes "0" to "7" are shown as Chinese labels. Any other value,
					// including an empty one, is shown as "".
					if (status.equals("0"))
						status = "作废";
					else if (status.equals("1"))
						status = "录入";
					else if (status.equals("2"))
						status = "确认";
					else if (status.equals("3"))
						status = "待审批";
					else if (status.equals("4"))
						status = "审批退回";
					else if (status.equals("5"))
						status = "审批通过";
					else if (status.equals("6"))
						status = "已调价";
					else if (status.equals("7"))
						status = "促销结束";
					else
						status = "";

					// Normal ("Z") adjustments also clear the end date, so only the other types
					// display one. An unknown type code is shown as "".
					if (type.equals("Z")) {
						type = "正常调价";
						edate = "";
					} else if (type.equals("C"))
						type = "促销调价";
					else if (type.equals("S_A"))
						type = "产品按金额";
					else if (type.equals("S_P"))
						type = "产品按百分比";
					else if (type.equals("C_P"))
						type = "类别按百分比";
					else if (type.equals("C_F"))
						type = "类别按公式";
					else if (type.equals("A_P"))
						type = "全部按百分比";
					else if (type.equals("A_F"))
						type = "全部按公式";
					else
						type = "";

					// The range value and the raw operator code are not sent. The client gets the
					// resolved handler name instead.
					currhm.put("regulatepcnum", regulatepcnum);
					currhm.put("type", type);
					currhm.put("operatdate", operatdate);
					currhm.put("handler", handler);
					currhm.put("bdate", bdate);
					currhm.put("edate", edate);
					currhm.put("remark", remark);
					currhm.put("status", status);
					al.add((HashMap<String, String>) currhm.clone());
				}
				// The list is serialized to a JSON string and parsed back into a JSONArray, whose
				// printed form is the array of row objects.
				out.println(JSONArray.parseArray((JSONObject.toJSONString(al))));
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"getRegulatePricehlist()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.getRegulatePricehlist():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 修改产品调价单的状态
	 */
	private void updRegulateStatus(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		boolean flag = false;
		try {
			PrintWriter out = response.getWriter();
			String status = "";
			status = request.getParameter("status");
			// A request without a status sets the notice to "1".
			if (status == null) {
				status = "1";
			}
			String regulatepcnum = "";
			regulatepcnum = request.getParameter("regulatepcnum");
			if (regulatepcnum == null) {
				regulatepcnum = "";
			}
			RegulatePriceSesBean regulatepriceSes = null;
			regulatepriceSes = new RegulatePriceSesBean();

			// Sends status and notice number as given. The response is 1 or 0 from the session
			// bean's result.
			flag = regulatepriceSes.updRegulateStatus(status, regulatepcnum);
			if (flag)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"updRegulateStatus()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.updRegulateStatus():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 取产品调价单 调整商品列表
	 */
	private void getRegulatePricedlist(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String pcnum = "";
			pcnum = request.getParameter("regulatepcnum");
			if (pcnum == null) {
				pcnum = "";
			}
			// The notice number is trimmed before the lookup, so padded input still matches.
			pcnum = pcnum.toString().trim();

			RegulatePriceSesBean regulatepriceSes = new RegulatePriceSesBean();
			// 以xml格式输出调整商品列表
			PrintWriter out = response.getWriter();

			Vector vector = null;
			vector = regulatepriceSes.getRegulatePricedlist(pcnum);
			// The XML header and the rows element are written even when the query returns null, so
			// the client always gets a well-formed grid, possibly with no rows.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vector != null) {
				String regulatepcnum = "";
				String goonum = "";
				String goonam = "";
				String standard = "";
				String unit = "";
				String forestallprice = "";
				String price = "";
				String remark = "";

				for (int i = 0; i < vector.size(); i++) {
					RegulatePriced priceh = (RegulatePriced) vector.get(i);
					regulatepcnum = priceh.getC_regulatepcnum();
					goonum = priceh.getC_goonum();
					goonam = priceh.getC_goonam();
					standard = priceh.getC_standard();
					unit = priceh.getC_unit();
					forestallprice = priceh.getC_forestallprice();
					price = priceh.getC_price();
					remark = priceh.getC_remark();

					// 通知单编号
					if (regulatepcnum == null) {
						regulatepcnum = "";
					} else {
						regulatepcnum = regulatepcnum.trim();
					}
					regulatepcnum = Utils.specialCharForXml(regulatepcnum);
					// 商品编码
					if (goonum == null) {
						goonum = "";
					} else {
						goonum = goonum.trim();
					}
					goonum = Utils.specialCharForXml(goonum);
					// 商品名称
					if (goonam == null) {
						goonam = "";
					} else {
						goonam = goonam.trim();
					}
					goonam = Utils.specialCharForXml(goonam);
					// 规格
					if (standard == null) {
						standard = "";
					} else {
						standard = standard.trim();
					}
					standard = Utils.specialCharForXml(standard);
					// 单位
					if (unit == null) {
						unit = "";
					} else {
						unit = unit.trim();
					}
					unit = Utils.specialCharForXml(unit);
					// 预估价格
					if (forestallprice == null || forestallprice.equals("")) {
						forestallprice = "0.00";
					} else {
						forestallprice = forestallprice.trim();
					}
					forestallprice = Utils.specialCharForXml(forestallprice);
					// 价格
					if (price == null || price.equals("")) {
						price = "0.00";
					} else {
						price = price.trim();
					}
					price = Utils.specialCharForXml(price);
					// 说明
					if (remark == null) {
						remark = "";
					} else {
						remark = remark.trim();
					}
					remark = Utils.specialCharForXml(remark);

					// Row ids are zero-based positions in the result. Cells follow the grid's
					// column order: number, name, spec, unit, estimated price, price, remark. The
					// notice number is not emitted.
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>" + Utils.specialCharForXml(goonum)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(goonam)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(standard)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(unit)
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(forestallprice)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(price)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(remark)
							+ "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"getRegulatePricedlist()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.getRegulatePricedlist():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 取产品调价单 调整客户列表
	 */
	private void getRegulatePricegeslist(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String pcnum = "";
			pcnum = request.getParameter("regulatepcnum");
			if (pcnum == null) {
				pcnum = "";
			}
			// Trimmed before the lookup, as in the goods list.
			pcnum = pcnum.toString().trim();

			RegulatePriceSesBean regulatepriceSes = new RegulatePriceSesBean();
			// 以xml格式输出调整客户列表
			PrintWriter out = response.getWriter();

			Vector vector = null;
			vector = regulatepriceSes.getRegulatePricegeslist(pcnum);
			// Unlike the goods list, a null result writes nothing at all, with no XML header and
			// no rows element.
			if (vector != null) {
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				String regulatepcnum = "";
				String gesnum = "";
				String gesnam = "";
				String geslev = "";
				for (int i = 0; i < vector.size(); i++) {
					RegulatePriceges priceges = (RegulatePriceges) vector
							.get(i);
					regulatepcnum = priceges.getC_regulatepcnum();
					gesnum = priceges.getC_gesnum();
					gesnam = priceges.getC_gesnam();
					geslev = priceges.getC_geslev();

					// 通知单编号
					if (regulatepcnum == null) {
						regulatepcnum = "";
					} else {
						regulatepcnum = regulatepcnum.trim();
					}
					regulatepcnum = Utils.specialCharForXml(regulatepcnum);
					// 客户编号
					if (gesnum == null) {
						gesnum = "";
					} else {
						gesnum = gesnum.trim();
					}
					gesnum = Utils.specialCharForXml(gesnum);
					// 客户名称
					if (gesnam == null) {
						gesnam = "";
					} else {
						gesnam = gesnam.trim();
					}
					gesnam = Utils.specialCharForXml(gesnam);
					// 客户级别
					if (geslev == null) {
						geslev = "";
					} else {
						geslev = geslev.trim();
					}
					geslev = Utils.specialCharForXml(geslev);

					// Each row carries three cells: customer number, name and level.
					out.println("<row id=\"" + i + "\">");
					out.println("<cell>" + Utils.specialCharForXml(gesnum)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(gesnam)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(geslev)
							+ "</cell>");
					out.println("</row>");
				}
				out.println("</rows>");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction",
					"getRegulatePricegeslist()", ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.getRegulatePricegeslist():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prepares the edit page. With clt "edit" it loads the notice named by regulatepcnum;
	 * otherwise it uses an empty header. It then resolves the operator's name, reads the user's
	 * change-permission flag and a bill number for "Regulprice", and forwards all of these as
	 * request attributes to the edit JSP.
	 */
	private void toedit(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Vector vectorModprm = null;
			String prmflg = "";
			HttpSession session = request.getSession(true);
			String regulatepcnum = request.getParameter("regulatepcnum");
			String clt = request.getParameter("clt");
			if (clt == null) {
				clt = "";
			}
			RegulatePriceSesBean regulatepriceSes = null;
			RegulatePriceh priceh = new RegulatePriceh();
			new InitialContext();

			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String)session.getAttribute("CST_ID")));
			
			// For any clt other than "edit" the header stays a fresh object, and the JSP gets clt
			// so it can tell a new notice from an existing one.
			if (clt.equals("edit")) {
				regulatepriceSes = new RegulatePriceSesBean();
				priceh = regulatepriceSes.getOneRegulatePriceh(regulatepcnum);
			}
			
			String opernam = "";
			// Uses the same groups-of-four scan as the list handler, leaving opernam "" when no
			// operator code matches.
			for(int i=2;i<usrLst.size();i=i+4)
			{
				if(((String)usrLst.get(i)).equals(priceh.getC_operatorcod()))
					opernam=((String)usrLst.get(i-1)).trim();
			}

			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			// Looks up the user's permissions for the "Regulprice" module in the current CST_ID.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Regulprice",
					(String) session.getAttribute("CST_ID")); // 更改限制权限.
			// The flag is the element at index 4 of the permission vector. A blank value becomes
			// "F", and when the vector is null or empty the flag stays "".
			if (vectorModprm != null && vectorModprm.size() > 0) {
				prmflg = vectorModprm.get(4).toString();
				if (prmflg != null && !prmflg.equals(""))
					prmflg = prmflg.trim();
				else
					prmflg = "F";
			}
			SaleConSesBean saleConSes = null;
			saleConSes = new SaleConSesBean();
			// The bill number passed to the page is element 1 of the vector returned for
			// "Regulprice".
			Vector vc = saleConSes.getBillNumSe("Regulprice");
			String Regulnum = (String) vc.get(1);

			request.setAttribute("priceh", priceh);
			request.setAttribute("clt", clt);
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("Regulnum", Regulnum);
			request.setAttribute("opernam", opernam);
			// Forwarding hands the request and response to the JSP, so nothing may be written to
			// the response before this point.
			request.getRequestDispatcher("/Trade/regulate_price_edit.jsp")
					.forward(request, response);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction", "toedit()", ex
					.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.toedit():出错!---"
							+ ex.getMessage());
		}
	}

	/*
	 * 判定产品调价审核通知单是否存在
	 */
	private void checkmsg(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		boolean flag = false;
		try {
			PrintWriter out = response.getWriter();
			String regulatepcnum = "";
			regulatepcnum = request.getParameter("regulatepcnum");
			if (regulatepcnum == null) {
				regulatepcnum = "";
			}
			RegulatePriceSesBean regulatepriceSes = null;
			regulatepriceSes = new RegulatePriceSesBean();

			// The notice number is passed untrimmed. The client gets 1 when the session bean
			// reports true and 0 otherwise.
			flag = regulatepriceSes.checkmsg(regulatepcnum);
			if (flag)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "RegulatePriceAction", "checkmsg()",
					ex.getMessage());
			throw new ServletException(
					"----Error:RegulatePriceAction.checkmsg():出错!---"
							+ ex.getMessage());
		}
	}
}

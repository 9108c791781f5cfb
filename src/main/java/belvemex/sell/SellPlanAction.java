/*
 * Handles sales-plan screens. execute creates a fresh SellPlanBean on each call and dispatches on
 * the trimmed method parameter to the add, update, list, header-load or detail-list handler. Add
 * and update both build a header bean and a detail vector from request parameters through
 * saveSellPlan, hand them to the SellPlanBean, and answer with a bare 1 or 0. The list and detail
 * handlers write an XML rows/row/cell document, while getOneH forwards to a JSP with the header
 * bean in request attributes. Every handler logs failures and rethrows them as ServletException.
 */
package belvemex.sell;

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

import sell.SellPlanBean;
import sell.SellplandBean;
import sell.SellplanhBean;

public class SellPlanAction extends WebAction {
	/**
	 * 记录 日志
	 */
	Logger log = new Logger();
	
	// 销售计划业务实例
	private SellPlanBean sellplan = null;
	/**
	 * 界面业务分发Action
	 */
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The bean is replaced on every call, so each dispatch works with a new instance.
			sellplan = new SellPlanBean();
			String method = request.getParameter("method");
			// The checks are separate ifs, but the method values all differ, so at most one
			// handler runs; a missing or unknown value writes nothing.
			if (method == null)
				method = "";
			else
				method = method.trim();
			// 新增销售计划
			if (method.equals("add"))
				doAdd(servlet, request, response);
			// 更新销售计划
			if (method.equals("update"))
				doUpdate(servlet, request, response);
			// 取得所有销售计划
			if (method.equals("getAll"))
				doGetAll(servlet, request, response);
			// 取得一个大类销售计划
			if (method.equals("getOneH"))
				doGetOneHeader(servlet, request, response);
			// 取得一个小类销售计划
			if (method.equals("getOneD"))
				doGetOneDetail(servlet, request, response);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:SellPlanAction.execute():初始化失败!---"
					+ ex.getMessage());
		}
	}

	/**
	 * 获得销售计划明细资料
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			SellplandBean selpland = null;
			Vector vct = null;		
			// 物料
			String goonum = "";
			// 物料名称
			String goonam = "";
			// 规格
			String standard = "";
			// 单位
			String unit = "";
			// 库存量
			String stockqty = "";
			// 需求量
			String needqty = "";
			// 最低库存
			String mqty = "";
			// 备注
			String remark = "";
			//序号
			String seqno = "";
			//最大序号
			int tseqno = 0;
			
		
			// 取得计划编号
			String sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}

			// 取得该销售计划的明细
			if (!sellplannum.equals("")) {
				// With an empty plan number no lookup happens, vct stays null, and the response is
				// an empty rows element.
				vct = sellplan.getSellPlandByPnm(sellplannum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// 遍历销售计划并显示
			if (vct != null) {
				for (int i = 0; i < vct.size(); i++) {
					selpland = (SellplandBean) vct.get(i);
					// Null entries are skipped but still use up an index, so row ids follow vector
					// positions and can have gaps. For example, entries at 0 and 2 with a null at
					// 1 give ids 0 and 2.
					if (selpland != null) {
						goonum = selpland.getGoonum();
						goonam = selpland.getGoonam();
						standard = selpland.getStandard();
						unit = selpland.getUnit();
						needqty = selpland.getNeedqty();
						stockqty = selpland.getStockqty();
						mqty = selpland.getMqty();
						remark = selpland.getRemark();
						seqno = selpland.getSeqno();

						// Unit and the three quantities default to "0" when null or empty, while
						// text fields default to an empty string. Trimming is applied only to
						// values that are present.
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
						if (unit == null || unit.equals("")) {
							unit = "0";
						} else {
							unit = unit.trim();
						}
						if (needqty == null || needqty.equals("")) {
							needqty = "0";
						} else {
							needqty = needqty.trim();
						}
						if (stockqty == null || stockqty.equals("")) {
							stockqty = "0";
						} else {
							stockqty = stockqty.trim();
						}
						if (mqty == null || mqty.equals("")) {
							mqty = "0";
						} else {
							mqty = mqty.trim();
						}
						if (remark == null) {
							remark = "";
						} else {
							remark = remark.trim();
						}
						if (seqno == null) {
							seqno = "";
						} else {
							seqno = seqno.trim();
						}
						
						// tseqno keeps the largest numeric seqno seen so far. A blank or
						// non-numeric seqno makes parseInt throw, and that row is ignored for the
						// maximum; for example, seqnos 3, "" and 7 leave tseqno at 7.
						try {
							if (tseqno < Integer.parseInt(seqno)) {
								tseqno = Integer.parseInt(seqno); 
							}
						} catch (NumberFormatException nfe) {
						}
						
						// The attribute is overwritten on every row, so after the loop it holds
						// the maximum over all rows. It is set only on the request and does not
						// appear in the XML.
						request.setAttribute("tseqno", Integer.toString(tseqno));
						
						out.println("<row id=\"" + i + "\">");
						// Cells go out as seqno, goods number, name, standard, unit, stock, need,
						// minimum and remark. This matches the grid field order that saveSellPlan
						// reads back at indexes 1 to 9.
						out.println("<cell>" + Utils.specialCharForXml(seqno)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonum)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(goonam)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(standard)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(unit)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(stockqty)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(needqty)
								+ "</cell>");
						out.println("<cell>" + Utils.specialCharForXml(mqty)
								+ "</cell>");
						out.println("<cell>"
								+ Utils.specialCharForXml(remark)
								+ "</cell>");

						out.println("</row>");
					}

				}

			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "doGetOneDetail()",
					ex.getMessage());
			throw new ServletException("----Error:SellPlanAction.doGetOneDetail():出错!---"
					+ ex.getMessage());
		}

	}
	

	/**
	 * 增加销售计划
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm = new HashMap();
		SellplanhBean selplanh = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			
			// 取得计划编号
			String sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}

			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}		
			// 判断销售计划是否存在
			existflag = sellplan.chkCanSplnumExistOrNot(sellplannum);
			if (!existflag) {
				// 调用保存销售计划的方法
				hm = this.saveSellPlan(servlet, request, response);
				// saveSellPlan never returns null when it returns normally, but its entries can be
				// null. The header is null for an empty plan number, and the vector is null when
				// mygrid is absent or empty.
				if ( hm != null ) {
					selplanh = (SellplanhBean) hm.get("selplanh");
					vct = (Vector) hm.get("selpland");
				}
				// 增加销售计划
				addflg = sellplan.addOneSellPlan(sellplannum, status, selplanh, vct);
			}
			// The reply is a bare digit written with print, not an XML document.
			if (addflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:SellPlanAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * 更新销售计划
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		SellplanhBean selplanh = null;
		Vector vct = null;				
		boolean updflg = true;
		try {
			PrintWriter out = response.getWriter();
			
			// 取得计划编号
			String sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}

			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}		

			// Unlike doAdd, the update runs without an existence check. It passes on whatever
			// saveSellPlan produced, including a null header when the plan number is empty.
			hm = this.saveSellPlan(servlet, request, response);
			if ( hm != null ) {
				selplanh = (SellplanhBean) hm.get("selplanh");
				vct = (Vector) hm.get("selpland");
			}		
			// 更新销售计划
			updflg =  sellplan.updSellPlan(sellplannum, status, selplanh, vct);
			if (updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "doUpdate()", ex
					.getMessage());
			throw new ServletException("----Error:SellPlanAction.doUpdate():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * 获得所有销售计划
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			ArrayList al = null;
			String reSellplannum = "";
			String operatorman = "";
			
			// 日期条件 begin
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
			// 日期条件 end
			
			// 取得分页参数 begin
			String pagecount = request.getParameter("pageCount");
			// A missing page count becomes 0 and a missing page index becomes 1. A non-numeric
			// value makes parseInt throw, which surfaces as a ServletException.
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "0";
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
			// 取得分页参数 end
			
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			String sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}
			// 取得所有销售计划
			hm = sellplan.getAllSellPlanh(bdate, edate, pageCount, pageIndex, sellplannum, status);
			// Rows come back under the key Record, and each one is cast to a SellplanhBean.
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// 遍历销售计划并显示
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					SellplanhBean selplanh = (SellplanhBean) al.get(i);
					reSellplannum = selplanh.getSellplannum();
					String operatdate = selplanh.getOperatdate();
					String rebdate = selplanh.getBdate();
					String reedate = selplanh.getEdate();
					operatorman = selplanh.getOperatornam();
					String reStatus = selplanh.getStatus();
					String remark = selplanh.getRemark();
					// Here the row id is the escaped plan number, not the list position, so grid
					// rows are keyed by plan number.
					out.println("<row id=\"" + Utils.specialCharForXml(reSellplannum) + "\">");
					out.println("<cell>"
							+ Utils.specialCharForXml(reSellplannum)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(operatdate)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(rebdate)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(reedate)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(operatorman)
							+ "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(reStatus)
							+ "</cell>");
					out.println("<cell>"
							+ Utils.specialCharForXml(remark)
							+ "</cell>");
					// The last cell has four caret-separated parts: an image path, a label, a
					// javascript: link calling openedit, and the _self target. Inside the link the
					// plan number is JavaScript-escaped rather than XML-escaped.
					out.println("<cell>../image/edit.gif^编辑^javascript:openedit('"
							+ Utils.jsUnicodeEscape(reSellplannum) + "');^_self</cell>");
					out.println("</row>");
				}

			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "doGetAll()",
					ex.getMessage());
			throw new ServletException("----Error:SellPlanAction.doGetAll():出错!---"
					+ ex.getMessage());
		}

	}

	/**
	 * 获得销售计划大类资料
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// 销售计划表头
		SellplanhBean selplanh = null;
		try {

			// 定义计划编号
			String sellplannum = "";
			
			// 取得计划编号
			sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}

			// 根据计划编号取得计划表头信息
			if (!sellplannum.equals("")) {
				// An empty plan number leaves selplanh null, and the JSP still receives both
				// attributes, so it has to cope with a null header.
				selplanh = sellplan.getOneSellPlanh(sellplannum);
			}
			request.setAttribute("selplanh", selplanh);
			request.setAttribute("sellplannum", sellplannum);
			// Forwarding hands the rendering of the response to the JSP; nothing is written to the
			// response before the forward.
			request.getRequestDispatcher("/Trade/sellplan_edit.jsp").forward(
					request, response);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction", "doGetOneHeader()",
					ex.getMessage());
			throw new ServletException("----Error:SellPlanAction.doGetOneHeader():出错!---"
					+ ex.getMessage());
		}

	}
	
	/**
	 * 保存销售计划的主，从表
	 * 
	 * */
	private HashMap saveSellPlan(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		HashMap hm = null;
		Vector vct = null;
		SellplandBean selpland = null;
		SellplanhBean selplanh = null;
		try {
			hm = new HashMap();		
			
			// 取得计划编号
			String sellplannum = request.getParameter("sellplannum");
			if (sellplannum == null) {
				sellplannum = "";
			} else {
				sellplannum = sellplannum.trim();
			}
			
			// An empty plan number skips all parsing, so the returned map holds null for both the
			// header and the details.
			if (!sellplannum.equals("")) {
				// 计划表头部分
				selplanh = new SellplanhBean();
				
				// 计划编号
				selplanh.setSellplannum(sellplannum);
				// 制单日期
				String operatdate = request.getParameter("operatdate");
				// Header fields are taken as sent: a null becomes an empty string, but unlike the
				// plan number these fields are not trimmed.
				if (operatdate == null) {
					operatdate = "";
				}
				selplanh.setOperatdate(operatdate);
				// 操作者
				String operator = request.getParameter("operator");
				if (operator == null) {
					operator = "";
				}
				selplanh.setOperatorcod(operator);
				// 起始日期
				String bdate = request.getParameter("bdate");
				if (bdate == null) {
					bdate = "";
				}
				selplanh.setBdate(bdate);
				// 完成日期
				String edate = request.getParameter("edate");
				if (edate == null) {
					edate = "";
				}
				selplanh.setEdate(edate);
				// 备注
				String remark = request.getParameter("remark");
				if (remark == null) {
					remark = "";
				}
				selplanh.setRemark(remark);
				String grid_1 = request.getParameter("mygrid");
				if (grid_1 != null && !grid_1.equals("")) {
					vct = new Vector();
					// 销售计划项目部分begin
					String[] rows = grid_1.split("\n");
					if (rows != null) {
						for (int i = 0; i < rows.length; i++) {
							selpland = new SellplandBean();
							// The negative limit keeps trailing empty fields, so "x,1,A" followed
							// by seven commas still yields the ten entries read below. A row with
							// fewer than ten fields, such as an empty line between rows, throws
							// ArrayIndexOutOfBoundsException, and the whole save fails as a
							// ServletException.
							String[] rowOne = rows[i].split(",",-2);
							// 序号
							selpland.setSeqno(rowOne[1]);
							// 物品编号
							selpland.setGoonum(rowOne[2]);
							// 物品名称
							selpland.setGoonam(rowOne[3]);
							// 规格
							selpland.setStandard(rowOne[4]);
							// 单位
							selpland.setUnit(rowOne[5]);
							// 库存量
							selpland.setStockqty(rowOne[6]);
							// 需求量
							selpland.setNeedqty(rowOne[7]);
							// 最低库存
							selpland.setMqty(rowOne[8]);
							// 备注
							selpland.setRemark(rowOne[9]);
							
							vct.add(selpland);
						}						
					}					
				}
				// 销售计划项目部分end
				
			}
			
			// Both keys are always put, possibly with null values, and doAdd and doUpdate read
			// them back by these names.
			hm.put("selplanh", selplanh);
			hm.put("selpland", vct);
	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SellPlanAction",
					"saveSellPlan()", ex.getMessage());
			throw new ServletException("----Error:SellPlanAction.saveSellPlan():出错!---"
					+ ex.getMessage());
		}
		return hm;

	}	

}

package belvemex.module;
import common.utils.Utils;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Ajax handlers for module A0312. Each reads the tenant from session attribute "CST_ID" and the
 * user from "usr_id", defaults "mod_id" to "A0312", and writes the result straight to the
 * response.
 */
public class A0312_editAction extends EntCrmAction {

	/**
	 * Starts null and every handler dereferences it, so it must be assigned before any handler
	 * runs. Otherwise the call throws and the catch leaves the response body empty.
	 */
	GesManSesBean gesManSes = null;

	/**
	 * 参加人员调整到物品信息界面的数据源
	 * 
	 * @throws ServletException
	 * @throws IOException
	 * */

	private void toUpdForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Any exception below is only printed, so the client gets an empty body rather than an
		// error status.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session if none exists. Missing attributes then become
			// empty strings instead of rejecting the request.
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String strCurVer = request.getParameter("strCurVer");
			if (strCurVer == null)
				strCurVer = "";

			strXML = gesManSes.toUpdGesGood(tenantID, usr_id, modNum, gesnum,
					strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 物品调整更新至数据库
	 * 
	 * @throws ServletException
	 * @throws IOException
	 * */

	private void doUpdForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			java.io.PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String usr_id = (String) (session.getAttribute("usr_id"));
			if (usr_id == null)
				usr_id = "";
			else
				usr_id = usr_id.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String strCurVer = request.getParameter("strCurVer");
			strCurVer = (strCurVer == null ? "" : strCurVer.trim());

			Element oRoot = oDoc.getRootElement();
			Element Egrade = null, rowElem = null;
			boolean flag;
			String xpath = "";
			Vector v = new Vector();
			ArrayList lst = null;

			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";

			// Rows are collected only when a metadata element and a "grid1" row exist. Otherwise
			// an empty vector is still passed to doUpdGesGood.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					// Row count is read once. The loop assumes the grid does not change while it
					// iterates.
					int r_size = Egrade.elements("row").size();// 取行数
					for (int i = 0; i < r_size; i++) {
						lst = new ArrayList();
						rowElem = (Element) Egrade.elements("row").get(i);
						// Each row's list starts with the picture name, taken from the first "pic"
						// userdata element.
						String pic = ((Element) rowElem
								.selectNodes("userdata[@name=\"pic\"]").get(0))
								.getText().trim();
						// The literal "undefied" is treated as no picture.
						if ("undefied".equals(pic))
							pic = "";
						// Only the last path segment is kept, so "img/goods/a.jpg" is stored as
						// "a.jpg".
						if (pic.indexOf("/") != -1) {
							pic = pic.substring(pic.lastIndexOf("/") + 1);
						}
						lst.add(pic);
						// Starts at cell 1, so cell 0 is not stored. A row with cells c0,c1,c2
						// becomes [pic, c1, c2].
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						v.add(lst);
					}
				}
			}
			flag = gesManSes.doUpdGesGood(tenantID, usr_id, modNum, gesnum,
					strCurVer, v);
			// The client sees "1" on success and "-1" when the update reports failure. An
			// exception prints nothing.
			if (flag)
				out.print("1");
			else
				out.print("-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转至换货界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toExchange(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");
			String chk = request.getParameter("chk");
			// pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
			// NumberFormatException, and the catch leaves the body empty.
			int pageCount = Integer.parseInt(request
					.getParameter("pageCount") == null ? "0" : request
					.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex"));
			request.getParameter("colid");
			request.getParameter("sort");
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);

			String goodsnum = request.getParameter("goodsnum");
			if (goodsnum == null)
				goodsnum = "";
			String SQuotationdate = request.getParameter("SQuotationdate");
			if (SQuotationdate == null)
				SQuotationdate = "";
			String EQuotationdate = request.getParameter("EQuotationdate");
			if (EQuotationdate == null)
				EQuotationdate = "";
			String goodsnam = request.getParameter("goodsnam");
			if (goodsnam == null)
				goodsnam = "";
			String saleconstronum = request.getParameter("saleconstronum");
			if (saleconstronum == null)
				saleconstronum = "";
			String status = request.getParameter("status");
			if (status == null)
				status = "";

			// strCurVer is not defaulted here, so the map may hold null for it.
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("usr_id", usr_id);
			hmpa.put("modNum", modNum);
			hmpa.put("gesnum", gesnum);
			hmpa.put("strCurVer", strCurVer);
			// "G" selects the detail query filtered by goods number and name. Any other value
			// selects the list query filtered by sale contract number. A missing "chk" throws
			// before either query runs.
			if (chk.equals("G")) {
				hmpa.put("goodsnum", goodsnum);
				hmpa.put("goodsnam", goodsnam);
				hmpa.put("SQuotationdate", SQuotationdate);
				hmpa.put("EQuotationdate", EQuotationdate);
				hmpa.put("pageCount", pageCount);
				hmpa.put("pageIndex", pageIndex);
				hmpa.put("status", status);
				strXML = gesManSes.getDetailExchangeForGes(hmpa);
			} else {
				hmpa.put("SQuotationdate", SQuotationdate);
				hmpa.put("EQuotationdate", EQuotationdate);
				hmpa.put("pageCount", pageCount);
				hmpa.put("pageIndex", pageIndex);

				hmpa.put("saleconstronum", saleconstronum);
				hmpa.put("status", status);
				strXML = gesManSes.getListExchangeForGes(hmpa);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至发文界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");

			// strCurVer is passed as received and may be null. The same holds in toShip.
			strXML = gesManSes.getListPostForGes(tenantID, usr_id, modNum,
					gesnum, strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至收货界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toShip(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");

			strXML = gesManSes.getListShipForGes(tenantID, usr_id, modNum,
					gesnum, strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至改单界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toModify(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";

			// Unlike the other handlers, no version parameter is read or passed.
			strXML = gesManSes.getListModifyForGes(tenantID, usr_id, modNum,
					gesnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

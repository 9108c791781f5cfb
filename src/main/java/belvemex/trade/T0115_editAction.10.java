package belvemex.trade;

import com.alibaba.fastjson.JSONArray;

import common.cache.urlfilter.UrlFilterCache;
import common.log.Logger;
import common.utils.Utils;
import enterbean.MD5;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import org.json.JSONObject;

import payment.PaymentBean;

public class T0115_editAction extends EntWebAction {

	Logger log = new Logger();
	private ManuSesBean manuSes = null;
	private OptSesEJBBean optSesEJB = null;

	PaymentBean payment = null;
	private void toSearchMail(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = usr_id == null ? "" : usr_id;
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");
			opernum = opernum == null ? "" : opernum.trim();
			String stfnum = (String) request.getParameter("stfnum");
			stfnum = stfnum == null ? "" : stfnum;
			stfnum = stfnum.trim();
			String bdate = request.getParameter("bdate");
			bdate = (bdate == null || bdate.equals("")) ? "1900-01-01" : bdate
					.trim();
			String edate = request.getParameter("edate");
			edate = (edate == null || edate.equals("")) ? "3000-01-01" : edate
					.trim();
			// 后台检查日期
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			if (df.parse(bdate).after(df.parse(edate))) {
				String tmp = bdate;
				bdate = edate;
				edate = tmp;
			}
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			strXML = manuSes.getSearchMail(tenantID, bdate, edate, usr_id,
					stfnum, pageCount, pageIndex, usrnam, opernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSearchMail()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toSearchMail():出错!---"
							+ ex.getMessage());
		}
	}

	private void setSalecontractDcgflag(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String contractnum = request.getParameter("contractnum") == null ? ""
				: request.getParameter("contractnum");
		String goonum = request.getParameter("goonum") == null ? "" : request
				.getParameter("goonum");
		String seqno = request.getParameter("seqno") == null ? "" : request
				.getParameter("seqno");
		String cpno = request.getParameter("cpno") == null ? "" : request
				.getParameter("cpno");
		try {
			boolean flg = manuSes.setSalecontractDcgflag(contractnum, goonum,
					seqno, cpno);
			PrintWriter out = response.getWriter();
			if (flg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"setSalecontractDcgflag()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.setSalecontractDcgflag():出错!---"
							+ ex.getMessage());
		}
	}

	private void toSearchClient(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = usr_id == null ? "" : usr_id;
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");
			opernum = opernum == null ? "" : opernum.trim();
			String gestyp = (String) request.getParameter("gestyp");
			gestyp = gestyp == null ? "" : gestyp;
			gestyp = gestyp.trim();
			String bdate = request.getParameter("bdate");
			bdate = (bdate == null || bdate.equals("")) ? "1900-01-01" : bdate
					.trim();
			String edate = request.getParameter("edate");
			edate = (edate == null || edate.equals("")) ? "3000-01-01" : edate
					.trim();
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			strXML = manuSes.getSearchClient(tenantID, bdate, edate, usr_id,
					gestyp, pageCount, pageIndex, usrnam, opernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"toSearchClient()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.toSearchClient():出错!---"
							+ ex.getMessage());
		}
	}

	public void checkInstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String manunum = request.getParameter("manunum");
			manunum = Utils.nullToSpace(manunum);
			String checkFlg = "";
			checkFlg = manuSes.checkIsInstock(tenantID, manunum);
			out.print(checkFlg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "checkInstock()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.checkInstock():出错!---"
							+ ex.getMessage());
		}
	}

	private void toGetSplconman(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer json = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String splnum = (String) request.getParameter("splnum");
			splnum = splnum == null ? "" : splnum;
			splnum = splnum.trim();

			HashMap hp = manuSes.getSplconman(tenantID, splnum);
			ArrayList splnumlist = null;
			if (hp != null) {
				splnumlist = (ArrayList) hp.get("TotalRecord");
			}
			String conman = "";
			String offtel = "";
			String homtel = "";
			String conmbl = "";
			json.append("{");
			boolean flag = true;
			for (int i = 0; i < splnumlist.size(); i++) {
				ArrayList al = (ArrayList) splnumlist.get(i);
				String primrk = al.get(2).toString().trim();
				if (primrk.equals("Y")) {
					conman = "\"" + al.get(1).toString().trim() + "\"" + ","
							+ conman;
					offtel = "\"" + al.get(3).toString().trim() + "\"" + ","
							+ offtel;
					homtel = "\"" + al.get(4).toString().trim() + "\"" + ","
							+ homtel;
					conmbl = "\"" + al.get(5).toString().trim() + "\"" + ","
							+ conmbl;
					flag = false;
				} else {
					conman = conman + "\"" + al.get(1).toString().trim() + "\""
							+ ",";
					offtel = offtel + "\"" + al.get(3).toString().trim()
							+ "\"" + ",";
					homtel = homtel + "\"" + al.get(4).toString().trim()
							+ "\"" + ",";
					conmbl = conmbl + "\"" + al.get(5).toString().trim()
							+ "\"" + ",";
				}
				if (flag && i == splnumlist.size() - 1) {
					conman = "\"" + al.get(1).toString().trim() + "\"" + ","
							+ conman;
					offtel = "\"" + al.get(3).toString().trim() + "\"" + ","
							+ offtel;
					homtel = "\"" + al.get(4).toString().trim() + "\"" + ","
							+ homtel;
					conmbl = "\"" + al.get(5).toString().trim() + "\"" + ","
							+ conmbl;
				}

			}
			json.append("\"conman\" : [" + conman.substring(0, conman.length() - 1)
					+ "],");
			json.append("\"offtel\" : [" + offtel.substring(0, offtel.length() - 1)
					+ "],");
			json.append("\"homtel\" : [" + homtel.substring(0, homtel.length() - 1)
					+ "],");
			json.append("\"conmbl\" : [" + conmbl.substring(0, conmbl.length() - 1)
					+ "]");
			json.append("}");
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toGetSelected()",
					ex.getMessage());
		}
	}

	public void getsplmid(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String splnum = request.getParameter("splnum");
			String sid = UrlFilterCache.getInstance("").getUrlFilter("",
					"entersoft-sid").getParameter();
			String mid = MD5.MD5StrEncodeToStr(sid + splnum);
			out.print(mid);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getsplmid()",
					ex.getMessage());
		}
	}

	public void checkStock(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			String goonum = request.getParameter("goonum") == null ? ""
					: request.getParameter("goonum");
			String contractnum = request.getParameter("contractnum") == null ? ""
					: request.getParameter("contractnum");

			HashMap<String, Object> parm = new HashMap<String, Object>();
			parm.put("goonum", goonum);
			parm.put("contractnum", contractnum);
			flag = manuSes.checkStock(parm);
			out.print(flag);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "checkStock()",
					ex.getMessage());
		}
	}

	private void judgePreservation(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String boon = "";
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID.trim();
			String mod_id = request.getParameter("mod_id");
			mod_id = mod_id == null ? "" : mod_id.trim();
			String manunum = request.getParameter("manunum");
			manunum = manunum == null ? "" : manunum.trim();

			HashMap hs = new HashMap();
			hs.put("tenantID", tenantID);
			hs.put("mod_id", mod_id);
			hs.put("manunum", manunum);
			boon = manuSes.judgePreservation(hs);

			out.print(boon);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"judgePreservation()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.judgePreservation():出错!---"
							+ ex.getMessage());
		}
	}

	private void getReceivableBySqlnum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");

			tenantID = tenantID == null ? "" : tenantID.trim();
			String splnum_v = request.getParameter("splnum_v");
			splnum_v = splnum_v == null ? "" : splnum_v.trim();
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String splcontrolflag = request.getParameter("splcontrolflag");
			splcontrolflag = splcontrolflag == null ? "" : splcontrolflag
					.trim();
			String operId = request.getParameter("operId");
			operId = operId == null ? "" : operId.trim();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("splnum_v", splnum_v);
			params.put("bdate", bdate);
			params.put("edate", edate);
			params.put("splcontrolflag", splcontrolflag);
			params.put("operId", operId);

			JSONArray result = payment.getReceivableBySqlnum(params);
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"getReceivableBySqlnum()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getReceivableBySqlnum():出错!---"
							+ ex.getMessage());
		}
	}

	public void showGomqtyDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String wahnam = request.getParameter("wahnam");
			wahnam = Utils.nullToSpace(wahnam);
			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);
			strJson = manuSes.getGomqtyDetail(tenantID, usr_id, goonum, wahnam,
					type);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getFiles(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String manunum = request.getParameter("manunum");
			ManuSesBean manuSesBean = new ManuSesBean();
			@SuppressWarnings("rawtypes")
			HashMap hm = manuSesBean.getFiles(manunum);

			JSONObject json = new JSONObject(hm);
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getFiles()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getFiles:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 查询产品安排明细（分页）
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void productSchDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			String goostat = request.getParameter("goostat");
			goostat = Utils.nullToSpace(goostat);
			String gesnam = request.getParameter("gesnam");
			gesnam = Utils.nullToSpace(gesnam);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String manunum = request.getParameter("manunum");
			manunum = Utils.nullToSpace(manunum);
			String splnam = request.getParameter("splnam");
			splnam = Utils.nullToSpace(splnam);
			String splnum = request.getParameter("splnum");
			splnum = Utils.nullToSpace(splnum);
			String jqbdate = request.getParameter("jqbdate");
			if (jqbdate == null) {
				jqbdate = "";
			}
			String jqedate = request.getParameter("jqedate");
			if (jqedate == null) {
				jqedate = "";
			}
			String obdate = request.getParameter("obdate");
			if (obdate == null) {
				obdate = "";
			}
			String oedate = request.getParameter("oedate");
			if (oedate == null) {
				oedate = "";
			}
			String search = request.getParameter("search");
			if (search == null) {
				search = "";
			}

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String pageCount = request.getParameter("pageCount");
			// 每页记录数，未传时取用户设置，默认20
			if (pageCount == null || pageCount.equals("")) {
				pageCount = optSesEJB.getOptUsrSet(tenantID, usr_id,
						"ROWPERDEFAULTPAG");
				pageCount = (pageCount == null || pageCount.equals("")) ? "20"
						: pageCount.trim();
			}
			String pageIndex = request.getParameter("pageIndex");
			if (pageIndex == null) {
				pageIndex = "1";
			}

			HashMap hm = new HashMap();
			hm.put("status", status);
			hm.put("goostat", goostat);
			hm.put("gesnam", gesnam);
			hm.put("gesnum", gesnum);
			hm.put("manunum", manunum);
			hm.put("splnam", splnam);
			hm.put("splnum", splnum);
			hm.put("jqbdate", jqbdate);
			hm.put("jqedate", jqedate);
			hm.put("obdate", obdate);
			hm.put("oedate", oedate);
			hm.put("search", search);
			hm.put("stfcod", stfcod);
			hm.put("usrId", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("pageCount", pageCount);// 每页记录数
			hm.put("pageIndex", pageIndex);// 当前页

			HashMap hmp = manuSes.getProductSchDetail(hm);
			JSONObject json = new JSONObject((HashMap) hmp.get("json"));
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"productSchDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.productSchDetail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 修改产品安排-页面编辑
	 */
	private void doUpdproductSchDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String data = request.getParameter("datadetail");
			data = Utils.nullToSpace(data);
			String[] datas = data.split("#####");
			ArrayList alt = new ArrayList();
			// 每5个字段组成一条记录
			for (int i = 0; i < datas.length - 1;) {
				ArrayList al = new ArrayList();
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				al.add(datas[i++]);
				alt.add(al);
			}
			HashMap hm = new HashMap();
			hm.put("data", alt);
			boolean flag = manuSes.doUpdProductSchDetail(hm);
			out.print(flag);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"doUpdproductSchDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.doUpdproductSchDetail():出错!---"
							+ ex.getMessage());
		}
	}

}

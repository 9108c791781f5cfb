/*
 * Serves product (goods) selection requests from the web client, mostly by reading request
 * parameters and session values, calling business beans and writing their XML back as the response
 * body. `execute` builds fresh bean instances on every call, stores them in the instance fields
 * and then dispatches on the `method` parameter to one private handler. Several handlers share one
 * way of reading the grid posted as a dom4j document in the `oDoc` request attribute: they walk
 * the `row` and `cell` elements of `grid1` and either collect cell texts or build a quoted list of
 * `goonum` values for SQL-style `IN` use. `doUpload` reads a part list from an uploaded Excel
 * sheet through `resolveUploadFile`, checks it, and returns either the built XML or one error
 * message.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import instock.InstockBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;

import salecontract.SaleConSesBean;

import staticobject.UserState;
import staticobject.UserStateOne;

import trade.baseinfo.GoodpopedomBean;

public class GooselAction extends EntWebAction {

	/**
	 * Business beans and the logger are reassigned on each `execute` call before any handler runs,
	 * so handlers always read the instances created for the current request.
	 */
	SaleConSesBean saleConSes = null;
	Logger log = null;
	private CodSetSesFBean codSetSesF = null;
	ModSesBean modSes = null;
	private InstockBean instockBean = null;

	/**
	 * Entry point: sets up the logger and beans, then calls the handler named by `method`,
	 * trimmed, with null treated as empty. An unknown or empty method matches no branch and writes
	 * nothing. Any exception a handler rethrows is logged and wrapped in a new `ServletException`.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The logger is built first and outside the inner try, so the outer catch can always
			// log through it.
			log = new Logger();
			try {
				// A failure here is only printed; later handlers then use whatever the field held
				// before, which is null on the first call.
				instockBean = new InstockBean();
				saleConSes = new SaleConSesBean();
				codSetSesF = new CodSetSesFBean();
				modSes = new ModSesBean();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// The checks are separate `if`s, not `else if`, but the method strings all differ, so
			// at most one handler runs per request.
			if (method.equals("toSel")) {
				toSel(servlet, request, response);
			}
			if (method.equals("toGes")) {
				toGes(servlet, request, response);
			}
			if (method.equals("toSeleProduct")) {
				toSeleProduct(servlet, request, response);
			}
			if (method.equals("toAddBom")) {
				toAddBom(servlet, request, response);
			}
			if(method.equals("doAddBom")){
				doAddBom(servlet,request,response);
			}
			if (method.equals("toSelByGoonums")) {
				toSelByGoonums(servlet, request, response);
			}

			if (method.equals("doQuery")) {
				doQuery(servlet, request, response);
			}

			if (method.equals("doQueryXML")) {
				doQueryXML(servlet, request, response);
			}

			if (method.equals("getQueryFlag")) {
				getQueryFlag(servlet, request, response);
			}

			if (method.equals("toSelPartsByGoonums")) {
				toSelPartsByGoonums(servlet, request, response);
			}

			if (method.equals("doUpload")) {
				doUpload(servlet, request, response);
			}

			if (method.equals("getGoonumByGesgoonum")) {
				getGoonumByGesgoonum(servlet, request, response);
			}

			// 根据供应商产品编号回传产品编码
			if (method.equals("getGoonumBySplgoonum")) {
				getGoonumBySplgoonum(servlet, request, response);
			}
			
			if(method.equals("setOptTier")){
				setOptTier(servlet,request,response);
			}
			
			if(method.equals("getGoonumByEmailInformation")){
				getGoonumByEmailInformation(servlet,request,response);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:GooselAction.execute():初始化失败!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Saves a BOM for `goonum` under `modNum` from the posted grid, then prints `1`. Each row
	 * whose second cell (index 1) is exactly "1" adds one list holding its cells from index 3 to
	 * the end. Rows not marked, or marked but with no cells past index 2, are skipped. If `oDoc`
	 * is null or has no `metadata`, an empty `Vector` is still passed to `addProductBomNew`.
	 */
	private void doAddBom(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			Vector v = new Vector();
			
			ArrayList lst = null;

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum=Utils.nullToSpace(request.getParameter("modNum"));
			String goonum=Utils.nullToSpace(request.getParameter("goonum"));
			String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// This check stops the loop when `grid1` is missing or has no `row`, so
					// `Egrade` is not null inside the loop.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {						
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// Example: a row with cells [x, "1", y, "A", "B"] adds ["A", "B"]; a
							// row whose index-1 cell is "0" adds nothing.
							if (((Element) rowElem.elements("cell").get(1)).getText().toString().equals("1")) {

									for (int j = 3; j < rowElem.elements("cell").size(); j++) {
										// 从第四个单元格到结束
										lst.add(((Element) rowElem.elements("cell").get(j)).getText());
									}

							}		
							if(lst.size()>0){
								v.add(lst);
							}
						}
					}
				}
			}
			codSetSesF.addProductBomNew(tenantID,modNum,goonum,v);
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "doAddBom()", ex
					.getMessage());
			throw new ServletException("----Error:GooselAction.doAddBom():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Returns the BOM XML for `goonum` and `modNum` in the session tenant; all inputs are
	 * null-safe through `Utils.nullToSpace`.
	 */
	private void toAddBom(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			String modNum = Utils.nullToSpace(request.getParameter("modNum"));
			String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
			strXML = codSetSesF.getproductBomForXML(goonum,modNum,tenantID,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "toAddBom()", ex.getMessage());
			throw new ServletException("----Error:GooselAction.toAddBom():出错!---"+ ex.getMessage());
		}
	}

	/**
	 * Returns product XML and picks the source from `modNum`. A missing `modNum` falls back to
	 * "T0135_edit", so that path is the default. "T0125_edit" goes to `instockBean` keyed by
	 * `manunum`. Any other value uses the general `selectProductForXML` with contract and bill
	 * numbers.
	 */
	private void toSeleProduct(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				// The default applies only when the parameter is absent; an empty value stays
				// empty and therefore takes the general branch at the end.
				modNum = "T0135_edit";
			}
			modNum = modNum.trim();
			
			String billnum = request.getParameter("billnum");
			if (billnum == null) {
				billnum = "";
			}
			billnum = billnum.trim();
			
			String manunum = request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			
			
			if(modNum.equals("T0135_edit")){
				strXML = saleConSes.selectProductForXMLT0135(contractnum,billnum,modNum,tenantID,usr_id);
			}else if(modNum.equals("T0125_edit")){
				strXML = instockBean.selectProductForXMLT0125(manunum,modNum,tenantID,usr_id);
			}else{
				strXML = saleConSes.selectProductForXML(contractnum,billnum,modNum,tenantID,usr_id);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "toSeleProduct()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.toSeleProduct():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Builds the paged product selection XML. The many filter values are gathered into a `HashMap`
	 * under the parameter names and passed with the paging, ordering and user fields to one
	 * `getPrtGooGodSelForXML` call.
	 */
	private void toSel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
			String usr_id = Utils.nullToSpace((String) session.getAttribute("usr_id"));
			String usrnam = Utils.nullToSpace((String) session.getAttribute("usrnam"));
			
			String clsnum = Utils.nullToSpace(request.getParameter("clsnum"));
			String splnum = Utils.nullToSpace(request.getParameter("splnum"));
			String helpmrk = Utils.nullToSpace(request.getParameter("hlpmrk"));
			// `stfnum` comes from the session attribute `stfcod`, not from the request like the
			// filters around it.
			String stfnum = Utils.nullToSpace((String) session.getAttribute("stfcod"));
			String controlflag = Utils.nullToSpace(request.getParameter("controlflag"));
			String priceflag = Utils.nullToSpace(request.getParameter("priceflag"));
			String gesnum = Utils.nullToSpace(request.getParameter("gesnum"));
			String customfilterflag = Utils.nullToSpace(request.getParameter("customfilterflag"));
			String clsinnnum = Utils.nullToSpace(request.getParameter("clsinnnum"));
			String myPageCount = Utils.nullToSpace(request.getParameter("myPageCount"));
			String myPageIndex = Utils.nullToSpace(request.getParameter("myPageIndex"));
			String strorder = Utils.nullToSpace(request.getParameter("strorder"));
			String colid = Utils.nullToSpace(request.getParameter("colid"));
			String sergoonum = Utils.nullToSpace(request.getParameter("sergoonum"));
			String modnum = Utils.nullToSpace(request.getParameter("modnum"));
			String sergooname = Utils.nullToSpace(request.getParameter("sergooname"));
			String sergooengname = Utils.nullToSpace(request.getParameter("sergooengname"));
			HashMap map = new HashMap();
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			String goonam = Utils.nullToSpace(request.getParameter("goonam"));
			String standard = Utils.nullToSpace(request.getParameter("standard"));
			String packmode = Utils.nullToSpace(request.getParameter("packmode"));
			String status = Utils.nullToSpace(request.getParameter("status"));
			String bprice = Utils.nullToSpace(request.getParameter("bprice"));
			String eprice = Utils.nullToSpace(request.getParameter("eprice"));
			String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
			String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
			String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
			String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
			String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
			String wahnum=Utils.nullToSpace(request.getParameter("wahnum"));
			String contractNum=Utils.nullToSpace(request.getParameter("contractNum"));
			String process=Utils.nullToSpace(request.getParameter("process"));
			map.put("goonum", goonum);
			map.put("goonam", goonam);
			map.put("standard", standard);
			map.put("packmode", packmode);
			map.put("status", status);
			map.put("bprice", bprice);
			map.put("eprice", eprice);
			map.put("clsnam", clsnam);
			map.put("gespronum", gespronum);
			map.put("gesgoonam", gesgoonam);
			map.put("XMLStr", XMLStr);
			map.put("thuflag", thuflag);
			map.put("contractNum", contractNum);
			map.put("process", process);
			map.put("wahnum", wahnum);
			map.put("sergooname",sergooname);
			map.put("sergooengname",sergooengname);
			// `gesnum` is forwarded only when `customfilterflag` is "Y" and `gesnum` is non-empty.
			// Otherwise the same call runs with an empty `gesnum`, so a lone `gesnum` has no
			// effect.
			if (customfilterflag.equals("Y") && (!gesnum.equals(""))) {
				strXML = saleConSes.getPrtGooGodSelForXML(tenantID, clsnum,
						splnum, 
						helpmrk, stfnum, controlflag, priceflag,
						gesnum,
						clsinnnum, myPageCount,
						myPageIndex, strorder, colid, map,usr_id,usrnam,sergoonum,modnum);
			} else {
				strXML = saleConSes.getPrtGooGodSelForXML(tenantID, clsnum,
						splnum, 
						helpmrk,
						stfnum, controlflag, priceflag, "", clsinnnum,
						myPageCount, myPageIndex,
						strorder, colid, map,usr_id,usrnam,sergoonum,modnum);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "toSel()", ex
					.getMessage());
			throw new ServletException(
					"----Error:GooselAction.toSel():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns `gesnum`-specific product XML. Only `tenantID` and `priceflag` are normalised;
	 * `gesnum` and `search` are passed exactly as received, including null.
	 */
	private void toGes(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String gesnum = request.getParameter("gesnum");

			String priceflag = request.getParameter("priceflag");

			String search = request.getParameter("search");

			if (priceflag == null) {
				priceflag = "";
			}
			priceflag = priceflag.trim();

			strXML = saleConSes.getPrtGesGooGodSelForXML(tenantID, gesnum,
					priceflag, search);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "toGes()", ex
					.getMessage());
			throw new ServletException(
					"----Error:GooselAction.toGes():出错!---" + ex.getMessage());
		}

	}

	/**
	 * Builds product XML for the `goonum` values in the posted grid, optionally narrowed by class.
	 * It collects every cell text of every `grid1` row into a quoted, comma-separated list. When
	 * `clsnum` is set, the list is filtered through class inner numbers, and the XML source is
	 * chosen by `specialflg`.
	 */
	private void toSelByGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");

		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID"); // 获得客户标识																															
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();

			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			String flg = request.getParameter("flg");
			if (flg == null) {
				flg = "";
			}

			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			
			String cursys = request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			String contractnum=request.getParameter("contractnum");
			if(contractnum==null){
				contractnum="";
			}
			// `specialflg` is read only to choose between the special and the normal query at the
			// end; an empty value selects the normal query.
			String goonums = "";
		String specialflg=request.getParameter("specialflg");
		if(specialflg==null){
			specialflg="";
			
		}
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								// Each value is wrapped in single quotes, with inner quotes
								// doubled. Example: cells `A1` and `O'B` produce `'A1','O''B',`,
								// and the trailing comma is removed below.
								goonums += "'"
										+ ((Element) rowElem
												.elements("cell").get(j))
												.getText().replace("'", "''") + "',";
							}
						}
						if (!goonums.equals("")) {
							goonums = goonums.substring(0, goonums.length() - 1);
						}						
					}
				}
			}
			// The literal string "null" is treated like an empty class number, so no class
			// filtering runs for it.
			if((!clsnum.equals(""))&&(!clsnum.equals("null"))){
				String clsinnnum="";
				java.util.List list = modSes.getclsList(tenantID);
				if(list!=null&&list.size()>0){
					// `getclsList` returns a flat list read in steps of three. When element `i`
					// equals `clsnum`, element `i+2` is taken as `clsinnnum`; if several entries
					// match, the last one wins.
					for (int i = 0; i < list.size(); i += 3) {
						if(list.get(i).toString().trim().equals(clsnum)){
							clsinnnum=list.get(i+2).toString().trim();
						}						
					}
				}
			// Each returned row is a list with the `goonum` at index 0 and a code at index 1. The
			// first four characters of that code must equal `clsinnnum`, so the code must be at
			// least four characters long. If no class matched, `clsinnnum` stays empty, no row
			// passes, and the list ends up empty.
			java.util.List list_cls = saleConSes.getgoolistbygoonum(tenantID,goonums);
			goonums="";
			if(list_cls!=null&&list_cls.size()>0){
				for (int i = 0; i < list_cls.size(); i ++) {
					if(((java.util.ArrayList) list_cls.get(i)).get(1).toString().trim().substring(0,4).equals(clsinnnum)){
						goonums+="'"+ ((java.util.ArrayList) list_cls.get(i)).get(0).toString().trim().replace("'", "''") + "',";
					}
				}
			}
			if(!goonums.equals("")){
				goonums = goonums.substring(0, goonums.length() - 1);
			  }					
			}
		// With no `goonum` left, neither query runs and the empty `strXML` is written, so the
		// client gets an empty XML body.
		if(!goonums.equals("")){
			
			if("Y".equals(specialflg)){
				
				strXML = saleConSes.getSpecialPrtGooGodSelForXMLByGoonums(
						tenantID, splnum, gesnum, goonums,cursys,contractnum);
			}else{
			
			
				strXML = saleConSes.getPrtGooGodSelForXMLByGoonums(tenantID,
						splnum, gesnum, goonums, flg,cursys,contractnum);
			
			}
	}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"toSelByGoonums()", ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.toSelByGoonums():出错!---"
							+ ex.getMessage());
		}

	}

	// 查询
	private void doQuery(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");

		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID"); // 获得客户标识
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();			
			
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			
			// `pageIndex` defaults to 1 when absent. A non-numeric value throws here and ends up
			// as a `ServletException`.
			int pageIndex=Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"), "1"));			
			UserState userState = new UserState();
			UserStateOne userStateOne = userState.getUserStateOne(usr_id);			
			HashMap queryCriteria = new HashMap();
			// The criteria map holds only the document under the key "A0310" and replaces the
			// user's stored query criteria through `setChaxun`.
			queryCriteria.put("A0310", oDoc);
			userStateOne.setChaxun(queryCriteria);
			
			strXML = codSetSesF.getGooInfoForXML(tenantID, oDoc,	usr_id,usrnam,pageIndex);			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "doQuery()", ex
					.getMessage());
			throw new ServletException(
					"----Error:GooselAction.doQuery():出错!---" + ex.getMessage());
		}
	}

	// 查询列
	private void doQueryXML(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String modnum = request.getParameter("modnum");

			if (modnum == null || modnum.trim().equals("")) {
				modnum = "A0309_Set";
			}

			strXML = codSetSesF.getColForListQuery(tenantID, usr_id, modnum,
					"c_ord", "", "");

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log
					.writeLog("ERROR", "", "", "GooselAction", "doQueryXML()",
							ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.doQueryXML():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prints a plain-text flag from the user's goods permission code. Codes 5 and 6 give
	 * "NoPurchase", 7 and 8 give "NoSale", and 1 to 4 give an empty string. Anything else,
	 * including a null or empty code, gives "NoAll".
	 */
	private void getQueryFlag(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID"); // 获得客户标识
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = Utils.nullToSpace((String) session.getAttribute("usr_id"));

			String result = "";
			GoodpopedomBean goodpopedomBean = new GoodpopedomBean(tenantID);
			String purflag = goodpopedomBean.getgoodpop(usr_id); // 判断采购
			purflag = Utils.nullToDefault(purflag, "");
			if ("5".equals(purflag) || "6".equals(purflag)) {
				result = "NoPurchase";
			} else if ("7".equals(purflag) || "8".equals(purflag)) {
				result = "NoSale";
			} else if ("1".equals(purflag) || "2".equals(purflag) || "3".equals(purflag) || "4".equals(purflag)) {
				result = "";
			} else {
				result = "NoAll";
			}

			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction", "getQueryFlag()", ex
					.getMessage());
			throw new ServletException(
					"----Error:GooselAction.getQueryFlag():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Builds part XML for the `goonum` values in the posted grid, using the same quoted list as
	 * `toSelByGoonums`. The source is chosen by `modNum`: "T0105_edit_songoo" and
	 * "Quotegask_edit_songo" both use `getContractPartForXML`, "Tqtext" uses a new `Quotation`,
	 * and any other value uses `getPartGooForXMLByGoonums`.
	 */
	private void toSelPartsByGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));			
			String modNum = Utils.nullToSpace(request.getParameter("modNum"));
			String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
			String fagoonum = Utils.nullToSpace(request.getParameter("fagoonum"));
			String seqno =Utils.nullToSpace( request.getParameter("seqno")); // 序号(合同、报价、sal_selprt）
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));

			String goonums = "";

			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								goonums += "'" + ((Element) rowElem.elements("cell").get(j)).getText().replace("'", "''") + "',";
							}
						}
						if (!goonums.equals("")) {
							goonums = goonums.substring(0, goonums.length() - 1);
						}
					}
				}
			}

			// If the grid yields no values, no lookup runs and an empty XML body is written.
			if (!goonums.equals("")) {
				if ("T0105_edit_songoo".equals(modNum)) {
					strXML = saleConSes.getContractPartForXML(goonums, fagoonum, tenantID, seqno, modNum);
				} else if ("Tqtext".equals(modNum)) {
					Quotation quota = new Quotation();

					strXML = quota.getQuotePartByGoonum(tenantID, modNum, goonums, seqno, fagoonum);
				} else if ("Quotegask_edit_songo".equals(modNum)) {
					strXML = saleConSes.getContractPartForXML(goonums, fagoonum, tenantID, seqno, modNum);
				} else {																																																	
					strXML = codSetSesF.getPartGooForXMLByGoonums(tenantID, goonums, modNum,usr_id,goonum);
				}
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"toSelPartsByGoonums()", ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.toSelPartsByGoonums():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Imports part rows from the first sheet of an uploaded Excel file. Sheet columns are matched
	 * by position to the display columns of "A0309_Input": column `j` of the sheet fills the value
	 * for column definition `j`. Rows are checked, and either all kept rows go to
	 * `getPartGoodForXMLFromExcel` or a single error message is returned. Unlike the other
	 * handlers, failures are only printed here and never rethrown.
	 */
	private void doUpload(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		String goonum_msg = "";
		String msg = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String goonum = request.getParameter("goonum"); // 此货品为大货,不能作为自己的配件
			if (goonum == null)
				goonum = "";

			// goonums用来存放大货货品中已存在的货品
			String goonumStr = request.getParameter("goonumStr");
			// The last character of `goonumStr` is dropped, so a trailing separator is expected,
			// e.g. "G1,G2," becomes ["G1", "G2"]. An empty or absent value gives [""], which is
			// why the duplicate check below also tests `goonumStr` for emptiness.
			if (goonumStr != null && !"".equals(goonumStr)) {
				goonumStr = goonumStr.substring(0, goonumStr.length() - 1);
			} else {
				goonumStr = "";
			}

			String goonums[] = goonumStr.split(",");

			// 供应商标识
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();

			// 供应商文件路径对应关系
			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}

			String usr_id = (String) session.getAttribute("usr_id");

			// Without a logged-in `usr_id`, the handler returns before writing any response body.
			if (usr_id == null) {
				return;
			}

			String fileName = "";
			{
				fileName = request.getParameter("fileName");
				if (fileName == null)
					fileName = "";
			}

			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// The option gives the 1-based sheet row where data starts. It defaults to "3" when
			// null, empty or not all digits, so by default reading begins at row index 2.
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "LOADINPRODUCTPARTEXCEL");
			optValue = Utils.nullToDefault(optValue, "3");		
			if(optValue.equals("")){
				optValue="3";				
			}
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if (!m.matches()) {
				optValue = "3";
			}
			int index = Integer.parseInt(optValue);
			String strPath = (String) session.getAttribute("tmpfildir");

			Workbook workbook = null;
			boolean isExistFlag = false;
			String goonumlist = ""; // 主要是存放此次订单导入所存在的货品
			ArrayList list = new ArrayList();
			List<Boolean> numberList = new ArrayList<Boolean>();			
			// Each entry of `arraylist2` is a column definition whose element 12 holds the column
			// code. The order of the entries sets which sheet column maps to which field.
			java.util.ArrayList arraylist2=modSes.getColPrpViaModNum(tenantID,"A0309_Input","c_qryord","", " and isnull(c_dsplbl,'')='Y' ","");
			try {

				// 999 marks "column not found". The name and English-name checks test for it, but
				// the `goonum` column is read without that test, so the definitions must include
				// `c_songoonum`.
				int goonum_num = 999;			// 物料编号
				int gooname_num = 999;			// 货品名称
				int gooengname_num = 999;		// 货品英文名称
				char[] array = { ' ','A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I','J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T','U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex="";

				// `numberList` runs in parallel to `arraylist2`: entry `i` is true when column `i`
				// must hold a number. The same pass records the positions of the `goonum`, name
				// and English-name columns.
				for (int i = 0; i < arraylist2.size(); i++) {
					String c_colnum2 = ((java.util.ArrayList) arraylist2.get(i)).get(12)==null?"":((java.util.ArrayList)arraylist2.get(i)).get(12).toString().trim();
					if ("c_costprice".equals(c_colnum2)
							||"c_sonqty".equals(c_colnum2)
							||"c_ex5".equals(c_colnum2)
							||"c_pervol".equals(c_colnum2)
							||"c_perwgh".equals(c_colnum2)
							||"c_40qty".equals(c_colnum2)
							||"c_ex13".equals(c_colnum2)
							||"c_ex8".equals(c_colnum2)
							||"c_moqprice".equals(c_colnum2)
							||"c_cisampleprice".equals(c_colnum2)
							||"c_inventory".equals(c_colnum2)
							||"c_packzqty".equals(c_colnum2)
							||"c_goosize".equals(c_colnum2)
							||"c_40hqty".equals(c_colnum2)
							||"c_ex7".equals(c_colnum2)
							||"c_gooweight".equals(c_colnum2)
							||"c_cost".equals(c_colnum2)
							||"c_packsize".equals(c_colnum2)
							||"c_ex10".equals(c_colnum2)
							||"c_45hqty".equals(c_colnum2)
							||"c_packqty".equals(c_colnum2)
							||"c_sampleprice".equals(c_colnum2)
							||"c_refpurpri".equals(c_colnum2)
							||"c_packnsize".equals(c_colnum2)
							||"c_20qty".equals(c_colnum2)
							||"c_ex12".equals(c_colnum2)
							||"c_ex9".equals(c_colnum2)
							||"c_largeqprice".equals(c_colnum2)
							||"c_packzsize".equals(c_colnum2)
							){
						numberList.add(true);
					} else if ("c_songoonum".equals(c_colnum2)) {
						goonum_num = i;
						numberList.add(false);
					} else if ("c_goonam".equals(c_colnum2)) {
						gooname_num = i;
						numberList.add(false);
					} else if ("c_ex2".equals(c_colnum2)) {
						gooengname_num = i;
						numberList.add(false);
					} else {
						numberList.add(false);
					}
				}

				// The file is opened through `resolveUploadFile`, so `fileName` must resolve
				// inside the session's `tmpfildir`.
				workbook = Workbook.getWorkbook(resolveUploadFile(strPath, fileName));

				Sheet sheet = workbook.getSheet(0);
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				
				for (int i = index - 1; i < rowCount; i++) { // 当前行
					List tmp_list = new ArrayList();
					
					// A row with an empty `goonum` cell is skipped. It is reported, 1-based, only
					// if its name or English name is filled, so fully blank rows pass silently.
					if (sheet.getCell(goonum_num, i).getContents().trim().equals("")) {					
						if ((gooname_num != 999 && !sheet.getCell(gooname_num,
								i).getContents().trim().equals(""))
								|| (gooengname_num != 999 && !sheet.getCell(
										gooengname_num, i).getContents().trim().equals(""))) {
							goonum_msg += (i + 1) + ",";
						}
						continue;
					}
					boolean ishasflag = false;
					for (int j = 0; j < arraylist2.size(); j++) {
						String value = "";
						//当前列
						if(colCount<arraylist2.size()){
							if(colCount<j+1){
								//如果当前列没有，就填充一个0,为数字，文字则填充一个空
								if ((numberList.get(j))){
									value = "0";
								}else{
									value = "";
								}
							}else{
								value = sheet.getCell(j, i).getContents();
							}
						}else{
							value = sheet.getCell(j, i).getContents();
						}
						
						if ((numberList.get(j))) {
							value = Utils.nullToDefault(value, "0");
							if (value.equals("")) {
								value = "0";
							}
							// Empty numeric cells become "0" before this check. A failing cell is
							// reported by spreadsheet address, with the column letters taken from
							// `array`. Example: j=27, i=4 gives (28/26)=1 → "A" and 28%26=2 → "B",
							// so the address is "AB5". j=51 takes the `%26==0` branch: 52/26-1=1 →
							// "A" plus "Z", giving "AZ".
							Pattern p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
							Matcher m1 = p1.matcher(value);
							if (!m1.matches()) {
								 if((j+1)%26==0){
									 arrindex=String.valueOf(array[(j+1)/26-1])+"Z";
								 }else{
									 arrindex=String.valueOf(array[(j+1)/26]).trim()+String.valueOf(array[(j+1)%26]);
								 }
								msg+=arrindex+(i+1)+",";
							}
						} 
						
						// A `goonum` already in `goonumStr` is recorded for the duplicate message,
						// and the row is dropped but still read to the end. A `goonum` equal to
						// the product's own `goonum` stops reading the row at once and sets
						// `isExistFlag`.
						if (goonum_num == j) {
							if (goonums.length > 0 && !"".equals(goonumStr)) {
								for (int k = 0; k < goonums.length; k++) {
									if (value.equals(goonums[k])) {
										goonumlist += value + ",";
										ishasflag = true;
										break;
									}
								}
							}
							if (goonum.equals(value)) {
								isExistFlag = true;
								ishasflag = true;
								break;
							}
						}
						tmp_list.add(value);						
					}
					
					if (!ishasflag) {
						list.add(tmp_list);
					}
				}
				// The workbook is closed both here and in `finally`, so on success `close` runs
				// twice.
				workbook.close();				
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (workbook != null)
					workbook.close();
			}

			// Every check message is built as a `<root>` element, but only the first non-empty one
			// is returned. The order is: empty `goonum` rows, then non-numeric cells, then the
			// product itself, then duplicates.
			if (!goonum_msg.equals("")) {
				goonum_msg = goonum_msg.substring(0, goonum_msg.length() - 1);
				goonum_msg = "<root>Excel中，第" + goonum_msg
						+ "行的子件编码为空，请校验Excel.</root>";
			}

			if(!msg.equals("")){		
				msg = msg.substring(0, msg.length() - 1);
				msg = "<root>Excel中，以下单元格" + msg
						+ "应该为数字类型，请校验Excel.</root>";
			}
			

			if (isExistFlag) {
				goonum = "<root>" + goonum + "产品配件不能为产品本身，请校验Excel.</root>";
			}

			if (!"".equals(goonumlist)) {
				goonumlist = goonumlist.substring(0, goonumlist.length() - 1);
				goonumlist = "<root>" + goonumlist
						+ "已存在,不能重复添加，请校验Excel.</root>";
			}

			if (goonum_msg.equals("") && msg.equals("") && !isExistFlag && "".equals(goonumlist)) {															 
				strXML = codSetSesF.getPartGoodForXMLFromExcel(tenantID, list, usr_id, goonum);
			} else {
				if (!goonum_msg.equals("")) {
					strXML.append(goonum_msg);
				} else if(!msg.equals("")){
					strXML.append(msg);
				}  else if (isExistFlag) {
					strXML.append(goonum);
				} else if (!"".equals(goonumlist)) {
					strXML.append(goonumlist);
				}
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
	}

	/**
	 * Resolves the uploaded file against `strPath` and rejects any name whose canonical path
	 * leaves that directory. `strPath` and `fileName` are joined with no separator added, so
	 * `strPath` is expected to end with one. A trailing separator is re-added to the canonical
	 * base so that a sibling directory sharing the prefix does not pass. Example: base "/tmp/up/"
	 * accepts "a.xls" as "/tmp/up/a.xls", but "../x.xls" resolves to "/tmp/x.xls" and throws
	 * `IOException`.
	 */
	private static File resolveUploadFile(String strPath, String fileName) throws IOException {
		String baseDir = strPath == null ? "" : strPath;
		String basePath = new File(baseDir).getCanonicalPath();
		if ((baseDir.endsWith("/") || baseDir.endsWith(File.separator))
				&& !basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File target = new File(strPath + fileName).getCanonicalFile();
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	/**
	 * Prints, as plain text, the `goonum` that `saleConSes` returns for `gesgoonum`. A blank
	 * parameter is sent as ""; any other value is passed untrimmed.
	 */
	private void getGoonumByGesgoonum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String gesgoonum = request.getParameter("gesgoonum");

			if (gesgoonum == null || gesgoonum.trim().equals("")) {
				gesgoonum = "";
			}

			String goonum = saleConSes.getGoonumByGesgoonum(tenantID,
					gesgoonum);

			out.print(goonum);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"getGoonumByGesgoonum()", ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.getGoonumByGesgoonum():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Same plain-text lookup as `getGoonumByGesgoonum`, keyed by `splgoonum`.
	 */
	private void getGoonumBySplgoonum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String splgoonum = request.getParameter("splgoonum");

			if (splgoonum == null || splgoonum.trim().equals("")) {
				splgoonum = "";
			}

			String goonum = saleConSes.getGoonumBySplgoonum(tenantID,
					splgoonum);

			out.print(goonum);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"getGoonumBySplgoonum()", ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.getGoonumBySplgoonum():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 设置产品组成是否以一级配件显示
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void setOptTier(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
		throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			
			// `isTier` is stored as received, including null when absent, and `1` is printed
			// whenever the call does not throw.
			String isTier = request.getParameter("isTier");
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optSesEJB.setOptCurVal(tenantID, "PRODUCTCONPOSITIONTIER", isTier);
			out.print(1);
		}
		catch(Exception ex){
			log.writeLog("ERROR","","","GooselAction","setOptTier()",ex.getMessage());
			throw new ServletException("----Error:GooselAction.setOptTier():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 邮箱调用接口
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getGoonumByEmailInformation(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			String usr_id = Utils.nullToSpace((String) session.getAttribute("usr_id"));
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			
			// A blank `content` is passed as ""; any other value is passed untrimmed to the JSON
			// lookup.
			String content = request.getParameter("content");
			if(content==null || content.trim().equals("")){
				content = "";
			}
			
			HashMap map = new HashMap();		
			
			ArrayList list = codSetSesF.getGooInfoForJson(tenantID,content,usr_id,usrnam);
			// The reply is always `{"result":"success","data":[...]}` when the lookup returns.
			// Failures produce no JSON body and are rethrown as `ServletException` instead.
			map.put("result", "success");
			map.put("data", list);
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			out.println(JSON.toJSONString(map));
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"getGoonumByEmailInformation()", ex.getMessage());
			throw new ServletException(
					"----Error:GooselAction.getGoonumByEmailInformation():出错!---"
							+ ex.getMessage());
		}
	}
}

/*
 * Serves the customer-pool screens: execute reads the "action" request parameter and routes each
 * request to one private handler. The three list handlers read the tenant and user from the
 * session and collect filter and paging parameters. They get row XML and a record count from
 * CodSetSesBean, append a pagination block, close the root element, and sometimes swap Chinese
 * column captions for English ones. The other handlers split submitted customer codes and pass
 * them to CodSetSesBean or CdsSesEJBBean, then reply with a flag, text, JSON or a redirect. Every
 * handler catches all exceptions and only prints them to System.err, so a failure leaves whatever
 * was already written.
 */
package belvemex.module;

import codset.CodSetSesBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Handlers keep all request data in locals and build their beans per call, so no field carries
 * state between requests.
 */
public class PubClientAdoptAction extends EntCrmAction {

	private static final long serialVersionUID = 1L;
	Logger log = new Logger();

	/**
	 * Left empty because every handler creates what it needs inside the request.
	 */
	public void init() throws ServletException {

	}

	/**
	 * Dispatches on an exact, case-sensitive match of the action value; a value not listed here
	 * falls through and the response body stays empty.
	 */
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		String action = request.getParameter("action");
		if (action.equals("getList")) {
			this.getList(request, response);
		} else if (action.equals("setClientStf")) {
			this.setClientStf(request, response);
		} else if (action.equals("checkIfUsrges")) {
			this.checkIfUsrges(request, response);
		} else if (action.equals("getAudList")) {
			this.getAudList(request, response);
		} else if (action.equals("audPassClient")) {
			this.audPassClient(request, response);
		} else if (action.equals("audGoBackClient")) {
			this.audGoBackClient(request, response);
		} else if (action.equals("getpubList")) {

			this.getpubList(request, response);

		}else if(action.equals("batchPassClient")){
			this.batchPassClient(request, response);
		} else if (action.equals("batchPassClientAdd")) {
			this.batchPassClientAdd(request, response);
		} else if (action.equals("recLimit")) {
			this.recLimit(request, response);
		} else if (action.equals("updatePubReason")) {
			this.updatePubReason(request, response);
		}else if (action.equals("cdsDtlGetLst")) {
			this.cdsDtlGetLst(request, response);
		}

	}
	/**
	 * Builds the paged XML for the public customer list shown by pubcustomers.jsp, with filters
	 * passed to GetPubCusList in one map.
	 */
	private void getpubList(HttpServletRequest request,
			HttpServletResponse response) {

		try {

			StringBuilder strXML = new StringBuilder();

			PrintWriter out = response.getWriter();

			String usr_id = (String) request.getSession().getAttribute("usr_id");

			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}
			
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			}
			// The decoded copy goes into the query, while the raw helpmark is what gets re-encoded
			// into the paging link further down.
			String strhelpmark = helpmark;
			if (!strhelpmark.equals("")) {
				strhelpmark = java.net.URLDecoder.decode(strhelpmark, "UTF-8");
			}
			
			String strkey = request.getParameter("strkey");
			if (strkey == null) {
				strkey = "";
			}
			String strord = request.getParameter("strord");
			if (strord == null) {
				strord = "";
			}
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			// colnums and jostr are trimmed, and jostr is URL-decoded here before it is stored in
			// the query map and encoded again for the paging link.
			String colnums = request.getParameter("colnums")==null?"":request.getParameter("colnums").toString().trim();
			String jostr = request.getParameter("jostr")==null?"":request.getParameter("jostr").toString().trim();
			jostr = java.net.URLDecoder.decode(jostr,"utf-8");
			
			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount = 0;
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			// A page size in the request wins; otherwise the user's stored default is used.
			// pageIndex stays 1 unless given. The page size must be nonzero for the page
			// arithmetic below.
			if (myPageCount != null && !myPageCount.equals("")) {
				pageCount = Integer.parseInt(myPageCount);
			} else {
				pageCount = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
			}

			if (myPageIndex != null && !myPageIndex.equals("")) {
				pageIndex = Integer.parseInt(myPageIndex);
			}

			CodSetSesBean codSetSes = new CodSetSesBean();
			
			HashMap hmpa = new HashMap();
            hmpa.put("tenantID", asp_cod);
            hmpa.put("colnums", colnums);
            hmpa.put("jostr", jostr);
            hmpa.put("helpmark", strhelpmark);
            hmpa.put("strkey", strkey);
            hmpa.put("strord", strord);
            hmpa.put("pageCount", pageCount);
            hmpa.put("pageIndex", pageIndex);
            hmpa.put("usr_id", usr_id);
			
			
			// The returned map holds "strXML", a StringBuilder whose root element is still open,
			// and "count", the total number of matching rows, not just the rows of this page.
			HashMap hm = codSetSes.GetPubCusList(hmpa);
			strXML = (StringBuilder) hm.get("strXML");
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			boolean isCn = "zh-cn".equals(Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG")));
			recordTotal = Integer.parseInt(hm.get("count").toString());
			// Rounds the page count up, e.g. 45 records at 20 per page gives 45/20+1 = 3 pages,
			// while 40 records gives 2+1 = 3 and then the exact-division step below makes it 2.
			// With 0 records it stays 0 and the decrement leaves -1.
			if (recordTotal != 0) {
				pageTotal = ((recordTotal / pageCount) + 1);
			}
			if (recordTotal % pageCount == 0) {
				pageTotal--;
			}

			// Builds the pager markup in pagecontrol.pageControlTable. The query string repeats
			// every filter so that following a page link reruns the same search through this
			// action.
			pagecontrol.setPageControlTable(asp_cod, usr_id,
					"pubcustomers.jsp", pageCount, pageIndex, pageTotal,
					recordTotal,
					"&action=getpubList&helpmark=" + java.net.URLEncoder.encode(helpmark,"utf-8")
							+ "&colnums=" + java.net.URLEncoder.encode(colnums,"utf-8") 
							+ "&jostr=" + java.net.URLEncoder.encode(jostr,"utf-8") 
				            + "&strkey=" + java.net.URLEncoder.encode(strkey,"utf-8")
							+ "&strord=" + java.net.URLEncoder.encode(strord,"utf-8"), null);
			
			// Must come after the rows and before the closing root tag, because the XML from
			// GetPubCusList is left open for this block.
			strXML.append("<metadata category=\"pageControl\">");

			strXML.append("<totalCount><![CDATA["
					+ pagecontrol.pageControlTable + "]]></totalCount>");

			strXML.append("</metadata>");	
			strXML.append("</root>");

			// Both calls set the same XML type with UTF-8, so the Chinese text in the rows reaches
			// the browser intact.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			String outPutXML = strXML.toString();
			out.print(outPutXML);

		} catch (Exception e) {
			// Only the message is logged, under the getList label, and the client gets no XML.
			System.err.println("error in PubClientAdoptAction.getList:"
					+ e.getMessage());
		}
	}
	/**
	 * Builds the paged XML for PubClientAdoptPage_inner.jsp from a larger filter set. Its captions
	 * follow the user's language setting.
	 */
	private void getList(HttpServletRequest request,
			HttpServletResponse response) {

		try {

			StringBuilder strXML = new StringBuilder();

			PrintWriter out = response.getWriter();

			String usr_id = (String) request.getSession().getAttribute("usr_id");

			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}
			String c_region = request.getParameter("c_region");
			if (c_region == null) {
				c_region = "";
			}		

			String c_gessrc = request.getParameter("c_gessrc");
			if (c_gessrc == null) {
				c_gessrc = "";
			}

			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			}			
			String strkey = request.getParameter("strkey");
			if (strkey == null) {
				strkey = "";
			}
			String strord = request.getParameter("strord");
			if (strord == null) {
				strord = "";
			}

			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			// 多语言（中、繁、英）
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// The user's LANGUAGEFLG option picks the caption language; an unset value counts as
			// Chinese, so replacement happens only when another language is stored.
			String language = Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG"));
			if (language == null || language.equals("")) {
				language = "zh-cn";
			}

			// 客户等级
			String lev = request.getParameter("lev");
			if (lev == null) {
				lev = "";
			}

			// 类型：行业
			String typ = request.getParameter("typ");
			if (typ == null) {
				typ = "";
			}

			// 供需情况 c_kflg
			String gxqcp = request.getParameter("gxqcp");
			if (gxqcp == null) {
				gxqcp = "";
			}
			
			// 公共客户理由
			String pubReason = request.getParameter("pubReason");
			if (pubReason == null) {
				pubReason = "";
			}

			// 最后分管人
			String c_laststfnums = request.getParameter("c_laststfnums");
			if (c_laststfnums == null) {
				c_laststfnums = "";
			}

			// 流失类型 gesind 
			String gesind = request.getParameter("gesind");
			if (gesind == null) {
				gesind = "";
			}

			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount = 0;
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			if (myPageCount != null && !myPageCount.equals("")) {
				pageCount = Integer.parseInt(myPageCount);
			} else {
				pageCount = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
			}

			if (myPageIndex != null && !myPageIndex.equals("")) {
				pageIndex = Integer.parseInt(myPageIndex);
			}
			
			CodSetSesBean codSetSes = new CodSetSesBean();

            // Registers tenant, client address and user with the bean before the list query runs.
            codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			HashMap hmp = new HashMap();
			hmp.put("asp_cod", asp_cod);
			hmp.put("c_region", c_region);
			hmp.put("c_gessrc", c_gessrc);
			hmp.put("helpmark", helpmark);
			hmp.put("strkey", strkey);
			hmp.put("strord", strord);
			hmp.put("pageCount", pageCount);
			hmp.put("pageIndex", pageIndex);
			hmp.put("lev", lev);
			hmp.put("typ", typ);
			hmp.put("gxqcp", gxqcp);
			hmp.put("usr_id", usr_id);
			hmp.put("language", language);
			hmp.put("c_laststfnums", c_laststfnums);			
			hmp.put("gesind", gesind);
			hmp.put("pubReason", pubReason);

			// Same contract as in getpubList: "strXML" comes back with the root open, and "count"
			// holds the total number of matching rows.
			HashMap hm = codSetSes.GetPubClientList(hmp);
			strXML = (StringBuilder) hm.get("strXML");
			// Any language other than "zh-cn" makes isCn false and turns on the caption swap
			// before output.
			boolean isCn = "zh-cn".equals(language);
			recordTotal = Integer.parseInt(hm.get("count").toString());
			if (recordTotal != 0) {
				pageTotal = ((recordTotal / pageCount) + 1);
			}
			if (recordTotal % pageCount == 0) {
				pageTotal--;
			}

			// Carries the filters into the pager links. pubReason goes to the query map but is not
			// part of this link string.
			pagecontrol.setPageControlTable(asp_cod, usr_id,
					"PubClientAdoptPage_inner.jsp", pageCount, pageIndex, pageTotal,
					recordTotal,
					"&action=getList&helpmark=" + java.net.URLEncoder.encode(helpmark,"utf-8")
							+ "&c_region=" + java.net.URLEncoder.encode(c_region,"utf-8") 
							+ "&c_gessrc=" + java.net.URLEncoder.encode(c_gessrc,"utf-8") 
				            + "&strkey=" + java.net.URLEncoder.encode(strkey,"utf-8")
							+ "&strord=" + java.net.URLEncoder.encode(strord,"utf-8") 
							+ "&lev=" + java.net.URLEncoder.encode(lev,"utf-8") 
							+ "&typ=" + java.net.URLEncoder.encode(typ,"utf-8") 
							+ "&gxqcp=" + java.net.URLEncoder.encode(gxqcp,"utf-8") 
							+ "&c_laststfnums=" + java.net.URLEncoder.encode(c_laststfnums,"utf-8") 
							+ "&gesind=" + java.net.URLEncoder.encode(gesind,"utf-8") , null);
			
			strXML.append("<metadata category=\"pageControl\">");

			strXML.append("<totalCount><![CDATA["
					+ pagecontrol.pageControlTable + "]]></totalCount>");

			strXML.append("</metadata>");	

			strXML.append("</root>");

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			String outPutXML = strXML.toString();
			// Each pattern is wrapped in > and <, so only a whole element text equal to the
			// caption is replaced, not the same words inside longer values. The captions contain
			// no regex metacharacters, so replaceAll acts as a literal replace here.
			if(!isCn){
				outPutXML = outPutXML.replaceAll(">客户名称<", ">Customer Name<");
				outPutXML = outPutXML.replaceAll(">客户来源<", ">Customer Source<");
				outPutXML = outPutXML.replaceAll(">客户等级<", ">Customer Rating<");
				outPutXML = outPutXML.replaceAll(">区域<", ">Region<");
				outPutXML = outPutXML.replaceAll(">建档日期<", ">Add Time<");
				outPutXML = outPutXML.replaceAll(">最后跟进日期<", ">Last Follow-up Date<");
				outPutXML = outPutXML.replaceAll(">放弃日期<", ">Drop Date<");
				outPutXML = outPutXML.replaceAll(">最后分管人<", ">Last Owner<");
				outPutXML = outPutXML.replaceAll(">操作<", ">Operate<");
			}
			out.print(outPutXML);

		} catch (Exception e) {
			// Same silent failure as the other list handlers: the message is printed and the
			// output is empty or partial.
			System.err.println("error in PubClientAdoptAction.getList:"
					+ e.getMessage());
		}
	}

	/**
	 * Builds the paged XML for PubClientAdoptPageAud_inner.jsp from the same filters as getList,
	 * minus pubReason.
	 */
	private void getAudList(HttpServletRequest request,
			HttpServletResponse response) {

		try {

			StringBuilder strXML = new StringBuilder();
			PrintWriter out = response.getWriter();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}

			String c_region = request.getParameter("c_region");
			if (c_region == null) {
				c_region = "";
			}

			String c_gessrc = request.getParameter("c_gessrc");
			if (c_gessrc == null) {
				c_gessrc = "";
			}

			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			}
			
			String strkey = request.getParameter("strkey");
			if (strkey == null) {
				strkey = "";
			}
			
			String strord = request.getParameter("strord");
			if (strord == null) {
				strord = "";
			}

			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			PageControl pagecontrol = new PageControl(asp_cod);

			// 多语言（中、繁、英）
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			String language = Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG"));
			if (language == null || language.equals("")) {
				language = "zh-cn";
			}

			// 客户等级
			String lev = request.getParameter("lev");
			if (lev == null) {
				lev = "";
			}

			// 类型：行业
			String typ = request.getParameter("typ");
			if (typ == null) {
				typ = "";
			}

			// 供需情况 c_kflg
			String gxqcp = request.getParameter("gxqcp");
			if (gxqcp == null) {
				gxqcp = "";
			}

			// 最后分管人
			String c_laststfnums = request.getParameter("c_laststfnums");
			if (c_laststfnums == null) {
				c_laststfnums = "";
			}

			// 流失类型 gesind 
			String gesind = request.getParameter("gesind");
			if (gesind == null) {
				gesind = "";
			}
			
			int pageCount = 0;
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			if (myPageCount != null && !myPageCount.equals("")) {
				pageCount = Integer.parseInt(myPageCount);
			} else {
				pageCount = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
			}

			if (myPageIndex != null && !myPageIndex.equals("")) {
				pageIndex = Integer.parseInt(myPageIndex);
			}

			CodSetSesBean codSetSes = new CodSetSesBean();

			// Arguments are positional, so their order must match the GetPubClientAudList
			// signature exactly; language is passed but output translation is decided separately
			// below.
			HashMap hm = codSetSes.GetPubClientAudList(asp_cod, c_region,
					c_gessrc, helpmark, strkey, strord, pageCount, pageIndex, language, lev, typ, gxqcp, c_laststfnums, gesind);

			strXML = (StringBuilder) hm.get("strXML");
			recordTotal = Integer.parseInt(hm.get("count").toString());

			if (recordTotal != 0) {
				pageTotal = ((recordTotal / pageCount) + 1);
			}
			if (recordTotal % pageCount == 0) {
				pageTotal--;
			}

			pagecontrol.setPageControlTable(asp_cod, usr_id,
					"PubClientAdoptPageAud_inner.jsp", pageCount, pageIndex, pageTotal,
					recordTotal,
					"&action=getAudList&helpmark="
							+ java.net.URLEncoder.encode(helpmark,"utf-8")
							+ "&c_region=" + java.net.URLEncoder.encode(c_region,"utf-8") 
							+ "&c_gessrc=" + java.net.URLEncoder.encode(c_gessrc,"utf-8") 
				            + "&strkey=" + java.net.URLEncoder.encode(strkey,"utf-8")
							+ "&strord=" + java.net.URLEncoder.encode(strord,"utf-8")
							+ "&lev=" + java.net.URLEncoder.encode(lev,"utf-8") 
							+ "&typ=" + java.net.URLEncoder.encode(typ,"utf-8") 
							+ "&gxqcp=" + java.net.URLEncoder.encode(gxqcp,"utf-8") 
							+ "&c_laststfnums=" + java.net.URLEncoder.encode(c_laststfnums,"utf-8")
							+ "&gesind=" + java.net.URLEncoder.encode(gesind,"utf-8") , null);

			strXML.append("<metadata category=\"pageControl\">");

			strXML.append("<totalCount><![CDATA["
					+ pagecontrol.pageControlTable + "]]></totalCount>");

			strXML.append("</metadata>");

			strXML.append("</root>");

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			String outPutXML = strXML.toString();
			// Unlike getList, the English swap here depends only on whether the web application's
			// context path contains the English marker, not on the user's language setting.
			String webPath = request.getContextPath();
			boolean isEn = webPath.contains("entsoft_en");
			if (isEn) {
				outPutXML = outPutXML.replaceAll(">客户名称<", ">Customer Name<");
				outPutXML = outPutXML.replaceAll(">客户来源<", ">Customer Source<");
				outPutXML = outPutXML.replaceAll(">客户等级<", ">Customer Rating<");
				outPutXML = outPutXML.replaceAll(">区域<", ">Region<");
				outPutXML = outPutXML.replaceAll(">建档日期<", ">Add Time<");
				outPutXML = outPutXML.replaceAll(">最后跟进日期<", ">Last Follow-up Date<");
				// This list has two date and person captions that getList does not translate, and
				// it lacks the drop-date, last-owner and operate ones.
				outPutXML = outPutXML.replaceAll(">领用日期<", ">Requisitioned Date<");
				outPutXML = outPutXML.replaceAll(">领用人<", ">Adopter<");
			}
			out.print(outPutXML);

		} catch (Exception e) {
			System.err.println("error in PubClientAdoptAction.getAudList:"
					+ e.getMessage());
		}
	}

	/**
	 * Approves adoption of the selected customers for the session's staff code by calling
	 * setClientNewStfnum with "Y". Nothing is written back, so the caller sees an empty body on
	 * success and on failure.
	 */
	private void audPassClient(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String stfnum = (String) request.getSession().getAttribute("stfcod");
			if (stfnum == null) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String gesnum = request.getParameter("gesnum");

			Vector vctGesnum = new Vector();
			if (gesnum != null && !gesnum.equals("")) {
				// A negative limit keeps trailing empty fields, e.g. "C1,C2," gives C1, C2 and an
				// empty code, and all of them are passed on.
				String[] gesnums = gesnum.split(",", -2);
				for (int i = 0; i < gesnums.length; i++) {
					vctGesnum.add(gesnums[i]);
				}
				CodSetSesBean codSetSes = new CodSetSesBean();
				codSetSes.setClientNewStfnum(asp_cod, usr_id, vctGesnum, stfnum, "Y");
			}

		} catch (Exception e) {
			System.err.println("error in PubClientAdoptAction.audPassClient:"
					+ e.getMessage());
		}
	}

	/**
	 * Sends the selected customers back through setClientAudGoBack and replies "1" or "0". An
	 * empty or missing gesnum gives no body at all.
	 */
	private void audGoBackClient(HttpServletRequest request,
			HttpServletResponse response) {

		try {
			PrintWriter out = response.getWriter();
			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String stfnum = (String) request.getSession().getAttribute(
					"stfcod");
			if (stfnum == null) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			String gesnum = request.getParameter("gesnum");

			Vector vctGesnum = new Vector();
			if (gesnum != null && !gesnum.equals("")) {
				String[] gesnums = gesnum.split(",", -2);
				for (int i = 0; i < gesnums.length; i++) {
					vctGesnum.add(gesnums[i]);
				}
				CodSetSesBean codSetSes = new CodSetSesBean();
				// The reply is the bean's boolean as a single character for the page script to
				// test.
				boolean flag = codSetSes.setClientAudGoBack(asp_cod, vctGesnum, stfnum);
				if (flag) {
					out.print("1");
				} else {
					out.print("0");
				}
			}

		} catch (Exception e) {
			System.err.println("error in PubClientAdoptAction.audPassClient:"
					+ e.getMessage());
		}
	}
	/**
	 * Assigns the selected customers to the session's staff code with flag "N" and, unlike
	 * audPassClient, registers the service context first. It writes no reply.
	 */
	private void setClientStf(HttpServletRequest request,
			HttpServletResponse response){
		try {
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}	
			String stfnum = (String) request.getSession().getAttribute("stfcod");
			if (stfnum == null) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}	
			String gesnum = request.getParameter("gesnum");
			Vector vctGesnum = new Vector();
			if (gesnum != null && !gesnum.equals("")) {
				String[] gesnums = gesnum.split(",", -2);
				for (int i = 0; i < gesnums.length; i++) {
					vctGesnum.add(gesnums[i]);
				}
				CodSetSesBean codSetSes = new CodSetSesBean();
				codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
				codSetSes.setClientNewStfnum(asp_cod, usr_id, vctGesnum, stfnum, "N");
			}
		}catch(Exception e){
		 System.err.println("error in PubClientAdoptAction.setClientStf:"
					+ e.getMessage());	
		}	
	}
	/**
	 * Checks whether any selected customer already has staff linked to it. An empty reply means
	 * none did; otherwise a message in the page's language is returned.
	 */
	private void checkIfUsrges(HttpServletRequest request,HttpServletResponse response) {
		try{
			PrintWriter out = response.getWriter();
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");			
            if(asp_cod==null){asp_cod="";}
            String webPath = request.getContextPath();
            boolean isEn = webPath.contains("entsoft_en");
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			String gesnum = request.getParameter("gesnum");
			if(gesnum != null && !gesnum.equals("")){
				String[] gesnums = gesnum.split(",", -2);
				HashMap hm;
				ArrayList al;
				// Stops at the first customer whose staff list is non-empty, so later codes are
				// not looked up once one match is found.
				for (int i = 0; i < gesnums.length; i++){
					hm = codSetSes.getAllStfFromUsrGes(asp_cod, gesnums[i]);
					al = (ArrayList) hm.get("getAllStfFromUsrGes");
					if(al!=null && al.size()>0){
						if(isEn){
							out.print("Sorry,the customer you select has been requisitioned by others.");
						}else{
							out.print("对不起，您选择的公共客户已被其他人领用！");
						}
						return;
					}
				}
			}
		}catch(Exception e){
		 System.err.println("error in PubClientAdoptAction.checkIfUsrges:"
					+ e.getMessage());	
		}
	}
	
	/**
	 * Passes the session's staff name and the raw gesnum string to recLimit and returns the bean's
	 * map as JSON.
	 */
	private void recLimit(HttpServletRequest request,HttpServletResponse response) {
		HashMap result = new HashMap();
		try{
			PrintWriter out = response.getWriter();
			JSONObject jsonObject=new JSONObject();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String stfnam = (String) request.getSession().getAttribute("stfnam");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			String gesnum = request.getParameter("gesnum");
			if(gesnum != null && !gesnum.equals("")){
				java.util.HashMap param = new java.util.HashMap();
				param.put("tenantID", asp_cod);
				param.put("stfnam", stfnam);
				param.put("gesnum", gesnum);
				result = codSetSes.recLimit(param);
			}
			// Without gesnum the map stays empty, so the reply is {"result":{}}; org.json turns a
			// Map value into a nested object.
			jsonObject.put("result",result);
			out.print(jsonObject.toString());
		}catch(Exception e){
		 System.err.println("error in PubClientAdoptAction.checkIfUsrges:"
					+ e.getMessage());	
		}
	}
	
	/**
	 * Updates the pool reason for the given customers or staff and replies {"result":true|false},
	 * with false when neither key was supplied.
	 */
	private void updatePubReason(HttpServletRequest request,HttpServletResponse response) {
		Boolean result = false;
		try{
			PrintWriter out = response.getWriter();
			JSONObject jsonObject=new JSONObject();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			String gesnums = request.getParameter("gesnums");
			String stfnum = request.getParameter("stfnum");
			String pubReason = request.getParameter("pubReason");
			String isThread = request.getParameter("isThread");
			// A blank flag is normalised to "" so the bean always gets a non-null isThread.
			if(StringUtils.isBlank(isThread)){isThread="";}
			
			// Either key alone is enough, so the bean may receive null for the other one;
			// pubReason is passed through unchecked.
			if((gesnums != null && !gesnums.equals(""))||(stfnum != null && !stfnum.equals(""))){
				java.util.HashMap param = new java.util.HashMap();
				param.put("tenantID", asp_cod);
				param.put("gesnums", gesnums);
				param.put("stfnum", stfnum);
				param.put("pubReason", pubReason);
				param.put("isThread", isThread);
				result = codSetSes.updatePubReason(param);
			}
			
			jsonObject.put("result",result);
			out.print(jsonObject.toString());
		}catch(Exception e){
		 System.err.println("error in PubClientAdoptAction.checkIfUsrges:"
					+ e.getMessage());	
		}
	}
	
	/**
	 * Returns the detail rows for one id as JSON; a missing asp_cod becomes "" but id is passed as
	 * received.
	 */
	private void cdsDtlGetLst(HttpServletRequest request,HttpServletResponse response) {
		try{
			PrintWriter out = response.getWriter();
			JSONObject jsonObject=new JSONObject();
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			
			String id = request.getParameter("id");
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			// The result is copied into a Vector, which org.json writes as a JSON array under
			// "result".
			Vector result = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, id));
			
			jsonObject.put("result",result);
			out.print(jsonObject.toString());
		}catch(Exception e){
		 System.err.println("error in PubClientAdoptAction.checkIfUsrges:"
					+ e.getMessage());	
		}
	}
	
	/**
	 * Assigns one target staff value to many customers in a row, then redirects to the batch page.
	 * Lists arrive as strings joined by ",,,", one entry per customer.
	 */
	private void batchPassClient(HttpServletRequest request, HttpServletResponse response){
		try {
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String stfnum = (String) request.getSession().getAttribute("stfcod");
			if (stfnum == null) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String webPath = request.getContextPath();
			
			
			String num = request.getParameter("num");
			if(num == null){
				num = "";
			}
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null){
				gesnum = "";
			}
			// split drops trailing empty fields, and an empty string still yields one empty
			// element, so a missing gesnum runs the loop once with code "".
			String gesnums[]= gesnum.split(",,,");
			
			String gesnam = request.getParameter("gesnam");
			if(gesnam == null){
				gesnam = "";
			}
			String gesnams[]= gesnam.split(",,,");
			
			String oldstf = request.getParameter("stfnam");
			if(oldstf == null){
				oldstf = "";
			}
			// oldstfs runs parallel to gesnums by position; gesnams is indexed the same way in the
			// loop.
			String oldstfs[]= oldstf.split(",,,");
			
			String stf = request.getParameter("stf");
			if(stf == null){
				stf = "";
			}
			
			
			CodSetSesBean codSetSes = new CodSetSesBean();
			// The loop runs only when the bean reports "N". The flag is set to "C" while setUsrGes
			// runs and back to "N" afterwards.
			String tmp = codSetSes.getChargeTransferOper();
			if(tmp.equals("N")){
				codSetSes.setChargeTransferOper("C");
				String oldstfOne = "";
				for(int i=0;i<gesnums.length;i++){
					 oldstfOne = "";
					// A customer without a matching previous-owner entry gets "" as its old owner.
					if (oldstfs.length!=0) {
						if (i<oldstfs.length) {
							oldstfOne = oldstfs[i];
						}
					}
					  
					// Every customer gets the same stf and num; "Y" and the caller's usr_id are
					// passed unchanged for each call.
					codSetSes.setUsrGes(asp_cod, gesnums[i],gesnams[i], stf, num, "Y", usr_id,oldstfOne);
				}
				codSetSes.setChargeTransferOper("N");
			}
				
			// The redirect happens even when the guard skipped the loop, so the page is shown
			// without any sign that nothing was assigned.
			response.sendRedirect(webPath+"/module/a05c1_batch.jsp?formID=add");
		
		
		
		}catch (Exception e) {
			System.err.println("error in PubClientAdoptAction.batchPassClient:"
					+ e.getMessage());
		}
		finally{
			// Runs on every exit, including after an exception, and sets "N" through a freshly
			// created bean rather than codSetSes.
			new CodSetSesBean().setChargeTransferOper("N");
		} 
	
}
	/**
	 * Works like batchPassClient, except each customer's previous owners are merged into the new
	 * staff value instead of being replaced.
	 */
	private void batchPassClientAdd(HttpServletRequest request, HttpServletResponse response){
		try {
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String stfnum = (String) request.getSession().getAttribute("stfcod");
			if (stfnum == null) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String webPath = request.getContextPath();
			
			
			String num = request.getParameter("num");
			if(num == null){
				num = "";
			}
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null){
				gesnum = "";
			}
			String gesnums[]= gesnum.split(",,,");
			
			String gesnam = request.getParameter("gesnam");
			if(gesnam == null){
				gesnam = "";
			}
			String gesnams[]= gesnam.split(",,,");
			
			String oldstf = request.getParameter("stfnam");
			if(oldstf == null){
				oldstf = "";
			}
			String oldstfs[]= oldstf.split(",,,");
			
			String stf = request.getParameter("stf");
			if(stf == null){
				stf = "";
			}
			
			CodSetSesBean codSetSes = new CodSetSesBean();
			String tmp = codSetSes.getChargeTransferOper();
			if(tmp.equals("N")){
				codSetSes.setChargeTransferOper("C");
				String oldstfOne = "";
				for(int i=0;i<gesnums.length;i++){
					oldstfOne = "";
					// Reset for each customer so that owners merged for one customer are not
					// carried into the next.
					String newstf = stf;
					if (oldstfs.length!=0) {
						if (i<oldstfs.length) {
							oldstfOne = oldstfs[i];
						}
					}
					//把老负责人也添加进来
					String[] str = oldstfOne.split(";");
					if(str!=null && str.length > 0){
						for(String s : str){
							if(newstf.indexOf(s) <0){
								newstf = newstf.concat(";".concat(s));
							}
						}
					}
					codSetSes.setUsrGes(asp_cod, gesnums[i],
							gesnams[i], newstf, num, "Y", usr_id,oldstfOne);
				}
				codSetSes.setChargeTransferOper("N");
			}
				
			response.sendRedirect(webPath+"/module/a05c1_batch.jsp?formID=add");
			
			
			
		}catch (Exception e) {
			System.err.println("error in PubClientAdoptAction.batchPassClientAdd:"
					+ e.getMessage());
		}
		finally{
			// Same reset as in batchPassClient: the flag is set back to "N" through a new bean
			// however the method ends.
			new CodSetSesBean().setChargeTransferOper("N");	
		} 
		
	}
}

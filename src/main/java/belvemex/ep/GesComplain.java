/*
 * Serves servlet requests for complaint and feedback records and related sales summaries, writing
 * XML or JSON text straight to the response. Every handler follows the same path: read request
 * parameters and the session's asp_cod and language flag, ask a new GesManSesBean for rows, then
 * walk the flat result in fixed-size strides where each group of consecutive elements is one
 * record. The grid handlers emit a metadata/rows/head block whose column order must match the
 * cells appended for each row, and several add a chart element after it. Failures are only printed
 * to standard error, so the client gets whatever had been written, usually nothing.
 */
package belvemex.ep;

import common.PageControl;
import common.utils.Utils;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import shortcut.web.annotation.MappingSymbol;

/**
 * Each public handler is tagged with a MethodInvoke value equal to its own name, takes the request
 * and response, and writes its whole body itself, so the class keeps no per-request state.
 */
@MappingSymbol(BindingSymbol = "method")
public class GesComplain extends EntCrmAction {
	
	/**
	 * Used only by addInit and getList; the other XML handlers set text/xml;charset=utf-8 inline,
	 * and the delete handler sets text/html.
	 */
	private static final String CONTENT_TYPE = "text/XML; charset=UTF-8";
	
	/**
	 * Returns a one-item XML seed for a new record: a fixed id of 1, recorduser from the session's
	 * stfcod and recordusernam from stfnam; an absent attribute is concatenated as the text null.
	 */
	@MappingSymbol(MethodInvoke = "addInit")
	public void addInit(HttpServletRequest request, HttpServletResponse response) {
		try {
			StringBuilder strXML = new StringBuilder();
			PrintWriter out = response.getWriter();
			GesManSesBean gesManSes = new GesManSesBean();
			HttpSession session = request.getSession();
			strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			strXML.append("<ent>");
			strXML.append("	 <item>");
			strXML.append("		<id>1</id>");	
			strXML.append("		<recorduser>" + session.getAttribute("stfcod") + "</recorduser>");
			// The name goes inside CDATA so characters such as < or & in it do not break the
			// document, while the code is written as bare text.
			strXML.append("		<recordusernam><![CDATA[" + session.getAttribute("stfnam") + "]]></recordusernam>");
			strXML.append("	 </item>");
			strXML.append("</ent>");
			response.setHeader("content-type", CONTENT_TYPE);
			response.setContentType(CONTENT_TYPE);
			out.print(strXML);
		} catch (Exception ex) {
			System.err.println("----Error:GesComplain.addInit()---");
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Returns one page of feedback records as XML: an items element with the total count, then one
	 * item per record built from a flat result list.
	 */
	@MappingSymbol(MethodInvoke = "getList")
	@SuppressWarnings("unchecked")
	public void getList(HttpServletRequest request, HttpServletResponse response) {
		try {
			StringBuilder strXML = new StringBuilder();
			PrintWriter out = response.getWriter();
			GesManSesBean gesManSes = new GesManSesBean();		
			String myPageLimit = request.getParameter("limit");
			String myPagestart = request.getParameter("start");
			String search = request.getParameter("search");
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			String usr_id = (String) session.getAttribute("usr_id");

			PageControl pagecontrol = new PageControl(asp_cod);

			int pageLimit = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
			int pageStart = 1;
			int recordTotal = 0;

			// start must be present and numeric; otherwise parseInt throws, the catch logs it and
			// the response stays empty.
			pageStart = Integer.parseInt(myPagestart);
			
			// An explicit limit wins; with no limit parameter the page size becomes 30, e.g.
			// limit=50 gives 50 and a missing limit gives 30.
			if(myPageLimit != null){
				pageLimit = Integer.parseInt(myPageLimit); 
			}else{
				pageLimit=30;
			}
			// The bean returns a map whose count entry is the total number of matches and whose
			// result entry is the flat list read below; a missing search is first passed through
			// Utils.nullToSpace.
			HashMap resultMap =gesManSes.getFdbLst(pageStart,pageLimit,Utils.nullToSpace(search));
			// count is read through toString, so either a number or its text form parses the same
			// way.
			recordTotal= Integer.parseInt(resultMap.get("count").toString());

			strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			strXML.append("<ent>");
			strXML.append("	<items>" + recordTotal + "</items>");
			ArrayList resultList = (ArrayList)resultMap.get("result");
			// Each record takes 15 consecutive entries, so record k starts at 15k, e.g. the second
			// record's id is at 15 and its state code at 26; the list size must be a multiple of
			// 15 or get throws and the page is lost.
			for(int i=0,L=resultList.size();i<L;i=i+15)
			{
				strXML.append("		<item>");
				strXML.append("			<id>" + resultList.get(i) + "</id>");
				strXML.append("			<gesnum>"+ resultList.get(i+1) +"</gesnum>");
				strXML.append("			<gesnam><![CDATA["+ resultList.get(i+2) +"]]></gesnam>");
				strXML.append("			<recorduser>"+resultList.get(i+3)+"</recorduser>");
				strXML.append("			<recorddate>"+resultList.get(i+4)+"</recorddate>");
				// Index 5 equal to "1" gives the complaint label, and every other value, null
				// included, gives the feedback label, since "1".equals never throws.
				strXML.append("			<type><![CDATA["+ ("1".equals(resultList.get(i+5))?"客户投诉":"问题反馈") +"]]></type>");
				strXML.append("			<subject><![CDATA["+ resultList.get(i+6) +"]]></subject>");
				strXML.append("			<detail><![CDATA["+ resultList.get(i+7) +"]]></detail>");
				strXML.append("			<contact><![CDATA["+ resultList.get(i+8) +"]]></contact>");
				strXML.append("			<contactphone>"+resultList.get(i+9) +"</contactphone>");
				strXML.append("			<modifydate>"+resultList.get(i+10) +"</modifydate>");
				// Index 11 is compared as text, so it must not be null: "2", "1" and anything else
				// map to three fixed state labels.
				String procResult = resultList.get(i+11).toString();
				if("2".equals(procResult)){
					strXML.append("			<state><![CDATA[已处理]]></state>");
				}else if("1".equals(procResult)){
					strXML.append("			<state><![CDATA[处理中]]></state>");
				}else{
					strXML.append("			<state><![CDATA[未处理]]></state>");
				}
				strXML.append("			<dealcontent><![CDATA["+resultList.get(i+12) +"]]></dealcontent>");
				strXML.append("			<docnam><![CDATA["+resultList.get(i+13) +"]]></docnam>");
				strXML.append("			<guid><![CDATA["+resultList.get(i+14) +"]]></guid>");
				strXML.append("		</item>");	
			}
			strXML.append("</ent>");
			response.setHeader("content-type", CONTENT_TYPE);
			response.setContentType(CONTENT_TYPE);
			out.print(strXML);
		} catch (Exception ex) {
			System.err.println("----Error:GesComplain.getList()---");
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Deletes the records whose ids arrive comma-separated in id, then redirects back to the edit
	 * page.
	 */
	@MappingSymbol(MethodInvoke = "delComplian")
	@SuppressWarnings({ "static-access" })
	public void delComplian(HttpServletRequest request, HttpServletResponse response) {
		try {
			StringBuilder strXML = new StringBuilder();
			PrintWriter out = response.getWriter();
			GesManSesBean gesManSes = new GesManSesBean();
			// split always yields at least one element, e.g. "3,7" gives ["3","7"], so delFdbRcd
			// is called even when no id parameter was sent.
			String c_id = Utils.nullToSpace(request.getParameter("id"));
			// Arrays.asList gives a fixed-size list; copying it hands the bean a growable
			// ArrayList.
			gesManSes.delFdbRcd(new ArrayList(Arrays.asList(c_id.split(","))));
			response.setHeader("content-type", "text/html; charset=UTF-8");
			response.setContentType("text/html; charset=UTF-8");
			// The redirect runs only after delFdbRcd returns; if the delete throws, the catch
			// skips it and no redirect is sent.
			response.sendRedirect("../module/r0581_edit.jsp?process=success");
		} catch (Exception ex) {
			System.err.println("----Error:GesComplain.delComplian()---");
			ex.printStackTrace();
		}		
	}
	/**
	 * Returns complaint counts per customer as a grid plus a chart; the filter parameters go to
	 * the bean unchanged, null included.
	 */
	@MappingSymbol(MethodInvoke = "compStatistics")
	public void compStatistics(HttpServletRequest request, HttpServletResponse response){
		String compstyl = request.getParameter("c_compstyl");
		String prostat = request.getParameter("c_prostat");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		HttpSession session = request.getSession();
		// String.valueOf turns a missing attribute into "null", so only an exact "zh-cn" selects
		// Chinese labels and everything else gets English.
		boolean isCn = "zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG")));
		try {
			StringBuilder xmlBuilder = new StringBuilder();
			PrintWriter out = response.getWriter();
			xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
			xmlBuilder.append("<root>");
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			// The flat vector is read in triples: element i fills the hidden id column, i+1 the
			// name column and i+2 the count column.
			Vector<String> result = gesManSes.complainStatistics(tanentID, compstyl, prostat, startdate, enddate);
			xmlBuilder.append("<metadata category='grid'>");
			xmlBuilder.append("<rows name='grid'>");
			xmlBuilder.append("<head>");
			xmlBuilder.append("<column type='ro' id='name'  width='*' align='center' sort='name'>").append(isCn?"客户名称":"Customer").append("</column>");
			xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append(isCn?"投诉次数":"Times").append("</column>");
			xmlBuilder.append("<column type='ro' id='id'  width='*' hideFlag='true' align='center' sort='name'>").append("</column>");
			xmlBuilder.append("</head>");
			
			// The chart opening tag is built separately and appended after the grid; its closing
			// tag is written together with the root close below.
			StringBuilder flashXMLBulder = new StringBuilder();
			flashXMLBulder.append("<chart");
			flashXMLBulder.append(" palette='"+2+"'");
			flashXMLBulder.append(" category='grid'");
			flashXMLBulder.append(" showValues='"+0+"'");
			flashXMLBulder.append(" decimals='"+0+"' formatNumberScale='"+0+"'");
			flashXMLBulder.append(" useRoundEdges='" + 1 + "'");
			flashXMLBulder.append(">");
			
			// Row ids count records rather than vector positions, e.g. the third triple at i=6
			// gets row id 3.
			int index = 1;
			for(int i=0; i<result.size(); i=i+3){
				xmlBuilder.append("<row id=\"").append(index++).append("\"><cell><![CDATA[").append(Utils.nullToSpace(result.get(i+1))).append("]]></cell><cell><![CDATA[");
				xmlBuilder.append(Utils.nullToSpace(result.get(i+2))).append("]]></cell><cell><![CDATA[").append(Utils.nullToSpace(result.get(i))).append("]]></cell></row>");
				
				// Chart values sit in single-quoted attributes rather than CDATA, so they go
				// through Utils.replaceCharForXml first.
				flashXMLBulder.append("<set label='").append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i+1)))).append("' value='");
				flashXMLBulder.append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i+2)))).append("'/>");
			}
			
			xmlBuilder.append("</rows></metadata>");
			xmlBuilder.append(flashXMLBulder.toString());
			xmlBuilder.append("</chart></root>");
			
			response.setContentType("text/xml;charset=utf-8");
			response.getWriter().print(xmlBuilder.toString());
		} catch (Exception e) {
			System.err.println("----Error:GesComplain.compStatistics()---");
			e.printStackTrace();
		}		
	}

	/**
	 * Runs the same query as compStatistics but answers in JSON:
	 * {"result":{"list":[...],"list1":[...]}}, with no content type set by this method.
	 */
	@MappingSymbol(MethodInvoke = "compStatisticsNew")
	public void compStatisticsNew(HttpServletRequest request, HttpServletResponse response){
		String compstyl = request.getParameter("c_compstyl");
		String prostat = request.getParameter("c_prostat");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		HttpSession session = request.getSession();
		try {
			PrintWriter out = response.getWriter();
			HashMap res = new HashMap ();
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			Vector<String> result = gesManSes.complainStatistics(tanentID, compstyl, prostat, startdate, enddate);
			// list receives [name, count, id] per record for the grid and list1 receives [name,
			// count] for the chart.
			ArrayList list = new ArrayList();
			ArrayList list1 = new ArrayList();

			// Example: a triple [5, "A", 12] adds ["A","12","5"] to list and ["A","12"] to list1.
			for(int i=0; i<result.size(); i=i+3){
				ArrayList tmp = new ArrayList();
				tmp.add(0,Utils.nullToSpace(result.get(i+1)));
				tmp.add(1,Utils.nullToSpace(result.get(i+2)));
				tmp.add(2,Utils.nullToSpace(result.get(i)));
				list.add(tmp);
				tmp = new ArrayList();
				tmp.add(0,Utils.nullToSpace(result.get(i+1)));
				tmp.add(1,Utils.nullToSpace(result.get(i+2)));
				list1.add(tmp);

			}

			res.put("list",list);
			res.put("list1",list1);
			JSONObject jsonObject = new JSONObject();
			// JSONObject converts the nested map and lists into JSON objects and arrays; HashMap
			// gives no fixed key order, so clients must look up list and list1 by name.
			jsonObject.put("result", res);
			out.print(jsonObject.toString());
			
		} catch (Exception e) {
			System.err.println("----Error:GesComplain.compStatistics()---");
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns one page of a customer's complaints as grid XML with a view button per row, followed
	 * by a pageinfo block.
	 */
	@MappingSymbol(MethodInvoke = "gesComplainList")
	public void gesComplainList(HttpServletRequest request, HttpServletResponse response){
		String compstyl = request.getParameter("c_compstyl");
		String prostat = request.getParameter("c_prostat");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		String gesnum = request.getParameter("gesnum");
		String pagecount = request.getParameter("pagecount");
		String pageindex = request.getParameter("pageindex");
		HttpSession session = request.getSession();
		boolean isCn = "zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG")));
		
		try {
			StringBuilder xmlBuilder = new StringBuilder();
			PrintWriter out = response.getWriter();
			xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
			xmlBuilder.append("<root>");
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			// The bean's map holds resultdate, the flat rows, and pageinfo, four paging values;
			// both entries are assumed present.
			Map<String, Vector<String>> result = gesManSes.gesComplainList(tanentID, gesnum, compstyl, prostat, startdate, enddate,pagecount,pageindex);
			Vector<String> resultDate = result.get("resultdate");
			xmlBuilder.append("<metadata category='grid'>");
			xmlBuilder.append("<rows name='grid'>");
			xmlBuilder.append("<head>");
			xmlBuilder.append("<column type='ro' id='subject'  width='*' align='center' sort='subject'>").append(isCn? "主题":"Subject").append("</column>");
			xmlBuilder.append("<column type='ro' id='recorddate' width='*' align='center' sort='recorddate'>").append(isCn? "时间":"Date").append("</column>");
			xmlBuilder.append("<column type='ro' id='type'  width='*'  align='center' sort='type'>").append(isCn? "反馈类型":"Type").append("</column>");
			xmlBuilder.append("<column type='ro' id='status'  width='*'  align='center' sort='status'>").append(isCn? "处理状态":"Status").append("</column>");
			xmlBuilder.append("<column type='ro' id='user'  width='*'  align='center' sort='user'>").append(isCn? "所属人":"User").append("</column>");
			xmlBuilder.append("<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">")
			 .append(isCn? "查看":"View")
				.append("</column>");
			xmlBuilder.append("<column type='ro' id='id'  width='*'  hideFlag='true' align='center' sort='id'>").append("</column>");
			xmlBuilder.append("</head>");
			int index = 1;
			// Rows take six entries: 0 id, 1 subject, 2 user, 3 type code, 4 date text, 5 status
			// code.
			for(int i=0; i<resultDate.size(); i=i+6){
				String subject = Utils.nullToSpace(resultDate.get(i+1));
				// Subjects longer than 13 characters keep their first 13 plus an ellipsis, e.g. a
				// 20-character subject shows 13; 13 or fewer are left whole.
				xmlBuilder.append("<row id=\"").append(index++).append("\"><cell><![CDATA[").append(subject.length()>13?subject.substring(0,13)+"…":subject).append("]]></cell><cell><![CDATA[");
				// Keeps the first ten characters of the date text; a value shorter than ten throws
				// StringIndexOutOfBoundsException and the response is abandoned.
				xmlBuilder.append(Utils.nullToSpace(resultDate.get(i+4)).substring(0, 10)).append("]]></cell><cell><![CDATA[");
				// Type code 1 and 2 get localized labels; any other code leaves the cell empty.
				xmlBuilder.append(Utils.nullToSpace(resultDate.get(i+3)).equals("1")?(isCn? "客户投诉":"Compliant"):Utils.nullToSpace(resultDate.get(i+3)).equals("2")?(isCn? "问题反馈":"Feedback"):"");
				xmlBuilder.append("]]></cell><cell><![CDATA[");
				// Status codes 0, 1 and 2 get localized labels, anything else an empty cell.
				xmlBuilder.append(Utils.nullToSpace(resultDate.get(i+5)).equals("0")?(isCn? "未处理":"Untreated"):Utils.nullToSpace(resultDate.get(i+5)).equals("1")?(isCn? "处理中":"Treating"):Utils.nullToSpace(resultDate.get(i+5)).equals("2")?(isCn? "已处理":"Treated"):"");
				xmlBuilder.append("]]></cell><cell><![CDATA[");
				xmlBuilder.append(Utils.nullToSpace(resultDate.get(i+2))).append("]]></cell><cell><![CDATA[");
				// The imgbtn cell is caret-separated: image path, label, two empty fields, then a
				// javascript link, e.g. id 42 gives
				// ../image/edit.gif^View^^^javascript:showDetial(42).
				xmlBuilder.append("../image/edit.gif").append("^").append(isCn? "查看":"View").append("^^^javascript:showDetial(").append(Utils.nullToSpace(resultDate.get(i))).append(")");
				xmlBuilder.append("]]></cell><cell><![CDATA[").append(Utils.nullToSpace(resultDate.get(i))).append("]]></cell></row>");
			}
			
			xmlBuilder.append("</rows></metadata>");
			// The vector holds pagecount at 0, pageindex at 1, totalcount at 2 and totalpage at 3,
			// but pageindex is written first, so element order differs from vector order.
			Vector<String> pageinfo = result.get("pageinfo");
			xmlBuilder.append("<pageinfo>");
			xmlBuilder.append("<item id='pageindex'>").append(pageinfo.get(1)).append("</item>");
			xmlBuilder.append("<item id='pagecount'>").append(pageinfo.get(0)).append("</item>");
			xmlBuilder.append("<item id='totalcount'>").append(pageinfo.get(2)).append("</item>");
			xmlBuilder.append("<item id='totalpage'>").append(pageinfo.get(3)).append("</item>");
			xmlBuilder.append("</pageinfo>");
			xmlBuilder.append("</root>");

			response.setContentType("text/xml;charset=utf-8");
			response.getWriter().print(xmlBuilder.toString());
		} catch (Exception e) {
			System.err.println("----Error:GesComplain.compStatistics()---");
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns sales totals per customer for two periods as grid XML plus a chart, reading records
	 * of four entries.
	 */
	@MappingSymbol(MethodInvoke = "getSaleAmtTotal")
	public void getSaleAmtTotal(HttpServletRequest request, HttpServletResponse response){
		String gesnam = request.getParameter("gesnam");
		String gesnum = request.getParameter("gesnum");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		HttpSession session = request.getSession();
		boolean isCn = "zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG")));
		try {
			StringBuilder xmlBuilder = new StringBuilder();
			PrintWriter out = response.getWriter();
			xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
			xmlBuilder.append("<root>");
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			Vector<String> result = gesManSes.getSaleAmtTotal(tanentID, gesnum, gesnam, startdate, enddate);
			xmlBuilder.append("<metadata category='grid'>");
			xmlBuilder.append("<rows name='grid'>");
			xmlBuilder.append("<head>");
			xmlBuilder.append("<column type='ro' id='name'  width='*' align='center' sort='name'>").append(isCn? "客户名称":"Customer").append("</column>");
			xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append(isCn?"上月":"Befor").append("</column>");
			xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append(isCn?"本月":"Now").append("</column>");
			xmlBuilder.append("<column type='ro' id='id'  width='*' hideFlag='true' align='center' sort='name'>").append("</column>");
			xmlBuilder.append("</head>");
			
			StringBuilder flashXMLBulder = new StringBuilder();
			flashXMLBulder.append("<chart");
			flashXMLBulder.append(" palette='"+2+"'");
			flashXMLBulder.append(" category='grid'");
			flashXMLBulder.append(" showValues='"+0+"'");
			flashXMLBulder.append(" decimals='"+0+"' formatNumberScale='"+0+"'");
			flashXMLBulder.append(" useRoundEdges='" + 1 + "'");
			flashXMLBulder.append(">");
			int index = 1;
			// Entry i is the name, i+2 fills the earlier-period column, i+1 the current-period
			// column and i+3 the hidden id.
			for(int i=0; i<result.size(); i=i+4){
				xmlBuilder.append("<row id=\"").append(index++).append("\"><cell><![CDATA[").append(Utils.nullToSpace(result.get(i))).append("]]></cell><cell><![CDATA[");
				// Missing or empty amounts show 0.00 and others are trimmed, e.g. ["A", "150.5 ",
				// "", 9] gives cells A, 0.00, 150.5 and 9.
				xmlBuilder.append(Utils.nullToSpace((result.get(i+2)!=null&&!"".equals(result.get(i+2))?result.get(i+2).toString().trim():"0.00"))).append("]]></cell><cell><![CDATA[").append(Utils.nullToSpace(result.get(i+1)!=null&&!"".equals(result.get(i+1))?result.get(i+1).toString().trim():"0.00")).append("]]></cell><cell><![CDATA[").append(Utils.nullToSpace(result.get(i+3))).append("]]></cell></row>");

				// Each customer adds two chart sets, label1 with the i+1 value and label2 with the
				// i+2 value; here empty amounts are not replaced by 0.00.
				flashXMLBulder.append("<set label1='").append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i)))).append("' value='");
				flashXMLBulder.append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i+1)))).append("'/>");

				flashXMLBulder.append("<set label2='").append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i)))).append("' value='");
				flashXMLBulder.append(Utils.replaceCharForXml(Utils.nullToSpace(result.get(i+2)))).append("'/>");
			}
			
			xmlBuilder.append("</rows></metadata>");
			xmlBuilder.append(flashXMLBulder.toString());
			xmlBuilder.append("</chart></root>");
			
			response.setContentType("text/xml;charset=utf-8");
			response.getWriter().print(xmlBuilder.toString());
		} catch (Exception e) {
			System.err.println("----Error:GesComplain.getSaleAmtTotal()---");
			e.printStackTrace();
		}		
	}

	/**
	 * Writes an object-literal string with unquoted keys, so the body is JavaScript text rather
	 * than strict JSON.
	 */
	@MappingSymbol(MethodInvoke = "getSaleAmtTotalNew")
	public void getSaleAmtTotalNew(HttpServletRequest request, HttpServletResponse response){
		String gesnam = request.getParameter("gesnam");
		String gesnum = request.getParameter("gesnum");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		String data="";
		HttpSession session = request.getSession();
		try {
			PrintWriter out = response.getWriter();
			HashMap res = new HashMap();
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			Vector<String> result = gesManSes.getSaleAmtTotal(tanentID, gesnum, gesnam, startdate, enddate);
			ArrayList list = new ArrayList();
			ArrayList list1 = new ArrayList();
			for(int i=0; i<result.size(); i=i+4){
				// data is reassigned on every pass, so only the last record's amounts reach the
				// output, e.g. i+2="80" and i+1="" give spiOri [[previous label,"80"],[current
				// label,"0.00"]].
				data = "{supplierData:{spiOri:" +
						"[[\"上月\",\""+Utils.nullToSpace((result.get(i+2)!=null&&!"".equals(result.get(i+2))?result.get(i+2).toString().trim():"0.00"))+"\"]," +
						"[\"本月\",\""+Utils.nullToSpace((result.get(i+1)!=null&&!"".equals(result.get(i+1))?result.get(i+1).toString().trim():"0.00"))+"\"]" +
						"]}}";

			}

			// With no records data is still the initial empty string, so an empty body is written.
			out.print(data);

		} catch (Exception e) {
			System.err.println("----Error:GesComplain.getSaleAmtTotalNew()---");
			e.printStackTrace();
		}
	}

	/**
	 * Returns dated sales rows as grid XML; the bean's vector holds ArrayLists, each read in
	 * groups of five entries.
	 */
	@MappingSymbol(MethodInvoke = "getSaleCompare")
	public void getSaleCompare(HttpServletRequest request, HttpServletResponse response){
		String gesnam = request.getParameter("gesnam");
		String gesnum = request.getParameter("gesnum");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		String state = request.getParameter("state");
		HttpSession session = request.getSession();
		boolean isCn = "zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG")));
		try {
			StringBuilder xmlBuilder = new StringBuilder();
			PrintWriter out = response.getWriter();
			xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
			xmlBuilder.append("<root>");
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			Vector result = gesManSes.getSaleCompare(tanentID, gesnum, gesnam, startdate, enddate, state);
			xmlBuilder.append("<metadata category='grid'>");
			xmlBuilder.append("<rows name='grid'>");
			xmlBuilder.append("<head>");
			xmlBuilder.append("<column type='ro' id='name'  width='*' align='center' sort='name'>").append(isCn? "日期":"date").append("</column>");
			xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append(isCn? "合计金额(RMB)":"Total Amount(RMB)").append("</column>");
			xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append(isCn? "合计数量":"Total Quantity").append("</column>");
			xmlBuilder.append("<column type='ro' id='id'  width='*' hideFlag='true' align='center' sort='name'>").append("</column>");
			xmlBuilder.append("</head>");
			
			StringBuilder flashXMLBulder = new StringBuilder();
			flashXMLBulder.append("<chart");
			flashXMLBulder.append(" palette='"+2+"'");
			flashXMLBulder.append(" category='grid'");
			flashXMLBulder.append(" showValues='"+0+"'");
			flashXMLBulder.append(" decimals='"+0+"' formatNumberScale='"+0+"'");
			flashXMLBulder.append(" useRoundEdges='" + 1 + "'");
			flashXMLBulder.append(">");
			int index=1;
			// Row ids run on across all inner lists, so the numbering is continuous for the whole
			// grid.
			for(int i=0; i<result.size(); i++){
				ArrayList alt = (ArrayList)result.get(i);
				for(int k=0;k<alt.size();k=k+5){
					// Entries k, k+3 and k+4 are read through toString and must not be null; only
					// k+2 gets the 0.00 default, and k+1 is never written.
					xmlBuilder.append("<row id=\"").append(index++).append("\"><cell><![CDATA[").append(Utils.nullToSpace(alt.get(k).toString().trim())).append("]]></cell>");
					xmlBuilder.append("<cell><![CDATA[").append(Utils.nullToSpace((alt.get(k+2)!=null&&!"".equals(alt.get(k+2))?alt.get(k+2).toString().trim():"0.00"))).append("]]></cell>");
					xmlBuilder.append("<cell><![CDATA[").append(Utils.nullToSpace(alt.get(k+3).toString().trim())).append("]]></cell>");
					xmlBuilder.append("<cell><![CDATA[").append(Utils.nullToSpace(alt.get(k+4).toString().trim())).append("]]></cell>");
					xmlBuilder.append("</row>");
				}
			}
			
			// The chart opening tag carries attributes only, since this loop adds no set elements
			// to it.
			xmlBuilder.append("</rows></metadata>");
			xmlBuilder.append(flashXMLBulder.toString());
			xmlBuilder.append("</chart></root>");

			response.setContentType("text/xml;charset=utf-8");
			response.getWriter().print(xmlBuilder.toString());
		} catch (Exception e) {
			System.err.println("----Error:GesComplain.getSaleCompare()---");
			e.printStackTrace();
		}		
	}
	/**
	 * Writes an object-literal string pairing two dated amounts from the sale comparison query.
	 */
	@MappingSymbol(MethodInvoke = "getSaleCompareData")
	public void getSaleCompareData(HttpServletRequest request, HttpServletResponse response){
		String gesnam = request.getParameter("gesnam");
		String gesnum = request.getParameter("gesnum");
		String startdate = request.getParameter("startdate");
		String enddate = request.getParameter("enddate");
		String state = request.getParameter("state");
		String data="";
		HttpSession session = request.getSession();
		try {
			PrintWriter out = response.getWriter();
			HashMap res = new HashMap();
			GesManSesBean gesManSes = new GesManSesBean();
			String tanentID=(String) session.getAttribute("asp_cod");
			Vector result = gesManSes.getSaleCompare(tanentID, gesnum, gesnam, startdate, enddate, state);
			ArrayList list = new ArrayList();
			ArrayList list1 = new ArrayList();
			// Steps by three over the outer vector and pairs elements i and i+1, skipping i+2; i+1
			// must exist for each step.
			for(int i=0; i<result.size(); i=i+3){
				ArrayList alt1 = (ArrayList)result.get(i);
				ArrayList alt2 = (ArrayList)result.get(i+1);
				// Each pair contributes its label at 0 and amount at 2, e.g. ["A",x,""] and
				// ["B",y,"12.0"] give spiOri [["A","0.00"],["B","12.0"]].
				data = "{supplierData:{spiOri:" +
						"[[\""+alt1.get(0).toString().trim()+"\",\""+(alt1.get(2)!=null&&!"".equals(alt1.get(2))?alt1.get(2).toString().trim():"0.00")+"\"]," +
						"[\""+alt2.get(0).toString().trim()+"\",\""+(alt2.get(2)!=null&&!"".equals(alt2.get(2))?alt2.get(2).toString().trim():"0.00")+"\"]" +
						"]}}";

			}

			// As in getSaleAmtTotalNew, only the last pair is printed, and an empty result prints
			// an empty body.
			out.print(data);

		} catch (Exception e) {
			System.err.println("----Error:GesComplain.getSaleAmtTotalNew()---");
			e.printStackTrace();
		}
	}

	}

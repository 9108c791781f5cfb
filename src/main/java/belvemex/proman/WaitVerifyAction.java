/*
 * Handles product-inspection requests by dispatching on the "method" parameter to add, update,
 * complete, list, edit or delete records through WaitVerifyBean. execute stores a new
 * WaitVerifyBean in the instance field before any handler runs, and every handler reads that
 * field. The add, update and complete handlers first build a WfverifyBean from request parameters
 * with saveWaitVer, then pass it to the bean and write a bare 1 or 0 as the response body.
 * getAllWaitVer writes an XML rows document for a grid, and toedit loads one record, the plant
 * list and the operator name, then forwards to a JSP. Every handler logs a failure and rethrows it
 * as a ServletException.
 */
package belvemex.proman;

import arrangebill.ProduceManagerBean;
import arrangebill.WaitVerifyBean;
import arrangebill.WfverifyBean;

import common.log.Logger;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

public class WaitVerifyAction extends WebAction {

	public WaitVerifyAction() {
	}
	Logger log = new Logger();
	/**
	 * Set anew at the start of each execute call; the private handlers dereference it without a
	 * null check, so they depend on execute running first.
	 */
	WaitVerifyBean waitverify=null;

	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try{			
			waitverify = new WaitVerifyBean();
			// A missing method becomes the empty string, which matches no branch, so the response
			// is left empty.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();
			// The checks are separate ifs rather than an else-if chain, but method holds a single
			// value, so at most one handler runs per request.
			if (method.equals("addOne"))
				this.addOneWaitVer(servlet, request, response);
			if (method.equals("updOne"))
				this.updOneWaitVer(servlet, request, response);
			if (method.equals("doOver"))
				this.WaitVerOver(servlet, request, response);	
			if (method.equals("getAll"))
				this.getAllWaitVer(servlet, request, response);
			if (method.equals("toedit"))
				this.toedit(servlet, request, response);
			if (method.equals("delOne"))
				this.delOneWaitVer(servlet, request, response);
		}catch(Exception ex){
			// Exceptions from the handlers are already ServletExceptions with their own prefix, so
			// the message logged and rethrown here nests one error prefix inside another.
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"execute()", ex.getMessage());
	       throw new ServletException("----Error:WaitVerifyAction.execute():初始化失败!---"
	                + ex.getMessage());
		}
	}

	/**
	 * 添加一条产品检验记录 */
	private void addOneWaitVer(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {		
		HashMap hm = new HashMap();
		WfverifyBean verify=new WfverifyBean();
		boolean existflag = true;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();
			// The add goes ahead only when chkVfynumExistOrNot returns false; an existing number
			// leaves addflg false, so the client gets 0.
			existflag = waitverify.chkVfynumExistOrNot(verifynum);
			if (!(existflag)) {
				// saveWaitVer reads the same request parameters; with an empty verifynum it
				// returns a map holding an unpopulated WfverifyBean.
				hm=saveWaitVer(servlet, request, response);
				if (hm != null)
					verify = (WfverifyBean) hm.get("verify");
				addflg = waitverify.addOneVerify(verifynum, verify);
			}
			if (addflg)
				out.print(1);
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"addOneWaitVer()", ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.addOneWaitVer():出错!---"
	                + ex.getMessage());
		}
	}

	/**
	 * 获取检验列表信息
	 */
	private void getAllWaitVer(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The CST_ID session attribute selects which active users getUsrLstActive returns;
			// their names replace operator codes in the output.
			HttpSession session = request.getSession(true);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			String handler="";
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session
					.getAttribute("CST_ID")));
			PrintWriter out = response.getWriter();
			HashMap hm = new HashMap();
			ArrayList al = new ArrayList();		
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();						
			String pagecount = request.getParameter("pageCount");
			// A blank pageCount becomes 0 and a blank pageIndex becomes 1; a non-numeric value
			// makes parseInt throw, and that exception is wrapped as a ServletException.
			if (pagecount == null||pagecount.equals(""))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null||pageindex.equals(""))
				pageindex="1";
			else 
				pageindex = pageindex.trim();	
			int pageIndex=Integer.parseInt(pageindex);			
			String plantcod = request.getParameter("plantcod");
			if (plantcod == null)
				plantcod = "";
			else 
				plantcod = plantcod.trim();
			String goonam = request.getParameter("goonam");
			if (goonam == null)
				goonam="";
			else
				goonam = goonam.trim();	
			// Decoded as UTF-8 on top of the container's parameter decoding, so a literal '+'
			// turns into a space and a malformed '%' sequence throws.
			if(!goonam.equals(""))
				goonam=URLDecoder.decode(goonam,"UTF-8");
			String manufactureordnum = request.getParameter("manufactureordnum");
			if (manufactureordnum == null)
				manufactureordnum="";
			else
				manufactureordnum = manufactureordnum.trim();	
			// The seventh filter is always passed as an empty string. The result map carries the
			// WfverifyBean list under the key "Record".
			hm = waitverify.getAllVerify(bdate, edate, pageCount,pageIndex,plantcod,goonam,"",manufactureordnum);
			if (hm != null) 
				al = (ArrayList) hm.get("Record");
			// When no records come back, nothing is written, not even an empty rows element, so
			// the client receives an empty body.
			if(al!=null&&al.size()>0)
			{
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
				String reverifynum="";String reoperatdate="";String reoperatorcod="";
				String replantcod="";String regoonum="";String regoonam="";String restandard="";
				String reqty="";String remeasureupqty="";String remeasureuprate="";
				String reremark="";String restatus="";
				for(int i=0;i<al.size();i++)
				{
					WfverifyBean verify = (WfverifyBean) al.get(i);
					reverifynum=verify.getVerifynum();
					reoperatdate=verify.getOperatdate();
					reoperatorcod=verify.getOperatorcod();	
					replantcod=verify.getPlantnam();
					regoonum=verify.getGoonum();
					regoonam=verify.getGoonam();
					restandard=verify.getStandard();
					reqty=verify.getQty();
					// Drops the last three characters, so "12.000" is sent as "12"; a value
					// shorter than three characters makes substring throw.
					if(reqty!=null)
						reqty=reqty.substring(0,reqty.length()-3);
					remeasureupqty=verify.getMeasureupqty();
					if(remeasureupqty!=null)
						remeasureupqty=remeasureupqty.substring(0,remeasureupqty.length()-3);
					remeasureuprate=verify.getMeasureuprate();
					double aa=0.00;
					// The stored rate is treated as a fraction and shown as a percentage: "0.5"
					// becomes 5000.0, then 50.0, then "50.0%". A null or non-numeric rate throws
					// here and aborts the whole listing.
					aa=Double.parseDouble(remeasureuprate);
					aa=aa*10000;
					remeasureuprate=String.valueOf(aa/100);
					remeasureuprate+="%";
					reremark=verify.getRemark();
					restatus=verify.getStatus();
					// Reset for each row so an operator code missing from usrLst shows as blank;
					// the scan does not break, so if a code repeats, the last match wins.
					handler="";
					// usrLst holds 4 entries per user: the code at k, the name at k-1
					for (int k = 2; k <usrLst.size() ; k += 4) {
						if(((String)usrLst.get(k)).equals(reoperatorcod))
							handler=((String)usrLst.get(k-1)).trim();
					}
					// Status "1" is shown as awaiting inspection and "2" as inspected, and any
					// other value as blank; a null status throws on equals.
					if(restatus.equals("1"))
						restatus="待检验";
						else if(restatus.equals("2"))
							restatus="已检验";	
							else
								restatus="";
					// The row id is the position in the result list, not the verify number.
					out.println("<row id=\"" + i + "\">");
					// escapeXml passes null through, and string concatenation then prints the text
					// "null" in the cell.
					out.println("<cell>" + escapeXml(reverifynum) + "</cell>");
					out.println("<cell>" + escapeXml(reoperatdate) + "</cell>");
					out.println("<cell>" + escapeXml(handler) + "</cell>");
					out.println("<cell>" + escapeXml(replantcod) + "</cell>");
					out.println("<cell>" + escapeXml(regoonum) + "</cell>"); 
					out.println("<cell>" + escapeXml(regoonam) + "</cell>");
					out.println("<cell>" + escapeXml(restandard) + "</cell>");														
					out.println("<cell>" + escapeXml(reqty) + "</cell>");
					out.println("<cell>" + escapeXml(remeasureupqty) + "</cell>");
					out.println("<cell>" + escapeXml(remeasureuprate) + "</cell>");
					out.println("<cell>" + escapeXml(reremark) + "</cell>");
					out.println("<cell>"+escapeXml(restatus)+"</cell>");
					// The action cell uses the grid's caret-separated image^label^link^target
					// form. The verify number is escaped for a JavaScript string first and for XML
					// second, so it stays intact in both layers, and escapeJs hex-encodes '^' so
					// the number cannot split the cell.
					out.println("<cell>../image/edit.gif^编辑^javascript:opendel(\"" + escapeXml(escapeJs(reverifynum)) + "\")^_self</cell>");
					out.println("</row>");		
				}
				out.println("</rows>");
			}
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"getAllWaitVer()", ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.getAllWaitVer():出错!---"
	                + ex.getMessage());
		}
	}
	/**
	 * Replaces the five XML special characters with entity references, so "a<b" becomes "a&lt;b";
	 * null is returned unchanged.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Makes a value safe inside a double-quoted JavaScript string: a backslash is doubled, CR and
	 * LF become \r and \n, and quotes, '%', '^' and angle brackets become \xNN escapes, so
	 * "O'Neil" becomes "O\x27Neil". '%' is escaped because the string sits inside a javascript:
	 * link, where percent sequences can be URL-decoded.
	 */
	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\x22"); break;
			case '\'': sb.append("\\x27"); break;
			case '%': sb.append("\\x25"); break;
			case '^': sb.append("\\x5e"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 检验录入完成 编辑产品记录 */
	private void WaitVerOver(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {		
		HashMap hm = new HashMap();
		WfverifyBean verify=new WfverifyBean();
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if(status==null)
				status="";
			else
				status=status.trim();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();
			// The record is rebuilt from the submitted form so the completion step also saves the
			// latest field values.
			hm=saveWaitVer(servlet, request, response);
			if (hm != null)
				verify = (WfverifyBean) hm.get("verify");
			SaleConSesBean saleConSes = null;
			saleConSes = new SaleConSesBean();
			// getBillNumSe returns a Vector whose element at index 1 is used as the next
			// "Waitpackst" bill number; a Vector shorter than two elements throws here.
			Vector vc=saleConSes.getBillNumSe("Waitpackst");
			String Waitpackst=(String)vc.get(1);//获取单号
			// The record number, the new status, the rebuilt bean and the generated bill number go
			// to the bean in one call; its boolean result decides between 1 and 0.
			updflg = waitverify.setVerifyStatus(verifynum, status, verify,Waitpackst);
			if(updflg)
				out.print(1);			
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"WaitVerOver()", ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.WaitVerOver():出错!---"
	                + ex.getMessage());
		}
	}

	/**
	 * 编辑产品记录 */
	private void updOneWaitVer(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {		
		HashMap hm = new HashMap();
		WfverifyBean verify=new WfverifyBean();
		boolean updflg = true;
		try {
			PrintWriter out = response.getWriter();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();
			hm=saveWaitVer(servlet, request, response);
			if (hm != null)
				verify = (WfverifyBean) hm.get("verify");
			// Unlike addOneWaitVer, this does not check whether the verify number exists; the
			// outcome depends only on what updOneVerify returns.
			updflg = waitverify.updOneVerify(verifynum, verify);
			if(updflg)
				out.print(1);			
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"updOneWaitVer()", ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.updOneWaitVer():出错!---"
	                + ex.getMessage());
		}
	}

	/**
	 * 删除一条产品检验记录 */
	private void delOneWaitVer(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {	
		boolean delflg = true;
		try {
			PrintWriter out = response.getWriter();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();			
			// An empty verifynum is passed through as is, so delOneVerify alone decides what that
			// means.
			delflg = waitverify.delOneVerify(verifynum);
			if(delflg)
				out.print(1);			
			else
				out.print(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction",
			"delOneWaitVer()", ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.delOneWaitVer():出错!---"
	                + ex.getMessage());
		}
	}

	
	/**
	* 编辑检验信息 */
	private void toedit(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			String clt=request.getParameter("clt");
			// clt is not trimmed, so only the exact value "edit" selects edit mode.
			if(clt==null)
				clt="";
			WfverifyBean verify=new WfverifyBean();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();	
			// With no verifynum, the blank WfverifyBean is kept and the JSP gets an empty form for
			// a new record.
			if(!verifynum.equals(""))
				verify=waitverify.getWaitVerifyByVnm(verifynum);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session
					.getAttribute("CST_ID")));
			//获取所有工厂信息
			ProduceManagerBean produce=null;
			produce=new ProduceManagerBean();
			Vector vplant=produce.getAllPlantInfo();
			String Waitverset="";String opernam="";
			// Any clt other than "edit" counts as a new record and reserves the next "Waitverset"
			// bill number from index 1 of the returned Vector; in edit mode the Waitverset
			// attribute is never set.
			if(!clt.equals("edit"))
			{
				SaleConSesBean saleConSes = null;
				saleConSes = new SaleConSesBean();
				Vector vc=saleConSes.getBillNumSe("Waitverset");
				Waitverset=(String)vc.get(1);
				request.setAttribute("Waitverset", Waitverset);
			}
			// Same four-entry stride as in getAllWaitVer: the code sits at i and the display name
			// at i-1; the last match wins.
			for (int i = 2; i <usrLst.size() ; i += 4) {
				if (((String) usrLst.get(i)).equals(verify.getOperatorcod()))
					opernam = (((String) usrLst.get(i - 1))).trim();
			}								
			request.setAttribute("verify", verify);
			request.setAttribute("clt", clt);
			request.setAttribute("opernam", opernam); 
			request.setAttribute("verifynum", verifynum);
			request.setAttribute("vplant", vplant);			
			// Forwarding must come after every setAttribute call, because the JSP reads those
			// attributes while rendering.
			request.getRequestDispatcher("/Storage/waitforverify_set_edit.jsp")
					.forward(request, response);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction", "toedit()",
            ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.toedit():出错!---"
	                + ex.getMessage());
		}
	}
	
	/**
	 *保存检验
	 */
	private HashMap saveWaitVer(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Always returns a map whose "verify" key holds a WfverifyBean, unless an exception is
		// thrown; callers cast that entry directly.
		HashMap hm = new HashMap();	
		WfverifyBean verify=new WfverifyBean();
		try {
			hm = new HashMap();
			String verifynum = request.getParameter("verifynum");
			if (verifynum == null)
				verifynum = "";
			else
				verifynum = verifynum.trim();
			// Fields are filled only when a verify number is present. Missing parameters become
			// empty strings rather than null, and unlike verifynum they are stored without
			// trimming.
			if(!verifynum.equals(""))
			{
				verify=new WfverifyBean();
				verify.setVerifynum(verifynum);			
				String operatdate = request.getParameter("operatdate");
				if (operatdate == null)
					operatdate = "";					
				verify.setOperatdate(operatdate);
				String operator = request.getParameter("operator");
				if (operator == null)
					operator = "";
				String user_id = request.getParameter("user_id");
				if (user_id == null)
					user_id = "";				
				// The operator code stored on the record comes from the user_id parameter.
				verify.setOperatorcod(user_id);
				String manufactureordnum = request.getParameter("manufactureordnum");
				if (manufactureordnum == null)
					manufactureordnum = "";					
				verify.setManufactureordnum(manufactureordnum);
				String plantcod = request.getParameter("plantcod");
				if (plantcod == null)
					plantcod = "";
				verify.setPlantcod(plantcod);
				String goonum = request.getParameter("goonum");
				if (goonum == null)
					goonum = "";
				verify.setGoonum(goonum);
				String goonam = request.getParameter("goonam");
				if (goonam == null)
					goonam = "";
				verify.setGoonam(goonam);
				String standard = request.getParameter("standard");
				if (standard == null)
					standard = "";					
				verify.setStandard(standard);
				String unit = request.getParameter("unit");   
				if (unit == null)
					unit = "";				
				verify.setUnit(unit);	
				String qty = request.getParameter("qty");   
				if (qty == null)
					qty = "";				
				verify.setQty(qty);	
				String measureupqty = request.getParameter("measureupqty");   
				if (measureupqty == null)
					measureupqty = "";				
				verify.setMeasureupqty(measureupqty);	
				String measureuprate = request.getParameter("measureuprate");   
				if (measureuprate == null)
					measureuprate = "";				
				// Stored as submitted; getAllWaitVer later parses this value as a fraction, so a
				// non-numeric rate saved here makes the listing fail.
				verify.setMeasureuprate(measureuprate);	
				String provedate = request.getParameter("provedate");   
				if (provedate == null)
					provedate = "";				
				verify.setProvedate(provedate);
				String proveman = request.getParameter("proveman");   
				if (proveman == null)
					proveman = "";				
				verify.setProveman(proveman);
				String remark = request.getParameter("remark");
				if (remark == null)
					remark = "";
				verify.setRemark(remark);			
			}
			// The bean is stored even when it was never populated, so callers cannot tell an empty
			// verifynum from a filled form by the map alone.
			hm.put("verify", verify);		
			return hm;
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "WaitVerifyAction", "saveWaitVer()",
            ex.getMessage());
	        throw new ServletException("----Error:WaitVerifyAction.saveWaitVer():出错!---"
	                + ex.getMessage());
		}	
	}
	
}

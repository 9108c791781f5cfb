/*
 * Serves a finance screen's AJAX calls: it lists receivables that still need settlement for
 * shipments, samples and other fees, finishes them, and saves settlement entries and remarks.
 * Every request passes through doPost, which reads the "act" parameter and hands the request to
 * one private handler. The search handlers build SQL filter fragments from request text, ask
 * Gathering for rows and write grid XML whose cells hold positional values and HTML action links.
 * The save and finish handlers call Gathering, ShipSesBean or SaleConSesBean and write a short
 * plain-text status. Helpers are created once in init and shared by every request.
 */
package belvemex.module;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

import shipment.Gathering;
import shipment.ShipSesBean;

/**
 * One servlet instance answers every request, so its fields are shared by all threads; they are
 * set in init and only read after that.
 */
public class T0191 extends HttpServlet {
  /**
   * The save handlers and doPost set this type. The search handlers switch to an XML type before
   * they write any markup.
   */
  private static final String  CONTENT_TYPE = "text/html; charset=UTF-8";
  /**
   * Every handler's catch block writes to this one logger before it rethrows, so any failure on
   * any act is logged here.
   */
  Logger                       log          = new Logger();
  /**
   * Reads per-tenant options (GATHERAUDITIONSET) and per-user settings (LANGUAGEFLG) that choose
   * button labels and how a shipment is finished.
   */
  OptSesEJBBean                optSesEJB    = null;
  ShipSesBean                  shipSes      = null;
  SaleConSesBean               saleConSes   = null;
  /**
   * Holds most of the work: searches, finish calls and saves for shipments, samples and other
   * fees.
   */
  Gathering                    gather       = null;
  /**
   * Used only through isNumeric, which picks between an exact-amount and a pattern-amount subquery
   * in the searches.
   */
  Utils                        util         = null;

  /**
   * Builds every helper before the first request. If any constructor throws, the error is logged
   * and raised as a ServletException, so the servlet never serves with half its helpers built.
   */
  public void init() throws ServletException {
    try {
      optSesEJB=new OptSesEJBBean();
      shipSes = new ShipSesBean();
      gather = new Gathering();
      saleConSes = new SaleConSesBean();
      util = new Utils();
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "", "init()", ex.getMessage());
      throw new ServletException("----Error:T0191.init():初始化EJB出错!---"
          + ex.getMessage());
    }
  }

  /**
   * GET and POST behave the same, so a search can be sent either way.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    doPost(request, response);
  }

  /**
   * Dispatches on the act parameter. Each handler writes its own body: "1"-style status text for
   * finishes and saves, XML for searches.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    try {
      response.setContentType(CONTENT_TYPE);
      // This must run before the first getParameter call. Once parameters are parsed the encoding
      // can no longer change, and non-ASCII customer names would be decoded wrongly.
      request.setCharacterEncoding("UTF-8");
      // A request without act makes act.equals throw. The catch below turns that into a logged
      // ServletException, as it does for an unknown act.
      String act = request.getParameter("act");
      if (act.equals("dosaveSingleLoan")) {//保存核销
        dosaveSingleLoan(request, response);
      } else if (act.equals("dosaveSampleSingle")) {//保存核销抽样到款核销
        dosaveSampleSingle(request, response);
      } else if (act.equals("dosaveOtherSingle")) { //保存
        dosaveOtherSingle(request, response);
      } else {
        // The three save actions are matched before the input stream is obtained. Every other
        // action is matched after this call.
        request.getInputStream();
        if (act.equals("dofinish")) { //完成
          dofinish(request, response);
        } else if (act.equals("searchByT0191")) { // 根据出运找核销
          searchByT0191(request, response);
        } else if (act.equals("searchBySample")) { //根据抽样找核销
          searchBySample(request, response);
        } else if (act.equals("dofinishSample")) { //抽样-完成
          dofinishSample(request, response);
        } else if (act.equals("searchByOther")) { //根据其它费用找核销
          searchByOther(request, response);
        } else if (act.equals("dofinishOther")) { //其它费用--完成
          dofinishOther(request, response);
        } else if (act.equals("saveShipRemark")) { //保存备注
          saveShipRemark(request, response);
        } else if (act.equals("saveremark")) {// 保存备注
          saveremark(request, response);
        } else {
          // An act value outside the known set ends here, and the client gets an error response
          // instead of an empty body.
          throw new ServletException(
              "--------Error:T0191.doPost():指定的重定向标志值(act)有错");
        }
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "doPost()", ex.getMessage());
      throw new ServletException("----Error:T0191.doPost()!---"
          + ex.getMessage());
    }
  }

  
  /**
   * Finishes one shipment settlement. It picks the status code passed to Gathering from the
   * tenant's audit option and prints "1" when the call returns.
   */
  private void dofinish(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    String flag = "0";
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String tenantID = (String) session.getAttribute("CST_ID");
      // Both a missing and an empty CST_ID become "", so getOptVal always gets a non-null tenant.
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String strordnum = request.getParameter("strordnum");
      // A null or blank option counts as "N". Only the exact value "Y", after trimming, takes the
      // audit branch.
      String auditflag = optSesEJB.getOptVal(tenantID, "GATHERAUDITIONSET");
      if(auditflag==null){
    	  auditflag = "";
      }else{
    	  auditflag = auditflag.trim();
      }
      if ("".equals(auditflag)) {
    	  auditflag = "N"; 
      }
      // With auditing on, doGatheringFinish gets "3", and in every other case "2". Both paths
      // print "1", so the client sees "1" unless an exception turns into a servlet error.
      if ("Y".equals(auditflag)){
    	 gather.doGatheringFinish(strordnum, "3");
    	 flag = "1";
      }else{
    	gather.doGatheringFinish(strordnum, "2");
        flag = "1";
      }
      out.print(flag);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "dofinish()", ex.getMessage());
      throw new ServletException("----Error:T0191.dofinish():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * Lists shipments for settlement as a paged grid. It builds a WHERE fragment from the search
   * inputs, fetches one page through getShipmentall and writes root/setting/rows XML, one row per
   * shipment, with totals and action buttons.
   */
  private void searchByT0191(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    HashMap hm = null;
    ArrayList al = null;
    String strdate = "", strwhere = "", tmpstr = "",auditflag="";;
    int allCount =0;
    try {
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null) {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      // The language setting picks English labels only when it equals "en-us". Any other value,
      // including the zh-cn default, gives Chinese labels.
      String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
      language = Utils.nullToDefault(language,"zh-cn");
      String stfcod = (String) session.getAttribute("stfcod");
      if (stfcod == null) {
        stfcod = "";
      }
      stfcod = stfcod.trim();
      String gesnum = request.getParameter("gesnum");// 客户编码
      if (gesnum == null) {
        gesnum = "";
      } else {
        gesnum = gesnum.trim();
      }
      String shipnum = request.getParameter("shipnum");// 出运编号
      if (shipnum == null) {
        shipnum = "";
      } else {
        shipnum = shipnum.trim();
      }
      // Single quotes are doubled because shipnum is placed inside a quoted SQL literal. For
      // example, A'1 becomes A''1 and still matches the literal text A'1.
      shipnum = shipnum.replace("'", "''");// 转义单引号
      String gesnam = request.getParameter("gesnam");// 客户名称
      if (gesnam == null) {
        gesnam = "";
      } else {
        gesnam = gesnam.trim();
      }
      if (gesnam.equals("")) {
        gesnum = "";
      }
      gesnam = Utils.pasteStr(gesnam);
      String helpmark = request.getParameter("helpmark"); // 页面帮助信息
      if (helpmark == null) {
        helpmark = "";
      } else {
        helpmark = helpmark.trim();
      }
      // helpmark goes into several LIKE and equality literals below, so its quotes are doubled
      // here too. Once the value is trimmed and escaped, every later use sees the same text.
      helpmark = helpmark.replace("'", "''");// 转义单引号
      String pageIndex = request.getParameter("pageIndex");
      // A missing pageIndex means page "1". A present one goes through Integer.parseInt, so " 03 "
      // becomes "3", and a non-number throws and ends in the doPost error path.
      pageIndex =
          request.getParameter("pageIndex") == null
              ? "1"
              : String.valueOf(Integer.parseInt(request.getParameter("pageIndex").toString().trim())); // 当前页
      String pageCount = request.getParameter("pageCount");// 每页显示多少条记录
      // The page size defaults to 100 rows. It is normalised the same way as pageIndex, and its
      // value is echoed back in the setting block.
      pageCount =
          request.getParameter("pageCount") == null
              ? "100"
              : String.valueOf(Integer.parseInt(request.getParameter("pageCount").toString().trim()));
      // A numeric helpmark matches settlement amounts exactly, for example 1200 matches only c_amt
      // '1200'. Other text matches any amount that contains it, for example '%12a%'.
      if (util.isNumeric(helpmark)) {
        tmpstr =
            " or c_shipmentnum in "
                + "(select c_billno from tbt_gathering where c_type='G' and isnull(c_amt,'')='"
                + helpmark + "') ";
      } else {
        tmpstr =
            " or c_shipmentnum in "
                + "(select c_billno from tbt_gathering where c_type='G' and isnull(c_amt,'') like '%"
                + helpmark + "%') ";
      }
      // The free-text box searches contract number, shipment number, customer code, customer name
      // and settled amount together. The amount part goes through the tmpstr subquery, and all of
      // it is joined into a single OR group. A blank box adds nothing.
      if (!helpmark.equals(""))
        strwhere = " and (lower(isnull(c_contractnum,'')) "//合同号
            + "like lower('%" + helpmark + "%') or  lower(isnull(c_shipmentnum,'')) "// 出运编号
            + "like lower('%" + helpmark + "%') or lower(isnull(c_gescod,'')) "// 客户code
            + "like lower('%" + helpmark + "%') or lower(isnull(c_gesnam,'')) "// 客户名称
            + "like lower('%" + helpmark + "%') " + tmpstr + ") ";
      // The shipment and name filters are always added. When the inputs are empty the patterns
      // become '%%', which match every non-null value, so a blank form lists all shipments with a
      // non-null number.
      strwhere =
          strwhere + " and c_shipmentnum like '%" + shipnum + "%"// 出运编号
              + "' and  lower(isnull(c_gesnam,'')) "// 客户名称
              + "like lower('%" + gesnam + "%')";
      // The paging values travel as strings, and the filter is passed as a finished SQL fragment
      // for getShipmentall to append.
      Map<String , Object> params = new HashMap<String, Object>();
      params.put("tenantID", tenantID);
      params.put("strwhere", strwhere);
      params.put("usr_id", usr_id);
      params.put("pageIndex", pageIndex);
      params.put("pageCount", pageCount);
      hm = gather.getShipmentall(params);// 得到所有的未完成核销出运单 
      // A null result leaves al null, strdate "" and allCount 0. The client then gets a setting
      // block with allCount 0 and an empty rows element.
      if (hm != null) {
        al = (ArrayList) hm.get("Record");
        strdate = (String) hm.get("strTim");
        // allCount is the total match count across all pages, not the size of this page. The grid
        // uses it with pageCount to size its pager.
        allCount = Integer.parseInt(hm.get("allCount").toString().trim()); 
      }
      response.setContentType("text/xml;charset=utf-8");
      // Shape of the reply: root, then setting with pageCount and allCount, then rows. Each row
      // carries the shipment number as its id, and its cells are read by position, so cell order
      // must not change.
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<root>");
      out.println("<setting>");
      out.println("<item name=\"pageCount\">"+pageCount+"</item>");
      out.println("<item name=\"allCount\">"+allCount+"</item>");
      out.println("</setting>");
      out.println("<rows>");
      // Each record is a positional list. Index 0 is the shipment number, 2 the shipped amount, 3
      // the currency, 4 the settled amount, 5 and 6 the first and third display cells, 7 and 8 the
      // flags that decide the buttons, 9, 10 and 11 later cells.
      if (al != null && al.size() > 0) {
        for (int i = 0; i < al.size(); i++) {
          out.println("<row id=\""
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "\">");
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(5)
                  .toString().trim()) + "</cell>");//核销日期
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "</cell>");//出运编号
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(6)
                  .toString().trim()) + "</cell>");//客户
          // A blank currency is shown as RMB. Any other value is written as stored, trimmed.
          if ("".equals(((ArrayList) al.get(i)).get(3).toString().trim())) {
            out.println("<cell>RMB</cell>");//出运币别
          } else {
            out.println("<cell>"
                + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");//出运币别
          }
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(2).toString().trim() + "</cell>");//出运金额
          // The link branch runs only when shipped minus settled is strictly positive. For example
          // 1000 minus 400 gives a link, 400 minus 400 gives 0.0, and 400 minus 500 gives -100.0
          // as plain text.
          if (Double
              .valueOf(((ArrayList) al.get(i)).get(2).toString())
              .doubleValue()
              - Double.valueOf(((ArrayList) al.get(i)).get(4).toString())
                  .doubleValue() != 0.0
              && !(Double.valueOf(((ArrayList) al.get(i)).get(2).toString())
                  - Double.valueOf(((ArrayList) al.get(i)).get(4).toString()) < 0.0)) {
          // Going from double to string to BigDecimal keeps the shown difference decimal. 0.3
          // minus 0.1 prints 0.2 here, while double subtraction would print 0.19999999999999998.
          java.math.BigDecimal b1 = new BigDecimal(Double
              .valueOf(((ArrayList) al.get(i)).get(2).toString()).toString());
          java.math.BigDecimal b2 = new BigDecimal(Double.valueOf(
              ((ArrayList) al.get(i)).get(4).toString()).toString());
          // The remaining amount becomes a link that opens the settlement record page for this
          // shipment. The link markup passes through specialCharForXml so it fits inside a cell.
          out
              .println("<cell>"
                  + Utils
                      .specialCharForXml("<a href=\"javaScript:void(0)\" onClick='openModSubWin(\"../module/t0191_record.jsp?shipnum="
                          + ((ArrayList) al.get(i)).get(0).toString().trim()
                          + "\")'  title=\"\">" + b1.subtract(b2).toString()
                          + "</a>") + "</cell> ");//核销金额
        } else {
          // When nothing remains or the settled amount exceeds the shipped one, the raw double
          // difference is printed without a link. Because it uses double arithmetic, zero shows as
          // 0.0.
          out.println("<cell>"
              + (Double
                  .valueOf(((ArrayList) al.get(i)).get(2).toString())
                  .doubleValue() - Double.valueOf(
                  (((ArrayList) al.get(i)).get(4).toString())).doubleValue())
              + "</cell>");//核销金额
        }
        out.println("<cell>"
            + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");// 核销金额
        // These fixed cells only fill positions, so the columns after them keep the indexes the
        // grid expects.
        out.println("<cell>0.00</cell>");// 核销金额 未用
          out.println("<cell>0.00</cell>");// 核销金额 未用
          out.println("<cell>0.00</cell>");// 核销客户 未用
          out.println("<cell>"
              + (((ArrayList) al.get(i)).get(10)).toString()//费用金额（币别+费用总金额）
                  .trim() + "</cell>");
          out.println("<cell>0.00</cell>");// 未确认客户费用
          out.println("<cell></cell>");// 核销日期
          out.println("<cell>"
              + (((ArrayList) al.get(i)).get(9)).toString().trim()// 核销人
              + "</cell>");
          // Every row shows the same strTim value that came back from getShipmentall, not a value
          // stored on the row.
          out.println("<cell>" + strdate + "</cell>");
          out.println("<cell></cell>");
          out.println("<cell>"
              + (((ArrayList) al.get(i)).get(7)).toString().trim()// 未核金额
              + "</cell>");
          out.println("<cell>"
              + (((ArrayList) al.get(i)).get(8)).toString().trim() // 核销状态
              + "</cell>");
          out
              .println("<cell>"
                  + Utils
                      .emptyStrReturn10LengthTimestamp((((ArrayList) al.get(i))
                          .get(11)).toString().trim()) + "</cell>");// 核销确认日期
          // 判断是否需要审核，需要审核时显示"提交审核"，否则显示"确认"
          auditflag = optSesEJB.getOptVal((String) session.getAttribute("CST_ID"),"GATHERAUDITIONSET");
          if(auditflag==null){
        	  auditflag = "";
          }else{
        	  auditflag = auditflag.trim();
          }
          if ("".equals(auditflag)) {
        	  auditflag = "N"; 
          }
          // With auditing on, the first button reads Submit Audit, and with it off it reads
          // Confirm. The enable rules and the second button, Compulsory End, are the same in both
          // branches.
          if ("Y".equals(auditflag)) {
            // When index 7 is "1" or index 8 is "3", both buttons are written with the disQuote
            // class and no onClick, so they cannot be clicked.
            if (((ArrayList) al.get(i)).get(7).toString().trim().equals("1")
                || ((ArrayList) al.get(i)).get(8).toString().trim().equals("3")) {
    	      if("en-us".equals(language)){
    			  out.println("<cell>"
   	                   + Utils
   		                   .specialCharForXml("<a href=\"javaScript:void(0)\" name=\"operateButton\" class=\"disQuote\">Submit Audit</a>"
                                        + " " +
   	                    	    	"<a href=\"javaScript:void(0)\" name=\"operateButton\" class=\"disQuote\">Compulsory End</a>") +
   	                    	    	"</cell> ");
    		  }else{
   		       out.println("<cell>"
		                   + Utils
			                   .specialCharForXml("<a href=\"javaScript:void(0)\" name=\"operateButton\" class=\"disQuote\">提交审核</a>"
		                                     + " " +
			                     	    	"<a href=\"javaScript:void(0)\" name=\"operateButton\" class=\"disQuote\">强制结束</a>") +
			                     	    	"</cell> ");
    		  }
    	    } else {            	  
    		   // Otherwise the first button calls dosaveSingle with the shipment number. The
    		   // second calls qudition with the number and "1", the grid code shipments use;
    		   // samples use "2" and other fees "3".
    		   if("en-us".equals(language)){
	            	out.println("<cell>"
	                  + Utils
		                  .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javascript:dosaveSingle(\""
	    	                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
		                                       + "\")' name=\"operateButton\" class=\"newQuote\">" +
		                                       "Submit Audit" +
		                              "</a>" + " " +
		                                    	    	"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
	                                                    + ((ArrayList) al.get(i)).get(0).toString().trim()
	                                                    + "\",\"1\")' name=\"operateButton\" class=\"newQuote2\">" +
	                                                    "Compulsory End" +
	                                        "</a>") +
	                                        "</cell> ");
            	            	  
    		   }else{
    			   out.println("<cell>"
    		                  + Utils
    			                  .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javascript:dosaveSingle(\""
    		    	                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
    			                                       + "\")' name=\"operateButton\" class=\"newQuote\">" +
    			                                       "提交审核" +
    			                              "</a>" + " " +
    			                                    	    	"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
    		                                                    + ((ArrayList) al.get(i)).get(0).toString().trim()
    		                                                    + "\",\"1\")' name=\"operateButton\" class=\"newQuote2\">" +
    		                                                    "强制结束" +
    		                                        "</a>") +
    		                                        "</cell> ");
    			            	  
    		   }
            }
          }else{
	          // Same row-state test as the audit branch. Only the first button label differs.
	          if (((ArrayList) al.get(i)).get(7).toString().trim().equals("1")
	              || ((ArrayList) al.get(i)).get(8).toString().trim().equals("3")) {
	    	      if("en-us".equals(language)){
	    			  out.println("<cell>"
	    	                   + Utils
	    		                   .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Confirm</a>"
	    		                                    + " " +
	    	                    	    			"<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Compulsory End</a>") +
	    	                    	    	"</cell> ");
	    		  }else{
	    	        out.println("<cell>"
	    	                   + Utils
	    		                   .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">确认</a>"
	    		                                    + " " +
	    	                    	    			"<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">强制结束</a>") +
	    	                    	    	"</cell> ");
	    		  }
	            } else {            	  
	            	  if("en-us".equals(language)){
		            	out.println("<cell>"
		                  + Utils
			                  .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javascript:dosaveSingle(\""
		    	                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
		    	                                   + "\")' name=\"operateButton\" class=\"newQuote\">" +
		    	                                   "Confirm" +
		    	                              "</a>" + " " +
		    	                                    	    	"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
		                                                    + ((ArrayList) al.get(i)).get(0).toString().trim()
		                                                    + "\",\"1\")' name=\"operateButton\" class=\"newQuote2\">" +
		                                                    "Compulsory End" +
		                                        "</a>") +
		                                        "</cell> ");
	            	            	  
	            	  }else{
	            		   out.println("<cell>"
			                  + Utils
				                  .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javascript:dosaveSingle(\""
			    	                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
			    	                                   + "\")' name=\"operateButton\" class=\"newQuote\">" +
			    	                                   "确认" +
			    	                              "</a>" + " " +
			    	                                    	    	"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
			                                                    + ((ArrayList) al.get(i)).get(0).toString().trim()
			                                                    + "\",\"1\")' name=\"operateButton\" class=\"newQuote2\">" +
			                                                    "强制结束" +
			                                        "</a>") +
			                                        "</cell> ");
	            		            	  
	            	  }
	            }
          }
          // Every row is closed here whichever button branch ran, so the XML stays balanced.
          out.println("</row>");
        }
      }
      out.println("</rows>");
      out.println("</root>");
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "searchByT0191()", ex.getMessage());
      throw new ServletException("----Error:T0191.searchByT0191():出错!---"
          + ex.getMessage());
    }

  }

  /**
   * Lists sample shipments for settlement. It filters through getSample, stamps each row with
   * today's date and writes a flat rows XML with no paging block.
   */
  private void searchBySample(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    HashMap hm = null;
    ArrayList al = null;
    String strdate = "", strwhere = "", tmpstr = "";
    try {
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null) {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      
      String stfcod = (String) session.getAttribute("stfcod");
      if (stfcod == null) {
        stfcod = "";
      }
      stfcod = stfcod.trim();

      // The sample number comes from the shipnum parameter, so the client sends it under the same
      // name as on the shipment screen.
      String postsamplenum = request.getParameter("shipnum");//样品编号
      if (postsamplenum == null) {
    	  postsamplenum = "";
      } else {
    	  postsamplenum = postsamplenum.trim();
      }
      postsamplenum = postsamplenum.replace("'", "''");// 转义单引号
      String gesnam = request.getParameter("gesnam");
      if (gesnam == null) {
        gesnam = "";
      } else {
        gesnam = gesnam.trim();
      }
      gesnam = Utils.pasteStr(gesnam);
      String helpmark = request.getParameter("helpmark"); // 页面帮助信息
      if (helpmark == null) {
        helpmark = "";
      } else {
        helpmark = helpmark.trim();
      }
      helpmark = helpmark.replace("'", "''");// 转义单引号

      // Same numeric-or-pattern choice as the shipment search, but the subquery is keyed on
      // c_postsamplenum.
      if (util.isNumeric(helpmark)) {
        tmpstr =
            " or c_postsamplenum in "
                + "(select c_billno from tbt_gathering where c_type='G' and isnull(c_amt,'')='"
                + helpmark + "') ";
      } else {
        tmpstr =
            " or c_postsamplenum in "
                + "(select c_billno from tbt_gathering where c_type='G' and isnull(c_amt,'') like '%"
                + helpmark + "%') ";
      }
      // Free text searches sample number, express number, customer code and customer name in one
      // OR group. A blank box adds nothing.
      if (!helpmark.equals(""))
        strwhere = " and (lower(isnull(c_postsamplenum,''))"//样品编号
            + " like lower('%" + helpmark + "%') or  lower(isnull(c_expressnum,'')) "//快递编号
            + "like lower('%" + helpmark + "%') or lower(isnull(c_gesnum,'')) "//客户code
            + "like lower('%" + helpmark + "%') or lower(isnull(c_gesnam,'')) "//客户名称
            + "like lower('%" + helpmark + "%') " + ") ";
      // As in the shipment search, empty inputs give '%%' patterns that match every non-null
      // sample number.
      strwhere =
          strwhere + " and c_postsamplenum like '%" + postsamplenum + "%"// 样品编号
              + "' and  lower(isnull(c_gesnam,'')) "// 客户名称
              + "like lower('%" + gesnam + "%') ";

      // Only the Record list of the result is read. A null result leaves al null and gives an
      // empty rows element.
      hm = gather.getSample(tenantID, strwhere, usr_id);
      if (hm != null) {
        al = (ArrayList) hm.get("Record");
      }
      // 取系统设置
      String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
      language = Utils.nullToDefault(language,"zh-cn");
      // The date is built from Date fields without zero padding, for example month 3, day 5 gives
      // the ending "-3-5". getYear counts from 1900, hence the added 1900.
      Date d = new Date();
      strdate =// 系统当前时间
      d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate();

      response.setContentType("text/xml;charset=utf-8");
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<rows>");
      // Record indexes: 0 sample number (also the row id), 1 customer, 2 amount, 3 currency, 4
      // first cell, 5 fee amount, 6 settled amount, 7 confirm flag.
      if (al != null && al.size() > 0) {
        for (int i = 0; i < al.size(); i++) {
          // id=c_postsamplenum
          out.println("<row id=\""
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "\">");
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4)
                  .toString().trim()) + "</cell>");//核销日期
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "</cell>");//样品编号
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(1)
                  .toString().trim()) + "</cell>");//客户名称
          if ("".equals(((ArrayList) al.get(i)).get(3).toString().trim())) {
            out.println("<cell>RMB</cell>");//币别
          } else {
            out.println("<cell>"
                + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");//币别
          }
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(2).toString().trim() + "</cell>");//金额
          // The cast truncates, so a settled amount below 1, such as 0.5, is printed as plain
          // text. From 1.0 up it becomes a link to the record page with tabvalue=2, showing the
          // parsed double such as 1500.0.
          if (((int) Double.parseDouble(((ArrayList) al.get(i)).get(6)
              .toString().trim())) == 0) {
            out.println("<cell>"
                + ((ArrayList) al.get(i)).get(6).toString().trim() + "</cell>");//抽样已核销金额  
          } else {
            out
                .println("<cell>"
                    + Utils
                        .specialCharForXml("<a href=\"javaScript:void(0)\" onClick='openModSubWin(\"../module/t0191_record.jsp?shipnum="
                            + ((ArrayList) al.get(i)).get(0).toString().trim()
                            + "&tabvalue=2\")'  title=\"\">"
                            + Double.parseDouble(((ArrayList) al.get(i)).get(6).toString())
                            + "</a>") + "</cell> ");//抽样已核销金额 
          }
          
          // A blank amount counts as "0", so the subtraction below still works. With 0 as the
          // amount and 200 settled the cell shows -200.0.
          String al_i_2 = ((ArrayList) al.get(i)).get(2).toString().trim();
          if ("".equals(al_i_2)) {
        	  al_i_2 = "0";
          }
          // The remaining amount is amount minus settled in double arithmetic, so 1000 and 400
          // print as 600.0.
          out.println("<cell>"
              + (Double.parseDouble(al_i_2) - Double.parseDouble(((ArrayList) al
                  .get(i)).get(6).toString().trim())) + "</cell>");//核销金额
          out.println("<cell>0.00</cell>");// 核销客户  UNUSE
          out.println("<cell>0.00</cell>");// 核销金额  UNUSE
          out.println("<cell>0.00</cell>");// 核销金额	 UNUSE
          out	.println("<cell>" + ((ArrayList) al.get(i)).get(5).toString().trim()+ "</cell>");//费用金额
          out.println("<cell>0.00</cell>");// 未确认客户费用（未使用）
          out.println("<cell></cell>");// 理由
          out.println("<cell></cell>");// 核销人
          // Rows not yet confirmed show the request-time date built above in the confirm-time
          // position.
          out.println("<cell>" + strdate + "</cell>");//确认时间（因还未确认，则显示系统当前时间）
          out.println("<cell></cell>");// 核销机构
          out.println("<cell></cell>");// 收款时间
          out.println("<cell>"
              + (((ArrayList) al.get(i)).get(7)).toString().trim()// 确认标志
              + "</cell>");
          // Only the exact flag "Y" disables both buttons. Any other value, including blank, gives
          // clickable ones.
          if (((ArrayList) al.get(i)).get(7).toString().trim().equals("Y")) {
        	  if("en-us".equals(language)){
                  out
                  .println("<cell>"
                      + Utils
                          .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Confirm</a>"
                              + " " +
                                      	    	"<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Compulsory End</a>")
                      + "</cell>");//核销按钮
        	  }else{
        		  out
                  .println("<cell>"
                      + Utils
                          .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">确认</a>"
                              + " " +
                                      	    	"<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">强制结束</a>")
                      + "</cell>");//核销按钮
        		  
        	  }
          } else {
        	  // The clickable pair passes the sample number. The second button passes "2" to
        	  // qudition, marking it as a sample row.
        	  if("en-us".equals(language)){
        		     out
                     .println("<cell>"
                         + Utils
                             .specialCharForXml("<a href=\"javaScript:void(0)\" onClick='javaScript:dosaveSingle(\""
                                 + ((ArrayList) al.get(i)).get(0).toString().trim()
                                 + "\")' name=\"operateButton\" class=\"newQuote\">Confirm</a>" + " " +
                                                   "<a href=\"javaScript:void(0)\" onClick='javascript:qudition(\""
                                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
                                                   + "\",\"2\")' name=\"operateButton\" class=\"newQuote2\">Compulsory End</a>")
                         + "</cell>");//核销按钮
           	  }else{
           		     out
           		   	 .println("<cell>"
           		         + Utils
           		             .specialCharForXml("<a href=\"javaScript:void(0)\" onClick='javaScript:dosaveSingle(\""
           		                 + ((ArrayList) al.get(i)).get(0).toString().trim()
           		                 + "\")' name=\"operateButton\" class=\"newQuote\">确认</a>" + " " +
           		                                   "<a href=\"javaScript:void(0)\" onClick='javascript:qudition(\""
           		                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
           		                                   + "\",\"2\")' name=\"operateButton\" class=\"newQuote2\">强制结束</a>")
           		         + "</cell>");//核销按钮
           		  
           	  }
          }
          out.println("</row>");
        }
      }
      out.println("</rows>");

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "searchBySample()", ex
          .getMessage());
      throw new ServletException("----Error:T0191.searchBySample():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * Finishes one sample settlement through doGatheringFinishSample and prints "1". The tenant
   * audit option is read here but plays no part in the call.
   */
  private void dofinishSample(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
	  String flag = "0";
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String strordnum = request.getParameter("strordnum");
      String auditflag = optSesEJB.getOptVal(tenantID, "GATHERAUDITIONSET");
      if(auditflag==null){
    	  auditflag = "";
      }else{
    	  auditflag = auditflag.trim();
      }
      if ("".equals(auditflag)) {
    	  auditflag = "N"; 
      }
      // strordnum goes on exactly as received, including null when the parameter is missing.
      gather.doGatheringFinishSample(strordnum);
      flag = "1";
      out.print(flag);
    } catch (Exception ex) {
      // Failures here are logged and reported under the dofinish label, the same label dofinish
      // uses.
      log.writeLog("ERROR", "", "", "T0191", "dofinish()", ex.getMessage());
      throw new ServletException("----Error:T0191.dofinish():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * Lists other-fee records for settlement. It filters through getFeesOther and writes rows XML
   * like the sample list, with a business-type cell after the buttons.
   */
  private void searchByOther(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    HashMap hm = null;
    ArrayList al = null;
    String strdate = "", strwhere = "", tmpstr = "";
    try {
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null) {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      //取系统设置
      String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
      language = Utils.nullToDefault(language,"zh-cn");
      String stfcod = (String) session.getAttribute("stfcod");
      if (stfcod == null) {
        stfcod = "";
      }
      stfcod = stfcod.trim();

      // feeno is placed in a LIKE literal on gh.c_feeno, so its quotes are doubled, as for the
      // shipment number.
      String feeno = request.getParameter("feeno");//费用编号
      if (feeno == null) {
    	  feeno = "";
      } else {
    	  feeno = feeno.trim();
      }
      feeno = feeno.replace("'", "''");// 转义单引号
      String gesnam = request.getParameter("gesnam");
      if (gesnam == null) {
        gesnam = "";
      } else {
        gesnam = gesnam.trim();
      }
      gesnam = Utils.pasteStr(gesnam);
      String helpmark = request.getParameter("helpmark"); // 页面帮助信息
      if (helpmark == null) {
        helpmark = "";
      } else {
        helpmark = helpmark.trim();
      }
      helpmark = helpmark.replace("'", "''");// 转义单引号
      // Unlike the other searches, the numeric match defaults a null amount to '0' and reads
      // c_feeno from type 'C' gathering rows.
      if (util.isNumeric(helpmark)) {
        tmpstr =
            " or gh.c_feeno in "
                + "(select c_feeno from tbt_gathering where c_type='C' and isnull(c_amt,'0')='"
                + helpmark + "') ";
      } else {
        tmpstr =
            " or gh.c_feeno in "
                + "(select c_feeno from tbt_gathering where c_type='C' and isnull(c_amt,'') like '%"
                + helpmark + "%') ";
      }
      // Free text searches fee number, customer code and customer name under the gh alias, which
      // the query in getFeesOther must define.
      if (!helpmark.equals("")){
        strwhere = " and (lower(isnull(gh.c_feeno,'')) "//费用编号
            + "like lower('%" + helpmark + "%') " +
                      " or lower(isnull(gh.c_gesnum,'')) "//客户code
           + "like lower('%" + helpmark + "%') " +
                      " or lower(isnull(gh.c_gesnam,'')) "//客户名称
           + "like lower('%" + helpmark + "%')" +
                      " ) ";
      }
      // Fee number and name filters are always added. Empty inputs give '%%' patterns.
      strwhere =
          strwhere + " and gh.c_feeno like '%" + feeno + "%"// 费用编号
              + "' and  lower(isnull(gh.c_gesnam,'')) "// 客户名称
              + "like lower('%" + gesnam + "%') ";

      hm = gather.getFeesOther(tenantID,strwhere,usr_id);
      if (hm != null) {
        al = (ArrayList) hm.get("Record");
      }
      // Same unpadded request-time date as in searchBySample, shown in the confirm-time position.
      Date d = new Date();
      strdate =// 系统当前时间
      d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate();
      response.setContentType("text/xml;charset=utf-8");
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<rows>");
      if (al != null && al.size() > 0) {
        for (int i = 0; i < al.size(); i++) {
          // Record indexes: 0 row id, 1 to 4 and 7 text cells, 5 currency, 8 amount, 9 settled
          // amount, 6 fee amount, 10 confirm flag, 11 business type.
          out.println("<row id=\""
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "\">");
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(1)
                  .toString().trim()) + "</cell>");//核销日期(已核销人)
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(2)
                  .toString().trim()) + "</cell>");//费用编号
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(3)
                  .toString().trim()) + "</cell>");//费用编号
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4)
                  .toString().trim()) + "</cell>");//客户
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7)
                  .toString().trim()) + "</cell>");// 客户名称
          // A blank currency at index 5 shows as RMB, as in the other grids.
          if ("".equals(((ArrayList) al.get(i)).get(5).toString().trim())) {
            out.println("<cell>RMB</cell>");//币别
          } else {
            out.println("<cell>"
                + ((ArrayList) al.get(i)).get(5).toString().trim() + "</cell>");//币别
          }
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(8).toString().trim() + "</cell>");//金额
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(9).toString().trim() + "</cell>");//已核销金额
          // Remaining equals amount minus settled as doubles. Both values must parse, because a
          // blank one throws and the whole reply becomes a servlet error.
          out.println("<cell>"
              + (Double.parseDouble(((ArrayList) al.get(i)).get(8).toString()
                  .trim()) - Double.parseDouble(((ArrayList) al.get(i)).get(9).toString()
                  .trim())) + "</cell>");//核销金额
          out.println("<cell>0.00</cell>");// 核销客户  UNUSABLE
          out.println("<cell>0.00</cell>");// 核销金额 UNUSABLE
          out.println("<cell>0.00</cell>");// 核销金额	UNUSABLE
          out	.println("<cell>" + ((ArrayList) al.get(i)).get(6).toString().trim()+ "</cell>");//费用金额
          out.println("<cell>0.00</cell>");// 未确认客户费用（未使用）
          out.println("<cell></cell>");// 理由
          out.println("<cell></cell>");// 核销人
          out.println("<cell>" + strdate + "</cell>");//确认时间（因还未确认，则显示系统当前时间）
          out.println("<cell></cell>");// 核销机构
          out.println("<cell></cell>");// 收款时间
          // The confirm flag is printed as a cell and then tested. Only "Y" disables the buttons.
          out	.println("<cell>" + ((ArrayList) al.get(i)).get(10).toString().trim()+ "</cell>");//确认标志
          if (((ArrayList) al.get(i)).get(10).toString().trim().equals("Y")) {//如果已经确认则不能再操作
        	  if("en-us".equals(language)){
                  out
                  .println("<cell>"
                      + Utils
                          .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Confirm</a>"
                              +" "+
                                      	    "<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">Compulsory End</a>")
                                      	    + "</cell>");//核销按钮
        	  }else{
        		  out
                  .println("<cell>"
                      + Utils
                          .specialCharForXml("<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">确认</a>"
                              +" "+
                                      	    "<a href=\"javaScript:void(0)\"  name=\"operateButton\" class=\"disQuote\">强制结束</a>")
                                      	    + "</cell>");//核销按钮
        		 
        	  }

          } else {
        	  // The clickable pair passes the row id. The second button passes "3", marking it as
        	  // an other-fee row.
        	  if("en-us".equals(language)){
        		     out
                     .println("<cell>"
                         + Utils
                             .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javaScript:dosaveSingle(\""
                                 + ((ArrayList) al.get(i)).get(0).toString().trim()
                                 + "\")' name=\"operateButton\" class=\"newQuote\">Confirm</a>"
                                                   +" "+"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
                                                   + ((ArrayList) al.get(i)).get(0).toString().trim()
                                                   + "\",\"3\")' name=\"operateButton\" class=\"newQuote2\">Compulsory End</a>") + "</cell>");//核销按钮
           	  }else{
           		  out
                  .println("<cell>"
                      + Utils
                          .specialCharForXml("<a href=\"javaScript:void(0)\"  onClick='javaScript:dosaveSingle(\""
                              + ((ArrayList) al.get(i)).get(0).toString().trim()
                              + "\")' name=\"operateButton\" class=\"newQuote\">确认</a>"
                                                +" "+"<a href=\"javaScript:void(0)\"  onClick='javascript:qudition(\""
                                                + ((ArrayList) al.get(i)).get(0).toString().trim()
                                                + "\",\"3\")' name=\"operateButton\" class=\"newQuote2\">强制结束</a>") + "</cell>");//核销按钮
           		  
           	  }
          }
          // The business type is the last cell, after the button cell, so this grid has one more
          // column than the sample grid.
          out.println("<cell>" + ((ArrayList) al.get(i)).get(11).toString().trim()+ "</cell>");// 业务类型
          out.println("</row>");
        }
      }
      out.println("</rows>");
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "searchByOther()", ex.getMessage());
      throw new ServletException("----Error:T0191.searchByOther():出错!---"
          + ex.getMessage());
    }
  }
  
  /**
   * Finishes one other-fee settlement and prints 1. The tenant id is normalised here but is not
   * passed on.
   */
  private void dofinishOther(HttpServletRequest request,HttpServletResponse response) throws ServletException {
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID != null && !tenantID.equals("")) {
        tenantID = tenantID.trim();
      } else {
        tenantID = "";
      }
      String strordnum = request.getParameter("strordnum");
      gather.doGatheringFinishOther(strordnum);
      out.print(1);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "dofinishOther()", ex.getMessage());
      throw new ServletException("----Error:T0191.dofinishOther():出错!---"
          + ex.getMessage());
    }
  }
  /**
   * Saves a remark, a file name, contract numbers and a custom value against a shipment for the
   * session user.
   */
  private void saveShipRemark(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    try {
      PrintWriter out = response.getWriter();
      String shipmentnum = request.getParameter("shipmentnum");
      // Each missing parameter goes through nullToSpace before use, so the empty checks below work
      // on its result, not on null.
      shipmentnum = Utils.nullToSpace(shipmentnum);
      String remark = request.getParameter("remark");
      remark = Utils.nullToSpace(remark);
      String filename = request.getParameter("filename");
      filename = Utils.nullToSpace(filename);
      HttpSession session = request.getSession(true);
      String usr_id = (String) session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String contractnums = request.getParameter("contractnums");//业务编号
      contractnums = Utils.nullToSpace(contractnums);
      String custom = request.getParameter("custom");//核销号（备注）
      custom = Utils.nullToSpace(custom);
      // Nothing is saved and nothing is written when the shipment number is empty. The client then
      // gets an empty body instead of "1".
      if (!shipmentnum.equals("")) {
        shipSes.saveShipRemark(shipmentnum, remark, filename, contractnums,
            usr_id, custom);
        out.print(1);
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "saveremark()", ex.getMessage());
      throw new ServletException("----Error:T0191.saveremark():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * Saves a contract's remark and file name through one SaleConSesBean method. The third argument
   * names the target column.
   */
  private void saveremark(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    try {
      PrintWriter out = response.getWriter();
      String contractnum = request.getParameter("contractnum");
      contractnum = Utils.nullToSpace(contractnum);
      String remark = request.getParameter("remark");
      remark = Utils.nullToSpace(remark);
      String filename = request.getParameter("filename");
      filename = Utils.nullToSpace(filename);
      // The remark and the file name are saved separately, each only when it and the contract
      // number are non-empty, so either can change without touching the other.
      if (!remark.equals("") && !contractnum.equals("")) {
        saleConSes.saveremark(contractnum, remark, "c_remark");
      }
      if (!filename.equals("") && !contractnum.equals("")) {
        saleConSes.saveremark(contractnum, filename, "c_filename");
      }
      // "1" is printed even when neither save ran, for example when the contract number is blank.
      out.print(1);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "saveremark()", ex.getMessage());
      throw new ServletException("----Error:T0191.saveremark():出错!---"
          + ex.getMessage());
    }
  }

  //保存核销
  private void dosaveSingleLoan(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // Saves one shipment settlement entry. All form values go to doGatheringSaveHK as raw strings,
    // unchecked, and the user id comes from the session.
    response.setContentType(CONTENT_TYPE);
    HashMap map = null;
    String flag = "";
    try {
      PrintWriter outp = response.getWriter();
      String ordnum = request.getParameter("ordnum");//SO编号
      String lcamt = request.getParameter("lcamt");//核销费用S
      String cursys = request.getParameter("cursys");//币种
      String notgethering = request.getParameter("notgethering");//回款总金额
      String newgethering = request.getParameter("newgethering");//新转旧汇率
      String othergethering = request.getParameter("othergethering");//其他
      String gadate = request.getParameter("gadate");//核销时间
      String remark = request.getParameter("remark");//核销备注
      String payterms = request.getParameter("payterms");//付款方式
      String exrate= request.getParameter("exrate");//汇率
      String realamt= request.getParameter("realamt");//实际金额
      String intnalbankfee= request.getParameter("intnalbankfee");//境外行手续费
      HttpSession session = request.getSession(true);
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null) {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      // Argument order matters here: the values are passed by position, so the sequence must match
      // the doGatheringSaveHK signature exactly.
      map =
          gather.doGatheringSaveHK(ordnum, lcamt, cursys, notgethering,
        		newgethering, othergethering, gadate, remark, payterms,exrate,realamt,intnalbankfee, usr_id);
      // Success means map.get("flag") reads as "true", in any letter case. Anything else prints
      // "0," followed by the overstep value, for example "0,250", or "0,null" when no overstep is
      // present.
      if (map != null && Boolean.parseBoolean(String.valueOf(map.get("flag")))) {
        flag = "1";
      } else {
        flag = "0,"+String.valueOf(map.get("overstep"));
      }
      outp.print(flag);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "dosaveSingleLoan()", ex
          .getMessage());
      throw new ServletException(
          "----Error:T0191.dosaveSingleLoan():出错!---" + ex.getMessage());
    }
  }

  /**
   * Saves one sample settlement entry with the same parameter set and reply format as
   * dosaveSingleLoan, but through doGatheringSaveSample.
   */
  private void dosaveSampleSingle(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    response.setContentType(CONTENT_TYPE);
    String flag = "0";
    HashMap map = null;
    try {
      PrintWriter outp = response.getWriter();
      String ordnum = request.getParameter("ordnum");//样品号
      String lcamt = request.getParameter("lcamt");
      String cursys = request.getParameter("cursys");
      String notgethering = request.getParameter("notgethering");
      String newgethering = request.getParameter("newgethering");
      String othergethering = request.getParameter("othergethering");
      String gadate = request.getParameter("gadate");
      String remark = request.getParameter("remark");
      String payterms = request.getParameter("payterms");
      String exrate= request.getParameter("exrate");//汇率
      String realamt= request.getParameter("realamt");//实际金额
      String intnalbankfee= request.getParameter("intnalbankfee");//境外行手续费
      HttpSession session = request.getSession(true);
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null) {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      map =
          gather.doGatheringSaveSample(ordnum, lcamt, cursys, notgethering,
              newgethering, othergethering, gadate, remark, payterms,exrate,realamt,intnalbankfee, usr_id);
      // The reply is "1" on success, otherwise "0," plus the overstep value, the same contract
      // dosaveSingleLoan keeps.
      if (map != null && Boolean.parseBoolean(String.valueOf(map.get("flag")))) {
        flag = "1";
      } else {
        flag = "0,"+String.valueOf(map.get("overstep"));
      }
      outp.print(flag);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "dosaveSampleSingle()", ex
          .getMessage());
      throw new ServletException("----Error:T0191.dosaveSampleSingle():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * Saves one other-fee settlement entry. Unlike the two other save handlers, it packs its inputs
   * into a named map instead of passing them by position.
   */
  public void dosaveOtherSingle(HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    response.setContentType(CONTENT_TYPE);
    String ordnum = request.getParameter("ordnum");//核销号
    // Contract and shipment numbers are trimmed and default to "". The other values stay raw and
    // may be null.
    String contractnum = request.getParameter("contractnum") == null ? "" : request.getParameter("contractnum").trim();//业务编号
    String shipmentnum = request.getParameter("shipmentnum") == null ? "" : request.getParameter("shipmentnum").trim();//出运编号
    String lcamt = request.getParameter("lcamt");//费用编号（除回款的已核销，不可变动，还需保存费用的已核销金额）
    String cursys = request.getParameter("cursys");
    String notgethering = request.getParameter("notgethering");//回款总金额
    String newgethering = request.getParameter("newgethering");//新转旧汇率
    String othergethering = request.getParameter("othergethering");//其他
    String gadate = request.getParameter("gadate");//核销日期
    String remark = request.getParameter("remark");//核销备注
    String payterms = request.getParameter("payterms");//通常为空
    String exrate= request.getParameter("exrate");//汇率
    String realamt= request.getParameter("realamt");//实际金额
    String intnalbankfee= request.getParameter("intnalbankfee");//境外行手续费
    // listno identifies which fee line is settled. The client must send it, because the save is
    // keyed on it together with the other values.
    String listno= request.getParameter("listno");//费用编号、出运编号、核销日期联合主键
    HttpSession session = request.getSession(true);
    String usr_id = (String) session.getAttribute("usr_id");
    if (usr_id == null) {
      usr_id = "";
    }
    usr_id = usr_id.trim();
    HashMap map = null;
    String flag = "";
    try {
      PrintWriter outp = response.getWriter();
      // The keys here must match the names doGatheringSaveOther reads. A wrong key name silently
      // turns into a null value there, with no error.
      HashMap params = new HashMap();
      params.put("ordnum",ordnum);
      params.put("lcamt",lcamt);
      params.put("cursys",cursys);
      params.put("notgethering",notgethering);
      params.put("newgethering",newgethering);
      params.put("othergethering",othergethering);
      params.put("gadate",gadate);
      params.put("remark",remark);
      params.put("payterms",payterms);
      params.put("exrate",exrate);
      params.put("realamt",realamt);
      params.put("intnalbankfee",intnalbankfee);
      params.put("listno",listno);
      params.put("usr_id",usr_id);
      params.put("contractnum",contractnum);
      params.put("shipmentnum",shipmentnum);
      map =
          gather.doGatheringSaveOther(params);
      // The same success test and "0,overstep" failure reply as the other save handlers, so the
      // client can parse all three the same way.
      if (map != null && Boolean.parseBoolean(String.valueOf(map.get("flag")))) {
    		flag = "1";
      } else {
    		flag = "0,"+String.valueOf(map.get("overstep"));
      }
      outp.print(flag);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0191", "dosaveOtherSingle()", ex
          .getMessage());
      throw new ServletException("----Error:T0191.dosaveOtherSingle():出错!---"
          + ex.getMessage());
    }
  }
}

/*
 * Handles the production plan (production order) screens of a web front end, choosing one
 * operation per request from the trimmed "method" parameter. The execute method creates fresh bean
 * instances and stores them in fields, then calls one private handler, which reads request and
 * session values and works through those beans. Query handlers write XML grid rows (a rows element
 * holding row and cell elements), save handlers print 1 or 0, and the header lookup forwards to a
 * JSP. doAdd and doUpdate both build their header bean and detail list with saveProducePlan, which
 * parses a newline and comma separated grid string. Every handler logs any exception and rethrows
 * it as a ServletException.
 */
package belvemex.proman;

import arrangebill.ProducePlanBean;
import arrangebill.ProducePlandBean;
import arrangebill.ProducePlanhBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ProducePlanAction extends WebAction {
  /**
   * Shared logger; every catch block writes an ERROR entry through it, naming this class and the
   * failing method before rethrowing.
   */
  Logger log = new Logger();

  /**
   * Bean through which every handler reads and writes production plan data; execute replaces it on
   * each request before any handler runs, so handlers must only be reached through execute.
   */
  ProducePlanBean produceplan = null;

  /**
   * Permission lookup bean, used only by doGetOneHeader to fetch module permissions for the
   * session user; it is also recreated on each call to execute.
   */
  UsrPrmSesEJBBean usrPrmSesEJB = null;

  /**
   * Option lookup bean, used only by doGetOneDetail to read the tenant's quantity precision
   * setting; it is recreated on each call to execute.
   */
  private OptSesEJBBean optSesEJB = null;

  @Override
  public void execute(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    try {

      // The three beans are created before the method is read, so every branch below finds them
      // ready.
      produceplan = new ProducePlanBean();

      usrPrmSesEJB = new UsrPrmSesEJBBean();

      optSesEJB = new OptSesEJBBean();

      // A missing method becomes the empty string, which matches no branch, so such a request gets
      // an empty response rather than an error.
      String method = request.getParameter("method");
      if (method == null)
        method = "";
      else
        method = method.trim();

      // The branches are independent ifs, but the method values are distinct strings, so at most
      // one handler runs per request. Matching is case-sensitive, so "Add" does nothing.
      if (method.equals("add"))
        doAdd(servlet, request, response);

      if (method.equals("update"))
        doUpdate(servlet, request, response);

      if (method.equals("updStatus"))
        doUpdStatus(servlet, request, response);

      if (method.equals("getAll"))
        doGetAll(servlet, request, response);

      if (method.equals("getOneH"))
        doGetOneHeader(servlet, request, response);

      if (method.equals("getOneD"))
        doGetOneDetail(servlet, request, response);

      if (method.equals("search"))
        doSearch(servlet, request, response);

      if (method.equals("gapsearch"))
        doGapSearch(servlet, request, response);

      if (method.equals("recover"))
        doRecover(servlet, request, response);
    } catch (Exception ex) {
      // Handlers already throw ServletException; catching Exception here wraps that again, so the
      // final message carries this prefix followed by the handler's own prefix.
      log.writeLog("ERROR", "", "", "ProducePlanAction", "execute()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.execute():初始化失败!---"
          + ex.getMessage());
    }
  }

  /**
   * 按条件检索生产计划数据,以XML表格行输出
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doGapSearch(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // The default list is empty; it is replaced by the "Record" entry only when the bean returns a
    // map, and that entry may itself be null, which the size check below allows for.
    HashMap hm = null;
    ArrayList al = new ArrayList();
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      // 获取参数
      String usrid = (String) session.getAttribute("usr_id");
      if (usrid == null)
        usrid = "";
      else
        usrid = usrid.trim();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      String ex1 = request.getParameter("ex1");
      if (ex1 == null)
        ex1 = "";
      else
        ex1 = ex1.trim();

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

      String goonam = request.getParameter("goonam");
      if (goonam == null)
        goonam = "";
      else
        goonam = goonam.trim();

      // Passes order number, ex1, date range, user ID and goods name filters; every one has
      // already been reduced to a trimmed string, never null.
      hm = produceplan.GapSearchProducePlan(manufactureordnum, ex1, bdate,
          edate, usrid, goonam);
      if (hm != null)
        al = (ArrayList) hm.get("Record");

      // The XML header and rows element are written even when nothing matches, so the client
      // always receives a well-formed, possibly empty, grid.
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<rows>");// start the row
      if (al != null && al.size() > 0) {
        // Rows are numbered by position, so row ids are 0, 1, 2 and so on in the order the bean
        // returned them, not keyed by any record value.
        for (int i = 0; i < al.size(); i++) {
          // outer most loop is of the number of rows.
          out.println("<row id=\"" + i + "\">");
          // Each record is a list read by index; index 1 is never written, so the grid shows
          // eleven fields, from index 0 and indices 2 through 10. A record shorter than eleven
          // entries or holding a null causes an exception, which is reported through the catch
          // block.
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "</cell>");// 合同编号

          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(2)
                  .toString().trim()) + "</cell>");// 货物编码

          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(3)
                  .toString().trim()) + "</cell>");// 货物名称

          // Specification, unit and the four quantity cells are written without
          // Utils.specialCharForXml, unlike the text cells around them.
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");// 规格

          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(5).toString().trim() + "</cell>");// 单位

          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(6)
                  .toString().trim()) + "</cell>");// 客户代码

          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(7).toString().trim() + "</cell>");// 数量

          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(8).toString().trim() + "</cell>");// 已计划数量

          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(9).toString().trim() + "</cell>");// 已生产数量

          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(10).toString().trim() + "</cell>");// 未完成数量

          out.println("</row>");

        }

      }
      out.println("</rows>");

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doGapSearch()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doGapSearch():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * 变更生产指令单据状态
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doUpdStatus(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // The flag stays false unless the bean call succeeds, so any path that does not set it prints
    // 0.
    boolean updflg = false;
    try {
      PrintWriter out = response.getWriter();

      String status = request.getParameter("status");
      if (status == null)
        status = "";
      else
        status = status.trim();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      // An empty order number or status is passed as is; the bean's boolean result becomes the
      // plain text response 1 or 0.
      updflg = produceplan.setProducePlanStatus(manufactureordnum, status);
      if (updflg)
        out.print(1);
      else
        out.print(0);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doUpdStatus()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doUpdStatus():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * 保存生产计划数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doAdd(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // hm, produceh and vct stay null unless saveProducePlan runs, which happens only when the
    // order number does not yet exist.
    HashMap hm = null;
    ProducePlanhBean produceh = null;
    Vector vct = null;
    boolean existflag = false;
    boolean addflg = false;
    try {
      PrintWriter out = response.getWriter();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      String manufactureplannum = request.getParameter("manufactureplannum");
      if (manufactureplannum == null)
        manufactureplannum = "";
      else
        manufactureplannum = manufactureplannum.trim();

      // Duplicate check: when the order number already exists the add is skipped, addflg stays
      // false and the client receives 0 with no exception.
      existflag = produceplan.chkManumExistOrNot(manufactureordnum);
      if (!existflag) {

        // saveProducePlan reads the order number from the request again on its own; if it is empty
        // it returns null header and detail entries, and those nulls are passed to
        // addOneProducePlan.
        hm = saveProducePlan(servlet, request, response);
        if (hm != null) {
          produceh = (ProducePlanhBean) hm.get("produceh");
          vct = (Vector) hm.get("produced");
        }

        // Both the order number and the plan number read above are passed alongside the header
        // bean, which carries its own copy of the order number.
        addflg = produceplan.addOneProducePlan(manufactureordnum,
            manufactureplannum, produceh, vct);
      }

      if (addflg)
        out.print(1);
      else
        out.print(0);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doAdd()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doAdd():出错!---"
          + ex.getMessage());
    }
  }

  /**
   * 根据条件查询生产指令数据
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
      HttpSession session = request.getSession(true);

      HashMap hm = null;
      ArrayList al = null;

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

      // A missing or empty pageCount becomes 0 and a missing or empty pageIndex becomes 1 before
      // parsing; a non-numeric value such as "a" makes Integer.parseInt throw, which ends in a
      // ServletException.
      String pagecount = request.getParameter("pageCount");
      if (pagecount == null || pagecount.equals(""))
        pagecount = "0";
      else
        pagecount = pagecount.trim();

      // The empty-check runs before trimming, so a value of only spaces trims to "" and then fails
      // to parse.
      int pageCount = Integer.parseInt(pagecount);

      String pageindex = request.getParameter("pageIndex");
      if (pageindex == null || pageindex.equals(""))
        pageindex = "1";
      else
        pageindex = pageindex.trim();

      int pageIndex = Integer.parseInt(pageindex);
      String status = request.getParameter("status");
      if (status == null)
        status = "";
      else
        status = status.trim();

      String usrid = (String) session.getAttribute("usr_id");
      if (usrid == null)
        usrid = "";
      else
        usrid = usrid.trim();

      String ex1 = request.getParameter("ex1");
      if (ex1 == null)
        ex1 = "";
      else
        ex1 = ex1.trim();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      String helpmark = request.getParameter("helpmark");
      if (helpmark == null)
        helpmark = "";
      else
        helpmark = helpmark.trim();

      // strwhere and iomark are always empty here; they fill argument positions of
      // getAllProducePlanh that this screen does not use.
      String strwhere = "";
      String iomark = "";
      hm = produceplan.getAllProducePlanh(bdate, edate, pageCount, pageIndex,
          ex1, manufactureordnum, status, helpmark, iomark, usrid, strwhere);
      if (hm != null)
        al = (ArrayList) hm.get("Record");

      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

      out.println("<rows>");// start the row
      if (al != null && al.size() > 0) {
        for (int i = 0; i < al.size(); i++) {
          // outer most loop is of the number of rows.
          out.println("<row id=\""
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "\">");
          // Columns are written in screen order, not index order: index 0, 1, 3, 9, 4 and 7, so
          // index 9 appears before index 4.
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0)
                  .toString().trim()) + "</cell>");// 生产指令单号
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");// 日期
          out.println("<cell>"
              + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");// 单据状态
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9)
                  .toString().trim()) + "</cell>");// 生产单位
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4)
                  .toString().trim()) + "</cell>");// 经办人
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7)
                  .toString().trim()) + "</cell>");// 备注

          // 按钮
          out
              .println("<cell>../image/edit.gif^click the img^javascript:openedit('"
                  + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0)
                      .toString().trim()))
                  + "');^_self</cell>");

          out.println("</row>");
        }
      }
      out.println("</rows>");
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doGetAll()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doGetAll():出错!---"
          + ex.getMessage());
    }

  }

  /**
   * 更新生产指令档案数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doUpdate(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // produceh and vct are taken from saveProducePlan's map; both are null when the order number
    // parameter is empty.
    HashMap hm = null;
    ProducePlanhBean produceh = null;
    Vector vct = null;
    boolean updflg = false;

    try {
      PrintWriter out = response.getWriter();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      String manufactureplannum = request.getParameter("manufactureplannum");
      if (manufactureplannum == null)
        manufactureplannum = "";
      else
        manufactureplannum = manufactureplannum.trim();

      // Status is read here and passed to updOneProducePlan separately from the header bean,
      // because saveProducePlan never reads status.
      String status = request.getParameter("status");
      if (status == null)
        status = "";
      else
        status = status.trim();

      hm = saveProducePlan(servlet, request, response);
      if (hm != null) {
        produceh = (ProducePlanhBean) hm.get("produceh");
        vct = (Vector) hm.get("produced");
      }

      // Unlike doAdd there is no existence check; the bean's result alone decides between printing
      // 1 and 0.
      updflg = produceplan.updOneProducePlan(manufactureordnum,
          manufactureplannum, status, produceh, vct);

      if (updflg)
        out.print(1);
      else
        out.print(0);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doUpdate()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doUpdate():出错!---"
          + ex.getMessage());
    }

  }

  /**
   * 根据生产指令单号,获取生产指令单头数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    try {

      ProducePlanhBean produceh = null;
      Vector vectorModprm = null;
      // Permission flag defaults to "F" and keeps that value when no permission entry is found for
      // the user.
      String prmflg = "F";
      HttpSession session = request.getSession(true);

      // Tenant ID is read from the CST_ID session attribute, becomes empty when absent, and is
      // passed with the user ID and the module code "M0601" to the permission lookup.
      String tenantID = (String) session.getAttribute("CST_ID"); // 租户ID
      if (tenantID == null)
        tenantID = "";
      else
        tenantID = tenantID.trim();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      String usrid = (String) session.getAttribute("usr_id");
      if (usrid == null)
        usrid = "";
      else
        usrid = usrid.trim();

      vectorModprm = usrPrmSesEJB.getModprm(usrid, "M0601", tenantID);
      // Reading index 4 requires at least five entries; the size check only guards against empty,
      // so a shorter non-empty result throws and is reported through the catch block.
      if (vectorModprm != null && vectorModprm.size() > 0) {
        prmflg = vectorModprm.get(4).toString(); // 得到权限
        if (prmflg == null || prmflg.equals(""))
          prmflg = "F";
        else
          prmflg = prmflg.trim();
      }

      // With an empty order number no lookup happens and the page receives a null produceh, with
      // the order number attribute set to "".
      if (!manufactureordnum.equals(""))
        produceh = produceplan.getOneProducePlanh(manufactureordnum);

      // The header bean, permission flag and order number are passed to the JSP as request
      // attributes, then the request is forwarded rather than written directly, so nothing may be
      // written to the response before this point.
      request.setAttribute("produceh", produceh);
      request.setAttribute("prmflg", prmflg);
      request.setAttribute("manufactureordnum", manufactureordnum);
      request.getRequestDispatcher("/Storage/manuord.jsp").forward(request,
          response);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doGetOneHeader()",
          ex.getMessage());
      throw new ServletException(
          "----Error:ProducePlanAction.doGetOneHeader():出错!---" + ex.getMessage());
    }
  }

  /**
   * 根据生产指令单号,获取生产指令单身数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {

    try {
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();

      ProducePlandBean produced = null;
      Vector vct = null;

      // Decimal places for quantities come from the tenant option "ITEMQTYDECDIGITS"; when the
      // option is absent it defaults to "1". A non-numeric value makes parseInt throw, and a
      // negative one is accepted by setScale.
      String qtcision = this.optSesEJB.getOptVal((String) session
          .getAttribute("CST_ID"), "ITEMQTYDECDIGITS");
      if (qtcision == null)
        qtcision = "1";
      int inqtcision = Integer.parseInt(qtcision);

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      // Details are fetched only for a non-empty order number; otherwise vct stays null and only
      // an empty rows element is written.
      if (!manufactureordnum.equals(""))
        vct = produceplan.getProducePlandByManum(manufactureordnum);

      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<rows>");
      if (vct != null) {
        // These holders are declared once outside the loop and reassigned for every detail bean,
        // so each iteration must set every one of them before writing its row.
        String goonum = "";
        String goonam = "";
        String standard = "";
        String unit = "";
        String slplanqty = "";
        String stockqty = "";
        String qty = "";
        String remark = "";
        String constdate = "";
        String constdateb = "";
        String seqno = "";
        BigDecimal bigslplanqty = null;
        BigDecimal bigstockqty = null;
        BigDecimal bigqty = null;

        for (int i = 0; i < vct.size(); i++) {
          produced = (ProducePlandBean) vct.get(i);
          // A null entry in the detail list is skipped without writing a row, yet row ids still
          // use the list position, so ids can have gaps, for example 0 and 2.
          if (produced != null) {
            goonum = produced.getGoonum();
            goonam = produced.getGoonam();
            standard = produced.getStandard();
            unit = produced.getUnit();
            slplanqty = produced.getSlplanqty();
            stockqty = produced.getStockqty();
            qty = produced.getQty();
            remark = produced.getRemark();
            constdate = produced.getConstdate();
            constdateb = produced.getConstdateb();
            seqno = produced.getSeqno();

            // A missing or empty sequence number is shown as "0", so every row carries a number in
            // its last cell.
            if (seqno == null || seqno.equals(""))
              seqno = "0";
            else
              seqno = seqno.trim();
            if (goonum == null)
              goonum = "";
            else
              goonum = goonum.trim();
            if (goonam == null)
              goonam = "";
            else
              goonam = goonam.trim();
            if (standard == null)
              standard = "";
            else
              standard = standard.trim();
            if (unit == null)
              unit = "";
            else
              unit = unit.trim();
            // Blank quantities become "0" before BigDecimal parsing, which would throw on an empty
            // string; a non-numeric string such as "abc" still throws.
            if (slplanqty == null || slplanqty.trim().equals(""))
              slplanqty = "0";
            else
              slplanqty = slplanqty.trim();

            bigslplanqty = new BigDecimal(slplanqty);
            // ROUND_HALF_DOWN rounds a tie toward zero: with precision 2, "2.345" becomes 2.34
            // while "2.346" becomes 2.35, and "0" becomes 0.00, so every quantity shows the
            // tenant's number of decimals.
            bigslplanqty = bigslplanqty.setScale(inqtcision,
                BigDecimal.ROUND_HALF_DOWN);

            if (stockqty == null || stockqty.trim().equals(""))
              stockqty = "0";
            else
              stockqty = stockqty.trim();
            bigstockqty = new BigDecimal(stockqty);
            bigstockqty = bigstockqty.setScale(inqtcision,
                BigDecimal.ROUND_HALF_DOWN);

            if (qty == null || qty.trim().equals(""))
              qty = "0";
            else
              qty = qty.trim();
            bigqty = new BigDecimal(qty);
            bigqty = bigqty.setScale(inqtcision, BigDecimal.ROUND_HALF_DOWN);

            if (remark == null)
              remark = "";
            else
              remark = remark.trim();

            if (constdate == null)
              constdate = "";
            else
              constdate = constdate.trim();

            if (constdateb == null)
              constdateb = "";
            else
              constdateb = constdateb.trim();

            out.println("<row id=\"" + i + "\">");
            out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
            out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
            out.println("<cell>" + Utils.specialCharForXml(standard)
                + "</cell>");
            out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
            // The dates and scaled quantities are written without XML escaping; the text fields
            // goonum, goonam, standard, unit and remark go through Utils.specialCharForXml.
            out.println("<cell>" + constdateb + "</cell>");
            out.println("<cell>" + constdate + "</cell>");
            // Column order is goods number, goods name, standard, unit, constdateb, constdate, the
            // three scaled quantities, remark and sequence number, which is the same order
            // saveProducePlan expects in columns 1 through 11 of each posted grid row.
            out.println("<cell>" + bigslplanqty + "</cell>");
            out.println("<cell>" + bigstockqty + "</cell>");
            out.println("<cell>" + bigqty + "</cell>");
            out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
            out.println("<cell>" + seqno + "</cell>");
            out.println("</row>");

          }
        }
      }
      out.println("</rows>");

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doGetOneDetail()",
          ex.getMessage());
      throw new ServletException(
          "----Error:ProducePlanAction.doGetOneDetail():出错!---" + ex.getMessage());
    }

  }

  /**
   * 获取生产指令单据档案数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private HashMap saveProducePlan(WebControl servlet,
      HttpServletRequest request, HttpServletResponse response)
      throws ServletException {
    // Returns a map that always holds the keys "produceh" and "produced"; their values stay null
    // when the order number is empty or when no grid data is posted.
    HashMap hm = null;
    Vector vct = null;
    ProducePlandBean produced = null;
    ProducePlanhBean produceh = null;
    try {
      hm = new HashMap();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

      // Header and detail data are collected only for a non-empty order number. Unlike the order
      // number itself, the header values below are stored untrimmed, with null turned into "".
      if (!manufactureordnum.equals("")) {
        produceh = new ProducePlanhBean();
        produceh.setManufactureordnum(manufactureordnum);

        String orddate = request.getParameter("orddate");
        if (orddate == null)
          orddate = "";
        produceh.setOrddate(orddate);

        String contractnum = request.getParameter("contractnum");
        if (contractnum == null)
          contractnum = "";
        produceh.setContractnum(contractnum);

        String operator = request.getParameter("operator");
        if (operator == null)
          operator = "";
        produceh.setOperator(operator);

        String ex1 = request.getParameter("ex1");
        if (ex1 == null)
          ex1 = "";
        produceh.setEx1(ex1);

        String ex2 = request.getParameter("ex2");
        if (ex2 == null)
          ex2 = "";
        produceh.setEx2(ex2);

        String remark = request.getParameter("remark");
        if (remark == null)
          remark = "";
        produceh.setRemark(remark);

        String iomark = request.getParameter("iomark");
        if (iomark == null)
          iomark = "";
        produceh.setIomark(iomark);

        String manuplannum = request.getParameter("manuplannum");
        if (manuplannum == null)
          manuplannum = "";
        produceh.setManuplannum(manuplannum);

        String billtype = request.getParameter("billtype");
        if (billtype == null)
          billtype = "";
        produceh.setBilltype(billtype);

        // -------detail-----------
        // 对主产品明细数据进行处理
        String grid_1 = request.getParameter("mygrid");
        if (grid_1 != null && !grid_1.equals("")) {
          vct = new Vector();

          // A trailing newline yields no extra element, because split drops trailing empty strings
          // at its default limit; an empty line in the middle still becomes a row and then fails
          // on index 1.
          String arrayRow[] = grid_1.split("\n");
          if (arrayRow != null) {
            for (int i = 0; i < arrayRow.length; i++) {
              produced = new ProducePlandBean();
              // The negative limit keeps trailing empty fields. For example
              // "x,G1,Bolt,M6,pc,d1,d2,5,3,2,," yields 12 fields with an empty remark and sequence
              // number, whereas the default split would yield 10 and throw on index 10.
              String arrayCol[] = arrayRow[i].split(",", -2);

              // Column 0 is never read; columns 1 to 11 map in order to goods number, goods name,
              // standard, unit, constdateb, constdate, the three quantities, remark and sequence
              // number. A line with fewer than 12 fields throws, and the whole save fails through
              // the catch block.
              produced.setGoonum(arrayCol[1]);
              produced.setGoonam(arrayCol[2]);
              produced.setStandard(arrayCol[3]);
              produced.setUnit(arrayCol[4]);
              produced.setConstdateb(arrayCol[5]);
              produced.setConstdate(arrayCol[6]);
              produced.setSlplanqty(arrayCol[7]);
              produced.setStockqty(arrayCol[8]);
              produced.setQty(arrayCol[9]);
              produced.setRemark(arrayCol[10]);
              produced.setSeqno(arrayCol[11]);

              vct.add(produced);
            }
          }
        }

      }

      // Both entries are put even when null, so callers can read them without first checking the
      // key.
      hm.put("produceh", produceh);
      hm.put("produced", vct);

      return hm;

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "saveProducePlan()",
          ex.getMessage());
      throw new ServletException(
          "----Error:ProducePlanAction.saveProducePlan():出错!---" + ex.getMessage());
    }
  }

  /**
   * 根据条件查询生产指令数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doSearch(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // The default list is replaced by the bean's "Record" entry when a map is returned; a null
    // entry is handled by the null check before the loop.
    HashMap hm = new HashMap();
    ArrayList vct = new ArrayList();

    try {
      PrintWriter out = response.getWriter();

      HttpSession session = request.getSession(true);

      // 获取参数
      String usrid = (String) session.getAttribute("usr_id");
      if (usrid == null)
        usrid = "";
      else
        usrid = usrid.trim();

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      else
        manufactureordnum = manufactureordnum.trim();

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

      String operator = request.getParameter("operator");
      if (operator == null)
        operator = "";
      else
        operator = operator.trim();

      String plantcod = request.getParameter("plantcod");
      if (plantcod == null)
        plantcod = "";
      else
        plantcod = plantcod.trim();

      String goods = request.getParameter("goods");
      if (goods == null)
        goods = "";
      else
        goods = goods.trim();

      String contractnum = request.getParameter("contractnum");
      if (contractnum == null)
        contractnum = "";
      else
        contractnum = contractnum.trim();

      // The fixed arguments 1000 and 1 are passed where doGetAll passes values parsed from the
      // request, so this search ignores any paging parameters the client sends.
      hm = produceplan.searchAllProducePlan(manufactureordnum, bdate, edate,
          operator, plantcod, contractnum, goods, 1000, 1, usrid);
      if (hm != null)
        vct = (ArrayList) hm.get("Record");
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

      out.println("<rows>");// start the row
      if (vct != null && vct.size() > 0) {
        for (int i = 0; i < vct.size(); i++) {
          // outer most loop is of the number of rows.
          out.println("<row id=\"" + i + "\">");

          // The status at index 6 is written as the first column, and the record must have at
          // least 18 entries, since index 17 is read last. Index 2 and indices 7 and 8 are never
          // written.
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(6)
                  .toString().trim()) + "</cell>");// 状态
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0)
                  .toString().trim()) + "</cell>");// 单号
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(4).toString().trim() + "</cell>");// 日期
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(5).toString().trim() + "</cell>");// 交货日期
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(9).toString().trim() + "</cell>");// 生产单位
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(1)
                  .toString().trim()) + "</cell>");// 经办人
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(3).toString().trim() + "</cell>");// 客户代码
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(10)
                  .toString().trim()) + "</cell>");// 合同号码
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(11)
                  .toString().trim()) + "</cell>");// 备注
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(12)
                  .toString().trim()) + "</cell>");// 附注
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(13)
                  .toString().trim()) + "</cell>");// 附注
          // The quantity cells at indices 14 to 16 are written unescaped, while the value at index
          // 17 goes through Utils.specialCharForXml.
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(14).toString().trim() + "</cell>");// 数量
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(15).toString().trim() + "</cell>");// 计划数量
          out.println("<cell>"
              + ((ArrayList) vct.get(i)).get(16).toString().trim() + "</cell>");// 已生产数量
          out.println("<cell>"
              + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(17)
                  .toString().trim()) + "</cell>");// 欠数

          out.println("</row>");
        }
      }
      out.println("</rows>");
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doSearch()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doSearch():出错!---"
          + ex.getMessage());
    }

  }

  /**
   * 恢复生产指令数据
   * 
   * @param servlet
   * @param request
   * @param response
   * @throws ServletException
   */
  private void doRecover(WebControl servlet, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {
    // Unlike the other write operations, the bean's string result is printed as it is rather than
    // reduced to 1 or 0, so the client receives whatever text recoverOneProducePlan returns.
    String updflg = "";
    try {
      PrintWriter out = response.getWriter();
      // The session is created if missing but its value is not used; the order number alone
      // identifies the plan to recover.
      request.getSession(true);

      String manufactureordnum = request.getParameter("manufactureordnum");
      if (manufactureordnum == null)
        manufactureordnum = "";
      // Trimming runs after the null substitution, so a null parameter becomes "" and the empty
      // string is passed to the bean.
      manufactureordnum = manufactureordnum.trim();

      updflg = produceplan.recoverOneProducePlan(manufactureordnum);
      out.print(updflg);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "ProducePlanAction", "doRecover()", ex
          .getMessage());
      throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---"
          + ex.getMessage());
    }

  }
}

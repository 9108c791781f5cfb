/*
 * Handles the sale editing requests routed through EntWebControl. execute reads the method request
 * parameter and hands off to one private handler. Each handler reads the tenant ID from the CST_ID
 * session attribute and some user fields, turns every absent value into an empty or default
 * string, and calls the one shared Sale instance. Page and list handlers write the XML that Sale
 * returns as UTF-8 text/xml. The save and update handlers need a dom4j Document already stored in
 * the oDoc request attribute; they copy its form items and grid rows into a ManufacturehBean and a
 * Vector, then answer with a bare numeric code.
 */
package belvemex.trade;

import codsetf.ModifyBean;

import common.log.Logger;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import imbusiness.Sale;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import manufacture.ManufacturehBean;

import org.dom4j.Document;
import org.dom4j.Element;

import salecontract.SaleConSesBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Every dispatched handler calls the single sale field, so they all share one Sale object for the
 * life of this action instance.
 */
public class SaleAction extends EntWebAction
{

  /**
   * Used by the catch blocks to record an ERROR entry with the handler name and the exception
   * message before rethrowing or swallowing it.
   */
  Logger log = new Logger();
  private ManuSesBean manuSes = null;
  private OptSesEJBBean optSesEJB = null;
  TradeflowregBean tradeflowregBean = null;

  /**
   * Created once when the action is built and reused by every request this instance serves.
   */
  Sale sale = new Sale();

  /**
   * Dispatches on the trimmed method parameter using exact, case-sensitive matches. An unknown or
   * empty value matches no branch, so the request completes without writing anything to the
   * response.
   */
  public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    try
    {
      System.out.println("start");
      // These three beans are rebuilt on every request before dispatch, replacing whatever the
      // previous request left in the fields.
      manuSes = new ManuSesBean();
      optSesEJB = new OptSesEJBBean();
      tradeflowregBean = new TradeflowregBean();
      String method = request.getParameter("method");
      // A missing method parameter becomes an empty string so that trim and the equals chain below
      // cannot throw.
      if (method == null)
      {
        method = "";
      }
      method = method.trim();
      if (method.equals("toAdd"))
      {
        toAdd(servlet, request, response);
      }
      else if (method.equals("doAdd"))
      {
        doAdd(servlet, request, response);
      }
      else if (method.equals("toUpd"))
      {
        toUpd(servlet, request, response);
      }
      else if (method.equals("doUpd"))
      {
        doUpd(servlet, request, response);
      }
      else if (method.equals("toSal"))
      {
        toSal(servlet, request, response);
      }
      else if (method.equals("doCansel"))
      {
        doCansel(servlet, request, response);
      }
      else if (method.equals("chkContractnum"))
      {
        chkContractnum(servlet, request, response);
      }
        else if (method.equals("chkDetilnum"))
        {
          chkDetilnum(servlet, request, response);
        }
        else if (method.equals("toListManuForXML"))
        {
          toListManuForXML(servlet, request, response);
        }
        else if (method.equals("deleteManu"))
        {
          deleteManu(servlet, request, response);
        }
        else if (method.equals("toUpdtoManu"))
        {
          toUpdtoManu(servlet, request, response);
        }
      else if (method.equals("toSeleProduct")) {
        toSeleProduct(servlet, request, response);
      }
    }
    catch (Exception ex)
    {
      // Every exception from a handler is logged and wrapped again, including the ServletException
      // the handlers throw themselves. The client therefore sees a nested message: the execute
      // prefix, followed by the handler's own prefix and its original message.
      log.writeLog("ERROR", "", "", "T0115_editAction", "execute()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.execute():初始化失败!---" + ex.getMessage());

    }
  }

  /**
   * 生成提货预约页面
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Builds the blank entry page. Session user fields, the tenant and the module code go to
    // getOneManufactureForT0115, and the XML it returns is written out unchanged.
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      // getSession(true) creates a new session when none exists, and a new session has none of
      // these attributes. Each missing attribute is therefore mapped to an empty string so the
      // trim calls never fail.
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null)
      {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      String stfcod = (String) session.getAttribute("stfcod");
      if (stfcod == null)
      {
        stfcod = "";
      }
      stfcod = stfcod.trim();
      String usrnam = (String) session.getAttribute("usrnam");
      if (usrnam == null)
      {
        usrnam = "";
      }
      usrnam = usrnam.trim();
      String modNum = request.getParameter("modNum");
      // The empty check runs before trim. So an absent or empty modNum becomes Sale_edit, but a
      // value of two spaces is not defaulted and is trimmed to an empty module code.
      if (modNum == null || modNum.equals(""))
      {
        // 默认模块代码
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      // Argument order is tenant, module, user id, staff code, user name; Sale receives them
      // exactly in this order.
      strXML = sale.getOneManufactureForT0115(tenantID, modNum, usr_id, stfcod, usrnam);
      // The header and the content type are both set to the same UTF-8 XML type before the body is
      // printed.
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "toAdd()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.toAdd():出错!---" + ex.getMessage());
    }
  }

  /**
   * 添加提货预约
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Every record created by this handler carries bill type S, which is passed unchanged to
    // doSaveByCustom.
    String billtype = "S";
    try
    {
      // The request must already hold a parsed dom4j Document under oDoc. If it is missing,
      // getRootElement throws a NullPointerException, which the catch below wraps as a
      // ServletException.
      Document oDoc = (Document) request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String modNum = request.getParameter("modNum");
      if (modNum == null || modNum.equals(""))
      {
        // 默认模块代码
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      Element oRoot = oDoc.getRootElement();
      Element Eform = null;
      Element Egrade = null;
      Element rowElem = null;
      String xpath = "";
      // Starts at Y, so a document with no metadata children skips the save entirely and the reply
      // below is still -1.
      String strExistManunum = "Y";
      if (oRoot.elements("metadata").size() > 0)
      {
        // The form section is the metadata element whose category is form. Each field below is the
        // text of the item child whose name attribute matches, trimmed.
        xpath = "/root/metadata[@category=\"form\"]";
        Eform = (Element) oDoc.selectSingleNode(xpath);
        ManufacturehBean manufacturehBean = new ManufacturehBean();
        // The trimmed manunum item is checked first. The bean is filled and saved only when
        // isExistManunum answers exactly N after trimming.
        strExistManunum = sale.isExistManunum(((Element) (Eform.selectNodes("item[@name=\"manunum\"]").get(0)))
            .getText().trim());
        if (strExistManunum.trim().equals("N"))
        {
          // Every item read here must be present in the form. get(0) on an empty selectNodes
          // result throws IndexOutOfBoundsException, which aborts the whole save before anything
          // reaches Sale.
          manufacturehBean.setManuNum(((Element) (Eform.selectNodes("item[@name=\"manunum\"]").get(0))).getText()
              .trim());
          manufacturehBean
              .setContractNum(((Element) (Eform.selectNodes("item[@name=\"contractnum\"]").get(0))).getText().trim());
          manufacturehBean.setOperator(((Element) (Eform.selectNodes("item[@name=\"operator\"]").get(0))).getText()
              .trim());
          manufacturehBean.setFollowman(((Element) (Eform.selectNodes("item[@name=\"followman\"]").get(0))).getText()
              .trim());
          manufacturehBean.setSplnum(((Element) (Eform.selectNodes("item[@name=\"splnum\"]").get(0))).getText().trim());
          manufacturehBean.setSplnam(((Element) (Eform.selectNodes("item[@name=\"splnam\"]").get(0))).getText().trim());
          manufacturehBean
              .setCompnum(((Element) (Eform.selectNodes("item[@name=\"compnum\"]").get(0))).getText().trim());
          manufacturehBean.setBilldate(((Element) (Eform.selectNodes("item[@name=\"billdate\"]").get(0))).getText()
              .trim());
          manufacturehBean.setLeavedate(((Element) (Eform.selectNodes("item[@name=\"leavedate\"]").get(0))).getText()
              .trim());
          manufacturehBean.setShipdate(((Element) (Eform.selectNodes("item[@name=\"shipdate\"]").get(0))).getText()
              .trim());
          manufacturehBean.setDeladd(((Element) (Eform.selectNodes("item[@name=\"deladd\"]").get(0))).getText().trim());
          manufacturehBean.setEx8(((Element) (Eform.selectNodes("item[@name=\"ex8\"]").get(0))).getText().trim());
          manufacturehBean.setEx6(((Element) (Eform.selectNodes("item[@name=\"ex6\"]").get(0))).getText().trim());
          manufacturehBean.setStrex9(((Element) (Eform.selectNodes("item[@name=\"ex9\"]").get(0))).getText().trim());
          manufacturehBean.setStrex12(((Element) (Eform.selectNodes("item[@name=\"ex12\"]").get(0))).getText().trim());
          manufacturehBean.setStrex14(((Element) (Eform.selectNodes("item[@name=\"ex14\"]").get(0))).getText().trim());
          manufacturehBean.setStramt(((Element) (Eform.selectNodes("item[@name=\"amt\"]").get(0))).getText().trim());
          manufacturehBean.setStrcursys(((Element) (Eform.selectNodes("item[@name=\"cursys\"]").get(0))).getText().trim());
          manufacturehBean.setStrexrate(((Element) (Eform.selectNodes("item[@name=\"exrate\"]").get(0))).getText()
              .trim());
          manufacturehBean
              .setStrrmbamt(((Element) (Eform.selectNodes("item[@name=\"rmbamt\"]").get(0))).getText().trim());
          manufacturehBean.setStrex10(((Element) (Eform.selectNodes("item[@name=\"ex10\"]").get(0))).getText().trim());
          manufacturehBean.setStrex13(((Element) (Eform.selectNodes("item[@name=\"ex13\"]").get(0))).getText().trim());
          manufacturehBean.setMark(((Element) (Eform.selectNodes("item[@name=\"mark\"]").get(0))).getText().trim());
          manufacturehBean.setEx3(((Element) (Eform.selectNodes("item[@name=\"ex3\"]").get(0))).getText().trim());
          manufacturehBean.setEx7(((Element) (Eform.selectNodes("item[@name=\"ex7\"]").get(0))).getText().trim());
          manufacturehBean.setEx4(((Element) (Eform.selectNodes("item[@name=\"ex4\"]").get(0))).getText().trim());
          manufacturehBean.setPacking(((Element) (Eform.selectNodes("item[@name=\"packing\"]").get(0))).getText()
              .trim());
          manufacturehBean.setRemark(((Element) (Eform.selectNodes("item[@name=\"remark\"]").get(0))).getText().trim());
          manufacturehBean.setFilename(((Element) (Eform.selectNodes("item[@name=\"fileName\"]").get(0))).getText()
              .trim());
          manufacturehBean.setStrexenum(((Element) (Eform.selectNodes("item[@name=\"exenum\"]").get(0))).getText()
              .trim());
          manufacturehBean.setStroverrate(((Element) (Eform.selectNodes("item[@name=\"overrate\"]").get(0))).getText()
              .trim());
          // The item names differ from the setter names: preview and source fill the picture mark
          // fields, and cImkpreview and cImksource fill the side mark fields. Renaming either side
          // silently breaks this mapping.
          manufacturehBean.setPicturemark64(((Element) (Eform.selectNodes("item[@name=\"preview\"]").get(0))).getText()
              .trim());
          manufacturehBean.setPicturemark(((Element) (Eform.selectNodes("item[@name=\"source\"]").get(0))).getText()
              .trim());
          manufacturehBean.setPicturesidemark64(((Element) (Eform.selectNodes("item[@name=\"cImkpreview\"]").get(0)))
              .getText().trim());
          manufacturehBean.setPicturesidemark(((Element) (Eform.selectNodes("item[@name=\"cImksource\"]").get(0)))
              .getText().trim());
          // The clsnum item is stored through setEx15, not through a setter named after it.
          manufacturehBean.setEx15(((Element) (Eform.selectNodes("item[@name=\"clsnum\"]").get(0))).getText().trim());
          // The detail grid is the rows element named grid1 inside the grid metadata.
          xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
          Egrade = (Element) oDoc.selectSingleNode(xpath);
          Vector v = null;
          ArrayList lst = null;
          // If grid1 has no row, the Vector stays null and doSaveByCustom receives null rather
          // than an empty list.
          if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
          {
            v = new Vector();
            for (int i = 0; i < Egrade.elements("row").size(); i++)
            {
              rowElem = (Element) Egrade.elements("row").get(i);
              lst = new ArrayList();
              // Each row becomes a list: the row's id attribute, then every cell except the first,
              // then the pic and pic_path userdata, then the form's contractnum. A row with id 7
              // and cells a, b, c gives [7, b, c, pic, pic_path, contractnum].
              lst.add((rowElem).attributeValue("id"));
              // Starting at index 1 skips the first cell. Cell text is added untrimmed, unlike the
              // userdata and form values.
              for (int j = 1; j < rowElem.elements("cell").size(); j++)
              {
                lst.add(((Element) (rowElem.elements("cell").get(j))).getText());
              }
              // Every row must carry pic and pic_path userdata, or get(0) throws and no row is
              // saved.
              lst.add(((Element) (rowElem.selectNodes("userdata[@name=\"pic\"]").get(0))).getText().trim());
              lst.add(((Element) (rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0))).getText().trim());
              // The header contract number is repeated at the end of every row list, so each
              // detail row carries it.
              lst.add(((Element) (Eform.selectNodes("item[@name=\"contractnum\"]").get(0))).getText().trim());
              v.add(lst);
            }
          }
          sale.doSaveByCustom(tenantID, modNum, billtype, manufacturehBean, v);
        }
      }

      // The reply is -1 while strExistManunum is still Y, meaning the number already existed or
      // the document had no metadata. Otherwise the reply is 1. No content type is set for this
      // plain numeric reply.
      if (strExistManunum.equals("Y"))
      {
        out.print(-1);
      }
      else
      {
        out.print(1);
      }
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "doAdd()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.doAdd():出错!---" + ex.getMessage());
    }
  }

  /**
   * 生成提货预约修改页面
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Builds the edit page for the existing record named by the manunum parameter. Unlike toAdd,
    // it passes no staff code and puts manunum before the user fields.
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null)
      {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      String usrnam = (String) session.getAttribute("usrnam");
      if (usrnam == null)
      {
        usrnam = "";
      }
      usrnam = usrnam.trim();
      String manunum = request.getParameter("manunum");
      if (manunum == null)
      {
        manunum = "";
      }
      manunum = manunum.trim();
      String modNum = request.getParameter("modNum");
      // As in toAdd, only an absent or empty value falls back to Sale_edit; a whitespace-only
      // value trims to empty.
      if (modNum == null || modNum.equals(""))
      {
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      strXML = sale.getOneManufactureUpdForT0115(tenantID, modNum, manunum, usr_id, usrnam);
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "toUpd()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.toUpd():出错!---" + ex.getMessage());
    }
  }

  /**
   * 修改提货预约
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    try
    {
      // Like doAdd, this needs the parsed Document in the oDoc request attribute, or it fails with
      // a NullPointerException.
      Document oDoc = (Document) request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String modNum = request.getParameter("modNum");
      if (modNum == null || modNum.equals(""))
      {
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();
      // Only the exact value doSave, after trimming, adds the modification entry and the status
      // change after the update. Any other value, including empty, performs the update alone.
      String actionID = request.getParameter("actionID");
      if (actionID == null)
      {
        actionID = "";
      }
      actionID = actionID.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null)
      {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      String flownum = request.getParameter("flownum");
      if (flownum == null)
      {
        flownum = "";
      }
      Element oRoot = oDoc.getRootElement();
      Element Eform = null;
      Element Egrade = null;
      Element rowElem = null;
      String xpath = "";
      // A document without metadata updates nothing, yet the reply below is still 1.
      if (oRoot.elements("metadata").size() > 0)
      {
        xpath = "/root/metadata[@category=\"form\"]";
        Eform = (Element) oDoc.selectSingleNode(xpath);
        ManufacturehBean manufacturehBean = new ManufacturehBean();
        // The ModifyBean collects the change note. Its content and ismsg come from form items, its
        // user from the session, and its key from manunum; it is only stored in the doSave branch.
        ModifyBean modifybean = new ModifyBean();
        // The form-to-bean mapping matches doAdd item for item, so a form field added to one
        // handler must be added to the other. A missing item throws and aborts the update.
        manufacturehBean.setManuNum(((Element) (Eform.selectNodes("item[@name=\"manunum\"]").get(0))).getText().trim());
        manufacturehBean.setContractNum(((Element) (Eform.selectNodes("item[@name=\"contractnum\"]").get(0))).getText()
            .trim());
        manufacturehBean.setOperator(((Element) (Eform.selectNodes("item[@name=\"operator\"]").get(0))).getText()
            .trim());
        manufacturehBean.setFollowman(((Element) (Eform.selectNodes("item[@name=\"followman\"]").get(0))).getText()
            .trim());
        manufacturehBean.setSplnum(((Element) (Eform.selectNodes("item[@name=\"splnum\"]").get(0))).getText().trim());
        manufacturehBean.setSplnam(((Element) (Eform.selectNodes("item[@name=\"splnam\"]").get(0))).getText().trim());
        manufacturehBean.setCompnum(((Element) (Eform.selectNodes("item[@name=\"compnum\"]").get(0))).getText().trim());
        manufacturehBean.setBilldate(((Element) (Eform.selectNodes("item[@name=\"billdate\"]").get(0))).getText()
            .trim());
        manufacturehBean.setLeavedate(((Element) (Eform.selectNodes("item[@name=\"leavedate\"]").get(0))).getText()
            .trim());
        manufacturehBean.setShipdate(((Element) (Eform.selectNodes("item[@name=\"shipdate\"]").get(0))).getText()
            .trim());
        manufacturehBean.setDeladd(((Element) (Eform.selectNodes("item[@name=\"deladd\"]").get(0))).getText().trim());
        manufacturehBean.setEx8(((Element) (Eform.selectNodes("item[@name=\"ex8\"]").get(0))).getText().trim());
        manufacturehBean.setEx6(((Element) (Eform.selectNodes("item[@name=\"ex6\"]").get(0))).getText().trim());
        manufacturehBean.setStrex9(((Element) (Eform.selectNodes("item[@name=\"ex9\"]").get(0))).getText().trim());
        manufacturehBean.setStrex12(((Element) (Eform.selectNodes("item[@name=\"ex12\"]").get(0))).getText().trim());
        manufacturehBean.setStrex14(((Element) (Eform.selectNodes("item[@name=\"ex14\"]").get(0))).getText().trim());
        manufacturehBean.setStramt(((Element) (Eform.selectNodes("item[@name=\"amt\"]").get(0))).getText().trim());
        manufacturehBean.setStrcursys(((Element) (Eform.selectNodes("item[@name=\"cursys\"]").get(0))).getText().trim());
        manufacturehBean.setStrexrate(((Element) (Eform.selectNodes("item[@name=\"exrate\"]").get(0))).getText().trim());
        manufacturehBean.setStrrmbamt(((Element) (Eform.selectNodes("item[@name=\"rmbamt\"]").get(0))).getText().trim());
        manufacturehBean.setStrex10(((Element) (Eform.selectNodes("item[@name=\"ex10\"]").get(0))).getText().trim());
        manufacturehBean.setStrex13(((Element) (Eform.selectNodes("item[@name=\"ex13\"]").get(0))).getText().trim());
        manufacturehBean.setMark(((Element) (Eform.selectNodes("item[@name=\"mark\"]").get(0))).getText().trim());
        manufacturehBean.setEx3(((Element) (Eform.selectNodes("item[@name=\"ex3\"]").get(0))).getText().trim());
        manufacturehBean.setEx7(((Element) (Eform.selectNodes("item[@name=\"ex7\"]").get(0))).getText().trim());
        manufacturehBean.setEx4(((Element) (Eform.selectNodes("item[@name=\"ex4\"]").get(0))).getText().trim());
        manufacturehBean.setPacking(((Element) (Eform.selectNodes("item[@name=\"packing\"]").get(0))).getText().trim());
        manufacturehBean.setRemark(((Element) (Eform.selectNodes("item[@name=\"remark\"]").get(0))).getText().trim());
        manufacturehBean
            .setFilename(((Element) (Eform.selectNodes("item[@name=\"fileName\"]").get(0))).getText().trim());
        manufacturehBean.setStrexenum(((Element) (Eform.selectNodes("item[@name=\"exenum\"]").get(0))).getText().trim());
        manufacturehBean.setStroverrate(((Element) (Eform.selectNodes("item[@name=\"overrate\"]").get(0))).getText()
            .trim());
        manufacturehBean.setPicturemark64(((Element) (Eform.selectNodes("item[@name=\"preview\"]").get(0))).getText()
            .trim());
        manufacturehBean
            .setPicturemark(((Element) (Eform.selectNodes("item[@name=\"source\"]").get(0))).getText().trim());
        manufacturehBean.setPicturesidemark64(((Element) (Eform.selectNodes("item[@name=\"cImkpreview\"]").get(0)))
            .getText().trim());
        manufacturehBean.setPicturesidemark(((Element) (Eform.selectNodes("item[@name=\"cImksource\"]").get(0)))
            .getText().trim());
        manufacturehBean.setEx15(((Element) (Eform.selectNodes("item[@name=\"clsnum\"]").get(0))).getText().trim());
        // modremark and ismsg must be present in the update form even though doAdd never reads
        // them.
        modifybean.setContent(((Element) (Eform.selectNodes("item[@name=\"modremark\"]").get(0))).getText().trim());
        modifybean.setIsmsg(((Element) (Eform.selectNodes("item[@name=\"ismsg\"]").get(0))).getText().trim());
        modifybean.setUser(usr_id);
        modifybean.setGesnum(((Element) (Eform.selectNodes("item[@name=\"manunum\"]").get(0))).getText().trim());
        // The modification time comes from the server clock in its default time zone, formatted on
        // a 24-hour clock with seconds.
        java.util.Date date = new java.util.Date();
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        modifybean.setModifydate(sdFormat.format(date));
        // The style Sale labels this modification entry for the Sale module.
        modifybean.setStyle("Sale");
        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
        Egrade = (Element) oDoc.selectSingleNode(xpath);
        Vector v = null;
        ArrayList lst = null;
        // Grid rows are built exactly as in doAdd: id, cells after the first, pic, pic_path, then
        // contractnum. v stays null when grid1 has no row.
        if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
        {
          v = new Vector();
          for (int i = 0; i < Egrade.elements("row").size(); i++)
          {
            rowElem = (Element) Egrade.elements("row").get(i);
            lst = new ArrayList();
            lst.add((rowElem).attributeValue("id"));
            for (int j = 1; j < rowElem.elements("cell").size(); j++)
            {
              lst.add(((Element) (rowElem.elements("cell").get(j))).getText());
            }
            lst.add(((Element) (rowElem.selectNodes("userdata[@name=\"pic\"]").get(0))).getText().trim());
            lst.add(((Element) (rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0))).getText().trim());
            lst.add(((Element) (Eform.selectNodes("item[@name=\"contractnum\"]").get(0))).getText().trim());
            v.add(lst);
          }
        }
        // The update always runs before the doSave steps. If it throws, neither the modification
        // entry nor the status change is attempted.
        sale.doUpdByCustom(tenantID, modNum, manufacturehBean, v);
        if (actionID.equals("doSave"))
        {
          SaleConSesBean saleConSes = null;
          saleConSes = new SaleConSesBean();
          // A modification entry is written only when the trimmed modremark text is non-empty. An
          // empty note still lets the status change below run.
          if (modifybean.getContent() != null && !modifybean.getContent().trim().equals(""))
          {
            saleConSes.addmodify(modifybean, tenantID);
          }

          // manunum is read again from the form, so the status change targets the same record that
          // was just updated.
          String manunum = ((Element) (Eform.selectNodes("item[@name=\"manunum\"]").get(0))).getText().trim();

            sale.setStatus(tenantID, manunum);

        }
      }
      // 1 is printed whenever no exception occurred, whether or not anything was updated.
      out.print(1);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "doUpd()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.doUpd():出错!---" + ex.getMessage());
    }
  }

  /**
   * 生成提货预约页面
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Builds the page XML for a sale drawn from a contract. The contract number, supplier number,
    // seqnos, songooflgs, goonums and manunum all go to getOneManufactureBySale along with the
    // tenant, module and user.
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String usr_id = (String) session.getAttribute("usr_id");
      if (usr_id == null)
      {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      String contractnum = request.getParameter("contractnum");
      if (contractnum == null)
      {
        contractnum = "";
      }
      contractnum = contractnum.trim();
      String modNum = request.getParameter("modNum");
      if (modNum == null || modNum.equals(""))
      {
        // 默认模块代码
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();

      String splnum = request.getParameter("splnum");
      if (splnum == null)
      {
        splnum = "";
      }
      splnum = splnum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();

      // These four parameters are defaulted to empty but, unlike the ones above, are not trimmed.
      // Any surrounding spaces reach Sale unchanged.
      String seqnos = request.getParameter("seqnos");
      if (seqnos == null) {
          seqnos = "";
      }

      String songooflgs = request.getParameter("songooflgs");
      if (songooflgs == null) {
          songooflgs = "";
      }

      String goonums = request.getParameter("goonums");
      if (goonums == null) {
          goonums = "";
      }

      String manunum = request.getParameter("manunum");
      if (manunum == null) {
          manunum = "";
      }

      strXML = sale.getOneManufactureBySale(tenantID, modNum, contractnum, usr_id, splnum, seqnos, songooflgs, goonums, manunum);
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "toSal()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.toSal():出错!---" + ex.getMessage());
    }
  }

  /**
   * 编辑页面取消
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Cancels editing of one record and replies 1 once doCancel returns without throwing.
    try
    {
      HttpSession session = request.getSession(true);
      PrintWriter out = response.getWriter();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      String modNum = request.getParameter("modNum");
      if (modNum == null || modNum.equals(""))
      {
        modNum = "Sale_edit";
      }
      modNum = modNum.trim();
      String manunum = request.getParameter("manunum");
      if (manunum == null)
      {
        manunum = "";
      }
      manunum = manunum.trim();
      // The argument order here is tenant, manunum, modNum, unlike the tenant, modNum order used
      // by the page and save calls.
      sale.doCancel(tenantID, manunum, modNum);
      out.print(1);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "doCansel()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.doCansel():出错!---" + ex.getMessage());
    }
  }

  /**
   * 判断合同是否存在
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @throws ServletException
   */
  private void chkContractnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
  {
    // Checks a contract number using the query chosen by the sqlID parameter. The answer from
    // isExistBySysSQL is written back as plain text.
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);
      String contractnum = request.getParameter("contractnum");
      if (contractnum == null)
      {
        contractnum = "";
      }
      contractnum = contractnum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      String sqlID = request.getParameter("sqlID");
      if (sqlID == null)
      {
        sqlID = "";
      }
      sqlID = sqlID.trim();
      // A null answer is mapped to an empty string, so the client receives an empty body rather
      // than the text null.
      String strMsg = sale.isExistBySysSQL(tenantID, sqlID, contractnum);
      if (strMsg == null)
      {
        strMsg = "";
      }
      out.print(strMsg.trim());
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0115_editAction", "chkContractnum()", ex.getMessage());
      throw new ServletException("----Error:T0115_editAction.chkContractnum():出错!---" + ex.getMessage());
    }
  }

    /**
     * 检查明细，有结果时输出用单引号括起的各项，否则输出 1
     */
    private void chkDetilnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
      // These parameters are read before the try block. Each missing value is defaulted, so only
      // getWriter and chkDnum can reach the catch.
      HttpSession session = request.getSession(true);
      String msg = "";
      Vector vector = new Vector();
      String manunum=request.getParameter("manunum");
      if (manunum == null)
      {
        manunum = "";
      }
      manunum = manunum.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      try
      {
        PrintWriter out = response.getWriter();
        // chkDnum must not return null, because size() is called on its result directly.
        vector = sale.chkDnum(tenantID,manunum);
        if (vector.size() != 0)
        {
          // Items are wrapped in single quotes and joined with no separator, so results A and B
          // give 'A''B'. An empty result gives the plain reply 1 instead.
          for (int i = 0; i < vector.size(); i++)
          {
            msg += "'" + vector.get(i) + "'";
          }
          out.print(msg);
        }
        else
        {
          out.print("1");
        }
      }
      catch (Exception ex)
      {
        log.writeLog("ERROR", "", "", "T0115_editAction", "chkDetilnum()", ex.getMessage());
        throw new ServletException("----Error:T0115_editAction.chkDetilnum():出错!---" + ex.getMessage());
      }
    }


  /**
   * 查询画面数据获取
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   */
  private void toListManuForXML(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    // Serves the paged query list. Every filter is trimmed or defaulted to empty, and the XML from
    // getListManuForXML is written back.
    StringBuffer xml = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);// 得到当前的session会话对象
      String usr_id = (String) session.getAttribute("usr_id");// 得到用户名
      if (usr_id == null)
      {
        usr_id = "";
      }
      usr_id = usr_id.trim();
      String tenantID = (String) session.getAttribute("CST_ID");
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      String mod_id = request.getParameter("mod_id");
      // mod_id defaults to Sale here rather than Sale_edit. A whitespace-only value is not
      // defaulted and trims to empty.
      mod_id = (mod_id == null || "".equals(mod_id)) ? "Sale" : mod_id.trim();
      String splnum = request.getParameter("splnum");
      splnum = (splnum == null) ? "" : splnum.trim();
      String splnam = request.getParameter("splnam");
      splnam = (splnam == null) ? "" : splnam.trim();
      String bdate = request.getParameter("bdate");
      bdate = (bdate == null) ? "" : bdate.trim();
      String edate = request.getParameter("edate");
      edate = (edate == null) ? "" : edate.trim();
      String helpmark = request.getParameter("helpmark");
      helpmark = (helpmark == null) ? "" : helpmark.trim();
      String stat = request.getParameter("stat");
      stat = (stat == null) ? "" : stat.trim();
      String colid = request.getParameter("colid");
      colid = (colid == null) ? "" : colid.trim();
      String strorder = request.getParameter("strorder");
      strorder = (strorder == null) ? "" : strorder.trim();
      // In the paging lines that follow, an absent pageCount becomes 0 and an absent pageIndex
      // becomes 1. A non-numeric value throws NumberFormatException, which the catch below only
      // prints.
      String usrnam, opernum;
      // 每页要显示的行数
      int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "0" : request.getParameter(
          "pageCount").trim());
      // 当前要显示的翻页的页数
      int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request
          .getParameter("pageIndex").trim());
      String contractnum = request.getParameter("contractnum");
      contractnum = (contractnum == null) ? "" : contractnum.trim();
      // The user name and operator number come from the session usrnam and stfcod attributes,
      // defaulting to empty.
      usrnam = (String) session.getAttribute("usrnam");
      usrnam = (usrnam == null) ? "" : usrnam.trim();
      opernum = (String) session.getAttribute("stfcod");
      opernum = (opernum == null) ? "" : opernum.trim();
      // Sixteen positional arguments follow the order tenant, user id, user name, operator,
      // module, date range, supplier name and number, helpmark, stat, contract, paging, then sort
      // column and order. Reordering any of them silently mismatches fields.
      xml = sale.getListManuForXML(tenantID, usr_id, usrnam, opernum, mod_id, bdate, edate, splnam, splnum, helpmark,
          stat, contractnum, pageCount, pageIndex, colid, strorder);
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(xml);
    }
    catch (Exception e)
    {
      // Exceptions are printed to standard error and not rethrown. The client receives whatever,
      // if anything, was already written.
      e.printStackTrace();
    }
  }

  /**
   * 查询画面点击删除按钮的处理
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   */
  private void deleteManu(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    // Deletes by manunum alone and writes no reply body. An absent parameter becomes an empty
    // string that is still passed to delManu.
    String manunum = request.getParameter("manunum");// 单据编号
    manunum = (manunum == null) ? "" : manunum.trim();
    // This method declares no checked exceptions, so any failure from delManu is unchecked and
    // reaches the catch in execute.
    sale.delManu(manunum);// 调用删除方法
  }

  /**
   * 查询画面合同产品加入明细的处理
   *
   * @param servlet
   *          EntWebControl
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   */
  private void toUpdtoManu(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    // Lists contract products that can be added to a record's detail and writes the XML from
    // getListManuContractForXML.
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      // getSession() without an argument also creates a session when none exists, so session is
      // never null here.
      HttpSession session = request.getSession();// 得到当前的session会话对象
      String tenantID = (String) session.getAttribute("CST_ID");// 得到用户所在公司编号
      if (tenantID == null)
      {
        tenantID = "";
      }
      tenantID = tenantID.trim();
      // usr_id, colid and sort are not null-checked, so null can reach getListManuContractForXML
      // when they are absent.
      String usr_id = (String) session.getAttribute("usr_id");// 得到用户名
      // stfcod is defaulted to empty but, unlike the tenant, is not trimmed.
      String stfcod = (String) session.getAttribute("stfcod");
      if (stfcod == null)
      {
        stfcod = "";
      }
      String modNum = request.getParameter("mod_id");
      // The paging values that follow are parsed untrimmed. An absent pageCount asks for up to
      // 1000000 rows on page 1, and a value with spaces throws NumberFormatException into the
      // catch below.
      modNum = (modNum == null || modNum.equals("")) ? "Sale" : modNum.trim();
      // 得到每页要显示的行数
      int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "1000000" : request
          .getParameter("pageCount"));
      // 得到表格当前要显示的页数
      int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request
          .getParameter("pageIndex"));
      String colid = request.getParameter("colid");
      String sort = request.getParameter("sort");
      String chk = request.getParameter("chk");// 复核标记

      chk = (chk == null || chk.equals("")) ? "A" : chk.trim();

      strXML = sale.getListManuContractForXML(tenantID, usr_id, stfcod, modNum, pageCount, pageIndex, colid, sort);
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      // Failures are logged and the XML built so far is printed to standard output. Nothing is
      // rethrown, so the client may get an empty reply.
      log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToManu()", ex.getMessage());
      System.out.println("ERROR-->T0135_editAction-->toUpdToManu()-->strXML=" + strXML);
    }
  }

    /**
     * 提货预约编辑查询产品
     *
     * @param servlet
     *            EntWebControl
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     */
    private void toSeleProduct(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Returns product XML for a contract, narrowed by the billnum parameter.
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            // 合同编号
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            }
            contractnum = contractnum.trim();
            // 模块代码
            String modNum = request.getParameter("modNum");
            // Only an absent modNum falls back to T0135_edit. An empty value stays empty, unlike
            // the Sale_edit default in the other handlers, which also covers empty.
            if (modNum == null) {
                // 默认模块代码
                modNum = "T0135_edit";
            }
            modNum = modNum.trim();
            // 依赖原单据的发货单号
            String billnum = request.getParameter("billnum");
            if (billnum == null) {
                billnum = "";
            }
            billnum = billnum.trim();
            // The tenant is passed last here, after contract, bill number and module, in contrast
            // to the tenant-first order of the other Sale calls.
            strXML = sale.selectProductForXML(contractnum, billnum, modNum, tenantID);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            // Logged and rethrown as ServletException, which execute then wraps once more.
            log.writeLog("ERROR", "", "", "GooselAction", "toSeleProduct()", ex.getMessage());
            throw new ServletException("----Error:GooselAction.toSeleProduct():出错!---" + ex.getMessage());
        }
    }



}

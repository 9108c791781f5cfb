/*
 * Serves the supplier quotation screens as one servlet action: execute reads the request's method
 * parameter and hands the request to one private handler, and each handler answers with XML, a
 * status number or a plain string written to the response. Handlers take the tenant and user from
 * the session, fill in defaults for missing parameters, and pass queries, saves, status changes
 * and approval-flow steps to the helper objects held in fields. Save handlers read a parsed XML
 * document from the request attribute oDoc, turning its form items into a header bean and its grid
 * rows into lists. The Excel upload handler reads a spreadsheet with jxl and checks product codes
 * and numeric cells, then either reports the bad rows or passes the parsed rows on to build the
 * result grid.
 */
package belvemex.quote;

import codsetf.GoodSet;
import codsetf.ModifyBean;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import factoryquoteprice.Factoryaskprice;
import factoryquoteprice.FactoryaskpricehBean;
import factoryquoteprice.FactoryaskpricehQf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;

import salecontract.SaleConSesBean;

import trade.baseinfo.TradeflowregBean;

/**
 * 报价维护Action
 */
public class Tqtespla_editAction extends EntWebAction {
    /**
     * Logger shared by every handler; each failure is written with the class name and a method
     * label before it is rethrown or, in a few handlers, only printed.
     */
    Logger log = new Logger();
    /**
     * Writes change-log entries; within this action only saveOneQforecast uses it, calling
     * addmodify when a modification remark is posted.
     */
    SaleConSesBean saleConSes = null;// 历史记录
    /**
     * Main service behind almost every handler: reads, saves, status changes, approval steps and
     * XML building for quotation records all go through it. Like the other fields, it is replaced
     * with a new instance at the start of every execute call.
     */
    private Factoryaskprice factoryaskprice = null;
    /**
     * Header bean that doAdd and doUpd fill field by field from the form1 items and then pass,
     * with the grid rows, to the save or update call; because execute recreates it, values from an
     * earlier request are not carried into a new one.
     */
    private FactoryaskpricehBean factoryaskpricehBean = null;
    /**
     * Approval-flow helper: it finds a user's flow number and current step, records pass and
     * return decisions, referrals and replies, and builds approval detail XML, keyed by a flow
     * type string such as splaskpriceflow or qforecast.
     */
    TradeflowregBean tradeflowregBean = null;
    /**
     * Reads per-user option values; here these are the interface language flag and the Excel
     * import start row.
     */
    OptSesEJBBean optSesEJB = null;
    /**
     * Supplies column definitions for a module name; they build the history grid header and map
     * Excel columns to fields in doUpload.
     */
    ModSesBean modSes = null;
    /**
     * Routes the request by its trimmed method parameter. The helper fields are recreated first so
     * every handler below can use them. A missing parameter becomes an empty string and, like an
     * unknown value, matches no branch, so the response is left empty. Any exception from a
     * handler, including a ServletException it already built, is logged and rethrown as a new
     * ServletException that carries only the original message text.
     */
    @Override
    public void execute(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try {

            saleConSes = new SaleConSesBean();// 历史记录
            factoryaskprice = new Factoryaskprice();
            factoryaskpricehBean = new FactoryaskpricehBean();
            modSes = new ModSesBean();
            optSesEJB = new OptSesEJBBean();
            tradeflowregBean = new TradeflowregBean();
            // Matching is exact and case-sensitive after trimming: " toAdd " reaches toAdd, but
            // "toadd" reaches nothing. Note that the request values toapprove and doapprove are
            // lower-case while their handlers are camel-case.
            String method = request.getParameter("method");
            if (method == null) method = "";
            else method = method.trim();
            if (method.equals("toAdd")) {
                toAdd(servlet, request, response);
            } else if (method.equals("doAdd")) {
                doAdd(servlet, request, response);
            } else if (method.equals("toUpd")) {
                toUpd(servlet, request, response);
            } else if (method.equals("doUpd")) {
                doUpd(servlet, request, response);
            } else if (method.equals("doCansel")) {
                doCansel(servlet, request, response);
            } else if (method.equals("doRecover")) {
                doRecover(servlet, request, response);
            } else if (method.equals("toSelep")) {
                toSelep(servlet, request, response);
            } else if (method.equals("regForm")) {
                regForm(servlet, request, response);
            }else if(method.equals("toapprove")){
                toApprove(servlet,request, response);
            }else if(method.equals("doapprove")){
                doApprove(servlet,request, response);
            }else if (method.equals("toShowLinkMans")) {//获取联系人信息
                toShowLinkMans(servlet, request, response);
            }else if (method.equals("toAddForEnqNew")) {//新增
                toAddForEnqNew(servlet, request, response);
            } else if (method.equals("toAddSupplierNew")) {//获取供应商信息
                toAddSupplierNew(servlet, request, response);
            } else if (method.equals("doAddForEnqNew")) {//添加维护信息-新
                doAddForEnqNew(servlet, request, response);
            } else if (method.equals("toUpdForEnqNew")) {//获取一条维护信息-新
                toUpdForEnqNew(servlet, request, response);
            } else if (method.equals("doUpdForEnqNew")) {//修改维护信息-新
                doUpdForEnqNew(servlet, request, response);
            } else if (method.equals("toListFactoryaskpriceForXML")) {
                toListFactoryaskpriceForXML(servlet, request, response);
            } else if (method.equals("toTqtespla")) {
                toTqtespla(servlet, request, response);
            } else if (method.equals("toListStockaskprcaffirmForXML")) {//查询定稿信息
                toListStockaskprcaffirmForXML(servlet, request, response);
            } else if (method.equals("ShowCheckPage")) {//查询定稿信息
                ShowCheckPage(servlet, request, response);
            } else if (method.equals("doCheck")) {
                doCheck(servlet, request, response);
            }else if (method.equals("getQforecast")) {//查询预估利润
                getQforecast(servlet, request, response);
            }else if (method.equals("getQforecastToEdit")) {//获取预估利润编辑信息
                getQforecastToEdit(servlet, request, response);
            }else if (method.equals("saveOneQforecast")) {//保存预估利润
                saveOneQforecast(servlet, request, response);
            } else if (method.equals("getQfcastapp")) {//查询预估利润审批列表信息
                getQfcastapp(servlet, request, response);
            } else if (method.equals("toApproveForQforecast")) {//审批预估利润
                toApproveForQforecast(servlet, request, response);
            } else if (method.equals("doApproveForQforecast")) {//审批利润
                doApproveForQforecast(servlet, request, response);
            } else if (method.equals("doSaveQforecastByBatch")) {//批量修改预估利润
                doSaveQforecastByBatch(servlet, request, response);
            } else if (method.equals("doSearch")) {//查询
                doSearch(servlet, request, response);
            }else if (method.equals("doQueryXML")) {//获取查询列
                doQueryXML(servlet, request, response);
            }else if (method.equals("deleteManu")) {//删除
                deleteManu(servlet, request, response);
            }else if (method.equals("getSqlquotepriceByGoonum")) {//按物料代码取报价信息
                getSqlquotepriceByGoonum(servlet, request, response);
            } else if (method.equals("toGetSupplierNew")) {//获取供应商信息
                toGetSupplierNew(servlet, request, response);
            }  else if (method.equals("toGetGoocodNew")) {//获取下拉列表物料代码
                toGetGoocodNew(servlet, request, response);
            }else if (method.equals("dataInput")) {//数据导入
                dataInput(servlet, request, response);
            }else if (method.equals("getQforecastBom")) {//查询BOM预估利润
                getQforecastBom(servlet, request, response);
            }else if (method.equals("getQforecastBomToEdit")) {//查询BOM预估利润
                getQforecastBomToEdit(servlet, request, response);
            }else if (method.equals("getQforecastBomInfo")) {//查询BOM预估利润
                getQforecastBomInfo(servlet, request, response);
            }else if (method.equals("judgePage")) {//判断供应商物料代码
                judgePage(servlet, request, response);
            }else if (method.equals("doupload")) {//上传Excel
                doUpload(servlet, request, response);
            }else if(method.equals("getGdsplHistoryforcol")){//取历史信息
                getGdsplHistoryforcol(servlet,request,response);
            }
        } catch (Exception ex) {
            // The wrapped ServletException keeps the text of the cause's message but not the cause
            // object itself.
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "execute()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.execute():初始化失败!---"
                    + ex.getMessage());
        }

    }
    /**
     * Builds grid XML that lists earlier quotation lines for one product code and leaves out the
     * quotation that is currently open. The header comes from the inquiry_set column setup and the
     * body from factoryaskprice.getGdsplHistoryforcol, with one cell per record value in record
     * order, so the column setup and the query result have to line up position by position. The
     * customer parameter chooses between history for the given supplier only and history across
     * all suppliers. An empty goonum skips the query and yields a grid with a header and no rows.
     */
    private void getGdsplHistoryforcol(EntWebControl servlet,
            HttpServletRequest request,HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            // Session values default to empty strings, so the lookups run with blank ids instead
            // of failing on null; every handler below repeats this defaulting.
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String tenantID = (String) session.getAttribute("CST_ID");

            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();

            Factoryaskprice factoryaskprice = new Factoryaskprice();
            String goonum = request.getParameter("goonum");
            if(goonum == null)
                goonum ="";
            String splnum = request.getParameter("splnum");
            if(splnum == null)
                splnum ="";
            String strfactoryasknum = request.getParameter("factoryasknum");
            if(strfactoryasknum == null )
                strfactoryasknum ="";
            // A missing or empty customer is treated as OnlyC, the single-supplier view; any other
            // value selects history for all suppliers.
            String customer = request.getParameter("customer");
            if(customer == null || customer.equals(""))
                customer ="OnlyC";
            //1.处理表头 
            strXML.append("<root>");
            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            // Each entry returned is a list of column properties read by position: 12 is the
            // column id, 1 the default caption, 2 the current caption, 3 the display flag, 18 the
            // width and 21 the English caption. Only columns whose c_dsplbl is Y are requested.
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "inquiry_set",
                    "c_qryord", "total", " and isnull(c_dsplbl,'')='Y' ", "");
            // The language option decides which caption heads each column; en-us swaps in the
            // English caption in place of the current one.
            String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_dsplbl = "";
            String c_colenam = "";
            String c_length = "";
            String sqlColnum = "";
            for (int i = 0; i < arraylist.size(); i++) {
                ArrayList arraylist1 = new ArrayList();
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null
                ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                        .trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null
                ? ""
                        : ((ArrayList) arraylist.get(i)).get(1).toString()
                        .trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null
                ? ""
                        : ((ArrayList) arraylist.get(i)).get(2).toString()
                        .trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null
                ? ""
                        : ((ArrayList) arraylist.get(i)).get(21).toString()
                        .trim();
                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null
                ? ""
                        : ((ArrayList) arraylist.get(i)).get(3).toString()
                        .trim();
                // Width fallback: a null entry gives 120, while an empty entry or 0 gives 100, so
                // a stored 0 never produces a zero-width column.
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null
                ? "120"
                        : ((ArrayList) arraylist.get(i)).get(18).toString()
                        .trim();
                if (c_length.equals("") || c_length.equals("0")) {
                    c_length = "100";
                }

                if (language.equals("en-us") && c_colenam != "")
                    c_colcurnam = c_colenam;
                // The stored flag means the column is displayed, but the grid attribute means it
                // is hidden, so the value is inverted: Y becomes hideFlag false, and anything
                // else, including empty, becomes true.
                if (c_dsplbl.equals("Y"))
                    c_dsplbl = "false";
                else
                    c_dsplbl = "true";
                // Example: id c_goonum, empty current caption, default caption Product, flag Y and
                // width 0 give a column element with id c_goonum, hideFlag false and width 100
                // whose text is Product after Utils.specialCharForXml; the current caption wins
                // whenever it is non-empty.
                strXML
                .append("<column id=\""
                        + c_colnum
                        + "\"  hideFlag=\""
                        + c_dsplbl
                        + "\" width=\""
                        + c_length
                        + "\" type=\"ro\" sort=\"ro\">"
                        + Utils
                        .specialCharForXml(c_colcurnam
                                .equals("") ? c_coldftnam : c_colcurnam)
                                + "</column>");
            }
            strXML.append("</head>");
            // 2.构造查询SQL语句
            HashMap hm = null;
            ArrayList<ArrayList> al_Tmp = null;
            ArrayList colnamli = null;

            //供应商历史记录信息
            if(customer.equals("OnlyC")){
                // The extra condition is a SQL fragment that the callee appends. Each single quote
                // in splnum and in the excluded quotation number is doubled so that the value
                // stays inside its quoted literal: for example, AB'C is written as 'AB''C'.
                if (!"".equals(goonum)) {
                    hm = factoryaskprice.getGdsplHistoryforcol(goonum,
                            splnum," fh.c_splnum='"+splnum.replace("'", "''")+"' and fh.c_factoryasknum not in('"+strfactoryasknum.replace("'", "''")+"')");
                    if (hm!= null) {
                        al_Tmp = (ArrayList<ArrayList>) hm.get("Record");
                    }
                }
            }else{
                //所有供应商的历史记录
                if (!"".equals(goonum)) {
                    hm = factoryaskprice.getGdsplHistoryforcol(goonum,
                            splnum," fh.c_factoryasknum not in('"+strfactoryasknum.replace("'", "''")+"')");
                    if (hm != null) {
                        al_Tmp = (ArrayList<ArrayList>) hm.get("Record");
                    }
                }
            }
            // al_Tmp stays null when goonum is empty or the query returned no map; the null check
            // in the loop condition turns both cases into a grid with headers and no rows.
            for (int j = 0; al_Tmp != null && j < al_Tmp.size(); j++) {
                ArrayList record = (ArrayList) al_Tmp.get(j);
                // Row ids are the current time in milliseconds plus the row index, so rows in one
                // response get distinct ids even when the clock does not move between iterations:
                // at time T, rows 0, 1 and 2 get T, T+1 and T+2.
                Date date =new Date();
                long timeNow = (date.getTime()+j);
                strXML.append("<row id=\"" + String.valueOf(timeNow)+ "\">");
                // Cells are written in record order, with null values as empty text; nothing maps
                // them to the header column ids, so their position alone decides which column they
                // fall under.
                for (int i = 0; i < record.size(); i++) {
                    strXML.append("<cell>"
                            + Utils
                            .specialCharForXml(record.get(i) == null
                                    ? ""
                                            : record.get(i).toString()) + "</cell>");
                }
                strXML.append("</row>");
            }
            strXML.append("</rows>");
            strXML.append("</metadata>");
            strXML.append("</root>");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                    "togetGdgesHistory()", ex.getMessage());
            throw new ServletException(
                    "----Error:T0105_editAction.togetGdgesHistory():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Deletes one quotation chosen by the manunum parameter and prints 1. Only the part before the
     * first semicolon is used: manunum FA01;FA02 deletes FA01 only, and a value without a
     * semicolon is used whole. A failure in the delete call is logged and rethrown, and nothing is
     * printed.
     */
    private void deleteManu(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            String factoryasknum = request.getParameter("manunum");

            factoryasknum = Utils.nullToSpace(factoryasknum);
            String[] strs = factoryasknum.split(";");
            factoryasknum = strs[0];
            // 删除
            factoryaskprice.delFactoryaskprice(factoryasknum);
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "deleteManu()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.deleteManu():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Returns the XML from getOneQuotationByGesask for the product codes in goonums. The call gets
     * an empty first argument, the module number (default Tqtespla_edit) and the user id, and
     * goonums is passed as the single trimmed string received.
     */
    private void toSelep(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String goonums = request.getParameter("goonums");
            if (goonums == null) goonums = "";
            goonums = goonums.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            strXML = factoryaskprice.getOneQuotationByGesask("", modNum,
                    usr_id, goonums);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "toAdd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toAdd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Returns the XML for a blank quotation form from getOneFactoryaskpriceForTqtespla, given the
     * tenant, the module number (default Tqtespla_edit), the user id and the user name; missing
     * session values become empty strings instead of causing a failure.
     */
    private void toAdd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            strXML = factoryaskprice.getOneFactoryaskpriceForTqtespla(tenantID,
                    modNum, usr_id, usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "toAdd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toAdd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Creates a quotation from the posted document and prints 1, or prints -1 when nothing was
     * saved. The number in the factoryasknum item is checked first. Only an answer of N from
     * getExistFactoryasknum leads to filling factoryaskpricehBean from the form1 items and
     * collecting the grid1 rows, after which doSaveByCustom saves both. A document without any
     * metadata element leaves the flag at its starting value Y, so it also yields -1.
     */
    private void doAdd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            // The parsed request body is read from the oDoc request attribute, not from a
            // parameter; if the attribute is absent, getRootElement throws a NullPointerException,
            // which reaches the client through execute.
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String state = request.getParameter("state");
            // state is passed unchanged to the save call; when the parameter is missing it holds
            // the string false.
            if (state == null) state = "false";
            state = state.trim();
            Element oRoot = oDoc.getRootElement();// 得到根节点
            Element Eform = null, Egrade = null, rowElem = null;// 节点

            String xpath = "";// 路径
            // Starts as Y so that every path skipping the existence check reports the record as
            // already existing.
            String strExistFactoryasknum = "Y";
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"form1\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);// 表单节点

                // Each form value is the text of the first item element whose name attribute
                // matches; a missing item makes get(0) throw, so the client must post every field
                // read below, even when it is empty.
                strExistFactoryasknum = factoryaskprice.getExistFactoryasknum(((Element) Eform
                        .selectNodes("item[@name=\"factoryasknum\"]").get(0))
                        .getText().trim());

                if (strExistFactoryasknum.trim().equals("N")) {
                    // 添加主表数据
                    factoryaskpricehBean.setFactoryasknum(((Element) Eform
                            .selectNodes("item[@name=\"factoryasknum\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setAskdate(((Element) Eform
                            .selectNodes("item[@name=\"askdate\"]").get(0))
                            .getText().trim());
                    // Only the bill date gets the server's current time appended, as HH:mm:ss
                    // after a space; the ask date and the other dates are stored as posted.
                    factoryaskpricehBean.setBilldate(((Element) Eform
                            .selectNodes("item[@name=\"billdate\"]").get(0))
                            .getText().trim()
                            + " "
                            + (new SimpleDateFormat("HH:mm:ss"))
                            .format(new Date()));
                    factoryaskpricehBean.setOpername(((Element) Eform
                            .selectNodes("item[@name=\"opername\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setStfnum(((Element) Eform
                            .selectNodes("item[@name=\"stfnum\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setSplnum(((Element) Eform
                            .selectNodes("item[@name=\"splnum\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setSplnam(((Element) Eform
                            .selectNodes("item[@name=\"splnam\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setSplansfornam(((Element) Eform
                            .selectNodes("item[@name=\"splansfornam\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setRemindnd(((Element) Eform
                            .selectNodes("item[@name=\"remindnd\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setPaymode(((Element) Eform
                            .selectNodes("item[@name=\"paymode\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setPayterms(((Element) Eform
                            .selectNodes("item[@name=\"payterms\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setConveyance(((Element) Eform
                            .selectNodes("item[@name=\"conveyance\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setConsadd(((Element) Eform
                            .selectNodes("item[@name=\"consadd\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setSplokdate(((Element) Eform
                            .selectNodes("item[@name=\"splokdate\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setRemark(((Element) Eform
                            .selectNodes("item[@name=\"remark\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setFilename(((Element) Eform
                            .selectNodes("item[@name=\"fileName\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setClsnum(((Element) Eform
                            .selectNodes("item[@name=\"clsnum\"]").get(0))
                            .getText().trim());                    
                    // Form item names do not always match the bean fields: sales feeds
                    // setSalesmannum, fileName feeds setFilename and ex8 feeds setShipport.
                    factoryaskpricehBean.setSalesmannum(((Element) Eform
                            .selectNodes("item[@name=\"sales\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setCursys(((Element) Eform
                            .selectNodes("item[@name=\"cursys\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setUsefullife(((Element) Eform
                            .selectNodes("item[@name=\"usefullife\"]").get(0))
                            .getText().trim());
                    factoryaskpricehBean.setShipport(((Element) Eform
                            .selectNodes("item[@name=\"ex8\"]").get(0))
                        .getText().trim());      
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);

                    // 处理grid数据
                    Vector rows = null;
                    ArrayList lst = null;

                    // rows stays null when grid1 has no row element, and null is then what
                    // doSaveByCustom receives; otherwise each row becomes a list in a fixed order
                    // that the save call reads by position.
                    if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                        rows = new Vector();
                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            lst = new ArrayList();
                            // List layout for each row: the row id attribute, cells 1 to n-1, the
                            // four userdata values filename_path, pic, pic_path and filename, and
                            // finally cell 0. Example: a row with id r5 and cells a, b, c gives
                            // [r5, b, c, filename_path, pic, pic_path, filename, a].
                            lst.add(rowElem.attributeValue("id"));

                            for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                                lst
                                .add(((Element) rowElem.elements("cell")
                                        .get(j)).getText());
                            }
                            // Each row must carry all four userdata children; a row missing one
                            // makes get(0) throw before the save call, so no row from the document
                            // reaches it.
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]")
                                    .get(0)).getText().trim());
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
                                    .get(0)).getText().trim());
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]")
                                    .get(0)).getText().trim());
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]")
                                    .get(0)).getText().trim());

                            lst.add(((Element) rowElem.elements("cell")
                                    .get(0)).getText());
                            rows.add(lst);
                        }
                    }

                    // The header bean and the rows are saved in one call, together with the
                    // tenant, module, user and state.
                    factoryaskprice.doSaveByCustom(tenantID, modNum, usr_id,
                            factoryaskpricehBean, rows, state);
                }
            }
            // -1 tells the client that the quotation number already exists or that no metadata was
            // posted; 1 means the save call returned without throwing.
            if (strExistFactoryasknum.equals("Y"))// 存在
                out.print(-1);
            else
                out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doAdd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doAdd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Returns the XML for an existing quotation from getOneFactoryaskprice, keyed by the trimmed
     * factoryasknum parameter together with the tenant, module, user id and user name; a missing
     * number is sent as an empty string.
     */
    private void toUpd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            strXML = factoryaskprice.getOneFactoryaskprice(tenantID, modNum,
                    factoryasknum, usr_id, usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "toUpd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Updates a quotation from the posted document, then, depending on actionID, starts its
     * approval or sets its status, and prints 1 once every call returns. The header and rows are
     * built as in doAdd, with two differences: a missing factoryasknum item gives an empty number,
     * and the bill date is stored as posted. After doUpdByCustom, actionID doApprove submits the
     * record into the splaskpriceflow approval flow, dookA sets status 2 and dook sets status 6;
     * any other value only updates.
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null) actionID = "";
            actionID = actionID.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            String state = request.getParameter("state");
            if (state == null) state = "false";

            Element oRoot = oDoc.getRootElement();// 得到根节点
            Element Eform = null, Egrade = null, rowElem = null;// 节点

            String xpath = "";// 路径
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"form1\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);// 表单节点
                // 添加主表数据
                int askCount = Eform.selectNodes("item[@name=\"factoryasknum\"]").size();
                if(askCount == 0)
                    factoryaskpricehBean.setFactoryasknum("");
                else
                    factoryaskpricehBean
                    .setFactoryasknum(((Element) Eform
                            .selectNodes("item[@name=\"factoryasknum\"]")
                            .get(0)).getText().trim());
                factoryaskpricehBean.setAskdate(((Element) Eform
                        .selectNodes("item[@name=\"askdate\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setBilldate(((Element) Eform
                        .selectNodes("item[@name=\"billdate\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setOpername(((Element) Eform
                        .selectNodes("item[@name=\"opername\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setStfnum(((Element) Eform
                        .selectNodes("item[@name=\"stfnum\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setSplnum(((Element) Eform
                        .selectNodes("item[@name=\"splnum\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setSplnam(((Element) Eform
                        .selectNodes("item[@name=\"splnam\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setSplansfornam(((Element) Eform
                        .selectNodes("item[@name=\"splansfornam\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setRemindnd(((Element) Eform
                        .selectNodes("item[@name=\"remindnd\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setPaymode(((Element) Eform
                        .selectNodes("item[@name=\"paymode\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setPayterms(((Element) Eform
                        .selectNodes("item[@name=\"payterms\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setConveyance(((Element) Eform
                        .selectNodes("item[@name=\"conveyance\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setConsadd(((Element) Eform
                        .selectNodes("item[@name=\"consadd\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setSplokdate(((Element) Eform
                        .selectNodes("item[@name=\"splokdate\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setRemark(((Element) Eform
                        .selectNodes("item[@name=\"remark\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setFilename(((Element) Eform
                        .selectNodes("item[@name=\"fileName\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setClsnum(((Element) Eform
                        .selectNodes("item[@name=\"clsnum\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setSalesmannum(((Element) Eform
                        .selectNodes("item[@name=\"sales\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setCursys(((Element) Eform
                        .selectNodes("item[@name=\"cursys\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setUsefullife(((Element) Eform
                        .selectNodes("item[@name=\"usefullife\"]").get(0))
                        .getText().trim());
                factoryaskpricehBean.setShipport(((Element) Eform
                        .selectNodes("item[@name=\"ex8\"]").get(0))
                    .getText().trim()); 
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);

                // 处理grid数据
                Vector rows = null;
                ArrayList lst = null;

                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    rows = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        lst.add(rowElem.attributeValue("id"));

                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell")
                                    .get(j)).getText());
                        }

                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]")
                                .get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
                                .get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]")
                                .get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]")
                                .get(0)).getText().trim());

                        lst.add(((Element) rowElem.elements("cell")
                                .get(0)).getText());
                        rows.add(lst);
                    }
                }
                factoryaskprice.doUpdByCustom(tenantID, modNum, usr_id,
                        factoryaskpricehBean, rows, state);
                // The number is read again from the form rather than from the bean; it is the key
                // for the approval and status calls below.
                String factoryasknum = askCount == 0 ? "" : ((Element) Eform
                        .selectNodes("item[@name=\"factoryasknum\"]").get(0))
                        .getText().trim();
                if(factoryasknum==null)
                    factoryasknum = "";
                else
                    factoryasknum = factoryasknum.trim();
                // 修改审批信息
                if ("doApprove".equals(actionID)) {
                    // With no flow number posted, column 0 of the first row of the user's
                    // splaskpriceflow list is used; an empty list makes get(0) throw, and this
                    // happens after doUpdByCustom has already been called.
                    if("".equals(flownum))
                    {
                        List list = tradeflowregBean.getFlowListbystfnum(usr_id,"splaskpriceflow");
                        flownum=((ArrayList) list.get(0)).get(0).toString().trim();
                    }
                    // getSeqno gives the user's current step in the chosen flow. A null result
                    // sends step 0 to doAudit; otherwise the next step is used, so seqno 2 becomes
                    // 3. A non-numeric seqno makes parseInt throw.
                    String seqno = tradeflowregBean.getSeqno(usr_id,"splaskpriceflow",flownum);
                    if (seqno == null) {
                        factoryaskprice.doAudit(tenantID,factoryasknum, "0", "",flownum);
                    } else {
                        int i = Integer.parseInt(seqno) + 1;
                        factoryaskprice.doAudit(tenantID,factoryasknum, String.valueOf(i), "",flownum);

                    }
                }
                // Status codes set in this action: dookA sets 2 and dook sets 6 here, doCansel
                // sets 0 and doRecover sets 1. The three actionID checks are separate ifs, but at
                // most one value can match.
                if ("dookA".equals(actionID)) {
                    factoryaskprice.SetStatus(factoryasknum, "2");
                }
                if ("dook".equals(actionID)) {
                    factoryaskprice.SetStatus(factoryasknum, "6");
                }
            }
            out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doUpd()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Sets the quotation named by factoryasknum to status 0 and prints 1; an empty number is
     * passed on as it is, and SetStatus alone decides what that matches.
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();

            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            factoryaskprice.SetStatus(factoryasknum, "0");
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doCansel()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doCansel():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Sets status 1 for the given quotation and prints 1; it is the counterpart of doCansel's
     * status 0.
     */
    private void doRecover(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null)
                factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            factoryaskprice.SetStatus(factoryasknum, "1");
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doRecover()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doAdd():出错!---" + ex.getMessage());
        }
    }

    /**
     * Returns a paged list XML from getRegform, filtered by a date range, supplier name and code,
     * and product name and code, and sorted by the strkey column in the strord direction. Paging
     * comes from myPageCount and myPageIndex, which default to 0 and 1; a non-numeric value makes
     * parseInt throw and the request fails. The staff code comes from the stfcod session attribute
     * and is passed on even when it is null.
     */
    private void regForm(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null)
                asp_cod = "";
            //排序条件
            String strorder = Utils.nullToSpace(request.getParameter("strord"));
            //排序列
            String colid = Utils.nullToSpace(request.getParameter("strkey"));
            String vbdate = Utils.nullToSpace(request.getParameter("vbdate"));
            String vedate = Utils.nullToSpace(request.getParameter("vedate"));
            String vsplnam = Utils.nullToSpace(request.getParameter("vsplnam"));
            String vsplnum = Utils.nullToSpace(request.getParameter("vsplnum"));
            String vgoonam = Utils.nullToSpace(request.getParameter("vgoonam"));
            String vgoonum = Utils.nullToSpace(request.getParameter("vgoonum"));
            String stfnum = (String) session.getAttribute("stfcod");
            int pageCount = Integer.parseInt(request.getParameter("myPageCount") == null ? "0" : request
                    .getParameter("myPageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("myPageIndex") == null ? "1" : request
                    .getParameter("myPageIndex").trim());
            strXML = factoryaskprice.getRegform(tenantID, usr_id, usrnam, stfnum, vbdate, vedate,
                    vsplnam, vsplnum, vgoonam, vgoonum,pageCount,pageIndex,colid,strorder);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "regForm()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.regForm():出错!---" + ex.getMessage());
        }
    }


    /**
     * Returns the approval detail XML for a quotation in the splaskpriceflow flow from
     * getTrademsgdetail, keyed by flow number, record number, flow flag and step number. This
     * handler declares no ServletException: an IOException is printed and logged and the response
     * may stay empty, while other exceptions travel up to execute.
     */
    private void toApprove(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null)
                factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String flowflag = request.getParameter("flowflag");
            if (flowflag == null)
                flowflag = "";
            flowflag = flowflag.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if (tacheseqno == null)
                tacheseqno = "";
            tacheseqno = tacheseqno.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            flownum = flownum.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();

            strXML = tradeflowregBean.getTrademsgdetail(tenantID,"splaskpriceflow",flownum,factoryasknum,flowflag,tacheseqno,usr_id);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (IOException e) {
            e.printStackTrace();
            log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove",
                    e.getMessage());
        }
    }

    /**
     * Applies one approval decision, chosen by act, to a quotation in splaskpriceflow. Z refers
     * the step to referman unless that person is already listed for this record, flow and step: it
     * prints 0 when the person is listed and 2 after doflowref. P records a pass and calls doPass,
     * B records a return and calls doBack, and H stores a reply; these three print 1. Any other
     * act does nothing and prints nothing.
     */
    private void doApprove(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null)
                factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            flownum = flownum.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if (tacheseqno == null)
                tacheseqno = "";
            tacheseqno = tacheseqno.trim();
            String act = request.getParameter("act");
            if (act == null)
                act = "";
            act = act.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String appdec = request.getParameter("appdec");
            if (appdec == null)
                appdec = "";
            appdec = appdec.trim();
            String referman = request.getParameter("referman");
            if (referman == null)
                referman = "";
            referman = referman.trim();
            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");

            String enddate = ff.format(new Date());
            if (act.equals("Z")) {

                // getReferman returns rows whose column 0 holds a person already referred for this
                // step, and a trimmed exact match with referman blocks a second referral. Example:
                // with rows [E01] and [E02], referman E02 gives 0, while referman E03 leads to
                // doflowref and 2.
                List list = tradeflowregBean.getReferman(factoryasknum,flownum,tacheseqno,"splaskpriceflow");
                int tmp = 0;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (((ArrayList) list.get(i)).get(0).toString().trim()
                                .equals(referman)) {
                            tmp = 1;
                            break;
                        }
                    }
                }
                if (tmp == 1) {
                    out.print(0);
                } else {
                    tradeflowregBean.doflowref(factoryasknum,flownum,tacheseqno, appdec, usr_id, referman,"splaskpriceflow");
                    out.print(2);
                }

            } else if (act.equals("P")) {
                // The decision is written to the flow history, with its step number and the
                // comment appdec, before doPass moves the record on.
                tradeflowregBean.doAddTradeflowappinfo("splaskpriceflow",factoryasknum, tacheseqno,usr_id, "P", appdec,flownum);
                //审批通过
                factoryaskprice.doPass(tenantID,factoryasknum, tacheseqno, usr_id, "",flownum);
            } else if (act.equals("B")) {//驳回
                // A return is written with code B before doBack is called with the tenant, record,
                // user and flow number.
                tradeflowregBean.doAddTradeflowappinfo("splaskpriceflow",factoryasknum, tacheseqno,usr_id, "B", appdec,flownum);
                factoryaskprice.doBack(tenantID,factoryasknum, usr_id, "",flownum);
            } else if (act.equals("H")) {
                tradeflowregBean.doreply(factoryasknum,flownum, tacheseqno, appdec, usr_id, referman,"splaskpriceflow");
            }
            // A single output of 1 covers P, B and H; Z has already printed 0 or 2.
            if (act.equals("P") || act.equals("B") || act.equals("H")) {
                out.print(1);
            }
        } catch (IOException e) {
            // Only IOException is caught here, and it is only printed, not logged; exceptions from
            // the flow or service calls are not caught here and reach execute.
            e.printStackTrace();
        }
    }
    /**
     * Returns the contact people for supplier splnum as XML through getLinkMansBySplnum; its
     * module default is Tqtesplas_edit, the name the enquiry handlers use, not Tqtespla_edit.
     */
    private void toShowLinkMans(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null)
                modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String splnum = request.getParameter("splnum");
            if (splnum == null)
                splnum = "";
            splnum = splnum.trim();
            strXML = factoryaskprice.getLinkMansBySplnum(tenantID,
                    modNum, usr_id, splnum);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toShowLinkMans()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toShowLinkMans():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Returns a blank enquiry form from getOneAskpriceForTqtesplaNew by passing an empty quotation
     * number; toUpdForEnqNew calls the same method with a real number to load an existing record.
     */
    private void toAddForEnqNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            strXML = factoryaskprice.getOneAskpriceForTqtesplaNew(tenantID,
                    modNum, usr_id, usrnam, "");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toAddForEnqNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toAddForEnqNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Lists suppliers for product code goonum as XML through getSuppliersForTqtesplaNew with
     * separate arguments; toGetSupplierNew reaches a method of the same name through a map
     * instead.
     */
    private void toAddSupplierNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String goonum = request.getParameter("goonum");
            if (goonum == null) goonum = "";
            goonum = goonum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            strXML = factoryaskprice.getSuppliersForTqtesplaNew(tenantID,
                    modNum, usr_id, goonum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toAddSupplierNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toAddSupplierNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Saves new enquiry lines. askdate is taken from the base-form metadata, and each grid1 row
     * becomes a list of cells 1 to n-1 followed by that ask date, the session staff code and the
     * user name; all rows are passed to doSaveForEnqNew, and the handler prints 1. Cell 0 and the
     * row id attribute are not included. With no row elements, null is passed as the rows.
     */
    private void doAddForEnqNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            // stfcod and usrnam are used exactly as stored in the session, untrimmed and possibly
            // null, and are copied into every row.
            String stfcod = (String) session.getAttribute("stfcod");
            String usrnam = (String) session.getAttribute("usrnam");
            String goonum = "";
            String goonam = "";
            String askdate = "";

            Element oRoot = oDoc.getRootElement();// 得到根节点
            Element Eform = null, Egrade = null, rowElem = null;// 节点

            String xpath = "";// 路径
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"base-form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);// 表单节点
                // The ask date must be present in base-form; a missing item makes get(0) throw
                // before any row is read.
                askdate = ((Element) Eform.selectNodes(
                        "item[@name=\"askdate\"]").get(0)).getText().trim();
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);

                // 处理grid数据
                Vector rows = null;
                ArrayList lst = null;

                if (oDoc
                        .selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    rows = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j))
                                    .getText());
                        }
                        // Example: cells x, p, q with ask date D give [p, q, D, stfcod, usrnam].
                        lst.add(askdate);
                        lst.add(stfcod);
                        lst.add(usrnam);
                        rows.add(lst);
                    }
                }
                factoryaskprice.doSaveForEnqNew(tenantID, modNum, usr_id,
                        rows);
            }
            out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "doAddForEnqNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doAddForEnqNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Loads an existing enquiry form by passing factoryasknum to getOneAskpriceForTqtesplaNew, the
     * same call toAddForEnqNew makes with an empty number; missing parameters and session values
     * become empty strings.
     */
    private void toUpdForEnqNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            usrnam = usrnam.trim();
            strXML = factoryaskprice.getOneAskpriceForTqtesplaNew(tenantID,
                    modNum, usr_id, usrnam, factoryasknum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toUpdForEnqNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toUpdForEnqNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Updates the enquiry lines of one quotation. Each grid1 row becomes cells 1 to n-1 followed
     * by the quotation number from the request parameter and the row id attribute, and the rows go
     * to doUpdForEnqNew together with that number. The handler prints 1. With no row elements,
     * null is passed as the rows.
     */
    private void doUpdForEnqNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");

            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();

            Element oRoot = oDoc.getRootElement();// 得到根节点

            Element Eform = null, Egrade = null, rowElem = null;// 节点

            String xpath = "";// 路径
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"base-form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);// 表单节点

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);

                // 处理grid数据
                Vector rows = null;
                ArrayList lst = null;

                if (oDoc
                        .selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    rows = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j))
                                    .getText());
                        }
                        // Example: row id 7 with cells x, p, q and factoryasknum F1 gives [p, q,
                        // F1, 7].
                        lst.add(factoryasknum);
                        lst.add(rowElem.attributeValue("id"));
                        rows.add(lst);
                    }
                }

                factoryaskprice.doUpdForEnqNew(tenantID, modNum, usr_id,
                        rows, factoryasknum);
            }
            out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "doUpdForEnqNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doUpdForEnqNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Returns a paged quotation list as XML from getListFactoryaskpriceForXML. Missing text
     * parameters go through Utils.nullToSpace, the tenant through Utils.getTenantID and the module
     * through nullToDefault with Tqtespla. helpmark, helpmarkd and stat are passed through as
     * search values, along with the session user name and staff code.
     */
    private void toListFactoryaskpriceForXML(EntWebControl servlet,
            HttpServletRequest request,HttpServletResponse response) throws ServletException{
        StringBuffer xml = new StringBuffer("");
        try{

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String)session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String mod_id = request.getParameter("mod_id");
            mod_id = Utils.nullToDefault(mod_id,"Tqtespla");
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String helpmark = request.getParameter("helpmark");
            helpmark = Utils.nullToSpace(helpmark);
            String helpmarkd = request.getParameter("helpmarkd");
            helpmarkd = Utils.nullToSpace(helpmarkd);
            String stat = request.getParameter("stat");
            stat = Utils.nullToSpace(stat);
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            // Both paging values must parse as integers: an absent pageCount becomes 0 and an
            // absent pageIndex becomes 1, but an empty string makes parseInt throw
            // NumberFormatException.
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());

            String usrnam = (String)session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String opernum = (String) session.getAttribute("stfcod");
            opernum = Utils.nullToSpace(opernum);
            xml = factoryaskprice.getListFactoryaskpriceForXML(tenantID,usr_id,usrnam,opernum,mod_id,bdate,edate,
                    helpmark,helpmarkd,stat,pageCount,pageIndex,colid,strorder);

            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(xml);

        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "toListFactoryaskpriceForXML()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.toListFactoryaskpriceForXML():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns XML from getQuotesForTqtespla for one quotation plus the values quotgesasknums,
     * goonums and seqnos, each passed as the single trimmed string received, so any splitting
     * happens in the callee.
     */
    private void toTqtespla(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtespla_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String quotgesasknums = request.getParameter("quotgesasknums");
            if (quotgesasknums == null)
                quotgesasknums = "";
            quotgesasknums = quotgesasknums.trim();
            String goonums = request.getParameter("goonums");
            if (goonums == null)
                goonums = "";
            goonums = goonums.trim();
            String seqnos = request.getParameter("seqnos");
            if (seqnos == null)
                seqnos = "";
            seqnos = seqnos.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if (factoryasknum == null) factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            strXML = factoryaskprice.getQuotesForTqtespla(tenantID, modNum,
                    usr_id, factoryasknum, quotgesasknums, goonums, seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toTqtespla()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toTqtespla():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Returns a paged list of confirmation records from getListStockaskprcaffirmForXML, filtered
     * by date range, number, status, staff, and product code and name. The request parameter is
     * named status while the local is stat. The staff filter stfnum comes from the request, while
     * opernum comes from the session.
     */
    private void toListStockaskprcaffirmForXML(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        StringBuffer xml = new StringBuffer("");
        try{
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String)session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String mod_id = request.getParameter("mod_id");
            mod_id = Utils.nullToDefault(mod_id,"Stkakpraff");
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String quotgesasknum = request.getParameter("quotgesasknum");
            quotgesasknum = Utils.nullToSpace(quotgesasknum);
            String stat = request.getParameter("status");
            stat = Utils.nullToSpace(stat);
            String stfnum = request.getParameter("stfnum");
            stfnum = Utils.nullToSpace(stfnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToSpace(goonum);
            String goonam = request.getParameter("goonam");
            goonam = Utils.nullToSpace(goonam);
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());

            String opernum = (String) session.getAttribute("stfcod");
            opernum = Utils.nullToSpace(opernum);
            xml = factoryaskprice.getListStockaskprcaffirmForXML(tenantID,usr_id,stfnum,goonum,goonam,opernum,mod_id,bdate,edate,
                    quotgesasknum,stat,pageCount,pageIndex,colid,strorder);
            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(xml);

        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "toListStockaskprcaffirmForXML()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.toListStockaskprcaffirmForXML():出错!---" +ex.getMessage());
        }
    }  
    /**
     * Returns the check-page XML for one quotgesasknum and gesaskseqno through
     * factoryaskprice.ShowCheckPage. Its page size defaults to 1000 instead of the 0 used by the
     * other list handlers, so omitting pageCount sends 1000.
     */
    private void ShowCheckPage(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        StringBuffer xml = new StringBuffer("");
        try{
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String)session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String mod_id = request.getParameter("mod_id");
            mod_id = Utils.nullToDefault(mod_id,"Stkakpraff");

            String quotgesasknum = request.getParameter("quotgesasknum");
            quotgesasknum = Utils.nullToSpace(quotgesasknum);
            String gesaskseqno = request.getParameter("gesaskseqno");
            gesaskseqno = Utils.nullToSpace(gesaskseqno);
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"1000":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());

            String opernum = (String) session.getAttribute("stfcod");
            opernum = Utils.nullToSpace(opernum);
            xml = factoryaskprice.ShowCheckPage(tenantID,usr_id,quotgesasknum,gesaskseqno,opernum,mod_id,pageCount,pageIndex,colid,strorder);
            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(xml);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "ShowCheckPage()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.ShowCheckPage():出错!---" +ex.getMessage());
        }
    }
    /**
     * Passes a new pair and an old pair of quotation number and line number to doCheck and prints
     * 1 once it returns; missing values are sent as returned by Utils.nullToSpace.
     */
    private void doCheck(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String mod_id = request.getParameter("mod_id");
            mod_id = Utils.nullToDefault(mod_id,"Stkakpraff");
            String factoryasknum = request.getParameter("factoryasknum");
            factoryasknum = Utils.nullToSpace(factoryasknum);
            String seqno = request.getParameter("seqno");
            seqno = Utils.nullToSpace(seqno);
            String oldfactoryasknum = request.getParameter("oldfactoryasknum");
            oldfactoryasknum = Utils.nullToSpace(oldfactoryasknum);
            String oldseqno = request.getParameter("oldseqno");
            oldseqno = Utils.nullToSpace(oldseqno);
            factoryaskprice.doCheck(tenantID,factoryasknum, seqno, oldfactoryasknum, oldseqno);
            out.print("1");
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doCheck()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.doCheck():出错!---" +ex.getMessage());
        }
    }
    /**
     * Builds a FactoryaskpricehQf filter from request parameters and returns the paged profit
     * forecast list from getQforecastList. The filter bean is a fresh local for each request, and
     * the status filter arrives in the parameter spelled ststus.
     */
    private void getQforecast(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            FactoryaskpricehQf factoryaskpricehqf = new FactoryaskpricehQf();
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_desk";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID"); 
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String quotgesasknum = request.getParameter("quotgesasknum");
            quotgesasknum = Utils.nullToDefault(quotgesasknum,"");
            factoryaskpricehqf.setQuotgesasknum(quotgesasknum);
            String factoryasknum = request.getParameter("factoryasknum");
            factoryasknum = Utils.nullToDefault(factoryasknum,"");
            factoryaskpricehqf.setFactoryasknum(factoryasknum);
            String stfnumq = request.getParameter("stfnumq");
            stfnumq = Utils.nullToDefault(stfnumq,"");
            factoryaskpricehqf.setStfnumq(stfnumq);
            String splnam = request.getParameter("splnam");
            splnam = Utils.nullToDefault(splnam,"");
            factoryaskpricehqf.setSplnam(splnam);
            String splnum = request.getParameter("splnum");
            splnum = Utils.nullToDefault(splnum,"");
            factoryaskpricehqf.setSplnum(splnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToDefault(goonum,"");
            factoryaskpricehqf.setGoonum(goonum);
            String goonam = request.getParameter("goonam");
            goonam = Utils.nullToDefault(goonam,"");
            factoryaskpricehqf.setGoonam(goonam);
            String stfnumf = request.getParameter("stfnumf");
            stfnumf = Utils.nullToDefault(stfnumf,"");
            factoryaskpricehqf.setStfnumf(stfnumf);
            
            String ststus = request.getParameter("ststus");
            ststus = Utils.nullToDefault(ststus,"");
            factoryaskpricehqf.setStatus(ststus);
            
            //排序列
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            //排序条件
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            //页面条数
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            //页面索引
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());

            strXML = factoryaskprice.getQforecastList(tenantID, modNum, usr_id,factoryaskpricehqf,colid,strorder,pageCount, pageIndex);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQforecast()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQforecast():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns the forecast edit form XML from getQforecastForEdit for the record identified by
     * quotgesasknum, factoryasknum, goonum, seqno and listno, with formID passed through; all are
     * trimmed and default to empty, and the module defaults to Qforecast_edit.
     */
    private void getQforecastToEdit(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String quotgesasknum = request.getParameter("quotgesasknum");
            if(quotgesasknum == null)
                quotgesasknum = "";
            quotgesasknum = quotgesasknum.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if(factoryasknum == null) 
                factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String goonum = request.getParameter("goonum");
            if (goonum == null)
                goonum = "";
            goonum = goonum.trim();
            String seqno = request.getParameter("seqno");
            if (seqno == null)
                seqno = "";
            seqno = seqno.trim();

            String formID = request.getParameter("formID");
            if (formID == null)
                formID = "";
            formID = formID.trim();

            String listno = request.getParameter("listno");
            if (listno == null)
                listno = "";
            listno = listno.trim();

            strXML = factoryaskprice.getQforecastForEdit(tenantID, modNum, usr_id, quotgesasknum, factoryasknum, goonum,seqno,formID,listno);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQforecastToEdit()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQforecastToEdit():出错!---" +ex.getMessage());
        }
    }
    /**
     * Saves one profit forecast from the base-form items, writes a change log when a remark is
     * given, and for actionID doSave submits the forecast into the qforecast approval flow; it
     * prints 1. The order is fixed: the flow number is resolved, the forecast is saved, the change
     * log is written, then the audit is started, keyed by listno. The audit opinion audmind is
     * read only when formID is approve, so other forms need not post that item.
     */
    private void saveOneQforecast(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        try
        {
            Document oDoc = (Document) request.getAttribute("oDoc");
            FactoryaskpricehQf factoryaskpricehqf = new FactoryaskpricehQf();
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null) actionID = "";
            actionID = actionID.trim();
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            String formID = request.getParameter("formID");
            formID = Utils.nullToSpace(formID);
            
            Element oRoot = oDoc.getRootElement();// 得到根节点
            Element Eform = null;
            String xpath = "";// 路径
            if (oRoot.elements("metadata").size() > 0)
            {
                // ModifyBean collects the change record: the remark text, the ismsg flag, the
                // user, the quotation number from quotgesasknum, the current time as yyyy-MM-dd
                // HH:mm:ss and the style qforecast.
                ModifyBean modifybean=new ModifyBean();
                xpath = "/root/metadata[@name=\"base-form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);// 表单节点
                factoryaskpricehqf.setGoonum(((Element) Eform.selectNodes("item[@name=\"goonum\"]").get(0)).getText().trim());
                factoryaskpricehqf.setQuotgesasknum(((Element) Eform.selectNodes("item[@name=\"quotgesasknum\"]").get(0)).getText().trim());
                factoryaskpricehqf.setFactoryasknum(((Element) Eform.selectNodes("item[@name=\"factoryasknum\"]").get(0)).getText().trim());
                factoryaskpricehqf.setOriseqno(((Element) Eform.selectNodes("item[@name=\"oriseqno\"]").get(0)).getText().trim());
                factoryaskpricehqf.setExratef(((Element) Eform.selectNodes("item[@name=\"exratef\"]").get(0)).getText().trim());      
                factoryaskpricehqf.setCursysq(((Element) Eform.selectNodes("item[@name=\"cursysq\"]").get(0)).getText().trim());
                factoryaskpricehqf.setExrateq(((Element) Eform.selectNodes("item[@name=\"exrateq\"]").get(0)).getText().trim());
                factoryaskpricehqf.setYpprice(((Element) Eform.selectNodes("item[@name=\"ypprice\"]").get(0)).getText().trim());
                factoryaskpricehqf.setYpprofit(((Element) Eform.selectNodes("item[@name=\"ypprofit\"]").get(0)).getText().trim());
                factoryaskpricehqf.setPriceck(((Element) Eform.selectNodes("item[@name=\"priceck\"]").get(0)).getText().trim());
                factoryaskpricehqf.setCostprfmarg(((Element) Eform.selectNodes("item[@name=\"costprfmarg\"]").get(0)).getText().trim());
                factoryaskpricehqf.setMassprice(((Element) Eform.selectNodes("item[@name=\"massprice\"]").get(0)).getText().trim());
                factoryaskpricehqf.setDplprofit(((Element) Eform.selectNodes("item[@name=\"dplprofit\"]").get(0)).getText().trim());
                factoryaskpricehqf.setListno(((Element) Eform.selectNodes("item[@name=\"listno\"]").get(0)).getText().trim());
                if(formID.equals("approve"))
                    factoryaskpricehqf.setAudmind(((Element) Eform.selectNodes("item[@name=\"audmind\"]").get(0)).getText().trim());
                
                modifybean.setContent(((Element) Eform.selectNodes("item[@name=\"modremark\"]").get(0)).getText().trim());
                modifybean.setIsmsg(((Element) Eform.selectNodes("item[@name=\"ismsg\"]").get(0)).getText().trim());
                modifybean.setUser(usr_id);
                modifybean.setGesnum(((Element) Eform.selectNodes("item[@name=\"quotgesasknum\"]").get(0)).getText().trim());
                Date date = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifybean.setModifydate(sdFormat.format(date));
                modifybean.setStyle("qforecast");
                // When saving without a posted flow number, the first row of the user's qforecast
                // flow list supplies it; an empty list throws here, before the save call below
                // runs.
                if (actionID.equals("doSave") && "".equals(flownum))
                {
                    List list = tradeflowregBean.getFlowListbystfnum(usr_id,"qforecast");
                    flownum=((ArrayList) list.get(0)).get(0).toString().trim();
                }
                factoryaskprice.saveOneFactoryaskpricehqf(tenantID,usr_id, factoryaskpricehqf, actionID, formID);
                // A remark that is null, empty or only spaces writes no change log; the forecast
                // itself was already saved on the line above.
                if (modifybean.getContent()!=null&&!modifybean.getContent().trim().equals(""))
                {
                    saleConSes.addmodify(modifybean,tenantID);
                }
                    
                if (actionID.equals("doSave"))
                {
                    // Same step rule as doUpd: a null seqno submits step 0, otherwise seqno plus
                    // one, so 0 becomes 1. listno is passed both as the record key and as the last
                    // argument.
                    String seqno = tradeflowregBean.getSeqno(usr_id,"qforecast",flownum);
                    if (seqno == null)
                    {
                        factoryaskprice.doAuditForQforecast(tenantID,factoryaskpricehqf.getListno(), "", "0", flownum,factoryaskpricehqf.getListno());
                    } else 
                    {
                        int i = Integer.parseInt(seqno) + 1;
                        factoryaskprice.doAuditForQforecast(tenantID,factoryaskpricehqf.getListno(), "", String.valueOf(i), flownum,factoryaskpricehqf.getListno());

                    }
                }
            }
            out.print(1);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "saveOneQforecast()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.saveOneQforecast():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns approval detail XML for a forecast in the qforecast flow, keyed by listno instead of
     * a quotation number; like toApprove, it catches only IOException, which it prints and logs.
     */
    private void toApproveForQforecast(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String listno = request.getParameter("listno");
            if (listno == null)
                listno = "";
            listno = listno.trim();
            String flowflag = request.getParameter("flowflag");
            if (flowflag == null)
                flowflag = "";
            flowflag = flowflag.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if (tacheseqno == null)
                tacheseqno = "";
            tacheseqno = tacheseqno.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            flownum = flownum.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();

            strXML = tradeflowregBean.getTrademsgdetail(tenantID,"qforecast",flownum,listno,flowflag,tacheseqno,usr_id);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (IOException e) {
            e.printStackTrace();
            log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove",
                    e.getMessage());
        }
    }

    /**
     * Applies an approval decision to a forecast in the qforecast flow, with the same act codes
     * and outputs as doApprove: Z refers (0 when referman is already listed, otherwise 2), P
     * passes, B returns and H replies, and P, B and H print 1. listno is the record key throughout
     * and is also the last argument of the pass and return calls.
     */
    private void doApproveForQforecast(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            flownum = flownum.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if (tacheseqno == null)
                tacheseqno = "";
            tacheseqno = tacheseqno.trim();
            String act = request.getParameter("act");
            if (act == null)
                act = "";
            act = act.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String appdec = request.getParameter("appdec");
            if (appdec == null)
                appdec = "";
            appdec = appdec.trim();
            String referman = request.getParameter("referman");
            if (referman == null)
                referman = "";
            referman = referman.trim();
            String listno = request.getParameter("listno");
            if (listno == null)
                listno = "";
            listno = listno.trim();
            
            if (act.equals("Z")) {

                List list = tradeflowregBean.getReferman(listno,flownum,tacheseqno,"qforecast");
                int tmp = 0;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (((ArrayList) list.get(i)).get(0).toString().trim()
                                .equals(referman)) {
                            tmp = 1;
                            break;
                        }
                    }
                }
                if (tmp == 1) {
                    out.print(0);
                } else {
                    tradeflowregBean.doflowref(listno,flownum,tacheseqno, appdec, usr_id, referman,"qforecast");
                    out.print(2);
                }

            } else if (act.equals("P")) {
                tradeflowregBean.doAddTradeflowappinfo("qforecast",listno, tacheseqno,usr_id, "P", appdec,flownum);
                //审批通过
                factoryaskprice.doPassForQforecast(tenantID,listno, tacheseqno, usr_id, "",flownum,listno);
            } else if (act.equals("B")) {//驳回
                tradeflowregBean.doAddTradeflowappinfo("qforecast",listno, tacheseqno,usr_id, "B", appdec,flownum);
                factoryaskprice.doBackForQforecast(tenantID,listno, usr_id, "",flownum,listno);
            } else if (act.equals("H")) {
                tradeflowregBean.doreply(listno,flownum, tacheseqno, appdec, usr_id, referman,"qforecast");
            }
            if (act.equals("P") || act.equals("B") || act.equals("H")) {
                out.print(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the paged forecast approval list from getQfcastappList; only sorting and paging come
     * from the request, and the tenant and user come from the session.
     */
    private void getQfcastapp(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qfcastapp_desk";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID"); 
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());

            strXML = factoryaskprice.getQfcastappList(tenantID, modNum, usr_id,colid,strorder,pageCount, pageIndex);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQfcastapp()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQfcastapp():出错!---" +ex.getMessage());
        }
    }
    /**
     * Updates several forecasts at once. Each grid1 row becomes a FactoryaskpricehQf whose first
     * seven cells are, in order, oriseqno, goonum, factoryasknum, quotgesasknum, exrateq,
     * costprfmarg and priceck, and the list goes to doSaveQforecastByBatch. The handler prints 1
     * when that call returns true and 0 otherwise, including when the document is missing or has
     * no metadata. A row with fewer than seven cells throws and fails the request.
     */
    private void doSaveQforecastByBatch(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        try
        {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String tenantID = (String) session.getAttribute("CST_ID"); 
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            // 标记是否保存成功
            boolean ispur = false;
            if(oDoc != null)
            {
                Element oRoot = oDoc.getRootElement();// 得到根节点
                String xpath = "";// 路径
                Element Egrade = null;
                Element rowElem = null;
                if (oRoot.elements("metadata").size() > 0)
                {
                    FactoryaskpricehQf factoryaskpricehqf = null;

                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);

                    // 处理grid数据
                    Vector rows = null;

                    if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) 
                    {
                        rows = new Vector();
                        for (int i = 0; i < Egrade.elements("row").size(); i++) 
                        {
                            factoryaskpricehqf = new FactoryaskpricehQf();
                            rowElem = (Element) Egrade.elements("row").get(i);
                            factoryaskpricehqf.setOriseqno(((Element) rowElem.elements("cell").get(0)).getText());
                            factoryaskpricehqf.setGoonum(((Element) rowElem.elements("cell").get(1)).getText());
                            factoryaskpricehqf.setFactoryasknum(((Element) rowElem.elements("cell").get(2)).getText());
                            factoryaskpricehqf.setQuotgesasknum(((Element) rowElem.elements("cell").get(3)).getText());
                            factoryaskpricehqf.setExrateq(((Element) rowElem.elements("cell").get(4)).getText());
                            factoryaskpricehqf.setCostprfmarg(((Element) rowElem.elements("cell").get(5)).getText());
                            factoryaskpricehqf.setPriceck(((Element) rowElem.elements("cell").get(6)).getText());
                            rows.add(factoryaskpricehqf);
                        }
                    }         
                    // rows is null when grid1 has no row element; in that case the batch call
                    // receives null, and its result alone decides the output.
                    ispur = factoryaskprice.doSaveQforecastByBatch(tenantID,usr_id, rows);
                }

            }
            if(ispur)
                out.print(1);
            else
                out.print(0);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "doSaveQforecastByBatch()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.doSaveQforecastByBatch():出错!---" +ex.getMessage());
        }
    }
    /**
     * Runs the quotation search through factoryaskprice.doSearch with the fixed filters, paging
     * and sort values. The extra condition text XMLStr is handed over in a map under the key
     * XMLStr, which is the only way that value reaches the search. The module defaults to
     * facquest, and the tenant is taken through Utils.getTenantID.
     */
    private void doSearch(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String factoryasknum = request.getParameter("factoryasknum");
            factoryasknum = Utils.nullToSpace(factoryasknum);
            String askdatestart = request.getParameter("askdatestart");
            askdatestart = Utils.nullToSpace(askdatestart);
            String askdateend = request.getParameter("askdateend");
            askdateend = Utils.nullToSpace(askdateend);

            String stfnum = request.getParameter("stfnum");
            stfnum = Utils.nullToSpace(stfnum);

            String gesnam = request.getParameter("gesnam");
            gesnam = Utils.nullToSpace(gesnam);
            String gescod = request.getParameter("gescod");
            gescod = Utils.nullToSpace(gescod);


            String goonam = request.getParameter("goonam");
            goonam = Utils.nullToSpace(goonam);

            String goocod = request.getParameter("goocod");
            goocod = Utils.nullToSpace(goocod);
            String followman = request.getParameter("followman");
            followman = Utils.nullToSpace(followman);

            String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
            // Decoding as UTF-8 turns %XX escapes back into characters and a plus sign into a
            // space; a malformed escape throws IllegalArgumentException and fails the request.
            XMLStr = URLDecoder.decode(XMLStr,"UTF-8");
          //表单ID
            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum,"facquest");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            
            String opernum = (String) session.getAttribute("stfcod");
            opernum = Utils.nullToSpace(opernum);
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
            //排序条件
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            //排序列
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            
            HashMap<String, String> selMap = new HashMap<String, String>();
            selMap.put("XMLStr", XMLStr);
            
            
            
            strXML = factoryaskprice.doSearch(tenantID,modNum,opernum,factoryasknum,askdatestart,askdateend,stfnum,gescod,gesnam,usr_id,usrnam,followman,pageCount,pageIndex,colid,strorder,goocod,goonam,selMap);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "doSearch()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.doSearch():出错!---" + ex.getMessage());
        }
    }

    /**
     * Returns the column list for the query panel from getColForListQuery, ordered by c_ord. The
     * module comes from the lower-case parameter modnum, and a missing or blank value falls back
     * to A0309_Set.
     */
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
            strXML = factoryaskprice.getColForListQuery(tenantID, usr_id, modnum, "c_ord", "","");

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "GooselAction", "doQueryXML()", ex
                    .getMessage());
            throw new ServletException("----Error:GooselAction.doQueryXML():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Returns supplier quotation information for one product code, goonum, through
     * getSplQuotepriceInfo; the session staff code stfcod is passed as it is, possibly null.
     */
    private void getSqlquotepriceByGoonum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String vgoonum = Utils.nullToSpace(request.getParameter("goonum"));
            String stfnum = (String) session.getAttribute("stfcod");


            strXML = factoryaskprice.getSplQuotepriceInfo(tenantID,usr_id,usrnam,stfnum,vgoonum);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getSqlquotepriceByGoonum()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getSqlquotepriceByGoonum():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns supplier XML through the getSuppliersForTqtesplaNew method that takes a map. The
     * supplier code is read from the request parameter strnum and stored under the key splnum,
     * together with tenantID, modNum and usr_id.
     */
    private void toGetSupplierNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        HashMap hs= new HashMap();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String splnum = request.getParameter("strnum");
            if (splnum == null) splnum = "";
            splnum = splnum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            hs.put("tenantID", tenantID);    
            hs.put("modNum", modNum);    
            hs.put("usr_id", usr_id);
            hs.put("splnum", splnum);
            strXML = factoryaskprice.getSuppliersForTqtesplaNew(hs);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toGetSupplierNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toGetSupplierNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Returns the product code list for a dropdown from getGoocodForTqtesplaNew. The map carries
     * tenantID, modNum, usr_id, goonum, splnam and splnum, so the callee reads its filters by
     * those exact key names.
     */
    private void toGetGoocodNew(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        HashMap hs= new HashMap();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Tqtesplas_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String goonum = request.getParameter("goonum");

            goonum = Utils.nullToSpace(goonum);
            String splnum = request.getParameter("splnum");
            splnum = Utils.nullToSpace(splnum);
            String splnam = request.getParameter("splnam");
            splnam = Utils.nullToSpace(splnam);
            
            hs.put("tenantID", tenantID);    
            hs.put("modNum", modNum);    
            hs.put("usr_id", usr_id);
            hs.put("goonum", goonum);
            hs.put("splnam", splnam);
            hs.put("splnum", splnum);
            strXML = factoryaskprice.getGoocodForTqtesplaNew(hs);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "toGetGoocodNew()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.toGetGoocodNew():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Imports data from the two uploaded files named by fileName and fileName1 through
     * factoryaskprice.dataInput and prints the string that call returns. Unlike the other handlers
     * it is public. flag starts as false, but a failure throws before anything is printed.
     */
    public void dataInput(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
    throws ServletException {
        String flag ="false";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String stfnam = (String) session.getAttribute("usrnam");
            stfnam = Utils.nullToSpace(stfnam);
            String fileName = request.getParameter("fileName");
            fileName = Utils.nullToSpace(fileName);
            String fileName1 = request.getParameter("fileName1");
            fileName1 = Utils.nullToSpace(fileName1);
            flag = factoryaskprice.dataInput(usr_id,tenantID,fileName,fileName1,stfnam);
            out.print(flag);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction",
                    "uploadFile()", ex.getMessage());
            throw new ServletException(
                    "----Error:Tqtespla_editAction.uploadFile():出错!---"
                    + ex.getMessage());
        }
    }
    /**
     * Returns the paged BOM profit forecast list from getQforecastBomList using a filter map; the
     * request parameter ststus is stored under the key status, while the other keys match their
     * parameter names.
     */
    private void getQforecastBom(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        HashMap<String,String> map=new HashMap<String,String>();
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_bom";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID"); 
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String quotgesasknum = request.getParameter("quotgesasknum");
            quotgesasknum = Utils.nullToDefault(quotgesasknum,"");
            map.put("quotgesasknum",quotgesasknum);
            String stfnumq = request.getParameter("stfnumq");
            stfnumq = Utils.nullToDefault(stfnumq,"");
            map.put("stfnumq",stfnumq);
            String gesnam = request.getParameter("gesnam");
            gesnam = Utils.nullToDefault(gesnam,"");
            map.put("gesnam",gesnam);
            String gesnum = request.getParameter("gesnum");
            gesnum = Utils.nullToDefault(gesnum,"");
            map.put("gesnum",gesnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToDefault(goonum,"");
            map.put("goonum",goonum);
            String goonam = request.getParameter("goonam");
            goonam = Utils.nullToDefault(goonam,"");
            map.put("goonam",goonam);
            String stfnumf = request.getParameter("stfnumf");
            stfnumf = Utils.nullToDefault(stfnumf,"");
            map.put("stfnumf",stfnumf);
            String ststus = request.getParameter("ststus");
            ststus = Utils.nullToDefault(ststus,"");
            map.put("status",ststus);
            //排序列
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            //排序条件
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            //页面条数
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            //页面索引
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
            strXML = factoryaskprice.getQforecastBomList(tenantID, modNum, usr_id,map,colid,strorder,pageCount, pageIndex);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQforecastBom()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQforecastBom():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns the edit form for a forecast, choosing between the BOM form and the ordinary one.
     * The BOM form is used when listno is non-empty, or when factoryasknum is empty and
     * quotgesasknum is not; otherwise getQforecastForEdit is called, as in getQforecastToEdit.
     */
    private void getQforecastBomToEdit(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String quotgesasknum = request.getParameter("quotgesasknum");
            if(quotgesasknum == null)
                quotgesasknum = "";
            quotgesasknum = quotgesasknum.trim();
            String factoryasknum = request.getParameter("factoryasknum");
            if(factoryasknum == null) 
                factoryasknum = "";
            factoryasknum = factoryasknum.trim();
            String goonum = request.getParameter("goonum");
            if (goonum == null)
                goonum = "";
            goonum = goonum.trim();
            String seqno = request.getParameter("seqno");
            if (seqno == null)
                seqno = "";
            seqno = seqno.trim();

            String formID = request.getParameter("formID");
            if (formID == null)
                formID = "";
            formID = formID.trim();

            String listno = request.getParameter("listno");
            if (listno == null)
                listno = "";
            listno = listno.trim();

            // Examples: an empty factoryasknum, quotgesasknum Q1 and an empty listno give the BOM
            // form; factoryasknum F1 with an empty listno gives the ordinary form; listno L1 gives
            // the BOM form whatever the other two hold; all three empty gives the ordinary form.
            if(("".equals(factoryasknum) && !"".equals(quotgesasknum)) || !"".equals(listno))
                strXML = factoryaskprice.getQforecastBomForEdit(tenantID, modNum, usr_id, quotgesasknum, factoryasknum, goonum,seqno,formID,listno);
            else
                strXML = factoryaskprice.getQforecastForEdit(tenantID, modNum, usr_id, quotgesasknum, factoryasknum, goonum,seqno,formID,listno);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQforecastToEdit()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQforecastToEdit():出错!---" +ex.getMessage());
        }
    }
    /**
     * Returns paged BOM detail rows for one quotation line from getQforecastBomInfo, passing
     * quotgesasknum, seqno, goonum and a free search text in a map, along with the sort and paging
     * values.
     */
    private void getQforecastBomInfo(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        HashMap<String,String> map=new HashMap<String,String>();
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null) modNum = "Qforecast_bom";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID"); 
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String quotgesasknum = request.getParameter("quotgesasknum");
            quotgesasknum = Utils.nullToDefault(quotgesasknum,"");
            map.put("quotgesasknum",quotgesasknum);
            String seqno = request.getParameter("seqno");
            seqno = Utils.nullToDefault(seqno,"");
            map.put("seqno",seqno);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToDefault(goonum,"");
            map.put("goonum",goonum);
            String search = request.getParameter("search");
            search = Utils.nullToDefault(search,"");
            map.put("search",search);
            //排序列
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            //排序条件
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            //页面条数
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            //页面索引
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
            strXML = factoryaskprice.getQforecastBomInfo(tenantID, modNum, usr_id, map,colid,strorder,pageCount, pageIndex);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "getQforecastBomInfo()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.getQforecastBomInfo():出错!---" +ex.getMessage());
        }
    }
    /**
     * Asks GoodSet.judgeSplgoocod about a product code for one grid row and prints its answer
     * unchanged. The map carries tenantID, mod_id, goonum, row_id and odd_num, all trimmed and
     * empty when missing. A new GoodSet is created on each call.
     */
    private void judgePage(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String boon = "";
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }
            String mod_id = request.getParameter("mod_id");
            mod_id = (mod_id == null ? "" : mod_id.trim());

            String goonum = request.getParameter("goonum");
            goonum = (goonum == null ? "" : goonum.trim());
            String row_id = request.getParameter("row_id");
            row_id = (row_id == null ? "" : row_id.trim());
            String odd_num = request.getParameter("odd_num");
            odd_num = (odd_num == null ? "" : odd_num.trim());
            
            // 1:传代码，供应商 代码，行数 用代码 供应商代码判断物料对供应商的物料代码是否存在，
            // 存在，赋物料代码，如果不存在，供应商物料代码里面加；*，
            // 2:供应商没传物料代码，供应商传了物料名称，供应商物料代码里面加；*，
            // 3:供应商没传物料代码，供应商传了英文物料名，供应商物料代码里面加；*
            
            HashMap hs = new HashMap();
            hs.put("tenantID", tenantID);
            hs.put("mod_id", mod_id);
            hs.put("goonum", goonum);
            hs.put("row_id", row_id);
            hs.put("odd_num", odd_num);
            
            GoodSet goodSet = new GoodSet();
            boon = goodSet.judgeSplgoocod(hs);
           
            out.print(boon);
        }
        catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Tqtespla_editAction", "judgePage()", ex.getMessage());
            throw new ServletException("----Error:Tqtespla_editAction.judgePage():出错!---" +ex.getMessage());
        }
    }
    /**
     * Reads an uploaded Excel sheet of quotation lines and returns either an error message or the
     * grid XML for the parsed rows. Column meaning comes from the Tqtespla_xls column setup, with
     * configured entry i describing sheet column i. Reading starts at the row given by the user's
     * QUOTEXLSIMPORTSTARTROWS option. Rows that have a name but no product code are reported and
     * numeric columns are checked, and only a sheet that passes both goes to
     * getPrtGooGodSelForXMLByGoonums. Any exception is printed and not rethrown, so the client
     * then gets no body.
     */
    private void doUpload(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) 
    {
        StringBuffer strXML = new StringBuffer("");
        String goonum_msg = "";
        String msg = "";
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID==null)
                tenantID="";
            tenantID = tenantID.trim();
            String splnum = request.getParameter("splnum");
            if(splnum==null)
                splnum="";
            else
            splnum=splnum.trim();
            String showclsnum = request.getParameter("showclsnum");
            if(showclsnum==null)
                showclsnum="";
            String c_factoryasknum = request.getParameter("c_factoryasknum");
            if(c_factoryasknum == null)
                c_factoryasknum = "";
            // check defaults to true and is passed unchanged to the XML builder at the end.
            String check = request.getParameter("check");
            if(check == null)
                check = "true";
            String asp_cod = (String)session.getAttribute("asp_cod");
            if(asp_cod==null)
            {
                asp_cod="";
            }else{
                asp_cod=asp_cod.trim();
            }
            String entsoftpath=EntAsp.getEntsoftPath(asp_cod);
            if(entsoftpath==null)
            {
                
                entsoftpath="";
            }else{
                entsoftpath=entsoftpath.trim();
            }
            Quotation quotation=new Quotation();
            String usr_id = (String) session.getAttribute("usr_id");
            // Without a user id in the session, the method returns at once and writes nothing.
            if (usr_id == null)
                return;
            HashMap hm=null;
            // 上传的文件名
            String fileName="";
            fileName = request.getParameter("fileName");
            if(fileName==null)
                fileName="";
            // Start-row option: a null or empty value becomes 2, and so does anything that is not
            // all digits. Example: 3 starts at zero-based sheet row 2, skipping two rows; the
            // default 2 skips only the first row.
            String optValue= optSesEJB.getOptUsrSet(tenantID,usr_id,"QUOTEXLSIMPORTSTARTROWS");
            optValue=Utils.nullToDefault(optValue,"2");
            if(optValue.equals("")){
                optValue="2";
            }
            Pattern pattern = Pattern.compile("[0-9][0-9]*");                  
            Matcher matcher = pattern. matcher(optValue);
            if(!matcher.matches()){
                 optValue="2";
            }
            int index = Integer.parseInt(optValue);
            //取得temp文件夹的路径
            String strPath = (String)session.getAttribute("tmpfildir");
            Workbook book = null;

            ArrayList list = new ArrayList();

            // The configured columns define the sheet layout, with each entry's field id at
            // position 12; only displayed columns are requested.
            ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,"Tqtespla_xls",
                    "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");

            try{
                // 999 marks a field that the column setup does not include; a field left at 999
                // never equals a column index in the loops below, and the name checks test for 999
                // before reading those columns.
                int goonum_num = 999;// 999 表示未配置该列
                int gooname_num = 999;
                int gooengname_num = 999;
                int packzsize_num = 999;
                int gooweight_num = 999;
                int fobprice_num =999;
                int fobamt_num = 999;
                int goosize_num = 999;
                int hqty45_num = 999;
                int cnfprice_num= 999;
                int cnfamt_num = 999;
                int cifprice_num = 999;
                int cifamt_num = 999;
                int cost_num = 999;
                int moq_num = 999;
                int saleprice_num = 999;
                int pcs_num = 999;
                int qty_num = 999;
                int amt_num = 999;
                int long_num = 999;
                int width_num = 999;
                int high_num = 999;
                int cubage_num = 999;
                int grossweight_num = 999;
                int netweight_num = 999;
                int perGW_num = 999;
                int perNW_num = 999;
                int packqty_num = 999;
                int untreadtaxamt_num = 999;
                int perCB_num = 999;
                int packsize_num = 999;
                int packzqty_num = 999;
                int qty20_num = 999;
                int qty40_num = 999;
                int hqty40_num = 999;
                // Letters used for cell addresses in error messages; index 0 is a blank, so a
                // quotient of 0 adds no leading letter.
                char[] colLetters = {' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

                // Each known field id records the index of the configured column that holds it;
                // ids not listed here are read as plain text with no numeric check.
                for(int i=0;i<arraylist2.size();i++){
                    String c_colnum2 = ((ArrayList)arraylist2.get(i)).get(12)==null?"":((ArrayList)arraylist2.get(i)).get(12).toString().trim();
                    if(c_colnum2.equals("c_goonum")){
                        goonum_num = i;
                    }else if(c_colnum2.equals("c_gooname")){
                        gooname_num = i;
                    }else if(c_colnum2.equals("c_gooengname")){
                        gooengname_num = i;
                    }else if(c_colnum2.equals("c_packzsize")){
                        packzsize_num = i;
                    }else if(c_colnum2.equals("c_gooweight")){
                        gooweight_num = i;
                    }else if(c_colnum2.equals("c_fobprice")){
                        fobprice_num = i;
                    }else if(c_colnum2.equals("c_fobamt")){
                        fobamt_num = i ;
                    }else if(c_colnum2.equals("c_goosize")){
                        goosize_num = i;
                    }else if(c_colnum2.equals("c_45hqty")){
                        hqty45_num =i;
                    }else if(c_colnum2.equals("c_cnfprice")){
                        cnfprice_num = i;
                    }else if(c_colnum2.equals("c_cnfamt")){
                        cnfamt_num = i;
                    }else if(c_colnum2.equals("c_cifprice")){
                        cifprice_num = i;
                    }else if(c_colnum2.equals("c_cifamt")){
                        cifamt_num = i;
                    }else if(c_colnum2.equals("c_cost")){
                        cost_num = i;
                    }else if(c_colnum2.equals("c_moq")){
                        moq_num = i;
                    }else if(c_colnum2.equals("c_saleprice")){
                        saleprice_num = i;
                    }else if(c_colnum2.equals("c_pcs")){
                        pcs_num = i;
                    }else if(c_colnum2.equals("c_qty")){
                        qty_num = i;
                    }else if(c_colnum2.equals("c_amt")){
                        amt_num = i;
                    }else if(c_colnum2.equals("c_long")){
                        long_num = i;
                    }else if(c_colnum2.equals("c_width")){
                        width_num = i;
                    }else if(c_colnum2.equals("c_high")){
                        high_num = i ;
                    }else if(c_colnum2.equals("c_cubage")){
                        cubage_num =i;
                    }else if(c_colnum2.equals("c_grossweight")){
                        grossweight_num = i;
                    }else if(c_colnum2.equals("c_netweight")){
                        netweight_num = i;
                    }else if(c_colnum2.equals("c_perGW")){
                        perGW_num = i;
                    }else if(c_colnum2.equals("c_perNW")){
                        perNW_num = i;
                    }else if(c_colnum2.equals("c_packqty")){
                        packqty_num = i;
                    }else if(c_colnum2.equals("c_untreadtaxamt")){
                        untreadtaxamt_num = i;
                    }else if(c_colnum2.equals("c_perCB")){
                        perCB_num = i;
                    }else if(c_colnum2.equals("c_packsize")){
                        packsize_num = i ;
                    }else if(c_colnum2.equals("c_packzqty")){
                        packzqty_num =i;  
                    }else if(c_colnum2.equals("c_20qty")){
                        qty20_num = i;
                    }else if(c_colnum2.equals("c_40qty")){
                        qty40_num = i;
                    }else if(c_colnum2.equals("c_40hqty")){
                        hqty40_num = i;
                    }
                }

                // 获得Excel工作薄对象
                if(fileName.matches("(.*[/\\\\])?\\.\\.([/\\\\].*)?"))
                    throw new IOException("invalid file name: "+fileName);
                // The name was already rejected above if it contains a .. path segment. The path
                // is the tmpfildir session value joined directly to the file name, so that value
                // has to end with a separator.
                book = Workbook.getWorkbook(new File(strPath+fileName));//存储路径+文件名
                // 获得当前sheet工作表
                Sheet sheet = book.getSheet(0);

                Cell cell = null;
                // Only the first sheet is read; the loop runs from the start row to the sheet's
                // last row, both zero-based.
                int rows = sheet.getRows(); //行数
                int cols = sheet.getColumns(); //列数
                for (int i = index-1; i < rows; i++){
                    List tmp_list = new ArrayList();
                    // A row counts as data only when its product-code cell is non-blank after
                    // trimming; such a row produces one value per configured column.
                    if(!sheet.getCell(goonum_num,i).getContents().trim().equals("")){

                        for(int j=0;j<arraylist2.size();j++){
                            String value = "";
                            // When the sheet is narrower than the setup, columns past its last one
                            // are filled in instead of read: numeric fields get 0 and all others
                            // an empty string. Example: with 10 configured columns and a sheet
                            // width of 8, columns 0 to 7 are read and columns 8 and 9 are filled.
                            if(cols<arraylist2.size()){
                                if(cols<j+1){
                                    if(j==packzsize_num||j==gooweight_num||j==fobprice_num||
                                            j==fobamt_num||j==hqty45_num||j==cnfprice_num||
                                            j==cnfamt_num||j==cifprice_num||j==cifamt_num||
                                            j==cost_num||j==moq_num||j==saleprice_num||
                                            j==pcs_num||j==qty_num||j==amt_num||j==long_num||
                                            j==width_num||j==high_num||j==cubage_num||
                                            j==grossweight_num||j==netweight_num||j==perGW_num||
                                            j==perNW_num||j==packqty_num||j==untreadtaxamt_num||
                                            j==perCB_num||
                                            j==packsize_num||j==packzqty_num||j==qty20_num||
                                            j==qty40_num||j==hqty40_num){

                                        value ="0";
                                    }else{
                                        value = "";
                                    }
                                }else{
                                    value = sheet.getCell(j,i).getContents();
                                }
                            }else{
                                value = sheet.getCell(j,i).getContents();
                            }
                            // For numeric fields, a null or empty value becomes 0, and the value
                            // must then match the digit pattern: values such as 12 or 12.5 pass,
                            // while text such as abc adds the cell address to msg.
                            if(j==packzsize_num||j==gooweight_num||j==fobprice_num||
                                    j==fobamt_num||j==hqty45_num||j==cnfprice_num||
                                    j==cnfamt_num||j==cifprice_num||j==cifamt_num||
                                    j==cost_num||j==moq_num||j==saleprice_num||
                                    j==pcs_num||j==qty_num||j==amt_num||j==long_num||
                                    j==width_num||j==high_num||j==cubage_num||
                                    j==grossweight_num||j==netweight_num||j==perGW_num||
                                    j==perNW_num||j==packqty_num||j==untreadtaxamt_num||
                                    j==perCB_num||
                                    j==packsize_num||j==packzqty_num||j==qty20_num||
                                    j==qty40_num||j==hqty40_num){

                                value = Utils.nullToDefault(value,"0");
                                if(value.equals("")){
                                    value="0";
                                }                      
                                Pattern pattern2 = Pattern.compile("[0-9][0-9]*.?[0-9]*");                  
                                Matcher matcher2 = pattern2. matcher(value);
                                if(!matcher2.matches()){
                                    String arrindex = "";
                                    // The cell address comes from the zero-based column j and row
                                    // i. For j 27, (j+1)/26 is 1 and (j+1)%26 is 2, giving AB. For
                                    // j 51 the remainder is 0, so the letter before Z comes from
                                    // (j+1)/26 minus 1, giving AZ. The row is i+1, so j 27 at i 4
                                    // is reported as AB5.
                                    if((j+1)%26==0){
                                        arrindex = String.valueOf(colLetters[((j+1)/26)-1])+"Z";
                                    }else{
                                        arrindex = String.valueOf(colLetters[(j+1)/26]).trim()+String.valueOf(colLetters[(j+1)%26]);
                                    }
                                    msg = msg + arrindex+(i+1) +",";
                                }
                            }
                            // The value is kept even when it fails the check, so the list stays
                            // aligned with the column setup; the recorded errors keep the list
                            // from being used.
                            tmp_list.add(value);
                        }
                        list.add(tmp_list);
                    }else if(
                            ((gooname_num!=999)&&!sheet.getCell(gooname_num,i).getContents().trim().equals(""))||
                            ((gooengname_num!=999)&&!sheet.getCell(gooengname_num,i).getContents().trim().equals(""))
                    ){ 
                        // A row with an empty product code but a non-blank gooname or gooengname
                        // column is reported by its one-based row number; a row blank in all three
                        // is skipped without a message.
                        goonum_msg= goonum_msg+ (i+1) +",";
                    }
                }
                book.close();
            }catch(Exception e){
                e.printStackTrace();
                // The inner handler prints the trace and rethrows, so the outer catch sees the
                // exception too, and the workbook is closed in finally either way.
                throw e;
            }finally{
                if(book!=null)
                    book.close();
            }

            // Row numbers and cell addresses were collected with a trailing comma each; the last
            // comma is cut before the list is wrapped in a root element message, so rows 3 and 7
            // read 3,7.
            if(!goonum_msg.equals("")){

                goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
                goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
            }            
            if(!msg.equals("")){

                msg = msg.substring(0,msg.length()-1);
                msg = "<root>Excel中，以下单元格"+msg+"应该为数字类型，请校验Excel.</root>";
            } 
            // Only when both checks found nothing is the parsed list turned into grid XML,
            // together with the supplier, quotation number, user and check flag; when both kinds
            // of error exist, only the missing-product-code message is returned.
            if(goonum_msg.equals("")&&msg.equals("")){
                strXML = factoryaskprice.getPrtGooGodSelForXMLByGoonums(tenantID,splnum,list,c_factoryasknum,usr_id,check);
            }else{
                if(!goonum_msg.equals("")){
                    strXML.append(goonum_msg);
                }else{
                    strXML.append(msg);
                }
            }
                response.setHeader("content-type", "text/xml;charset=UTF-8");
                response.setContentType("text/xml;charset=UTF-8");
                out.print(strXML);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

/*
 * Serves the web requests for price-adjustment documents, each made of a header record and a list
 * of detail lines. The `execute` method reads the "method" request parameter and calls one private
 * handler. The list handlers load records through `RegulateInPriceBean` and write them as XML rows
 * for a grid. The add and update handlers first call `saveInRegulatePrice`, which turns the posted
 * form and its newline/comma grid text into a header plus a `Vector` of detail lines. They then
 * pass these to the bean and print 1 or 0. `doGetOneHeader` loads one header and forwards to the
 * edit JSP.
 */
package belvemex.good;

import arrangebill.RegulateInPriceBean;
import arrangebill.RegulateInPriced;
import arrangebill.RegulateInPriceh;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Every handler builds its own `RegulateInPriceBean` per call and takes all input from request
 * parameters or the session, so the handlers keep no data between requests in their own fields.
 */
public class RegulateInPriceAction extends WebAction {

    //初始化类
    RegulateInPriceBean regulateinprice = null;
    /**
     * Shared by every handler's catch block: each one logs the exception message at ERROR level,
     * then rethrows it wrapped in a `ServletException` that carries the same message.
     */
    Logger log = new Logger();

    @Override
    public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
       try {
            // A missing "method" parameter becomes an empty string so the `equals` checks below
            // cannot throw; with an empty or unknown value no handler runs and the response body
            // stays empty.
            String Method = request.getParameter("method");
            if (Method == null) {
                Method = "";
            }
            // The checks are separate ifs rather than else-ifs, but the method names are distinct,
            // so at most one handler runs per request.
            if (Method.equals("getOneH")) {
                doGetOneHeader(servlet, request, response);
            }
            if (Method.equals("getRegulateInPricehlist")) {
                getRegulateInPricehlist(servlet, request, response);
            }
            if (Method.equals("getRegulateInPricedlist")) {
                getRegulateInPricedlist(servlet, request, response);
            }
            if (Method.equals("addInRegulatePrice")) {
                addInRegulatePrice(servlet, request, response);
            }
            if (Method.equals("updInRegulatePrice")) {
                updInRegulatePrice(servlet, request, response);
            }
            if (Method.equals("updInRegulateStatus")) {
                updInRegulateStatus(servlet, request, response);
            }

        } catch (Exception ex) {
            // Any exception from a handler, including the `ServletException` it already threw, is
            // logged again here and wrapped once more, so the final message nests the inner
            // handler's message.
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "execute()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.execute():初始化失败!---" + ex.getMessage());
        }
    
    }
    //获取子表
    private void getRegulateInPricedlist(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
         // Writes the detail lines of one document as an XML grid: a `<rows>` element with one
         // `<row>` per line and seven `<cell>` values in a fixed column order. The client grid
         // depends on that order.
         try {
            //调价单号
            String pcnum = "";
            // A missing "regulateinpricenum" parameter becomes an empty string before it is passed
            // to the bean.
            pcnum = request.getParameter("regulateinpricenum");
            if (pcnum == null) {
                pcnum = "";
            }
            pcnum.toString().trim();
            //取数据
            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            PrintWriter out = response.getWriter();
            Vector vector = null;
            //取数据
            vector = regulateinprice.getRegulateInPricedlist(pcnum);
            // The XML prolog and `<rows>` root are written before the null check, so a null result
            // from the bean still yields a well-formed empty document `<rows></rows>`.
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
            if (vector != null) {
                String regulateinpricenum = "";//调价单号
                String goonum = "";//商品编号
                String goonam = "";//商品名称
                String standard = "";//规格
                String unit = "";//单位
                String forestallprice = "";//预定售价
                String price = "";//调整后售价
                String remark = "";//备注
                // The row id is the position in the vector, starting at 0, not any field of the
                // record.
                for (int i = 0; i < vector.size(); i++) {
                    //取当前值
                    RegulateInPriced priceh = (RegulateInPriced) vector.get(i);
                    // The document number is read, trimmed and escaped like the other fields but
                    // is not written to any cell; each row carries only the line's own columns.
                    regulateinpricenum = priceh.getC_regulateinpricenum();
                    goonum = priceh.getC_goonum();
                    goonam = priceh.getC_goonam();
                    standard = priceh.getC_standard();
                    unit = priceh.getC_unit();
                    forestallprice = priceh.getC_forestallprice();
                    price = priceh.getC_price();
                    remark = priceh.getC_remark();

                    if (regulateinpricenum == null) {
                        regulateinpricenum = "";
                    } else {
                        regulateinpricenum = regulateinpricenum.trim();
                    }
                    regulateinpricenum = Utils.specialCharForXml(regulateinpricenum);
                    if (goonum == null) {
                        goonum = "";
                    } else {
                        goonum = goonum.trim();
                    }
                    goonum = Utils.specialCharForXml(goonum);

                    if (goonam == null) {
                        goonam = "";
                    } else {
                        goonam = goonam.trim();
                    }
                    goonam = Utils.specialCharForXml(goonam);
                    if (standard == null) {
                        standard = "";
                    } else {
                        standard = standard.trim();
                    }
                    standard = Utils.specialCharForXml(standard);
                    if (unit == null) {
                        unit = "";
                    } else {
                        unit = unit.trim();
                    }
                    unit = Utils.specialCharForXml(unit);
                    // Both price fields default to "0.00" when null or empty, so the grid always
                    // shows a number; other text fields default to an empty string.
                    if (forestallprice == null || forestallprice.equals("")) {
                        forestallprice = "0.00";
                    } else {
                        forestallprice = forestallprice.trim();
                    }
                    forestallprice = Utils.specialCharForXml(forestallprice);
                    if (price == null || price.equals("")) {
                        price = "0.00";
                    } else {
                        price = price.trim();
                    }
                    price = Utils.specialCharForXml(price);
                    if (remark == null) {
                        remark = "";
                    } else {
                        remark = remark.trim();
                    }
                    remark = Utils.specialCharForXml(remark);

                    //输出值

                    out.println("<row id=\"" + i + "\">");
                    // Cell order: goods number, name, specification, unit, scheduled price,
                    // adjusted price, remark.
                    out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");  //商品编号
                    out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");  //商品名称
                    out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");  //规格
                    out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");   //单位
                    out.println("<cell>" + Utils.specialCharForXml(forestallprice) + "</cell>");   //预定售价
                    out.println("<cell>" + Utils.specialCharForXml(price) + "</cell>"); //调整后售价
                    out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");  //备注

                    out.println("</row>");
                }
            }
            out.println("</rows>");

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "getRegulatePricedlist()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.getRegulatePricedlist():出错!---" + ex.getMessage());
        }
    
     }
    //更新调价单状态
    private void updInRegulateStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
       // Changes the status of one document and answers with a bare 1 when the bean reports
       // success and 0 otherwise.
       boolean flag=false;
        try {
            //输出流
            PrintWriter out=response.getWriter();
            //改的状态
            String status="";
            status=request.getParameter("status");
            // When no "status" parameter is sent, the status passed to the bean is "1". The list
            // view shows "1" as the entered state (录入).
            if(status==null)status="1";
            //调价单号
            String regulateinpricenum="";
            regulateinpricenum=request.getParameter("regulateinpricenum");
            if(regulateinpricenum==null)regulateinpricenum="";
            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            // The status is passed first and the document number second, which is the reverse of
            // the request order above.
            flag=regulateinprice.updRegulateStatus(status, regulateinpricenum);
            if(flag){
                out.print(1);
            }else{
                out.print(0);
            }
            
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "updInRegulateStatus()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.updInRegulateStatus():出错!---" + ex.getMessage());
        }
    
      }
    //更新调价单
    private void updInRegulatePrice(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
         // Updates an existing document from the posted form; the body is 1 when
         // `updOneRegulateInPrice` returns true and 0 otherwise.
         boolean updflg = false;
        try {
            //输出流
            PrintWriter out = response.getWriter();
            //临时值存放变量
            HashMap hm = null;
            RegulateInPriceh priceh = new RegulateInPriceh();
            Vector priced = new Vector();

            //取提交值

            hm = saveInRegulatePrice(servlet, request, response);
            // `saveInRegulatePrice` either returns a filled map or throws, so in practice the
            // empty header and vector created above are always replaced by the parsed ones.
            if (hm != null) {
                priceh = (RegulateInPriceh) hm.get("priceh");
                priced = (Vector) hm.get("priced");
            }

            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            // The header and the detail vector are sent together, so the bean receives the whole
            // document in one call.
            updflg = regulateinprice.updOneRegulateInPrice(priceh, priced);
            if (updflg) {
                out.print(1);

            } else {
                out.print(0);

            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "updInRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.updInRegulatePrice():出错!---" + ex.getMessage());
        }
    
     }
    //添加调价单
    private void addInRegulatePrice(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
     // Same flow as the update handler, but it calls `addOneRegulateInPrice` to create a new
     // document; it prints 1 on success and 0 otherwise.
     boolean addflg = false;
        try {
            //输出流
            PrintWriter out = response.getWriter();
            //临时值存放变量
            HashMap hm = null;
            RegulateInPriceh priceh = new RegulateInPriceh();
            Vector priced = new Vector();

            //取提交值

            hm = saveInRegulatePrice(servlet, request, response);
            if (hm != null) {
                priceh = (RegulateInPriceh) hm.get("priceh");
                priced = (Vector) hm.get("priced");
            }

            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            // The detail lines passed here carry the header's document number, copied onto each
            // one during parsing.
            addflg = regulateinprice.addOneRegulateInPrice(priceh, priced);
            if (addflg) {
                out.print(1);

            } else {
                out.print(0);

            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "addInRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.addInRegulatePrice():出错!---" + ex.getMessage());
        }
    
     }
    //取页面提交的值，封装成主表和子表数据
    private HashMap saveInRegulatePrice(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
         // Builds a map with two keys: "priceh" holds the header object and "priced" holds a
         // `Vector` of detail objects. Both the add and update handlers read those exact keys.
         HashMap hm = null;
        try {
            //存放数据的类
            hm = new HashMap();
            //存放主表的类
            RegulateInPriceh priceh = new RegulateInPriceh();
            //存放子表的类
            RegulateInPriced priced = new RegulateInPriced();
            //存放子表数据的向量容器
            Vector vc1 = new Vector();
            String regulateinpricenum = "";
            //获取页面提交的值
            //调价单号   
            regulateinpricenum = request.getParameter("regulateinpricenum");
            if (regulateinpricenum == null) {
                regulateinpricenum = "";
            }
            // Missing header parameters become empty strings rather than null, so the bean always
            // receives non-null header fields.
            priceh.setC_regulateinpricenum(regulateinpricenum);
            //取操作日期
            String operatdate = "";
            operatdate = request.getParameter("operatdate");
            if (operatdate == null) {
                operatdate = "";
            }
            priceh.setC_operatdate(operatdate);
            //操作员
            String operatorcod = "";
            operatorcod = request.getParameter("operatorcod");
            if (operatorcod == null) {
                operatorcod = "";
            }
            // The operator code stored on the header comes from the "user_id" parameter. This
            // value replaces the "operatorcod" parameter read just above, and a missing "user_id"
            // gives an empty string.
            operatorcod = request.getParameter("user_id");
            if (operatorcod == null) {
                operatorcod = "";
            }
            priceh.setC_operatorcod(operatorcod);
            //生效时间
            String vdate = "";
            vdate = request.getParameter("vdate");
            if (vdate == null) {
                vdate = "";
            }
            priceh.setC_vdate(vdate);
            //供应商
            String splnum = "";
            splnum = request.getParameter("splnum");
            if (splnum == null) {
                splnum = "";
            }
            priceh.setC_splnum(splnum);
            //备注
            String remark = "";
            remark = request.getParameter("remark");
            if (remark == null) {
                remark = "";
            }
            priceh.setC_remark(remark);
            // The "grid1" parameter holds the detail grid as text: one line per row, separated by
            // "\n", and comma-separated fields within each row.
            String grid_1 = "";
            grid_1 = request.getParameter("grid1");
            String[] rows = grid_1.split("\n");

            // An empty grid string adds no detail lines, so the header is saved with an empty
            // vector.
            if (rows != null && !grid_1.equals("")) {
                for (int i = 0; i < rows.length; i++) {
                    priced = new RegulateInPriced();
                    // A negative limit keeps trailing empty fields. For example,
                    // "1,G01,Soap,100g,box,3.50,3.20," splits into eight fields with an empty
                    // remark, where the default split would drop the last one. Each row must have
                    // at least eight fields; a shorter row causes an index exception, which is
                    // logged and rethrown as a `ServletException`.
                    String[] rowOne = rows[i].split(",", -2);
                    // Rows whose second field (goods number) is empty or a single space are
                    // skipped, so blank grid lines are never saved.
                    if (rowOne[1] != null && !rowOne[1].equals("") && !rowOne[1].equals(" ")) {
                    
                        //调价单号
                        priced.setC_regulateinpricenum(regulateinpricenum);
                        //序号
                        priced.setC_seqno(rowOne[0]);
                        //商品编号
                        priced.setC_goonum(rowOne[1]);
                        //商品名称
                        priced.setC_goonam(rowOne[2]);
                        //规格
                        priced.setC_standard(rowOne[3]);
                        //单位
                        priced.setC_unit(rowOne[4]);
                        //预定售价
                        priced.setC_forestallprice(rowOne[5]);
                        //调整后售价
                        priced.setC_price(rowOne[6]);
                        //备注
                        priced.setC_remark(rowOne[7]);
                        // A new `RegulateInPriced` is created for every row before filling it, so
                        // each vector entry is a separate object.
                        vc1.add(priced);
                        
                    }
                }

            }
            hm.put("priceh", priceh);
            hm.put("priced", vc1);
            return hm;
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "saveInRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.saveInRegulatePrice():出错!---" + ex.getMessage());
        }
    }
    //获取调价单主表
    private void getRegulateInPricehlist(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Writes one page of document headers as an XML grid, filtered by the request's state,
        // search text, help mark, date range and the session's staff code.
        try {
             //页码数
            String apageCount = "0";
            if (request.getParameter("pageCount") != null) {
                apageCount = request.getParameter("pageCount");
            }
            // `pageCount` defaults to 0 and `pageIndex` to 1 when absent. A non-numeric value
            // makes `parseInt` throw, which ends in a `ServletException`.
            int pageCount = Integer.parseInt(apageCount);
            //页索引
            String apageIndex = "1";
            if (request.getParameter("pageIndex") != null) {
                apageIndex = request.getParameter("pageIndex");
            }
            int pageIndex = Integer.parseInt(apageIndex);
            
            // Apart from "strwhere", which is trimmed or set to an empty string, these filters are
            // passed to the bean as they arrive and may be null.
            String state = request.getParameter("state");
            String strwhere = request.getParameter("strwhere");
            String helpmark = request.getParameter("helpmark");
            String bdate = request.getParameter("bdate");
            String edate = request.getParameter("edate");
            
            if (strwhere == null) {
                strwhere = "";
            } else {
                strwhere = strwhere.trim();
            }
           //取数据
            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            //获取操作员
            HttpSession session = request.getSession(true);
            //取操作员
            UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            String handler = "";
            // Loads the active user list for the session's "CST_ID" customer once per request. The
            // loop below uses it to turn each operator code into a display name.
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session.getAttribute("CST_ID")));
            //输出流
            PrintWriter out = response.getWriter();
            Vector vector = null;
             //采购员
            String stfcod=(String)session.getAttribute("stfcod");
            // Arguments are positional: page count, page index, state, search text, help mark,
            // staff code from the session, then begin and end dates.
            vector = regulateinprice.getRegulateInPricehlist(pageCount, pageIndex,state, strwhere, helpmark,stfcod,bdate,edate);
            
            // Unlike the detail list, nothing at all is written when the bean returns null, not
            // even an empty `<rows>` element.
            if (vector != null) {

                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println("<rows>");

                String regulateinpricenum = "";//调价单号
                String operatdate = "";//操作日期
                String operatorcod = "";//经手人
                String vdate = "";//生效时间
                String splnum = "";//供应商
                String remark = "";//备注
                String status = "";//状态
                for (int i = 0; i < vector.size(); i++) {
                    //取当前值
                    RegulateInPriceh priceh = (RegulateInPriceh) vector.get(i);
                    regulateinpricenum = priceh.getC_regulateinpricenum();
                    operatdate = priceh.getC_operatdate();
                    operatorcod = priceh.getC_operatorcod();
                    vdate = priceh.getC_vdate();
                    splnum = priceh.getC_splnum();
                    remark = priceh.getC_remark();
                    status = priceh.getC_status();


                    if (regulateinpricenum == null) {
                        regulateinpricenum = "";
                    } else {
                        regulateinpricenum = regulateinpricenum.trim();
                    }
                    regulateinpricenum = Utils.specialCharForXml(regulateinpricenum);
                    if (operatdate == null || operatdate.equals("")) {
                        operatdate = "";
                    } else {
                        operatdate = operatdate.trim();
                    }
                    // Only the first ten characters of the date are kept. A "yyyy-MM-dd HH:mm:ss"
                    // value becomes its "yyyy-MM-dd" part.
                    if (operatdate.length() > 10) {
                        operatdate = operatdate.substring(0, 10);
                    }
                    if (operatorcod == null) {
                        operatorcod = "";
                    } else {
                        operatorcod = operatorcod.trim();
                    }
                    operatorcod = Utils.specialCharForXml(operatorcod);
                    // 获取经手人名称
                    handler = "";
                    // The user list is read as flat groups of four entries. The code is compared
                    // at positions 2, 6, 10 and so on, and the name is taken from the entry just
                    // before it. If several groups match, the last one wins; if none match, the
                    // handler cell is empty.
                    int k = 2;
                    while (k < usrLst.size()) {
                        if (((String) usrLst.get(k)).equals(operatorcod)) {
                            handler = ((String) usrLst.get(k - 1)).trim();
                        }
                        k += 4;
                    }
                     if (vdate == null || vdate.equals("")) {
                        vdate = "";
                    } else {
                        vdate = vdate.trim();
                    }
                    if (vdate.length() > 10) {
                        vdate = vdate.substring(0, 10);
                    }
                    // An effective date of "1900-01-01" is shown as an empty cell, the same as a
                    // missing date.
                    if (vdate.equals("1900-01-01")) {
                        vdate = "";
                    }
                    if (splnum == null) {
                        splnum = null;
                    } else {
                        splnum = splnum.trim();
                    }
                    splnum = Utils.specialCharForXml(splnum);
                    if (remark == null) {
                        remark = "";
                    } else {
                        remark = remark.trim();
                    }
                    remark = Utils.specialCharForXml(remark);
                    if(status==null)
                        status="";
                    else
                        status=status.trim();
                    status=Utils.specialCharForXml(status);
                    // Status codes map to labels: "0" to 作废 (void), "1" to 录入 (entered), "2" to 确认
                    // (confirmed). Any other value shows as an empty cell.
                    if(status.equals("0"))
                        status="作废";
                    else if(status.equals("1"))
                        status="录入";
                    else if(status.equals("2"))
                        status="确认";
                    else
                        status="";
                    //输出值

                    out.println("<row id=\"" + i + "\">");
                    // Cell order: document number, operation date, handler name, effective date,
                    // remark, status, edit link. The supplier code is prepared above but not
                    // written.
                    out.println("<cell>" + Utils.specialCharForXml(regulateinpricenum) + "</cell>");  //调价单号
                    out.println("<cell>" + Utils.specialCharForXml(operatdate) + "</cell>");  //操作日期
                    out.println("<cell>" + Utils.specialCharForXml(handler) + "</cell>");  //经手人
                    out.println("<cell>" + Utils.specialCharForXml(vdate) + "</cell>");   //生效时间
                    out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");   //备注
                    out.println("<cell>" + Utils.specialCharForXml(status) + "</cell>"); //状态
                    // The edit cell packs four parts joined by "^": icon path, label, a javascript
                    // call to `openedit` with the document number in double quotes, and the link
                    // target "_self".
                    out.println("<cell>" + "../image/edit.gif" + "^" + "编辑"+"^"+ "javascript:openedit(" + "\""+regulateinpricenum+"\"" + ")"+"^"+ "_self" + "</cell>");   //编辑图标
                    out.println("</row>");
                }
               // `</rows>` is written inside the null check, so it appears only when the opening
               // tags above were written.
               out.println("</rows>");

            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "getRegulateInPricehlist()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.getRegulateInPricehlist():出错!---" + ex.getMessage());
        }

    }
     
    //编辑调价单主表
    private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Loads one header for editing and forwards the request to the edit JSP. It passes the
        // header and the trimmed document number as request attributes.
        try {
            RegulateInPriceBean regulateinprice = new RegulateInPriceBean();
            RegulateInPriceh priceh = null;
               //调价单号
            String regulateinpricenum=request.getParameter("regulateinpricenum");
            if (regulateinpricenum == null) {
                
               regulateinpricenum="";
               }else{
                regulateinpricenum=regulateinpricenum.trim();
            }
             // The bean is queried only for a non-empty number. Otherwise "priceh" is set to null
             // and the JSP still receives the request.
             if(!regulateinpricenum.equals("")){
               priceh=regulateinprice.getOneRegulateInPriceh(regulateinpricenum);
             }
             request.setAttribute("priceh", priceh);
             request.setAttribute("regulateinpricenum",regulateinpricenum);
          
            // The forward happens after the attributes are set. The response must not have been
            // committed yet, so this handler never writes to the output stream itself.
            request.getRequestDispatcher("/Trade/regulate_inPrice_edit.jsp").forward(request, response);
             
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulateInPriceAction", "doGetOneHeader()", ex.getMessage());
            throw new ServletException("----Error:RegulateInPriceAction.doGetOneHeader():出错!---" + ex.getMessage());
        }

    }
}

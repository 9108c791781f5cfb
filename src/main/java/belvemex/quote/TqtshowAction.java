/*
 * Handles quotation requests: it dispatches on the "method" request parameter, reads tenant and
 * user identity from the HTTP session, and delegates the work to a Quoteshow instance. The read
 * paths (toAdd, toUpd, doGetAll, toSelGooByBarcod) return XML built by Quoteshow. The write paths
 * (doAdd, doUpd) read a dom4j document stored in the "oDoc" request attribute and turn its base
 * form into a QuotationhBean and its grid rows into a Vector of lists. doCansel and doRecover only
 * change a quotation's status code. Write and status paths answer with a bare number such as 1 or
 * -1.
 */
package belvemex.quote;

import common.log.Logger;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.QuotationhBean;
import quoteprice.Quoteshow;

public class TqtshowAction extends EntWebAction{
    /**
     * Errors are recorded here under the class name "TqtshowAction" and the name of the method
     * that failed.
     */
    Logger log = new Logger();
    /**
     * Held in a field, not a local, so the private handlers can reach it; execute replaces it with
     * a new instance on every request before dispatching.
     */
    Quoteshow quoteshow = null;
    /**
     * Also replaced on every request; doAdd and doUpd use it to load the active user list, which
     * maps a staff number to an operator name.
     */
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    @Override
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        try{
            // Both collaborators must be created before dispatch, because every handler
            // dereferences these fields without a null check.
            this.quoteshow = new Quoteshow();
            this.usrPrmSesEJB = new UsrPrmSesEJBBean();
            // A missing parameter becomes "" and the value is trimmed, so " getAll " still
            // matches; a value that matches no branch falls through and the response stays empty.
            String method = request.getParameter("method");
            if(method == null){
                method = "";
            }else{
                method = method.trim();
            }
            if (method.equals("toAdd")){
                this.toAdd(servlet, request, response);
            }else if (method.equals("doAdd")){
                this.doAdd(servlet, request, response);
            }else if (method.equals("toUpd")){
                this.toUpd(servlet, request, response);
            }else if (method.equals("doUpd")){
                this.doUpd(servlet, request, response);
            }else if (method.equals("doCansel")){
                this.doCansel(servlet, request, response);
            }else if (method.equals("doRecover")){
                this.doRecover(servlet, request, response);
            }else if (method.equals("getAll")){
                this.doGetAll(servlet, request, response);
            }else if (method.equals("toSelGooByBarcod")){
                this.toSelGooByBarcod(servlet, request, response);
            }
        }catch(Exception ex){
            // Any exception from a handler ends up here, including a ServletException a handler
            // already threw, so that message is wrapped a second time with this prefix.
            log.writeLog("ERROR", "", "", "TqtshowAction", "execute()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.execute():初始化失败!---" + ex.getMessage());
        }
    }
    
    /**
     * 还原
     * @param servlet
     * @param request
     * @param response
     */
    private void doRecover(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
        // Starts as "" so the catch block always has a defined value, even when getWriter fails.
        String quotnum = "";
        try{
            PrintWriter out = response.getWriter();
            quotnum = request.getParameter("quotnum");
            // Rejects a missing, empty or literal "null" quotation number before any status
            // change; the thrown EJBException is caught below, so the client gets an empty body
            // instead of 1.
            if (quotnum == null || quotnum.length() == 0 || "null".equals(quotnum)){
                throw new EJBException("报价单号出现错误quotnum=" + quotnum);
            }
            quotnum = quotnum.trim();
            // Writes status code "1" for the trimmed quotation number; doCansel writes "0" and
            // doUpd writes "2" on save.
            this.quoteshow.SetStatus(quotnum, "1");
            // 1 is printed only after SetStatus returns; any failure skips this line and is only
            // logged, so the client must treat an empty body as failure.
            out.print(1);
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "doRecover()",ex.getMessage());
        }
    }
    
    /**
     * 取消
     * @param servlet
     * @param request
     * @param response
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
        String quotnum = "";
        try{
            PrintWriter out = response.getWriter();
            quotnum = request.getParameter("quotnum");
            // Same guard as doRecover: a null, empty or "null" number is refused and only logged.
            if (quotnum == null || quotnum.length() == 0 || "null".equals(quotnum)){
                throw new EJBException("报价单号出现错误quotnum=" + quotnum);
            }
            quotnum = quotnum.trim();
            // Only the status value "0" differs from doRecover; the response protocol is the same.
            this.quoteshow.SetStatus(quotnum, "0");
            out.print(1);
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "doCansel()",ex.getMessage());
        }
    }
    
    /**
     * 修改
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        try{
            // The request must already carry a parsed dom4j Document under "oDoc"; if it is
            // absent, getRootElement below throws and the request fails as a ServletException.
            Document oDoc =  (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            // An absent or empty modNum falls back to "Tqtext"; the same default is used by every
            // handler that reads modNum.
            String modNum = request.getParameter("modNum");
            if(modNum == null || modNum.equals("")){
                modNum = "Tqtext";
            }
            modNum = modNum.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null){
                actionID = "";
            }
            actionID = actionID.trim();
            // Tenant, user and staff values come from the session and default to "" when absent,
            // so a request without a login still runs but sends empty identifiers on.
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id =(String) session.getAttribute("usr_id");
            if(usr_id == null){
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String stfcod = (String)session.getAttribute("stfcod");//注意：业务员的编号
            if (stfcod == null){
                stfcod = "";
            }
            String stfnam =(String) session.getAttribute("stfnam");
            if(stfnam == null){
                stfnam = "";
            }
            // The returned collection is copied into an ArrayList so it can be read by index; the
            // loop below treats it as flat records of four entries each.
            ArrayList usrLst = new ArrayList(this.usrPrmSesEJB.getUsrLstActive(""));
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            // Without any metadata element, nothing is parsed or saved, yet 1 is still printed.
            if (oRoot.elements("metadata").size() > 0){
                xpath = "/root/metadata[@name=\"base-form\"]";// xpath格式
                Eform = (Element) (oDoc.selectSingleNode(xpath));
                QuotationhBean quotationhBean = new QuotationhBean();
                // Every item lookup takes get(0) on the result, so a form missing quotnum,
                // quotdate, stfnam, gesnam or gesnum throws IndexOutOfBoundsException and the
                // update fails.
                quotationhBean.setQuotnum(((Element) Eform.selectNodes("item[@name=\"quotnum\"]").get(0)).getText().trim());
                quotationhBean.setQuotdate(((Element) Eform.selectNodes("item[@name=\"quotdate\"]").get(0)).getText().trim());
                quotationhBean.setStfnum(((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
                // The item named "stfnam" holds a staff number: it goes into setStfnum and is
                // compared with the session's stfcod.
                String stfnum = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
                // When the form's staff number equals the logged-in staff code, the session's
                // stfnam becomes the operator name; otherwise the name is looked up in the user
                // list.
                if (!stfcod.equals(stfnum)){
                   // The list is read in steps of four: entry i+2 is compared with the staff
                   // number and entry i+1 is taken as the name. Because the loop does not break,
                   // the last matching record wins, and with no match the operator name is never
                   // set.
                   for(int i = 0; i < usrLst.size(); i+=4){
                       if (((String) usrLst.get(i+2)).equals(stfnum)){
                           quotationhBean.setOpername(((String) usrLst.get(i+1)).trim());
                       }
                   }
                }else {
                    quotationhBean.setOpername(stfnam);
                }
                quotationhBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
                quotationhBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
                
                // The grid element is located once here; the check below uses a longer path to
                // test whether it has at least one row.
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) (oDoc.selectSingleNode(xpath));
                Vector v = null;
                ArrayList lst = null;
                // With no rows, v stays null, and null is what gets passed to doUpdByQuotationNew.
                if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
                    v = new Vector();
                    for(int i = 0; i < Egrade.elements("row").size(); i++){
                        rowElem = (Element) (Egrade.elements("row").get(i));
                        lst = new ArrayList();
                        // Each row's list starts with its "id" attribute and then holds the text
                        // of cells 1 onward; cell 0 is skipped. For example, a row with 5 cells
                        // yields id, cells 1 to 4, pic and pic_path, which is 7 entries.
                        lst.add(rowElem.attributeValue("id"));
                        for(int j = 1; j < rowElem.elements("cell").size(); j++){
                            lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }//多出了两个字段的传值：pic、pic_path
                        // The pic and pic_path userdata are appended after the cells, so the
                        // consumer reads them as the last two positions; a row missing either one
                        // throws.
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        v.add(lst);
                    }
                }
                // The bean and row vector go to Quoteshow together with tenant, module and user;
                // the status change below happens only after this call returns normally.
                this.quoteshow.doUpdByQuotationNew(tenantID, modNum, usr_id, quotationhBean, v);
                // An actionID of "doSave" additionally moves the quotation to status "2"; any
                // other value, including "", leaves the status unchanged.
                if (actionID.equals("doSave")){
                    String quotnum = ((Element) Eform.selectNodes("item[@name=\"quotnum\"]").get(0)).getText().trim();
                    if (quotnum == null){
                        quotnum = "";
                    }
                    quotnum = quotnum.trim();
                    // The number is read again from the form, not from the bean; getText never
                    // returns null here, so the null check above never fires.
                    this.quoteshow.SetStatus(quotnum, "2");
                }
            }
            // 1 means the whole sequence finished; an exception jumps to the catch, which rethrows
            // instead of printing.
            out.print(1);
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "doUpd()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.doUpd():出错!---" + ex.getMessage());
        }
    }
    
    /** 修改初始化
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        StringBuffer strXML = new StringBuffer("");
        try{
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id =(String) session.getAttribute("usr_id");
            if(usr_id == null){
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String)session.getAttribute("usrnam");
            if(usrnam == null){
                usrnam = "";
            }
            usrnam = usrnam.trim();
            String quotnum = request.getParameter("quotnum");
            if (quotnum == null){
                quotnum = "";
            }
            quotnum = quotnum.trim();
            String modNum = request.getParameter("modNum");
            if(modNum == null || modNum.equals("")){
                modNum = "Tqtext";
            }
            modNum = modNum.trim();
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            // Quoteshow builds the edit view for one quotation; a missing quotnum is passed on as
            // "".
            strXML = this.quoteshow.getOneQuoteUpdForXML(tenantID, modNum, quotnum, usr_id, usrnam);
            // The header and content type are both set to XML with UTF-8 before the body is
            // written.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "toUpd()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.toUpd():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 添加
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        try{
            // doAdd reads the same "oDoc" structure as doUpd, but it checks first that the
            // quotation number is not already taken.
            Document oDoc =  (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();        
            String modNum = request.getParameter("modNum");
            if(modNum == null || modNum.equals("")){
                modNum = "Tqtext";
            }
            modNum = modNum.trim();
            ArrayList usrLst = new ArrayList(this.usrPrmSesEJB.getUsrLstActive(""));
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id =(String) session.getAttribute("usr_id");
            if(usr_id == null){
                // Unlike in doUpd, usr_id is not trimmed here before it is passed to
                // addNewQuotationNew.
                usr_id = "";
            }
            
            String stfcod = (String)session.getAttribute("stfcod");//注意：业务员的编号
            if (stfcod == null){
                stfcod = "";
            }
            String stfnam =(String) session.getAttribute("stfnam");
            if(stfnam == null){
                stfnam = "";
            }
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            // Starts as "Y" so that a document without metadata prints -1, the same answer as for
            // a duplicate number.
            String strExistManunum = "Y";
            if (oRoot.elements("metadata").size() > 0){
                xpath = "/root/metadata[@name=\"base-form\"]";// xpath格式
                Eform = (Element) (oDoc.selectSingleNode(xpath));
                QuotationhBean quotationhBean = new QuotationhBean();
                // getExistQuotnum is asked about the form's quotnum; only an answer of "N" (after
                // trim) leads to an insert.
                strExistManunum = this.quoteshow.getExistQuotnum(((Element) Eform.selectNodes("item[@name=\"quotnum\"]").get(0)).getText().trim());
                // Every field is read only inside this branch, so a duplicate number never touches
                // the grid or the user list.
                if (strExistManunum.trim().equals("N")){
                    quotationhBean.setQuotnum(((Element) Eform.selectNodes("item[@name=\"quotnum\"]").get(0)).getText().trim());
                    quotationhBean.setQuotdate(((Element) Eform.selectNodes("item[@name=\"quotdate\"]").get(0)).getText().trim());
                    quotationhBean.setStfnum(((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
                    String stfnum = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
                    if (!stfcod.equals(stfnum)){
                       for(int i = 0; i < usrLst.size(); i+=4){
                           if (((String) usrLst.get(i+2)).equals(stfnum)){
                               quotationhBean.setOpername(((String) usrLst.get(i+1)).trim());
                           }
                       }
                    }else {
                        quotationhBean.setOpername(stfnam);
                    }
                    quotationhBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
                    quotationhBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
                    
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) (oDoc.selectSingleNode(xpath));
                    Vector v = null;
                    ArrayList lst = null;
                    // As in doUpd, a grid with no row elements leaves v null for
                    // addNewQuotationNew.
                    if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
                        v = new Vector();
                        for(int i = 0; i < Egrade.elements("row").size(); i++){
                            rowElem = (Element) (Egrade.elements("row").get(i));
                            lst = new ArrayList();
                            lst.add(rowElem.attributeValue("id"));
                            for(int j = 1; j < rowElem.elements("cell").size(); j++){
                                lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                            }//多出了两个字段
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                            lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                            v.add(lst);
                        }
                    }
                    // The insert runs only for a new number; its failure jumps to the catch and
                    // nothing is printed.
                    this.quoteshow.addNewQuotationNew(tenantID, modNum, usr_id, quotationhBean, v);
                }
            }
            // -1 reports an existing number or a missing form; any other answer prints 1. The
            // comparison is not trimmed, unlike the check above.
            if (strExistManunum.equals("Y")){
                out.print(-1);
            }else{
                out.print(1);
            }
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "doAdd()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.doAdd():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 添加初始化
     * @param servlet
     * @param request
     * @param response
     */
    private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
        // Holds the XML that toAdd prints; Quoteshow builds it from tenant, module, user id and
        // user name.
        StringBuffer strXML = new StringBuffer("");
        try{
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id =(String) session.getAttribute("usr_id");
            if(usr_id == null){
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String)session.getAttribute("usrnam");
            if(usrnam == null){
                usrnam = "";
            }
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum");
            if(modNum == null || modNum.equals("")){
                modNum = "Tqtext";
            }
            modNum = modNum.trim();
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            // No quotation number is passed, unlike in toUpd, since this builds the form for a new
            // quotation.
            strXML = this.quoteshow.getOneQuoteAddForXML(tenantID, modNum, usr_id, usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch(Exception ex){
            // Failures are only logged and not rethrown, so the client receives an empty response
            // instead of an error.
            log.writeLog("ERROR", "", "", "TqtshowAction", "toAdd()",ex.getMessage());
        }
    }
    
    /**
     * 获取所有的报价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doGetAll(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        StringBuffer strXML = new StringBuffer("");
        try{
            PrintWriter out = response.getWriter();
            HttpSession session =request.getSession(true);
            // doGetAll collects paging and filter values from the request; every missing string
            // filter becomes "", which is passed to the query unchanged.
            String tenantID = (String)session.getAttribute("CST_ID");//租户ID
            if (tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id =(String) session.getAttribute("usr_id");//登录号
            if(usr_id == null){
                usr_id = "";
            }
            usr_id = usr_id.trim();
            //注意：业务员的编号
            String stfcod = (String)session.getAttribute("stfcod");
            if (stfcod == null){
                stfcod = "";
            }
            stfcod = stfcod.trim();
            String bdate = request.getParameter("bdate");
            if (bdate == null){
                bdate = "";
            }else{
                bdate = bdate.trim();
            }
            String edate = request.getParameter("edate");
            if (edate == null){
                edate = "";
            }else{
                edate = edate.trim();
            }
            String pagecount = request.getParameter("pageCount");
            int pageCount;
            // A missing or empty pageCount becomes 0 and a missing pageIndex becomes 1, so a bare
            // request asks for page 1.
            if (pagecount == null || pagecount.equals("")){
                pagecount = "0";
            }else{
                pagecount = pagecount.trim();
            }
            // A non-numeric value such as "abc" throws NumberFormatException here, which the catch
            // turns into a ServletException.
            pageCount = Integer.parseInt(pagecount);
            
            String pageindex = request.getParameter("pageIndex");
            int pageIndex;
            if (pageindex == null || pageindex.equals("")){
                pageindex = "1";
            }else{
                pageindex = pageindex.trim();
            }
            pageIndex = Integer.parseInt(pageindex);
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null){
                gesnum = "";
            }else{
                gesnum = gesnum.trim();
            }
            String quotnum = request.getParameter("quotnum");
            if (quotnum == null){
                quotnum = "";
            }else{
                quotnum = quotnum.trim();
            }
            
            // The query is scoped by tenant, staff code and user id, then filtered by date range,
            // gesnum and quotnum; the last argument is always "".
            strXML = this.quoteshow.getAllQuotshowForXML(tenantID, stfcod, usr_id, bdate,edate, pageCount, pageIndex,gesnum,quotnum,"");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch(Exception ex){
            log.writeLog("ERROR", "", "", "TqtshowAction", "doGetAll()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.doGetAll():出错!---" + ex.getMessage());
        }
       
    }
    
    /**
     * 按条码查询商品
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toSelGooByBarcod(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        StringBuffer strXML = new StringBuffer("");
        String flag = "";
        try{
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null){
                gesnum = "";
            }else{
                gesnum = gesnum.trim();
            }
            String modNum = request.getParameter("modNum");
            if(modNum == null || modNum.equals("")){
                modNum = "Tqtext";
            }
            modNum = modNum.trim();
            String barcod = request.getParameter("barcod");
            if (barcod == null){
                barcod = "";
            }else{
                barcod = barcod.trim();
            }
            // getExistGood is called with the barcode only, without tenant or module, before any
            // XML is built.
            flag = this.quoteshow.getExistGood(barcod);
            // "N" produces the literal body -1 and "Y" produces the goods XML; any other flag
            // leaves the buffer empty, so an empty body is sent.
            if (flag.equals("N")){
                strXML = new StringBuffer("-1");
            }else if (flag.equals("Y")){
                strXML = this.quoteshow.getGoodsByBarcodForXML(tenantID, modNum, barcod);
            }
            // The XML content type is set even when the body is just -1 or empty.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch(Exception ex){
            // This handler logs and rethrows under the name "toGes()", so its errors appear under
            // that name rather than toSelGooByBarcod.
            log.writeLog("ERROR", "", "", "TqtshowAction", "toGes()",ex.getMessage());
            throw new ServletException("----Error:TqtshowAction.toGes():出错!---" + ex.getMessage());
        }
    }
}

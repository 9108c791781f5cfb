/*
 * Serves the HTTP actions for outbound transfer documents ("调拨出库单" / "Deliveries allocation"),
 * each made of one header and a list of goods lines, by switching on the "method" request
 * parameter in execute. Each execute call builds new CoordOutstockBean, UsrPrmSesEJBBean and
 * OptSesEJBBean instances in instance fields, and the handler it picks uses them for storage,
 * permission and user-setting lookups. Write handlers answer with a bare "1" or "0". Read handlers
 * write XML, built here or returned by the bean, and doGetOneHeader forwards to a JSP instead.
 * Header and lines reach storage either through saveCoordOutstock, which parses plain request
 * fields plus a newline/comma grid, or through toSave, which parses a JSON array; approval-level
 * writes first pass canConfirm.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

import stockmanager.CoordOutstockBean;
import stockmanager.coordOutstockdBean;
import stockmanager.coordOutstockhBean;

/**
 * The beans live in fields rather than locals so the handlers can share them without taking them
 * as arguments; execute overwrites all three at the start of every call.
 */
public class CoordOutstockAction extends WebAction {

    
    /**
     * Every catch block in the handlers writes the exception message here before turning the
     * failure into a ServletException.
     */
    Logger log = new Logger();
    /**
     * Storage-side bean for headers and lines. It stays null until execute assigns it, so any
     * handler, including the public findWhContent, relies on execute having run first in the same
     * call chain.
     */
    private CoordOutstockBean coordoutstock =null ;
    /**
     * Permission source: getModprm returns the flag vector read by toEdit and doGetOneHeader, and
     * getOneModprm returns the single flag checked by canConfirm.
     */
    private UsrPrmSesEJBBean  usrPrmSesEJB = null;
    /**
     * User-setting source, used only by doGetAll for the page-size and language options.
     */
    private OptSesEJBBean optSesEJB = null;   
    
    
    /**
     * Single entry point. It normalises "method" and hands the servlet, request and response
     * unchanged to the matching handler, which writes the whole response itself.
     */
    public void execute(WebControl servlet, HttpServletRequest request,
            HttpServletResponse response)  throws ServletException {
        try {
            
            // New instances on every call, so no bean state carries from one request to the next
            // through these fields.
            this.coordoutstock = new CoordOutstockBean();
            this.usrPrmSesEJB = new  UsrPrmSesEJBBean(); 
            this.optSesEJB = new OptSesEJBBean();
            
            
            // A missing parameter becomes "", and "" matches none of the branches below, so the
            // request ends with nothing written to the body.
            String method = request.getParameter("method");
            if (method == null){
                method = "";
            }
            else{
                method = method.trim();
            }
            
            // Each branch is a separate if rather than else-if, but the literals are all
            // different, so at most one handler runs per request.
            if (method.equals("add")){
                doAdd(servlet,request,response);
            }
            
            if (method.equals("update")){
                doUpdate(servlet,request,response);
            }
            if (method.equals("updStatus")){
                doUpdStatus(servlet,request,response);
            }
            
            if (method.equals("getAll")){
                doGetAll(servlet,request,response);
            } 
            
            if (method.equals("getOneH")){
                doGetOneHeader(servlet,request,response);
            }
            
            if (method.equals("getOneD")){
                doGetOneDetail(servlet,request,response);
            }
            
            if (method.equals("search")){
                doSearch(servlet,request,response);
            }
            
            if (method.equals("recover")){
                doRecover(servlet,request,response);
            }
            
            if (method.equals("setprint")){
                doSetprint(servlet,request,response);
            }            
            if (method.equals("toEdit")){
                toEdit(servlet,request,response);
            }     
            if (method.equals("toSave")){
                toSave(servlet,request,response);
            }   
            if (method.equals("findDir")){
                findDir(servlet,request,response);
            }   
            
            if (method.equals("findWhContent")){
                findWhContent(servlet,request,response);
            }   
            
           
        } catch (Exception ex) {
            // Handler ServletExceptions also land here, so their message ends up wrapped inside a
            // second "初始化失败" prefix in the new exception.
            log.writeLog("ERROR", "", "", "CoordOutstockAction","execute()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.execute():初始化失败!---"+ex.getMessage()); 
        }
    }
    
    
    /**
     * Looks up the value the bean returns for the warehouse number in the "data" parameter and
     * writes it trimmed as the whole body. A null result throws NullPointerException at the trim,
     * which execute's catch turns into a ServletException.
     */
    private void findDir(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws java.io.IOException{
        
        //初始化页面参数
        PrintWriter out = response.getWriter();
        response.setHeader("content-type", "text/json;charset=UTF-8");
        response.setContentType("text/json;charset=UTF-8");
        String strWahnum = null;
        String wahnum =request.getParameter("data");
        strWahnum=coordoutstock.findDir(wahnum);
        out.println(strWahnum.trim());
        
    }
        
  /**
   * Saves a document from a JSON payload and writes "1" on success or "0" otherwise. Unlike the
   * other write handlers it catches every failure itself and answers "0" without logging or
   * rethrowing.
   */
  private void toSave(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws java.io.IOException{
      //初始化页面参数
        PrintWriter out  = response.getWriter();
        coordOutstockhBean coordoutstockh=null;
        response.setHeader("content-type", "text/json;charset=UTF-8");
        response.setContentType("text/json;charset=UTF-8");
        boolean falg=true;
         //grid
         Vector vct=null;
         coordOutstockdBean coordoutstockd=null;   
           
        // Every header field falls back to "" when absent and is passed on untrimmed, apart from
        // recdat below.
        String cannioutdnum=request.getParameter("cannioutdnum")==null?"":request.getParameter("cannioutdnum");           
        String formId = request.getParameter("formId")==null?"":request.getParameter("formId"); 
        String operatdate=request.getParameter("operatdate")==null?"":request.getParameter("operatdate");
        String operatorman = request.getParameter("operatorman")==null?"":request.getParameter("operatorman"); 
        String recdat= request.getParameter("recdat"); 
        // A blank or missing outbound date defaults to today's date on the server clock, in
        // four-digit-year, month, day form joined by hyphens.
        if (recdat == null || "".equals(recdat)){
            recdat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }

         // vct starts as an empty Vector, so the bean always gets a non-null line list here.
         // saveCoordOutstock, by contrast, hands over null when there is no grid.
         vct = new Vector();
        String cannibalize=request.getParameter("cannibalize")==null?"":request.getParameter("cannibalize");
        String wahman=request.getParameter("wahman")==null?"":request.getParameter("wahman");
        String wahnum=request.getParameter("wahnum")==null?"":request.getParameter("wahnum");
        String inwahnum=request.getParameter("inwahnum")==null?"":request.getParameter("inwahnum");
        String status = request.getParameter("status")==null?"":request.getParameter("status");
        String remark = request.getParameter("remark")==null?"":request.getParameter("remark");
        String operator = request.getParameter("operator")==null?"":request.getParameter("operator");
        String data=request.getParameter("data")==null?"":request.getParameter("data");
        String act = request.getParameter("act")==null?"":request.getParameter("act");
        // Every question mark anywhere in the payload, including those inside values, becomes a
        // space before parsing.
        data=data.replaceAll("\\?", " ");
        coordoutstockh=new coordOutstockhBean();
        coordoutstockh.setCannioutdnum(cannioutdnum);
        coordoutstockh.setOperatdate(operatdate);
        coordoutstockh.setOperatorman(operatorman);
        coordoutstockh.setRecdat(recdat);
        
        coordoutstockh.setCannibalize(cannibalize);
        coordoutstockh.setWahman(wahman);
        coordoutstockh.setWahnum(wahnum);
        coordoutstockh.setInwahnum(inwahnum);
        coordoutstockh.setStatus(status);
        coordoutstockh.setRemark(remark);
        coordoutstockh.setOperator(operator);
        
        try {
            // Saving with status "2" needs the same approval flag as doUpdStatus. Without it the
            // body is "0" and neither the JSON nor the bean is touched.
            if(status.equals("2") && !canConfirm(request)){
                out.println("0");
                return;
            }
            // An empty or blank payload skips parsing, so the document is stored with zero lines.
            if(!"".equals(data.trim()) && data!=null){
                // The payload must be a JSON array of objects that each carry all nine keys. A
                // missing key makes getString throw, the catch below sets falg false, and
                // updOneCoordOutstock is never called, so the answer is "0" and nothing is
                // written.
                JSONArray jsonArr=new JSONArray(data);
                for (int i=0;i<jsonArr.length();i++){
                    JSONObject jsondata=jsonArr.getJSONObject(i);
                    coordoutstockd=new coordOutstockdBean();                            
                    coordoutstockd.setGoonum(jsondata.getString("goonum"));
                    coordoutstockd.setGoonam(jsondata.getString("goonam"));
                    coordoutstockd.setStandard(jsondata.getString("standard"));
                    coordoutstockd.setUnit(jsondata.getString("unit"));
                    coordoutstockd.setQty(jsondata.getString("qty"));
                    coordoutstockd.setDisqty(jsondata.getString("disqty"));
                    coordoutstockd.setPrice(jsondata.getString("price"));
                    coordoutstockd.setAmt(jsondata.getString("amt"));
                    coordoutstockd.setRemark(jsondata.getString("remark"));
                    vct.add(coordoutstockd);
                }  
            }
            
                
            // The client's formId goes in the last argument, where doUpdate passes the literal
            // "upd". The bean's boolean becomes the "1"/"0" answer.
            falg=coordoutstock.updOneCoordOutstock(cannioutdnum,status,coordoutstockh,vct,formId);   
            
            
        }catch(Exception ex){
            // A parse error or a bean exception both end here, so the client cannot tell them
            // apart from a refused save.
            falg=false;
        }
        if(falg){      
            out.println("1");
        }else{
            out.println("0");
        }
        
  }
          
    /**
     * Produces the edit-form XML for one document by passing the session identity, the document
     * number, formId and three permission flags to getOnecoordOutstockXml. The response is that
     * XML as text/xml.
     */
    private void toEdit(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        
        StringBuffer strXml = null;
        Vector vectorModprm = null;
        String prmflg = "F";
        String cfmflg = "F";
        String priflg = "F";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            // The trimmed tenant id is used only for the getModprm permission lookup.
            String tenantID = (String)session.getAttribute ("CST_ID");
            if(tenantID == null){
                tenantID="";
            }else{
                tenantID= tenantID.trim();
            }
            String usr_id = (String)session.getAttribute ("usr_id");
            if(usr_id == null){
                usr_id="";
            }
            usr_id =usr_id.trim();
            String usrnam=(String)session.getAttribute("usrnam");
            if(usrnam==null){
                usrnam="";
            }
            usrnam=usrnam.trim();
            // stfcod is not trimmed, unlike usr_id and usrnam, and goes to the bean as it is
            // stored in the session.
            String stfcod=(String)session.getAttribute("stfcod");
            if(stfcod==null){
                stfcod="";
            } 
            
            String cannioutdnum=request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum="";
            } 
            cannioutdnum=cannioutdnum.trim();
            String formId = request.getParameter("formId")==null?"":request.getParameter("formId"); 

            
            //通行操作
            String stfcod_CST_ID =(String) session.getAttribute("CST_ID");
            String usrid = (String)session.getAttribute ("usr_id");
            if(usrid == null){
                usrid="";
            }else{
                usrid= usrid.trim();
            }
            //获取权限flg(是否可制单、查阅、审核)
            vectorModprm = usrPrmSesEJB.getModprm(usrid, "Cbzeout",tenantID);                    
            // size() > 8 guarantees index 8 exists. Example: a nine-element vector with "T" at 4,
            // "" at 7 and " T " at 8 yields prmflg "T", cfmflg "F", priflg "T".
            if (vectorModprm!=null && vectorModprm.size()>8){                        
                prmflg = vectorModprm.get(4).toString();
                if(prmflg==null || prmflg.equals("")){
                    prmflg = "F";
                }else{
                    prmflg = prmflg.trim();
                } 
                cfmflg = vectorModprm.get(7).toString();
                if(cfmflg==null || cfmflg.equals("")){
                    cfmflg = "F";
                }else{
                    cfmflg = cfmflg.trim();
                } 
                priflg = vectorModprm.get(8).toString();
                if(priflg==null || priflg.equals("")){
                    priflg = "F";
                }else{
                    priflg = priflg.trim();
                } 
            }

            // The bean builds the whole XML document. This method only adds the content type and
            // writes it.
            strXml=coordoutstock.getOnecoordOutstockXml(cannioutdnum,formId,usr_id,usrnam,stfcod,prmflg,cfmflg,priflg,stfcod_CST_ID);
            response.setHeader("content-type", "text/xml;charset=UTF-8"); 
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXml);
        }  catch (Exception ex) {
            // The log records the method name; the thrown message carries the bean's or
            // container's error text.
            log.writeLog("ERROR", "", "", "CoordOutstockAction","toEdit()",ex.getMessage());
            throw new ServletException("----Error:TCoordOutstockAction.toEdit():出错!---"+ex.getMessage()); 
        } 
    }
     
    
    //当前用户有无调拨出库单(Cbzeout)的审核权限
    private boolean canConfirm(HttpServletRequest request){
        // Approval check shared by doUpdStatus, doUpdate and toSave. Utils.nullToSpace guards both
        // the session user id and the returned flag before trimming. Only a value equal to "T"
        // after trimming grants the right, so any other value, including a missing one, denies it.
        String usrid = Utils.nullToSpace(request.getSession(true).getAttribute("usr_id")).trim();
        return "T".equals(Utils.nullToSpace(usrPrmSesEJB.getOneModprm(usrid, "Cbzeout", "c_ok")).trim());
    }
    
    /**
     * 更新单据状态
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        
        // Changes only the status of an existing document. It writes "1" when
        // setCoordOutstockStatus reports success and "0" when it does not or when approval is
        // missing.
        boolean updflg = false;
        try {
            PrintWriter out = response.getWriter();      
            //审核权限
            if(!canConfirm(request)){
                // The refusal comes before any parameter is read, so every status change needs the
                // approval flag whatever the target value. doUpdate and toSave gate only status
                // "2".
                out.print("0");
                return;
            }
            
            String status = request.getParameter("status");
            if(status==null){
                status="";
            }else{
                status=status.trim();
            }
            
            String cannioutdnum = request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum="";
            }else{
               cannioutdnum=cannioutdnum.trim();
            }
            

            
            // Blank parameters reach the bean as "", and the bean decides whether that counts as a
            // failure.
            updflg=coordoutstock.setCoordOutstockStatus(cannioutdnum, status);
            if(updflg){
                out.print("1");
            }else{   
                out.print("0");
            }
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doUpdStatus()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doUpdStatus():出错!---"+ex.getMessage()); 
        }  
    } 
    
    /**
     * Creates a new document. It answers "0" if the number already exists, and otherwise "1" or
     * "0" as addOneCoordOutstock reports.
     */
    private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        HashMap hm = null;
        coordOutstockhBean coordoutstockh = null;
        Vector vct = null;
        boolean existflag = false;
        boolean addflg  = false;
        try {
            PrintWriter out = response.getWriter();      
            String cannioutdnum  = (String) request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum ="";
            }else{
               cannioutdnum =cannioutdnum.trim();
            }
            String status  = (String) request.getParameter("status"); //不能为空
            // Only a missing parameter defaults to "1". A present but blank value stays "" after
            // trimming.
            if(status==null){
                status ="1";
            }else{
               status =status.trim();
            }
            
            //判断是否存在
            existflag = coordoutstock.chkCanOutnumExistOrNot(cannioutdnum);
            // When the number already exists, nothing is parsed or stored, addflg keeps its false
            // value, and the answer is "0", so a duplicate number is rejected rather than
            // overwritten.
            if(!existflag){
                // saveCoordOutstock reads the same request again. With a blank number it returns a
                // map holding null for both the header and the lines, and those nulls go straight
                // to the bean.
                hm = this.saveCoordOutstock(servlet, request, response);
                if(hm!=null){
                    coordoutstockh = (coordOutstockhBean) hm.get("coordoutstockh");
                    vct = (Vector) hm.get("coordoutstockd");
                }
                
                addflg = coordoutstock.addOneCoordOutstock(cannioutdnum,status,coordoutstockh,vct);
            }
            
            if(addflg){
                out.print("1");
            }else{
                out.print("0");
            }
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doAdd()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doAdd():出错!---"+ex.getMessage()); 
        }    
    }
    
    
    /**
     * 获取所有单据
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException {
        // Builds the list-page XML: page metadata, paging settings, and a grid with one row per
        // header record from getAllCoordOutstockh, filtered by date range, warehouses, number,
        // status and helpmark.
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            
            HashMap                 hm = null;
            ArrayList               al=null;
            //user
           
            String usr_id = (String)session.getAttribute ("usr_id");
            if(usr_id == null){
                usr_id="";
            } 
            usr_id = usr_id.trim();
            //cst_id
            String tenantID = (String)session.getAttribute ("CST_ID");
            if(tenantID == null){
                tenantID="";
            } 
            tenantID = tenantID.trim();
            
            //bdate
            String bdate = request.getParameter("bdate");
            if(bdate==null){
                bdate="";
            }else{
                bdate=bdate.trim();
            }       
            //edate
            String edate = request.getParameter("edate");
            if(edate==null){
                edate="";
            }else{
                edate=edate.trim();
            }
            //page
            String pagecount = request.getParameter("pageCount");
            // A missing or blank pageCount becomes 0, which later means "use the user's default
            // page size". A non-numeric value makes parseInt throw, which ends in the
            // ServletException below.
            if(pagecount==null || pagecount.equals("")){
                pagecount = "0";
            }else{
                pagecount = pagecount.trim();
            }
            int pageCount = Integer.parseInt(pagecount);   
            
            //currpage
            String pageindex = request.getParameter("pageIndex");
            // The page index defaults to the first page; it is passed to the bean unchanged and
            // never checked against allCount.
            if(pageindex==null || pageindex.equals("")){
                pageindex = "1";
            }else{
                pageindex= pageindex.trim();
            }
            int pageIndex = Integer.parseInt(pageindex);  
            
            String status = request.getParameter("status");
            if(status == null ){
                status = "";
            }else{
                status = status.trim();
            }
            
            // The same session attribute read again. usrid feeds the language lookup and the bean
            // query, while usr_id feeds the two page-size settings.
            String usrid =(String)session.getAttribute ("usr_id");
            if(usrid == null){
                usrid = "";
            }else{
                usrid = usrid.trim();
            }
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null)
                wahnum = "";
            else
                wahnum = wahnum.trim();

            String inwahnum = request.getParameter("inwahnum");
            if (inwahnum == null)
                inwahnum = "";
            else
                inwahnum = inwahnum.trim();
            
            String cannioutdnum = request.getParameter("cannioutdnum");
                if (cannioutdnum == null)
                    cannioutdnum = "";
                else
                    cannioutdnum = cannioutdnum.trim();
                
            String helpmark = request.getParameter("helpmark");
            if(helpmark==null){
                helpmark="";
            }else{
                helpmark=helpmark.trim();
            }

            //拼where        
            String strwhere = "";
            
            //获取用户一页显示记录数
            String optValue =optSesEJB.getOptUsrSet( tenantID,usr_id, "ROWPERDEFAULTPAG");
            // Default rows per page when the user has no setting.
            optValue = Utils.nullToDefault(optValue, "20");
                        //可选择一页显示记录数选项
            String optValue2 =optSesEJB.getOptUsrSet( tenantID,usr_id, "ROWPERPAG");
            // Default choice list for the page-size selector, separated by semicolons.
            optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");       
            StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
                        ArrayList al1 = new ArrayList();
            while (stToken2.hasMoreTokens()){
                al1.add(stToken2.nextToken());
            }
                        // The default must be one of the choices. Example: default "25" with
                        // choices "5;10;20" finds no match, so optValue becomes "5"; default "20"
                        // with the built-in list matches and stays "20".
                        boolean Pflag = false;
                        for(int k= 0;k<al1.size();k++){
                            if (al1.get(k).toString().trim().equals(optValue)){
                                Pflag = true;
                                break;
                            } 
                        }                 
                        if(!Pflag){ //若得到值不存在可选值中则取可选值第一个值
                            stToken2 = new StringTokenizer(optValue2, ";");
                            // If the choice list has no tokens at all (for example ";"), nextToken
                            // throws NoSuchElementException and the request fails through the
                            // catch below.
                            optValue=stToken2.nextToken();
                        } 

            // An explicit pageCount from the request wins even if it is not in the choice list.
            // Only 0 falls back to the checked default, and a non-numeric default would throw
            // here.
            if(pageCount==0){
                pageCount = Integer.parseInt(optValue);
            }
            // Language comes from the "DBA" tenant's setting for this user. Only the exact value
            // "en-us" switches the title and column headers to English, and anything else uses the
            // Chinese ones.
            String language=optSesEJB.getOptUsrSet("DBA", usrid, "LANGUAGEFLG");
            language=Utils.nullToDefault(language, "zh-cn");
    
            
                        
            //2.get data
            hm = coordoutstock.getAllCoordOutstockh(bdate, edate, pageCount, pageIndex,wahnum,inwahnum,cannioutdnum,status,helpmark,usrid,strwhere);
            // A null map leaves al null and cnt 0, so the page still renders with headers and no
            // rows.
            if(hm!=null){               
                al=(ArrayList)hm.get("Record");                
            }  
            int cnt=0;
            if(hm!=null){
                // allCount is the bean's total across all pages, not the size of this page, and
                // the client uses it for paging.
                cnt = Integer.parseInt(hm.get("allCount").toString());
            }
    
    
            //3.get XML
            

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            // Root layout read by the client: a page metadata block with the title, a setting
            // block, an empty form metadata block, and grid metadata holding rows "grid1".
            strXML.append("<root>");

            strXML.append("<metadata category=\"page\">");
            if("en-us".equals(language)){
                strXML.append("<item name=\"title\">Deliveries allocation</item>");
            }else{
                strXML.append("<item name=\"title\">调拨出库单</item>");
            }
            strXML.append("</metadata>");

            strXML.append("<setting>");
            // Echoes the page size actually used, the total record count and the raw choice list,
            // so the client's selector matches what was applied.
            strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
            strXML.append("<item name=\"allCount\">" + cnt + "</item>");
            strXML.append("<item name=\"pageCountList\">" + optValue2 + "</item>");
            strXML.append("</setting>");

            strXML.append("<metadata category=\"form\">");

            strXML.append("</metadata>");

            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            
            
            
            // The eight header columns must stay in the same order as the eight cells written per
            // row below.
            if("en-us".equals(language)){
            strXML.append("<column id=\"c_cannioutdnum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">No. Deliveries</column>");
            strXML.append("<column id=\"c_operatdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Prepared by date</column>");
            strXML.append("<column id=\"c_operatorman\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Prepared by</column>");
            strXML.append("<column id=\"c_wahnam\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Warehouse</column>");
            strXML.append("<column id=\"c_recdat\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Outbound Date</column>");
            strXML.append("<column id=\"c_inwahnam\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Transferred to the warehouse</column>");
            strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Transferred to the warehouse</column>");
            strXML.append("<column id=\"c_remark\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Remark</column>");
            }else{
                strXML.append("<column id=\"c_cannioutdnum\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">出库单号</column>");
                strXML.append("<column id=\"c_operatdate\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">制单日期</column>");
                strXML.append("<column id=\"c_operatorman\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">制单人</column>");
                strXML.append("<column id=\"c_wahnam\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">仓库</column>");
                strXML.append("<column id=\"c_recdat\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">出库日期</column>");
                strXML.append("<column id=\"c_inwahnam\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">调入仓库</column>");
                strXML.append("<column id=\"c_status\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">状态</column>");
                strXML.append("<column id=\"c_remark\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">备注</column>");
            }
            
            strXML.append("<settings>");
            strXML.append("<colwidth>px</colwidth>");
            strXML.append("</settings>");
            strXML.append("</head>");
            // Each record is an ArrayList read by position: 0 is the document number (row id and
            // link text), then 1, 3, 10, 5, 7, 4 and 8 fill the remaining seven columns in header
            // order. A record that is shorter, or that has a null at one of these positions,
            // throws and fails the whole page.
            if(al!=null && al.size()>0){
                for(int i=0;i<al.size();i++){
                    strXML.append("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
                    // The number appears twice in this cell: JavaScript-escaped by jsStr inside
                    // the single-quoted onClick argument for openedit, and XML-escaped as the link
                    // text.
                    strXML.append("<cell><![CDATA["+" <a href=\"javascript:void(0);\" onClick='openedit(\""+jsStr(((ArrayList)al.get(i)).get(0).toString().trim())+"\")'>"
                    +Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</a>]]> </cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(10).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
                    strXML.append("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
                    strXML.append("</row>");
                }
            }
            strXML.append("</rows>");
            strXML.append("</metadata>");

            strXML.append("</root>");          
            // The content type is set only after all the XML is built, just before the single
            // println that sends it.
            response.setHeader("content-type", "text/xml;charset=UTF-8"); 
            response.setContentType("text/xml;charset=UTF-8");           
            out.println(strXML);      
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doGetAll()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doGetAll():出错!---"+ex.getMessage()); 
        }         
    } 
    
    /**
     * 更新
     * @param servlet
     * @param request
     * @param response
     */
    private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        // Updates an existing document from the same form fields as doAdd. It never checks whether
        // the number exists; the bean's result decides "1" or "0".
        HashMap hm = null;
        coordOutstockhBean coordoutstockh = null;
        Vector vct = null;
        boolean updflg = false;
        try {
            PrintWriter out = response.getWriter();
            String cannioutdnum  = (String) request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum ="";
            }else{
               cannioutdnum =cannioutdnum.trim();
            }
            String status = request.getParameter("status");
            if(status==null){
                status="";
            }else{
                status=status.trim();
            }          
            // Saving as status "2" requires the approval flag; other status values pass without
            // it.
            if(status.equals("2") && !canConfirm(request)){
                out.print("0");
                return;
            }
            
            // A blank number yields a null header and null lines, which are still passed to
            // updOneCoordOutstock.
            hm = this.saveCoordOutstock(servlet, request, response);
            if(hm!=null){
                coordoutstockh = (coordOutstockhBean) hm.get("coordoutstockh");
                vct = (Vector) hm.get("coordoutstockd");
            }
            
            // The literal "upd" takes the slot where toSave passes the client's formId.
            updflg = coordoutstock.updOneCoordOutstock(cannioutdnum, status, coordoutstockh, vct,"upd");
            
            if(updflg){
                out.print("1");
            }else{
                out.print("0");
            }
            
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doUpdate()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doUpdate():出错!---"+ex.getMessage()); 
        }    
    }
    
    
    /**
     * 获取一张单据的主信息
     * @param servlet
     * @param request
     * @param response
     */
    private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException{
        // Loads one header plus the three permission flags into request attributes and forwards to
        // the edit JSP, so nothing is written to the response here.
        coordOutstockhBean coordoutstockh = null;
        Vector vectorModprm = null;
        String prmflg = "F";
        String cfmflg = "F";
        String priflg = "F";
        
        try {
            HttpSession session = request.getSession(true);
            
            //CST_ID
            String tenantID = (String)session.getAttribute ("CST_ID");
            if(tenantID == null){
                tenantID="";
            }else{
                tenantID=tenantID.trim();
            }           
            //取param- cannioutdnum
            String cannioutdnum = request.getParameter("cannioutdnum");
            if(cannioutdnum == null ) {
                cannioutdnum = "";
            }else{
                cannioutdnum = cannioutdnum.trim();
            }
            
            String usrid =(String)session.getAttribute ("usr_id");
            if(usrid == null){
                usrid = "";
            }else{
                usrid = usrid.trim();
            }            
            
            //权限flg
            vectorModprm = usrPrmSesEJB.getModprm(usrid, "Cbzeout",tenantID);                    
            // Same flag extraction as toEdit: positions 4, 7 and 8 of the "Cbzeout" vector, each
            // blank value forced to "F", and all three "F" when the vector is missing or has nine
            // or fewer elements.
            if (vectorModprm!=null && vectorModprm.size()>8){                        
                prmflg = vectorModprm.get(4).toString();
                if(prmflg==null || prmflg.equals("")){
                    prmflg = "F";
                }else{
                    prmflg = prmflg.trim();
                } 
                cfmflg = vectorModprm.get(7).toString();
                if(cfmflg==null || cfmflg.equals("")){
                    cfmflg = "F";
                }else{
                    cfmflg = cfmflg.trim();
                } 
                priflg = vectorModprm.get(8).toString();
                if(priflg==null || priflg.equals("")){
                    priflg = "F";
                }else{
                    priflg = priflg.trim();
                } 
            }
            
            //取得单据主信息
            if(!cannioutdnum.equals("")){                
                // With a blank number, no lookup is made and the JSP receives a null header
                // alongside an empty cannioutdnum, which it can treat as a new document.
                coordoutstockh = coordoutstock.getOneCoordOutstockh(cannioutdnum);
            } 
            // Attribute names are the contract with cannibalizeout.jsp; renaming one here breaks
            // the page silently.
            request.setAttribute("prmflg",prmflg );
            request.setAttribute("cfmflg",cfmflg);
            request.setAttribute("priflg", priflg);            
            request.setAttribute("coordoutstockh",coordoutstockh);
            request.setAttribute("cannioutdnum",cannioutdnum);
            // The forward needs an uncommitted response, which holds because this handler writes
            // nothing before it.
            request.getRequestDispatcher("/ep/cannibalizeout.jsp").forward(request, response);
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doGetOneHeader()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doGetOneHeader():出错!---"+ex.getMessage()); 
        }  
    }
    
    
    /**
     * 获取一张单据的明细，返回XML 
     * @param servlet
     * @param request
     * @param response
     */
    private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException{
        // Writes the goods lines of one document as a rows/row/cell XML grid, nine cells per line.
        // A blank number gives an empty rows element.
        try {
            PrintWriter out = response.getWriter();
            coordOutstockdBean  coordoutstockd = null;
            Vector vct = null;
            //1.取param- cannioutdnum
            String cannioutdnum = request.getParameter("cannioutdnum");
            if(cannioutdnum == null ) {
                cannioutdnum = "";
            }else{
                cannioutdnum = cannioutdnum.trim();
            }
            
            //2.取得单据明细，存放在vct中
            if(!cannioutdnum.equals("")){                
                // vct stays null when the number is blank, and the loop below is then skipped.
                vct = coordoutstock.getCoordOutstockdByCanOutnum(cannioutdnum);  
            } 
            
            //3.生成xml并返回
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // This method sets no content type; the XML is written line by line straight to the
            // writer.
            out.println("<rows>");
            if(vct!=null){
                String goonum = "";
                String goonam = "";
                String standard = "";
                String unit = "";
                String qty = "";
                String disqty = "";
                String price = "";
                String amt = "";
                String remark = "";              
                for(int i = 0;i<vct.size();i++){
                    coordoutstockd = (coordOutstockdBean)vct.get(i);
                    // Null entries are skipped, but the row id still uses the loop index, so ids
                    // can have gaps: three entries with a null in the middle give ids 0 and 2.
                    if(coordoutstockd!=null){
                        goonum = coordoutstockd.getGoonum();
                        goonam = coordoutstockd.getGoonam() ;
                        standard = coordoutstockd.getStandard();                        
                        unit = coordoutstockd.getUnit();
                        qty = coordoutstockd.getQty();
                        disqty=coordoutstockd.getDisqty();
                        price = coordoutstockd.getPrice();
                        amt=coordoutstockd.getAmt();
                        remark = coordoutstockd.getRemark(); 
                        
                        
                        if(goonum==null){
                            goonum="";
                        }else{
                            goonum=goonum.trim();
                        }
                        if(goonam==null){
                            goonam="";
                        }else{
                            goonam=goonam.trim();
                        }
                        if(standard==null){
                            standard="";
                        }else{
                            standard=standard.trim();
                        }
                        if(unit==null){
                            unit="";
                        }else{
                            unit=unit.trim();
                        }
                        // Blank quantities become "0", and blank price and amount become "0.00",
                        // so the numeric cells are never empty. Non-blank values are trimmed but
                        // not checked as numbers.
                        if(qty==null || qty.equals("")){
                            qty="0";
                        }else{
                            qty=qty.trim();
                        }
                        if(disqty==null || disqty.equals("")){
                            disqty="0";
                        }else{
                            disqty=disqty.trim();
                        }
                        if(price==null || price.equals("")){
                            price="0.00";
                        }else{
                            price=price.trim();
                        }
                        if(amt==null || amt.equals("")){
                            amt="0.00";
                        }else{
                            amt=amt.trim();
                        }
                        if(remark==null){
                            remark="";
                        }else{
                            remark=remark.trim();
                        }
                        // Row ids are positions in this response only, not keys in storage.
                        out.println("<row id=\"" + i + "\">");  
                        out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");  
                        out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");  
                        out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");  
                        out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
                        // The four numeric cells are written without XML escaping, while the five
                        // text cells go through Utils.specialCharForXml.
                        out.println("<cell>" + qty + "</cell>");
                        out.println("<cell>" + disqty + "</cell>");
                        out.println("<cell>" + price + "</cell>");
                        out.println("<cell>" + amt + "</cell>");
                        out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>"); 
                        out.println("</row>");                      
                    }
                }
            }
            out.println("</rows>");   
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doGetOneDetail()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doGetOneDetail():出错!---"+ex.getMessage()); 
        } 
        
    }
    
    /**
     * 保存单据
     * @param servlet
     * @param request
     * @param response
     */
    private HashMap saveCoordOutstock(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException{
        // Parses the header fields and the "mygrid" line grid from the request into a map with
        // keys "coordoutstockh" and "coordoutstockd", used by doAdd, doUpdate and doRecover. It
        // returns the map or throws; it never returns null.
        HashMap hm=null;
        Vector vct = null;
        coordOutstockdBean coordoutstockd =null;
        coordOutstockhBean coordoutstockh = null;
        try {
            
            
            hm = new HashMap();
            //通行参数
            String cannioutdnum = "";
            String operatdate = "";
            String operator = "";
            String recdat = "";
            String cannibalize = "";
            String wahnum = "";
            String wahman = "";
            String inwahnum = "";
            String remark = "";
            String grid_1 = "";
            
            String[] rowOne = null;
            
            //取param- cannioutdnum
            cannioutdnum = request.getParameter("cannioutdnum");
            if(cannioutdnum == null ) {
                cannioutdnum = "";
            }else{
                cannioutdnum = cannioutdnum.trim();
            }
            
            // The header and lines are built only for a non-blank number. Otherwise both map
            // values stay null.
            if(!cannioutdnum.equals("")){
                coordoutstockh = new coordOutstockhBean();
                coordoutstockh.setCannioutdnum(cannioutdnum);
          
                // Apart from the number, the header fields are stored untrimmed, with null turned
                // into "".
                operatdate = request.getParameter("operatdate");                
                if(operatdate == null ) {
                    operatdate = "";
                }
                coordoutstockh.setOperatdate(operatdate);
                
                operator= request.getParameter("operator");                 
                if(operator == null ) {
                    operator = "";
                }                
                coordoutstockh.setOperator(operator);
                
                
                recdat= request.getParameter("recdat");
                
                
                if(recdat == null ) {
                    recdat = "";
                }
                coordoutstockh.setRecdat(recdat);
                
                cannibalize = request.getParameter("cannibalize");                
                if(cannibalize == null ) {
                    cannibalize = "";
                }                
                coordoutstockh.setCannibalize(cannibalize);
                
                wahnum = request.getParameter("wahnum");                
                if(wahnum == null ) {
                    wahnum = "";
                }
                coordoutstockh.setWahnum(wahnum);
                
                wahman= request.getParameter("wahman");
                if(wahman == null ) {
                    wahman = "";
                }
                coordoutstockh.setWahman(wahman);
                
                inwahnum = request.getParameter("inwahnum");                
                if(inwahnum == null ) {
                    inwahnum = "";
                }               
                coordoutstockh.setInwahnum(inwahnum);

                remark = request.getParameter("remark");                
                if(remark == null ) {
                    remark = "";
                }
                coordoutstockh.setRemark(remark);
            
                //明细
                grid_1= request.getParameter("mygrid");
                // No or empty grid leaves vct null, so the bean receives null lines rather than an
                // empty list.
                if(grid_1!=null && !grid_1.equals("")){
                    vct = new Vector();
                    //do parse here
                    String rows[] = grid_1.split("\n");
                    if(rows!=null){
                        for(int i=0;i<rows.length;i++){
                            coordoutstockd = new coordOutstockdBean();
                                // The negative limit keeps trailing empty fields. For example
                                // "r1,G01,Bolt,M6,pcs,10,0,1.50,15.00," gives ten fields with
                                // remark "", where split(",") would give nine and fail at index 9.
                                rowOne = rows[i].split(",", -2);
                            
                            // Field 0 is skipped and fields 1 to 9 fill the line positionally. A
                            // row with fewer than ten fields throws
                            // ArrayIndexOutOfBoundsException, so the whole save fails through the
                            // catch below.
                            coordoutstockd.setGoonum(rowOne[1]);
                            coordoutstockd.setGoonam(rowOne[2]);
                            coordoutstockd.setStandard(rowOne[3]);
                            coordoutstockd.setUnit(rowOne[4]);
                            coordoutstockd.setQty(rowOne[5]);
                            coordoutstockd.setDisqty(rowOne[6]);
                            coordoutstockd.setPrice(rowOne[7]);
                            coordoutstockd.setAmt(rowOne[8]);
                            coordoutstockd.setRemark(rowOne[9]);
                            
                            vct.add(coordoutstockd);
                        }
                    }
                } 
            }
            // The keys are read back by name in doAdd, doUpdate and doRecover, so they must stay
            // in step with those readers.
            hm.put("coordoutstockh", coordoutstockh);
            hm.put("coordoutstockd",  vct);
            
            return hm;
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","savestockPlan()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.savestockPlan():出错!---"+ex.getMessage()); 
        } 
    }
    
    
    /**
     * 查询单据
     * @param servlet
     * @param request
     * @param response
     */
    private void doSearch(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException{
        // Searches document lines across documents and writes one XML row per hit, fifteen cells
        // each. It uses a fixed page of 1000 records starting at page 1, so later hits are not
        // returned.
        HashMap hm = new HashMap();
        ArrayList vct = new ArrayList();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);           


            String usrid =(String)session.getAttribute ("usr_id");
            if(usrid == null){
                usrid = "";
            }else{
                usrid = usrid.trim();
            }
            //1.得到参数接收值
            String cannioutdnum = request.getParameter("cannioutdnum");
            if(cannioutdnum == null){
                cannioutdnum = "";
            }else{
                cannioutdnum = cannioutdnum.trim();
            }
            // The number and the goods text are URL-decoded once more after the container's own
            // decoding, so a literal "+" in them turns into a space. A malformed percent sequence
            // throws and fails the request.
            cannioutdnum = URLDecoder.decode(cannioutdnum,"UTF-8");
            
            String bdate = request.getParameter("bdate");
            if(bdate == null){
                bdate = "";
            }else{
                bdate = bdate.trim();
            }
            
            String edate = request.getParameter("edate");
            if(edate==null){
                edate = "";
            }else{
                edate = edate.trim();
            }
            
            String operator = request.getParameter("operator");
            if (operator==null){
                operator="";
            }else{
                operator=operator.trim();
            }
            
            String inwahnum = request.getParameter("inwahnum");
            if (inwahnum==null){
                inwahnum="";
            }else{
                inwahnum=inwahnum.trim();
            }
            
            String outwahnum = request.getParameter("outwahnum");
            if (outwahnum==null){
                outwahnum="";
            }else{
                outwahnum=outwahnum.trim();
            }
            
            String goods = request.getParameter("goods");
            if (goods==null){
                goods="";
            }else{
                goods=goods.trim();
            }         
            goods = URLDecoder.decode(goods,"UTF-8");
            
            String cannibalize = request.getParameter("cannibalize");
            if(cannibalize==null){
                cannibalize="";
            }else{
                cannibalize=cannibalize.trim();
            }

           //2.得到查询明细
            hm = coordoutstock.searchAllCoordOut(cannioutdnum,cannibalize,bdate, edate, operator,inwahnum,outwahnum,goods,1000, 1, usrid);
            // A null map leaves vct as the empty list created above, giving an empty rows element.
            if(hm!=null){
                vct=(ArrayList)hm.get("Record");
            }
            
            //3.返回XML
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
            // Cells are read by position from each record, out of storage order: 0, 4, 5, 10, 9,
            // 1, 3, 11, 12, 13, 14, 15, 19, 17, 16. The client's column order depends on this
            // sequence.
            if(vct != null && vct.size() > 0){
                for(int i = 0;i<vct.size();i++){
                    out.println("<row id=\"" + i + "\">");  
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim()) + "</cell>");//出库单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim()) + "</cell>");//制单人
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim()) + "</cell>");//出库日期
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim()) + "</cell>");//调入仓库
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim()) + "</cell>");//调出仓库 
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim()) + "</cell>");//制单日期 
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(3).toString().trim()) + "</cell>");//仓管员
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim()) + "</cell>");//拆分单号 
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim()) + "</cell>");//企业货号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim()) + "</cell>");//描述 
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim()) + "</cell>");//出库数量
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim()) + "</cell>");//调入数量
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(19).toString().trim()) + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(17).toString().trim()) + "</cell>");//台位
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim()) + "</cell>");//最小包装
                    out.println("</row>");                      
                }
            }
            out.println("</rows>");            
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordOutstockAction","doSearch()",ex.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.doSearch():出错!---"+ex.getMessage()); 
        } 
    }
    
     private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        // Passes the parsed header and lines to recoverOneCannioutdepot and answers "1" or "0"
        // from its result. No permission check is made here.
        HashMap hm = null;
        coordOutstockhBean coordoutstockh = null;
        Vector vct = null;
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String cannioutdnum  = (String) request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum ="";
            }else{
               cannioutdnum =cannioutdnum.trim();
            }
            boolean updflg =true;
            
            // A blank number gives null header and lines, as in doAdd and doUpdate.
            hm = this.saveCoordOutstock(servlet, request, response);
            if(hm!=null){
                coordoutstockh = (coordOutstockhBean) hm.get("coordoutstockh");
                vct = (Vector) hm.get("coordoutstockd");
            }
            
            updflg = coordoutstock.recoverOneCannioutdepot(cannioutdnum, coordoutstockh, vct);
            
            if(updflg){
                out.print("1");
            }else{
                out.print("0");
            }
            
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0125_editAction","doCansel()",ex.getMessage());
            throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage()); 
        }       
    } 
        
    private void doSetprint(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
        // Stores the print flag from the "value" parameter against one document and answers "1" or
        // "0" from setPrint.
        Vector vct = null;
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String cannioutdnum  = (String) request.getParameter("cannioutdnum");
            if(cannioutdnum==null){
                cannioutdnum="";
            }
            cannioutdnum=cannioutdnum.trim();
            
            // Missing becomes "", and the value is trimmed; any other value is passed through
            // unchecked.
            String printflg=(String) request.getParameter("value");
            if(printflg==null){
                printflg="";
            }
            printflg=printflg.trim();
            boolean updflg =true;

            updflg = coordoutstock.setPrint(cannioutdnum, printflg);
            
            if(updflg){
                out.print("1");
            }else{
                out.print("0");
            }
            
        }  catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0125_editAction","doCansel()",ex.getMessage());
            throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage()); 
        }       
    } 
    
    /**
     * Escapes a value for use inside a quoted JavaScript string in an HTML attribute. For example
     * O'Brien becomes O\x27Brien and a<b becomes a\x3cb.
     */
    private String jsStr(String s){
        // The backslash is replaced first so the backslashes added by the later replacements are
        // not doubled again. Quotes and angle brackets become \x hex escapes, and CR and LF become
        // \r and \n.
        return s.replace("\\", "\\\\").replace("\"", "\\x22").replace("'", "\\x27")
                .replace("<", "\\x3c").replace(">", "\\x3e").replace("&", "\\x26")
                .replace("\r", "\\r").replace("\n", "\\n");
    }
    
    /**
     * Passes the "search" and "wahnum" parameters to getAllWarehouseInfo in a map and writes the
     * returned XML unchanged.
     */
    public void findWhContent(WebControl servlet, HttpServletRequest request, HttpServletResponse response)  throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            
            String formId = request.getParameter("formId")==null?"":request.getParameter("formId"); 
            String search = request.getParameter("search")==null?"":request.getParameter("search"); 
            String wahnum = request.getParameter("wahnum")==null?"":request.getParameter("wahnum"); 
            StringBuffer strXML=null;
            // The bean reads its filters from this map by the keys "search" and "wahnum". Missing
            // parameters arrive as "".
            HashMap hm = new HashMap();
            hm.put("search", search);
            hm.put("wahnum", wahnum);
            strXML=coordoutstock.getAllWarehouseInfo(hm);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.println(strXML);
        } catch (IOException e){
            // Only IOException is caught here. Runtime failures from the bean go up to execute,
            // which logs and wraps them too.
            log.writeLog("ERROR", "", "", "CoordOutstockAction","findWhContent()",e.getMessage());
            throw new ServletException("----Error:CoordOutstockAction.findWhContent():出错!---"+e.getMessage());
        }
    }
}

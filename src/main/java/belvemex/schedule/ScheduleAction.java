/*
 * Serves schedule data for the signed-in user over HTTP: execute reads the "method" request
 * parameter and hands the request to one private handler, which pulls the user id, tenant and
 * account code from the session and reads request parameters. getAllSchedule serialises a map to
 * JSON with fastjson. deleteSchedule removes a record, deletes its attachment directory and
 * answers with a JSON result flag. The four XML handlers turn flat lists from DocInfSesBean into
 * XML strings, using fixed-size records, and escape every value with escapeXml or escapeCData. All
 * failures are logged and rethrown as ServletException.
 */
package belvemex.schedule;

import com.alibaba.fastjson.JSON;

import common.log.Logger;

import doclib.DocInfSesBean;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ScheduleAction extends EntWebAction {

    /**
     * Shared logger; every handler's catch block writes one ERROR entry through it before wrapping
     * the exception.
     */
    Logger log = new Logger();
    /**
     * Replaced with a fresh instance on every call to execute; getAllSchedule and deleteSchedule
     * use this field, while the XML handlers create their own local instance that shadows it.
     */
    private DocInfSesBean docInfSes = null;
    /**
     * Also recreated by execute on each request and used only by deleteSchedule, to look up the
     * base file-system path for attachments.
     */
    private OptSesEJBBean optSesEJB = null;
    /*************************************************************************
     * 响应Request请求方法，根据传递的method类型响应具体的子函数
     *************************************************************************/
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Starts as an empty string so that a missing session attribute still leaves a usable,
        // non-null value after trimming.
        String tenantID = "";
        try {
            // getSession(true) creates a session when none exists, so the attribute reads below
            // return null rather than throwing.
            HttpSession session = request.getSession(true);
            tenantID=(String)session.getAttribute("CST_ID");
            if(tenantID==null)
                tenantID="";
            else tenantID=tenantID.trim();

            // Both beans must be created before dispatch because the handlers read the fields
            // directly.
            docInfSes = new DocInfSesBean();
            optSesEJB = new OptSesEJBBean();
            // A missing parameter becomes "", which matches no branch below; an unknown or empty
            // method therefore writes nothing to the response and returns normally.
            String method=request.getParameter("method");
            if(method==null)
                method="";
            else method=method.trim();

            // The method names are compared exactly after trimming, so "getScheduleXML" and
            // "getScheduleXML2" are distinct routes.
            if ("getAllSchedule".equals(method))
                this.getAllSchedule(servlet, request, response);
            else if ("deleteSchedule".equals(method))
                this.deleteSchedule(servlet, request, response);
            else if ("getScheduleXML".equals(method))
                this.getScheduleXML(servlet, request, response);
            else if ("getScheduleXML2".equals(method))
                this.getScheduleXML2(servlet, request, response);
            else if ("getMiniTaskXML".equals(method))
                this.getMiniTaskXML(servlet, request, response);
            else if ("getMiniScheduleXML".equals(method))
                this.getMiniScheduleXML(servlet, request, response);
        } catch (Exception ex) {
            // Any exception from a handler is already a ServletException, so it is caught here a
            // second time, logged again and wrapped with this method's message prepended.
            log.writeLog("ERROR", "", "", "ScheduleAction", "execute()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.execute():初始化失败!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 获取所有安排
     ****************************************************************************/
    private void getAllSchedule(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            // The header is set before getWriter so that the UTF-8 charset takes effect on the
            // writer obtained on the next line.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            PrintWriter out=response.getWriter();
            HttpSession session = request.getSession(true);
            // A null session value becomes "" before trim, so the query runs with an empty user
            // rather than failing.
            String usr_id=(String) session.getAttribute("usr_id");
            if(usr_id==null)
                usr_id="";
            usr_id=usr_id.trim();
            //get tenantID
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // bdate and edate are passed through untrimmed, and as "" when absent; whatever format
            // the bean expects must come from the client.
            String dayFrom=request.getParameter("bdate");
            if(dayFrom==null)
                dayFrom="";
            String dayTo=request.getParameter("edate");
            if(dayTo==null)
                dayTo="";
            // result holds one key, "schedule", so the body looks like {"schedule":[...]} once
            // fastjson serialises it.
            Map<String,Object> result = new HashMap<String,Object>();
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("tenantID", tenantID);
            params.put("usr", usr_id);
            params.put("dayFrom", dayFrom);
            params.put("dayTo", dayTo);
            // The bean receives the four filter values under the keys tenantID, usr, dayFrom and
            // dayTo, built just above.
            List<Object> scheduleList = docInfSes.getAllSchedule(params);
            result.put("schedule", scheduleList);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The payload is JSON text even though the declared content type is text/xml, so
            // callers must parse the body as JSON.
            out.print(JSON.toJSONString(result));
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "getAllSchedule()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.getAllSchedule():出错!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 删除一个行程
     ****************************************************************************/
    private void deleteSchedule(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            // The writer is obtained before the content type is set here; with many servlet
            // containers the charset is then fixed at the default, which matters only if the JSON
            // contains non-ASCII text.
            PrintWriter out=response.getWriter();
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            HttpSession session = request.getSession(true);
            String usr_id=(String) session.getAttribute("usr_id");
            if(usr_id==null)
                usr_id="";
            usr_id=usr_id.trim();
            // asp_cod is not trimmed here, unlike the user and tenant values, and it becomes part
            // of the directory path below exactly as stored.
            String asp_cod=(String)session.getAttribute("asp_cod");
            if(asp_cod==null)
                asp_cod="";
            //get tenantID
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String sernum=request.getParameter("sernum");
            // A missing sernum defaults to "0"; a non-numeric value makes Integer.parseInt throw,
            // which ends in a ServletException instead of a "failed" result.
            if(sernum==null)sernum="0";
            // Reads the configured root directory for attachments for this account code; it is
            // combined with asp_cod and sernum to form the folder to remove.
            String syspath=optSesEJB.getOptVal(asp_cod,"DOCINFFILSYSDFTPTH");
            Map<String,Object> result = new HashMap<String,Object>();
            // An empty string from the bean is the only value treated as success; any other text,
            // such as an error message, leads to the "failed" branch and leaves the files
            // untouched.
            String tmp=docInfSes.delOneCheckFromplanDefine(tenantID,Integer.parseInt(sernum),usr_id);
            if(tmp.equals("")){
                //go to delete the directory
                File dir=new File(syspath+"/"+asp_cod+"/tapm/"+sernum+"/");
                if(dir.exists()){
                    // Only entries directly inside the folder are deleted, one level deep;
                    // File.delete returns false instead of throwing, so an entry that cannot be
                    // removed is skipped silently and the folder then remains.
                    if(dir.listFiles().length!=0){
                        File[] delFile=dir.listFiles();
                        for(int k=0,j=dir.listFiles().length;k<j;k++)
                            delFile[k].delete();
                        dir.delete();
                    }
                    else dir.delete();
                }
                // Success is reported as soon as the record check passes; the outcome of the file
                // deletions above does not change the result.
                result.put("result", "success");
                out.print(JSON.toJSONString(result));
            }
            else{
                result.put("result", "failed");
                out.print(JSON.toJSONString(result));
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "deleteSchedule()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.deleteSchedule():出错!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 获取指定时间段所有安排
     ****************************************************************************/
    private void getScheduleXML(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Produces a calendar XML document whose metadata element carries the session user id and
        // name, with one item per record for the requested date range.
        try {
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            //get tenantID
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String dayFrom = request.getParameter("bdate");
            if (dayFrom == null)
                dayFrom = "";
            String dayTo = request.getParameter("edate");
            if (dayTo == null)
                dayTo = "";
            String user = request.getParameter("user");
            if (user == null)
                user = usr_id;
            else {
                user = user.trim();
                if (user.equals("all"))
                    user = "";
            }
            // usrnam may be null; escapeXml then returns null and the concatenation writes the
            // text "null" into the uname attribute.
            String usrnam = (String) session.getAttribute("usrnam");
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null)
                asp_cod = "";
            asp_cod = asp_cod.trim();
            DocInfSesBean docInfSes = new DocInfSesBean();
            SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String filter = request.getParameter("filter");
            if (filter == null)
                filter = "";
            String selectday = request.getParameter("selectday");
            if (selectday == null)
                selectday = "";
            String text = "";
            // The bean is called with the account code as its first argument, so records are
            // selected by asp_cod, not by the CST_ID tenant read above.
            ArrayList vector = docInfSes.getAllPlan(asp_cod, usr_id, dayFrom, dayTo);
            StringBuffer result = new StringBuffer();
            result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            result.append("<Ent>");
            result.append("<metadata category='calendar' uid='" + escapeXml(usr_id) + "' uname='" + escapeXml(usrnam) + "'>");
            // The result is a flat list in which each record takes 43 consecutive values; only
            // offsets 0, 3, 4, 5 and 15 are read. A trailing partial record shorter than 16 values
            // makes get throw, which ends in a ServletException.
            for (int i = 0; i < vector.size(); i += 43) {
                    // The time attribute joins the values at offsets 4 and 5 with a colon, so "09"
                    // and "30" give "09:30". Values are trimmed first, and attribute text is
                    // escaped so quotes or angle brackets cannot break the markup.
                    result.append("<item time='" + escapeXml(vector.get(i + 4).toString().trim() + ":" + vector.get(i + 5).toString()
                            .trim()) + "' date='" + escapeXml(vector.get(i + 3).toString().trim()) + "' id='" + escapeXml(vector.get(i).toString().trim())
                            + "'><![CDATA[" + escapeCData(vector.get(i + 15).toString().trim()) + "]]></item>");
            }
            result.append("</metadata>");
            result.append("</Ent>");
            out.print(result.toString());
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "getScheduleXML()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.getScheduleXML():出错!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 获取指定时间段所有安排以及计划任务
     ****************************************************************************/
    private void getScheduleXML2(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            //get tenantID
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();

            String dayFrom = request.getParameter("bdate");
            if (dayFrom == null)
                dayFrom = "";
            String dayTo = request.getParameter("edate");
            if (dayTo == null)
                dayTo = "";
            String user = request.getParameter("user");
            if (user == null)
                user = usr_id;
            else {
                user = user.trim();
                if (user.equals("all"))
                    user = "";
            }
            String usrnam = (String) session.getAttribute("usrnam");

            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null)
                asp_cod = "";
            asp_cod = asp_cod.trim();
            // Like getScheduleXML, this uses a local bean rather than the field prepared by
            // execute.
            DocInfSesBean docInfSes = new DocInfSesBean();
            SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String filter = request.getParameter("filter");
            if (filter == null)
                filter = "";
            String selectday = request.getParameter("selectday");
            if (selectday == null)
                selectday = "";
            String text = "";
            // The bean takes its filters as a map; asp_cod is sent under the "tenantID" key, and
            // filter, selectday, dptcod and search are fixed to "" with managerFlag fixed to "U",
            // regardless of the request values read above.
            HashMap hm = new HashMap();
            hm.put("tenantID", asp_cod);
            hm.put("usr", usr_id);
            hm.put("btime", dayFrom);
            hm.put("etime", dayTo);
            hm.put("filter", "");
            hm.put("selectday", "");
            hm.put("managerFlag", "U");
            hm.put("dptcod", "");
            hm.put("search", "");
            ArrayList vector = docInfSes.getAllPT(hm);
            StringBuffer result = new StringBuffer();
            result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            result.append("<Ent>");
            result.append("<metadata category='calendar' uid='" + escapeXml(usr_id) + "' uname='" + escapeXml(usrnam) + "'>");
            // Records from getAllPT are 46 values wide, unlike the 43-wide records from
            // getAllPlan. The value at offset 2 is added as a type attribute, so clients can tell
            // the kinds of entries apart.
            for (int i = 0; i < vector.size(); i += 46) {
                    result.append("<item type = '" + escapeXml(vector.get(i + 2).toString().trim()) + "' time='" + escapeXml(vector.get(i + 4).toString().trim() + ":" + vector.get(i + 5).toString().trim()) + "' date='" + escapeXml(vector.get(i + 3).toString().trim()) + "' id='" + escapeXml(vector.get(i).toString().trim()) + "'><![CDATA[" + escapeCData(vector.get(i + 15).toString().trim()) + "]]></item>");
            }
            result.append("</metadata>");
            result.append("</Ent>");
            out.print(result.toString());
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "getScheduleXML()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.getScheduleXML():出错!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 获取小任务安排
     ****************************************************************************/
    private void getMiniTaskXML(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Returns a short XML list of item ids and texts for a single date, without an XML
        // declaration.
        try {
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            // With no user in the session the method returns with the content type set but an
            // empty body; no error is logged.
            if (usr_id == null) {
                return;
            }
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null)
                asp_cod = "";
            asp_cod = asp_cod.trim();
            String date = request.getParameter("date");
            if (date == null)
                date = "";
            DocInfSesBean docInfSes = new DocInfSesBean();
            // Only asp_cod, usr_id and the date are passed; the three middle arguments are fixed
            // to empty strings.
            ArrayList vector = docInfSes.getAllTask(asp_cod, usr_id, "", "",
                    "", date);
            StringBuffer result = new StringBuffer();
            result.append("<Ent>");
            result
                    .append("   <metadata category=\"minitask\">");
            // Uses the same 46-value record width as getAllPT, reading only the id at offset 0 and
            // the text at offset 15.
            for (int i = 0; i < vector.size(); i += 46) {
                result
                        .append("       <item id=\""
                                + escapeXml(vector.get(i).toString().trim())
                                + "\"><![CDATA["
                                + escapeCData(vector.get(i + 15).toString().trim())
                                + "]]></item> ");
            }
            result
                    .append("   </metadata>");
            result.append("</Ent>");
            out.print(result.toString());
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "getMiniTaskXML()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.getMiniTaskXML():出错!---" + ex.getMessage());
        }
    }

    /****************************************************************************
     * 获取小行程安排
     ****************************************************************************/
    private void getMiniScheduleXML(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // Mirrors getMiniTaskXML but reads plan records for one day, passing the same date as both
        // range bounds.
        try {
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                return;
            }
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null)
                asp_cod = "";
            asp_cod = asp_cod.trim();
            String date = request.getParameter("date");
            if (date == null)
                date = "";
            DocInfSesBean docInfSes = new DocInfSesBean();
            ArrayList vector = docInfSes.getAllPlan(asp_cod, usr_id, date, date);
            StringBuffer result = new StringBuffer();
            result.append("<Ent>");
            result
                    .append("   <metadata category=\"minicalendar\">");
            // Records come from getAllPlan, so the stride is 43 to match getScheduleXML.
            for (int i = 0; i < vector.size(); i += 43) {
                result
                        .append("       <item id=\""
                                + escapeXml(vector.get(i).toString().trim())
                                + "\"><![CDATA["
                                + escapeCData(vector.get(i + 15).toString().trim())
                                + "]]></item> ");
            }
            result
                    .append("   </metadata>");
            result.append("</Ent>");
            out.print(result.toString());
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ScheduleAction", "getMiniScheduleXML()", ex.getMessage());
            throw new ServletException("----Error:ScheduleAction.getMiniScheduleXML():出错!---" + ex.getMessage());
        }
    }

    /**
     * Replaces the five XML special characters with entities, for example "a<b & 'c'" becomes
     * "a&lt;b &amp; &apos;c&apos;". Because both quote kinds are escaped, the result is safe
     * inside single- or double-quoted attributes alike. A null input returns null.
     */
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        // The initial capacity is the input length; escaped characters grow the builder past it,
        // which StringBuilder handles by resizing.
        StringBuilder sb = new StringBuilder(s.length());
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
     * Splits every "]]>" so the text can sit inside a CDATA section: "x]]>y" becomes
     * "x]]]]><![CDATA[>y", which a parser reads back as "x]]>y". The input must not be null;
     * callers pass toString results.
     */
    private static String escapeCData(String s) {
        return s.replace("]]>", "]]]]><![CDATA[>");
    }
}

/*
 * Serves order-tracking requests for one servlet action, picking a handler from the trimmed
 * "method" request parameter and leaving the response empty when no name matches. Each handler
 * reads the tenant ID from the session attribute CST_ID and, where needed, the user ID from
 * usr_id. It collects request parameters into positional arguments or a HashMap and passes them to
 * an OrderTrack helper, or to SaleConSesBean for one status update. It then writes that helper's
 * result back as a raw string, an XML buffer, a fastjson-serialized object, or a 1/0 flag. The
 * three instance fields are rebuilt at the start of every execute call, and every handler relies
 * on that having happened first.
 */
package belvemex.trade;

import com.alibaba.fastjson.JSON;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import salecontract.OrderTrack;
import salecontract.SaleConSesBean;

/**
 * Action for the order-tracking screens; every public entry goes through execute, and the private
 * handlers are reachable only by name through it.
 */
public class OrderTrackAction extends EntWebAction
{
    /**
     * Error logger used by every handler's catch block; it is created anew in execute before any
     * handler runs.
     */
    Logger log = null;
    /**
     * Helper that holds the query and update calls for every handler except doUpdStat; it is
     * recreated on each execute call.
     */
    OrderTrack orderTrack = null;
    /**
     * Used only by doUpdStat. If its constructor throws, the exception is only printed, so the
     * field keeps its earlier value, which is null on a fresh instance.
     */
    SaleConSesBean saleConSes = null;

    /**
     * Rebuilds the shared helpers, then dispatches on the method parameter. Matching is exact and
     * case-sensitive after trimming, so " doQuery " works but "DoQuery" falls through every branch
     * and nothing is written to the response.
     */
    @Override
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        log = new Logger();
        orderTrack = new OrderTrack();
        try
        {
            // Built inside its own try so that a failure here does not stop the request; only
            // doUpdStat is affected by a missing bean.
            saleConSes = new SaleConSesBean();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        String method = request.getParameter("method");
        // A missing parameter becomes an empty string so the equals chain below can run without a
        // null check; an empty name matches no handler.
        if (method == null)
        {
            method = "";
        }
        else
            method = method.trim();
        if (method.equals("doQuery"))
        {
            doQuery(servlet, request, response);
        }
        else if (method.equals("doUpd"))
        {
            doUpd(servlet, request, response);
        }
        else if (method.equals("doUpdStat"))
        {
            doUpdStat(servlet, request, response);
        }
        else if (method.equals("doSearchByTrade"))
        {
            doSearchByTrade(servlet, request, response);
        }
        else if (method.equals("doUpdByTrade"))
        {
            doUpdByTrade(servlet, request, response);
        }
        else if (method.equals("TradeSearch"))
        {
            TradeSearch(servlet, request, response);
        }
        else if (method.equals("getProductByContract"))
        {
            getProductByContract(servlet, request, response);
        }
        else if (method.equals("getNodeMessagetByContract"))
        {
            getNodeMessagetByContract(servlet, request, response);
        }
        else if (method.equals("getCustomLink"))
        {
            getCustomLink(servlet, request, response);
        }
        else if (method.equals("addCustomLink"))
        {
            addCustomLink(servlet, request, response);
        }else if(method.equals("delCustomLink")){
        	delCustomLink(servlet, request, response);
        }else if(method.equals("saveCustomContent")){
        	saveCustomContent(servlet, request, response);
        }
        else if (method.equals("getAllNewByCustom"))
        {
            getAllNewByCustom(servlet, request, response);
        }
        else if (method.equals("sendAndSaveMsg"))
        {
            sendAndSaveMsg(servlet, request, response);
        }
    }


    /**
     * Passes c_colnums to OrderTrack.delCustomLink as received, which may be null because there is
     * no default here, and prints the returned string unchanged.
     */
    private void delCustomLink(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            PrintWriter out = response.getWriter();
            // getSession(true) creates a session if none exists, so a request with no session gets
            // an empty tenant ID instead of an error.
            HttpSession session = request.getSession(true);
            // CST_ID holds the tenant key. A null value becomes an empty string and is trimmed, so
            // every OrderTrack call gets a non-null tenant; the same pattern repeats in every
            // handler that reads CST_ID.
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String c_colnums = request.getParameter( "c_colnums" );
            String msg = orderTrack.delCustomLink( tenantID,c_colnums );
            // Both the header and the content type are set to the same value, and this happens
            // after getWriter was obtained above.
            response.setHeader( "content-type","text/xml;charset=UTF-8" );
            response.setContentType( "text/xml;charset=UTF-8" );
            out.print( msg );
        }
        catch (Exception ex)
        {
            // Any failure, including a failing helper call, is logged with its message and
            // rethrown as ServletException, so the container's error handling takes over instead
            // of a partial reply.
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }


    /**
     * Sends a message and stores it. The session user and the content, userIds and contractnum
     * parameters are packed into one HashMap for OrderTrack.sendAndSaveMsg, and its string result
     * is printed as-is.
     */
    private void sendAndSaveMsg(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // Unlike the tenant ID, usr_id is only trimmed when present; a session without it puts
            // null into the map.
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            // Missing request fields default to empty strings so the helper always finds every key
            // with a non-null value, except usr_id.
            String content = request.getParameter("content");
            if (content == null)
                content = "";
            String userIds = request.getParameter("userIds");
            if (userIds == null)
                userIds = "";
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            // The map keys are the names the helper looks up; renaming a key here without changing
            // OrderTrack would drop that field silently.
            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("usr_id", usr_id);
            ma.put("content", content);
            ma.put("userIds", userIds);
            ma.put("tenantID", tenantID);
            ma.put("contractnum", contractnum);
            String msg = orderTrack.sendAndSaveMsg(ma);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(msg);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }


    /**
     * Runs a paged search of tracking entries filtered by contract, date range, goods, supplier
     * and tracking flag. The criteria go in one map to OrderTrack.getAllNewByCustom, and the
     * returned Map is written out as JSON.
     */
    private void getAllNewByCustom(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            // bdate and edate are passed through as strings with no format check; an empty string
            // stands for "no bound" only if the helper treats it that way.
            String bdate = request.getParameter("bdate");
            if (bdate == null)
                bdate = "";
            String edate = request.getParameter("edate");
            if (edate == null)
                edate = "";
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null)
                gesnum = "";
            String gesnam = request.getParameter("gesnam");
            if (gesnam == null)
                gesnam = "";
            String stanam = request.getParameter("stanam");
            if (stanam == null)
                stanam = "";
            
            String splnum = request.getParameter("splnum");
            if (splnum == null)
            	splnum = "";
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";

            String trkflag = request.getParameter("trkflag");
            if (trkflag == null)
                trkflag = "";

            // Paging values stay strings. With neither parameter sent, the helper receives
            // pageCount "5" and pageIndex "1".
            String pageCount = request.getParameter("pageCount");
            if (pageCount == null)
                pageCount = "5";
            String pageIndex = request.getParameter("pageIndex");
            if (pageIndex == null)
                pageIndex = "1";

            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("contractnum", contractnum);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("gesnam", gesnam);
            ma.put("stanam", stanam);
            ma.put("gesnum", gesnum);
            ma.put("splnum", splnum);
            ma.put("splnam", splnam);
            ma.put("trkflag", trkflag);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);

            Map result = orderTrack.getAllNewByCustom(ma);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // fastjson serializes the whole result Map, so every nested value the helper returns
            // ends up in the reply.
            out.println(JSON.toJSONString(result));
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Saves one custom tracking entry for a contract and column. The seven values are passed
     * positionally in the order tenant, user, contractnum, c_colnum, percentage, time, content, so
     * the order must match OrderTrack.saveCustomContent.
     */
    private void saveCustomContent(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String content = request.getParameter("content");
            if (content == null)
                content = "";
            // percentage and time are passed as raw strings; no numeric or date parsing happens in
            // this action.
            String percentage = request.getParameter("percentage");
            if (percentage == null)
                percentage = "";
            String time = request.getParameter("time");
            if (time == null)
                time = "";
            String c_colnum = request.getParameter("c_colnum");
            if (c_colnum == null)
                c_colnum = "";
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            String msg = orderTrack.saveCustomContent( tenantID,usr_id,contractnum,c_colnum,
            		percentage,time,content );
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(msg);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Returns the tenant's custom link rows as JSON. For users whose LANGUAGEFLG setting is en-us,
     * column 2 of every row is replaced by column 11 before serializing.
     */
    private void getCustomLink(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        // result holds the rows from the helper; result1 is filled only on the en-us path and
        // holds the same row objects, not copies.
        ArrayList result = new ArrayList();
        ArrayList result1 = new ArrayList();
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // The two empty strings are the second and third arguments of
            // OrderTrack.getCustomLink, so this lists the tenant's links with no further filter.
            result = orderTrack.getCustomLink( tenantID,"","" );
            String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id != null)
				usr_id = usr_id.trim();
			// A new OptSesEJBBean is created per request to read the user's LANGUAGEFLG option for
			// this tenant and user.
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// zh-cn is the default passed to Utils.nullToDefault. Any value other than en-us takes
			// the untouched-rows branch below.
			language = Utils.nullToDefault(language, "zh-cn");
			if(language.equals("en-us")){
				// Each row is expected to be an ArrayList with at least 12 entries. li.set(2,
				// li.get(11)) overwrites the row in place, so a row with 12 entries [a, b, c, ...,
				// l] becomes [a, b, l, ..., l]. A shorter row throws IndexOutOfBoundsException,
				// which reaches the catch block.
				for (int i = 0; i < result.size(); i++)// 变换数组
				{
					ArrayList li = (ArrayList)result.get(i);
					li.set(2, li.get(11));
					result1.add(li);

				}
			}
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The same language test picks which list to serialize. Because result1 shares its row
            // objects with result, the overwrite also shows in result, though result is not
            // printed on this path.
            if(language.equals("en-us")){
            	out.println(JSON.toJSONString(result1));	
    		}else{
    			out.println(JSON.toJSONString(result));
    		}
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }
    
    
    /**
     * Adds custom link columns for the tenant from c_colnums, where a missing value becomes an
     * empty string.
     */
    private void addCustomLink(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
    	String result = "";
    	try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String c_colnums = request.getParameter("c_colnums");
            if(c_colnums == null)
            	c_colnums = "";
            // The helper returns a String, and it is passed through JSON.toJSONString. The reply
            // is therefore a quoted JSON string literal, so a result of abc is sent as "abc" with
            // the quotes, unlike delCustomLink, which prints its result raw.
            result = orderTrack.addCustomLink( tenantID,c_colnums );
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.println(JSON.toJSONString(result));
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }
    

    /**
     * Loads product data for one contract. contractnum, flag and the session user go to
     * OrderTrack.getProductByContract, and the returned Map is written as JSON.
     */
    private void getProductByContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        Map result = new HashMap();
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            String flag = request.getParameter("flag");
            if (flag == null)
                flag = "";

            // The arguments go in the order tenant, contract, flag, user; an empty flag is passed
            // through when the parameter is absent.
            result = orderTrack.getProductByContract(tenantID, contractnum, flag, usr_id);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.println(JSON.toJSONString(result));
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Lists the tracking node messages for a contract and column and writes the List as JSON. It
     * does not read usr_id, so the result depends only on the tenant, contractnum and c_colnum.
     */
    private void getNodeMessagetByContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            PrintWriter out = response.getWriter();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";

            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // A missing c_colnum becomes an empty string rather than null before it reaches the
            // helper.
            String c_colnum = request.getParameter("c_colnum");			
			if (c_colnum == null)
				c_colnum = "";
            List nodeMessagetByContract = orderTrack.getNodeMessagetByContract(tenantID, contractnum, c_colnum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.println(JSON.toJSONString(nodeMessagetByContract));
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Trade-side paged search. Same shape as getAllNewByCustom, plus a shipdate filter, with
     * OrderTrack.getTradeSearch producing the Map that is serialized to JSON.
     */
    private void TradeSearch(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        Map result = new HashMap();
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String bdate = request.getParameter("bdate");
            if (bdate == null)
                bdate = "";
            String edate = request.getParameter("edate");
            if (edate == null)
                edate = "";
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null)
                gesnum = "";
            String gesnam = request.getParameter("gesnam");
            if (gesnam == null)
                gesnam = "";
            String stanam = request.getParameter("stanam");
            if (stanam == null)
                stanam = "";
             String splnum = request.getParameter("splnum");
            if (splnum == null)
            	splnum = "";
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";
            String trkflag = request.getParameter("trkflag");
            if (trkflag == null)
                trkflag = "";
            // Paging defaults match getAllNewByCustom: 5 rows per page and page 1 when the
            // parameters are absent.
            String pageCount = request.getParameter("pageCount");
            if (pageCount == null)
                pageCount = "5";
            String pageIndex = request.getParameter("pageIndex");
            if (pageIndex == null)
                pageIndex = "1";
            // shipdate is the only filter here that getAllNewByCustom does not send; an absent
            // value becomes an empty string.
            String shipdate = request.getParameter("shipdate");
            if (shipdate == null)
                shipdate = "";

            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("contractnum", contractnum);
            ma.put("gesnam", gesnam);
            ma.put("stanam", stanam);
            ma.put("gesnum", gesnum);
            ma.put("splnum", splnum);
            ma.put("splnam", splnam);
            ma.put("trkflag", trkflag);
            ma.put("shipdate", shipdate);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);

            result = orderTrack.getTradeSearch(ma);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.println(JSON.toJSONString(result));
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }


    /**
     * Builds the order-tracking grid as XML from positional filters and prints the StringBuffer
     * returned by OrderTrack.getOrderTrackForXML.
     */
    private void doQuery(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        // Initialized to an empty buffer; it is replaced by the helper's result before it is
        // printed, and never printed empty by this method unless the helper returns an empty
        // buffer.
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null)
                gesnum = "";
            String bdate = request.getParameter("bdate");
            if (bdate == null)
                bdate = "";
            String edate = request.getParameter("edate");
            if (edate == null)
                edate = "";
            String seqno = request.getParameter("seqno");
            if (seqno == null)
                seqno = "";
            String cdate = request.getParameter("cdate");
            if (cdate == null)
                cdate = "";
            String ordernum = request.getParameter("ordernum");
            if (ordernum == null)
                ordernum = "";
            String status = request.getParameter("status");
            if (status == null)
                status = "";
            String lineName = request.getParameter("lineName");
            if (lineName == null)
                lineName = "";
            // sortType is passed through unchanged; the set of valid sort values is decided by the
            // helper.
            String sortType = request.getParameter("sortType");
            if (sortType == null)
                sortType = "";

            // The eleven arguments are positional in the order tenant, bdate, edate, gesnum,
            // seqno, usr_id, cdate, ordernum, status, lineName, sortType. Note that usr_id comes
            // sixth, not second, so reordering risks swapping filters without a compile error.
            strXML = orderTrack.getOrderTrackForXML(tenantID, bdate, edate, gesnum, seqno, usr_id, cdate, ordernum,
                    status, lineName, sortType);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---"
                    + ex.getMessage());
        }
    }

    private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            boolean b = false;
            // If oDoc is absent, oDoc.getRootElement below throws NullPointerException, which the
            // catch turns into a ServletException.
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            Element oRoot = oDoc.getRootElement();
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String rID = "";
            String cID = "";
            String value = "";
            // Documents without any metadata child skip the loop, leave b false, and so print 0.
            if (oRoot.elements("metadata").size() > 0)
            {
                xpath = "/root/metadata[@name=\"grid1\"]";
                // selectSingleNode returns the first grid1 metadata element; items under other
                // metadata names are ignored.
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                // This check for at least one item means an empty grid also leaves b false and
                // prints 0, rather than reporting success for nothing done.
                if (oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item") != null)
                {
                    for (int i = 0; i < Egrade.elements("item").size(); i++)
                    {
                        rowElem = (Element) Egrade.elements("item").get(i);
                        rID = rowElem.attributeValue("rid");
                        cID = rowElem.attributeValue("cid");
                        value = rowElem.getText();
                        // The helper call comes first in the && so it runs for every item, even
                        // after an earlier failure. (i == 0 || b) then folds the results into an
                        // AND over all items. For results true, false, true: after item 0 b is
                        // true, after item 1 it is false, and after item 2 it is true && false,
                        // which is false.
                        b = orderTrack.doUpdByKey(tenantID, rID, cID, value) && (i == 0 || b);
                    }
                }
            }

            // The reply is the bare digit: 1 means every update reported success, 0 means none ran
            // or at least one failed.
            if (b)
            {
                out.print(1);
            }
            else
            {
                out.print(0);
            }

        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doUpd():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Updates a contract's status through SaleConSesBean.doUpdStat using contractnum, stfnam and
     * seq. It needs no session data and prints 0 when the call returns true and 1 when it returns
     * false, which is the reverse of the 1-on-success reply used by doUpd and doUpdByTrade.
     */
    private void doUpdStat(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            boolean flg = false;
            PrintWriter out = response.getWriter();

            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            String stfnam = request.getParameter("stfnam");
            if (stfnam == null)
                stfnam = "";
            String seq = request.getParameter("seq");
            if (seq == null)
                seq = "";

            // If the saleConSes constructor failed on the first execute, this call throws
            // NullPointerException, which becomes a ServletException.
            flg = saleConSes.doUpdStat(contractnum, stfnam, seq);
            if (flg)
            {
                out.print(0);
            }
            else
            {
                out.print(1);
            }

        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doUpdStat()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doUpdStat():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Trade-side grid load that chooses between two XML builders. modNum OrdTrack uses
     * getOrderTrackLoadForTrade, and any other value uses getOrderTrackLoadForTradeShip. The
     * chosen builder receives one map of about twenty filters plus paging.
     */
    private void doSearchByTrade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null)
                usr_id = usr_id.trim();
            String modNum = request.getParameter("modNum");
            // The default applies only to null or an exact empty string. The trim comes after this
            // check, so a value of only spaces becomes an empty string, does not equal OrdTrack,
            // and selects the shipment builder.
            if (modNum == null || modNum.equals(""))
                modNum = "OrdTrack";
            modNum = modNum.trim();
            String bdate = request.getParameter("bdate");
            if (bdate == null)
                bdate = "";
            String edate = request.getParameter("edate");
            if (edate == null)
                edate = "";
            // The request parameter purchasenum is stored under the map key manunum; callers and
            // the helper use different names for the same value.
            String manunum = request.getParameter("purchasenum");
            if (manunum == null)
                manunum = "";
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            String trkflag = request.getParameter("trkflag");
            if (trkflag == null)
                trkflag = "";
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null)
                gesnum = "";
            String gesnam = request.getParameter("gesnam");
            if (gesnam == null)
                gesnam = "";
            String stanam = request.getParameter("stanam");
            if (stanam == null)
                stanam = "";
            String goonum = request.getParameter("goonum");
            if (goonum == null)
                goonum = "";
            String goonam = request.getParameter("goonam");
            if (goonam == null)
                goonam = "";
            String splnum = request.getParameter("splnum");
            if (splnum == null)
            	splnum = "";
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";
            String standard = request.getParameter("standard");
            if (standard == null)
                standard = "";
            String ordernum = request.getParameter("ordernum");
            if (ordernum == null)
                ordernum = "";
            String contractStu = request.getParameter("contractStu");
            if (contractStu == null)
                contractStu = "";
            // shipflg defaults to "0" rather than an empty string, and it is put into the map
            // under the key shipmentflg.
            String shipflg = request.getParameter("shipflg");
            if (shipflg == null)
                shipflg = "0";
            String shipmentnum = request.getParameter("shipmentnum");
            if (shipmentnum == null)
                shipmentnum = "";
           
			String instockflg = request.getParameter("instockflg");
			if (instockflg == null)
				instockflg = "";
			String shipdate = request.getParameter("shipdate");
			if (shipdate == null)
				shipdate = "";
            // Paging here is read from myPageCount and myPageIndex, not pageCount and pageIndex.
            // The page size defaults to "0", not the "5" used by the other searches.
            String pageCount = request.getParameter("myPageCount");
            if (pageCount == null)
                pageCount = "0";
            String pageIndex = request.getParameter("myPageIndex");
            if (pageIndex == null)
                pageIndex = "1";
            // st and et are passed through as unparsed strings alongside bdate and edate.
            String st = request.getParameter("st");
            if (st == null)
                st = "";
            String et = request.getParameter("et");
            if (et == null)
                et = "";

            // The map keys are what the XML builders read, so keys here must stay in step with
            // OrderTrack even where they differ from the request parameter names.
            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("modNum", modNum);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("contractnum", contractnum);
            ma.put("manunum", manunum);
            ma.put("trkflag", trkflag);
            ma.put("gesnam", gesnam);
            ma.put("stanam", stanam);
            ma.put("goonum", goonum);
            ma.put("goonam", goonam);
            ma.put("contractStu", contractStu);
            ma.put("shipmentflg", shipflg);
           
            ma.put("gesnum", gesnum);
            ma.put("splnum", splnum);
            ma.put("splnam", splnam);
            ma.put("ordernum", ordernum);
            ma.put("standard", standard);
            ma.put("shipmentnum", shipmentnum);
            ma.put("instockflg", instockflg);
            ma.put("shipdate", shipdate);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("st", st);
            ma.put("et", et);
            // The exact, case-sensitive match on the trimmed modNum decides the builder; both
            // return a StringBuffer that is printed the same way.
            if (modNum.equals("OrdTrack"))
            {
                strXML = orderTrack.getOrderTrackLoadForTrade(ma);
            }
            else
            {
                strXML = orderTrack.getOrderTrackLoadForTradeShip(ma);
            }
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doSearchByTrade()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doSearchByTrade():出错!---"
                    + ex.getMessage());
        }
    }

    private void doUpdByTrade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            boolean b = false;
            // As in doUpd, the posted XML must already be a dom4j Document in the oDoc request
            // attribute; without it the root lookup throws and the request ends in a
            // ServletException.
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            Element oRoot = oDoc.getRootElement();
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String contractnum = "";
            String manunum = "";
            String seqno = "";
            String lineName = "";
            String value = "";
            if (oRoot.elements("metadata").size() > 0)
            {
                xpath = "/root/metadata[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                if (oDoc.selectSingleNode("/root/metadata[@name=\"grid1\"]/item") != null)
                {
                    for (int i = 0; i < Egrade.elements("item").size(); i++)
                    {
                        rowElem = (Element) Egrade.elements("item").get(i);
                        // dom4j's attributeValue returns null for an attribute the item lacks, and
                        // that null is passed straight to the helper.
                        contractnum = rowElem.attributeValue("contractnum");
                        manunum = rowElem.attributeValue("manunum");
                        seqno = rowElem.attributeValue("seqno");
                        lineName = rowElem.attributeValue("lineName");
                        value = rowElem.getText();
                        // Arguments go in the order tenant, lineName, contractnum, manunum, seqno,
                        // value, so lineName comes before the keys. The && order keeps every
                        // item's update running after a failure while b ends up as the AND of all
                        // results.
                        b = orderTrack.doUpdByTrade(tenantID, lineName, contractnum, manunum, seqno, value) && (i == 0 || b);
                    }
                }
            }

            // No metadata, no grid1 items, or any failed update leaves b false and the reply 0.
            if (b)
            {
                out.print(1);
            }
            else
            {
                out.print(0);
            }

        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doUpdByTrade()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doUpdByTrade():出错!---"
                    + ex.getMessage());
        }
    }
    
}

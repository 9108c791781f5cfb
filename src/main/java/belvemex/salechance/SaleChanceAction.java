/*
 * Routes sale-chance and sale-stage requests for the CRM servlet. execute reads the method
 * parameter and hands the request to one private handler. That handler takes the tenant code
 * asp_cod, and usually usr_id, from the session, reads query parameters or a parsed XML form,
 * calls a new SaleChanceSesBean, and writes that bean's XML, JSON or a short status text to the
 * response. Add and update handlers first turn the dom4j Document in the request attribute oDoc
 * into a SaleChanceBean or SaleStageBean. Every handler logs failures with the shared Logger and
 * rethrows them as ServletException, which execute logs and wraps again. The only state shared
 * between requests is the static lock, held while an oldges chance add and its follow-up update
 * run.
 */
package belvemex.salechance;

import com.alibaba.fastjson.JSONObject;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import salechance.SaleChanceBean;
import salechance.SaleChanceSesBean;
import salechance.SaleStageBean;

public class SaleChanceAction extends EntCrmAction
{
	/**
	 * Static, so one lock covers every instance and every request thread in this class loader.
	 * Only addOneChance takes it, and only on its oldges path.
	 */
	private static final Lock lock = new ReentrantLock();
	private static final long serialVersionUID = 2202186090071271345L;
	/**
	 * One Logger per instance, used by every handler's catch block with the same ERROR level and
	 * class label.
	 */
	Logger log = new Logger();
	
	/**
	 * Each branch is a separate if rather than else-if. The method names all differ, so at most
	 * one handler runs for a request. An unknown or missing method matches nothing, and the
	 * response is left empty. Handlers already throw ServletException, so a handler failure
	 * reaches the catch below and is logged a second time. Its message then ends up nested inside
	 * this method's message.
	 */
	public void execute(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		try
		{
			String method = request.getParameter("method");
			// A missing parameter becomes the empty string, so the equals checks below never see
			// null. Surrounding spaces are trimmed, so " getChanceList " still matches.
			if( method == null ) method = "";
			else
            {
            	method = method.trim();
            }
			if( method.equals("getChanceList") )
			{
       			getChanceList(request,response);
			}
			if( method.equals("getOneChance") )
			{
				getOneChance(request,response);
			}
			if( method.equals("addOneChance") )
			{
				addOneChance(request,response);
			}
			if( method.equals("upOneChance") )
			{
				upOneChance(request,response);
			}
			if( method.equals("getStageList") )
			{
				getStageList(request,response);
			}
            if( method.equals("updateStageListOrder") )
            {
                updateStageListOrder(request,response);
            }
			if( method.equals("getOneStage") )
			{
				getOneStage(request,response);
			}
			if( method.equals("upOneStage") )
			{
				upOneStage(request,response);
			}
			if( method.equals("addOneStage") )
			{
				addOneStage(request,response);
			}
			if( method.equals("delSaleStage") )
			{
				delSaleStage(request,response);
			}
			if( method.equals("getChanceStatList") )
			{
				getChanceStatList(request,response);
			}
			if( method.equals("getChanceHistory") )
			{
				getChanceHistory(request,response);
			}
            if( method.equals("getChanceHistoryNew") )
            {
                getChanceHistoryNew(request,response);
            }
            //统计销售机会(XML)
			if( method.equals("getStatForSaleChance") )
			{
				getStatForSaleChance(request,response);
			}
			//统计销售机会(JSON)
			if( method.equals("getStatForSaleChanceEchars") )
			{
				getStatForSaleChanceEchars(request,response);
			}
            if( method.equals("delSaleChance") )
            {
                delSaleChance(request,response);
            }
           //获取销售机会统计明细
            if( method.equals("getStatForSaleChanceDetail") )
            {
            	getStatForSaleChanceDetail(request,response);
            }
		}
		catch(Exception ex)
		{
			log.writeLog("ERROR","","","SaleChanceAction","execute()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	/**
	 * 获取销售机会统计明细
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getStatForSaleChanceDetail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			// The writer is taken before the bean call. Whatever the bean returns is printed as
			// is, with no content type set here.
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String user_id = (String)request.getSession().getAttribute( "usr_id" );
			// Each parameter goes through Utils.nullToSpace. The checks on state and type then
			// treat the empty string as "not given". So here an empty state parameter also falls
			// back to "amt", unlike getStatForSaleChance, which falls back only on null.
			String findstart = Utils.nullToSpace(request.getParameter("findstart"));
			String fingend = Utils.nullToSpace(request.getParameter("fingend"));
			String colNam = Utils.nullToSpace(request.getParameter("colNam"));
			String contractstart = Utils.nullToSpace(request.getParameter("contractstart"));
			String contractend = Utils.nullToSpace(request.getParameter("contractend"));
			String symbol = Utils.nullToSpace(request.getParameter("symbol"));
			String amt = Utils.nullToSpace(request.getParameter("amt"));
			String usrid = Utils.nullToSpace(request.getParameter("usrid"));
			String state = Utils.nullToSpace(request.getParameter("state"));
			if("".equals(state)){
				state = "amt";
			}
			String type = Utils.nullToSpace(request.getParameter("type"));
			if("".equals(type)){
				type = "stage";
			}
			
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			// Argument order matters. user_id goes second to last and colNam last, which differs
			// from the order the parameters were read in.
			out.print(saleChanceSes.getOneStatisticsSaleChanceDetail(asp_cod,findstart,fingend,contractstart,contractend,
					symbol,amt,usrid,state,type,user_id,colNam));
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getStatForSaleChanceDetail():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getStatForSaleChanceDetail()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getStatForSaleChanceDetail():出错!---"+ex.getMessage());
		}	
		
	}
	/**
	 * 统计销售机会
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getStatForSaleChance(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			StringBuffer strXML = new StringBuffer ();
			PrintWriter out = response.getWriter();
			HashMap hm;
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String user_id = (String)request.getSession().getAttribute( "usr_id" );
			// stfnum is read and defaulted but not passed to the bean below.
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null ) stfnum = "";
			String findstart = request.getParameter("findstart");
			if( findstart == null ) findstart = "";
			
			String fingend = request.getParameter("fingend");
			if( fingend == null ) fingend = "";
			
			String contractstart = request.getParameter("contractstart");
			if( contractstart == null ) contractstart = "";
			String contractend = request.getParameter("contractend");
			if( contractend == null ) contractend = "";
			String symbol = request.getParameter("symbol");
			if( symbol == null ) symbol = "";
			String amt = request.getParameter("amt");
			if( amt == null ) amt = "";
			String usrid = request.getParameter("usrid");
			if( usrid == null ) usrid = "";
			String state = request.getParameter("state");
			// Only a missing parameter defaults: state to "amt" and type to "stage". A parameter
			// sent empty reaches the bean as the empty string.
			if( state == null ) state = "amt";
			String type = request.getParameter("type");
			if( type == null ) type = "stage";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			// The bean returns a map, and its "strXML" entry holds the XML body. If the entry is
			// absent, the cast gives null and print writes the text "null".
			hm = saleChanceSes.getStatisticsForSaleChance(asp_cod,
					findstart,fingend,contractstart,contractend,symbol,amt,usrid,state,type,user_id);
			strXML = (StringBuffer)hm.get("strXML");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getStatForSaleChance():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getStatForSaleChance()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getStatForSaleChance():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Same inputs and defaults as getStatForSaleChance, but it asks the bean for a fastjson
	 * JSONObject rather than XML.
	 */
	private void getStatForSaleChanceEchars(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String user_id = (String)request.getSession().getAttribute( "usr_id" );
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null ) stfnum = "";
			String findstart = request.getParameter("findstart");
			if( findstart == null ) findstart = "";
			
			String fingend = request.getParameter("fingend");
			if( fingend == null ) fingend = "";
			
			String contractstart = request.getParameter("contractstart");
			if( contractstart == null ) contractstart = "";
			String contractend = request.getParameter("contractend");
			if( contractend == null ) contractend = "";
			String symbol = request.getParameter("symbol");
			if( symbol == null ) symbol = "";
			String amt = request.getParameter("amt");
			if( amt == null ) amt = "";
			String usrid = request.getParameter("usrid");
			if( usrid == null ) usrid = "";
			String state = request.getParameter("state");
			if( state == null ) state = "amt";
			String type = request.getParameter("type");
			if( type == null ) type = "stage";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			JSONObject result = saleChanceSes.getStatisticsForSaleChanceEchars(asp_cod,
					findstart,fingend,contractstart,contractend,symbol,amt,usrid,state,type,user_id);
			// print(Object) writes result.toString(), which for a fastjson JSONObject is its JSON
			// text. response.getWriter() returns the same writer held in out, and no content type
			// is set.
			response.getWriter().print(result);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getStatForSaleChanceEchars():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getStatForSaleChanceEchars()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getStatForSaleChanceEchars():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Reads usr_id, asp_cod and stfcod from the session, plus the optional stfnum parameter, and
	 * writes the bean's "strXML" entry as the whole XML response.
	 */
	private void getChanceStatList(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			StringBuffer strXML = new StringBuffer ();
			PrintWriter out = response.getWriter();
			HashMap hm;
			String usr_id = (String)request.getSession().getAttribute( "usr_id" );
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String stfcod = (String)request.getSession().getAttribute( "stfcod" );
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null ) stfnum = "";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			hm = saleChanceSes.getSaleChanceStatList(asp_cod,stfcod,usr_id,stfnum);
			strXML = (StringBuffer)hm.get("strXML");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getChanceStatList():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getChanceStatList()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getChanceStatList():出错!---"+ex.getMessage());
		}
	}

	/**
	 * updflg starts false and is set only when at least one ID is sent. The failure text is
	 * therefore printed whenever delflg is empty or the bean reports false.
	 */
	private void delSaleStage(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		boolean updflg=false;
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String delflg = request.getParameter("delflg");
			if( delflg == null ) delflg = "";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			// delflg is a comma-separated ID list. For example, "4,7" is split into {"4","7"} and
			// handed to delSaleStageList in one call.
			if(delflg != null && !delflg.equals("")){
				String[] chanceID = delflg.split(",");
				updflg = saleChanceSes.delSaleStageList(asp_cod,chanceID);
			}
			// With nothing selected, the prompt is printed. Because updflg is still false, the
			// failure text is appended right after it in the same response.
			if(delflg.equals("")){
				out.print("请选择要删除销售机会阶段！");
			}
			if(updflg){
				out.print("已经成功删除！");
			}else{
				out.print("删除失败！");
			}
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.delSaleStage():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","delSaleStage()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.delSaleStage():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Builds the chance from the posted XML form, inserts it, and replies with plain "success" or
	 * "failure".
	 */
	private void addOneChance(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		boolean updflg=false;
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			// The empty-string check is written as "".equals(asp_cod), so it is null-safe. Both a
			// missing and an empty tenant code make the insert run under "DBA".
			if("".equals(asp_cod) || asp_cod == null){
				asp_cod = "DBA";
			}
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			SaleChanceBean salechanceinfo = saveSaleChanceInfo(request,response);
		
			/**
			 * 如果是老业绩-->销售机会，则更新对应的跟踪记录 START
			 */
			if("oldges".equals(request.getParameter("pagefrm"))){
				// The insert, the max-ID read and the follow-up update run under the static lock.
				// Another oldges add in this class therefore cannot insert between this insert and
				// its getSaleChanceMaxID call. Releasing in finally frees the lock even when a
				// bean call throws. The lock does not hold off inserts from the plain branch
				// below.
				lock.lock();
				try{
					updflg=saleChanceSes.addOneSaleChance(asp_cod,salechanceinfo);
					
					String maxID = saleChanceSes.getSaleChanceMaxID(asp_cod);
					String trk_id = request.getParameter("trk_id");
					// A missing trk_id is passed through Utils.nullToSpace instead of as null. The
					// follow-up update's own result is not checked; only updflg from the insert
					// decides the reply.
					saleChanceSes.updateTheFollInfo(asp_cod,maxID,Utils.nullToSpace(trk_id));
				}
				finally{
					lock.unlock();
				}
			}else{
				updflg=saleChanceSes.addOneSaleChance(asp_cod,salechanceinfo);
			}
			// END

			if(updflg){
				out.print("success");
			}else{
				out.print("failure");
			}
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.addOneChance():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","addOneChance()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.addOneChance():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Uses the same form parsing as addOneChance. The updated row is identified by the c_id item
	 * in the posted form, not by a request parameter.
	 */
	private void upOneChance(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		boolean updflg=false;
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			SaleChanceBean salechanceinfo = saveSaleChanceInfo(request,response);
			updflg=saleChanceSes.upOneSaleChance(asp_cod,salechanceinfo);
			if(updflg){
				out.print("success");
			}else{
				out.print("failure");
			}
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.upOneChance():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","upOneChance()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.upOneChance():出错!---"+ex.getMessage());
		}
	}

	private void getChanceList(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			// The bean's XML is extended here with a pageControl metadata block and the closing
			// root tag. So the buffer returned in "strXML" must still be open inside its root
			// element for the output to be well formed.
			StringBuffer strXML = new StringBuffer ();
			PrintWriter out = response.getWriter();
			HashMap hm;
			String usr_id = (String)request.getSession().getAttribute( "usr_id" );
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String stfcod = (String)request.getSession().getAttribute( "stfcod" );
			String stageid = request.getParameter("stageid");
			if( stageid == null ) stageid = "";
			String stfnum = request.getParameter("stfnum");
			if( stfnum == null ) stfnum = "";
			String strkey = request.getParameter("strkey");
			if( strkey == null ) strkey = "";
			String strord = request.getParameter("strord");
			if( strord == null ) strord = "";
			String hlpmrk = request.getParameter("hlpmrk");
			if( hlpmrk == null ) hlpmrk = "";
			// The three paging and status parameters are kept raw. Each is used only when present
			// and non-empty; otherwise pageCount, pageIndex and myStatus keep the defaults chosen
			// below.
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			String myStatus = request.getParameter("myStatus");
			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount=0;
			int pageIndex=1;
			int pageTotal=0;
			int recordTotal=0;
			if( myPageCount != null && !myPageCount.equals("") )
			{
				// A non-numeric myPageCount or myPageIndex makes Integer.parseInt throw. That
				// surfaces as a ServletException from the catch below.
				pageCount = Integer.parseInt(myPageCount);
			}else
			{
				// With no page size in the request, the size comes from PageControl for this
				// tenant and user.
				pageCount = pagecontrol.getDefaultPageNum(asp_cod,usr_id);
			}
			if( myPageIndex != null && !myPageIndex.equals("") )
			{
				pageIndex = Integer.parseInt(myPageIndex);
			}
			if( myStatus != null && !myStatus.equals("") )
			{
				myStatus = myStatus.trim();
			}else
			{//默认查询状态为3的销售机会记录
				myStatus="3";
			}
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			hm = saleChanceSes.getSaleChanceList(asp_cod,stfcod,usr_id,
					stfnum,pageCount,pageIndex,stageid,strkey,strord,myStatus,hlpmrk);
			strXML = (StringBuffer)hm.get("strXML");
			// "totalnum" is read through toString, so the bean may store it as a number or as
			// text.
			recordTotal = Integer.parseInt(hm.get("totalnum").toString());
			if(recordTotal != 0){
				// Ceiling division done in two steps. With recordTotal 25 and pageCount 10,
				// 25/10+1 gives 3 and the remainder 5 keeps it at 3. With recordTotal 20, 20/10+1
				// gives 3, and the zero remainder below lowers it to 2.
				pageTotal = (recordTotal/pageCount) + 1;
			}
			if(recordTotal%pageCount == 0){
				pageTotal = pageTotal - 1;
			}
			// The extra query string carries stfnum, strkey, strord and myStatus into the page
			// links. stageid and hlpmrk are not included in it.
			pagecontrol.setPageControlTable(asp_cod,usr_id,"../chance/saleChanceListInner.jsp",
					pageCount,pageIndex,pageTotal,recordTotal,"&method=getChanceList&stfnum="+
					stfnum+"&strkey="+strkey+"&strord="+strord+"&myStatus="+myStatus,null);
			strXML.append("<metadata category=\"pageControl\">");
			// The page-control markup built by setPageControlTable is wrapped in CDATA, so its
			// tags are not parsed as part of the response XML.
			strXML.append("<totalCount><![CDATA["+pagecontrol.pageControlTable+"]]></totalCount>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getChanceList():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getChanceList()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getChanceList():出错!---"+ex.getMessage());
		}
	}

		
	/**
	 * Looks up one chance by the c_id and formId parameters. Each becomes the empty string when
	 * missing, and the bean's "strXML" entry is written as the XML response.
	 */
	private void getOneChance(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			StringBuffer strXML = new StringBuffer ();
			PrintWriter out = response.getWriter();
			HashMap hm;
			String usr_id = (String)request.getSession().getAttribute( "usr_id" );
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String c_id = request.getParameter("c_id");
			if( c_id == null ) c_id = "";
			String formId = request.getParameter("formId");
			if( formId == null ) formId = "";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			hm = saleChanceSes.getOneSaleChance(asp_cod,usr_id,c_id,formId);
			strXML = (StringBuffer)hm.get("strXML");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getOneChance():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getOneChance()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getOneChance():出错!---"+ex.getMessage());
		}
	}
	
	private void getStageList(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			// getSession(true) creates a session if none exists. The following
			// request.getSession() call then returns that same session, so asp_cod and usr_id are
			// read from one session.
			HttpSession session = request.getSession(true);
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
            String usr_id = (String)session.getAttribute( "usr_id" );
            // Only usr_id is normalised. asp_cod reaches the bean as null when the session lacks
            // it.
            usr_id = Utils.nullToSpace(usr_id);
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			JSONObject dataJson = saleChanceSes.getSaleStageList(asp_cod,usr_id);
			response.getWriter().print(dataJson);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getStageList():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getStageList()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getStageList():出错!---"+ex.getMessage());
		}	
	}
	
    /**
     * 更新销售机会阶段的的顺序值
     *
     * @param request
     * @param response
     * @throws ServletException
     */
     private void updateStageListOrder(HttpServletRequest request, HttpServletResponse response) throws ServletException
     {
        try
        {
           HttpSession session = request.getSession(true);
           // The tenant code defaults to the empty string when the session has none.
           String tenantID = (String)session.getAttribute("asp_cod");
           if( tenantID == null ) tenantID = "";

           String cids = request.getParameter("cids");
           // cids and orders are passed through unchanged, including null when absent. How they
           // pair up is decided inside updateStageListOrder.
           String orders = request.getParameter("orders");

           SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
           boolean result = saleChanceSes.updateStageListOrder(tenantID,cids,orders);

           // print(boolean) writes the bare text "true" or "false" as the reply body.
           response.getWriter().print(result);
        }
        catch(Exception ex)
        {
            System.err.println("error in SaleChanceAction.updateStageListOrder():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","updateStageListOrder()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.updateStageListOrder():出错!---"+ex.getMessage());
        }
     }
	
	/**
	 * Looks up one stage by the c_id parameter, empty when missing, and writes the bean's "strXML"
	 * entry as XML.
	 */
	private void getOneStage(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			StringBuffer strXML = new StringBuffer ();
			PrintWriter out = response.getWriter();
			HashMap hm;
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String c_id = request.getParameter("c_id");
			if( c_id == null ) c_id = "";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			hm = saleChanceSes.getOneSaleStage(asp_cod,c_id);
			strXML = (StringBuffer)hm.get("strXML");
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getOneStage():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getOneStage()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getOneStage():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Builds a SaleStageBean from the posted XML form and updates it. The stage is identified by
	 * the form's c_id item.
	 */
	private void upOneStage(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		boolean updflg=false;
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			SaleStageBean salestageinfo = saveSaleStageInfo(request,response);
			updflg=saleChanceSes.upOneSaleStage(asp_cod,salestageinfo);
			if(updflg){
				out.print("success");
			}else{
				out.print("failure");
			}
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.upOneStage():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","upOneStage()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.upOneStage():出错!---"+ex.getMessage());
		}
	}
		
	/**
	 * Builds a SaleStageBean from the posted form, inserts it, and replies "success" or "failure"
	 * from the bean's result alone.
	 */
	private void addOneStage(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		boolean updflg=false;
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			SaleStageBean salestageinfo = saveSaleStageInfo(request,response);
			updflg=saleChanceSes.addOneSaleStage(asp_cod,salestageinfo);
			"oldges".equals(request.getParameter("pagefrm"));
			if(updflg){
				out.print("success");
			}else{
				out.print("failure");
			}
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.addOneStage():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","addOneStage()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.addOneStage():出错!---"+ex.getMessage());
		}
	}
	
    /**
     * 删除选中的销售机会
     *
     * @param request
     * @param response
     * @throws ServletException
     */
    private void delSaleChance( HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        // Same flow as delSaleStage, but for chances. An empty delflg prints the prompt and then
        // the failure text, since updflg stays false.
        boolean updflg = false;
        try
        {
            PrintWriter out = response.getWriter();
            String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
            String delflg = request.getParameter("delflg");
            if( delflg == null ) delflg = "";
            SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
            String[] chanceID;
            if( !delflg.equals("") )
            {
                // IDs arrive comma-separated. For example, "12,15,19" becomes three entries
                // deleted in one delSaleChanceList call.
                chanceID = delflg.split(",");
                updflg = saleChanceSes.delSaleChanceList(asp_cod,chanceID);
            }
            if( delflg.equals("") )
            {
                out.print("请选择要删除销售机会！");
            }
            if( updflg )
            {
                out.print("已经成功删除！");
            }else
            {
                out.print("删除失败！");
            }
        }
        catch( Exception ex )
        {
            System.err.println("error in SaleChanceAction.delSaleChance():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","delSaleChance()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.delSaleChance():出错!---"+ex.getMessage());
        }
    }

    /**
     * 获取机会阶段信息
     *
     */
	private SaleStageBean saveSaleStageInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		SaleStageBean salestageinfo=null;
		try
	    {
			salestageinfo = new SaleStageBean();
	        Document oDoc = (Document)request.getAttribute("oDoc");

	        Element  oRoot = oDoc.getRootElement();
	        Element Eform = null;
	        String xpath = "";
	        if(oRoot.elements("metadata").size()>0)
	        {
	            // Only the metadata element whose category is "form" is read. If other metadata
	            // exists but no form block, Eform is null and the first lookup throws.
	            xpath = "/root/metadata[@category=\"form\"]";
	            Eform = (Element)oDoc.selectSingleNode(xpath);
	            // Each field is the text of the first item whose name attribute matches. If an
	            // item is absent, get(0) throws, and the whole parse fails as a ServletException
	            // rather than leaving that field empty.
	            String c_id = ((Element)(Eform.selectNodes("item[@name=\"c_id\"]").get(0))).getText().trim();
					    if(c_id==null)c_id="";else{c_id = c_id.trim();}
					salestageinfo.setC_id(c_id);
					    
				    String c_name = ((Element)(Eform.selectNodes("item[@name=\"c_name\"]").get(0))).getText().trim();
					    if(c_name==null)c_name="";
					salestageinfo.setC_name(c_name); 
					    
					String c_possibility = ((Element)(Eform.selectNodes("item[@name=\"c_possibility\"]").get(0))).getText().trim();
					    if(c_possibility==null)c_possibility="";
					salestageinfo.setC_possibility(c_possibility); 
					    
				    String c_order = ((Element)(Eform.selectNodes("item[@name=\"c_order\"]").get(0))).getText().trim();
					    if(c_order==null)c_order="";
					salestageinfo.setC_order(c_order);
				   
					String c_staydays = ((Element)(Eform.selectNodes("item[@name=\"c_staydays\"]").get(0))).getText().trim();
						if(c_staydays==null)c_staydays="";
					salestageinfo.setC_staydays(c_staydays);
					    
					String c_finish = ((Element)(Eform.selectNodes("item[@name=\"c_finish\"]").get(0))).getText().trim();
						if(c_finish==null)c_finish="";
					salestageinfo.setC_finish(c_finish);
					    
				    String c_remark = ((Element)(Eform.selectNodes("item[@name=\"c_remark\"]").get(0))).getText().trim();
					    if(c_remark==null)c_remark="";
					salestageinfo.setC_remark(c_remark);
			}
			return salestageinfo;
		}
	    catch(Exception ex)
	    {
	    	log.writeLog("ERROR","","","SaleChanceAction","saveSaleStageInfo()",ex.getMessage());
	    	throw new ServletException("----Error:SaleChanceAction.saveSaleStageInfo():出错!---"+ex.getMessage());
	    }
	}
	
    /**
     * 获取销售机会信息
     *
     */
	private SaleChanceBean saveSaleChanceInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		SaleChanceBean salechanceinfo=null;
		try
	    {
			salechanceinfo = new SaleChanceBean();
			Document oDoc = (Document)request.getAttribute("oDoc");

	        Element  oRoot = oDoc.getRootElement();
	        Element Eform = null;
	        String xpath = "";
	        if(oRoot.elements("metadata").size()>0)
	        {
	            xpath = "/root/metadata[@category=\"form\"]";
	            Eform = (Element)oDoc.selectSingleNode(xpath);
	            String c_id = ((Element)(Eform.selectNodes("item[@name=\"c_id\"]").get(0))).getText().trim();
					if(c_id==null)c_id="";else{c_id = c_id.trim();}
				salechanceinfo.setC_id(c_id);
					    
				String userid = ((Element)(Eform.selectNodes("item[@name=\"userid\"]").get(0))).getText().trim();
					if(userid==null)userid="";else{userid = userid.trim();}
				// The form item named userid is stored as the chance's user through setC_user.
				salechanceinfo.setC_user(userid);
					
				String gesnum = ((Element)(Eform.selectNodes("item[@name=\"gesnum\"]").get(0))).getText().trim();
					if(gesnum==null)gesnum="";else{gesnum = gesnum.trim();}
				salechanceinfo.setC_gesnum(gesnum);
					   					    
				String subject = ((Element)(Eform.selectNodes("item[@name=\"c_subject\"]").get(0))).getText().trim();
					if(subject==null)subject="";else{subject = subject.trim();}
				salechanceinfo.setC_subject(subject);
					
				// The creation date is never taken from the form; the bean always receives the
				// empty string here.
				String createdate = "";
				salechanceinfo.setC_createdate(createdate);
					
				String contractdate = ((Element)(Eform.selectNodes("item[@name=\"c_contractdate\"]").get(0))).getText().trim();
					if(contractdate==null)contractdate="";else{contractdate = contractdate.trim();}
				salechanceinfo.setC_contractdate(contractdate);
					
				String amt = ((Element)(Eform.selectNodes("item[@name=\"c_amt\"]").get(0))).getText().trim();
					if(amt==null)amt="";else{amt = amt.trim();}
				salechanceinfo.setC_amt(amt);
					
				String stageid = ((Element)(Eform.selectNodes("item[@name=\"stageid\"]").get(0))).getText().trim();
					if(stageid==null)stageid="";else{stageid = stageid.trim();}
				salechanceinfo.setC_stageid(stageid);
					
				String possibility = ((Element)(Eform.selectNodes("item[@name=\"c_possibility\"]").get(0))).getText().trim();
					if(possibility==null)possibility="";else{possibility = possibility.trim();}
				salechanceinfo.setC_possibility(possibility);
											
				String status = ((Element)(Eform.selectNodes("item[@name=\"c_status\"]").get(0))).getText().trim();
					// A null status would become "-1"; any text the item holds is stored trimmed.
					if(status==null){status="-1";}else{status = status.trim();}
				salechanceinfo.setStatus(status);
				String remark = ((Element)(Eform.selectNodes("item[@name=\"c_remark\"]").get(0))).getText().trim();
					if(remark==null){remark="";}else{remark = remark.trim();}
				salechanceinfo.setC_remark(remark);
				// old_stageid is stored with no default, and the bean receives it alongside the
				// new stageid.
				String old_stageid = ((Element)(Eform.selectNodes("item[@name=\"old_stageid\"]").get(0))).getText().trim();
				salechanceinfo.setold_stageid(old_stageid);
				String finddate = ((Element)(Eform.selectNodes("item[@name=\"c_finddate\"]").get(0))).getText().trim();
					if(finddate==null){finddate="";}else{finddate = finddate.trim();}
				salechanceinfo.setC_findDate(finddate);
				String goonam = ((Element)(Eform.selectNodes("item[@name=\"goonam\"]").get(0))).getText().trim();
					if(goonam==null){goonam="";}else{goonam = goonam.trim();}
				salechanceinfo.setGoonam(goonam);
			}
			return salechanceinfo;
		}
	    catch(Exception ex)
	    {
	    	log.writeLog("ERROR","","","SaleChanceAction","saveSaleStageInfo()",ex.getMessage());
	    	throw new ServletException("----Error:SaleChanceAction.saveSaleStageInfo():出错!---"+ex.getMessage());
	    }
	}

	/**
	 * Returns the change history of one chance as XML. The bean hands back the StringBuffer
	 * directly, not inside a map.
	 */
	private void getChanceHistory(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			PrintWriter out = response.getWriter();
			String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
			String c_id = request.getParameter("c_id");
			if( c_id == null ) c_id = "";
			SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
			StringBuffer strXML = saleChanceSes.getChanceHistory(asp_cod,c_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");	
			out.print(strXML);
		}
		catch(Exception ex)
		{
			System.err.println("error in SaleChanceAction.getChanceHistory():"+ex.getMessage());
			log.writeLog("ERROR","","","SaleChanceAction","getChanceHistory()",ex.getMessage());
			throw new ServletException("----Error:SaleChanceAction.getChanceHistory():出错!---"+ex.getMessage());
		}
	}

    /**
     * JSON version of getChanceHistory. The bean returns the body as a ready-made string, which is
     * printed unchanged with a JSON content type.
     */
    private void getChanceHistoryNew(HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
       try
       {
           PrintWriter out = response.getWriter();
           String asp_cod = (String)request.getSession().getAttribute( "asp_cod" );
           String c_id = request.getParameter("c_id");
           if( c_id == null ) c_id = "";
           SaleChanceSesBean saleChanceSes = new SaleChanceSesBean();
           String result = saleChanceSes.getChanceHistoryNew(asp_cod,c_id);

           response.setCharacterEncoding("UTF-8");
           response.setContentType("application/json;charset=utf-8");
           out.print(result);
       }
       catch(Exception ex)
       {
          System.err.println("error in SaleChanceAction.getChanceHistoryNew():"+ex.getMessage());
          log.writeLog("ERROR","","","SaleChanceAction","getChanceHistoryNew()",ex.getMessage());
          throw new ServletException("----Error:SaleChanceAction.getChanceHistoryNew():出错!---"+ex.getMessage());
       }
    }

}

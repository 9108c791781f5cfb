/*
 * Handles HTTP requests for outbound stock documents. A request parameter named method picks one
 * handler. Each handler reads request parameters and session attributes, calls SelloutdepotBean
 * (or StockOrderBean and UsrPrmSesEJBBean), and answers in one of three ways: an XML rows grid, a
 * plain 1/0 or pipe-separated result, or a forward to a JSP page. execute puts fresh bean
 * instances into instance fields before dispatching, so every handler relies on those fields being
 * set and must be reached through execute. The add, update and recover handlers share saveSellDep,
 * which turns the posted header fields and two text-encoded grids into a header bean and two
 * vectors of detail beans. Every handler logs any exception and rethrows it wrapped in a
 * ServletException.
 */
package belvemex.stockman;

import arrangebill.StockOrderBean;
import arrangebill.StockOrderhBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import stockmanager.SelloutdepotBean;
import stockmanager.selloutdepotdBean;
import stockmanager.selloutdepothBean;

/**
 * Action whose only state is the logger and the two beans assigned at the start of every execute
 * call; the handlers use these fields and never create their own data-access beans.
 */
public class SellInStockAction extends WebAction
{
    /**
     * Each handler writes one ERROR entry with the exception message through this logger before
     * rethrowing.
     */
    Logger log = new Logger();
    /**
     * Data-access bean for outbound documents; it is null until the first execute call and is
     * replaced with a new instance on every call.
     */
    private SelloutdepotBean seldepot = null;
    /**
     * Permission lookup bean, used only by doGetOneHeader to read the user's module flags; it is
     * also replaced on every execute call.
     */
    private UsrPrmSesEJBBean usrPrmSesEJB = null;

    /**
     * Dispatches on the trimmed method parameter. The checks are separate ifs rather than an
     * else-if chain, but each compares against a different literal, so at most one handler runs. A
     * missing or unknown method runs none and leaves the response empty.
     */
    @Override
    public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)
	throws ServletException
    {
	try
            {
		// Both beans are created before any handler runs because the handlers dereference the
		// fields directly.
		this.seldepot = new SelloutdepotBean();        
		this.usrPrmSesEJB = new UsrPrmSesEJBBean();
                String method = request.getParameter("method");
                // A missing parameter becomes the empty string so that the equals checks below
                // never see null.
                if(method == null){method = "";} else {method = method.trim();}
                
                if(method.equals("add")){doAdd(servlet, request, response);}  
                if(method.equals("update")){doUpdate(servlet, request, response);} 
                if(method.equals("updStatus")){doUpdStatus(servlet, request, response);} 
                if(method.equals("getAll")){doGetAll(servlet, request, response);} 
                if(method.equals("getOneH")){doGetOneHeader(servlet, request, response);} 
                 if(method.equals("getOneD")){doGetOneDetail(servlet, request, response);} 
                  if(method.equals("getOneDF")){doGetOneDetailF(servlet, request, response);} 
                 if(method.equals("getOneOrd")){getOneSellDepByOrd(servlet, request, response);}
                 if(method.equals("checkOrd")){checkOrd(servlet, request, response);}
                 if(method.equals("serchSellback")){serchSellback(servlet, request, response);}
                 if(method.equals("recover")){doRecover(servlet, request, response);}
                 if(method.equals("setprint")){doSetprint(servlet, request, response);}
               
                
            }
	catch (Exception ex)
            {
                // Failures from bean creation or from a handler end up here. A handler's own
                // ServletException is therefore logged a second time under execute() and wrapped
                // again, with the inner message repeated in the outer one.
                log.writeLog("ERROR", "", "", "SellInStockAction", "execute()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.execute():初始化失败!---" + ex.getMessage());
            }
    }
   /**
    * Searches outbound documents by the posted filters and writes the matches as an XML grid with
    * one row per record and twenty cells per row. The query is scoped to the session user.
    */
   private void serchSellback(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
    	try
        {
	    PrintWriter out = response.getWriter();
	    HttpSession session = request.getSession(true);
	    // The session user id is sent to the search as its last argument; with no session
	    // attribute, an empty string is sent.
	    String usrid = (String) session.getAttribute("usr_id");
	    if (usrid == null) {
		usrid = "";
	    } else {
		usrid = usrid.trim();
	    }

	    // Both start out non-null. A null result map, or a map without a Record entry, still
	    // produces an empty rows document.
	    ArrayList vct = new ArrayList();
	    HashMap hm = new HashMap();

	    String selloutdnum = request.getParameter("selloutdnum");
	    if (selloutdnum == null) {selloutdnum = "";} else {selloutdnum = selloutdnum.trim();}
            // Number, gesnum, goods and contract values are URL-decoded again after the container
            // has decoded them. For example, a literal plus sign in the value becomes a space. A
            // percent sign not followed by two hex digits makes URLDecoder throw, which surfaces
            // as a ServletException.
            selloutdnum = URLDecoder.decode(selloutdnum,"UTF-8");

	    String bdate = request.getParameter("bdate");
	    if (bdate == null) {bdate = "";} else {bdate = bdate.trim();}

	    String edate = request.getParameter("edate");
	    if (edate == null) {edate = "";} else {edate = edate.trim();}
        String operator = request.getParameter("operator");
        if (operator == null) {operator = "";} else {operator = operator.trim();}
        String gesnum = request.getParameter("gesnum");
        if (gesnum == null) {gesnum = "";} else {gesnum = gesnum.trim();}
        gesnum = URLDecoder.decode(gesnum,"UTF-8");
        String wahnum = request.getParameter("wahnum");
        if (wahnum == null) {wahnum = "";} else {wahnum = wahnum.trim();}
        String goods = request.getParameter("goods");
        if (goods == null) {goods = "";} else {goods = goods.trim();}
        goods = URLDecoder.decode(goods,"UTF-8");
        String contractnum = request.getParameter("contractnum");
        if (contractnum == null) {contractnum = "";} else {contractnum = contractnum.trim();}
        contractnum = URLDecoder.decode(contractnum,"UTF-8");

	    
            // The type OB and the numbers 1000 and 1 are fixed here; the client cannot change them
            // through this handler.
            hm = seldepot.searchAllSelloutdepot(selloutdnum, bdate,edate,operator, gesnum, wahnum, goods, contractnum, "OB",1000,1,usrid);
	    if (hm != null) {
		vct = (ArrayList) hm.get("Record");
	    }
	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    out.println("<rows>");
	    // Each record is a positional ArrayList. The cells are written in a fixed order that
	    // differs from the record order, so the client grid's column meaning depends on these
	    // indices. A record with fewer than 25 entries, or a null entry at a used index, throws
	    // and aborts the response with a ServletException.
	    if (vct != null && vct.size() > 0) {
		for (int i = 0; i < vct.size(); i++) {
		    // Row ids are 0-based positions in the result list, not document numbers.
		    out.println("<row id=\"" + i + "\">");

		    out.println("<cell>" + ((ArrayList)vct.get(i)).get(6).toString().trim() + "</cell>");
                    out.println("<cell>" + ((ArrayList)vct.get(i)).get(0).toString().trim() + "</cell>");
                    out.println("<cell>" + ((ArrayList)vct.get(i)).get(4).toString().trim() + "</cell>");
                    out.println("<cell>" + ((ArrayList)vct.get(i)).get(3).toString().trim() + "</cell>");
		    // Only some entries go through Utils.specialCharForXml; the others are written exactly
		    // as stored after trimming.
		    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim()) + "</cell>");
                    out.println("<cell>" + ((ArrayList)vct.get(i)).get(9).toString().trim() + "</cell>");
		    out.println("<cell>" + ((ArrayList)vct.get(i)).get(10).toString().trim() + "</cell>");
		    out.println("<cell>" + ((ArrayList)vct.get(i)).get(2).toString().trim() + "</cell>");
                    out.println("<cell>" + ((ArrayList)vct.get(i)).get(1).toString().trim() + "</cell>");

		    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim()) + "</cell>");;

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(17).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(24).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(20).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(19).toString().trim()) + "</cell>");

                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(18).toString().trim()) + "</cell>");

		    out.println("<cell>" + ((ArrayList)vct.get(i)).get(21).toString().trim()+ "</cell>");

		    out.println("</row>");
		}
	    }
	    // The closing tag is written even when nothing matches, so an empty search still returns a
	    // complete document.
	    out.println("</rows>");
        }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SelloutdepotAction", "dosearch()", ex.getMessage());
                 throw new ServletException("----Error:SelloutdepotAction.dosearch():出错!---" + ex.getMessage());
            }
    }
   /**
    * 由合同编号判断其是否存在
    * 存在则输出 1|splnum|splnam，否则输出 0|splnum|splnam
    */
    private void checkOrd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
        // The default of true never takes effect, because chkStknumExistOrNot always overwrites it
        // before the flag is read.
        boolean existflag = true; //默认存在
        StockOrderhBean orderh = null;
        String splnum = "";
        String splnam = "";
        String restr = "";
        try
            {
                StockOrderBean stockord = null;
                stockord = new StockOrderBean();

                PrintWriter out = response.getWriter();
                String contractnum = request.getParameter("contractnum");
                if (contractnum == null) {contractnum = "";} else {contractnum = contractnum.trim();}
                // The bean decides existence even for an empty contract number; only the supplier
                // lookup below is skipped in that case.
                existflag = stockord.chkStknumExistOrNot(contractnum);

                // Supplier details are fetched only when the number is non-empty and exists, so
                // splnum and splnam stay empty in every other case.
                if(existflag && !contractnum.equals(""))
                    {
                        orderh = new StockOrderhBean();
                        orderh = stockord.getStockOrderhBySon(contractnum);
                        splnum = orderh.getSplnum();
                        splnam = orderh.getSplnam();
                    }

                 // Example: an existing contract whose supplier is S01 named Foo yields 1|S01|Foo.
                 // A missing contract yields 0||, and an empty number that the bean reports as
                 // existing yields 1||.
                 if(existflag){restr="1|"+splnum+"|"+splnam;}else{restr="0|"+splnum+"|"+splnam;}
                 out.println(restr);

 	   }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "checkOrd()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.checkOrd():出错!---" + ex.getMessage());
            }
    }

   /**
    * 根据合同号找出此合同下的所有明细，以 XML 格式返回
    */
   private void getOneSellDepByOrd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
	// Stays null when the contract number is empty, and that produces an empty rows document.
	Vector vct = null;
	selloutdepotdBean indepotd = null;
	try
            {
		PrintWriter out = response.getWriter();


		String contractnum = request.getParameter("contractnum");
		if (contractnum == null) {contractnum = "";} else {contractnum = contractnum.trim();}
		if(!contractnum.equals("")){vct = seldepot.getSelloutdepotdByOrd(contractnum);}

		    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    out.println("<rows>");

		     if(vct != null &&vct.size() >0){
			String seqno = "";
			String goonum = "";
			String goonam = "";
			String standard = "";
			String unit="";
			String qty = "";
			String price = "";
			String amt = "";
			String remark = "";
                        String restr="";

                        for (int i = 0; i < vct.size(); i++){

                            indepotd = (selloutdepotdBean)vct.get(i);
                             if(indepotd != null)
                                  {
					// seqno is the only field that is neither null-checked nor trimmed; it goes
					// into the row id exactly as returned.
					seqno = indepotd.getSeqno();
					goonum = indepotd.getGoonum();
					goonam = indepotd.getGoonam();
					standard = indepotd.getStandard();
					unit = indepotd.getUnit();
					qty = indepotd.getQty();
					price = indepotd.getPrice();
					amt = indepotd.getAmt();
					remark = indepotd.getRemark();

					if(goonum == null){goonum = "";}else{goonum = goonum.trim();}
					if(goonam == null){goonam = "";}else{goonam = goonam.trim();}
					if(standard == null){standard = "";}else{standard = standard.trim();}
					if(unit == null){unit = "";}else{unit = unit.trim();}
					// Missing or empty numbers get defaults: quantity becomes 0, and price and
					// amount become 0.00.
					if(qty == null || qty.equals("")){qty = "0";}else{qty =qty.trim();}
					if(price == null || price.equals("")){price = "0.00";}else{price =price.trim();}
					if(amt == null || amt.equals("")){amt = "0.00";}else{amt =amt.trim();}
					if(remark == null){remark = "";}else{remark =remark.trim();}

                                         // Price and amount are not written as cells; they travel
                                         // in the row id instead. For example, row 0 with seqno 3,
                                         // price 12.50 and amount 25.00 gets the id
                                         // 0|3|12.50|25.00, which the client has to split on the
                                         // pipe to recover them.
                                         restr=i+"|"+seqno+"|"+price+"|"+amt;
                                         out.println("<row id=\"" + restr + "\">");
                                         //本厂零件编号
                                        out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");

                                         //零件名称
                                        out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");

                                         //规格
                                        out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");

                                         //单位
                                        out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");

                                         //数量
                                        out.println("<cell>" + Utils.specialCharForXml(qty) + "</cell>");



                                         //备注
                                        out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");

                                        out.println("</row>");
                                 }
                              }
			}
			out.println("</rows>");
	   }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "getOneSellDepByOrd()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.getOneSellDepByOrd():出错!---" + ex.getMessage());
            }
    }

   /**
    * 查询一条出库单据头
    * 参数 出库单编号
    */
    private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
	// Stays null when no document number is posted, and the JSP then receives that null as
	// seldepoth.
	selloutdepothBean seldepoth = null;
        Vector vectorModprm = null;
        // The three permission flags default to F and keep that value unless the lookup returns
        // enough entries.
        String prmflg = "F";
        String cfmflg = "F";
        String priflg = "F";

	try
            {
		HttpSession session = request.getSession(true);
                String tenantID = (String)session.getAttribute("CST_ID");
                if(tenantID == null) {tenantID = "";}else{tenantID = tenantID.trim();}

		String selloutdnum = request.getParameter("selloutdnum");
		if (selloutdnum == null) {selloutdnum = "";} else {selloutdnum = selloutdnum.trim();}
		String usrid = (String) session.getAttribute("usr_id");
                if(usrid == null) {usrid = "";} else {usrid = usrid.trim();}

                // Reads the user's permissions for the Sellback module, scoped by the tenant id
                // taken from the CST_ID session attribute.
                vectorModprm = this.usrPrmSesEJB.getModprm(usrid, "Sellback", tenantID);

                    // The size must exceed 8 because entries 4, 7 and 8 are read. A shorter or
                    // null result leaves all three flags at F.
                    if(vectorModprm != null && vectorModprm.size() > 8)
                    {
                        prmflg = vectorModprm.get(4).toString();
                        if(prmflg == null || prmflg.equals("")){prmflg="F";}else{prmflg=prmflg.trim();}

                        cfmflg = vectorModprm.get(7).toString();
                        if(cfmflg == null || cfmflg.equals("")){cfmflg="F";}else{cfmflg=cfmflg.trim();}

                        priflg = vectorModprm.get(8).toString();
                        if(priflg == null || priflg.equals("")){priflg="F";}else{priflg=priflg.trim();}
                    }

		// The header is loaded with document type OB.
		if(!selloutdnum.equals("")){seldepoth = seldepot.getOneSelloutdepoth(selloutdnum,"OB");}


                 request.setAttribute("prmflg", prmflg);
                 request.setAttribute("cfmflg", cfmflg);
                 request.setAttribute("priflg", priflg);

		request.setAttribute("seldepoth", seldepoth);
                request.setAttribute("selloutdnum", selloutdnum);

            	// This handler forwards instead of writing output itself, so it never calls
            	// getWriter, and the JSP renders the header together with the three flags.
            	request.getRequestDispatcher("/Storage/sellback.jsp").forward(request, response);
            }
	catch (Exception ex)
            {
                 log.writeLog("ERROR", "", "", "CoordOutstockAction", "doGetOneHeader()", ex.getMessage());
                throw new ServletException("----Error:CoordOutstockAction.doGetOneHeader():出错!---" + ex.getMessage());
            }
    }

    /**
    * 修改状态
    * 输入参数  单号  状态
    */
    private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {

        boolean updflg = false;
	try
        {
            PrintWriter out = response.getWriter();
            String status = request.getParameter("status");
            if(status == null) {status = "";} else{status = status.trim();}
            String selloutdnum = request.getParameter("selloutdnum");
            if(selloutdnum == null) {selloutdnum = "";} else{selloutdnum = selloutdnum.trim();}
            // The status is passed exactly as posted after trimming, including an empty value. The
            // bean's boolean result is printed as 1 or 0, with no newline.
            updflg = seldepot.setSelloutdepotStatus(selloutdnum, status);
            if(updflg){out.print(1);}else {out.print(0);}
            }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "updSellDepStatus()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.updSellDepStatus():出错!---" + ex.getMessage());
            }
    }

    /**
     *  添加单据
     */
    private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
        HashMap hm = null;
        selloutdepothBean seldepoth = null;
        Vector vct = null;
        Vector vctf = null;
	boolean existflag = false;
	boolean addflg = false;
	try
            {

		 PrintWriter out = response.getWriter();

		String selloutdnum = request.getParameter("selloutdnum");
                if(selloutdnum == null) {selloutdnum = "";} else{selloutdnum = selloutdnum.trim();}
		String status = request.getParameter("status");
                if(status == null) {status = "";} else{status = status.trim();}

                // Adding is refused when the number already exists: the grids are never parsed,
                // addflg stays false and 0 is printed.
                existflag = seldepot.chkCanSelnumExistOrNot(selloutdnum);

		if(!existflag)
                    {
			// saveSellDep always returns a map, so hm is never null here. However, the header
			// entry inside it is null when selloutdnum is empty.
			hm = saveSellDep(servlet, request, response);
                        if(hm != null)
                             {
				seldepoth = (selloutdepothBean) hm.get("seldepoth");
				vct = (Vector) hm.get("seldepotdo");
				vctf = (Vector) hm.get("seldepotdf");
                             }

			// The number and status are passed alongside the header bean, which already carries
			// the same number from saveSellDep.
			addflg = this.seldepot.addOneSelloutdepot(selloutdnum,status,seldepoth,vct,vctf,"OB");
                     }

		   if(addflg){out.print(1);}else{out.print(0);}

                }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "addOneSellDep()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.addOneSellDep():出错!---" + ex.getMessage());
            }
    }

    /**
     * Lists document headers one page at a time as an XML grid. It filters by date range, number,
     * warehouse, status and helpmark, and is scoped to the session user. Each row ends with a
     * print-flag cell and an edit-link cell for the client grid.
     */
    private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
	try
            {
                PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);

		HashMap hm = null;
		ArrayList al = null;

		String bdate = request.getParameter("bdate");
		if (bdate == null){ bdate = "";} else{ bdate = bdate.trim();}
		String edate = request.getParameter("edate");
		if (edate == null){ edate = "";} else{ edate = edate.trim();}
                
		String pagecount = request.getParameter("pageCount");
		// A missing or empty pageCount defaults to 0, and pageIndex to 1. A non-numeric value
		// makes parseInt throw, which becomes a ServletException.
		if (pagecount == null || pagecount.equals("")){ pagecount = "0";} else{ pagecount = pagecount.trim();}
		int pageCount = Integer.parseInt(pagecount);
		String pageindex = request.getParameter("pageIndex");
		if (pageindex == null || pageindex.equals("")){ pageindex = "1";} else{ pageindex = pageindex.trim();}
		int pageIndex = Integer.parseInt(pageindex);

                String status = request.getParameter("status");
		if (status == null){ status = "";} else{ status = status.trim();}

		String usrid = (String) session.getAttribute("usr_id");
		if(usrid == null){usrid = "";}else{usrid = usrid.trim();}

                String selloutdnum = request.getParameter("selloutdnum");
                if (selloutdnum == null){ selloutdnum = "";} else{ selloutdnum = selloutdnum.trim();}

                String wahnum = request.getParameter("wahnum");
                if (wahnum == null){ wahnum = "";} else{ wahnum = wahnum.trim();}
                
                String helpmark = request.getParameter("helpmark");
                if (helpmark == null){ helpmark = "";} else{ helpmark = helpmark.trim();}
                
		// The document type OB is fixed here, as in the other list and lookup calls.
		hm = seldepot.getAllSelloutdepoth(bdate,edate,pageCount,pageIndex,selloutdnum,wahnum,status,helpmark,"OB",usrid);
		if(hm != null)
                {
			al = (ArrayList)hm.get("Record");
		}
                
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<rows>");
		if(al != null && al.size() > 0)
                {
			for(int i=0; i<al.size(); i++)
                        {
				out.println("<row id=\"" + i + "\">");
				// Entry 0 is the document number. It is shown escaped in this cell and also feeds
				// the edit link at the end of the row.
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim()) + "</cell>");
				out.println("<cell>" + ((ArrayList)al.get(i)).get(1).toString().trim() + "</cell>");
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim()) + "</cell>");
				out.println("<cell>" + ((ArrayList)al.get(i)).get(4).toString().trim() + "</cell>");
				out.println("<cell>" + ((ArrayList)al.get(i)).get(12).toString().trim() + "</cell>");
                                
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(10).toString().trim()) + "</cell>");
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim()) + "</cell>");
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim()) + "</cell>");
				out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim()) + "</cell>");
				// 打印标记，链接到 setprint
                                out.println("<cell>" + Utils.specialCharForXml(((ArrayList)al.get(i)).get(14).toString().trim()) + "^setprint^_self</cell>");

				out.println("<cell>../image/edit.gif^click the img^javascript:openedit("+ jsString(((ArrayList)al.get(i)).get(0).toString().trim()) + ");^_self</cell>");

				out.println("</row>");
			}
		}
		out.println("</rows>");

	   }
	catch (Exception ex)
            {
		log.writeLog("ERROR", "", "", "SellInStockAction", "getAllSellDep()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.getAllSellDep():出错!---" + ex.getMessage());
            }
    }

    private static String jsString(String s)
    {
        StringBuilder sb = new StringBuilder("'");
        for (int k = 0; k < s.length(); k++)
        {
            char c = s.charAt(k);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                || c == '%' || c == '^' || c == '\u2028' || c == '\u2029')
            {
                // Backslash-u escapes contain no XML markup characters, so the XML layer keeps
                // them as they are and the script engine turns them back into the original
                // character.
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.append("'").toString();
    }

    /**
     * Rewrites an existing document from the posted header and grids. Unlike doAdd, it does not
     * check whether the number exists first; the bean's result alone decides whether 1 or 0 is
     * printed.
     */
    private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
        HashMap hm = null;
        selloutdepothBean seldepoth = null;
        Vector vct = null;
        Vector vctf = null;
	boolean updflg = false;
	try
            {

		 PrintWriter out = response.getWriter();

                String selloutdnum = request.getParameter("selloutdnum");
		if (selloutdnum == null) {selloutdnum = "";} else {selloutdnum = selloutdnum.trim();}
                String status = request.getParameter("status");
                if(status == null) {status = "";} else{status = status.trim();}

		hm = saveSellDep(servlet, request, response);
		if(hm != null)
                    {
			seldepoth = (selloutdepothBean) hm.get("seldepoth");
			vct = (Vector) hm.get("seldepotdo");
			vctf = (Vector) hm.get("seldepotdf");
                    }

		// The same number, status, header and two detail vectors that doAdd sends are passed on,
		// but without a document type.
		updflg = this.seldepot.updSelloutdepot(selloutdnum,status,seldepoth,vct,vctf);

		if(updflg){out.print(1);}else{out.print(0);}
            }
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "updOneSellDep()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.updOneSellDep():出错!---" + ex.getMessage());
            }
    }

    /**
     * Writes the detail rows of one document as a nine-cell XML grid. The rows come from
     * getSelloutdepotdBySon. Which stored quantity is shown depends on rectype and mirrors how
     * saveSellDep stores the grid's quantity column: disqty for D, qty for E.
     */
    private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
	try
            {
		 PrintWriter out = response.getWriter();
		 selloutdepotdBean indepotd = null;
		Vector vct = new Vector();
		String selloutdnum = request.getParameter("selloutdnum");
		if (selloutdnum == null) {selloutdnum = "";} else {selloutdnum = selloutdnum.trim();}
                String rectype = request.getParameter("rectype");
		// Only a missing rectype defaults to D; an empty value stays empty.
		if (rectype == null) {rectype = "D";} else {rectype = rectype.trim();}

		// With no document number, vct stays an empty vector and the output is an empty rows
		// document. If the bean returns null, nothing at all is written.
		if(!selloutdnum.equals("")){vct = this.seldepot.getSelloutdepotdBySon(selloutdnum);}

		if(vct != null)
                {
		    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    out.println("<rows>");

		    String goonum = "";
		    String goonam = "";
		    String standard = "";
		    String unit="";
		    String qty = "";
                    // tqty is declared outside the loop and set only for D or E. With any other
                    // rectype it keeps its initial empty value, so every row shows an empty
                    // quantity.
                    String tqty = "";
		    String price = "";
		    String amt = "";
		    String remark = "";
                    String disqty = "";
                    String deprecrate="";
		    for (int i = 0; i < vct.size(); i++){

			indepotd = (selloutdepotdBean)vct.get(i);
			if(indepotd != null)
                        {
				goonum = indepotd.getGoonum();
				goonam = indepotd.getGoonam();
				standard = indepotd.getStandard();
				unit = indepotd.getUnit();

				qty = indepotd.getQty();
				price = indepotd.getPrice();
				amt = indepotd.getAmt();
				remark = indepotd.getRemark();
                                disqty = indepotd.getDisqty();
                                deprecrate=indepotd.getDeprecrate();

				if(goonum == null){goonum = "";}else{goonum = goonum.trim();}
				if(goonam == null){goonam = "";}else{goonam = goonam.trim();}
				if(standard == null){standard = "";}else{standard = standard.trim();}
				if(unit == null){unit = "";}else{unit = unit.trim();}
                                if(rectype.equals("D"))
                                    {
                                        if(disqty == null || disqty.equals("")){tqty = "0";}else{tqty =disqty.trim();}
                                    }
                                else if(rectype.equals("E"))
                                    {
                                        if(qty == null || qty.equals("")){tqty = "0";}else{tqty =qty.trim();}
                                    }
				// Price and amount default to 0.00. Like the quantity and deprecrate, they are
				// written without XML escaping.
				if(price == null || price.equals("")){price = "0.00";}else{price =price.trim();}
				if(amt == null || amt.equals("")){amt = "0.00";}else{amt =amt.trim();}
				if(remark == null){remark = "";}else{remark =remark.trim();}
				if(deprecrate == null){deprecrate = "";}else{deprecrate =deprecrate.trim();}

				out.println("<row id=\"" + i + "\">");
                                //本厂零件编号
				out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");

				//零件名称
				out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");

				//规格
				out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");

				// 单位
				out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");

				// 数量
				out.println("<cell>" + tqty + "</cell>");

                                // 退货单价
				out.println("<cell>" + price + "</cell>");

				//扣点率
                                out.println("<cell>" + deprecrate + "</cell>");

                                // 金额
				out.println("<cell>" + amt + "</cell>");
                                
                                // 备注
				out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
				out.println("</row>");
			}
		    }
		    out.println("</rows>");
		}
           }
	catch (Exception ex)
            {
		log.writeLog("ERROR", "", "", "SelloutdepotAction", "getOneSellDep()", ex.getMessage());
                throw new ServletException("----Error:SelloutdepotAction.getOneSellDep():出错!---" + ex.getMessage());
            }
    }

    /**
     * Writes the rows from getSelloutdepotfBySon as an eight-cell grid. The layout matches
     * doGetOneDetail without the deprecrate column. The quantity cell always shows qty, whatever
     * the record type, and empty numbers default to 0 instead of 0.00.
     */
    private void doGetOneDetailF(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
      throws ServletException
    {
	try
            {
		 PrintWriter out = response.getWriter();
		 selloutdepotdBean indepotd = null;
		Vector vct = new Vector();
		String selloutdnum = request.getParameter("selloutdnum");
		if (selloutdnum == null) {selloutdnum = "";} else {selloutdnum = selloutdnum.trim();}

		// With no document number, vct stays an empty vector and an empty rows document is
		// written. A null bean result writes nothing.
		if(!selloutdnum.equals("")){vct = this.seldepot.getSelloutdepotfBySon(selloutdnum);}

		if(vct != null)
                {
		    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    out.println("<rows>");

		    String goonum = "";
		    String goonam = "";
		    String standard = "";
		    String unit="";
		    String qty = "";
		    String price = "";
		    String amt = "";
		    String remark = "";
		    for (int i = 0; i < vct.size(); i++){

			indepotd = (selloutdepotdBean)vct.get(i);
			if(indepotd != null)
                        {
				goonum = indepotd.getGoonum();
				goonam = indepotd.getGoonam();
				standard = indepotd.getStandard();
				unit = indepotd.getUnit();
				qty = indepotd.getQty();
				price = indepotd.getPrice();
				amt = indepotd.getAmt();
				remark = indepotd.getRemark();

				if(goonum == null){goonum = "";}else{goonum = goonum.trim();}
				if(goonam == null){goonam = "";}else{goonam = goonam.trim();}
				if(standard == null){standard = "";}else{standard = standard.trim();}
				if(unit == null){unit = "";}else{unit = unit.trim();}
				if(qty == null || qty.equals("")){qty = "0";}else{qty =qty.trim();}
				if(price == null || price.equals("")){price = "0";}else{price =price.trim();}
				if(amt == null || amt.equals("")){amt = "0";}else{amt =amt.trim();}
				if(remark == null){remark = "";}else{remark =remark.trim();}

				out.println("<row id=\"" + i + "\">");
                                //本厂零件编号
				out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");

				//零件名称
				out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");

				//规格
				out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");

				// 单位
				out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");

				// 数量
				out.println("<cell>" + qty + "</cell>");

                                // 退货单价
				out.println("<cell>" + price + "</cell>");

                                // 金额
				out.println("<cell>" + amt + "</cell>");

                                // 备注
				out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
				out.println("</row>");
			}
		    }
		    out.println("</rows>");
		}
           }
	catch (Exception ex)
            {
		log.writeLog("ERROR", "", "", "SellInStockAction", "getOneSellDep()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.getOneSellDep():出错!---" + ex.getMessage());
            }
    }

    /**
     * Builds the header bean and the two detail vectors from the posted form. It returns them
     * under the keys seldepoth, seldepotdo and seldepotdf, which doAdd, doUpdate and doRecover
     * read. It never returns null; when selloutdnum is empty, or a grid parameter is missing or
     * empty, the matching entries are null. It writes nothing to the response.
     */
    private HashMap saveSellDep(WebControl servlet, HttpServletRequest request,HttpServletResponse response)
      throws ServletException
    {
        HashMap hm = null;
        Vector vcto = null;
        Vector vctf = null;

        selloutdepotdBean seldepotdo = null;
        selloutdepotdBean seldepotdf = null;
        selloutdepothBean seldepoth = null;
        // One sequence counter spans both grids, so the numbers run on across them. For example,
        // two rows in mygrid1 get 1 and 2, and the first mygrid2 row then gets 3.
        int seqno = 0;

	try
            {
		hm = new HashMap();

                String selloutdnum = request.getParameter("selloutdnum");
                if(selloutdnum != null) {selloutdnum = selloutdnum.trim();} else{selloutdnum = "";}
		if(!selloutdnum.equals(""))
                    {
			seldepoth = new selloutdepothBean();

			seldepoth.setSelloutdnum(selloutdnum);
			String operatdate = request.getParameter("operatdate");
			// Apart from the number and rectype, header values are stored untrimmed; a missing one
			// becomes empty.
			if(operatdate == null) {operatdate = "";}
			seldepoth.setOperatdate(operatdate);
			String operator = request.getParameter("operator");
			if(operator == null) {operator = "";}
			seldepoth.setOperator(operator);
			String issdat = request.getParameter("issdat");
			if(issdat == null) {issdat = "";}
			seldepoth.setIssdat(issdat);
			String gesnam = request.getParameter("gesnam");
			if(gesnam == null) {gesnam = "";}
			// The posted gesnam value is stored through setGesnum.
			seldepoth.setGesnum(gesnam);
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null) {wahnum = "";}
			seldepoth.setWahnum(wahnum);
			String wahman = request.getParameter("wahman");
			if(wahman == null) {wahman = "";}
			seldepoth.setWahman(wahman);
			String remark = request.getParameter("remark");
			if(remark == null) {remark = "";}
			seldepoth.setRemark(remark);
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null) {contractnum = "";}
			seldepoth.setContractnum(contractnum);
			String stfnam = request.getParameter("stfnam");
			if(stfnam == null) {stfnam = "";}
			seldepoth.setStfnam(stfnam);
                        
                        String rectype = request.getParameter("rectype");
			// A missing or empty rectype becomes D, and that choice decides below which field the
			// quantity column fills.
			if(rectype != null && !rectype.equals("")){rectype = rectype.trim(); } else{rectype = "D";} //默认 D
			seldepoth.setRectype(rectype);

			String grid_1 = request.getParameter("mygrid1");
			if(grid_1 != null && !grid_1.equals(""))
                            {
				vcto = new Vector();
				// Each grid arrives as newline-separated rows of comma-separated cells, so a cell
				// value that contains either separator shifts the columns that follow it.
				String[] rows = grid_1.split("\n");
				if (rows != null) {
				    for (int i = 0; i < rows.length; i++)
                                    {                                        
					seqno++;
                                        seldepotdo = new selloutdepotdBean();
					// The negative limit keeps trailing empty cells, so a row ending in an empty
					// remark still reaches index 9. Cell 0 is skipped. A row with fewer than ten
					// cells throws ArrayIndexOutOfBoundsException, which fails the whole save.
					String[] rowOne = rows[i].split(",", -2);
					seldepotdo.setSeqno(String.valueOf(seqno));
					seldepotdo.setGoonum(rowOne[1]);
					seldepotdo.setGoonam(rowOne[2]);
					seldepotdo.setStandard(rowOne[3]);
					seldepotdo.setUnit(rowOne[4]);
                                        
                                        // Under D the quantity column fills disqty and qty stays
                                        // unset; any other type fills qty. doGetOneDetail reads
                                        // the two fields back by the same rule.
                                        if(rectype.equals("D"))
                                        {
                                            seldepotdo.setDisqty(rowOne[5]);
                                        }
                                        else
                                        {
                                            seldepotdo.setQty(rowOne[5]);
                                        }
					seldepotdo.setPrice(rowOne[6]);
					seldepotdo.setDeprecrate(rowOne[7]);
					seldepotdo.setAmt(rowOne[8]);
					seldepotdo.setRemark(rowOne[9]);
					vcto.add(seldepotdo);
				     }
				}
			    }

			String grid_2 = request.getParameter("mygrid2");
			if(grid_2 != null && !grid_2.equals(""))
                            {
				vctf = new Vector();
				String[] rowsf = grid_2.split("\n");
				if (rowsf != null) {
				    for (int i = 0; i < rowsf.length; i++)
                                    {
					seqno++;
                                        seldepotdf = new selloutdepotdBean();
					// mygrid2 rows have no deprecrate column, so amount and remark sit one
					// position earlier and nine cells are needed.
					String[] rowOnef = rowsf[i].split(",", -2);
					seldepotdf.setSeqno(String.valueOf(seqno));
					seldepotdf.setGoonum(rowOnef[1]);
					seldepotdf.setGoonam(rowOnef[2]);
					seldepotdf.setStandard(rowOnef[3]);
					seldepotdf.setUnit(rowOnef[4]);
					seldepotdf.setQty(rowOnef[5]);
					seldepotdf.setPrice(rowOnef[6]);
					seldepotdf.setAmt(rowOnef[7]);
					seldepotdf.setRemark(rowOnef[8]);
                                        // Only rows from mygrid2 get this flag; the mygrid1 rows
                                        // leave it unset.
                                        seldepotdf.setFittflg("Y");
					vctf.add(seldepotdf);
				    }
				}
			    }
		    }
		hm.put("seldepoth", seldepoth);
		hm.put("seldepotdo", vcto);
		hm.put("seldepotdf", vctf);

		return hm;
	  }
	catch (Exception ex)
            {
		log.writeLog("ERROR", "", "", "SellInStockAction", "saveSellDep()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.saveSellDep():出错!---" + ex.getMessage());
            }
    }
 /**
  * Restores a document through recoverOneSellIndepot with type B, passing the posted number, the
  * header and the mygrid1 detail rows, and prints 1 or 0.
  */
 private void doRecover(WebControl servlet, HttpServletRequest request,
                HttpServletResponse response)
	throws ServletException {

        HashMap hm = null;
        selloutdepothBean seldepoth = null;
	Vector vct = null;
	Vector vctf = null;
    try {

		PrintWriter out = response.getWriter();
		request.getSession(true);

                String selloutdnum = request.getParameter("selloutdnum");
                    if (selloutdnum == null) {
                        selloutdnum = "";
                    }
                selloutdnum  = selloutdnum.trim();

                // The initial true never takes effect, because the bean's result always replaces
                // it before the value is printed.
                boolean updflg = true;

		hm = saveSellDep(servlet,request,response);
            if(hm != null)
                   {
                        seldepoth = (selloutdepothBean) hm.get("seldepoth");
			vct = (Vector) hm.get("seldepotdo");
			vctf = (Vector) hm.get("seldepotdf");
                   }

                   updflg = seldepot.recoverOneSellIndepot(selloutdnum,seldepoth,vct,"B");


                if(updflg){out.print(1);}else{out.print(0);}

	}
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "SellInStockAction", "doRecover()", ex.getMessage());
                throw new ServletException("----Error:SellInStockAction.doRecover():出错!---" +
                                    ex.getMessage());
            }
}
   /**
    * Stores the print flag posted as the value parameter for one document and prints 1 or 0. It is
    * reached with method setprint, the same word written into the print cell of the doGetAll grid.
    */
   private void doSetprint(WebControl servlet, HttpServletRequest request,
                HttpServletResponse response)
	throws ServletException {

	Vector vct = null;
    try {

		PrintWriter out = response.getWriter();
		request.getSession(true);

                String selloutdnum = request.getParameter("selloutdnum");
                    if (selloutdnum == null) {
                        selloutdnum = "";
                    }
                selloutdnum  = selloutdnum.trim();
                String printflg = request.getParameter("value");
                if(printflg == null) {printflg = "";}
                  printflg = printflg.trim();


                boolean updflg = true;
                   // Both values are trimmed and may be empty; the bean alone decides whether the
                   // update succeeds.
                   updflg = seldepot.setPrint(selloutdnum,printflg);


                if(updflg){out.print(1);}else{out.print(0);}

	}
	catch (Exception ex)
            {
                log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
                throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" +
                                    ex.getMessage());
            }
}

}

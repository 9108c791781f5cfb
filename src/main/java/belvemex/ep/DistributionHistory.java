/*
 * Serves two paged search screens, one over sent-mail history and one over fax history, each bound
 * to a request by the method name in its MappingSymbol annotation. Each handler reads the user and
 * tenant from the session and asks a helper which staff records the user may see. It turns the
 * requested dates into a whole-day range, which defaults to the last thirty days, then queries the
 * DAO for one page and a total. The rows, paging table and sort-arrow images go to a JSP as
 * request attributes. The staff list also decides visibility: two entries or fewer empties the
 * mail result and stops the fax handler before any query.
 */
package belvemex.ep;

import common.PageControl;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mailhistory.FaxHistoryDTO;
import mailhistory.FaxHistoryQueryDAO;
import mailhistory.MailHistoryDTO;
import mailhistory.MailHistoryQueryDAO;

import shortcut.web.annotation.MappingSymbol;

@MappingSymbol(BindingSymbol="method")
public class DistributionHistory extends EntCrmAction {
	/**
	 * Thirty days in milliseconds is 2,592,000,000, which is larger than the int maximum of
	 * 2,147,483,647, so the L suffixes are needed to keep the product in long arithmetic.
	 */
	private static final long THIRTY_DAYS_MILL = 30L*24L*60L*60L*1000L;
	/**
	 * These are appended to a yyyy-mm-dd date so that the range covers whole days, from midnight
	 * at the start to the last second at the end.
	 */
	private static final String START_OF_DAY = " 00:00:00";
	private static final String END_OF_DAY = " 23:59:59";
	private static final String ARW_UP_GIF = "arw_up.gif";
	private static final String ARROW_DOWN_GIF = "arwdwn.gif";
	
	
	/**
	 * Handles method=doQueryMail by building one page of mail history for the staff the caller may
	 * see, then forwarding to the mail track JSP. The session must hold stfcod and stfnam, because
	 * calling toString on a missing one throws before the try block is reached.
	 */
	@MappingSymbol(MethodInvoke="doQueryMail")
	public void doQueryMail(HttpServletRequest request,HttpServletResponse response){
		
		HttpSession session = request.getSession(); 
		String userID = (String) session.getAttribute("usr_id");
        String tenantID = (String) session.getAttribute("CST_ID");
        // A missing or empty tenant falls back to DBA, and that value is then used for every
        // lookup and query below.
        if(tenantID==null||"".equals(tenantID))
        {
        	tenantID = "DBA";
        }
        String myStfnum = session.getAttribute("stfcod").toString();
        String myStfnam = session.getAttribute("stfnam").toString(); 
        // The visibility list is resolved first because it feeds both the DAO filter and the size
        // check further down.
        Vector vctStfcod = getStfcodListMail(request, userID, tenantID,myStfnam,myStfnum);
        
        String pageIndexStr = request.getParameter("myPageIndex");
        String pageCountStr = request.getParameter("myPageCount");
        String sortCol = Utils.nullToSpace(request.getParameter("sortCol"));
        String sortSeq = Utils.nullToSpace(request.getParameter("sortSeq"));
        String endDate = Utils.nullToSpace(request.getParameter("endDate"));
        String startDate = Utils.nullToSpace(request.getParameter("startDate"));
        // Subject and from both take the same searchCons value, so one search box is passed to the
        // DAO for both filters.
        String subject = Utils.nullToSpace(request.getParameter("searchCons"));
        String from = Utils.nullToSpace(request.getParameter("searchCons"));
        String stfnum = Utils.nullToSpace(request.getParameter("stfnum"));
        
        // Date.valueOf accepts only yyyy-[m]m-[d]d and throws on anything else, so a missing or
        // malformed start falls back to thirty days before now. A valid value is normalised to
        // zero-padded yyyy-mm-dd and given the start-of-day time.
        try {
			startDate = Date.valueOf(startDate).toString()+START_OF_DAY;
		} catch (Exception e) {
			long thirtyDaysBefore = currentTime() - THIRTY_DAYS_MILL;
			// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff, so its first ten characters
			// are the date part.
			startDate = new Timestamp(thirtyDaysBefore).toString().substring(0, 10)+START_OF_DAY;
		}
	        
        try{
	        endDate = Date.valueOf(endDate).toString()+END_OF_DAY;
        }catch ( Exception e){
        		// A missing or malformed end date defaults to today.
        		endDate =new Timestamp(currentTime()).toString().substring(0, 10)+END_OF_DAY;
        }
        
        PageControl pagecontrol = new PageControl(tenantID);
        int pageCount;
        int pageIndex;
        // Without myPageCount, the default page size for this tenant and user is used. A supplied
        // value must parse as an integer, and because parseInt sits outside the try, a bad value
        // propagates out of the handler.
        if(pageCountStr == null)
            pageCount = pagecontrol.getDefaultPageNum(tenantID, userID);
        else
            pageCount = Integer.parseInt(pageCountStr);
        // A missing myPageIndex, or a value of 0, means the first page.
        if(pageIndexStr != null && !"0".equals(pageIndexStr))
            pageIndex = Integer.parseInt(pageIndexStr);
        else
            pageIndex = 1;
        // This is the one-based first row of the page: with 20 rows per page, page 3 starts at row
        // 41.
        int startRow = pageCount * (pageIndex - 1) + 1;
        try
        {
            MailHistoryQueryDAO dao = new MailHistoryQueryDAO(); 
            // The count query returns a list, and only its size is used, as the total record
            // count.
            List<String> resultcont = dao.queryAllMailHistoryCount(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, startRow, pageCount, stfnum, vctStfcod);
            int recordTotal = resultcont.size();
            // This is ceiling division with a floor of one page. For 45 records at 20 per page, 45
            // % 20 = 5, so the result is 2 + 1 = 3 pages. For 0 records it is still 1 page, so the
            // clamp below never reaches page 0. A page size of 0 makes this line throw
            // ArithmeticException, which the catch only prints.
            int pageTotal = recordTotal == 0 ? 1 : recordTotal % pageCount != 0 ? recordTotal / pageCount + 1 : recordTotal / pageCount; 
            List<MailHistoryDTO> result = new ArrayList<MailHistoryDTO>();
            // A requested page past the end, such as page 5 of 3 after a narrower search, is
            // clamped to the last page, and its start row is recomputed before the fetch.
            if (pageIndex > pageTotal) {
            	pageIndex = pageTotal;
            	startRow = pageCount * (pageIndex - 1)+1;
            	result = dao.queryAllMailHistory(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, startRow, pageCount, stfnum, vctStfcod);
            }
            else {
            	result = dao.queryAllMailHistory(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, startRow, pageCount, stfnum, vctStfcod);
            }
            // Only the date part goes back to the form and into the paging links; the time
            // suffixes are needed only for the query.
            startDate = startDate.substring(0, 10);
            endDate   = endDate.substring(0, 10);
			// Builds the paging table on pagecontrol. The extra query string makes every page link
			// repeat the search text, dates and staff filter. The built table is read back from
			// pageControlTable further down.
			pagecontrol.setPageControlTable(tenantID, userID,"DistributionHistory.entcrm",
	        		pageCount, 
							pageIndex, 
							pageTotal, 
							recordTotal,
							"&method=doQueryMail&searchCons="+from+"&startDate="+startDate+"&endDate="+endDate+"&stfnum="+stfnum,
							null);
			// Null rows are removed through the iterator, which avoids the
			// ConcurrentModificationException that removing from the list during iteration would
			// raise.
			Iterator<MailHistoryDTO>  it=result.iterator();
			while(it.hasNext()){
				if(it.next()==null){
					it.remove();
				}
			}
			// Two entries or fewer means the list holds only the caller's own staff number and
			// name, or nothing after a lookup failure, and in that case no rows are shown.
			if(vctStfcod.size()<=2){

				result.clear();
			}
			request.setAttribute("result", result);
			request.setAttribute("stfGrp",vctStfcod);
       		request.setAttribute("startDate", startDate);
       		request.setAttribute("endDate", endDate);
         	// Every sortable column starts with the up arrow. The attribute named by sortCol is
         	// then overwritten with the up arrow for asc, and with the down arrow for any other
         	// value, including an empty one.
         	request.setAttribute("c_nam",ARW_UP_GIF);
			request.setAttribute("c_from",ARW_UP_GIF);
			request.setAttribute("c_size",ARW_UP_GIF);
			request.setAttribute("c_subject",ARW_UP_GIF);
			request.setAttribute("c_datetime",ARW_UP_GIF);
			request.setAttribute("c_senddate",ARW_UP_GIF);
			request.setAttribute("stfselected",stfnum);
			request.setAttribute("searchContent",subject);
			if ("asc".equals(sortSeq)) {
				request.setAttribute(sortCol,ARW_UP_GIF);
			}
			else {
				request.setAttribute(sortCol,ARROW_DOWN_GIF);
			}
			 // This has to come after setPageControlTable, which is what fills pageControlTable.
			 request.setAttribute("pagetable", pagecontrol.pageControlTable.trim());
	    	 request.getRequestDispatcher("../ep/mailHistroyTrack_rgt.jsp").forward(request, response);
       }
       catch(Exception ex)
       {
       	// Any failure in the query or the forward is only printed, so no JSP is rendered for the
       	// request.
       	ex.printStackTrace();
       }
    }
	/**
	 * Returns the staff entries the user may view for mail. Each session bean needs setService
	 * with the tenant, client address and user before it is queried. Users in the mailadmin group
	 * get every staff code. Otherwise, when option PURADMINMODE is M and the user administers an
	 * email department, they get that department's staff. Everyone else gets exactly two entries,
	 * their own staff number and then their name. Any exception is logged, and the vector built so
	 * far, possibly empty, is returned.
	 */
	private Vector getStfcodListMail(HttpServletRequest request,String userID,String tenantID,String myStfnam,String myStfnum) 
	{
    	Vector vctStfcod = new Vector();
    	
    	try{
    		GesManSesBean gesManSes = new GesManSesBean();
    		gesManSes.setService(tenantID, request.getRemoteAddr(), userID);
    		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
    		usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), userID);
			OptSesEJBBean optSesEJB =  new OptSesEJBBean();
			optSesEJB.setService(tenantID, request.getRemoteAddr(), userID);
			
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(tenantID, request.getRemoteAddr(), userID);
			
			Vector<String> mailAdminVct = (Vector<String>)	usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"mailadmin",new Character('U'));
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			boolean mailAdminMark = false;
			// every third entry holds a user id
			for(int i = 0 ; i < mailAdminVct.size() ; i = i + 3){
				if(mailAdminVct.get(i).toString().trim().equals(userID)){
					mailAdminMark = true;
				}
			}
			if(mailAdminMark){
				vctStfcod.addAll(gesManSes.getAllStfcod(tenantID));
			}
			else if("M".equals(dptadminfalg)){
				String eml_dptcod = entUsrSes.getDptAdmbyusr(tenantID, myStfnam, "email");
				if(!eml_dptcod.equals("")){
					vctStfcod.addAll(gesManSes.getSaleSByDptcod(tenantID, eml_dptcod));
				}
				else{
					vctStfcod.add(myStfnum);
					vctStfcod.add(myStfnam);
				}
			}
			else{
				vctStfcod.add(myStfnum);
				vctStfcod.add(myStfnam);
			}
    	}
    	catch(Exception ex)
    	{
    		System.err.println("DistributionHistory.getStfcodListMail()."+ex.getMessage());
    	}
    	return vctStfcod;
	}
	
	/**
	 * This is the single source of the current time for both date-range defaults.
	 */
	private long currentTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Handles method=doQueryFax in the same way as doQueryMail, except that it passes zero-based
	 * start and end row bounds and takes the total from an unbounded query.
	 */
	@MappingSymbol(MethodInvoke="doQueryFax")
	public void doQueryFax(HttpServletRequest request,HttpServletResponse response){
		
		HttpSession session = request.getSession(); 
		
		String userID = (String) session.getAttribute("usr_id");
        String tenantID = (String) session.getAttribute("CST_ID");
        if(tenantID==null||"".equals(tenantID)){
        	tenantID = "DBA";
        }
        String myStfnum = session.getAttribute("stfcod").toString();
        String myStfnam = session.getAttribute("stfnam").toString(); 
        Vector vctStfcod = getStfcodListFax(request, userID, tenantID,myStfnam,myStfnum);
        
        // When the list holds only the caller's own entry, or the lookup failed, the handler
        // returns without forwarding and writes nothing.
        if(vctStfcod.size()<=2){

			return;
		}
        
        String pageIndexStr = request.getParameter("myPageIndex");
        String pageCountStr = request.getParameter("myPageCount");
        String sortCol = Utils.nullToSpace(request.getParameter("sortCol"));
        String sortSeq = Utils.nullToSpace(request.getParameter("sortSeq"));
        String endDate = Utils.nullToSpace(request.getParameter("endDate"));
        String startDate = Utils.nullToSpace(request.getParameter("startDate"));
        String subject = Utils.nullToSpace(request.getParameter("searchCons"));
        String from = Utils.nullToSpace(request.getParameter("searchCons"));
        String stfnum = Utils.nullToSpace(request.getParameter("stfnum"));
        
        try {
			startDate = Date.valueOf(startDate).toString()+START_OF_DAY;
		} catch (Exception e) {
			long thirtyDaysBefore = currentTime() - THIRTY_DAYS_MILL;
			startDate = new Timestamp(thirtyDaysBefore).toString().substring(0, 10)+START_OF_DAY;
		}
	        
        try{
	        endDate = Date.valueOf(endDate).toString()+END_OF_DAY;
        }catch ( Exception e){
        		endDate =new Timestamp(currentTime()).toString().substring(0, 10)+END_OF_DAY;
        }
        
        PageControl pagecontrol = new PageControl(tenantID);
        int pageCount;
        int pageIndex;
        if(pageCountStr == null)
            pageCount = pagecontrol.getDefaultPageNum(tenantID, userID);
        else
            pageCount = Integer.parseInt(pageCountStr);
        if(pageIndexStr != null && !"0".equals(pageIndexStr))
            pageIndex = Integer.parseInt(pageIndexStr);
        else
            pageIndex = 1;
        // This is a zero-based offset, passed together with startRow + pageCount as the row
        // bounds: with 20 rows per page, page 3 asks for rows 40 to 60.
        int startRow = pageCount * (pageIndex - 1);
        try
        {
        	FaxHistoryQueryDAO dao = new FaxHistoryQueryDAO();
            List<FaxHistoryDTO> result = dao.queryAllFaxHistory(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, startRow, startRow + pageCount, stfnum, vctStfcod);
            
            // The total is the size of the same search run from row 0 to Integer.MAX_VALUE, so
            // every matching row is fetched a second time in order to count it.
            int recordTotal = dao.queryAllFaxHistory(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, 0, Integer.MAX_VALUE, stfnum, vctStfcod).size();
            int pageTotal = recordTotal == 0 ? 1 : recordTotal % pageCount != 0 ? recordTotal / pageCount + 1 : recordTotal / pageCount; 
            // Past the last page, the list is discarded and the last page is refetched with a
            // recomputed offset. For a valid page the first fetch is kept as it is.
            if (pageIndex > pageTotal) {
				result.clear();
				pageIndex = pageTotal;
            	startRow = pageCount * (pageIndex - 1);
                result = dao.queryAllFaxHistory(tenantID, sortCol, sortSeq, startDate, endDate, subject, from, startRow, startRow + pageCount, stfnum, vctStfcod);
				
			}
            startDate = startDate.substring(0, 10);
            endDate   = endDate.substring(0, 10);
            pagecontrol.setPageControlTable(tenantID, userID,"DistributionHistory.entcrm",
	        		pageCount, 
							pageIndex, 
							pageTotal, 
							recordTotal,
							"&method=doQueryFax&searchCons="+from+"&startDate="+startDate+"&endDate="+endDate+"&stfnum="+stfnum,
							null);
			Iterator<FaxHistoryDTO>  it=result.iterator();
			while(it.hasNext()){
				if(it.next()==null){
					it.remove();
				}
			}
            request.setAttribute("result", result);
			request.setAttribute("stfGrp",vctStfcod);
       		request.setAttribute("startDate", startDate);
       		request.setAttribute("endDate", endDate);
         	request.setAttribute("c_nam",ARW_UP_GIF);
			request.setAttribute("c_from",ARW_UP_GIF);
			request.setAttribute("c_size",ARW_UP_GIF);
			request.setAttribute("c_subject",ARW_UP_GIF);
			request.setAttribute("c_datetime",ARW_UP_GIF);
			request.setAttribute("c_senddate",ARW_UP_GIF);
			request.setAttribute("stfselected",stfnum);
			request.setAttribute("searchContent",subject);
			if ("asc".equals(sortSeq)) {
				request.setAttribute(sortCol,ARW_UP_GIF);
			}
			else {
				request.setAttribute(sortCol,ARROW_DOWN_GIF);
			}
			 request.setAttribute("pagetable", pagecontrol.pageControlTable.trim());
	    	 request.getRequestDispatcher("../ep/faxHistroyTrack_rgt.jsp").forward(request, response);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    /**
     * Fax counterpart of getStfcodListMail, without the department branch. Members of the faxadmin
     * group get every staff code, and everyone else gets their own staff number and name.
     * Exceptions are logged and the partial vector is returned.
     */
    private Vector getStfcodListFax(HttpServletRequest request,String userID,String tenantID,String myStfnam,String myStfnum) 
    {
    	Vector vctStfcod = new Vector();
    	try{
    		GesManSesBean gesManSes = null;
    		gesManSes = new GesManSesBean();
    		gesManSes.setService(tenantID, request.getRemoteAddr(), userID);
    		
	    	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
    		usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), userID);
	    	new InitialContext();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optSesEJB.setService(tenantID, request.getRemoteAddr(), userID);
	    	
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(tenantID, request.getRemoteAddr(), userID);
			
	    	Vector<String> faxAdminVct = (Vector<String>)	usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"faxadmin",new Character('U'));
    		optSesEJB.getOptVal(tenantID, "PURADMINMODE");
	    	boolean faxAdminMark = false;
	    	// every third entry holds a user id
	    	for(int i = 0 ; i < faxAdminVct.size() ; i = i + 3){
	    		if(faxAdminVct.get(i).toString().trim().equals(userID)){
	    			faxAdminMark = true;
	    		}
	    	}
	    	if(faxAdminMark){
				vctStfcod.addAll(gesManSes.getAllStfcod(tenantID));
			}
	    	else{
	    		vctStfcod.add(myStfnum);
				vctStfcod.add(myStfnam);
			}
    	}
    	catch(Exception ex)
    	{
    		System.err.println("DistributionHistory.getStfcodListFax()."+ex.getMessage());
    	}
    	return vctStfcod;
    }
}

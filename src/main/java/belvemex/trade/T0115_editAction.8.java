package belvemex.trade;

import codset.ExceptionHandle;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Each handler reads usr_id and CST_ID from the session and its request parameters, with missing
 * values turned into empty strings. It passes them to manuSes and prints the result. Except for
 * the last two handlers, failures are only logged and the response stays empty.
 */
public class T0115_editAction extends EntWebAction {
	Logger	log = new Logger();
	private ManuSesBean manuSes = null;
	
	/**
	 * 获取制单的合同
	 */
	private void getContractToManu(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String mod_id = request.getParameter("mod_id");
    		mod_id = Utils.nullToSpace(mod_id);
    		String bdate = request.getParameter("bdate");
    		if(bdate==null) bdate="";
    		String edate = request.getParameter("edate");
    		if(edate==null) edate="";
    		String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		String gesnam = request.getParameter("gesnam");
    		if(gesnam==null) gesnam="";
    		String gesnum = request.getParameter("gesnum");
    		if(gesnum==null) gesnum="";
    		String status = request.getParameter("status");
    		if(status==null) status="";
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());
    		
    		// A non-numeric value makes parseInt throw. The catch only logs it, so the client
    		// receives an empty body. The defaults are 0 for pageCount and 1 for pageIndex.
    		int pageCount = Integer.parseInt((request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim()));
    		int pageIndex = Integer.parseInt((request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim()));
    		
			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("mod_id", mod_id);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("contractnum", contractnum);
			hm.put("gesnam", gesnam);
			hm.put("gesnum", gesnum);
			hm.put("status", status);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
			hm.put("pageCount", pageCount);
			hm.put("pageIndex", pageIndex);
            strXML = manuSes.getContractFormanufacture(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "getContractToManu()", ex.getMessage());	         
        }

	}
	
	/**
	 * 判断合同中的货品是否可以被关联上
	 */
	private void checkProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		int splinfo = 0;
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		usr_id=Utils.nullToSpace(usr_id);
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.nullToSpace(tenantID);
    		
    		String contractnum = request.getParameter("contractnum");
    		contractnum=Utils.nullToSpace(contractnum);

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			// Prints the integer from checkPurchase as plain text. No XML content type is set
			// here, unlike the other handlers.
			splinfo = manuSes.checkPurchase(hm);           
            out.print(splinfo);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "checkProductBySplnum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 显示合同下的货品
	 */
	private void toSeleProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
            strXML = manuSes.toGetPurchase(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "toSeleProductBySplnum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 根据货号查询货品
	 */
	private void toSeleProductByGoonum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {	
			PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
    		if(usr_id==null) usr_id="";
    		usr_id = usr_id.trim();
    		
            String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String goonumarr = request.getParameter("goonumarr");
    		if(goonumarr==null) goonumarr="";
    		
    		String colid = request.getParameter("colid");
    		colid = (colid==null?"":colid.trim());
    		String strorder = request.getParameter("strorder");
    		strorder = (strorder==null?"":strorder.trim());

			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("goonumarr", goonumarr);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
            strXML = manuSes.toGetPurchaseByGoonum(hm);           
            
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "toSeleProductBygoonum()", ex.getMessage());	         
        }

	}
	
	/**
	 * 新增分享的货品
	 */
	private void addProductBySplnum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		HashMap hm = new HashMap();
		Vector vc = new Vector();
		String manunums = "";
		String splnums = "";
		String seqnos = "";
		String goonums = "";
		String songooflgs = "";
		String goonumflgs = "";
		String otherqtys = "";
		String tempsplnum = "";
		int isSuccess = 0;
		try {
			
			// The grid comes as a dom4j document set on the request, not as a parameter. When it
			// is absent no rows are read, 0 is printed and the loop below still runs once with an
			// empty order number.
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if(usrnam==null) usrnam="";
			usrnam = usrnam.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
            
            String contractnum = request.getParameter("contractnum");
    		if(contractnum==null) contractnum="";
    		
    		String modNum = request.getParameter("modNum");
    		// modNum defaults to "T0115_edit" when the request gives none.
    		if(modNum==null) modNum="T0115_edit";
			
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							// Only rows whose first cell text is exactly "Y" are taken. Each
							// userdata lookup uses get(0), so a row missing one of these entries
							// throws, and the catch below writes nothing to the response.
							String chk = ((Element) rowElem.elements("cell").get(0)).getText();
							if (chk.equals("Y")){
								String c_manunum = (((Element) rowElem.selectNodes("userdata[@name=\"c_manunum\"]").get(0)).getText()).trim();
								String c_seqno = (((Element) rowElem.selectNodes("userdata[@name=\"c_seqno\"]").get(0)).getText()).trim();
								// An empty sequence number is replaced by the two-character text
								// "" so every slot in the joined list is non-empty.
								// String.split(",") drops trailing empty strings, so without this
								// "a," would split to ["a"] and this array would come out shorter
								// than the others.
								if(c_seqno==null || c_seqno.equals("")) c_seqno="\"\"";
								String c_songooflg = (((Element) rowElem.selectNodes("userdata[@name=\"c_songooflg\"]").get(0)).getText()).trim();
								if(c_songooflg==null || c_songooflg.equals("")) c_songooflg="\"\"";
								String c_splnum = (((Element) rowElem.selectNodes("userdata[@name=\"c_splnum\"]").get(0)).getText()).trim();
								String c_goonumflg = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonumflg\"]").get(0)).getText()).trim();
								if(c_goonumflg==null || c_goonumflg.equals("")) c_goonumflg="\"\"";
								String c_otherqty = (((Element) rowElem.selectNodes("userdata[@name=\"c_otherqty\"]").get(0)).getText()).trim();
								// An empty quantity becomes "0" so the slot is kept and holds a
								// number.
								if(c_otherqty==null || c_otherqty.equals("")) c_otherqty="0";
								String c_goonum = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonum\"]").get(0)).getText()).trim();
								
								// Compares only with the previous selected row, and uses endsWith
								// rather than equals. An empty splnum, or one that is a suffix of
								// the previous one (for example "12" after "A12"), counts as
								// unchanged and records no order number.
								if(!tempsplnum.endsWith(c_splnum)){//品号变化时记录制单号
									tempsplnum = c_splnum;
									vc.add(c_manunum);
								}
								
								manunums += c_manunum+",";//制单单号
								splnums += c_splnum+",";//品号
								seqnos += c_seqno+",";//制单序号
								goonums += c_goonum+",";//货号
								goonumflgs += c_goonumflg+",";//货号标识
								otherqtys += c_otherqty+",";//其他数量
								songooflgs += c_songooflg+",";//送货标识
							}
						}
					}
				}
			}
			
			String strExistManunum;
			// Keeps only the order numbers for which isExistManunum returns "Y". After a removal
			// the next element shifts into index i, so i is stepped back to test it.
			for(int i=0; i<vc.size(); i++){
				strExistManunum = manuSes.isExistManunum((String)vc.get(i));//制单是否存在
				if(strExistManunum.equals("Y")){
					continue;
				}else{
					vc.remove(i);
					i--;
				}
			}
			// If any recorded order number already exists, the list is printed in Vector form,
			// e.g. "[M1, M2]", and nothing is inserted.
			if(vc.size()>0){//返回已存在的制单号
				out.print(vc.toString());
			}else{
				// With no row checked, nothing is inserted and 0 is printed.
				if(manunums.length()>0){
					// Strips the trailing comma from each list before splitting. manunums keeps
					// its comma because split already discards the trailing empty string: "M1,M2,"
					// gives ["M1", "M2"].
					splnums = splnums.substring(0, splnums.length()-1);
					seqnos = seqnos.substring(0, seqnos.length()-1);
					goonums = goonums.substring(0, goonums.length()-1);
					goonumflgs = goonumflgs.substring(0, goonumflgs.length()-1);
					otherqtys = otherqtys.substring(0, otherqtys.length()-1);
					songooflgs = songooflgs.substring(0, songooflgs.length()-1);
					
					hm.put("usr_id", usr_id);
					hm.put("usrnam", usrnam);
					hm.put("tenantID", tenantID);
					hm.put("contractnum", contractnum);
					hm.put("manunums", manunums.split(","));
					hm.put("splnums", splnums.split(","));
					hm.put("seqnos", seqnos.split(","));
					hm.put("goonums", goonums.split(","));
					hm.put("songooflgs", songooflgs.split(","));
					hm.put("goonumflgs", goonumflgs.split(","));
					hm.put("modNum", modNum);
					hm.put("otherqtys", otherqtys.split(","));
		            
					isSuccess = manuSes.addPurchaseBySplnums(hm);
				}
				
				out.print(isSuccess);
			}
			
			// Runs on both branches, including when existing order numbers were reported and
			// nothing was inserted. With no row checked, "".split(",") returns [""], so
			// modifyManuAmount is called once with an empty value.
			String[] manunumArr = manunums.split(",");
			for(int i=0; i<manunumArr.length; i++){
				
				CustomerSesAtion customera = new CustomerSesAtion("");
	    		HashMap ca = new HashMap();
	    		ca.put("mununum", manunumArr[i]);
	    		customera.implement("modifyManuAmount", ca);	
			}
			
			
		} catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "addProductBySplnum()", ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	System.out.println(error);
        }
	}
	
	/**
	 * 若没有合同，新增分享的货品
	 */
	private void addProductByGoonum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Same row reading and existence check as addProductBySplnum, but with no contract number,
		// fewer fields and no modifyManuAmount call afterwards. Only otherqty gets a placeholder
		// here.
		HashMap hm = new HashMap();
		Vector vc = new Vector();
		String manunums = "";
		String splnums = "";
		String goonums = "";
		String otherqtys = "";
		String tempsplnum = "";
		int isSuccess = 0;
		try {
			
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if(usrnam==null) usrnam="";
			usrnam = usrnam.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
            if (tenantID == null)
                    tenantID = "";
            tenantID = tenantID.trim();
    		
    		String modNum = request.getParameter("modNum");
    		if(modNum==null) modNum="T0115_edit";
			
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							String chk = ((Element) rowElem.elements("cell").get(0)).getText();
							if (chk.equals("Y")){
								String c_manunum = (((Element) rowElem.selectNodes("userdata[@name=\"c_manunum\"]").get(0)).getText()).trim();
								String c_splnum = (((Element) rowElem.selectNodes("userdata[@name=\"c_splnum\"]").get(0)).getText()).trim();
								String c_otherqty = (((Element) rowElem.selectNodes("userdata[@name=\"c_otherqty\"]").get(0)).getText()).trim();
								if(c_otherqty==null || c_otherqty.equals("")) c_otherqty="0";
								String c_goonum = (((Element) rowElem.selectNodes("userdata[@name=\"c_goonum\"]").get(0)).getText()).trim();
								
								if(!tempsplnum.endsWith(c_splnum)){//品号变化时记录制单号
									tempsplnum = c_splnum;
									vc.add(c_manunum);
								}
								
								manunums += c_manunum+",";//制单单号
								splnums += c_splnum+",";//品号
								goonums += c_goonum+",";//货号
								otherqtys += c_otherqty+",";//其他数量
							}
						}
					}
				}
			}
			
			String strExistManunum;
			for(int i=0; i<vc.size(); i++){
				strExistManunum = manuSes.isExistManunum((String)vc.get(i));//制单是否存在
				if(strExistManunum.equals("Y")){
					continue;
				}else{
					vc.remove(i);
					i--;
				}
			}
			if(vc.size()>0){//返回已存在的制单号
				out.print(vc.toString());
			}else{
				if(manunums.length()>0){
					splnums = splnums.substring(0, splnums.length()-1);
					goonums = goonums.substring(0, goonums.length()-1);
					otherqtys = otherqtys.substring(0, otherqtys.length()-1);
					
					hm.put("usr_id", usr_id);
					hm.put("usrnam", usrnam);
					hm.put("tenantID", tenantID);
					hm.put("manunums", manunums.split(","));
					hm.put("splnums", splnums.split(","));
					hm.put("goonums", goonums.split(","));
					hm.put("modNum", modNum);
					hm.put("otherqtys", otherqtys.split(","));
		            
					isSuccess = manuSes.addPurchaseByGoonums(hm);
				}
				
				out.print(isSuccess);
			}
		} catch (Exception ex) {
        	log.writeLog("ERROR", "", "", "T0115_editAction", "addProductByGoonum()", ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	System.out.println(error);
        }
	}
	
	private void getOperatDptCls(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {						
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if(bdate == null) bdate = "";
			String edate = request.getParameter("edate");
			if(edate == null) edate = "";
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod==null) stfcod="";
			stfcod = stfcod.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			usr_id = usr_id.trim();
			
			String cursys = request.getParameter("cursys");
			if(cursys == null) cursys = "";
			cursys = cursys.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null)
			tenantID = "";
			tenantID = tenantID.trim();
			strXML = manuSes.getOperatDptCollectStatForXML(tenantID,bdate,edate,cursys,usr_id,stfcod);           
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
		   log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatDptCls()", ex.getMessage());
		   // Unlike the handlers above, a failure is rethrown as ServletException after logging,
		   // so the error reaches the container instead of ending in an empty response.
		   throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---" + ex.getMessage());
		}
	}
	private void getWorkloadByClerk(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		String strXML = "";
		try {						
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if(bdate==null) bdate="";
			String edate = request.getParameter("edate");
			if(edate==null) edate="";
			String salenum = request.getParameter("salenum");
			if(salenum==null) salenum="";
			String search = request.getParameter("search");
			if(search==null) search="";
			String depnum = request.getParameter("depnum");
			if(depnum==null) depnum="";
			// pageCount and pageIndex are passed on as strings, not parsed, so a non-numeric value
			// does not fail here.
			String pageCount =((request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim()));
			String pageIndex =((request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim()));
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null) usr_id="";
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("salenum", salenum);
			hm.put("search", search);
			hm.put("usr_id", usr_id);
			hm.put("depnum", depnum);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			strXML = manuSes.getWorkloadByClerk(hm);           
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
		   log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatDptCls()", ex.getMessage());
		   throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---" + ex.getMessage());
		}
	}

}

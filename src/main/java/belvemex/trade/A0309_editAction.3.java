package belvemex.trade;

import codsetf.CodSetSesFBean;
import codsetf.GoodSet;

import common.log.Logger;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Handles the product edit requests. The codSetSesF and optSesEJB fields start as null, so they
 * must be assigned before doUpd or the list methods run.
 */
public class A0309_editAction extends EntWebAction {
    Logger log = new Logger();
    private CodSetSesFBean codSetSesF = null;
    private GoodSet goodSet = null;
    OptSesEJBBean optSesEJB  =  null;

   /**
     * 更新
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpd(EntWebControl servlet,
                         HttpServletRequest request,
                         HttpServletResponse response) throws  ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            // 检查eid是否有修改
            if(!Utils.checkEid(request)){
            	return;
            }

            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String modNum = request.getParameter("modNum");
            // A missing or empty modNum falls back to "A0309_Set".
            if (modNum == null || modNum.equals("")){
            	modNum = "A0309_Set";
            }
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null){
            	tenantID = "";
            }
            tenantID = tenantID.trim();
            
            String asp_cod = (String)session.getAttribute("asp_cod");
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null){
            	usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null){
            	usrnam = "";
            }
            usrnam = usrnam.trim();

            String goonum = request.getParameter("goonum");
            if (goonum == null || goonum.equals("")){
            	goonum = "";
            }
            goonum = goonum.trim();
            
            //二维码
            String qrcode = request.getParameter("qrcode");
            if (qrcode == null || qrcode.equals(""))
            	qrcode = "";
            qrcode = qrcode.trim();

            // The result b decides the success flag and also whether the QR code, specification
            // and CO steps run at all.
            boolean b = codSetSesF.updOneGooCodByXML(tenantID, modNum, oDoc,
            		usrnam);
            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        	strXML.append("<root>");
        	strXML.append("<information>");
        	strXML.append("<item name=\"success\">");
        	if(b){
        		strXML.append("1");
            }else{
            	strXML.append("0");
            }
        	strXML.append("</item>");
        	strXML.append("<item name=\"msg\">");
        	if(b){
        		//重新生成商品二维码
        		if(!("".equals(qrcode)) && !("".equals(goonum))){
	        		// Built from this request's scheme, host and port. It always includes the
	        		// port, even the default one, and always ends with a slash.
	        		String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
	        		Map<String, Object> map = new HashMap<String,Object>();
	        		map.put("tenantID", tenantID);//租户号
	        		map.put("modNum", "A0309_Qrcode");//业务名称
	        		map.put("usr_id", usr_id);
	        		map.put("goonum", goonum);//商品编号
	        		map.put("clsnum", "");//多规格商品编码
	        		map.put("basePath", basePath);
	        		map.put("act", "add");
	        		codSetSesF.deleteGoodQrcode(map);//删除二维码（如果存在）
	        		codSetSesF.generateGoodQrcode(map);//生成二维码
        		}
        		String specsopengood = optSesEJB.getOptVal(tenantID, "SPECSOPENGOOD");
                // A missing option is treated as "N". Specification content is saved only when the
                // value is exactly "Y". The content parameter is passed on as received, even if
                // absent.
                if (specsopengood ==null){
                	specsopengood ="N";
                	}
        		if ("Y".equals(specsopengood)){
	        		String content = request.getParameter("content");
	                codSetSesF.saveSpecsopengood(tenantID, asp_cod, goonum, content);
        		}
        		strXML.append(Utils.replaceCharForXml("保存成功!"));

        		//同步产品到CO系统
        		String xpath ="";
        		Element Eform = null; //存储表单数据
        		//获取表单数据
        		xpath = "/root/metadata[@category=\"form\"]" ;
                Eform = (Element)oDoc.selectSingleNode(xpath);
                // The product number sent to the CO sync comes from the form's c_goonum item, not
                // from the goonum request parameter. If the form block or that item is missing,
                // this line throws after the update is already saved, and the request ends in a
                // ServletException with no XML written.
                String value = ((Element)Eform.selectNodes("item[@name=\"c_goonum\"]").get(0)).getText().trim();
                ArrayList proNums = new ArrayList();
                proNums.add(value);
                EnterCOTrade ecot = new EnterCOTrade(tenantID);
                // updCOPro returning "1" means failure. Either outcome is only logged or printed,
                // and the response still reports success.
                if("1".equals(ecot.updCOPro(proNums,2))){
       		    	log.writeLog("ERROR", "", "", "A0309_editAction", "doAdd()","CO系统插入修改");
       		    	System.out.println("产品修改，插入CO系统失败！");
       		    }else{
       		 System.out.println("产品修改，插入CO系统成功！");
       		    }
        	}else{
        		strXML.append(Utils.replaceCharForXml("保存失败!"));
        	}
        	strXML.append("</item>");
        	strXML.append("<item name=\"c_upddat\">");
        	Date date = new Date();
        	// Day precision only, in the server's default time zone.
        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        	String credat = sdFormat.format(date);
        	strXML.append(Utils.replaceCharForXml(credat));
        	strXML.append("</item>");
        	strXML.append("<item name=\"c_updman\">");
        	// The updater name shown comes from the session attribute stfnam, not usrnam.
        	strXML.append(Utils.replaceCharForXml((String)session.getAttribute("stfnam")));
        	strXML.append("</item>");
        	strXML.append("</information>");
        	strXML.append("<data>");
        	strXML.append("</data>");
        	strXML.append("</root>");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The whole document is built before anything is printed. An exception at any earlier
            // step leaves the body empty and is rethrown as a ServletException.
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:A0309_editAction.doUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * 保存维护关联产品属性
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpdForGoodGesWithTrend(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws  ServletException {
    	try {
			// This local GoodSet hides the field of the same name. Every call works on a new
			// instance.
			GoodSet goodSet = new GoodSet();
			
			Document oDoc = (Document) request.getAttribute("oDoc");
			
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			if( tenantID == null ) tenantID = "";
			else tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null ) usr_id = "";
			else usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if (goonum == null)
				goonum = "";
			else
				goonum = goonum.trim();
			
			Element oRoot = oDoc.getRootElement();
        	Element Egrade = null;//<rows name="grid1">
        	Element rowElem = null;
        	String xpath = "";
    		// Each grid row becomes one list in v. When there is no metadata or no row, v stays
    		// empty and updGesGd is still called with it.
    		Vector v = new Vector();
    		ArrayList lst = null;
        	if (oRoot.elements("metadata").size() > 0){
            	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
            	Egrade = (Element)oDoc.selectSingleNode(xpath);
            	if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
            		int r_size = Egrade.elements("row").size();
            		for (int i = 0; i < r_size; i++) {
            			lst = new ArrayList();
        				rowElem = (Element)Egrade.elements("row").get(i);
        				// Every row needs a userdata element named pic, or get(0) throws. List
        				// entry 0 is the pic text, then cells from index 1 on; cell 0 is skipped.
        				// A row with 4 cells gives [pic, cell1, cell2, cell3].
        				lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
        				for(int j = 1; j < rowElem.elements("cell").size(); j++){
        					lst.add(((Element)rowElem.elements("cell").get(j)).getText());
        				}
        				v.add(lst);
        			}
            	}
        	}
        	boolean flag = goodSet.updGesGd(tenantID, usr_id, goonum, v);
        	// The client reads 1 as saved and 2 as not saved.
        	if (flag){
                out.print(1);
        	}else{
        		out.print(2);
        	}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUpdForGoodGesWithTrend()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUpdForGoodGesWithTrend():出错!---" + ex.getMessage());
		}
	}
    
    
    /**
     * Saves the grid1 rows as parallel column arrays, one entry per row. It prints 1 whenever no
     * exception occurs; the result of updGesgoocodByMade is not read.
     */
    private void doUpdForGoodGesWithTrendByMade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws  ServletException {
    	try {
			GoodSet goodSet = new GoodSet();
			
			Document oDoc = (Document) request.getAttribute("oDoc");
			
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			if( tenantID == null ) tenantID = "";
			else tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null ) usr_id = "";
			else usr_id = usr_id.trim();
			ArrayList list = new ArrayList();
			
			String goonum = request.getParameter("goonum");
			if (goonum == null)
				goonum = "";
			else
				goonum = goonum.trim();
			
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null)
				helpmark = "";
			else
				helpmark = helpmark.trim();
			
			Element oRoot = oDoc.getRootElement();
        	Element Egrade = null;//<rows name="grid1">
        	Element rowElem = null;
        	String xpath = "";
    		
        	if (oRoot.elements("metadata").size() > 0){
            	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
            	Egrade = (Element)oDoc.selectSingleNode(xpath);
            	
            	String[] gesnums = null;
            	String[] gesnams = null;
            	String[] goonams = null;
            	String[] apis = null;
            	String[] cass = null;
            	String[] factorys = null;
            	String[] contacts = null;
            	String[] offers = null;
            	String[] updatetimes = null;
            	String[] remarks = null;
            	
            	// If metadata exists but grid1 has no row, the arrays stay null and are passed as
            	// null. If there is no metadata element at all, the update is not called.
            	if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
            		int r_size = Egrade.elements("row").size();
            		gesnums = new String[r_size];
            		gesnams = new String[r_size];
            		apis = new String[r_size];
            		cass = new String[r_size];
            		factorys = new String[r_size];
            		contacts = new String[r_size];
            		remarks = new String[r_size];
            		offers = new String[r_size];
            		updatetimes = new String[r_size];
            		goonams = new String[r_size];
            		
            		for (int i = 0; i < r_size; i++) {
        				rowElem = (Element)Egrade.elements("row").get(i);
        				// Fixed column positions: cells 1, 2, 3 and 5 to 11. Cells 0 and 4 are not
        				// read. Each row needs at least 12 cells, or get throws
        				// IndexOutOfBoundsException.
        				gesnums[i] = ((Element)rowElem.elements("cell").get(1)).getText();
            			gesnams[i] = ((Element)rowElem.elements("cell").get(2)).getText();
            			goonams[i] = ((Element)rowElem.elements("cell").get(3)).getText();
            			apis[i] = ((Element)rowElem.elements("cell").get(5)).getText();
            			cass[i] = ((Element)rowElem.elements("cell").get(6)).getText();
            			factorys[i] = ((Element)rowElem.elements("cell").get(7)).getText();
            			contacts[i] = ((Element)rowElem.elements("cell").get(8)).getText();
            			offers[i] = ((Element)rowElem.elements("cell").get(9)).getText();
            			updatetimes[i] = ((Element)rowElem.elements("cell").get(10)).getText();
            			remarks[i] = ((Element)rowElem.elements("cell").get(11)).getText();
            		}
            	}
            	goodSet.updGesgoocodByMade(usr_id, goonum, gesnums, gesnams, goonams, apis, cass, factorys, contacts, offers, updatetimes, remarks, helpmark);
        	}
        	out.print(1);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUpdForGoodGesWithTrendByMade()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUpdForGoodGesWithTrendByMade():出错!---" + ex.getMessage());
		}
	}
    
    
    /**
     * Returns one page of the product list as XML. It differs from toUpdForProductsByMade only in
     * the last argument to getListForProductXML.
     */
    private void toUpdForProducts(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws  ServletException {
    	StringBuffer strXML = new StringBuffer();
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session = request.getSession();
            String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
            String tenantID = Utils.nullToSpace((String)session.getAttribute("CST_ID"));
            String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
            String asp_cod = (String)session.getAttribute("asp_cod");			
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            //接收参数
    		String root = Utils.nullToSpace(request.getParameter("root"));
    		// The request parameter is named isUsed. When absent it defaults to "Y".
    		String usemark = Utils.nullToDefault(request.getParameter("isUsed"), "Y");
    		String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
    		// Missing paging values default to 0 and 1. A non-numeric value throws
    		// NumberFormatException, which ends as a ServletException.
    		int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"), "0"));
    		int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"), "1"));
    		String strorder = Utils.nullToSpace(request.getParameter("strorder"));
    		String colid = Utils.nullToSpace(request.getParameter("colid"));
    		String goonum = Utils.nullToSpace(request.getParameter("goonum"));
    		String goonam = Utils.nullToSpace(request.getParameter("goonam"));
    		String standard = Utils.nullToSpace(request.getParameter("standard"));
    		String packmode = Utils.nullToSpace(request.getParameter("packmode"));
    		String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
    		String status = Utils.nullToSpace(request.getParameter("status"));
    		String bprice = Utils.nullToSpace(request.getParameter("bprice"));
    		String eprice = Utils.nullToSpace(request.getParameter("eprice"));
    		String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
    		String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
    		String selIds = Utils.nullToSpace(request.getParameter("selIds"));
    		String selValues = Utils.nullToSpace(request.getParameter("selValues"));
    		String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
    		String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
    		String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
    		String c_goodes = Utils.nullToSpace(request.getParameter("c_goodes"));
    		String ids = Utils.nullToSpace(request.getParameter("ids"));
    		// The filter list is positional: 17 entries whose order must match what
    		// getListForProductXML reads. For example, index 10 is asp_cod and index 16 is
    		// c_goodes.
    		ArrayList list = new ArrayList();
    		list.add(goonum);
    		list.add(goonam);
    		list.add(standard);
    		list.add(packmode);
    		list.add(clsnam);
    		list.add(status);
    		list.add(bprice);
    		list.add(eprice);
    		list.add(XMLStr);
    		list.add(thuflag);
    		list.add(asp_cod);
    		list.add(selIds);
    		list.add(selValues);
    		list.add(gespronum);
    		list.add(gesgoonam);
    		list.add(splgoonum);
    		list.add(c_goodes);
    		
    		strXML = codSetSesF.getListForProductXML(tenantID, usr_id, root, usemark, helpmark, pageCount, pageIndex, colid, strorder, usrnam, list, ids, "");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
			
            out.print(strXML);
    	}catch(Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---" + e.getMessage());
		}
    }
    
    /**
     * Same as toUpdForProducts except that "Y" is passed as the last argument.
     */
    private void toUpdForProductsByMade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws  ServletException {
    	StringBuffer strXML = new StringBuffer();
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session = request.getSession();
            String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
            String tenantID = Utils.nullToSpace((String)session.getAttribute("CST_ID"));
            String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
            String asp_cod = (String)session.getAttribute("asp_cod");						
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            //接收参数
    		String root = Utils.nullToSpace(request.getParameter("root"));
    		String usemark = Utils.nullToDefault(request.getParameter("isUsed"), "Y");
    		String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
    		int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"), "0"));
    		int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"), "1"));
    		String strorder = Utils.nullToSpace(request.getParameter("strorder"));
    		String colid = Utils.nullToSpace(request.getParameter("colid"));
    		String goonum = Utils.nullToSpace(request.getParameter("goonum"));
    		String goonam = Utils.nullToSpace(request.getParameter("goonam"));
    		String standard = Utils.nullToSpace(request.getParameter("standard"));
    		String packmode = Utils.nullToSpace(request.getParameter("packmode"));
    		String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
    		String status = Utils.nullToSpace(request.getParameter("status"));
    		String bprice = Utils.nullToSpace(request.getParameter("bprice"));
    		String eprice = Utils.nullToSpace(request.getParameter("eprice"));
    		String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
    		String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
    		String selIds = Utils.nullToSpace(request.getParameter("selIds"));
    		String selValues = Utils.nullToSpace(request.getParameter("selValues"));
    		String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
    		String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
    		String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
    		String c_goodes = Utils.nullToSpace(request.getParameter("c_goodes"));
    		String ids = Utils.nullToSpace(request.getParameter("ids"));
    		// Same 17-entry positional order as in toUpdForProducts; both lists must be kept in
    		// step.
    		ArrayList list = new ArrayList();
    		list.add(goonum);
    		list.add(goonam);
    		list.add(standard);
    		list.add(packmode);
    		list.add(clsnam);
    		list.add(status);
    		list.add(bprice);
    		list.add(eprice);
    		list.add(XMLStr);
    		list.add(thuflag);
    		list.add(asp_cod);
    		list.add(selIds);
    		list.add(selValues);
    		list.add(gespronum);
    		list.add(gesgoonam);
    		list.add(splgoonum);
    		list.add(c_goodes);
    		
    		strXML = codSetSesF.getListForProductXML(tenantID, usr_id, root, usemark, helpmark, pageCount, pageIndex, colid, strorder, usrnam, list, ids, "Y");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
			
            out.print(strXML);
    	}catch(Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---" + e.getMessage());
		}
    }
}

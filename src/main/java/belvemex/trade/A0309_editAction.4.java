package belvemex.trade;

import codsetf.CodSetSesFBean;

import common.log.Logger;
import common.utils.AliyImageSearchUtil;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import good.RegulatePriceSesBean;
import good.RegulatePriceSeshBean;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

public class A0309_editAction extends EntWebAction {

    Logger log = new Logger();
    private CodSetSesFBean codSetSesF = null;

    OptSesEJBBean optSesEJB = null;
    
    private RegulatePriceSesBean   regulatepriceSes=null;

    /** 批量改价*/
    private void toBatchPricing(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        String handprice = Utils.nullToSpace(request.getParameter("handprice"));
        boolean backhandle = false;
        boolean backhandleflag = true;
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usrid = Utils.nullToSpace(session.getAttribute("usr_id").toString());
            String root = Utils.nullToSpace(request.getParameter("root"));
            if (handprice.equals("1")) {
                String price = Utils.nullToSpace(request.getParameter("price"));
                String strprice = Utils.nullToSpace(request.getParameter("strprice"));
                backhandle =codSetSesF.handlePrice(usrid, root, strprice, price);
                if (backhandle) {
                    backhandleflag = true;
                }
            }
            if (backhandleflag) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "toBatchPricing()", e.getMessage());
            throw new ServletException("----Error:A0309_editAction.toBatchPricing():出错!---" + e.getMessage());
        }
    }

    private void doDel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();
            String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
            //获取当前登陆用户id,name
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            PrintWriter out = response.getWriter();
            boolean flag = true;
            String[] str_goonum = new String[0];
            String goonums = Utils.nullToDefault(request.getParameter("goonums"), "");
            goonums = goonums.replaceAll("_63_13r", "+");
            String[] goonum = goonums.split(",");
            if (goonums != null && !goonums.equals("")) {
                str_goonum = new String[goonum.length];
                for (int k = 0; k < goonum.length; k++) {
                    str_goonum[k] = goonum[k];
                    codSetSesF.updUpdman(tenantID, usrnam, goonum[k]);
                }
            }
            flag = codSetSesF.delForProducts(tenantID, str_goonum);
            if (flag) {
                ModSesBean mosd = new ModSesBean();
                if (mosd.checkUserMod(usr_id, "ImageQuery")) {
                    String INSTANCE = optSesEJB.getOptVal("DBA", "inStance");
                    String REGIONID = optSesEJB.getOptVal("DBA", "regionId");
                    String ACCESSKEYID = optSesEJB.getOptVal("DBA", "accessKeyId");
                    String SECRET = optSesEJB.getOptVal("DBA", "secret");
                    if (INSTANCE != null && !"".equals(INSTANCE)
                            && REGIONID != null && !"".equals(REGIONID)
                            && ACCESSKEYID != null && !"".equals(ACCESSKEYID)
                            && SECRET != null && !"".equals(SECRET)) {
                        for (int i = 0; i < str_goonum.length; i++) {
                            HashMap<String, Object> pram = new HashMap<String, Object>();
                            pram.put("productId", str_goonum[i]);
                            AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
                            aliyImageSearchUtil.delete(pram);
                        }
                    }
                }
                out.print(1);
                //CO系统插入商品
                ArrayList proNums = new ArrayList();
                for (int k = 0; k < goonum.length; k++) {
                    proNums.add(goonum[k]);
                }

                EnterCOTrade ecot = new EnterCOTrade(tenantID);
                if ("1".equals(ecot.updCOPro(proNums, 0))) {
                    log.writeLog("ERROR", "", "", "A0309_editAction", "doAdd()", "CO系统删除失败");
                    System.out.println("产品删除，插入CO系统失败！");
                } else {
                    System.out.println("产品删除，插入CO系统成功！");
                }
            } else {
                out.print(0);
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "doDel()", ex.getMessage());
        }
    }
   
    /**
     * 准备添加调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toaddRegulatePrice(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try 
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            //获取当前登陆用户id,name
            String usr_id = (String)session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String)session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            stfcod = stfcod.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum"); 
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            strXML = regulatepriceSes.getOneRegulatePriceToadd(tenantID, modNum,usr_id, stfcod, usrnam);
            //设置头部信息及内容类型
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8"); 
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "toaddRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.toaddRegulatePrice():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 准备修改调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toupdRegulatePrice(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try 
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            //获取当前登陆用户id,name
            String usr_id = (String)session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String)session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            stfcod = stfcod.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum"); 
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String regulateNumber=request.getParameter("regulateNumber");
            if(regulateNumber==null)
            	regulateNumber="";
            regulateNumber=regulateNumber.trim();
            
            strXML = regulatepriceSes.getOneRegulatePriceToupd(tenantID, modNum,usr_id, stfcod, usrnam,regulateNumber);
            //设置头部信息及内容类型
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8"); 
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "toupdRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.toupdRegulatePrice():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 添加调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doaddRegulatePrice(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)     throws ServletException 
    {
        try {
            Document oDoc = (Document)request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            //获取当前模块
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            String status =request.getParameter("status");
            if (status == null || status.equals(""))
            	status ="1";
            status=status.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            Element oRoot = oDoc.getRootElement();
            Element Eform = null,Egrade=null,rowElem=null;
            String xpath = "";
            //判断调价单编号是否存在，Y 存在 ,N 不存在
        	 String strExistManunum="Y";
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element)oDoc.selectSingleNode(xpath);
                RegulatePriceSeshBean regulatepriceseshBean=new RegulatePriceSeshBean();
                String regulate_way="";
                strExistManunum=regulatepriceSes.isExistRegulateNum(((Element)Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
                if(strExistManunum.trim().equals("N")){
                	regulatepriceseshBean.setRegulateNumber(((Element)Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setRange(((Element)Eform.selectNodes("item[@name=\"regulate_range\"]").get(0)).getText().trim());
                    regulate_way=((Element)Eform.selectNodes("item[@name=\"regulate_way\"]").get(0)).getText().trim();
                    regulatepriceseshBean.setType(regulate_way);
                    regulatepriceseshBean.setBdate(((Element)Eform.selectNodes("item[@name=\"bdate\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setOperatdate(((Element)Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setOperatorcod(((Element)Eform.selectNodes("item[@name=\"operatorNum\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setStatus(status);
                   
                    Vector v=null;
                    //按调价方式读取对应表格的行
                    if(regulate_way.equals("S_A"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("S_P"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("C_P"))
                    {
                    	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("C_F"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("A_P"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 lst.add("All");
                                 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("A_F"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 lst.add("All");
                                 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                                 v.add(lst);
                             }
                         }
                    }
                    regulatepriceSes.doSaveRegulate(tenantID, modNum,regulatepriceseshBean, v);
                }
                if(strExistManunum.equals("Y")){
               	 out.print(-1); //不可添加 
           	  }else{
           		  out.print(1);//可以添加
           	  }
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "doaddRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.doaddRegulatePrice():出错!---" + ex.getMessage());
        }
    }

}

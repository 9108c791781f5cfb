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
import java.util.Vector;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Handles the add and edit pages for a product and for its supply-chain and supplier attributes.
 * Tenant and user identity always come from the session attributes CST_ID and usr_id.
 */
public class A0309_editAction extends EntWebAction {

  // 日志
  Logger log = new Logger();

  // 声明变量
  private CodSetSesFBean codSetSesF=null;
  /**
   * Used by toUpdForGoodGes and toUpdForGoodSpl. doUpdForGoodGes and doUpdForGoodSpl create their
   * own local GoodSet instead.
   */
  private GoodSet goodSet = null;
  /**
   * doAdd declares its own local OptSesEJBBean rather than using this field.
   */
  OptSesEJBBean optSesEJB = null;
  
  /**
  * 修改供应链管理属性
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  doUpdForGoodGes ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    try {
      GoodSet goodSet = new GoodSet();
      //得到传过来的XML
      Document oDoc = (Document)request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      PrintWriter out = response.getWriter();
       
      //得到用户信息
      String tenantID =  (String)session.getAttribute("CST_ID");           //租户
      // A missing tenant or user in the session becomes "" rather than null, so later calls always
      // receive strings.
      if (tenantID == null ) tenantID = "";
      else tenantID =tenantID.trim();
     String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       else usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                    //商品编号
      // A missing goonum parameter becomes "".
      if (goonum == null ) goonum = "";
      else goonum = goonum.trim();
           //组表
      Element oRoot = (Element)oDoc.getRootElement();                    //XML文件根节点   
      Element Egrade = null;                                             //网格节点
      Element rowElem = null;                                            //网格行节点
      String xpath = "";
      // Any metadata child of the root enables the update. The grid itself is then looked up by
      // the category grid and the name grid1.
      if(oRoot.elements("metadata").size()>0){
        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
        Egrade = (Element)oDoc.selectSingleNode(xpath);
        String[] gesnums = null;
        String[] gesnams = null;
        String[] gesgoonums = null;
        String[] gesgoonams = null;
        String[] prices = null;
        String[] targetprices = null;
        String[] usefullifes = null;
        String[] remarks = null;
        String[] packmodes = null;
        String[] standards = null;
        String[] lengths = null;
        String[] widths = null;
        String[] heights = null;
        String[] netweights = null;
        String[] grossweights = null;
        String[] packsizes = null;
        String[] gooimgs = null;

        // The row arrays are sized and filled only when grid1 has at least one row.
        if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
          int r_size =  Egrade.elements("row").size();
          gesnums = new String[r_size];
          gesnams = new String[r_size];
          gesgoonums = new String[r_size];
          prices = new String[r_size];
          targetprices = new String[r_size];
          usefullifes = new String[r_size];
          remarks = new String[r_size];
          gesgoonams = new String[r_size];
          packmodes = new String[r_size];
          standards = new String[r_size];
          lengths = new String[r_size];
          widths = new String[r_size];
          heights = new String[r_size];
          netweights = new String[r_size];
          grossweights = new String[r_size];
          packsizes = new String[r_size];
          gooimgs= new String[r_size];
           for(int i=0;i<r_size;i++){
            rowElem = (Element)(Egrade.elements("row")).get(i);
             // Cells map by fixed position: 2 number, 3 name, 4 goods number, 5 goods name, 6
             // price, 7 useful life, 8 pack mode, 9 standard, 10-12 length, width and height, 13
             // gross weight, 14 net weight, 15 pack size, 16 remark, 17 target price, 18 image.
             // Cells 0 and 1 are not read. Each row needs at least 19 cells, or get(18) throws and
             // the whole request fails.
             gesnums[i]=((Element)(rowElem.elements("cell")).get(2)).getText();
             gesnams[i]=((Element)(rowElem.elements("cell")).get(3)).getText();
             gesgoonums[i]=((Element)(rowElem.elements("cell")).get(4)).getText();
             prices[i]=((Element)(rowElem.elements("cell")).get(6)).getText();
             targetprices[i]=((Element)(rowElem.elements("cell")).get(17)).getText();
             usefullifes[i]=((Element)(rowElem.elements("cell")).get(7)).getText();
             remarks[i]=((Element)(rowElem.elements("cell")).get(16)).getText();
             gesgoonams[i]=((Element)(rowElem.elements("cell")).get(5)).getText();
             packmodes[i]=((Element)(rowElem.elements("cell")).get(8)).getText();
             standards[i]=((Element)(rowElem.elements("cell")).get(9)).getText();
             lengths[i]=((Element)(rowElem.elements("cell")).get(10)).getText();
             widths[i]=((Element)(rowElem.elements("cell")).get(11)).getText();
             heights[i]=((Element)(rowElem.elements("cell")).get(12)).getText();
             netweights[i]=((Element)(rowElem.elements("cell")).get(14)).getText();
             grossweights[i]=((Element)(rowElem.elements("cell")).get(13)).getText();
             packsizes[i]=((Element)(rowElem.elements("cell")).get(15)).getText();
             gooimgs[i]=((Element)(rowElem.elements("cell")).get(18)).getText();
          }
        }
        // The arrays are passed in a different order from the cell order. Gross weight comes
        // before net weight here, matching cells 13 and 14. If the grid has metadata but no rows,
        // every array is still null when this call runs.
        goodSet.updGesgoocod(goonum,gesnums,gesgoonums,gesnams,gesgoonams,prices,usefullifes,remarks,targetprices,packmodes,usr_id,standards,lengths,widths,heights,grossweights,netweights,packsizes,gooimgs);
      }
      // "1" is written only after the update returns. Any exception skips it and is rethrown as a
      // ServletException.
      out.print(1);
    }
    catch (Exception ex) {
      // The error is logged with the method name and then rethrown, so the caller sees a
      // ServletException carrying the original message.
      log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodGes()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.doUpdForGoodGes():出错!---"+ex.getMessage());
    }
  }

  /**
  * 修改供应链管理ToUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpdForGoodGes ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
       //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
       if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
      
      //自定义属性
      String  customized   = request.getParameter ("customized");       //自定义属性标识（Y/N)
        if (customized == null ) customized = "";
      String  helpmark   = request.getParameter ("helpmark");           //帮助表标志
      if (helpmark == null ) helpmark = "";
      // Only an exact "Y" selects the customized-attribute query, and helpmark is used only on
      // that path.
      if("Y".equals(customized))strXML = goodSet.getOneGoodGesByXMLN(tenantID,usr_id,goonum,helpmark);
      else strXML = goodSet.getOneGoodGesByXML(tenantID,usr_id,goonum);
      
      // The XML replies are sent with a UTF-8 text/xml content type, matching the declaration
      // written in doAdd.
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodGes()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toUpdForGoodGes():出错!---"+ex.getMessage());
    }
  }

/**
  * 修改供应商管理属性
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  doUpdForGoodSpl ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    try {
      GoodSet goodSet = new GoodSet();
      //得到传过来的XML
      Document oDoc = (Document)request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      PrintWriter out = response.getWriter();
      
       //得到用户信息
     String tenantID =  (String)session.getAttribute("CST_ID");           //租户
      if (tenantID == null ) tenantID = "";
      else tenantID =tenantID.trim();
     String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       else usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                    //商品编号
      if (goonum == null ) goonum = "";
      else goonum = goonum.trim();
      // The supplier code comes from the session, not from the request. A missing value becomes
      // "".
      String asp_cod = (String)session.getAttribute("asp_cod") ;           //供货方编号
       if (asp_cod == null ) asp_cod = "";
       else asp_cod =  asp_cod.trim();
      //组表
      Element oRoot = (Element)oDoc.getRootElement();                    //XML文件根节点   
      Element Egrade = null;                                             //网格节点
      Element rowElem = null;                                            //网格行节点
      String xpath = "";
      ArrayList lst = null;
      Vector v = new Vector();
      if(oRoot.elements("metadata").size()>0){
        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
        Egrade = (Element)oDoc.selectSingleNode(xpath);
        if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
          int r_size =  Egrade.elements("row").size();          
           for(int i=0;i<r_size;i++){
             lst =  new ArrayList();
            rowElem = (Element)(Egrade.elements("row")).get(i);
            // Every row must carry a userdata named pic, or get(0) throws. The value "undefined"
            // counts as no picture.
            String  pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();//图片
            if("undefined".equals(pic))pic="";
            //只保留文件名
            if(pic.indexOf("/")!=-1)pic = pic.substring(pic.lastIndexOf("/")+1);
            lst.add(pic);
            //循环字段
            for(int j=1;j<rowElem.elements("cell").size();j++){
                 lst.add(((Element)(rowElem.elements("cell")).get(j)).getText());//字段值
            }
            v.add(lst);
          }
        }
      }
      // Unlike doUpdForGoodGes, this call also runs when the document has no metadata. In that
      // case it gets an empty vector.
      goodSet.updSplgoocod(tenantID,asp_cod,usr_id,goonum,v);
      out.print(1);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodSpl()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.doUpdForGoodSpl():出错!---"+ex.getMessage());
    }
  }

   /**
  * 修改供应商管理ToUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpdForGoodSpl ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
   
      
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
      
      // The second argument is always passed as "". asp_cod is not read from the session here,
      // unlike in doUpdForGoodSpl.
      strXML = goodSet.getOneGoodSplByXMLNew(tenantID,"",usr_id,goonum);
      
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodSpl()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toUpdForGoodSpl():出错!---"+ex.getMessage());
    }
  }
  
  /**
  * 添加产品时doAdd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void doAdd (EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");      
    try {  
       
    //得到传过来的XML
     Document oDoc = (Document)request.getAttribute("oDoc");
     HttpSession session = request.getSession(true);    //创建或得到SESSION信息
     PrintWriter out = response.getWriter();
     String  modNum   = request.getParameter ("modNum") ;                 //模块号
      // A missing or empty modNum falls back to A0309_Set. Trimming happens after the check, so a
      // value of only spaces ends up empty rather than defaulted.
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
       String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
       //得到用户信息
      String asp_cod = (String)session.getAttribute("asp_cod") ;           //供货方编号
       if (asp_cod == null ) asp_cod = "";
       else asp_cod =  asp_cod.trim();
       InitialContext ic = new InitialContext();
       OptSesEJBBean optSesEJB = new OptSesEJBBean();
       optSesEJB.setService("", "","");
       //语言选择
       String usr_id = (String)session.getAttribute("usr_id") ;           //操作员
        if (usr_id == null ) usr_id = "";
        usr_id =  usr_id.trim();
        String language = "";
        language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
        // When the user has no LANGUAGEFLG setting, Chinese is used.
        language = Utils.nullToDefault(language,"zh-cn");//默认中文
        //执行新增
       String goonumRet = codSetSesF.addOneGooCodByXML(tenantID,modNum,oDoc,asp_cod);
       strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
       strXML.append("<root>");
       strXML.append("<information>");
       strXML.append("<item name=\"success\">");
        // goonumRet has three outcomes. "" means the save failed, "N" means the product code
        // already exists, and any other value is the new goods number. success is 1 only in the
        // last case.
        if (!goonumRet.equals("")){
            if (goonumRet.equals("N"))
              strXML.append("0");
           else
              strXML.append("1");                    
        }
        else
            strXML.append("0");
        strXML.append("</item>");
       strXML.append("<item name=\"msg\">");
       if (!goonumRet.equals("")){
           if (goonumRet.equals("N")){
               // Only an exact "en-us" gives English text. Any other value, including the "zh-cn"
               // default, gives Chinese.
               if (language.equals("en-us"))
                   strXML.append(Utils.replaceCharForXml("Product code already exists,Please edit!"));
               else
                   strXML.append(Utils.replaceCharForXml("该产品代码已存在，请修改!"));
            
           }
           else{
             // 保存产品图说
         String specsopengood = optSesEJB.getOptVal(tenantID, "SPECSOPENGOOD");
         // When the SPECSOPENGOOD option is missing, it is treated as "N". Only an exact "Y"
         // stores the content parameter as the product description.
         if(specsopengood==null)specsopengood="N";
       if("Y".equals(specsopengood)){
         String content = request.getParameter("content");
         codSetSesF.saveSpecsopengood(tenantID,asp_cod,goonumRet,content);
       }
        String xpath = "/root/metadata[@category=\"form\"]";
        Element Eform = null;
        String value = "";
        Eform = (Element)oDoc.selectSingleNode(xpath);
        // The number sent to the CO sync is taken from the submitted form item c_goonum, not from
        // goonumRet. The form must contain that item, or get(0) throws after the product has
        // already been added.
        value = ((Element)Eform.selectNodes("item[@name=\"c_goonum\"]").get(0)).getText().trim();//货号
        ArrayList proNums=new ArrayList();
        proNums.add(value);
        EnterCOTrade ecot=new EnterCOTrade();
        // A result of "1" from updCOPro is treated as a sync failure. The success item above has
        // already been written as 1, so the reply then reports success together with the CO
        // failure message.
        if("1".equals(ecot.updCOPro(proNums,1))){
          if (language.equals("en-us"))
             strXML.append(Utils.replaceCharForXml("CO communication failure!"));
          else
             strXML.append(Utils.replaceCharForXml("CO同步失败!"));
             
          this.log.writeLog("ERROR","","","A0309_editAction","doAdd()","CO系统插入失败");
          System.out.println("产品新增，插入CO系统失败！");
        }
        else{
          if (language.equals("en-us"))
             strXML.append(Utils.replaceCharForXml("Save Success!"));
          else
               strXML.append(Utils.replaceCharForXml("保存成功!"));
          System.out.println("产品新增，插入CO系统成功！");
        }
        
         
          }
        }
        else{
          if (language.equals("en-us"))
            strXML.append(Utils.replaceCharForXml("Failure!"));
          else
            strXML.append(Utils.replaceCharForXml("保存失败!"));           
        }
            
        strXML.append("</item>");
        strXML.append("<item name=\"c_upddat\">");
        // c_upddat is the server's current date formatted as year-month-day, not a date read back
        // from the saved record.
        Date date = new Date();
        SimpleDateFormat  sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        String credat = sdFormat.format( date );       
        strXML.append(Utils.replaceCharForXml(credat));
        strXML.append("</item>");

        strXML.append("<item name=\"c_updman\">");
        strXML.append(Utils.replaceCharForXml((String)session.getAttribute("stfnam")));
        strXML.append("</item>");
        strXML.append("<item name=\"c_goonum\">");
        // On failure this echoes "" or "N" rather than a goods number.
        strXML.append(Utils.replaceCharForXml(goonumRet));
        strXML.append("</item>");

        strXML.append("</information>");

        // The reply always ends with an empty data element.
        strXML.append("<data>");
        strXML.append("</data>");

        strXML.append("</root>");
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
      } catch (Exception ex) {
          log.writeLog("ERROR", "", "", "A0309_editAction","doAdd()", ex.getMessage());
          throw new ServletException("----Error:A0309_editAction.doAdd():出错!---" + ex.getMessage());
      }
    
  }


/**
  * 添加产品时toAdd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toAdd ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");      
    try {  
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
       //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;             //操作员
      if (usr_id == null ) usr_id = "";
      usr_id =  usr_id.trim();
      String usrnam = (String)session.getAttribute("usrnam") ;             //操作员姓名
      if (usrnam == null ) usrnam = "";
      usrnam =  usrnam.trim();
     //模块号
      String  modNum   = request.getParameter ("modNum") ;                 //模块号
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
       tenantID =  tenantID.trim();
      //第一层产品分类号
      String  clsinnnum   = request.getParameter ("clsinnnum") ;
      if (clsinnnum == null ) clsinnnum = "";
      //第二层产品分类号
      String  clsnum  = request.getParameter ("clsnum") ;
      if (clsnum== null ) clsnum = "";
      //第二层产品分类名称
      String  clsnam  = request.getParameter ("clsnam") ;
      // A client sending the literal text "undefined" is treated as sending no class name.
      // clsinnnum and clsnum are passed on untrimmed.
      if (clsnam== null || clsnam.equals("undefined") ) clsnam = "";
       
        //取得新增页面数据
       strXML = codSetSesF.getOneGooToAdd(tenantID,modNum,usr_id,usrnam,clsnum,clsnam,clsinnnum);            
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
    }catch (Exception ex) {
      log.writeLog("ERROR", "", "", "A0309_editAction","toAdd()", ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toAdd():出错!---" + ex.getMessage());
      }
  }

  /**
  * 修改产品时toUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpd ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {  
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员
      if (usr_id == null ) usr_id = "";
      usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String clsinnnum = request.getParameter("clsinnnum");     //第一层产品分类
      // Unlike toAdd, the first-level class number is trimmed here.
      clsinnnum = clsinnnum == null?"":
                  clsinnnum.trim();
         //模块号
      String  modNum   = request.getParameter ("modNum") ;                 //模块号
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
       tenantID =  tenantID.trim();
       
        //取得修改页面数据
        strXML = codSetSesF.getOneGooToUpd(tenantID,modNum,usr_id,goonum,clsinnnum);
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
      
    }catch (Exception ex) {
        log.writeLog("ERROR", "", "", "A0309_editAction","toUpd()", ex.getMessage());
        throw new ServletException("----Error:A0309_editAction.toUpd():出错!---" + ex.getMessage());
    }
  }
  
}

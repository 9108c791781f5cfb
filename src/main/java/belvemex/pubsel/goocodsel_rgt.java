/*
 * Fills a goods selector page: a successful request forwards to goocodsel_rgt.jsp with an XML
 * string in the XMLDAT request attribute. With no act parameter the XML is an empty ent/row
 * document. With act=doMan, doMan queries goods by class number or help mark through
 * CodSetSesFBean. It passes along a control flag that is set when the session user appears in a
 * permission list from UsrPrmSesEJBBean. Both beans are built in init, before any request is
 * handled.
 */
package belvemex.pubsel;

import codsetf.CodSetSesFBean;

import common.log.Logger;

import enterepknl.UsrPrmSesEJBBean;

import java.io.IOException;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

public class goocodsel_rgt extends HttpServlet
{
  private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
  Logger log = new Logger();
  private CodSetSesFBean codSetSesF = null;
  private UsrPrmSesEJBBean usrPrmSesEJB = null;
  String act = null;
  private static final String goocodsel_rgt_URL = "/pubsel/goocodsel_rgt.jsp"; //对应的jsp
  private String clsnum = null;
  /**
  * Initalize global variables
  * 初始化 对应的激活ejb的操作
  */
  public void init() throws ServletException
  {
    try
    {
      // The InitialContext is created and discarded. A NamingException is reported apart from
      // other failures, and both are rethrown as ServletException without the cause attached.
      new InitialContext();
      codSetSesF = new CodSetSesFBean();
      usrPrmSesEJB = new UsrPrmSesEJBBean();
    }
    catch(NamingException ex)
    {
      log.writeLog("ERROR","","","goocodsel_rgt","init()",ex.getMessage());
      throw new ServletException("------Error:Ser_goocodsel_rgt.init():NamingException:" +"初始化EJB出错!-----------");
    }
    catch(Exception ex)
    {
      log.writeLog("ERROR","","","goocodsel_rgt","init()",ex.getMessage());
      throw new ServletException("------Error:Ser_oocodsel.init():Exception:"+"初始化EJB出错!-----------");
    }
  }

  /**
  * Process the HTTP Get request
  *  doGet
  */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    response.setContentType(CONTENT_TYPE);
    doPost(request,response);
  }
  /**
  * Process the HTTP Post request
  * doPost
  */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    response.setContentType(CONTENT_TYPE);
    // Setting the request encoding only affects parameters read after it, so this call has to stay
    // ahead of reading act.
    request.setCharacterEncoding("UTF-8");
    String act = request.getParameter("act");  //重定向标志值
    // A missing or empty act forwards an empty ent/row document so the page shows no goods, while
    // any act other than doMan throws a ServletException.
    if(act==null||act.length()==0) { //当重定向标志值为空时
      Document doc = DocumentHelper.createDocument();
      doc.addElement("ent").addElement("row");
      request.setAttribute("XMLDAT",doc.asXML() );
       request.getRequestDispatcher(goocodsel_rgt_URL).forward(
          request,response);
    }
    else if(act.equals("doMan")) { //当重定向标志值为doMan时
     doMan(request,response);
    }
    else {
      throw new ServletException("--------Error:goocodsel_rgt.doPost():"
          +"指定的重定向标志值(act)有错,请在toMan,doAdd,doDpd,toUpd,doDel中选择一个-----------");
    }
  }
  /**
  * Clean up resources
  *  destroy
  */
  public void destroy() {
  }

  /**
  * Operation or figure management
  *   doMan()
  */
  private void doMan(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException,
      IOException { //管理

    Document doc = null;
    try {
      String clslbl = request.getParameter("clslbl");  //商品类别
      String hlpmrk = request.getParameter("hlpmrk");   //助记码

      String clsnum = request.getParameter("clsnum"); //classNum
      HttpSession session = request.getSession(true);
      // usr_id must be in the session. Otherwise toString throws, and the catch below logs it and
      // answers the error.
      String usrid = session.getAttribute("usr_id").toString();
      String stfnum = (String)session.getAttribute("stfcod");
      if (stfnum == null){
            stfnum ="";
          }
      String controlflag = "N";
      // The flag becomes Y when any entry in the returned list, trimmed, equals the session user
      // id exactly. The loop keeps scanning after a match, which does not change the result.
      Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "productadmin", new Character('U'));
      for(int h = 0;h<v.size();h++){
        if(v.get(h).toString().trim().equals(usrid)){
          controlflag="Y"; //设置控制标示

        }
      }
      // Both filters may apply: if clsnum and hlpmrk are both given, the help-mark search runs
      // second and its result replaces the class result, so only the help-mark rows reach the
      // page.
      if (((clsnum != null) && (!clsnum.equals(""))))
      { //如果按商品类别查询
        doc = codSetSesF.getPrtGooGodForSel(clsnum);
      }
      if (((hlpmrk != null) && (!hlpmrk.equals(""))))
      { //按助记码进行查询
        doc = codSetSesF.findByHelpmarkForSel(hlpmrk, clslbl,stfnum,controlflag);
      }

      // If neither parameter is present, or the query returns null, an empty ent/row document is
      // used so the JSP still receives XML.
      if (doc == null) {
        doc = DocumentHelper.createDocument();
        doc.addElement("ent").addElement("row");
      }
      request.setAttribute("XMLDAT",doc.asXML() );

      request.getRequestDispatcher(goocodsel_rgt_URL).forward(
          request,response);

    } catch (Exception ex) {
      // Forwarding failures also land here, and unlike in init, the cause is attached to the
      // ServletException.
      log.writeLog("ERROR","","","goocodsel_rgt","doMan()",ex.getMessage());
      throw new ServletException("------Error:goocodsel_rgt.doMan():Exception:" + ex.getMessage(), ex);
    }
  }
}

/*
 * Handles web requests for packing records that wait to be packed: add, update, finish, delete,
 * list, and open the edit page, chosen by the request parameter method. execute puts a fresh
 * WaitPackeBean into the shared field waitpacke and then calls one handler, so every handler
 * relies on execute having run first for the same request. The add, update and finish handlers
 * build a WfpackingBean from request parameters through saveWaitPck, hand it to the bean, and
 * write 1 or 0 as plain text; delete replies the same way. The list handler writes XML rows, and
 * toedit forwards to a JSP with request attributes.
 */
package belvemex.proman;

import arrangebill.WaitPackeBean;
import arrangebill.WfpackingBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

public class WaitPackeAction extends WebAction {

    /**
     * Used by every handler to record the exception message before it is rethrown as a
     * ServletException.
     */
    Logger log = new Logger();
    /**
     * Data access bean for packing records. It stays null until execute assigns a new instance,
     * and every handler reads it, so calling a handler without execute would fail on it.
     */
    WaitPackeBean waitpacke = null;

    public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
         try{
           waitpacke = new WaitPackeBean();
           // The method value is trimmed, so " getAll " still selects the list handler. A missing
           // value becomes empty and, like any unknown value, matches no branch, which leaves the
           // response body empty.
           String method = request.getParameter("method");              //获取操作类型
           if (method == null) {
               method="";
            }else{
               method = method.trim();                            }
           // The checks are separate ifs rather than else-if, but since the compared strings all
           // differ, at most one handler runs per request.
           if(method.equals("addOne"))
             addOneWaitPck(servlet,request,response);//添加待包装信息
           if(method.equals("updOne"))
             updOneWaitPck(servlet,request,response);//修改待包装信息
           if(method.equals("doOver"))
             WaitPckOver(servlet,request,response);//完成待包装信息
           if(method.equals("getAll"))
             getAllWaitPck(servlet,request,response);//根据条件检索待包装信息
           if(method.equals("toedit"))
               toedit(servlet, request, response);//编辑待包装信息
           if(method.equals("delOne"))
             delOneWaitPck(servlet,request,response);//删除待包装信息
         } catch (Exception ex){
             // Any exception from a handler is logged again here, including the ServletException
             // the handlers already throw. It is then wrapped in a new ServletException whose
             // message embeds the inner message.
             log.writeLog("ERROR", "", "","WaitPackeAction","execute()", ex.getMessage());
             throw new ServletException("----Error:WaitPackeAction.execute():初始化失败!---" + ex.getMessage());
        }
    }

          /**
        * 添加待包装
        */
        private void addOneWaitPck(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
          HashMap hm= new HashMap();
          WfpackingBean packe= new WfpackingBean();
          boolean existflag=true;
          boolean addflg=false;
          try {
            PrintWriter out = response.getWriter();//用于返回字符值
            //提取主要信息
             String packingnum = request.getParameter("packingnum");         //包装单号
             if (packingnum == null) {
               packingnum="";
            }else{
                packingnum=packingnum.trim();   }
             // An empty packing number is still passed to the existence check; nothing in this
             // handler rejects it.
             existflag=waitpacke.chkPaknumExistOrNot(packingnum);//检查:包装单号既存否

             // When the number already exists, addflg stays false and the client receives 0, the
             // same reply as a failed insert.
             if(!existflag){//检查通过
                 // saveWaitPck reads packingnum from the request again and returns a map holding
                 // the built bean under the key "packe". It either returns that map or throws, so
                 // the null check never skips the lookup.
                 hm=saveWaitPck(servlet,request,response);
                 if(hm!=null)
                   packe=(WfpackingBean)hm.get("packe");
                 addflg=waitpacke.addOnePacke(packingnum, packe);//添加待包装信息
              }
             // The reply is the single character 1 or 0, with no newline, written straight to the
             // response writer.
             if(addflg)//添加成功
                out.print(1);
             else      //添加失败
                out.print(0);
          } catch (Exception ex) {
             log.writeLog("ERROR", "", "", "WaitPackeAction","addOneWaitPck()", ex.getMessage());
             throw new ServletException("----Error:WaitPackeAction.addOneWaitPck():出错!---" + ex.getMessage());
          }
       }

        /**
        * 检索待包装
        */
       private void getAllWaitPck(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
          try {
            HttpSession session     = request.getSession ( true ) ;         //session开始
            UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();   //查询所有人员的数据接口
            String handler = "";
            // Active users for the customer id held in the session attribute CST_ID, copied into a
            // list. The operator lookup below reads this list as flat groups of four entries.
            List  usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String)(session.getAttribute("CST_ID"))));//查询所有人员的数据存储
            PrintWriter out = response.getWriter();         //用于返回字符值
            HashMap hm=new HashMap();                        //返回map集
            ArrayList al= new ArrayList();                 //返回arraylist集合
            String bdate="";
            String edate="";
            String pagecount="";
            String pageindex="";
            String plantcod="";
            String goonam="";
            int  pageIndex=0;
            int  pageCount=0;
            String manufactureordnum="";

            //提取主要信息(出货日)
            bdate= request.getParameter("bdate");               //开始时间
            if (bdate == null) {
              bdate="";
            } else {
               bdate=bdate.trim();
            }
            //提取主要信息(出货日)
            edate= request.getParameter("edate");               //结束时间
            if (edate == null) {
              edate="";
            } else {
               edate=edate.trim();
            }
            //提取主要信息(服务器按钮产生的页数)
            pagecount = request.getParameter("pageCount");
            if (pagecount != null && !pagecount.equals("")) {
             pagecount=pagecount.trim();
            }  else  {
                pagecount="0";
            }
            // A missing or empty pageCount becomes 0 and a missing pageIndex becomes 1. Any other
            // text must parse as an int, or NumberFormatException reaches the catch below and is
            // wrapped in a ServletException.
            pageCount=Integer.parseInt(pagecount);

            //提取主要信息(点击服务器按钮的页数)
            pageindex = request.getParameter("pageIndex");
            if (pageindex != null && !pageindex.equals("")) {
              pageindex=pageindex.trim();
             }  else  {
                 pageindex="1";
            }
            pageIndex=Integer.parseInt(pageindex);

             //提取主要信息(属地)
            plantcod= request.getParameter("plantcod");
            if (plantcod == null) {
                 plantcod="";
            }  else  {
                 plantcod=plantcod.trim();
            }
            //提取主要信息(品名)
            goonam= request.getParameter("goonam");
            if (goonam == null) {
                 goonam="";
            }  else  {
                 goonam=goonam.trim();
            }
            // The product name arrives URL-encoded: URLDecoder turns '+' into a space and percent
            // sequences into UTF-8 characters, and a malformed percent sequence throws
            // IllegalArgumentException. Utils.specialChar then processes the decoded text before
            // it is used as a filter.
            goonam= Utils.specialChar(URLDecoder.decode(goonam, "UTF-8"));
              //提取主要信息(单号) 非条件
             manufactureordnum= request.getParameter("manufactureordnum");
            if (manufactureordnum == null) {
                 manufactureordnum="";
            }  else  {
                 manufactureordnum=manufactureordnum.trim();
            }
            //得到查询所有待包装
            hm =waitpacke.getAllPacke(bdate, edate , pageCount, pageIndex,plantcod,goonam,"",manufactureordnum);
            if(hm!=null)
              al=(ArrayList)hm.get("Record");
            // When no records come back, nothing is written at all, not even an empty rows
            // element, so the client gets an empty body.
            if(al!=null&&al.size()>0){
              out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");        //设置返回后的编码
              out.println("<rows>");                                             //数据
             //定义所有可能要返回页面的数据
              String repackingnum="";
              String reoperatdate="";
              String reoperatorcod="";
              String replantcod="";
              String regoonum="";
              String regoonam="";
              String restandard="";
              String reqty="";
              String reremark="";
              String restatus="";
              for(int i=0;i<al.size();i++){
                WfpackingBean packe=(WfpackingBean)al.get(i);
                repackingnum= packe.getPackingnum();
                reoperatdate= packe.getOperatdate();
                reoperatorcod=packe.getOperatorcod();
                // The plant column shows getPlantnam, the plant name, while the filter parameter
                // above is the plant code.
                replantcod= packe.getPlantnam();
                regoonum= packe.getGoonum();
                regoonam= packe.getGoonam();
                restandard= packe.getStandard();
                reqty= packe.getQty();
                reremark= packe.getRemark();
                restatus=packe.getStatus();
                // handler is reset for every record, so an unmatched operator code yields an empty
                // cell rather than the previous row's name.
                handler="";
                // The user list is read in groups of four: index k holds the user id and k-1 holds
                // the display name, so k visits 2, 6, 10 and so on. With eight entries, ids sit at
                // 2 and 6 and names at 1 and 5. The loop does not stop at a match, so the last
                // matching group wins.
                for(int k=2;k<usrLst.size();k+=4){                      //找出操作员名称
                           String suserid=(String)usrLst.get(k);
                            if(suserid.equals(reoperatorcod)){
                               handler=((String)usrLst.get(k-1)).trim();
                             }
                      }
                // Status code 1 shows as waiting for packing and 2 as packed; any other code shows
                // an empty cell.
                if(restatus.equals("1"))
                  restatus="待包装";
                else if(restatus.equals("2"))
                  restatus="已包装";
                else
                  restatus="";
                // Row ids are zero-based positions within this page, so they restart at 0 on every
                // page.
                out.println("<row id=\"" + i + "\">");//声明数据包row和编号
                // Every value passes through xmlText, so a null field prints as the text null and
                // markup characters are escaped.
                out.println("<cell>" +xmlText(repackingnum)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(reoperatdate)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(handler)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(replantcod)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(regoonum)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(regoonam)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(restandard)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(reqty)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(reremark)+ "</cell>");//设置返回字段
                out.println("<cell>" +xmlText(restatus)+ "</cell>");//设置返回字段
                out.println("<cell>../image/edit.gif^编辑^javascript:opendel(\"" +xmlText(jsText(repackingnum)) +  "\")^_self"+"</cell>");
                out.println("</row>");//声明数据包row和编号
                }

              // Written only inside the non-empty branch, so the opening and closing rows tags
              // always come as a pair.
              out.println("</rows>");
            }
          } catch (Exception ex) {
             log.writeLog("ERROR", "", "", "WaitPackeAction","getAllWaitPck()", ex.getMessage());
             throw new ServletException("----Error:WaitPackeAction.getAllWaitPck():出错!---" + ex.getMessage());
          }
        }

        /**
         * Escapes the five XML special characters so a value can sit in element text or a quoted
         * attribute; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. String.valueOf
         * turns null into the four letters null instead of throwing.
         */
        private static String xmlText(String s) {
            String v = String.valueOf(s);
            StringBuffer sb = new StringBuffer(v.length());
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }

        /**
         * Keeps ASCII letters, digits, '-', '_' and '.', and writes every other char as a
         * backslash-u escape. The result therefore cannot end the surrounding quotes or carry
         * markup. A null input yields the text null.
         */
        private static String jsText(String s) {
            String v = String.valueOf(s);
            StringBuffer sb = new StringBuffer(v.length());
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                    sb.append(c);
                } else {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int p = hex.length(); p < 4; p++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
            }
            return sb.toString();
        }


    /**
    * 完成待包装
    */
    private void WaitPckOver(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

      HashMap hm=new HashMap();
      WfpackingBean packe=new WfpackingBean();
      boolean updflg=false;

        try {
          PrintWriter out = response.getWriter();//用于返回字符值
          //提取主要信息
           String status = request.getParameter("status");         //状态
           if (status == null) {
             status="";
          }else{
                status=status.trim();   }
           String packingnum = request.getParameter("packingnum");         //包装单号
           if (packingnum == null) {
               packingnum="";
            }else{
                   packingnum=packingnum.trim();   }

            // The whole bean is rebuilt from the request too, so setPackeStatus receives both the
            // new status and the other form fields. An empty packing number yields a bean with no
            // fields set.
            hm=saveWaitPck(servlet,request,response);
            if(hm!=null)
              packe=(WfpackingBean)hm.get("packe");

            updflg=waitpacke.setPackeStatus( packingnum,  status,packe);//更改待包装信息

            // Same one-character reply as the add handler: 1 on success, 0 otherwise.
            if(updflg)//修改成功
              out.print(1);
            else      //修改失败
              out.print(0);
       } catch (Exception ex) {
          log.writeLog("ERROR", "", "", "WaitPackeAction","WaitPckOver()", ex.getMessage());
          throw new ServletException("----Error:WaitPackeAction.WaitPckOver():出错!---" + ex.getMessage());
          }
     }

      /**
    * 修改待包装
    */
      private void updOneWaitPck(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
           HashMap hm=new HashMap();
          WfpackingBean packe=new WfpackingBean();
          boolean updflg=true;
        try {
          PrintWriter out = response.getWriter();//用于返回字符值
          //提取主要信息
           String packingnum = request.getParameter("packingnum");         //包装单号
           if (packingnum == null) {
               packingnum="";
            }else{
                packingnum=packingnum.trim();   }

            hm=saveWaitPck(servlet,request,response);
            if(hm!=null)
              packe=(WfpackingBean)hm.get("packe");

            // The packing number is passed separately and is also set inside the bean by
            // saveWaitPck; both come from the same trimmed parameter.
            updflg=waitpacke.updOnePacke(packingnum,  packe);//更改待包装信息

            if(updflg)//修改成功
              out.print(1);
            else      //修改失败
              out.print(0);
       } catch (Exception ex) {
          log.writeLog("ERROR", "", "", "WaitPackeAction","updOneWaitPck()", ex.getMessage());
          throw new ServletException("----Error:WaitPackeAction.updOneWaitPck():出错!---" + ex.getMessage());
          }
        }

      /**
       * 删除待包装
       */
       private void delOneWaitPck(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

          boolean delflg=true;

            try {
              PrintWriter out = response.getWriter();//用于返回字符值
              //提取主要信息
               String packingnum = request.getParameter("packingnum");         //包装单号
               if (packingnum == null) {
                   packingnum="";
                }else{
                    packingnum=packingnum.trim();   }

                // An empty packing number is passed to delOnePacke unchanged; the outcome for it
                // is decided by the bean, and only its boolean result is echoed.
                delflg=waitpacke.delOnePacke(packingnum);//删除待包装信息

                if(delflg)//删除成功
                  out.print(1);
                else      //删除失败
                  out.print(0);

         } catch (Exception ex) {
          log.writeLog("ERROR", "", "", "WaitPackeAction","delOneWaitPck()", ex.getMessage());
          throw new ServletException("----Error:WaitPackeAction.delOneWaitPck():出错!---" + ex.getMessage());
          }
        }

         /**
        * 编辑待包装
        */
        private void toedit(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

            try {
                 HttpSession session     = request.getSession ( true ) ;         //session开始
                 SaleConSesBean saleConSes=null;                                 //单号操作数据接口的对像
                 Vector vc=null;                                                 //单号动态返回Vector
                 // clt is not trimmed, so only the exact value edit counts as editing. Any other
                 // value, including a missing one, is treated as a new record.
                 String clt = request.getParameter("clt");                       //操作类型
                 if (clt == null) {
                   clt="";
                }
                WfpackingBean packe=new WfpackingBean();

                 String packingnum = request.getParameter("packingnum");         //包装单号
                if (packingnum == null) {
                    packingnum="";
                }else{
                    packingnum=packingnum.trim();
                    }
                // Without a packing number the page gets a fresh bean with no fields set, so the
                // form opens blank.
                if (!packingnum.equals("")){
                    packe=waitpacke.getWaitPackeByVnm(packingnum);
                 }
                 UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();   //查询所有人员的数据接口
                 List  usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String)(session.getAttribute("CST_ID"))));//查询所有人员的数据存储
                 String opernam="";

                 // For a new record, getBillNumSe supplies a generated number, and element 1 of
                 // the returned Vector is offered to the page as Waitpackst. The vector must hold
                 // at least two entries, or get throws.
                 if (!clt.equals("edit")){
                     saleConSes=new SaleConSesBean();
                     vc=saleConSes.getBillNumSe("Waitpackst");
                     String Waitpackst=(String)vc.get(1);
                     request.setAttribute("Waitpackst", Waitpackst);
                 }
                     //找出操作员名称
                 for(int i=2;i<usrLst.size();i+=4){
                   String suserid=(String)usrLst.get(i);
                    if(suserid.equals(packe.getOperatorcod())){
                          opernam=((String)usrLst.get(i-1)).trim();
                     }
                }

                   request.setAttribute("packe", packe);                  //待包装信息
                   request.setAttribute("clt", clt);                             //操作类型
                   request.setAttribute("opernam", opernam);                              //操作员名称
                   request.setAttribute("packingnum", packingnum);                         //包装单号

                    // forward needs a response that is not yet committed; this method writes
                    // nothing before it, and all page data travels as the request attributes set
                    // above.
                    request.getRequestDispatcher("/Storage/waitforpacking_set_edit.jsp").forward(request, response);
           } catch (Exception ex){
                   log.writeLog("ERROR", "", "", "WaitPackeAction","toedit()", ex.getMessage());
                   throw new ServletException("----Error:WaitPackeAction.toedit():出错!---" + ex.getMessage());
           }
   }

      /**
      *  保存待包装信息
    */
    private HashMap saveWaitPck(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

         HashMap hm=new HashMap();

        WfpackingBean packe=new WfpackingBean();
            try {

                // The map returned to callers; it only ever holds the single key "packe".
                hm= new  HashMap();
                //提取主要信息
                 String packingnum = request.getParameter("packingnum");         //包装单号
                 if (packingnum == null) {
                     packingnum="";
                  }else{
                      packingnum=packingnum.trim();   }

            // Only a non-empty packing number fills the bean. Otherwise the returned map still
            // holds a new bean with no fields set, and callers pass it on unchanged.
            if(!packingnum.equals("")){
                  //设置组建内容
                   packe= new WfpackingBean();
                    //---------------------
                     packe.setPackingnum(packingnum);                     //设置包装单号
                    //---------------------
                         String operatdate = request.getParameter("operatdate");        //操作日期
                         if (operatdate == null) {
                         operatdate="";
                      }

                      packe.setOperatdate(operatdate);                  //设置操作日期
                     //--------------------
                     String operator = request.getParameter("operator");            //操作员(无用，可删)
                    if (operator == null) {
                    operator="";
                  }

                       //--------------------
                     String user_id = request.getParameter("user_id");          //操作员代码
                    if (user_id == null) {
                        user_id="";
                  }

                    // The operator code comes from user_id, the same code the list and edit
                    // lookups match against the user list's id entries.
                    packe.setOperatorcod(user_id);                   //设置操作员代码
                    //--------------------
                   String manufactureordnum = request.getParameter("manufactureordnum");          //生产指示单号
                  if (manufactureordnum == null) {
                      manufactureordnum="";
                   }

                   packe.setManufactureordnum(manufactureordnum);
                   //--------------------
                    String plantcod = request.getParameter("plantcod");            //属地
                    if (plantcod == null) {
                      plantcod="";
                    }

                   packe.setPlantcod(plantcod);                       //设置属地
                   //--------------------
                   String goonum = request.getParameter("goonum");            //商品ID
                   if (goonum == null) {
                      goonum="";
                   }

                   packe.setGoonum(goonum);                        //设置商品ID
                   //--------------------
                   String goonam = request.getParameter("goonam");                //品名
                   if (goonam == null) {
                      goonam="";
                   }

                   packe.setGoonam(goonam);                        //设置品名
                  //--------------------
                  String standard = request.getParameter("standard");            //规格
                  if (standard == null) {
                      standard="";
                     }

                 packe.setStandard(standard);                        //设置规格
                 //--------------------
                  String unit = request.getParameter("unit");                     //单位
                  if (unit == null) {
                     unit="";
                   }

                 packe.setUnit(unit);                            //设置单位
                 //--------------------
                  String qty = request.getParameter("qty");                      //数量
                  if (qty == null) {
                    qty="";
                   }

                 // qty is stored as raw text; no numeric check or conversion happens here.
                 packe.setQty(qty);                              //设置数量
                 //--------------------
                  String packingman = request.getParameter("packingman");
                  if (packingman == null) {
                      packingman="";
                   }

                 packe.setPackingman(packingman);                //设置包装人

                  String packingdate= request.getParameter("packingdate");
                  if (packingdate == null) {
                   packingdate="";
                   }

                   packe.setPackingdate(packingdate);
                   //--------------------
                  String remark = request.getParameter("remark");                //备注
                  if (remark == null) {
                    remark="";
                  }

                 packe.setRemark(remark);
                }
                 // The bean is always stored under "packe", the key every caller reads back, and
                 // it is stored even when the packing number was empty.
                 hm.put("packe", packe);
                return hm;
             } catch (Exception ex) {
                 log.writeLog("ERROR", "", "", "WaitPackeAction","saveWaitPck()", ex.getMessage());
                 throw new ServletException("----Error:WaitPackeAction.saveWaitPck():出错!---" + ex.getMessage());
           }
        }
}

package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import sun.misc.BASE64Decoder;

/**
 * servlet Entetpc Basic（商户版公共组件）
 *
 */
public class CrmBasicAction extends EntCrmAction {

    Logger log = new Logger();
    /**
     * 邮件列表
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void mailList(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
        	String strgestyp="";
        	String strgeslev="";
        	String strgessrc="";
        	String strgesind="";
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod = Utils.nullToSpace(stfcod);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
            //排序方式 c_senddate 接收日期  senddate发送日期  senduser发件人  c_subject主题  c_body内容
            String strkey=(String) session.getAttribute("emlstrkey");//排序规则
            // c_senddate/senddate
            String strord=(String) session.getAttribute("emlstrord");//排序类型
            strord=Utils.nullToDefault(strord, "0");//默认升序0，降序1

            String mod_id=request.getParameter("mod_id");//当前模块
            mod_id=Utils.nullToSpace(mod_id);
            String formID=request.getParameter("formID");//当前窗口ID
            formID=Utils.nullToSpace(formID);
            String c_folder=request.getParameter("c_folder");//框名称
            c_folder=Utils.nullToSpace(c_folder);
            String type=request.getParameter("type");//All,read,unread
            type=Utils.nullToDefault(type,"all");
            String mailtype=request.getParameter("mailtype");//all,collect,meet,interview,inspect,feedback,order,other ...
            mailtype=Utils.nullToDefault(mailtype,"all");
            //User
            String stfnum=request.getParameter("stfnum");
            stfnum=Utils.nullToSpace(stfnum);
            String hlpmrk=request.getParameter("hlpmrk");
            hlpmrk=Utils.nullToSpace(hlpmrk);
            //UI Col
            String colnums=request.getParameter("colnums");//UI界面输入参数
            colnums=Utils.nullToSpace(colnums);
            String jostr = "";
            //查询参数
            String query=request.getParameter("query");
            //查询模式
         	String frist=request.getParameter("frist");
         	frist=Utils.nullToSpace(frist);
         	String buttonID = request.getParameter("buttonID");
         	buttonID=Utils.nullToSpace(buttonID);
 		
                if(buttonID.equals("oldges")&&"".equals(c_folder)){      
                	 strkey=Utils.nullToDefault(strkey, "c_trkdat");
                }else{
                	strkey=Utils.nullToDefault(strkey, "c_senddate");
                }		
                //分页 pageIndex pageSize  curPage
	        String pageIndex=request.getParameter("pageIndex");
	        pageIndex=Utils.nullToDefault(pageIndex, "1");
	        String pageCount=request.getParameter("pageCount");
	        pageCount=Utils.nullToDefault(pageCount, "");
	        //部门
	        String dptcod = request.getParameter("dptcod");
	        dptcod=Utils.nullToDefault(dptcod, "");
	        //获取客户类型组合查询条件
			String typ = request.getParameter("typ");
        	if(typ == null){
        		typ="all";
        	}
        	String lev = request.getParameter("lev");
        	if(lev == null){
        		lev="all";
        	}
        	String khsrc = request.getParameter("khsrc");
        	if(khsrc == null){
        		khsrc="all";
        	}
        	String gxqcp = request.getParameter("gxqcp");
        	if(gxqcp == null){
        		gxqcp="all";
        	}
        	gxqcp=java.net.URLDecoder.decode(gxqcp,"UTF-8");
        	
        if (query!=null&&query.trim().equals("query")) {
        	JSONObject jo = new JSONObject();
         	if (!colnums.equals("") && jostr.equals("")){
	         	String[] collist=colnums.split(",");
		        for (int i=0 ; i<collist.length ; i++) {
		        	String tmp = request.getParameter(collist[i]) == null ? "" : request.getParameter(collist[i]).toString().trim();
		        	jo.put(collist[i],tmp);
		        	
		        	if(collist[i].equals("c_gestyp")){
		        		typ = tmp;
		        	}else if(collist[i].equals("c_geslev")){
		        		lev = tmp;
		        	}else if(collist[i].equals("c_ex4")){
		        		khsrc = tmp;
		        	}else if(collist[i].equals("gxqcp")){
		        		gxqcp = tmp;
		        	}
		        }
		        // 增加客户类型条件
	          	if(session.getAttribute("R0511GESTYP")!=null&&!((String)session.getAttribute("R0511GESTYP")).equals("")){
            		strgestyp = session.getAttribute("R0511GESTYP").toString();
            	}
	        	if(!strgestyp.trim().equals("")){
	        		typ = strgestyp;
	        		jo.put("c_gestyp", typ);
	        		
	        		if(colnums.indexOf("c_gestyp")==-1){
	        			colnums = colnums+",g.c_gestyp";
	        		}
	    		}
	         	// 增加客户级别条件
	          	if(session.getAttribute("R0511GESLEV")!=null&&!((String)session.getAttribute("R0511GESLEV")).equals("")){
            		strgeslev = session.getAttribute("R0511GESLEV").toString();
            	}
	        	if(!strgeslev.trim().equals("")){
	        		lev = strgeslev;
	        		jo.put("c_geslev", lev);
	        		
	        		if(colnums.indexOf("c_geslev")==-1){
	        			colnums = colnums+",c_geslev";
	        		}
	    		}
	         	// 增加客户来源条件
	          	if(session.getAttribute("R0511GESSRC")!=null&&!((String)session.getAttribute("R0511GESSRC")).equals("")){
            		strgessrc = session.getAttribute("R0511GESSRC").toString();
            	}
	        	if(!strgessrc.trim().equals("")){
	        		khsrc = strgessrc;
	        		jo.put("c_gessrc", khsrc);
	        		
	        		if(colnums.indexOf("c_gessrc")==-1){
	        			colnums = colnums +",g.c_gessrc";
	        		}
	    		}
	         	// 行业
	          	if(session.getAttribute("R0511GESIND")!=null&&!((String)session.getAttribute("R0511GESIND")).equals("")){
            		strgesind = session.getAttribute("R0511GESIND").toString();
            	}
	        	if(!strgesind.trim().equals("")){
	        		jo.put("c_gesind", strgesind);
	        		
	        		if(colnums.indexOf("c_gesind")==-1){
	        			colnums = colnums +",g.c_gesind";
	        		}
	    		}
		        jostr = jo.toString();
         	}
        }
            
            //排序
            if(formID.equals("sort")){
            	// 排序主键
                strkey=request.getParameter("strkey");
                if(strkey==null)
                	strkey="c_senddate";
                session.setAttribute("emlstrkey",strkey);
                // 升降序
                strord=request.getParameter("strord");
                if(strord==null)
                	strord="0";
                if("0".equals(strord))
                	strord="1";
                else
                	strord="0";
                session.setAttribute("emlstrord",strord);
            }
            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("stfcod", stfcod);
            hm.put("stfnam", stfnam);
            hm.put("emlstrkey", strkey);
            hm.put("emlstrord", strord);
            hm.put("mod_id", mod_id);
            hm.put("formID", formID);
            hm.put("c_folder", c_folder);
            hm.put("type", type);
            hm.put("mailtype", mailtype);
            hm.put("stfnum", stfnum);
            hm.put("hlpmrk", hlpmrk);
            hm.put("buttonID", buttonID);
            hm.put("pageIndex", pageIndex);
            hm.put("pageCount", pageCount);
            hm.put("frist", frist);
            hm.put("dptcod", dptcod);
            hm.put("jostr", jostr);
            hm.put("colnums", colnums);
            
            session.setAttribute("R0511REGNUM", null);
            session.setAttribute("R0511GESTYP", null);
            session.setAttribute("R0511GESLEV", null);
            session.setAttribute("R0511GESSRC", null);
            strJson = gesManSes.getMailList(hm);
            JSONObject pageJson = new JSONObject(strJson);
            if(((String) pageJson.get("pageTotal")).equals("-1")&&Integer.parseInt(pageIndex)>1){
            	hm.put("pageIndex", (Integer.parseInt(pageIndex)-1)+"");
            	strJson = gesManSes.getMailList(hm);
            }
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.mailList():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "mailList()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.mailList():出错!---"+e.getMessage());
        }
    }
    /**
     * 获取mail内容
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void getOneMail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            new InitialContext();
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);

            String mailbodyviewflg = request.getParameter("mailbodyviewflg");//H,P
            mailbodyviewflg=Utils.nullToDefault(mailbodyviewflg, "H");
            String trkflg=request.getParameter("trkflg");//N,Y
            trkflg=Utils.nullToSpace(trkflg);
            String c_id=request.getParameter("c_id");//某条邮件ID(取值)
            c_id=Utils.nullToSpace(c_id);

            String strmothed=request.getParameter("strmothed");//回复邮件等要拼凑的东西
            strmothed=Utils.nullToSpace(strmothed);

            String WEBURL=request.getParameter("WEBURL");//OA中index.jsp的url
            WEBURL=Utils.nullToSpace(WEBURL);

            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("mailbodyviewflg", mailbodyviewflg);
            hm.put("trkflg", trkflg);
            hm.put("c_id", c_id);
            hm.put("strmothed", strmothed);
            hm.put("WEBURL", WEBURL);

            strJson = gesManSes.getOneMail(hm);
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.getOneMail():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "getOneMail()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.getOneMail():出错!---"+e.getMessage());
        }
    }
    
    /**
     * Mail操作
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void doMail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);

            String buttonID = request.getParameter("buttonID");
            buttonID=Utils.nullToSpace(buttonID);
            String moveto=request.getParameter("moveto");
            moveto=Utils.nullToSpace(moveto);
            String mycheckboxChange=request.getParameter("mycheckboxChange");
            mycheckboxChange=Utils.nullToSpace(mycheckboxChange);
            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("buttonID", buttonID);
            hm.put("moveto", moveto);
            hm.put("mycheckboxChange", mycheckboxChange);

            strJson = gesManSes.doMail(hm);
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.doMail():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "doMail()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.doMail():出错!---"+e.getMessage());
        }
    }
	
	
	/**
	 * 进入add界面前处理方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toAdd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
       try{
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           

           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
           	usr_id="";
           }
           usr_id = usr_id.trim();
           
           String usrnam = (String)session.getAttribute("usrnam");
           if(usrnam == null) 
           	usrnam = "";
           usrnam = usrnam.trim();
           
            String stfcod = (String)session.getAttribute("stfcod");
           if(stfcod == null) 
           	stfcod = "";
           stfcod = stfcod.trim();
           
           String tenantID = (String) session.getAttribute("CST_ID");
           if (tenantID == null) {
           	tenantID="";
           }
           tenantID = tenantID.trim();
           
           strXML = gesManSes.toAddComplianInfo(tenantID,usr_id,usrnam,stfcod);
           
           response.setHeader("content-type", "text/xml;charset=UTF-8");
           response.setContentType("text/xml;charset=UTF-8" );
           out.print(strXML);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.toAdd()出错---");
           ex.printStackTrace();
       }
	}
	
	/**
	 * 保存添加数据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void doAdd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String cjson = "";
		String key = request.getParameter("json");
		String gesnum = "";
		try{
			//解码数据
			Cookie[] cookies = request.getCookies();
			if(null!=cookies){
				for(Cookie cookie:cookies){
					if(key.equals(cookie.getName())){
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			//先对该字节串进行Base64解码,然后转换成utf-8格式
			cjson = java.net.URLDecoder.decode(cjson, "utf-8");
			BASE64Decoder decoder = new BASE64Decoder();
			cjson = new String(decoder.decodeBuffer(cjson),"utf-8");
			
			JSONObject json = new JSONObject();
			//转换成标准的json格式数据
			json = new JSONObject(cjson);
			
           Document oDoc = (Document)request.getAttribute("oDoc");
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
           	usr_id="";
           }
           usr_id = usr_id.trim();
           
           String tenantID = (String) session.getAttribute("CST_ID");
           if (tenantID == null) {
           	tenantID="";
           }
           tenantID = tenantID.trim();
           
           //操作人组织编号 gesnum
           gesnum = request.getParameter("gesnum");
           if (gesnum == null) {
          	 gesnum="";
           }
           gesnum = gesnum.trim();
           
           Element oRoot = oDoc.getRootElement();
           Element Eform = null;
           Element Egrade = null;
           Element rowElem = null;
           String xpath = "";
           
           //表单数据
           if(oRoot.elements("metadata").size()>0){
               xpath = "/root/metadata[@category=\"form\"]";
               Eform = (Element) oDoc.selectSingleNode(xpath);
               HashMap hm = new HashMap();
               
               String status = "1";
              
              String gesComplainnum = json.has("gesComplainnum")?json.getString("gesComplainnum"):"";
              String gesnam = json.has("gesnam")?json.getString("gesnam"):"";
              String connectman = json.has("connectman")?json.getString("connectman"):"";
              String type = json.has("type")?json.getString("type"):"";
              String shipmentnum = json.has("shipmentnum")?json.getString("shipmentnum"):"";
              String contractnum = json.has("contractnum")?json.getString("contractnum"):"";
              String exportdate = json.has("exportdate")?json.getString("exportdate"):"";
              if(StringUtils.isBlank(exportdate)){
            	  exportdate = "1900-01-01";
              }
              String amt = json.has("amt")?json.getString("amt"):"";
              String recorduser = json.has("recorduser")?json.getString("recorduser"):"";
              String recordusernam = json.has("recordusernam")?json.getString("recordusernam"):"";
              String recorddate = json.has("recorddate")?json.getString("recorddate"):"";
              String stfnum = json.has("stfnum")?json.getString("stfnum"):"";
              String claimamt = json.has("claimamt")?json.getString("claimamt"):"";
              String state = json.has("state")?json.getString("state"):"";
              String payouts = json.has("payouts")?json.getString("payouts"):"";
              String detail = json.has("detail")?json.getString("detail"):"";
              String cursys = json.has("cursys")?json.getString("cursys"):"";
              
              ModSesBean modSes = new ModSesBean();
 			  ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "r0581_cust", "c_qryord", "","", "");
 			  for(int i=0; i<arraylist.size(); i++){
 				String c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
 				String c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
 				String c_openflg=((ArrayList)arraylist.get(i)).get(19)==null?"":((ArrayList)arraylist.get(i)).get(19).toString().trim();
 				
 				//最终性状值
     			c_colnum = c_colnum.replace("c_", "");
     			hm.put(c_colnum, json.has(c_colnum)?json.get(c_colnum):"");
     		}
              

              hm.put("c_id", gesComplainnum);
              hm.put("gesnum", gesnum);
              hm.put("gesnam", gesnam);
              hm.put("connectman", connectman);
              hm.put("type", type);
              hm.put("shipmentnum", shipmentnum);
              hm.put("contractnum", contractnum);
              hm.put("status", status);
              hm.put("exportdate", exportdate);
              hm.put("amt", amt);
              hm.put("recorduser", recorduser);
              hm.put("recordusernam", recordusernam);
              hm.put("recorddate", recorddate);
              hm.put("stfnum", stfnum);
              hm.put("claimamt", claimamt);
              hm.put("state", state);
              hm.put("payouts", payouts);
              hm.put("detail", detail);
              hm.put("cursys", cursys);
              
               
               //附件数据
               xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
               Egrade = (Element)oDoc.selectSingleNode(xpath);
               
               Vector v = null;
               ArrayList lst = null;
               if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
                   v = new Vector();
                   for(int i=0;i<Egrade.elements("row").size();i++){
                   	rowElem = (Element)(Egrade.elements("row").get(i));
                       lst = new ArrayList();
                       for(int j=2;j<rowElem.elements("cell").size()-1;j++)
                           lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                       lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());//增加图片路径字段
                       lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());//增加文件编号字段
                       v.add(lst);
                   }
               }
               
               gesManSes.addOneGesComplaint(tenantID, hm, v);
           }
           out.print(1);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.doAdd()出错---");
           ex.printStackTrace();
       }
	}
	
	
	/**
	 * 进入update界面前处理方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toUpd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
       try{
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           
           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
          	 usr_id="";
           }
           usr_id = usr_id.trim();
          
           String tenantID = (String) session.getAttribute("CST_ID");
           tenantID = Utils.getTenantID(tenantID);
           
           String id = request.getParameter("id");
           id = Utils.nullToSpace(id);
           strXML = gesManSes.getOneComplianInfo(tenantID,usr_id,id);
           
           response.setHeader("content-type", "text/xml;charset=UTF-8");
           response.setContentType("text/xml;charset=UTF-8" );
           out.print(strXML);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.toUpd()出错---");
           ex.printStackTrace();
       }
	}
}

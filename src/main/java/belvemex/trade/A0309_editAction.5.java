package belvemex.trade;

import codsetf.CodSetSesFBean;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import good.RegulatePriceSesBean;
import good.RegulatePriceSeshBean;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import sun.misc.BASE64Decoder;

/**
 * 类功能：WEB处理类
 */
public class A0309_editAction extends EntWebAction {
	
	Logger log = new Logger();
	/** 品种编码 */
	private CodSetSesFBean codSetSesF = null;
	/**调价单*/
	private RegulatePriceSesBean regulatepriceSes = null;
	/**
	 * 功能描述：[基本表单]调价单保存
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException servlet异常
	 */
	private void doupdRegulatePrice(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			HttpSession session=request.getSession(true);
			PrintWriter out =  response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum==null || modNum.equals("")) {modNum = "Regulprice";}
			modNum = modNum.trim(); //模块编号
			String status = request.getParameter("status");
			if (status==null || status.equals("")) {status = "1";}
			status = status.trim();
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim(); //商户
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if(oRoot.elements("metadata").size()>0){
			  xpath = "/root/metadata"+"[@category=\"form\"]";
			  Eform = (Element) oDoc.selectSingleNode(xpath);
			  RegulatePriceSeshBean regulatepriceseshBean = new RegulatePriceSeshBean();
			  regulatepriceseshBean.setRegulateNumber(((Element) Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setRange(((Element) Eform.selectNodes("item[@name=\"regulate_range\"]").get(0)).getText().trim());
			  String regulate_way = ((Element) Eform.selectNodes("item[@name=\"regulate_way\"]").get(0)).getText().trim();
			  regulatepriceseshBean.setType(regulate_way);
			  regulatepriceseshBean.setBdate(((Element) Eform.selectNodes("item[@name=\"bdate\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setOperatdate(((Element) Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setOperatorcod(((Element) Eform.selectNodes("item[@name=\"operatorNum\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setStatus(status);
			  Vector v = null;
			  if(regulate_way.equals("S_A")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid1\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("S_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid2\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("C_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid3\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  }
				
			  }else if(regulate_way.equals("C_F")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid4\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("A_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid5\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add("All");
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
				  }
			  }else if(regulate_way.equals("A_F")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid6\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add("All");
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
				  }
			  }
			  boolean flag = regulatepriceSes.doUpdRegulate(tenantID,modNum,regulatepriceseshBean,v);
			  if(flag==false){
				  out.print(-1);
			  }else{
				  out.print(1);
			  }
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","RegulatePriceAction","doupdRegulatePrice()",ex.getMessage());
			throw new ServletException("----"+"Error:"+"RegulatePriceAction.doupdRegulatePrice():出错!" + "---"+ex.getMessage());
		}
	}
	/**
	 * 功能描述：[工具栏]作废
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException servlet异常
	 */
	private void disuseRegulatePrice(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out =  response.getWriter();
			HttpSession session=request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");   //业务员code
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String stfcod = (String) session.getAttribute("stfcod");   //业务员code
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");   //业务员姓名
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			
			String modNum = request.getParameter("modNum");  //模块编号
			if (modNum==null || modNum.equals("")) {modNum = "Regulprice";}
			modNum = modNum.trim();
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			String regulateNumber = request.getParameter("regulateNumber");  //调价单号
			if(regulateNumber==null) regulateNumber="";
			regulateNumber=regulateNumber.trim();
			String status = request.getParameter("status");  //状态
			if (status==null || status.equals("")) {status = "1";}
			status = status.trim();
			int ret = regulatepriceSes.setStatus(tenantID,regulateNumber,status);
			out.print(ret);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","RegulatePriceAction","disuseRegulatePric()",ex.getMessage());
			throw new ServletException("----"+"Error:"+"RegulatePriceAction.disuseRegulatePric():出错!" + "---"+ex.getMessage());
		}
	}
	
	public void goodModifyHistory(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {		
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");   //业务员code
			if (usr_id==null) {usr_id="";}
			usr_id=usr_id.trim();
			
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			String modNum = request.getParameter("modNum");		    //模块编号
			if (modNum==null || modNum.equals("")) {modNum = "A0309";}
			modNum = modNum.trim();
			String goonum = request.getParameter("goonum");		    //商品编号
			if(goonum==null) goonum="";
			goonum=goonum.trim();
			
			String xml = regulatepriceSes.listModifyHistory(tenantID,modNum,goonum,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			out.print(xml);
		} catch (Exception e) {
			log.writeLog("ERROR","","","A0309_editAction","goodModifyHistory()",e.getMessage());
			throw new ServletException("----"+"Error:"+"A0309_editAction.goodModifyHistory():出错!" + "---"+e.getMessage());
		}
	}

	/**
	 *功能描述：【TOOLBAR】上传商品图片
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException
	 */
	public void toUploadPics(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");   //业务员code
			if (usr_id==null) {usr_id="";}
			usr_id=usr_id.trim();
			
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			
			String url = request.getParameter("url");		    //上传路径
			if(url==null) url="";
			url=url.trim();
			
			String flag = codSetSesF.toUploadPicsForProducts(usr_id,tenantID,url);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "goodModifyHistory()", e.getMessage());
			throw new ServletException("----" + "Error:"+ "A0309_editAction.goodModifyHistory():出错!" + "---" + e.getMessage());
		}
	}
	
	private void doUplodeFile(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String tt = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		String name = "";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();			
			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			String usr_id = (String) session.getAttribute("usr_id");
			String asp_cod = (String) session.getAttribute("asp_cod");
			String WEBURL = (String) session.getAttribute("WEBURL");
			asp_cod = ((asp_cod == null) ? "" : asp_cod.trim());
			String bodyID = request.getParameter("bodyID");
			bodyID = Utils.nullToSpace(bodyID);
			
			String strmaildate=request.getParameter("strmaildate");
			String filesize = request.getParameter("filesize");
			long filesize_d = 0;
			long filesize_pe = 0;
			if(filesize!=null&&!filesize.equals("")){
				filesize_d =Long.parseLong(filesize);
			}
			strmaildate=Utils.nullToSpace(strmaildate);
			String taskNum = request.getParameter("taskNum");
			taskNum = Utils.nullToSpace(taskNum);
			Timestamp senddate_S = new Timestamp(System.currentTimeMillis());
			if("".equals(strmaildate)){
				String senddate_ls = String.valueOf(senddate_S);
				if(senddate_ls.length() > 16){
					strmaildate = senddate_ls.substring(0, 4)+senddate_ls.substring(5, 7)+senddate_ls.substring(8, 10);
				}
			}
			String filepath = "";
			if (asp_cod.equals("") || asp_cod.equals("DBA")) {
				filepath = "";
			}else{
				filepath ="/" + asp_cod;
			}
			String mailBase = EntAsp.getEntsoftPath(asp_cod)+"Entsoft/enterdoc.war"+filepath+"/EnterMail/";
			String filePath =mailBase+strmaildate+"/"+bodyID+"/";
			if(!taskNum.equals("")){
				filePath = mailBase+"GroupMail/"+taskNum+"/";
			}
			String xpath = "";
			Element Eform = null;
			String result="";
			if (oRoot.elements("metadata").size() > 0) {				
				xpath = "/root/metadata" + "[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				result = ((Element) Eform.selectNodes("item[@name=\"result\"]").get(0))
						.getText().trim();
			}
			name = request.getParameter("name");
			name = name.replace("%", "%25");
			name = URLDecoder.decode(name, "UTF-8");
			// keep only the file name so the upload stays inside filePath
			name = new File(name).getName();
			String pathname = filePath+name;
			if (!isInside(new File(mailBase), new File(filePath))
					|| !isInside(new File(mailBase), new File(pathname))) {
				throw new IOException("invalid upload path");
			}
			String strBase64=result;
			pathname.substring(0, pathname.lastIndexOf("/"));
			File file=new File(filePath);
			if(!file.exists()){file.mkdirs();}
			ArrayList b=new ArrayList();
			boolean falg = true;
			int i=0;
			// decode the Base64 content in chunks
			while(falg){
				if(strBase64.length()>196608){
					 String string_ = strBase64.substring(0, 196608);
						BASE64Decoder decoder = new BASE64Decoder();
					     byte[] bytes;
						bytes = decoder.decodeBuffer(string_);			   
						b.add(i, bytes);
						strBase64=strBase64.substring(196608,strBase64.length()) ;
				}else{
					BASE64Decoder decoder = new BASE64Decoder();
				     byte[] bytes;
					bytes = decoder.decodeBuffer(strBase64);			   
					b.add(i, bytes);
					falg = false;
				}
				i++;
				}
			byte[] bytes = null;
			ByteArrayInputStream in = null;
			outt   = new FileOutputStream(pathname);
			for(int j=0;j<b.size();j++){
			    bytes = (byte[])b.get(j);
			    in = new ByteArrayInputStream(bytes);
			    byte[] buffer = new byte[1024];
			    int bytesum = 0;
			    int byteread = 0;
			    while ((byteread = in.read(buffer)) != -1) {
			        bytesum += byteread;
			        outt.write(buffer, 0, byteread);
			    }
			    filesize_pe +=bytes.length;
			    NumberFormat fmt = NumberFormat.getInstance();
			    fmt.setMaximumFractionDigits(3);
			    fmt.setMinimumFractionDigits(3);
			    }
			outt.close();
		
			out.print(pathname);
		
		} catch (Exception e) {
			try {
				if (outt != null) {
					outt.close();
				}
			} catch (IOException e1) {
				 e1.printStackTrace();
			}
			if (out != null) {
				out.print("UPLOADFILE_ERROR:"+name);
			}
			log.writeLog("ERROR", "", "", "A0309_editAction", "doUplodeFile()",
					e.getMessage());
			throw new ServletException("----" + "Error:"
					+ "A0309_editAction.doUplodeFile():出错!" + "---"
					+ e.getMessage());
		}
	}

	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	private void isExists(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String pathname = request.getParameter("pathname");
			java.io.File file = new java.io.File(pathname);
			if(file.exists()){
				out.print("1");
			}else{
				out.print("0");
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "isExists()",
					e.getMessage());
			throw new ServletException("----" + "Error:"
					+ "A0309_editAction.isExists():出错!" + "---"
					+ e.getMessage());
		}
	}
	
}

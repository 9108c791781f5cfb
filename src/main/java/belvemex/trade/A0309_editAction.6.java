package belvemex.trade;

import alibaba.AlibabaService;
import alibaba.AlibabaService_DAE_O;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import codsetf.GoodSet;

import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import sun.misc.BASE64Decoder;

	public class A0309_editAction extends EntWebAction {
	Logger log = new Logger();

	private CodSetSesFBean  codSetSesF = null;
	private GoodSet  				goodSet = null;
	OptSesEJBBean    optSesEJB = null;  
	/**
	 * 上传文件
	 */
	private void doUplodeFileForXGWD(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String tt="";
		PrintWriter out=null;
		FileOutputStream outt=null;
		String name="";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String  usr_id  = (String)session.getAttribute("usr_id");
			String  asp_cod = (String)session.getAttribute("asp_cod"); 
			
			InitialContext initial = new InitialContext();      
			OptSesEJBBean  optSesEJB = new OptSesEJBBean();    
			CodSetSesBean  codSetSes = new CodSetSesBean();    
			Document   oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
		   
		   request.setCharacterEncoding("UTF-8");
		   response.setContentType("text/html;charset=utf-8"); 
		   response.setHeader("Cache-Control", "no-cache"); 
		   String WEBURL = (String)session.getAttribute("WEBURL");
		   asp_cod = asp_cod == null ? "" : asp_cod.trim();
		   // 获取路径
		   String path1 ="";
		   String modId = request.getParameter("modId");
		   if(modId.equals("T0110_edit")||modId.equals("T0115_edit")){			  
			   path1="Manufacture";
		   }else if(modId.equals("T0105_edit")){ 
			  path1="Salecontract";
		   }else if(modId.equals("Machord")){	
			  path1="Machord";
		   }else if(modId.equals("T0135_edit")){
			  path1="Shipmenth";
		   }else if(modId.equals("Quotegask_edit")){ 
			   path1 = "Quote/Quotegesask";
		   }else if(modId.equals("Tqtespla_edit")){
			   path1 = "Quote/Factoryask";
		   }else if(modId.equals("Tqtext")){         
			   path1 = "Quote/Quotation";
		   }else if(modId.equals("T0205_edit")){
			  path1="postsampleYP";
		   }else if(modId.equals("T0220_edit")){
			  path1="postsample";
		   }else if(modId.equals("Qforecastq")){	   
			   path1 = "Quote/Factoryask";
		   }else if(modId.equals("T0125_edit")){	   
			   path1 = "Instock";
		   }else if(modId.equals("InspectN_edit")){	   
			   path1 = "InspectN";
		   }else if(modId.equals("Stkpayapp")){
			   path1 = "Stkpayapp";
		   }else if(modId.equals("gesnum")){
			   path1 = "gesnum";
		   }
		   
		   String orderNum=request.getParameter("orderNum");
		   if(orderNum == null){
			   orderNum = "";
		   }
		   // 文件系统地址
		  String  syspath =  optSesEJB.getOptVal((String)session.getAttribute("CST_ID"), "DOCINFFILSYSDFTPTH");
		  String strRoot = syspath+"/"+path1+"/"+orderNum;
		  long filesize_pe = 0;
		  String filePath = strRoot+"/";
		  Element Eform = null;
		  String xpath="";
		  String result="";
		  if (oRoot.elements("metadata").size() > 0){    //选择单个
			  xpath = "/root/metadata[@category=\"form\"]";
			  Eform =(Element)oDoc.selectSingleNode(xpath);
			  result = ((Element)Eform.selectNodes("item[@name=\"result\"]").get(0)).getText().trim(); 
		  }
		  name =request.getParameter("name");
		  name = URLDecoder.decode(name,"UTF-8");//文件名 中文解码
		  String pathname = filePath + name;
		  String strBase64 =result;
		  String fileroot = pathname.substring(0, pathname.lastIndexOf("/"));
		  File baseDir = new File(syspath + "/" + path1);
		  File rootDir = new File(strRoot);
		  File targetFile = new File(pathname);
		  if (!isWithinFolder(baseDir, rootDir, true) || !isWithinFolder(rootDir, targetFile, false)) {
			  throw new IOException("invalid file path: " + name);
		  }
		  File file= new File( filePath );
		    if(!file.exists()){
		    	file.mkdirs();
		    }
		    ArrayList b = new ArrayList();
		    byte[]   bytes = null;   
		    boolean falg = true;
		    int i=0;  
		    //分段解码
			while(falg){
				if(strBase64.length() > 196608){
					String string_ = strBase64.substring(0,196608);
					bytes = new BASE64Decoder().decodeBuffer(string_);	
					b.add(i,bytes);
					strBase64 = strBase64.substring(196608, strBase64.length());
				}else {
					bytes = new BASE64Decoder().decodeBuffer(strBase64);
					b.add(i,bytes);
					falg = false;
				}
				i++;
			}
			bytes = null;
			ByteArrayInputStream in = null;
			outt =  new FileOutputStream(pathname);
			//按顺序输出
			for(int j= 0;j< b.size();j++){
			  bytes =(byte[]) b.get(j);
			  in = new ByteArrayInputStream(bytes);
			  byte[]   buffer   =   new   byte[1024]; 
			  int   bytesum   =   0 ;  
			  int   byteread   =   0 ;  
			  while   (( byteread   =   in.read(buffer))   !=   -1 )   {   
				   bytesum  +=  byteread;   
				  outt.write(buffer,   0 ,   byteread);
			   }
			filesize_pe  += bytes.length;
			NumberFormat fmt = NumberFormat.getInstance();      
		    fmt.setMaximumFractionDigits(3);//保留三位小数      
		    fmt.setMinimumFractionDigits(3);//保留三位小数
		  }
		  //记录附件信息
		  if(modId.equals("gesnum")){
			  //获取该文件目前附件名
			  String strAffixStrTmp = codSetSes.getGesAffix(asp_cod, orderNum);
			  String strAffix = "";
			  Timestamp 	oprTim = new Timestamp(System.currentTimeMillis());
			  if(strAffixStrTmp.indexOf(name) == -1){
				  if(strAffixStrTmp == null || strAffixStrTmp.trim().equals("") || strAffixStrTmp.equals("null")){
					  strAffix = name+","+usr_id+","+oprTim.toString();
				  }else{
					  strAffix = strAffixStrTmp + ";" + name+","+usr_id+","+oprTim.toString();
				  }
				  strAffix = Utils.pasteStr(strAffix);
				  //更新到数据表
				  codSetSes.updGesAffix(asp_cod, orderNum, strAffix);
			  }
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
		 out.print("UPLOADFILE_ERROR:"+name);
		 log.writeLog("ERROR","","","A0309_editAction","doUplodeFileForXGWD()",e.getMessage());
		 throw new ServletException("----Error:A0309_editAction.doUplodeFileForXGWD():\u51fa\u9519!---"+e.getMessage());	
		}
		}

	private static boolean isWithinFolder(File base, File target, boolean allowSame) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return allowSame;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	/**
	 * 更新资料集跳转页面
	 */
		private void judgePage(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String boon="";
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null){
					 tenantID = "";
				}else{
					 tenantID = tenantID.trim();
				}
				String mod_id = request.getParameter("mod_id");
				mod_id = mod_id == null ? "" : mod_id.trim();
				String goonum = request.getParameter("goonum");
				goonum = goonum == null ? "" : goonum.trim(); 
				String row_id = request.getParameter("row_id");
				row_id = row_id == null ? "" : row_id.trim(); 
				String odd_num = request.getParameter("odd_num");
				odd_num = odd_num == null ? "" : odd_num.trim(); 
				HashMap hs = new HashMap();
				hs.put("tenantID", tenantID);
				hs.put("mod_id", mod_id);
				hs.put("goonum", goonum);
				hs.put("row_id", row_id);
				hs.put("odd_num", odd_num);
				boon = goodSet.judgeSplgoocod(hs);
				out.print(boon);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","judgePage()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.judgePage():\u51fa\u9519!---"+ex.getMessage());
			}
		
	}
	//资料集复制更新跳转页面
		private void toUpdForGoodPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			StringBuffer strXML = new StringBuffer("");
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String usr_id = (String)session.getAttribute("usr_id"); 
				if(usr_id == null){
					usr_id = "";
				}
				usr_id = usr_id.trim();
				String goonum = request.getParameter("goonum");
				if(goonum == null){
					goonum = "";
				}
				goonum = goonum.trim();
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null){
					 tenantID = "";
				}else{
					 tenantID = tenantID.trim();
				}
				strXML = goodSet.getOneGoodPriceByXML(tenantID, usr_id, goonum);
				response.setHeader("content-type","text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.toUpdForGoodPrice():\u51fa\u9519!---"+ex.getMessage());
			}
		
		}
		//资料集复制更新操作
		private void doUpdForGoodPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				GoodSet goodSet = new GoodSet();
				Document   oDoc = (Document) request.getAttribute("oDoc");
				HttpSession session=request.getSession(true);
				PrintWriter out = response.getWriter();
				String tenantID = (String)session.getAttribute("CST_ID"); 
				if(tenantID==null){
					tenantID = "";
				}else{
					tenantID= tenantID.trim();
				}
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){
					usr_id = "";
				}else{
					usr_id= usr_id.trim();	
				}	
				String goonum = (String)request.getParameter("goonum");
				if(goonum==null){
					goonum = "";
				}else{
					goonum= goonum.trim();	
				}	
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath="";
				Vector v = new Vector();
				ArrayList lst = null;
				if (oRoot.elements("metadata").size() > 0){
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade =(Element)oDoc.selectSingleNode(xpath);
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
						int r_size = Egrade.elements("row").size();
						for (int i = 0; i< r_size; i++){
							lst = new ArrayList();
							rowElem = (Element)Egrade.elements("row").get(i);
							for(int j = 1; j< rowElem.elements("cell").size(); j++){
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
				}
				boolean flag = goodSet.updPriceGd(tenantID, usr_id, goonum, v);
				if(flag){
					out.print(1);	
				}else{
					out.print(2);
				}
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.doUpdForGoodPrice():\u51fa\u9519!---"+ex.getMessage());			
			}	
	}
//	资料集选择数量带回单价
	private void getQtyPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				GoodSet   goodSet = new GoodSet();
				HttpSession session=request.getSession(true);
				PrintWriter out =response.getWriter();
				String tenantID = (String)session.getAttribute("CST_ID"); 
				if(tenantID==null){
					tenantID = "";
				}else{
					tenantID= tenantID.trim();
				}
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){
					usr_id = "";
				}else{
					usr_id= usr_id.trim();	
				}	
				String cursys = (String)request.getParameter("cursys");//模板号
				if(cursys==null){
					cursys = "";
				}else{
					cursys= cursys.trim();	
				}
				String gesnum = (String)request.getParameter("gesnum");
				if(gesnum==null){
					gesnum = "";
				}else{
					gesnum= gesnum.trim();	
				}
				String goonum = (String)request.getParameter("goonum");
				if(goonum==null){
					goonum = "";
				}else{
					goonum= goonum.trim();	
				}
				String otherqty = (String)request.getParameter("otherqty");
				if(otherqty==null){
					otherqty = "";
				}else{
					otherqty= otherqty.trim();	
				}
				HashMap hm = new HashMap();
				hm.put("tenantID", tenantID);
				hm.put("usr_id", usr_id);
				hm.put("cursys", cursys);
				hm.put("gesnum", gesnum);
				hm.put("goonum", goonum);
				hm.put("otherqty", otherqty);
				String qtyPrices = goodSet.getQtyPrices(hm);
				out.print(qtyPrices);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","getQtyPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.getQtyPrice():\u51fa\u9519!---"+ex.getMessage());
			}
	}
	
//	下载商品资料(导入商品)
	private void getAlibaba(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String allresponse="";
		try{
			PrintWriter out =response.getWriter();
			HttpSession session=request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID==null){
				tenantID = "";
			}else{
				tenantID= tenantID.trim();
			}
			AlibabaService_DAE_O aliService = new AlibabaService_DAE_O();
			allresponse = aliService.importAlibabaProduct();
			out.print(allresponse);
			
		}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","getAlibaba()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.getAlibaba():\u51fa\u9519!---"+ex.getMessage());
		}
   }
//	点击需发布商品资料集，则到阿里巴巴发布	
	private void doUploadAlibaba(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String streturn = "";
		try{
			PrintWriter out =response.getWriter();
			HttpSession session=request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID==null){
				tenantID = "";
			}else{
				tenantID= tenantID.trim();
			}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id = "";
			}else{
				usr_id= usr_id.trim();	
			}	
			String categoryID = (String)request.getParameter("categoryID");
			if(categoryID==null){
				categoryID = "";
			}else{
				categoryID = categoryID.trim();
			}
			String groupID = (String)request.getParameter("groupID");
			if(groupID==null){
				groupID = "";
			}else{
				groupID = groupID.trim();
			}
			String goonums = (String)request.getParameter("goonums");
			if(goonums==null){
				goonums = "";
			}else{
				goonums = goonums.trim();
			}
			AlibabaService aliservice = new AlibabaService();
			streturn = aliservice.doUploadAlibaba(tenantID, categoryID, groupID, goonums);
			out.print(streturn);
		}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","doUploadAlibaba()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadAlibaba():\u51fa\u9519!---"+ex.getMessage());
		}
	}
	//点击生意号查询 
	private void doAspUser(EntWebControl servlet,HttpServletRequest request,
       HttpServletResponse response) throws ServletException {
       String returnMsg="0";
	try {
		PrintWriter out=response.getWriter();
		HttpSession session=request.getSession(true);
		UsrPrmSesEJBBean usrSesBean=new UsrPrmSesEJBBean();   
		String tenantID=request.getParameter("tenantID");  
		if(tenantID==null){tenantID="";}  
		String usr_id=request.getParameter("usr_id");
		if(usr_id==null){usr_id="";}
		String check=request.getParameter("check");
		if(check==null){check="";}
		returnMsg = usrSesBean.doCheckAspUser(tenantID, usr_id,check);
		out.print(returnMsg);
	}catch(Exception ex){
		log.writeLog("ERROR","","","A0309_editAction","doAspUser()",ex.getMessage());
		throw new ServletException("----Error:A0309_editAction.doAspUser():\u51fa\u9519!---"+ex.getMessage());
		}
   }
	
	
	//-- "新增"前检验
	private void testBeforeAdd(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID == null){
				tenantID = "";
			}else{
				tenantID = tenantID.trim();
			}
			PrintWriter out = response.getWriter();
			String clsnums = request.getParameter("clsnums");
			String goonums = request.getParameter("goonums");
			
			String notExistClsnum = null;
			if (!(clsnums == null || "".equals(clsnums))) {// 存在分类号
				// 去掉末尾的字符
				clsnums = clsnums.substring(0, clsnums.length() - 1);
				notExistClsnum = codSetSesF.testClsnumIsExist(tenantID,clsnums);
			}
			
			if (!(notExistClsnum == null || "".equals(notExistClsnum))) {
				// 检验货号是否存在
				String existGoonum = null;
				if (!(goonums == null || "".equals(goonums))) {
					existGoonum = codSetSesF.testGoonumIsExist(tenantID,goonums);
				}
				if (!(existGoonum == null || "".equals(existGoonum))) {
					// 有货号重复
					String result = "{\"existGoonum\":\""
							+ existGoonum + "\"}";
					out.print(result);
				}
			} else {
				String result = "{\"notExistClsnum\":\""
						+ notExistClsnum + "\"}";
				out.print(result);
			}
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "testBeforeAdd()", ex
					.getMessage());
			throw new ServletException("----Error:A0309_editAction.testBeforeAdd():\u51fa\u9519!---"
					+ ex.getMessage());
		}

	}
}

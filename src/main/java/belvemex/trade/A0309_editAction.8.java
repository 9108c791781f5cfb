package belvemex.trade;
import alibaba.AlibabaService_DAE_O;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.log.Logger;
import common.utils.FileUtils;
import common.utils.Thumbnail;

import enterbean.EntAsp;
import enterbean.EntSys;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import sun.misc.BASE64Decoder;

/**
 * 类描述：产品管理服务类 A0309_editAction.java
 */
public class A0309_editAction extends EntWebAction {
	Logger log = new Logger();
	private CodSetSesFBean codSetSesF = null;
	
	/**
	 * 类名称：isExistsGood 类描述：判断产品是否存在
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void isExistsGood(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException{
		StringBuffer sb=new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);	
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id = usr_id.trim();
			String goonum = request.getParameter("goonum");
			if (goonum == null) {
				goonum = "";
			}
			goonum = goonum.trim();
			String modNum = request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum = "A0309_Set";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID = tenantID.trim();
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("usr_id",usr_id);
			params.put("goonum",goonum);
			params.put("tenantID",tenantID);
			boolean flag = codSetSesF.isExistsGood(params);
	        response.setHeader("content-type", "text/xml;charset=UTF-8");  
	        response.setContentType("text/xml;charset=UTF-8");  
			if (flag) {
				out.print("1");
			} else {
				out.print("-1");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "isExistsGood()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.isExistsGood():出错!---" + ex.getMessage());
		}
	}
	
	
	/**
	 * 类名称：checkDeptnam 类描述：检查字段值重复性
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void checkDeptnam(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		try{
			PrintWriter out = response.getWriter();
			String deptNam = request.getParameter("deptNam");
			if(deptNam==null) deptNam="";
			deptNam = deptNam.trim();
			CodSetSesBean codSetSes = new CodSetSesBean();
			Boolean flag = codSetSes.checkDeptNam(deptNam);
			out.print(flag);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 *@方法: importAlibabaById
	 *@参数：@param servlet
	 *@参数：@param request
	 *@参数：@param response
	 *@参数：@throws javax.servlet.ServletException
	 *@返回：void
	 */
    private void importAlibabaById(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String allresponse="";//存储http返回的所有内容
    	try {
			PrintWriter out = response.getWriter();
			request.getSession(true);	
			String id = request.getParameter("goonum");
			AlibabaService_DAE_O aliService = new AlibabaService_DAE_O();
			allresponse = aliService.importAlibabaProductById(id);
			out.print(allresponse);
    	}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","importAlibabaById()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.importAlibabaById():出错!---"+ex.getMessage());	    		
    	}
    }
    
    /**
     * 图片旋转
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void rotateImg(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws javax.servlet.ServletException{
		Map<String,String> result = new HashMap<String,String>();
		FileOutputStream fo = null;
		result.put("result", "N");
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
    		String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id != null) {
				usr_id = usr_id.trim();
			}
    		
    		String filePath = request.getParameter("filePath");
    		if(filePath==null){
    			filePath = "";
    		}
    		int indexOf = filePath.indexOf("?r=");
    		if(indexOf!=-1){
    			filePath = filePath.substring(0, indexOf);
    		}
    		String degree = request.getParameter("degree");
    		
    		int degreeInt = Integer.parseInt(degree);
    		String entsoftpath = EntAsp.getEntsoftPath(tenantID); 
    		
        	filePath = entsoftpath + "entsoft" +filePath.replace("enterdoc", "enterdoc.war");
        	File file1 = new File(filePath);
        	if(!isInside(new File(entsoftpath + "entsoft"), file1)){
        		throw new IOException("invalid file path: " + filePath);
        	}
		    BufferedImage image = ImageIO.read(file1);
        	InputStream in = rotateImg(image,degreeInt);
        	
        	File file = new File(filePath);//创建新文件
        	String path = filePath.substring(0, filePath.lastIndexOf("/"));
			if(!file.exists()){
				File f = new File(path);
				f.mkdir();
			}
        	fo = new FileOutputStream(file);
        	int len = 0;
			byte[] buf = new byte[1024];
			while((len=in.read(buf))!=-1){
				fo.write(buf,0,len);
			}
			fo.flush();
			//文件处理成缩略图
			
			String ext = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
			if(ext==null){
				ext = "";
			}else{
				ext = ext.trim();
			}
			ext=ext.toLowerCase();
			
			String filename = file.getName();
			if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
				String destFilename = filename.substring(0, filename.lastIndexOf(".")) + "_" + ext + ".jpg";
				if(file.exists()){
					//进行缩略处理
					path = path + "/";
					File destFile = new File(path+destFilename);
					if(!destFile.exists()){
						//进行缩略处理
						Thumbnail thum = new Thumbnail(path,filename);
						thum.resizeFix(94,94);
					}else{
						destFile.delete();
						Thumbnail thum = new Thumbnail(path,filename);
						thum.resizeFix(94,94);
					}
				}
			  }
			result.put("result", "Y");
			JSONObject jsonObject = new JSONObject();
	        jsonObject.put("result",result);
			out.print(jsonObject.toString());
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(fo!=null){
    			try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}   			
    		}
    	}
    }
    private static boolean isInside(File base, File target) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String targetPath = target.getCanonicalPath();
    	return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private InputStream rotateImg(BufferedImage image,int degree) throws IOException { 
    	  int iw=image.getWidth();//原始图象的宽度
    	  int ih=image.getHeight();//原始图象的高度
    	  int w=0;
    	  int h=0;
    	  int x=0;
    	  int y=0;
    	  degree=degree%360;
    	  if(degree<0)
    	  degree=360+degree;//将角度转换到0-360度之间
    	  double ang=Math.toRadians(degree);//将角度转为弧度

    	  /**
    	  *确定旋转后的图象的高度和宽度
    	  */
    	  if(degree==180||degree==0||degree==360){
    	   w=iw;
    	   h=ih;
    	  }else if(degree==90||degree==270){
    	   w=ih;
    	   h=iw;
    	  }else{
    	   int d=iw+ih;
    	   w=(int)(d*Math.abs(Math.cos(ang)));
    	   h=(int)(d*Math.abs(Math.sin(ang)));
    	  }
    	  x=(w/2)-(iw/2);//确定原点坐标
    	  y=(h/2)-(ih/2);
    	  
    	  BufferedImage rotatedImage =new BufferedImage(w,h,image.getType());
    	  Graphics2D gs=(Graphics2D)rotatedImage.getGraphics(); 
    	  AffineTransform at=new AffineTransform();
    	  at.rotate(ang,w/2,h/2);//旋转图象
    	  at.translate(x,y);
    	  AffineTransformOp op=new AffineTransformOp(at,AffineTransformOp.TYPE_BICUBIC);
    	  op.filter(image,rotatedImage);
    	  image=rotatedImage;
    	  ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
    	  ImageOutputStream imageOut=ImageIO.createImageOutputStream(byteOut);
    	  ImageIO.write(image, "png", imageOut);
    	  InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray()); 
    	  
    	  return inputStream; 
    	 }
    
	/**
	 * @方法: doUploadGoodFiles
	 * @参数：@param servlet
	 * @参数：@param request
	 * @参数：@param response
	 * @参数：@throws javax.servlet.ServletException
	 * @返回：void
	 */
	private void doUploadGoodFiles(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		String result = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String asp_cod = (String) session.getAttribute("asp_cod");
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();


			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			List ll = null;
			Element Eform = null;
			String xpath = "";
			String strBase64 = "";
			

			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				ll = Eform.selectNodes("item[@name=\"result\"]");

				strBase64 = ((Element) ll.get(0)).getText().trim();
			}

			String modNum = request.getParameter("modNum");
			modNum = modNum.trim();
			String fileNames = request.getParameter("fileNames");
			if (fileNames == null) {
				fileNames = "";
			}
			fileNames = fileNames.replaceAll(",", "_").replaceAll("，", "_");
			fileNames = fileNames.replaceAll(";", "_").replaceAll("；", "_");
			fileNames = fileNames.trim();
			
			
			String usr_id = (String) session.getAttribute("usr_id");

			if (usr_id == null) {
				return;
			}
			if (usr_id != null) {
				usr_id = usr_id.trim();

			}

			String filepath = "";
			String filepathdoc = "";
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			if (!asp_cod.equals("") && !asp_cod.equals("DBA")) {
				filepath = "/" + asp_cod + "/enterdoc";
				filepathdoc = "/" + asp_cod + ".war/enterdoc";
			} else {
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			String temppath = EntSys.getJbossPath();
			String c_path = null;
			String basePath = null;
			
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				basePath = temppath
						+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc";
				c_path = basePath + "/" + goonum;
			}else if("I0004".equals(modNum)){
				String root = request.getParameter("root");				 
				String strPath = temppath+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg";
				basePath = strPath;
				for (int i = 0; i < root.length(); i=i+4) {
				    strPath = strPath+"/"+root.substring(i, i+4);  
				}
				c_path = strPath;//文档资源权限--档案附件上传路径
			}			

			if(c_path==null){//默认上传路径
				c_path = EntAsp.getEntsoftPath(asp_cod)
					+ "Entsoft"
					+ filepathdoc + "/document/"
					+ usr_id;
				basePath = c_path;
			}


			// 创建存放文件夹
			File tmpDir = new File(c_path);
			String pathname = c_path + "/" + fileNames;
			if (!isInside(new File(basePath), tmpDir) || !isInside(tmpDir, new File(pathname))) {
				throw new IOException("invalid upload path: " + pathname);
			}
			if (!tmpDir.exists()) {
				tmpDir.mkdir();
			}

			List b = new ArrayList();

			boolean falg = true;
			int i = 0;

			// 分段解码Base64内容
			while (falg) {
				if (strBase64.length() > 196608) {
					String string_ = strBase64.substring(0, 196608);
					byte[] bytes = new BASE64Decoder().decodeBuffer(string_);
					b.add(i, bytes);
					strBase64 = strBase64.substring(196608, strBase64.length());
				} else {
					byte[] bytes = new BASE64Decoder().decodeBuffer(strBase64);
					b.add(i, bytes);
					falg = false;
				}
				i++;
			}

			byte[] bytes = null;
			ByteArrayInputStream in = null;

			outt = new FileOutputStream(pathname);

			for (int j = 0; j < b.size(); j++) {

				bytes = (byte[]) b.get(j);
				in = new ByteArrayInputStream(bytes);

				byte[] buffer = new byte[1024];
				int bytesum = 0;
				int byteread = 0;

				while ((byteread = in.read(buffer)) != -1) {
					bytesum += byteread;
					outt.write(buffer, 0, byteread);
				}
			}

			outt.close();

			fileNames = java.net.URLEncoder.encode(fileNames, "UTF-8");
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				response.sendRedirect("../Trade/good_edit_doc.jsp?method=uploadFile&formID=upload&fileName="
						+ fileNames + "&goonum=" + goonum);
				return;
			}else if("I0004".equals(modNum)){
				String root = request.getParameter("root");
				response.sendRedirect("../module/i0004_affix.jsp?method=uploadFile&formID=upload&name="
						+ fileNames + "&root=" + root);
				return;
			}
			
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fileName", fileNames);
			jsonObject.put("result", "success");
			out.print(jsonObject.toString());

		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUploadGoodFiles()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadGoodFiles():出错!---"
					+ ex.getMessage());
		}
	}
	
    
    /**
     *@方法: changeFileToOss
     *@描述: 转成OSS地址
     *@参数：@param servlet
     *@参数：@param request
     *@参数：@param response
     *@参数：@throws javax.servlet.ServletException
     *@返回：void
     */
    private void changeFileToOss(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	try{
    		PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);	
			String usr_id = (String) session.getAttribute("usr_id");
			
			if (usr_id == null) {
				return;
			}
			if (usr_id != null) {
				usr_id = usr_id.trim();

			}
			String modNum = request.getParameter("modNum");
			modNum = modNum.trim();

			String strfilnam = request.getParameter("strfilnam");//上传后的文件名称
			if (strfilnam == null) {
				strfilnam = "";
			}
			strfilnam = strfilnam.trim();
			
			String asp_cod = (String) session.getAttribute("asp_cod");
			String filepath = "";
			String filepathdoc = "";
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			if (!asp_cod.equals("") && !asp_cod.equals("DBA")) {
				filepath = "/" + asp_cod + "/enterdoc";
				filepathdoc = "/" + asp_cod + ".war/enterdoc";
				
			} else {
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			String c_path = null;
			String realURL = "";//最终转化的OSS地址
			
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				
				realURL = filepathdoc+"/goodoc/"+goonum+"/"+URLEncoder.encode(strfilnam,"utf-8");
				FileUtils FileUtils = new FileUtils();
				String tt = FileUtils.changeFileToOss("",usr_id,realURL);//返回的最终oss的URL
				if (tt.equals("E") || tt.equals("O") || tt.equals("N") || tt.equals("F")) {
					strfilnam = URLEncoder.encode(strfilnam, "utf-8");
					strfilnam = strfilnam.replaceAll("\\+", "%20");// 解决空格的问题
					realURL = filepath + "/goodoc/"+goonum+"/" + strfilnam;  //没有转成OSS成功就用原路径
				}else{
					realURL=tt;  //成功转oss的URL
				}
			}else if("I0004".equals(modNum)){
			     String strRoot = "";
				 String root = request.getParameter("root");
				 if(root==null){
					 root = "";
				 }
				 for (int b = 0; b < root.length(); b=b+4) {
					   strRoot = strRoot+"/"+root.substring(b, b+4);  //文档资源树形结构路径
				 }
				 realURL = "/enterdoc.war" +strRoot+"/"+URLEncoder.encode(strfilnam,"utf-8");
				 FileUtils FileUtils = new FileUtils();
				 String tt = FileUtils.changeFileToOss("",usr_id,realURL);//返回的最终oss的URL			    	
				 if (tt.equals("E") || tt.equals("O") || tt.equals("N") || tt.equals("F")) {
					 strfilnam = URLEncoder.encode(strfilnam, "utf-8");
					 strfilnam = strfilnam.replaceAll("\\+", "%20");// 解决空格的问题
					 realURL = "/enterdoc"+strRoot+"/"+strfilnam;  //没有转成OSS成功就用原路径
			     }else{
					realURL=tt;  //成功转oss的URL
			     }	
			}
			out.print(realURL);
			
    	}catch (Exception ex) {
			log.writeLog("ERROR","","","A0309_editAction","importAlibabaById()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.importAlibabaById():出错!---"+ex.getMessage());	    		
		}
    }

	private void getPurchaseLineChart(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		String result = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		try {
			out = response.getWriter();
			request.getSession(true);

			String goonum = request.getParameter("goonum");
			HashMap zlineChart = codSetSesF.getPurchaseLineChart(goonum);

			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			JSONObject jsonObject = new JSONObject(zlineChart);
			out.print(jsonObject.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "doUploadGoodFiles()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadGoodFiles():出错!---" + ex.getMessage());
		}
	}
    
}

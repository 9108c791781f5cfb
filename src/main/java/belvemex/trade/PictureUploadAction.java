/*
 * Handles two picture-upload requests, chosen by the method parameter. pictureUpload stores a
 * base64 image under a contract and goods folder and answers with JSON holding the stored name.
 * insertPic writes a base64 image into a tenant's temporary trade-image folder and answers with
 * the web paths it wrote. Both read the encoded image from the map passed to execute, not from
 * request parameters. uploadImgFromBase64 decodes and writes the file, then createIcon puts a
 * scaled copy of at most 120 by 120 pixels beside it. generateImage and uploadPic form a second
 * save path that writes a random-named .jpg plus a thumbnail; the handlers shown call
 * Utils.uploadPic instead.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EmailMarkAction;
import belvemex.EmailMarkControl;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import salecontract.SaleConSesBean;

import java.util.Base64;

import trade.baseinfo.GoodpopedomBean;

/**
 * trade包中，上传图片
 */
public class PictureUploadAction extends EmailMarkAction {
	
	/**
	 * Used by execute and pictureUpload to record the exception message before rethrowing.
	 */
	Logger log = new Logger(); //日志对象
	// 当前用户信息代码集EJB
    CodSetSesFBean codSetSesF = new CodSetSesFBean();

    SaleConSesBean saleConSes = new SaleConSesBean();
	
	/**
	 * Supplies the per-tenant THUMBSIZE option that sets the thumbnail edge length.
	 */
	OptSesEJBBean optSesEJB = new OptSesEJBBean(); 
	
	// 用户动作权限控制EJB
    UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
	
	GoodpopedomBean goodpopedomBean = new GoodpopedomBean();

	/**
	 * Dispatches on the method parameter. A missing parameter becomes empty, so neither branch
	 * runs and nothing is written. Any failure is logged and rethrown as ServletException carrying
	 * the original message.
	 */
	public void execute(EmailMarkControl servlet, HttpServletRequest request, HttpServletResponse response, Map<String, Object> map)
	throws javax.servlet.ServletException {
		try {
            String method = request.getParameter("method");
            if (method == null)
                method = "";
            // 上传图片
            if (method.equals("pictureUpload")) {
                pictureUpload(servlet, request, response,map);
            }
            if (method.equals("insertPic")) {
                insertPic(servlet, request, response,map);
            }
        } catch (Exception ex) {
            this.log.writeLog("ERROR", "", "", "PictureUploadAction", "execute()", ex.getMessage());
            throw new ServletException("----PictureUploadAction():初始化失败!---" + ex.getMessage());
        }
	}

	/**
	 * 上传图片
	 * @param response
	 * @param request
	 * @param servlet
	 * @throws javax.servlet.ServletException
	 */
	private void pictureUpload(EmailMarkControl servlet, HttpServletRequest request,HttpServletResponse response, Map<String, Object> valMap) throws javax.servlet.ServletException{
		try {
            PrintWriter out = response.getWriter();
            // 当前登录人编号
            String usr_id = "";
            // 租户代码
            String tenantID = "";
            // 服务器名
            String jbosspath = "";
            // 图库地址前缀
            String entsoftpath = "";
            //获取图片的信息
            String imageData = valMap.get("imageData").toString();
            // Trimmed so that the later empty check and the comma search work on the bare data
            // URL.
            if (imageData == null)
            	imageData = "";
            else
            	imageData = imageData.trim();
            //租户编码
            tenantID = (String) request.getSession().getAttribute("CST_ID");
            // Missing session values fall back to an empty string rather than failing.
            if (tenantID == null)
                tenantID = "";
            else
                tenantID = tenantID.trim();
            // 当前用户id
            usr_id = (String) request.getSession().getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            else
                usr_id = usr_id.trim();
            // 服务器名
            jbosspath = EntSys.getJbossPath();
            if (jbosspath == null)
                jbosspath = "";
            else
                jbosspath = jbosspath.trim();
            // 图库地址前缀
            entsoftpath = EntAsp.getEntsoftPath(((String) request.getSession().getAttribute("CST_ID")));
            // The root is looked up from the untrimmed CST_ID session value, not from the trimmed
            // tenantID.
            if (entsoftpath == null)
                entsoftpath = "";
            else
                entsoftpath = entsoftpath.trim();
            // 是否是其他调用此方法
            String i_v = request.getParameter("i_v");
            if (i_v == null || i_v.equals(""))
                i_v = "0";
            else
                i_v = i_v.trim();
            // 合同编号
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
                contractnum = "";
            else
                contractnum = contractnum.trim();    
            // 索引
            String quoteSle = request.getParameter("quoteSle");
            if (quoteSle == null)
                quoteSle = "";
           
            // 当前状态（审核、查询）
            String lookflag = request.getParameter("lookflag");
            if (lookflag == null)
                lookflag = "Y";

            
            String bomflag = request.getParameter("bomflag");
            if (bomflag == null)
                bomflag = "N";
           
            String quotnum = request.getParameter("quotnum");
            if (quotnum == null)
                quotnum = "";
           
            String gesnum = request.getParameter("gesnum");
            if (gesnum == null)
                gesnum = "";
           
            // 进入页面标识
            String formPage = request.getParameter("formPage");
            if (formPage == null)
                formPage = "";
           
            String pic_flag = request.getParameter("pic_flag");
            if (pic_flag == null)
                pic_flag = "S";
            // On the toUpd page, anything other than a BOM upload or pic_flag G is forced back to
            // S.
            if (!bomflag.equals("Y") && !"G".equals(pic_flag) && formPage.equals("toUpd"))
            	pic_flag = "S";
            // 上传文件标识
            String formid = request.getParameter("formid");
            if (formid == null)
                formid = "";
            else
                formid = formid.trim();
            // 物品编号
            String goonum = request.getParameter("goonum");
            if (goonum == null)
                goonum = "";
            else
                goonum = goonum.trim();
            // goonum arrives URL-encoded and is decoded only when present; it then passes through
            // Utils.bai_regToBai in every case.
            if (!goonum.equals(""))
                goonum = URLDecoder.decode(goonum,"UTF-8");
            goonum = Utils.bai_regToBai(goonum); //查询URL的时候JavaScript转译了，到了后台需要还原成正常代码
            
            // 文件上传路径（包括文件本身）
            String fileName = request.getParameter("UPLOAD");
            if (fileName == null)
                fileName = "";
            else
                fileName = fileName.trim();
            
            // # is replaced before decoding, so a literal # in the name becomes _ while %23 still
            // decodes to #.
            fileName = fileName.replaceAll("#","_");
        	
            fileName = URLDecoder.decode(fileName,"UTF-8");
        
            // 地址
            String path = entsoftpath+"Entsoft/"+"enterdoc.war/" +"Salecontract/"+contractnum+"/"+goonum;
            // Both paths are resolved canonically, so .. segments in contractnum or goonum are
            // collapsed before the comparison.
            String baseCanon = new File(entsoftpath+"Entsoft/"+"enterdoc.war/" +"Salecontract/").getCanonicalPath();
            String pathCanon = new File(path).getCanonicalPath();
            // The target must be the Salecontract folder itself or lie beneath it. Otherwise the
            // IllegalArgumentException is turned into a ServletException by the catch below.
            if (!pathCanon.equals(baseCanon) && !pathCanon.startsWith(baseCanon + File.separator))
                throw new IllegalArgumentException("invalid contractnum or goonum");
            File fi3 = new File(path);
            
            // mkdirs creates the contract and goods folders together, and it does so even when no
            // upload follows.
            if (!fi3.exists()) {
                fi3.mkdirs();
            }

            String picName = "";

            //判断文件是否为空，不为空则上传
            if (StringUtils.isNotBlank(fileName) 
            		&& formid.equals("upd") 
            		&& !"".equals(imageData)) {
            	// Example: data:image/png;base64,AAAA becomes AAAA. With no comma, indexOf returns
            	// -1 and the whole string is kept.
            	imageData = imageData.substring(imageData.indexOf(",")+1);// 去除注释字符串
            	String uploadPath = path + "/" ;
                int thumbSize = 90;
                // nullToDefault supplies 90 when the tenant has no THUMBSIZE option, so the
                // assignment above is always replaced.
                thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
	            //上传文件，返回文件名
                picName = Utils.uploadPic(fileName, uploadPath, imageData, thumbSize, tenantID);
            }
            
            //返回数据
            JSONObject jsonObject = new JSONObject();
            
            //结果处理
            jsonObject.put("result",StringUtils.isNotBlank(picName));
            jsonObject.put("picName",picName);
            
            // Produces a body such as {"result":true,"picName":"..."}; no content type is set
            // here.
            out.print(jsonObject.toString());
        }
        catch (Exception ex) {
            this.log.writeLog("ERROR", "", "", "PictureUploadAction", "pictureUpload()", ex.getMessage());
            throw new ServletException("----Error:PictureUploadAction.pictureUpload():出错!---"
                            + ex.getMessage());
        }
    }
	/**
	 * 将Base64位图片保存到指定路径
	 *
	 * @param imgStr Base64图片数据流
	 * @param imgCreatePath
	 * @return
	 */
	public boolean generateImage(String imgStr, String imgCreatePath) {
		// Returns false for null input. A decode or write failure is printed and also yields
		// false, so callers see only the boolean.
		if (imgStr == null) {
			return false;
		}
		// The MIME decoder ignores line separators and other characters outside the base64
		// alphabet.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try {
			// Base64解码
			byte[] b = decoder.decode(imgStr);
			for (int i = 0; i < b.length; ++i) {
				if (b[i] < 0) {// 调整异常数据
					b[i] += 256;
				}
			}
			// Overwrites any existing file at imgCreatePath.
			OutputStream out = new FileOutputStream(imgCreatePath);
			out.write(b);
			out.flush();
			out.close();
			
			return true;
		} catch (Exception e) {
			System.out.println("generateImage:");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传图片
	 *
	 * @param uploadPath 服务器图片存储地址
	 * @param imageData 图片内容(base64)
	 * @return
	 */
	public String uploadPic(String fileName, String uploadPath, String imageData, String tenantID) {
		//重命名文件
		fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
		// The fileName argument has already been replaced by a 32-hex-character UUID plus .jpg, so
		// the caller's name never reaches disk.
		Boolean result = false;
		String orifile = fileName;
		String destFilename = "";
		// 上传文件
		File file1 = new File(uploadPath);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		// 生成图片
        boolean flag =  generateImage(imageData,uploadPath+fileName);
        
        if (flag) {
           //生成图片保存路径			
           String ext = "";
           // The extension is always jpg here, because the name was just built with .jpg.
           ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
           if (ext == null)
        	   ext = "";
           else
        	   ext = ext.trim();
           ext = ext.toLowerCase();
           //生成缩略图大小默认值
           int thumbSize = 90;
           // Same THUMBSIZE lookup as in pictureUpload, with 90 as the fallback.
           thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
           // Example: abc.jpg gives abc_jpg.jpg.
           destFilename = fileName.substring(0, fileName.lastIndexOf(".")) + "_" + ext + ".jpg";
           //判断文件是否存在
           File srcFile = new File(uploadPath + fileName);
           if(srcFile.exists()){
	           try{
	               File destFile = new File(uploadPath+ destFilename);
	               // A thumbnail is made only when that name is free. resizeFix's return value
	               // replaces destFilename, but the method returns the main fileName either way.
	               if(!destFile.exists()){
	            	      Thumbnail thum = new Thumbnail(uploadPath,fileName);
	            	   destFilename=thum.resizeFix(thumbSize, thumbSize);
	               }
	           }catch(Exception e){
	               e.printStackTrace();
	           }
           }
           // Becomes true once the main image is written, even if the thumbnail step threw.
           result = true;
		}
		//返回上传图片路径
		return result ? fileName : "";
	}

    
    private void insertPic(EmailMarkControl servlet, HttpServletRequest request,HttpServletResponse response, Map<String, Object> valMap) 
    throws javax.servlet.ServletException{
    	  PrintWriter out = null;
          JSONObject jsonObject = new JSONObject();
          String asp_cod = "";
          List fileNameList= new  ArrayList();
    	  // Errors are only printed, so the client then gets no JSON body and no exception
    	  // propagates.
    	  try {
    		  out = response.getWriter();
    		  HttpSession session = request.getSession(true);
			  asp_cod = (String)session.getAttribute("asp_cod");
			  if (asp_cod==null)
				  asp_cod="";
			  
			  String imgSrc = valMap.get("imgSrc") == null?"":valMap.get("imgSrc").toString();
			  String fileOuter = valMap.get("fileOuter") == null? "" : valMap.get("fileOuter").toString();
			  
			  String filepath = "";
			  String filepathdoc = "";
			  // A tenant code other than empty or DBA gets its own folder. For example, asp_cod T1
			  // gives /T1/enterdoc for the web path and /T1.war/enterdoc on disk.
			  if(!asp_cod.equals("") && !asp_cod.equals("DBA")){
				  filepath = "/" + asp_cod +  "/enterdoc";
				  filepathdoc = "/" + asp_cod +  ".war/enterdoc";
			  }else{
				  filepath = "/enterdoc";
				  filepathdoc = "/enterdoc.war";
			  }
			  String temppath = EntAsp.getEntsoftPath(asp_cod);
			  // c_path is the disk folder under the entsoft root; c_path1 is the matching web path
			  // returned to the client. Both end in / so a file name can be appended.
			  String c_path = temppath + "/entsoft" +filepathdoc+"/file/tradeimg/purchase/ImgTemp/";   
			  String c_path1 = filepath + "/file/tradeimg/purchase/ImgTemp/";   
			  fileNameList = uploadImgFromBase64(imgSrc,c_path,fileOuter,c_path1);
			  
			  jsonObject.put("fileNameList", fileNameList);
			  jsonObject.put("result", "success");
			  out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	  
    }
    /**
     * 保存图片到服务器
     */
    public List uploadImgFromBase64(String imgSrc,String path,String fileOuter,String path1){
        
    	List fileNameList = new  ArrayList();
        // Only these extensions are accepted, in any case. Anything else, or null, returns an
        // empty list with nothing written.
        if (fileOuter == null || !fileOuter.matches("(?i)jpg|jpeg|png|gif|bmp")) {
            return fileNameList;
        }
        String imageUrl = "";
        // The file name is a time-seeded random int and may be negative, for example -123456.png.
        long t = System.currentTimeMillis();
        Random rd = new Random(t);
        int rdInt = rd.nextInt();
        try {
			// Only jpg and jpeg data-URL prefixes are stripped here.
			imgSrc = imgSrc.replace("data:image/jpg;base64,", "").replace("data:image/jpeg;base64,", "");
			Base64.Decoder decoder = Base64.getMimeDecoder();
            byte[] bytes1 = decoder.decode(imgSrc);

            
    		imageUrl = "" + rdInt + "." + fileOuter;
            for (int i = 0; i < bytes1.length; ++i) {
                if(bytes1[i]<0){//调整异常数据
                    bytes1[i]+=256;
                }
            }
            
            File file = new File(path, imageUrl);
            File fileParent = file.getParentFile();
            if(!fileParent.exists()){
                fileParent.mkdirs();
            }
            // The FileOutputStream below writes the whole decoded content into this file.
            file.createNewFile();
            
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes1);
            out.flush();
            out.close();
            
    		// imageUrl is always non-blank at this point, so in effect only path is checked.
    		if(StringUtils.isNotBlank(path)
    				&& StringUtils.isNotBlank(imageUrl)){
    			createIcon(path,rdInt+"",fileOuter);
    		}
		    // Example: with asp_cod DBA this adds
		    // /enterdoc/file/tradeimg/purchase/ImgTemp/-123456.png.
		    fileNameList.add(path1+rdInt+"."+fileOuter);    
		    
	    	return fileNameList;
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileNameList;
    }    
        
    /**
     * 生成缩略图 把图片宽高限制在120以内,按比例生成缩略图
     */
    public void createIcon(String imgPath ,String imgName,String fileOuter) {
        try {
            // The icon sits beside the source, e.g. imgName -5 and fileOuter jpg give -5icon.jpg.
            File   fiBig = new File(imgPath + "/"+imgName+"."+fileOuter);
            File   foSmall = new File(imgPath+"/"+imgName+"icon."+fileOuter);
            AffineTransform transform = new AffineTransform();  
            // ImageIO.read returns null for formats it cannot read; getWidth then throws and the
            // catch prints the error.
            BufferedImage bis = ImageIO.read(fiBig);
            int w = bis.getWidth();
            int h = bis.getHeight();
            double scale = (double) w/h;
            // Fit within 120: an 800x600 image gives 120x90. For 600x800 the height 160 exceeds
            // 120, so it becomes 90x120. Integer division truncates.
            int nowWidth = 120 ;
            int nowHeight = nowWidth * h/w ; 
            if(nowHeight>120){
            	nowHeight = 120 ;
            	nowWidth = nowHeight*w/h ;
            }
            double sx = (double) nowWidth/w;
            double sy = (double) nowHeight/h;
            transform.setToScale(sx, sy);  
            AffineTransformOp ato = new AffineTransformOp(transform, null);
            // A three-byte BGR target has no alpha channel.
            BufferedImage bid = new BufferedImage(nowWidth, nowHeight, BufferedImage.TYPE_3BYTE_BGR);  
            ato.filter(bis, bid);  
            // Always encoded as PNG, whatever extension the icon name carries.
            ImageIO.write(bid,"png", foSmall);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    } 	

}

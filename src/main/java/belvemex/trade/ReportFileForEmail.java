/*
 * Copies a report file from the report server into a local folder, driven by a servlet request
 * whose method parameter is copyFileFromOtherServer. execute dispatches to
 * copyFileFromOtherServer, which fetches a path from the report server with getURLContent, checks
 * where the file may be written, then downloads it with downLoadFromUrl, which buffers the body
 * through readInputStream. The request is answered with JSON giving the byte size, a state and the
 * file name. The log and optSesEJB fields are created again on each execute call before dispatch.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 报表复制文件至别的服务器
 */
public class ReportFileForEmail extends EntWebAction {
	private Logger log = null;
    private OptSesEJBBean optSesEJB = null;
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws javax.servlet.ServletException {
		try {
			// The logger must exist before dispatch, because copyFileFromOtherServer writes to it
			// in its error path.
			this.log = new Logger();
			this.optSesEJB = new OptSesEJBBean();
		}catch (Exception e){
			e.printStackTrace();
		}
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		// 复制文件至别的服务器
        if (method.equals("copyFileFromOtherServer")) {
            this.copyFileFromOtherServer(servlet, request, response);
        }
	}
	
	/**
	 * 复制文件至别的服务器
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	public void copyFileFromOtherServer(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws javax.servlet.ServletException {
		PrintWriter out = null;
    	JSONObject obj = new JSONObject();
		try {
			out = response.getWriter();
			request.getSession(true);
    	    
    	    // 绝对路径，取文件
			String targetFilePath = request.getParameter("targetFilePath");
			targetFilePath = URLDecoder.decode(targetFilePath, "UTF-8");
			
			//服务器路径，存文件
			String serviceFilePath = request.getParameter("serviceFilePath");
			
    	    // 服务器ip地址
    	    String qrserver = EntSys.getrfserver();
    	    // 解码targetFilePath
    	    targetFilePath  = URLDecoder.decode(targetFilePath,"UTF-8");
    	    if (!targetFilePath.startsWith("/")) {
    	    	throw new ServletException("targetFilePath");
    	    }
    	    // 发送邮件用的文件夹路径
    	    String purl = "http://" + qrserver +  targetFilePath;
    	    // The reply is expected to wrap a relative file path in CDATA, and that path is used
    	    // below for both the file name and the download URL.
    	    String qrPath = getURLContent(purl);
    	    String fileName1 = qrPath.substring(qrPath.lastIndexOf("/") + 1, qrPath.length());//路径中的文件名
    	    // An empty fileName parameter falls back to the last path segment; for example, qrPath
    	    // reports/a.pdf gives a.pdf.
    	    String fileName = "".equals(request.getParameter("fileName"))?fileName1:request.getParameter("fileName").toString();
    	    String downPath = "http://" + qrserver + "/HappyServer/"+qrPath;  
    	    //不存在文件夹，则创建。否则下载会失败
    	    File dir = new File(serviceFilePath) ; 
    	    // Canonical paths resolve .. segments before the comparison, so the target file must
    	    // lie strictly inside the JBoss folder; otherwise the request fails before any folder
    	    // is made.
    	    if (!new File(dir, fileName).getCanonicalPath().startsWith(new File(EntSys.getJbossPath()).getCanonicalPath() + File.separator)) {
    	    	throw new ServletException("serviceFilePath");
    	    }
			// mkdirs creates any missing parent folders, which the single-level mkdir in
			// downLoadFromUrl would not.
			if (!dir.exists()){    
				 dir.mkdirs();  
			} 
    	    String fileSize = downLoadFromUrl(downPath, fileName ,serviceFilePath);
    	    obj.put("Size", fileSize);
			obj.put("state", "SUCCESS");
			obj.put("fileName", fileName);
			//设置响应头信息
			response.setHeader("content-type", "text/json;charset=UTF-8");
			response.setContentType("text/json;charset=UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			 this.log.writeLog("ERROR", "", "", "ReportFileForEmail", "copyFileFromOtherServer()", ex.getMessage());
	         throw new ServletException("----Error:ReportFileForEmail:出错!---"+ ex.getMessage());
		}
		// Reached only on success, after the try block has put all three keys.
		out.println(obj.toString());
	}
	/**
	 * 获取response请求　xml文件，返回绝对地址
	 * @param urlStr
	 * @return
	 */
    public static String getURLContent(String urlStr) {  
        URL url = null;  
        BufferedReader in = null;  
        StringBuffer sb = new StringBuffer();  
        try {  
            url = new URL(urlStr);   
            in = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"));//读取网页全部内容  
            String str = null;  
            while ((str = in.readLine()) != null) {  
                sb.append(str);  
            }  
        } catch (Exception ex) {  
            // 读取失败时按已读取内容处理
        } finally {  
            try {  
                if (in != null) {  
                    in.close();  
                }  
            } catch (IOException ex) {  
                // 关闭失败忽略
            }  
        }  
        String result = sb.toString();  
        // Keeps the text between the first CDATA[ and the first ]]; for example,
        // <r><![CDATA[x/a.pdf]]></r> gives x/a.pdf, and an empty body gives an empty string.
        if(result!=null&&!"".equals(result))
        	result=result.substring(result.indexOf("CDATA[")+6,result.indexOf("]]"));
        else
        	result="";
        return result;  
    }
	/**
	 * url文件获取下载到固定目录
	 * @param urlStr
	 * @param fileName
	 * @param savePath
	 * @throws IOException
	 */
	public String downLoadFromUrl(String urlStr, String fileName,String savePath) throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时间为3秒
		conn.setConnectTimeout(3 * 1000);
		conn.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		// 得到输入流
		InputStream inputStream = conn.getInputStream();
		// 获取字节数组
		byte[] getData = readInputStream(inputStream);
		// 文件保存位置
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		// The file is overwritten if it already exists.
		File file = new File(saveDir + File.separator + fileName);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(getData);
		if (fos != null) {
			fos.close();
		}
		if (inputStream != null) {
			inputStream.close();
		}
		// The size is the count of bytes downloaded, returned as a decimal string.
		String fileSize = String.valueOf(getData.length);		
		System.out.println("文件【" + fileName + "】成功下载到【" + savePath
				+ "】目录-->Size:"+fileSize);
		return fileSize;
	}
	/**
	 * 从输入流中获取字节数组
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public  byte[] readInputStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until end of stream, holding the whole body in memory before
		// it is written.
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}
}

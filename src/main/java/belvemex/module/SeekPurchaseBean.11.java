package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class SeekPurchaseBean {
	/**
	*获取附件中心数据信息
	*
	*/
	public HashMap getAccessoryCenter(HashMap hm){
		HashMap result = new HashMap();
		String id="";
		String filename="";
		String senddate="";
		String direct="";
		String bodyid="";
		String mailadd="";
		String size="";
		String fileType="";
		String downloadPath="";
		String senddatepath="";
		String strSql = "";
		ArrayList list = new ArrayList();
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String type = (String)hm.get("type");
		String search = (String)hm.get("search");
		String key = (String)hm.get("key");
		String sord = (String)hm.get("sord");
		String pageIndex = (String)hm.get("pageIndex");
		String pageCount = (String)hm.get("pageCount");
		String gesnum = (String)hm.get("gesnum");
		String direct1 = (String)hm.get("direct");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			strWhere+=(StringUtils.isBlank(type) ? "" : " and c_type = '" + type + "' ");
			strWhere+=(StringUtils.isBlank(usrid) ? "" : " and c_user = '" + usrid + "' ");
			strWhere+=(StringUtils.isBlank(search) ? "" : " and c_filename like '%" + search + "%' ");

			String strOrder = StringUtils.isBlank(key) ? " order by c_senddate desc " : " order by " + key + " " + sord;
			if(gesnum!=null && !gesnum.equals("null") && !gesnum.equals("")){
				strWhere+=" and c_mailid in (select ts_mail.c_id from ts_mail where ts_mail.c_user = '"+usrid+"' and ts_mail.c_gesnum = '"+gesnum+"') ";
				if(!direct1.equals("")){
					strWhere+=" and c_direct = '"+direct1+"' ";
				}
			}

			String col = " ";
			if("0".equals(pageCount)){
				//不分页
			}else{
				if(StringUtils.isNotBlank(pageCount) && StringUtils.isNotBlank(pageIndex)){
					
					col = " top " + pageCount + " start at "+(Integer.parseInt(pageCount)*(Integer.parseInt(pageIndex)-1)+1); 
				}
			}
			strSql = " SELECT " + col + " c_id,c_filename,c_senddate,c_mailid,c_bodyid,c_mailadd,c_user,c_size,c_direct,c_type "
				+ " FROM ts_mailfilemsg "
				+ " where 1 = 1 "+strWhere
				+ strOrder;
			rs = dbManipulation1.execSQL(strSql);
			
			while(rs.next()) {
				id = rs.getString("c_id").trim();
				filename = rs.getString("c_filename").trim();
				senddate = rs.getString("c_senddate").trim().substring(0,19);
				direct = rs.getString("c_direct").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				size = rs.getString("c_size").trim();
				fileType = rs.getString("c_type").trim();
				downloadPath = "";
				senddatepath = senddate.substring(0,4)+senddate.substring(5,7)+senddate.substring(8,10);
				if(direct.equals("out")){
					downloadPath = "enterdoc/EnterMail/"+senddatepath+"/"+bodyid+"/";
				}else{
					downloadPath = "enterdoc/EnterMail/"+senddatepath+"/"+mailadd+"/"+bodyid+"/";
				}
				
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("filename", filename);
				tt.put("senddate", senddate);
				tt.put("direct", direct);
				tt.put("mailadd", mailadd);
				tt.put("size", size);
				tt.put("fileType", fileType);
				tt.put("downloadPath", downloadPath);
				
				list.add(tt);
			}
			int count = 0;
			strSql = " SELECT count(1)  FROM ts_mailfilemsg  where 1 = 1 " + strWhere;
			rs = dbManipulation1.execSQL(strSql);
			
			if(rs.next()){
				count = rs.getInt(1);
			}
			result.put("list", list);
			result.put("count", count);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	*打包下载附件中心的文件，返回压缩包路径
	*
	*/
	public String downloadAccessoryCenter(HashMap hm){
		String result = "";
		String filename="";
		String senddate="";
		String direct="";
		String bodyid="";
		String mailadd="";
		String downloadPath="";
		String senddatepath="";
		String strSql = "";
		ArrayList list = new ArrayList();
		ArrayList fileNames = new ArrayList();
		Vector v = new Vector();
		String tenantID = (String)hm.get("tenantID");
		String ids = (String)hm.get("ids");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			strWhere+=(StringUtils.isBlank(ids) ? "" : " and f.c_id in ('" + ids.replaceAll(",","','") + "') ");

			strSql = " SELECT  f.c_id, f.c_filename, f.c_senddate, f.c_mailid, f.c_bodyid, f.c_mailadd, f.c_user, f.c_size, f.c_direct, f.c_type "
				+ " ,m.c_tasknum FROM ts_mailfilemsg f "
				+ " left join ts_mail m "
				+ " on f.c_mailid = m.c_id "
				+ " where 1 = 1 "+strWhere;
			
			
			rs = dbManipulation1.execSQL(strSql);
			
			Properties prop = new Properties();
			String entsoftpath=prop.getProperty("entsoftpath");
			entsoftpath=((entsoftpath==null||"".equals(entsoftpath))?"D:/":entsoftpath);
			while(rs.next()) {
				filename = rs.getString("c_filename").trim();
				senddate = rs.getString("c_senddate").trim().substring(0,10);
				direct = rs.getString("c_direct").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				rs.getString("c_size").trim();
				rs.getString("c_type").trim();
				String tasknum = rs.getString("c_tasknum").trim();
				downloadPath = "";
				senddatepath = senddate.substring(0,4)+senddate.substring(5,7)+senddate.substring(8,10);
				if(direct.equals("out")){
					downloadPath = "enterdoc.war/EnterMail/"+senddatepath+"/"+bodyid+"/";
				}else{
					downloadPath = "enterdoc.war/EnterMail/"+senddatepath+"/"+mailadd+"/"+bodyid+"/";
				}
				if(StringUtils.isNotBlank(tasknum)){
					//群发邮件的附件
					downloadPath = "enterdoc.war/EnterMail/GroupMail/"+tasknum+"/";

					if(!v.contains(entsoftpath+"Entsoft/"+downloadPath+filename)){
						v.add(entsoftpath+"Entsoft/"+downloadPath+filename);
						fileNames.add(filename);
					}
				}else{
					//ts_mail表的邮件
					if(!v.contains(entsoftpath+"Entsoft/"+downloadPath+filename)){
						v.add(entsoftpath+"Entsoft/"+downloadPath+filename);
						fileNames.add(filename);
					}
				}
				
			}
			list = Collections.list(v.elements());
			String zipFilePath = entsoftpath+"Entsoft/enterdoc.war/EnterMail/";
			String zipFilename = System.currentTimeMillis()+".zip";
			compressToZipNew(fileNames,list,zipFilePath,zipFilename);
			result = "/enterdoc/EnterMail/"+zipFilename;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	*压缩文件
	*按系统编码写入文件名
	*/
	static void compressToZipNew(ArrayList fileNames, ArrayList filePathNames,String zipFilePath,String zipFilename)  {
		try {
			String outFilename = zipFilePath+"/"+zipFilename;// 压缩文件输出流
			//创建ZipArchiveOutputStream对象
			ZipArchiveOutputStream zipOutput = new ZipArchiveOutputStream(new FileOutputStream(outFilename));
			//解决文件名中文乱码
			zipOutput.setEncoding(System.getProperty("file.encoding"));
			FileInputStream in;
			int bufLen;
			byte[] buf = new byte[1024];
			for(int i=0;i<fileNames.size();i++){
				File srcPath = new File((String)filePathNames.get(i));
				if(srcPath.exists()){
					in = new FileInputStream((String)filePathNames.get(i));
					ZipArchiveEntry archiveEntry = new ZipArchiveEntry(fileNames.get(i).toString());
					zipOutput.putArchiveEntry(archiveEntry);
					while ((bufLen = in.read(buf)) > 0) {
						zipOutput.write(buf, 0, bufLen);
					}
					zipOutput.closeArchiveEntry();
					in.close();
				}
			}
			zipOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	*压缩文件
	*/
	static void compressToZip(ArrayList ll,String zipFilePath,String zipFilename) {
		//check the zip path is existed
		File zipPath = new File(zipFilePath);
		if (!zipPath.exists()) {
			zipPath.mkdirs();
		}
		//after make sure filepath is existed,make zipFile
		File zipFile = new File(zipPath + File.separator + zipFilename);
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))){
			writeZip(ll, "", zos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e.getCause());
		}
	}
	/**
	*将文件逐个写入压缩流
	*/
	static void writeZip(ArrayList ll,String parentPath,ZipOutputStream zos){
		for (int i=0;i<ll.size() ;i++ ) {
			File sourceFile = new File(ll.get(i).toString());
			File zipPath = new File(ll.get(i).toString());
			//check the zip path is existed
			if (!zipPath.exists()) {
				zipPath.mkdirs();
			}
				try (BufferedInputStream bis =new BufferedInputStream(new FileInputStream(sourceFile))){
					ZipEntry zipEntry = new ZipEntry(parentPath + sourceFile.getName());
					zos.putNextEntry(zipEntry);
					byte[] buffer = new byte[1024 * 10];
					int len;
					while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
						zos.write(buffer, 0, len);
						zos.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage(), e.getCause());
				}
				
		}
	}
	/**
	* 导入邮件附件信息到附件表
	*
	*/
	public boolean importEmailFiles(HashMap hm){
		Boolean result = true;
		String strSql = "";
		ArrayList list = new ArrayList();
		String tenantID = (String)hm.get("tenantID");
		String bdate = (String)hm.get("bdate");
		String edate = (String)hm.get("edate");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			//选择日期
			strWhere+=(StringUtils.isBlank(bdate) && StringUtils.isBlank(edate)? 
				"" : " and c_senddate >= '"+bdate+"' and  c_senddate <= '"+edate+"' ");
			
			//查询附件
			strWhere+=" and isnull(c_filenam,'') <> '' "
				+" and c_direct in ('IN','OUT') ";
			strSql = " SELECT  c_filenam,c_senddate,c_id,c_bodyid,c_mailadd,c_from,c_user,c_direct " 
				+ " FROM ts_mail "
				+ " where 1 = 1 "+strWhere
				+ " order by c_senddate "; 
			rs = dbManipulation1.execSQL(strSql);
			String filenam="";
			String senddate="";
			String id="";
			String bodyid="";
			String mailadd="";
			String from="";
			String user="";
			String direct="";
			String filesize="";
			String type="";
			
			Properties prop = new Properties();
			String entsoftpath=prop.getProperty("entsoftpath");
			entsoftpath=((entsoftpath==null||"".equals(entsoftpath))?"D:/":entsoftpath);
			//根据后缀名识别文件的类型 1.	DOC、DOCX、XLS、XLSX、TXT、PPTX、PPT、PDF等文档类型，类型为1 2.	ZIP、RAR等压缩文件类型，类型为2 3.	JPEG、TIFF、GIF、FPX、RAW、TGA、BMP、PNGX、PNG、JPG等图片类型，类型为3 4.	AVI、MOV、RMVB、RM、FLV、MP3、MP4、3GP等媒体文件类型，类型为4 5.	其余各种类型，类型为5
			
			String[] docType = {"DOC","DOCX","XLS","XLSX","TXT","PPTX","PPT","PDF"};
			Vector docTypeVec = new Vector(Arrays.asList(docType));

			String[] zipType = {"ZIP","RAR"};
			Vector zipTypeVec = new Vector(Arrays.asList(zipType));

			String[] photoType = {"JPEG","TIFF","GIF","FPX","RAW","TGA","BMP","PNGX","PNG","JPG"};
			Vector photoTypeVec = new Vector(Arrays.asList(photoType));

			String[] mediaType = {"AVI","MOV","RMVB","RM","FLV","MP3","MP4","3GP"};
			Vector mediaTypeVec = new Vector(Arrays.asList(mediaType));


			while(rs.next()) {
				filenam = rs.getString("c_filenam").trim();
				senddate = rs.getString("c_senddate").trim();
				id = rs.getString("c_id").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				from = rs.getString("c_from").trim();
				user = rs.getString("c_user").trim();
				direct = rs.getString("c_direct").trim();
				filesize = "";
				if(direct.toLowerCase().equals("out")){
					mailadd=from;
				}
				if(!filenam.contains("UnknownFileName")){
					String[] filenameArr = filenam.split(";");
					for(int i=0;i<filenameArr.length;i++){
						type = "";
						if(filenameArr[i].indexOf(".")!=-1){
							String typeTmp = filenameArr[i].split("\\.")[1];
							if(docTypeVec.contains(typeTmp.toUpperCase())){
								type="1";
							}else if(zipTypeVec.contains(typeTmp.toUpperCase())){
								type="2";
							}else if(photoTypeVec.contains(typeTmp.toUpperCase())){
								type="3";
							}else if(mediaTypeVec.contains(typeTmp.toUpperCase())){
								type="4";
							}else{
								type="5";
							}
						}
						strSql = " select 1 from ts_mailfilemsg  where 1 = 1 and c_mailid = '"+id+"' and c_filename = '"+filenameArr[i]+"' ";
						rs1 = dbManipulation1.execSQL(strSql);
						if(!rs1.next()){
							strSql = " insert into ts_mailfilemsg (c_filename, c_senddate, c_mailid, c_bodyid,  c_mailadd, c_user, c_size, c_direct, c_type) values ('"+filenameArr[i]+"', '"
								+ senddate + "', "
								+ " '" + id + "', '" + bodyid + "', '" + mailadd + "', '" + user + "', '" + filesize + "', '" + direct.toLowerCase() + "', '" + type + "')";
							result = dbManipulation1.execUpdate(strSql);
						}
						rs1.close();
					}
				}
			}
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}

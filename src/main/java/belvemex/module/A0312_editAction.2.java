package belvemex.module;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import belvemex.EntCrmAction;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sun.misc.BASE64Decoder;

public class A0312_editAction extends EntCrmAction {

	// 寻购信息管理

	/**
	 * 新增寻购信息
	 * @param request
	 * @param response
	 */
	private void insertSeekPurchase(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String title = (request.getParameter("title") == null) ? "" : "&title=" + request.getParameter("title");
			String productType = (request.getParameter("productType") == null) ? "" : "&productType=" + request.getParameter("productType");
			String productAmount = (request.getParameter("productAmount") == null) ? "" : "&productAmount=" + request.getParameter("productAmount");
			String company = (request.getParameter("company") == null) ? "" : "&company=" + request.getParameter("company");
			String productDetails = (request.getParameter("productDetails") == null) ? "" : "&productDetails=" + request.getParameter("productDetails");
			String attachmentInfo = (request.getParameter("attachmentInfo") == null) ? "" : request.getParameter("attachmentInfo");
			String fileAdds = attachmentInfo;
			String otherDescription = (request.getParameter("otherDescription") == null) ? "" : "&otherDescription=" + request.getParameter("otherDescription");
			String isPublish = (request.getParameter("isPublish") == null) ? "" : "&isPublish=" + request.getParameter("isPublish");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			String tenantID = EntSys.getEdmid();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/insertSeekPurchase?";
			// 参数
			uri = uri + "t=" + rdInt + title + productType + productAmount + company + productDetails +
					"&attachmentInfo=" + attachmentInfo.replaceAll("enterdoc",tenantID) + otherDescription + isPublish + "&tenantid=" + tenantid + usrid;
			String data = doGet(uri);
			Boolean result = (Boolean) JSON.parseObject(data).get("result");
			List<String> imgSrcList = new ArrayList<String>();
			if (StringUtils.isNotBlank(fileAdds) && result) {
				String seekPurchaseId = JSON.parseObject(data).get("seekPurchaseId").toString();
				//处理图片路径
				fileAdds = Utils.nullToSpace(fileAdds);
				if (StringUtils.isNotBlank(fileAdds)) {
					if (fileAdds.contains(";")) {
						String fTemp = "";
						String[] ss = fileAdds.split(";");
						for (String f : ss) {
							fTemp = fTemp + ";" + EntSys.getEntsoftPath() + "entsoft" + f;
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f);
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f.replaceAll("\\.", "icon\\."));
						}
						fileAdds = fTemp.substring(1);
					} else {
						fileAdds = EntSys.getEntsoftPath() + "entsoft" + fileAdds;
						imgSrcList.add(fileAdds);
						imgSrcList.add(fileAdds.replaceAll("\\.", "icon\\."));
					}
				}
				//上传图片
				copyImg(seekPurchaseId, imgSrcList, tenantid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createIcon(String imgPath,String imgName, String fileOuter){
		try {
			File fiBig = new File(imgPath + "/" + imgName + "." + fileOuter);
			File foSmall = new File(imgPath + "/" + imgName + "icon." + fileOuter);
			AffineTransform transform = new AffineTransform();
			BufferedImage bis = ImageIO.read(fiBig);
			int w = bis.getWidth();
			int h = bis.getHeight();
			double scale = (double) w / h;
			int nowWidth = 120;
			int nowHeight = (nowWidth * h) / w;
			if (nowHeight > 120) {
				nowHeight = 120;
				nowWidth = (nowHeight * w) / h;
			}
			double sx = (double) nowWidth / w;
			double sy = (double) nowHeight / h;
			transform.setToScale(sx, sy);
			AffineTransformOp ato = new AffineTransformOp(transform, null);
			BufferedImage bid = new BufferedImage(nowWidth, nowHeight,
					BufferedImage.TYPE_3BYTE_BGR);
			ato.filter(bis, bid);

			ImageIO.write(bid, "png", foSmall);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片上传到web服务器
	 * @param seekPurchaseId 寻购产品的ID
	 * @param imgSrcList 图片路径集合
	 * @param tenantID 租户ID
	 * @return 每张图片上传后的地址，失败时为空串
	 */
	public ArrayList copyImg(String seekPurchaseId, List<String> imgSrcList, String tenantID) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < imgSrcList.size(); i++) {
			try {
				String imgSrc = imgSrcList.get(i);
				//替换图片地址里的enterdoc
				imgSrc = imgSrc.replace("enterdoc", "enterdoc.war");
				Map<String, String> textMap = new HashMap<String, String>();
				String tenantid = EntSys.getEdmid();
				textMap.put("tenantid", tenantid);
				textMap.put("seekPurchaseId", seekPurchaseId);
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				String filepathdoc = entsoftpath + "Entsoft" + imgSrc;
				Map<String, String> fileMap = new HashMap<String, String>();
				fileMap.put(String.valueOf(i), imgSrc);
				String url = EntSys.getqrserver();
				String flg = CodSetSesFBean.formUpload("http://" + url  + "/seekPurchase/insertSeekPurchasePic", textMap, fileMap, "");
				if (StringUtils.isNotBlank(flg) && flg.contains("Y")) {
					String name = imgSrc.substring((imgSrc.lastIndexOf("/") + 1), imgSrc.length());
					String path = url + "/Entsoft/" + tenantid + "/" + "file/tradeimg/purchase/" + seekPurchaseId + "/" + name;
					list.add(path);
				} else {
					list.add("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				list.add("");
			}
		}
		return list;
	}

	private void insertPic(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String type = (request.getParameter("type") == null) ? "" : request.getParameter("type");
			String imgSrc = (request.getParameter("imgSrc") == null) ? "" : request.getParameter("imgSrc");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : request.getParameter("tenantid");
			String entsoftpath = "D:";
			String filepathdoc = "enterdoc.war";
			String basePath = entsoftpath + "/Entsoft/"  + filepathdoc + "/";
			String path = basePath + tenantid + "/" + "file/tradeimg/purchase/";
			File baseDir = new File(basePath).getCanonicalFile();
			File targetDir = new File(path).getCanonicalFile();
			if (!targetDir.toPath().startsWith(baseDir.toPath())) {
				throw new IOException("invalid tenantid: " + tenantid);
			}
			String fileName = uploadImgFromBase64(imgSrc,path);

			HashMap result = new HashMap();
			result.put("path", path);
			result.put("fileName", fileName);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传高清图片base64值
	 * @param imgSrc Base64地址
	 * @param path 路径
	 * @return 返回图片名字
	 */
	public String uploadImgFromBase64(String imgSrc, String path) {
		// 写入文件并且获取文件名称
		String imageUrl = "";
		long t = System.currentTimeMillis();
		Random rd = new Random(t);
		int rdInt = rd.nextInt();
		//解析base64存储文件
		try {
			imgSrc = imgSrc.replace("data:image/jpg;base64,", "");
			BASE64Decoder decoder = new BASE64Decoder();
			// Base64解码
			byte[] bytes1 = decoder.decodeBuffer(imgSrc);
			// 命名规则 随机数
			// 名称
			imageUrl = rdInt + ".jpg";
			for (int i = 0; i < bytes1.length; ++i) {
				if (bytes1[i] < 0) {// 调整异常数据
					bytes1[i] += 256;
				}
			}
			File file = new File(path, imageUrl);
			//如果文件不存在则创建
			if  (!file .exists())
			{
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes1);
			out.flush();
			out.close();
			return imageUrl;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * 更新寻购信息
	 * @param request
	 * @param response
	 */
	private void updateSeekPurchase(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String id = (request.getParameter("id") == null) ? "" : request.getParameter("id");
			String title = (request.getParameter("title") == null) ? "" : "&title=" + request.getParameter("title");
			String productType = (request.getParameter("productType") == null) ? "" : "&productType=" + request.getParameter("productType");
			String productAmount = (request.getParameter("productAmount") == null) ? "" : "&productAmount=" + request.getParameter("productAmount");
			String company = (request.getParameter("company") == null) ? "" : "&company=" + request.getParameter("company");
			String productDetails = (request.getParameter("productDetails") == null) ? "" : "&productDetails=" + request.getParameter("productDetails");
			String attachmentInfo = (request.getParameter("attachmentInfo") == null) ? "" : "&attachmentInfo=" + request.getParameter("attachmentInfo");
			String fileAdds = (request.getParameter("fileAdds") == null) ? "" : request.getParameter("fileAdds");
			String otherDescription = (request.getParameter("otherDescription") == null) ? "" : "&otherDescription=" + request.getParameter("otherDescription");
			String isPublish = (request.getParameter("isPublish") == null) ? "" : "&isPublish=" + request.getParameter("isPublish");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : "&tenantid=" + request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			String tenantID = EntSys.getEdmid();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/updateSeekPurchase?";
			// 参数
			uri = uri + "t=" + rdInt + "&id=" + id + title + productType + productAmount + company + productDetails +
					attachmentInfo.replaceAll("enterdoc",tenantID) + otherDescription + isPublish + tenantid + usrid;
			String data = doGet(uri);
			Boolean result = (Boolean) JSON.parseObject(data).get("result");
			List<String> imgSrcList = new ArrayList<String>();
			if (StringUtils.isNotBlank(fileAdds) && result) {
				String seekPurchaseId = id;
				//处理图片路径
				fileAdds = Utils.nullToSpace(fileAdds);
				if (StringUtils.isNotBlank(fileAdds)) {
					if (fileAdds.contains(";")) {
						String fTemp = "";
						String[] ss = fileAdds.split(";");
						for (String f : ss) {
							fTemp = fTemp + ";" + EntSys.getEntsoftPath() + "entsoft" + f;
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f);
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f.replaceAll("\\.", "icon\\."));
						}
						fileAdds = fTemp.substring(1);
					} else {
						fileAdds = EntSys.getEntsoftPath() + "entsoft" + fileAdds;
						imgSrcList.add(fileAdds);
						imgSrcList.add(fileAdds.replaceAll("\\.", "icon\\."));
					}
				}
				//上传图片
				copyImg(seekPurchaseId, imgSrcList, tenantid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询寻购产品信息列表
	 * @param request
	 * @param response
	 */
	private void getSeekPurchaseList(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String isMine = (request.getParameter("isMine") == null) ? "" : "&isMine=" + request.getParameter("isMine");// 是否我的寻购信息
			String searchKey = (request.getParameter("searchKey") == null) ? "" : "&searchKey=" + request.getParameter("searchKey");
			String id = (request.getParameter("id") == null) ? "" : "&id=" + request.getParameter("id");// 根据ID查询
			String sidx = (request.getParameter("sidx") == null) ? "" : "&sidx=" + request.getParameter("sidx");
			String sord = (request.getParameter("sord") == null) ? "" : "&sord=" + request.getParameter("sord");
			String page = (request.getParameter("page") == null) ? "" : "&page=" + request.getParameter("page");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : "&tenantid=" + request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/getSeekPurchaseList?";
			// 参数
			uri = uri + "t=" + rdInt + isMine + searchKey + id + sidx + sord + page + tenantid + usrid;
			String data = doGet(uri);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectAccessInfo(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = request.getParameter("tenantID");
			if(tenantID==null)tenantID="";
			String mailId = request.getParameter("mailId");
			if(mailId==null)mailId="";
			String url = EntSys.getqrserver();
			String data = doGet("http://"+url+"/accessInfo/selectAccessInfoList?tenantID="+tenantID+"&mailId="+mailId);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// GET请求，返回响应内容
	public static String doGet(String uri) {
		String data = "";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpGet get = new HttpGet(uri);
			CloseableHttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			data = EntityUtils.toString(entity);
			response.close();
			httpClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String doPost(String uri, List<NameValuePair> kvList) {
		String data = "";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpPost post = new HttpPost(uri);
			post.setEntity(new UrlEncodedFormEntity(kvList, "utf-8"));
			// 执行post请求
			CloseableHttpResponse response = httpClient.execute(post);
			String string = EntityUtils.toString(response.getEntity());	// 获取响应内容
			System.out.println(string);
			data = string;
			response.close();
			httpClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}

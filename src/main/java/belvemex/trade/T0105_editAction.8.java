package belvemex.trade;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import salecontract.SaleConSesBean;

/**
 * <p>Title: T0105_editAction</p>
 * 选择货号界面
 */
public class T0105_editAction extends EntWebAction {
	// 声明销售合同用会话BEAN
	SaleConSesBean saleConSes = null;
	
	static Logger log = null;

	OptSesEJBBean optSesEJB = null;

	// 声明会话BEAN
	ModSesBean modSes = null;

	CodSetSesFBean codSetSesF = null;

	/*
	 * 弹出选择货号页面
	 */
	private void toSelectGoonum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			Document oDoc = (Document)request.getAttribute("oDoc");
			// 发送XML
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			
			if(tenantID == null){
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String splnum = request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}
			splnum = splnum.trim();
			
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null){
				gesnum = "";
			}
			
			String clsnum = request.getParameter("clsnum");
			if(clsnum == null){
				clsnum = "";
			}
			clsnum = clsnum.trim();
			
			String cursys = request.getParameter("cursys");
			if(cursys == null){
				cursys = "";
			}
			cursys = cursys.trim();
			
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null){
				contractnum = "";
			}
			
			String sagiorate = request.getParameter("sagiorate");
			float agiorate = 1;
			if(sagiorate != null){
				agiorate = 1-Float.parseFloat(sagiorate);
			}
			
			String goonums = "";
			
			String modNum = request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum = "T0105_edit";
			}
			modNum = modNum.trim();
			
			String rowsnum = request.getParameter("rowsnum");
			if(rowsnum==null){
				rowsnum = "0";
			}
			
			int rows_num = Integer.parseInt(rowsnum);
			
			String goodsnum = request.getParameter("goods_num");
			if(goodsnum==null){
				goodsnum = "0";
			}
			
			int goods_num = Integer.parseInt(goodsnum);
			
			String goonums0 = request.getParameter("goonums");
			if(goonums0==null){
				goonums0 = "";
			}
			if(!goonums0.equals("")){
				if(goonums0.startsWith(",")){
					goonums0 = goonums0.substring(1,goonums0.length());
				}
				if(goonums0.endsWith(",")){
					goonums0 = goonums0.substring(0,goonums0.length()-1);
				}
			}
			// 货号拼入SQL字符串，先转义单引号
			goonums0 = goonums0.replace("'","''");
			goonums0 = goonums0.replace(",","','");
			goonums =  "'"+goonums0+"'";
			
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			String showclsnum="N";
			showclsnum=optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum, "N");
			if(!"Y".equals(showclsnum)){
				clsnum="";
			}
			
			//货号图片位置
			int goonum_num = 999;
			int pic_num = 999;
			int filename_num = 999;
			int picmark_num = 999;
			int picmarkc_num = 999;
			int splnam_num = 999;
			int clsnam_num = 999;
			int packpic_num = 999;
			String c_colnum = "";
			
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ",clsnum);
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim();
				
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
				} else if(c_colnum.equals("c_filename")){
					filename_num = i;
				} else if(c_colnum.equals("c_goonum")){
					goonum_num = i;
				} else if(c_colnum.equals("c_picmark")){
					picmark_num = i;
				} else if(c_colnum.equals("c_picmarkc")){
					picmarkc_num = i;
				} else if(c_colnum.equals("c_splnam")){
					splnam_num = i;
				} else if(c_colnum.equals("c_clsnam")){
					clsnam_num = i;
				} else if("c_packpic".equals(c_colnum)) {
					packpic_num =i;
				}
			}
			
			if(goods_num>50 || (rows_num>50 && goods_num>10)){
				// 取图片物理路径
				String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
				
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				//根据metadata大类取值，生成grid格式，并赋值弹出窗口中的grid
				if (oRoot.elements("metadata").size() > 0) { // metadata标签是否存在
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					// 获取Grid数据行
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null ){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							
							//循环从第一个开始，因此第一个ID为0，为了保持唯一性，通过随机取数，然后相加最后转化为字符型，来保证唯一性
							String id=rowElem.attributeValue("id");
							
							int randomNum= (int) (Math.random() * 900000000) + 100000000;  
							BigDecimal big=new BigDecimal(id);
							BigDecimal big2=new BigDecimal(String.valueOf(randomNum)); 
							
							big=big.add(big2);
							id=String.valueOf(big);

							// row节点
							strXMLCell.append("<row id=\"" + id + "\">");
							
							//----------------------userdata start------------------------------
							String filename_path = "";
							Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
							if(oneCell != null){
								filename_path = oneCell.getText().trim();
							}
							String filename = "";
							Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
							if(oneCell2 != null){
								filename = oneCell2.getText().trim();
							}
							String pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0))
									.getText().trim();
							String pic_path = ((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0))
									.getText().trim();
							String picmark = ((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0))
									.getText().trim();
							String picmarkc = ((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0))
									.getText().trim();
							String packpic = ((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0))
							.getText().trim();
							
							strXMLCell.append("<userdata name=\"pic\">"+Utils.specialCharForXml(pic)+"</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">"+pic_path+"</userdata>");
							strXMLCell.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
							strXMLCell.append("<userdata name=\"filename_path\">"+filename_path+"</userdata>");
							strXMLCell.append("<userdata name=\"picmark\">"+Utils.specialCharForXml(picmark)+"</userdata>");
							strXMLCell.append("<userdata name=\"picmarkc\">"+Utils.specialCharForXml(picmarkc)+"</userdata>");
							strXMLCell.append("<userdata name=\"packpic\">"+Utils.specialCharForXml(packpic)+"</userdata>");
						
							//----------------------userdata end------------------------------
							
							
							// 货号
							String goonum = ((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
							
							String strImg = codSetSesF.getOneGooImg(goonum);
							
							// val
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								// 选择图片所在位置
								if(pic_num+2 == j){
									//显示图片和上传图片二合一
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										 
										if(pic.equals("1")){
											//取出货号基础资料中的图片地址
											if(!strImg.equals("")){
											String imgpathsign =codSetSesF.getGooimgPathSign(goonum);
											if(imgpathsign == null){
												imgpathsign = "";
											}else{
												imgpathsign = imgpathsign.trim();
											}
											String path = "";
											String ext = "";
											String[] strA = strImg.split(";");
												ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
														   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
														img = "../image/other.gif";
												}else{
													
													
													if(imgpathsign.equals("D")){
														//目标文件名
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
																+ "_" + ext + ".jpg";
														
														//服务器上的路径
														path = syspath+"/goocodimg/"+goonum+"/";
														File srcFile = new File(path + strA[0]);
														if (isUnder(syspath+"/goocodimg/", srcFile) && srcFile.exists()) {
															File destFile = new File(path+ destFilename);
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94,94);
															}
															img = "/enterdoc/goocodimg/"+goonum+"/"+destFilename;
														}	
														
													}else{
														
														//目标文件名
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
																+ "_" + ext + ".jpg";
														
														//服务器上的相对路径
														path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);
														if (isUnder(path, srcFile) && srcFile.exists()) {
															File destFile = new File(path+ destFilename);
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94,94);
															}
															
															img = "../image/goocodimg/"+destFilename;
														}	
														
													}
												}
											}
										}else{
											String[] strA = pic.split(";");
												String ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
													   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
													img = "../image/other.gif";
												}else{
													String pic1 = strA[0].substring(0,strA[0].lastIndexOf(".")) + "." + ext;
													//目标文件名
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
															+ "_" + ext + ".jpg";
													//服务器上的相对路径
													String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/";
													File srcFile = new File(path + pic1);
													if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
														File destFile = new File(path+ destFilename);
														if (!destFile.exists()) {
															Thumbnail thum = new Thumbnail(path,strA[0]);
															destFilename = thum.resizeFix(94,94);
														}
														img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/"+destFilename;
													}
												}
										}
									}
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgedit(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgedit(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									} 
								}else if(picmark_num+2 == j){
									//显示标准图和上传标准图二合一
									String img = "../images/none_image.gif";
									String ext = picmark.substring(picmark.lastIndexOf(".")+1,picmark.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = picmark.substring(0,picmark.lastIndexOf("."))
												+ "_" + ext + ".jpg";
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/mark/";
										File srcFile = new File(path + picmark);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,picmark);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/mark/"+destFilename;
										}
									}
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditMark(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditMark(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									} 
								}else if(picmarkc_num+2 == j) {
									//显示markc图和上传markc图二合一
									String img = "../images/none_image.gif";
									String ext = picmarkc.substring(picmarkc.lastIndexOf(".")+1,picmarkc.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = picmarkc.substring(0,picmarkc.lastIndexOf("."))
												+ "_" + ext + ".jpg";
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/markc/";
										File srcFile = new File(path + picmarkc);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,picmarkc);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/markc/"+destFilename;
										}
									}
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditMarkc(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditMarkc(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									} 
								}
								else if(packpic_num+2 == j){
									//显示包装图和上传包装图二合一
									String img = "../images/none_image.gif";
									String ext = packpic.substring(packpic.lastIndexOf(".")+1,packpic.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = packpic.substring(0,packpic.lastIndexOf("."))
												+ "_" + ext + ".jpg";  
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/pack/";
										File srcFile = new File(path + packpic);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,packpic);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/pack/"+destFilename;
									
										}
									}
									if(language.equals("en-us")){ 
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditPack(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditPack(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									} 
								}else if(filename_num+2 == j){
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif"
														+ "^Related Documents^^^openFilenameUpd(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif"
														+ "^相关文档^^^openFilenameUpd(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ (String) "" + "</cell>"
										);
									}
								}else if(splnam_num+2 == j){
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText())+ "^seleSpl" + "</cell>"
									);
								}else if(clsnam_num+2 == j){
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText())+ "^seleCls" + "</cell>"
									);
								}else{
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "</cell>"
									);
								}
							}
							
							strXMLCell.append("</row>");
						}// for循环结束
					}//存在节点判断结束
				}//metadata存在判断
			}//是否需要重新取值判断
			
			if(!clsnum.equals("") && !clsnum.equals("null")){
				String clsinnnum = "";
				//找到clsnum对应的enclsnum
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size()>0) {
					for (int i = 0; i < list.size(); i = i + 3) {
						if(list.get(i).toString().trim().equals(clsnum)){
							clsinnnum = list.get(i+2).toString().trim();
						}
					}
				}
				//重新取goonums
				List list_cls = saleConSes.getgoolistbygoonum(tenantID,goonums);
				goonums = "";
				//对取出的数据进行大类过滤
				if (list_cls != null && list_cls.size()>0) {
					for (int i = 0; i < list_cls.size(); i ++) {
						if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0,4).equals(clsinnnum)){
							goonums += "'"+((ArrayList)list_cls.get(i)).get(0).toString().trim()+"',";
						}
					}
				}
				if(!goonums.equals("")){
					goonums = goonums.substring(0,goonums.length()-1);
				}
			}
			
			if(!goonums.equals("")){
				strXML = saleConSes.getContractForXMLByGoonums(tenantID,usr_id,modNum,splnum,gesnum,goonums,cursys,contractnum,clsnum,strXMLCell,agiorate);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "toSelectGoonum()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toSelectGoonum:" + "出错!---" + ex.getMessage());
		}
	}

	/*
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isUnder(String base, File file) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath + File.separator);
	}
}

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

import shipment.ShipSesBean;

public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;
	CodSetSesFBean codSetSesF = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	SaleConSesBean saleConSes = null;
	Logger log = new Logger();

	private static boolean isInBaseDir(String base, File file) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	private void toSelSapGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			
			Document oDoc =(Document)request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();	
			HttpSession session = request.getSession(true);
			// 取得客户ID.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			if (shipmentnum == null) {
				shipmentnum = "";
			}
			shipmentnum = shipmentnum.trim();
			
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			
			String cursys = request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			
			String goonums = "";
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0135_edit";
			}
			modNum = modNum.trim();
			String rowsnum = request.getParameter("rowsnum");
			if (rowsnum == null) {
				rowsnum = "0";
			}
			int rows_num = Integer.parseInt(rowsnum);
			String goodsnum = request.getParameter("goods_num");
			if (goodsnum == null) {
				goodsnum = "0";
			}
			int goods_num = Integer.parseInt(goodsnum);
			String goonums0 = request.getParameter("goonums");
			if (goonums0 == null) {
				goonums0 = "";
			}
			if(!goonums0.equals("")){
				if(goonums0.startsWith(","))
					goonums0 = goonums0.substring(1, goonums0.length());
				if(goonums0.endsWith(","))
					goonums0 = goonums0.substring(0, goonums0.length()-1);
			}
			// 单引号转义，防止拼入SQL的产品编号列表被注入
			goonums0 = goonums0.replace("'", "''");
			goonums0 = goonums0.replace(",", "','");	
			goonums="'"+goonums0+"'";				
			
			String language = this.optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			
			String showclsnum = "N";
			showclsnum=this.optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum,"N");
			if(!"Y".equals(showclsnum))
				clsnum = "";
			String c_colnum = "";
			int filename_num = 999;
			int clsnam_num = 999;
			int splnam_num = 999;
			int goonum_num = 999;
			int pic_num = 999;
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
			String[] colnum_arr = new String[arraylist.size()];
			for (int i=0;i<arraylist.size();i++) {
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				colnum_arr[i] = c_colnum;
				if(c_colnum.equals("c_filename")) {
					filename_num = i;
					continue;
				}
				if (c_colnum.equals("c_clsnam")) {
					clsnam_num = i;
					continue;
				}
				if (c_colnum.equals("c_splnam")) {
					splnam_num = i;
					continue;
				}
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
					continue;
				}
				if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}
			if(goods_num > 50  || (rows_num > 50 && goods_num > 10)) {

			//<<<<获取系统文件路劲
			String syspath = this.optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
			Element oRoot = oDoc.getRootElement();

			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);// 所有的row element
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element)Egrade.elements("row").get(i);
						strXMLCell.append("<row id=\"" + rowElem.attributeValue("id") + "\">");
						String filename_path = "";
						Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
						if(oneCell != null)	filename_path = oneCell.getText().trim();
						String filename = "";
						Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
						if(oneCell2 != null)	filename = oneCell2.getText().trim();
						String pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
						String pic_path = ((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
					
						String contractnum = "";
						Node oneCell3 = rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
						if(oneCell3 != null)	contractnum = oneCell3.getText().trim();
						strXMLCell.append("<userdata name=\"filename\">" +Utils.specialCharForXml(filename) + "</userdata>");
						strXMLCell.append("<userdata name=\"filename_path\">" + filename_path + "</userdata>");
						strXMLCell.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
						strXMLCell.append("<userdata name=\"pic_path\">" + pic_path + "</userdata>");
						strXMLCell.append("<userdata name=\"contractnum\">" + Utils.specialCharForXml(contractnum)+"</userdata>");
						
						//获取当前产品编号及其图片信息
						String goonum = ((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
						String strImg = codSetSesF.getOneGooImg(goonum);
						strXMLCell.append("<cell></cell>");
						strXMLCell.append("<cell>0</cell>");
						for(int j=0;j<colnum_arr.length;j++){
							if(colnum_arr[j].equals("c_pic")){
								
								String img = "../images/none_image.gif";
								if(!pic.trim().equals("")){
									if(pic.equals("1")){//为1时取产品的缺省图片信息
										if(!strImg.equals("")){
											String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
											if(imgpathsign==null){
												imgpathsign = "";
											}else{
												imgpathsign = imgpathsign.trim();
											}
											String path = "";
											String ext = "";
											String[] strA = strImg.split(";");
											ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
												img = "../image/other.gif";
											}else{
												if(imgpathsign.equals("D")){
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													//<<<<文件存放服务器路径
													path = syspath + "/goocodimg/"+goonum+"/";
													String baseDir = syspath + "/goocodimg";
													//判断源图片是否存在
													File srcFile = new File(path+strA[0]); 
													if(srcFile.exists() && isInBaseDir(baseDir, new File(path)) && isInBaseDir(baseDir, srcFile) && isInBaseDir(baseDir, new File(path+destFilename))){
														//判断缩略图图片是否存在
														File destFile = new File(path+destFilename);
														if(!destFile.exists()){
															//如果缩略图不存在，则进行转换
															try {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}catch(Exception e){
																System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
															}
														}
														img = "/enterdoc/goocodimg/"+goonum+"/"+destFilename;
													}
												}else{
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													//<<<<文件存放服务器路径
													path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
													//判断源图片是否存在
													File srcFile = new File(path+strA[0]); 
													if(srcFile.exists()){
														//判断缩略图图片是否存在
														File destFile = new File(path+destFilename);
														if(!destFile.exists()){
															//如果缩略图不存在，则进行转换
															try {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}catch(Exception e){
																System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
															}
														}
														img = "../image/goocodimg/"+destFilename;
													}
												}
											}
										}
									}else{
										String[] strA = pic.split(";");
										String ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
										ext = Utils.nullToSpace(ext).toLowerCase();
										if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
											img = "../image/other.gif";
										}else{
											String pic1 = strA[0].substring(0,strA[0].lastIndexOf("."))+"."+ext;
											String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
											//<<<<文件存放服务器路径
											String path = syspath + "/Shipmenth/"+shipmentnum+"/"+goonum+"/";
											String baseDir = syspath + "/Shipmenth";
											//判断源图片是否存在
											File srcFile = new File(path+pic1); 
											if(srcFile.exists() && isInBaseDir(baseDir, new File(path)) && isInBaseDir(baseDir, srcFile) && isInBaseDir(baseDir, new File(path+destFilename))){
												//判断缩略图图片是否存在
												File destFile = new File(path+destFilename);
												if(!destFile.exists()){
													//如果缩略图不存在，则进行转换
													try {
														Thumbnail thum = new Thumbnail(path,pic1);
														destFilename = thum.resizeFix(94, 94);
													}catch(Exception e){
														System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
													}
												}
												img = "/enterdoc/Shipmenth/"+shipmentnum+"/"+goonum+"/"+destFilename;
											}
										}
									}
								}
								
								if(language.equals("en-us"))
									strXMLCell.append("<cell>" + Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
								else
									strXMLCell.append("<cell>" + Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
							}else if(colnum_arr[j].equals("c_filename")){
								if(language.equals("en-us"))
									strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
								else
									strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
							}else if (colnum_arr[j].equals("c_clsnam")) {
								//分类^seleCls
								strXMLCell.append("<cell>" + ((Element)rowElem.elements("cell").get(j+2)).getText() + "^seleCls" + "</cell>");
							}else{
								strXMLCell.append("<cell>" + ((Element)rowElem.elements("cell").get(j+2)).getText() + "</cell>");
							}
						}
						strXMLCell.append("</row>");
					}
				}
			}
			}
			//将传过来的goonums与数据库对比，得到该分类下选中的产品goonums
			if(!clsnum.equals("")&&!clsnum.equals("null")){
				//获取点击的分类清单
				String clsinnnum = "";
				List list = this.modSes.getclsList(tenantID);
				if(list!=null&&list.size()>0){
					for(int i = 0;i<list.size();i=i+3){
						if((list.get(i).toString().trim().equals(clsnum))){
							clsinnnum = list.get(i+2).toString().trim();//得到该分类的关联分类
						}
					}
				}
				List list_cls = this.saleConSes.getgoolistbygoonum(tenantID, goonums);//得到所有选中的
				goonums = "";
				if(list_cls!=null&&list_cls.size()>0){
					for(int i = 0;i<list_cls.size();i++){
						if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)){
							goonums += "'"+((ArrayList)list_cls.get(i)).get(0).toString().trim()+"',";
						}
					}
				}
				if(!goonums.equals("")){
					goonums = goonums.substring(0, goonums.length()-1);
				}
			}
			if(!goonums.equals("")){
				strXML = shipSes.getSapForXMLByGoonums(tenantID, usr_id,
						modNum, splnum, gesnum, goonums, cursys, language,clsnum,strXMLCell);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSelGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.toSelGoonums:出错!---" + ex.getMessage());
		}
	}
}

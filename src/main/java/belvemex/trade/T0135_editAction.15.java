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
	common.log.Logger log = new Logger();

	private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// oGrid 行数据
		StringBuffer strXMLCell = new StringBuffer("");

		StringBuffer strXML = new StringBuffer("");

		try {

			Document oDoc = (Document) request.getAttribute("oDoc");

			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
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

			String splnum = request.getParameter("splnum");
			String gesnum = request.getParameter("gesnum");

			if (splnum == null) {
				splnum = "";
			}
			if (gesnum == null) {
				gesnum = "";
			}

			String clsnum = request.getParameter("clsnum");// 分类代码
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();

			String cursys = request.getParameter("cursys");// 产品状态
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();

			String shipmentnum = request.getParameter("shipmentnum");// 出货表次
			if (shipmentnum == null) {
				shipmentnum = "";
			}
			shipmentnum = shipmentnum.trim();
			String contract = request.getParameter("contractnum");// 合同编号
			if (contract == null) {
				contract = "";
			}
			contract = contract.trim();

			String goonums = "";// 逗号分隔、单引号括起的货号字符串
			String modNum = request.getParameter("modNum");// 模块代号
			if (modNum == null || modNum.equals("")) {
				modNum = "T0135_edit";// 默认模块
			}
			modNum = modNum.trim();

			// 根据行数和货品数决定是否由表格数据生成单元格
			String rowsnum = request.getParameter("rowsnum");
			if (rowsnum == null)
				rowsnum = "0";
			int rows_num = Integer.parseInt(rowsnum);
			String goodsnum = request.getParameter("goods_num");
			if (goodsnum == null)
				goodsnum = "0";
			int goods_num = Integer.parseInt(goodsnum);

			String goonums0 = request.getParameter("goonums");// 货号
			if (goonums0 == null) {
				goonums0 = "";
			}
			if (!goonums0.equals("")) {
				if (goonums0.startsWith(",")) {
					goonums0 = goonums0.substring(1, goonums0.length());
				}
				if (goonums0.endsWith(",")) {
					goonums0 = goonums0.substring(0, goonums0.length() - 1);
				}
			}
			// 单引号转义，防止拼入 SQL 时被截断
			goonums0 = goonums0.replace("'", "''");
			goonums0 = goonums0.replace(",", "','");
			goonums = "'" + goonums0 + "'";

			// 用户语系
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// 如果分类组系统选项未打开，则分类代码不需过滤
			String showclsnum = "N";// 是否显示分类组SystemOption.CATEGORYGROUPFLAG
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if(!"Y".equals(showclsnum)){
				clsnum = "";
			}
			// 写出列Xml在表格中显示
			String c_colnum = "";
			int filename_num = 999;// 相关档
			int clsnam_num = 999; // 分类名称
			int splnam_num = 999; // 供应商简称
			int goonum_num = 999; // 货号
			int pic_num = 999; // 图片
			int packpic_num = 999;
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')=" + "'" + "Y" + "'" + " or isnull(c_openflg,'')=" + "'"
					+ "1" + "'" + ")", clsnum);
			String[] colnum_arr = new String[arraylist.size()];// 列代号
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_filename")) {
					filename_num = i;// 相关档
				} else if (c_colnum.equals("c_clsnam")) {
					clsnam_num = i;// 分类名称
				} else if (c_colnum.equals("c_splnam")) {
					splnam_num = i;// 供应商简称
				} else if (c_colnum.equals("c_pic")) {
					pic_num = i;// 图片
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;// 货号
				} else if (c_colnum.equals("c_packpic")) {
					packpic_num = i;// 包装图
				}
			}

			// 优化查询速度
			if(goods_num > 50 || (rows_num > 50 && goods_num > 10)) 
			{
				
				String syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					
					xpath = "/" + "root" + "/metadata[" + "@" + "category=" + '"' + "grid" + '"' + "]" + "/" + "rows[" + "@" + "name=" + '"' + "oGrid" + '"' + "]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;

					if (oDoc.selectSingleNode("/" + "root" + "/metadata[" + "@" + "category=" + '"' + "grid" + '"' + "]" + "/" + "rows[" + "@" + "name=" + '"' + "oGrid" + '"' + "]"
							+ "/" + "row") != null) {
						
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLCell.append("<row id=" + '"' + rowElem.attributeValue("id") + '"' + ">");
							String filename_path = "";// 文件路径
							Node oneCell = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "filename_path" + '"' + "]");

							if (oneCell != null) {
								filename_path = oneCell.getText().trim();// 文件路径
							}

							String filename = "";// 文件名
							Node oneCell2 = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "filename" + '"' + "]");
							
							if (oneCell2 != null) {
								filename = oneCell2.getText().trim();// 文件名
							}

							String pic = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "pic" + '"' + "]").get(0)).getText().trim();
							if ("".equals(pic)) {
								pic = "1";
							}
							
							String pic_path = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "pic_path" + '"' + "]").get(0)).getText().trim();

							String packpic = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "packpic" + '"' + "]").get(0)).getText().trim();

							// 合同编号
							String contractnum = "";// 合同编号
							Node oneCell3 = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "contractnum" + '"' + "]");
							
							if (oneCell3 != null) {
								contractnum = oneCell3.getText().trim();// 合同编号
							}
							strXMLCell.append("<userdata name=" + '"' + "filename" + '"' + ">" + Utils.specialCharForXml(filename) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "filename_path" + '"' + ">" + filename_path + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "pic_path" + '"' + ">" + pic_path + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "pic" + '"' + ">" + Utils.specialCharForXml(pic) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "contractnum" + '"' + ">" + Utils.specialCharForXml(contractnum) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "packpic" + '"' + ">" + Utils.specialCharForXml(packpic) + "</userdata>");
							
							// 货号及货品图片
							String goonum = ((Element) rowElem.elements("cell").get(goonum_num + 2)).getText().toString();
							String strImg = codSetSesF.getOneGooImg(goonum);
							strXMLCell.append("<cell>" + "" + "</cell>");
							strXMLCell.append("<cell>0</cell>");
							
							for (int j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
										
												String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign.trim();
												}
												String path = "";
												String ext = "";
												String[] strA = strImg.split(";");
												
												ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
												ext = Utils.nullToSpace(ext).toLowerCase();
												if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
													if (imgpathsign.equals("D")) {// 当地服务器
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														path = syspath + "/goocodimg/" + goonum + "/";
														File srcFile = new File(path + strA[0]);// 文件地址
														
														if (srcFile.exists() && isUnder(syspath + "/goocodimg/", srcFile)) {// 该文件是否存在,存在才走下去
															File destFile = new File(path + destFilename);
															if (!destFile.exists() && isUnder(syspath + "/goocodimg/", destFile)) {
																try {
																	Thumbnail thum = new Thumbnail(path, strA[0]);// 原图文件名
																	destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
																}

																catch (Exception e) {
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
																}
															}
														}
														img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
														
													} else {// 云服务器
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														
														path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);// 文件地址
														
														if (srcFile.exists()) {// 该文件是否存在,存在才走下去
															File destFile = new File(path + destFilename);
															if (!destFile.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(path, strA[0]);// 原图文件名
																	destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
																}

																catch (Exception e) {
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
																}
															}
														}
														img = "../image/goocodimg/" + destFilename;

													}
												} else {
													img = "../image/other.gif";
												}
											}

										} else {
											String[] strA = pic.split(";");
											String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
												String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;
												String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
												String path = syspath + "/Shipmenth/" + shipmentnum + "/" + goonum + "/";
												
												File srcFile = new File(path + pic1);// 文件地址
												
												if (srcFile.exists() && isUnder(syspath + "/Shipmenth/", srcFile)) {// 该文件是否存在,存在才走下去
													File destFile = new File(path + destFilename);
													if (!destFile.exists() && isUnder(syspath + "/Shipmenth/", destFile)) {
														try {
															Thumbnail thum = new Thumbnail(path, pic1);// 原图文件名
															destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
														}

														catch (Exception e) {
															System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename
																	+ "出错!");
														}
													}
												}
												img = "/enterdoc/Shipmenth/" + shipmentnum + "/" + goonum + "/" + destFilename;
												
											} else {
												img = "../image/other.gif";
											}
										}
									}
									if (language.equals("en-us")) {// 英文版本
										strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
												+ "</cell>");// 图片
									} else {
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
												+ "</cell>");// 图片
									}

								} else if (colnum_arr[j].equals("c_filename")) {
									if (language.equals("en-us")) {
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id"))
														+ "\")") + "</cell>");// 相关档
									} else {
										strXMLCell.append("<cell>"
												+ Utils
														.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id"))
																+ "\")") + "</cell>");// 相关档
									}
								} else if (colnum_arr[j].equals("c_packpic")) {
									// 包装图
									String img = "../images/none_image.gif";
									if (language.equals("en-us")) {// 英文版本
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditPack(\"" + String.valueOf(rowElem.attributeValue("id"))
														+ "\")") + "</cell>");// 包装图
									} else {
										strXMLCell.append("<cell>"
												+ Utils
														.specialCharForXml(img + "^查看/修改图片^^^imgeditPack(\"" + String.valueOf(rowElem.attributeValue("id"))
																+ "\")") + "</cell>");// 包装图
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {// 如果是分类列，则表格加上分类选择下拉列表的标识
									strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j + 2)).getText())) + "^seleCls" + "</cell>");
								} else {
									strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j + 2)).getText())) + "</cell>");
								}
							}
							strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(colnum_arr.length + 2)).getText())) + "</cell>");
							strXMLCell.append("</row>");
						}
					}
				}
			}

			// 按分类过滤货号
			if (!clsnum.equals("") && !clsnum.equals("null")) {
				String clsinnnum = "";// 4位的分类代号
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i += 3) {
						if (list.get(i).toString().trim().equals(clsnum)) {
							clsinnnum = list.get(i + 2).toString().trim();
						}
					}
				}
				List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
				goonums = "";// 重新拼接属于该分类的货号
				if (list_cls != null && list_cls.size() > 0) {
					for (int i = 0; i < list_cls.size(); i++) {
						if ((((ArrayList) list_cls.get(i)).get(1).toString().trim()).substring(0, 4).equals(clsinnnum)) {
							goonums = goonums + "'" + ((ArrayList) list_cls.get(i)).get(0).toString().trim() + "',";
						}
					}
				}
				if (!goonums.equals("")) {
					goonums = goonums.substring(0, goonums.length() - 1);
				}
			}
			if (!goonums.equals("")) {
				strXML = shipSes.getShipForXMLByGoonums(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contract);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);


		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.toSelByGoonums:出错!---"+ex.getMessage());
		}
	}

	private static boolean isUnder(String base, File target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}

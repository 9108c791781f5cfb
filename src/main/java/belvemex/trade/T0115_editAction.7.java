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

import manufacture.ManuSesBean;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

import salecontract.SaleConSesBean;

public class T0115_editAction extends EntWebAction {
	Logger log = new Logger();

	private ManuSesBean manuSes = null;
	private OptSesEJBBean optSesEJB = null;
	CodSetSesFBean codSetSesF = null;
	ModSesBean modSes = null;
	SaleConSesBean saleConSes = null;

	// 产品--名称显示图片
	private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		int i;
		int j;
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");

		String tenantID = ""; // 租户ID
		String usr_id = "";// 用户ID

		String splnum = "";// 供应商代码
		String gesnum = "";// 库存调度
		String clsnum = ""; // 产品类别代码
		String cursys = "";// 货币表
		String manunum = "";// 生产单
		String contractnum = "";
		String goonums = "";
		String modNum = "";
		String rowsnum = "";

		int goods_num = 0;

		try {
			Document oDoc = (Document) request.getAttribute("oDoc"); // 取request范围内的属性

			PrintWriter out = response.getWriter(); // 获得用以输出结果字串的文本| 获得响应response对象的Writer的流
			HttpSession session = request.getSession(true);

			tenantID = (String) session.getAttribute("CST_ID");// 租户ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			// 供应商代码
			splnum = (String) request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			// 库存调度
			gesnum = (String) request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			// 产品类别代码
			clsnum = (String) request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();

			// 货币代码
			cursys = (String) request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			// 生产单号
			manunum = (String) request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			// 合同号
			contractnum = (String) request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();
			// 功能号
			modNum = (String) request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				// An empty or missing modNum falls back to this screen's own column set.
				modNum = "T0115_edit";
			}
			modNum = modNum.trim();
			// 行数
			rowsnum = (String) request.getParameter("rowsnum");
			if (rowsnum == null) {
				rowsnum = "0";
			}
			// A non-numeric rowsnum or goods_num throws NumberFormatException. The outer catch
			// turns it into a ServletException.
			int rows_num = Integer.parseInt(rowsnum);
			// 产品数
			String goodsnum = (String) request.getParameter("goods_num");
			if (goodsnum == null) {
				goodsnum = "0";
			}
			goods_num = Integer.parseInt(goodsnum);
			// 产品序号
			String goonums0 = (String) request.getParameter("goonums");
			if (goonums0 == null) {
				goonums0 = "";
			}
			// Strips one leading and one trailing comma so the split below makes no empty entry.
			// Inner doubled commas are kept and become ''.
			if (!goonums0.equals("")) {
				if (goonums0.startsWith(",")) {
					goonums0 = goonums0.substring(1, goonums0.length());
				}
				if (goonums0.endsWith(",")) {
					goonums0 = goonums0.substring(0, goonums0.length() - 1);
				}
			}
			// 转义单引号，防止拼入查询条件时被注入
			goonums0 = goonums0.replace("'", "''");
			goonums0 = goonums0.replace(",", "','");
			goonums = "'" + goonums0 + "'";

			// 参数的常规维护 语言选择模式
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			String showclsnum = "N";
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// The category filter applies only when CATEGORYGROUPFLAG is "Y". Otherwise clsnum is
			// cleared and the category step below is skipped.
			if (!"Y".equals(showclsnum)) {
				clsnum = "";
			}

			String c_colnum = "";
			// 999 marks "column not configured". pic_num is only set, never read here.
			int goonum_num = 999;// 产品编号序列
			int pic_num = 999;// 产品图片序列

			// 查询显示的列名称
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')=\'Y\' or isnull(c_openflg,'')='1')", clsnum);
			String[] colnum_arr = new String[arraylist.size()];
			for (i = 0; i < arraylist.size(); i++) {
				// Field 12 of each column row is the column code. Columns come ordered by c_qryord
				// and only where c_openflg is 'Y' or '1', so index i here matches output column j
				// below.
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim());
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}

			// The per-row cells are rebuilt here only for large requests: more than 50 products,
			// or more than 50 rows with more than 10 products. Otherwise strXMLCell stays empty
			// when passed to getPurchaseForXMLByGoonums.
			if (goods_num > 50 || (rows_num > 50 && goods_num > 10)) {
				String syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
				Element oRoot = oDoc.getRootElement(); // 得到根节点
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// Row processing needs at least one row under grid1. Otherwise strXMLCell
					// stays empty.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (i = 0; i < Egrade.elements("row").size(); i++) { // 取grid1下的row节点集合
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLCell.append("<row id=\"").append(rowElem.attributeValue("id")).append("\">");
							String filename_path = "";
							Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
							if (oneCell != null) {
								filename_path = oneCell.getText().trim();
							}
							String filename = "";
							oneCell = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
							if (oneCell != null) {
								filename = oneCell.getText().trim();
							}
							// pic, pic_path, picmark and picmarkc must be present on every row;
							// get(0) throws if one is missing. filename and filename_path are
							// optional and default to empty.
							String pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
							String pic_path = ((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
							String picmark = ((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim();
							String picmarkc = ((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim();
							String personpic1 = "";
							String personpic2 = "";
							Element perCell1 = (Element) rowElem.selectSingleNode("userdate[@name=\"personpic1\"]");
							Element perCell2 = (Element) rowElem.selectSingleNode("userdate[@name=\"personpic2\"]");
							if (perCell1 != null) {
								personpic1 = perCell1.getText().trim();
							}
							if (perCell2 != null) {
								personpic2 = perCell2.getText().trim();
							}
							strXMLCell.append("<userdata name=\"pic\">").append(Utils.specialCharForXml(pic)).append("</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">").append(pic_path).append("</userdata>");
							strXMLCell.append("<userdata name=\"filename\">").append(Utils.specialCharForXml(filename)).append("</userdata>");
							strXMLCell.append("<userdata name=\"filename_path\">").append(filename_path).append("</userdata>");
							strXMLCell.append("<userdata name=\"picmark\">").append(Utils.specialCharForXml(picmark)).append("</userdata>");
							strXMLCell.append("<userdata name=\"picmarkc\">").append(Utils.specialCharForXml(picmarkc)).append("</userdata>");
							strXMLCell.append("<userdata name=\"personpic1\">").append(Utils.specialCharForXml(personpic1)).append("</userdata>");
							strXMLCell.append("<userdata name=\"personpic2\">").append(Utils.specialCharForXml(personpic2)).append("</userdata>");

							// Source rows carry four leading cells before the configured columns,
							// so column j sits at cell j + 4. If no column is c_goonum, goonum_num
							// stays 999 and this reads cell 1003, which throws on a normal row and
							// fails the whole request.
							String goonum = ((Element) rowElem.elements("cell").get(goonum_num + 4)).getText().toString();

							String strImg = codSetSesF.getOneGooImg(goonum);

							// Writes the same four leading cells: an empty one, a literal 0, and
							// copies of source cells 2 and 3. This keeps the j + 4 offset valid
							// for the output too.
							strXMLCell.append("<cell></cell>");
							strXMLCell.append("<cell>0</cell>");
							strXMLCell.append("<cell>").append(((Element) rowElem.elements("cell").get(2)).getText()).append("</cell>");
							strXMLCell.append("<cell>").append(((Element) rowElem.elements("cell").get(3)).getText()).append("</cell>");

							for (j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {// 产品图片
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										// "1" means the image comes from the product's stored
										// image record. Any other non-empty value is taken as a
										// ";"-list of uploaded files under Stock/manunum/goonum.
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
												// 图片路径标志
												String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign.trim();
												}

												String path = "";
												String ext = "";
												String[] strA = strImg.split(";");
												// Takes the text after the last dot of the first
												// ";"-separated name. With no dot, this is the whole
												// name, which usually fails the extension test and
												// shows other.gif.
												ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
												ext = Utils.nullToSpace(ext).toLowerCase();

												if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
													img = "../image/other.gif";
												} else {
													// D表示物理路径下
													if (imgpathsign.equals("D")) {
														// The thumbnail name keeps the old extension in the
														// stem, so "a.png" becomes "a_png.jpg". This stops
														// "a.png" and "a.gif" from sharing one thumbnail.
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														path = syspath + "/goocodimg/" + goonum + "/";
														File srcFile = new File(path + strA[0]);
														// Both the source image and the derived thumbnail
														// name must resolve inside goocodimg. goonum and the
														// file name come from the posted grid XML, so a name
														// that escapes the folder leaves img at the default.
														if (isUnderDir(syspath + "/goocodimg/", path + strA[0]) && isUnderDir(syspath + "/goocodimg/", path + destFilename) && srcFile.exists()) {
															File destFile = new File(path + destFilename);

															// A thumbnail is built only once. resizeFix returns
															// the name actually written, and that name replaces
															// destFilename. If it fails, the error is only
															// printed and the cell still points at the derived
															// name.
															if (!destFile.exists()) {
																// 生成缩略图
																try{
																	Thumbnail thum = new Thumbnail(path, strA[0]);
																	destFilename = thum.resizeFix(94, 94);
																}catch(Exception e){
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
																}
															}
															img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
														}
													} else {
														// 否则为模板路径下
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);
														if (isUnderDir(path, path + strA[0]) && isUnderDir(path, path + destFilename) && srcFile.exists()) {
															File destFile = new File(path + destFilename);

															if (!destFile.exists()) {
																// 生成缩略图
																try{
																	Thumbnail thum = new Thumbnail(path, strA[0]);
																	destFilename = thum.resizeFix(94, 94);
																}catch(Exception e){
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
																}
															}
															img = "../image/goocodimg/" + destFilename;
														}
													}
												}
											}
										} else {
											String[] strA = pic.split(";");
											String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
												img = "../image/other.gif";
											} else {
												String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;
												String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
												String path = syspath + "/Stock/" + manunum + "/" + goonum + "/";

												File srcFile = new File(path + pic1);
												if (isUnderDir(syspath + "/Stock/", path + pic1) && isUnderDir(syspath + "/Stock/", path + destFilename) && srcFile.exists()) {
													File destFile = new File(path + destFilename);

													if (!destFile.exists()) {
														// 生成缩略图
														try{
															Thumbnail thum = new Thumbnail(path, pic1);
															destFilename = thum.resizeFix(94, 94);
														}catch(Exception e){
															System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
														}
													}
													img = "/enterdoc/Stock/" + manunum + "/" + goonum + "/" + destFilename;
												}
											}
										}
									}
									if (language.equals("en-us")) {
										// Image cells use caret-separated fields: the image URL,
										// the label, two empty fields, then a call with the row
										// id. Only the exact value "en-us" gives English labels;
										// any other language gets Chinese.
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_picmark")) {// 标签1
									String img = "../images/none_image.gif";
									// An empty picmark gives lastIndexOf of -1, so ext becomes the
									// whole empty string. That fails the image test, and the cell
									// shows none_image.gif.
									String ext = picmark.substring(picmark.lastIndexOf(".") + 1, picmark.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = picmark.substring(0, picmark.lastIndexOf(".")) + "_" + ext + ".jpg";
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/mark/";
										File srcFile = new File(path + picmark);
										if (isUnderDir(syspath + "/Manufacture/", path + picmark) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											// Unlike the other image columns, a thumbnail error
											// here is not caught locally. It reaches the outer
											// catch and ends the request with a ServletException.
											if (!destFile.exists()) {
												// 生成缩略图
												Thumbnail thum = new Thumbnail(path, picmark);
												destFilename = thum.resizeFix(94, 94);
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/mark/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditMark(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_picmarkc")) {// 标签2
									String img = "../images/none_image.gif";
									String ext = picmarkc.substring(picmarkc.lastIndexOf(".") + 1, picmarkc.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = picmarkc.substring(0, picmarkc.lastIndexOf(".")) + "_" + ext + ".jpg";
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/markc/";
										File srcFile = new File(path + picmarkc);
										if (isUnderDir(syspath + "/Manufacture/", path + picmarkc) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												Thumbnail thum = new Thumbnail(path, picmarkc);
												destFilename = thum.resizeFix(94, 94);
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/markc/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditMarkc(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_personpic1")) {
									// 操作人
									String img = "../images/none_image.gif";
									String ext = personpic1.substring(personpic1.lastIndexOf(".") + 1, personpic1.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = personpic1.substring(0, personpic1.lastIndexOf(".")) + "_" + ext + ".jpg";
										// 路径：Manufacture/生产单号/产品编号/personpic1
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/personpic1/";
										File srcFile = new File(path + personpic1);
										if (isUnderDir(syspath + "/Manufacture/", path + personpic1) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												try{
													Thumbnail thum = new Thumbnail(path, personpic1);
													destFilename = thum.resizeFix(94, 94);
												}catch(Exception e){
													System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
												}
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/personpic1/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditpersonpic(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditpersonpic(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_personpic2")) {
									// 客户签字
									String img = "../images/none_image.gif";
									String ext = personpic2.substring(personpic2.lastIndexOf(".") + 1, personpic2.length());
									if (ext == null) {
										ext = "";
									} else {
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
										String destFilename = personpic2.substring(0, personpic2.lastIndexOf(".")) + "_" + ext + ".jpg";

										// 路径：Manufacture/生产单号/产品编号/personpic2
										String path = syspath + "/Manufacture/" + manunum + "/" + goonum + "/personpic2/";
										File srcFile = new File(path + personpic2);
										if (isUnderDir(syspath + "/Manufacture/", path + personpic2) && isUnderDir(syspath + "/Manufacture/", path + destFilename) && srcFile.exists()) {
											File destFile = new File(path + destFilename);
											if (!destFile.exists()) {
												// 生成缩略图
												try{
													Thumbnail thum = new Thumbnail(path, personpic2);
													destFilename = thum.resizeFix(94, 94);
												}catch(Exception e){
													System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图"+destFilename+"出错!");
												}
											}
											img = "/enterdoc/Manufacture/" + manunum + "/" + goonum + "/personpic2/" + destFilename;
										}

									}

									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditpersonpic1(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml(img + "^查看/修改图片^^^imgeditpersonpic1(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									}
								} else if (colnum_arr[j].equals("c_filename")) {
									if (language.equals("en-us")) {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>");
									} else {
										strXMLCell.append("<cell>").append(
												Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
										).append("</cell>"); 
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {
									strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j + 4)).getText())).append("^seleCls").append("</cell>");
								} else {
									strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j + 4)).getText())).append("</cell>");
								}
							}
							strXMLCell.append("</row>");
						}
					}
				}
			}
			// 检索产品类别
			if (!clsnum.equals("") && !clsnum.equals("null")) {
				String clsinnnum = "";
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size() > 0) {
					// getclsList returns a flat list in groups of three: code at i and inner
					// number at i + 2. If a code repeats, the last match wins.
					for (i = 0; i < list.size(); i = i + 3) {
						if (list.get(i).toString().trim().equals(clsnum)) {
							clsinnnum = list.get(i + 2).toString().trim();
						}
					}
				}
				List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
				goonums = "";
				if (list_cls != null && list_cls.size() > 0) {
					for (i = 0; i < list_cls.size(); i++) {
						// Keeps products whose field 1 starts with the category's four-character
						// inner number. A field shorter than four characters throws.
						if (((ArrayList) list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)) {
							goonums = goonums + "\'" + ((ArrayList) list_cls.get(i)).get(0).toString().trim() + "\',";
						}
					}
				}
				// Drops the trailing comma. If no product matched, goonums stays empty, the query
				// is skipped and an empty body is sent.
				if (!goonums.equals("")) {
					goonums = goonums.substring(0, goonums.length() - 1);
				}
			}
			if (!goonums.equals("")) {
				strXML = manuSes.getPurchaseForXMLByGoonums(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contractnum);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Every failure is logged and rethrown as a ServletException, so the client gets no
			// partial XML.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toSelByGoonums:出错!---" + ex.getMessage());
		}
	}

	// 判断文件路径是否位于指定目录之下
	private boolean isUnderDir(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}

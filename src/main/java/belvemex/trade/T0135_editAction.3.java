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
import java.util.Date;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

import shipment.ShipSesBean;

// toSal handles the request that builds the sale grid XML: it reads the request and
// session values, looks up the grid columns for the module, works through the grid
// rows to produce picture and cell markup, and writes the resulting XML to the response.
public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;
	CodSetSesFBean codSetSesF = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	Logger log = new Logger();

	/**
	 * Canonicalizing both paths resolves ".." segments and symlinks before the prefix test. The
	 * separator is appended so a sibling such as "base2" does not count as lying inside "base". An
	 * IOException yields false, so the file is treated as outside.
	 */
	private static boolean isWithin(String base, File file) {
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		Date d1 = new Date();
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		HttpSession session = null;
		try {
			Element root = null;
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String isaddto = request.getParameter("isaddto");
			isaddto = Utils.nullToSpace(isaddto);
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			// 查看选项里面的【商品分类】复选框是否选中
			String showclsnum = "N";
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// Unless the category-group option is "Y", the category is cleared so the column
			// lookup is not narrowed by it.
			if (!"Y".equals(showclsnum))
				clsnum = "";
			ArrayList arraylist = new ArrayList();
			String c_colnum = "";
			// This stays 999 unless one of the open columns is named c_goonum; the cell lookup for
			// each row depends on it.
			int goonum_num = 999;
			// Each entry is a list whose index 12 holds the column name, which may be null. Only
			// open columns are returned, in c_qryord order, and colnum_arr keeps that order.
			arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "",
					" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",
					clsnum);
			String colnum_arr[] = new String[arraylist.size()];

			for (int i = 0; i < arraylist.size(); i++) {

				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}
			String syspath = optSesEJB.getOptVal(tenantID,
					"DOCINFFILSYSDFTPTH");

			// Rows are rebuilt only when a document was posted and isaddto is "true". Otherwise
			// strXMLCell stays empty when passed to getOneSaleConsNew.
			if (oDoc != null && "true".equals(isaddto)) {
				root = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;

				String xpath = "";
				if (root.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;

					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						// Each row is emitted with its original id so the client can match the
						// rebuilt rows.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLCell.append("<row id=\""
									+ rowElem.attributeValue("id") + "\">");

							String filename_path = "";
							Node oneCell = rowElem
									.selectSingleNode("userdata[@name=\"filename_path\"]");
							if (oneCell != null)
								filename_path = oneCell.getText().trim();
							String filename = "";
							Node oneCell2 = rowElem
									.selectSingleNode("userdata[@name=\"filename\"]");
							if (oneCell2 != null)
								filename = oneCell2.getText().trim();
							// pic, pic_path and packpic must be present on every row because
							// get(0) throws when they are missing. filename, filename_path and
							// contractnum fall back to "" instead.
							String pic = ((Element) rowElem
									.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim();
							// An empty pic is turned into "1", which selects the goods image from
							// codSetSesF. Any other value is taken as a file name under the
							// shipment folder.
							if ("".equals(pic)) {
								pic = "1";
							}
							String pic_path = ((Element) rowElem
									.selectNodes("userdata[@name=\"pic_path\"]")
									.get(0)).getText().trim();
							String packpic = ((Element) rowElem
									.selectNodes("userdata[@name=\"packpic\"]")
									.get(0)).getText().trim();
							String contractnums = "";
							Node oneCell3 = rowElem
									.selectSingleNode("userdata[@name=\"contractnum\"]");
							if (oneCell3 != null)
								contractnums = oneCell3.getText().trim();
							strXMLCell
									.append("<userdata name=\"filename\">"
											+ Utils.specialCharForXml(filename)
											+ "</userdata>");
							strXMLCell
									.append("<userdata name=\"filename_path\">"
											+ Utils.specialCharForXml(filename_path)
											+ "</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">"
									+ Utils.specialCharForXml(pic_path)
									+ "</userdata>");
							strXMLCell.append("<userdata name=\"pic\">"
									+ Utils.specialCharForXml(pic)
									+ "</userdata>");
							strXMLCell
									.append("<userdata name=\"contractnum\">"
											+ Utils.specialCharForXml(contractnums)
											+ "</userdata>");
							strXMLCell.append("<userdata name=\"packpic\">"
									+ Utils.specialCharForXml(packpic)
									+ "</userdata>");
							// The goods number is read from the c_goonum column's cell, shifted by
							// the two leading cells every row carries. If the module has no
							// c_goonum column, goonum_num stays 999 and this lookup throws, ending
							// the whole request in the catch below.
							String goonum = ((Element) rowElem.elements("cell")
									.get(goonum_num + 2)).getText().toString();
							String strImg = codSetSesF.getOneGooImg(goonum);

							// These two fixed cells are why every column j is read from cell j + 2
							// of the incoming row.
							strXMLCell.append("<cell></cell>");
							strXMLCell.append("<cell>" + 0 + "</cell>");

							for (int j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {

												String imgpathsign = codSetSesF
														.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign
															.trim();
												}
												String path = "";
												String ext = "";
												// Only the first entry of the semicolon-separated
												// list is used. For "a.PNG;b.jpg" the extension is
												// "png" and the thumbnail name becomes "a_png.jpg".
												String[] strA = strImg
														.split(";");
												ext = strA[0].substring(strA[0]
														.lastIndexOf(".") + 1,
														strA[0].length());
												ext = Utils.nullToSpace(ext)
														.toLowerCase();
												// Files with any other extension get a generic icon
												// and no thumbnail. A name with no dot yields the
												// whole name as its extension and so lands here.
												if (!(ext
														.equalsIgnoreCase("jpg")
														|| ext.equalsIgnoreCase("gif")
														|| ext.equalsIgnoreCase("bmp") 
														|| ext.equalsIgnoreCase("png"))) {
													img = "../image/other.gif";
												} else {
													// A path sign of "D" means the image lives under
													// syspath/goocodimg/<goonum>/. Any other sign uses
													// the deployed image folder, which has no per-goods
													// subfolder.
													if (imgpathsign
															.equals("D")) {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";
														path = syspath
																+ "/goocodimg/"
																+ goonum + "/";
														File srcFile = new File(
																path + strA[0]);
														if (isWithin(syspath
																+ "/goocodimg/",
																srcFile)
																&& srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);
															// A thumbnail is generated only when none exists
															// yet. resizeFix's returned name replaces the
															// computed one. On failure the error is printed and
															// img still points at the computed name.
															if (!destFile
																	.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(
																			path,
																			strA[0]);
																	destFilename = thum
																			.resizeFix(
																					94,
																					94);
																} catch (Exception e) {
																	System.out
																			.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																					+ "产品 "
																					+ goonum
																					+ " 转换缩略图"
																					+ destFilename
																					+ "出错!");
																}
															}
														}
														img = "/enterdoc/goocodimg/"
																+ goonum
																+ "/"
																+ destFilename;
													} else {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";
														path = EntSys
																.getJbossPath()
																+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(
																path + strA[0]);
														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);
															if (!destFile
																	.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(
																			path,
																			strA[0]);
																	destFilename = thum
																			.resizeFix(
																					94,
																					94);
																} catch (Exception e) {
																	System.out
																			.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																					+ "产品 "
																					+ goonum
																					+ " 转换缩略图"
																					+ destFilename
																					+ "出错!");
																}
															}
														}
														img = "../image/goocodimg/"
																+ destFilename;
													}
												}
											}
										} else {
											String destFilename = null;
											String path=null;
											String ext = "";
											String[] strA = pic.split(";");
											ext = strA[0].substring(strA[0]
													.lastIndexOf(".") + 1,
													strA[0].length());
											ext = Utils.nullToSpace(ext)
													.toLowerCase();
											if (!(ext.equalsIgnoreCase("jpg")
													|| ext.equalsIgnoreCase("gif")
													|| ext.equalsIgnoreCase("bmp") 
													|| ext.equalsIgnoreCase("png"))) {
												img = "../image/other.gif";
											} else {
												// Rebuilds the source name with the lowercased
												// extension, so "x.JPG" is looked up as "x.jpg".
												String pic1 = strA[0]
														.substring(
																0,
																strA[0]
																		.lastIndexOf("."))
														+ "."
														+ ext;
												destFilename = strA[0]
														.substring(
																0,
																strA[0]
																		.lastIndexOf("."))
														+ "_" + ext
														+ ".jpg";
												// Shipment pictures are stored per shipment and
												// goods number. isWithin keeps the resolved file
												// under syspath/Shipmenth/ even if a part of the
												// path contains "..".
												path = syspath
														+ "/Shipmenth/"
														+ shipmentnum
														+ "/"
														+ goonum
														+ "/";

												File srcFile = new File(path
														+ pic1);
												if (isWithin(syspath
														+ "/Shipmenth/",
														srcFile)
														&& srcFile.exists()) {
													File destFile = new File(
															path + destFilename);
													if (!destFile.exists()) {
														try {
															Thumbnail thum = new Thumbnail(
																	path, pic1);
															destFilename = thum
																	.resizeFix(
																			94,
																			94);
														} catch (Exception e) {
															System.out
																	.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																			+ "产品 "
																			+ goonum
																			+ " 转换缩略图"
																			+ destFilename
																			+ "出错!");
														}
													}
												}
												img = "/enterdoc/Shipmenth/"
														+ shipmentnum + "/"
														+ goonum + "/"
														+ destFilename;
											}
										}
									}

									// Only "en-us" gets English labels; every other language value
									// gets the Chinese ones. The cell text joins the image, the
									// label and the edit handler call for this row id with carets.
									if (language.equals("en-us")) {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml(img
																+ "^view/Modify picture^^^imgedit(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")")
														+ "</cell>");
									} else {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml(img
																+ "^查看/修改图片^^^imgedit(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")")
														+ "</cell>");
									}
								} else if (colnum_arr[j].equals("c_filename")) {

									if (language.equals("en-us")) {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")") + "</cell>");
									} else {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")") + "</cell>");
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {
									// Category and supplier cells get a caret suffix naming their
									// selector.
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText()) + "^seleCls"
													+ "</cell>");

								} else if (colnum_arr[j].equals("c_splnam")) {
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText()) + "^seleSpl"
													+ "</cell>");

								} else {
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText())
													+ "</cell>");
								}
							}
							// The incoming row has one more cell after the configured columns, at
							// index length + 2. It is copied through unchanged.
							strXMLCell
									.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem
													.elements("cell")
													.get(colnum_arr.length + 2))
													.getText()) + "</cell>");

							strXMLCell.append("</row>");
						}
					}
				}
			}
			strXML = shipSes.getOneSaleConsNew(tenantID, modNum, contractnum,
					usr_id, seqnos, shipmentnum, strXMLCell);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSal()", ex
					.getMessage());
		}
	}

}

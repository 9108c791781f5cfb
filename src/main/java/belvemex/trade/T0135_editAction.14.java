package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import shipment.ShipSesBean;

/**
 * Handles the T0135 edit requests: Excel shipment import, paged ship and SAP grids, and parts
 * lookup. Every handler writes UTF-8 XML. shipSes, optSesEJB and modSes must be assigned before a
 * handler runs, because they are called without null checks.
 */
public class T0135_editAction extends EntWebAction {

	ShipSesBean shipSes = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	Logger log = new Logger();

	/**
	 * Both paths are made canonical before the prefix test, so "." and ".." segments and links are
	 * resolved first. A name like "../x.xls" that leads out of the folder fails the check. A null
	 * or empty basePath means the current working directory.
	 */
	private static boolean isInsideFolder(String basePath, File file)
			throws IOException {
		String dir = basePath == null ? "" : basePath;
		String base = new File(dir.equals("") ? "." : dir).getCanonicalPath();
		boolean isFolder = dir.equals("") || dir.endsWith("/")
				|| dir.endsWith("\\");
		// The separator is appended only when the configured path itself ends in a slash or
		// backslash.
		if (isFolder && !base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void doExcelUpload(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {

		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");

			if (tenantID == null) {
				tenantID = "";
			}

			tenantID = tenantID.trim();
			String goonum_msg = ""; // 记录货号
			String msg = ""; // 记录不合法的数据
			String splnum = request.getParameter("splnum"); // 供应商号
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();

			String gesnum = request.getParameter("gesnum"); // 客户号
			if (gesnum == null) {
				gesnum = "";
			}

			String clsnum = request.getParameter("clsnum"); // 批次号
			if (clsnum == null) {
				clsnum = "";
			}
			String c_shipmentnum = request.getParameter("c_shipmentnum"); // 客户订单号
			if (c_shipmentnum == null) {
				c_shipmentnum = "";
			}
			String check = request.getParameter("check");
			if (check == null) {
				check = "true";
			}
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null) {
				showclsnum = "";
			}
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}

			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user the method returns before anything is written to the
			// response.
			if (usr_id == null) {
				return;
			}
			HashMap hm = null;

			String fileName = "";
			fileName = request.getParameter("fileName");

			if (fileName == null) {
				fileName = "";
			}

  	String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"EXCELCHUHUOJIHUADANZDY");

			optValue = Utils.nullToDefault(optValue, "3");
			if (optValue.equals("")) {
				optValue = "3";
			}

			// Only plain digit strings are accepted, so a blank, negative or non-numeric option
			// falls back to 3. A number too large for int makes parseInt throw. The outer catch
			// then only prints the trace, and no response is written.
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);

			if (!m.matches()) {
				optValue = "3";
			}

			int index = Integer.parseInt(optValue);
			String strPath = (String) session.getAttribute("tmpfildir");
			Workbook workbook = null;

			ArrayList list = new ArrayList();

			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,
					"T0135_excel", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");

			ArrayList formula = new ArrayList(); // 通过这个取得公式
			try {
				// 999 marks a field that is not among the configured columns. Otherwise each value
				// is the position of the field in arraylist2, which is also its column number in
				// the sheet.
				int goonum_num = 999;
				int gooname_num = 999;

				int gooengname_num = 999;
				int packzsize_num = 999;

				int gooweight_num = 999;
				int fobprice_num = 999;
				int fobamt_num = 999;
				int goosize_num = 999;
				int hqty45_num = 999;
				int cnfprice_num = 999;
				int cnfamt_num = 999;
				int cifprice_num = 999;
				int cifamt_num = 999;
				int cost_num = 999;
				int moq_num = 999;
				int saleprice_num = 999;
				int pcs_num = 999;
				int qty_num = 999;
				int amt_num = 999;
				int long_num = 999;
				int width_num = 999;
				int high_num = 999;
				int cubage_num = 999;
				int grossweight_num = 999;
				int netweight_num = 999;
				int perGW_num = 999;
				int perNW_num = 999;
				int packqty_num = 999;
				int untreadtaxamt_num = 999;
				int perCB_num = 999;
				int packsize_num = 999;
				int packzqty_num = 999;
				int qty20_num = 999;
				int qty40_num = 999;
				int hqty40_num = 999;
				char[] array = { ' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
						'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
						'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex = "";

				for (int i = 0; i < arraylist2.size(); i++) {
					// Element 12 of each configuration row holds the column name matched below.
					String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist2.get(i)).get(12).toString()
									.trim();
					if (c_colnum2.equals("c_goonum")) {
						goonum_num = i;
					} else if (c_colnum2.equals("c_goodes")) {
						gooname_num = i;
					}
					else if (c_colnum2.equals("c_ex13")) {
						gooengname_num = i;
					} else if (c_colnum2.equals("c_packzsize")) {
						packzsize_num = i;
					} else if (c_colnum2.equals("c_gooweight")) {
						gooweight_num = i;
					} else if (c_colnum2.equals("c_fobprice")) {
						fobprice_num = i;
					} else if (c_colnum2.equals("c_fobamt")) {
						fobamt_num = i;
					} else if (c_colnum2.equals("c_goosize")) {
						goosize_num = i;
					} else if (c_colnum2.equals("c_45hqty")) {
						hqty45_num = i;
					} else if (c_colnum2.equals("c_cnfprice")) {
						cnfprice_num = i;
					} else if (c_colnum2.equals("c_cnfamt")) {
						cnfamt_num = i;
					} else if (c_colnum2.equals("c_cifprice")) {
						cifprice_num = i;
					} else if (c_colnum2.equals("c_cifamt")) {
						cifamt_num = i;
					} else if (c_colnum2.equals("c_cost")) {
						cost_num = i;
					} else if (c_colnum2.equals("c_moq")) {
						moq_num = i;
					} else if (c_colnum2.equals("c_saleprice")) {
						saleprice_num = i;
					} else if (c_colnum2.equals("c_pcs")) {
						pcs_num = i;
					} else if (c_colnum2.equals("c_qty")) {
						qty_num = i;
					} else if (c_colnum2.equals("c_amt")) {
						amt_num = i;
					} else if (c_colnum2.equals("c_long")) {
						long_num = i;
					} else if (c_colnum2.equals("c_width")) {
						width_num = i;
					} else if (c_colnum2.equals("c_high")) {
						high_num = i;
					} else if (c_colnum2.equals("c_cubage")) {
						cubage_num = i;
					} else if (c_colnum2.equals("c_grossweight")) {
						grossweight_num = i;
					} else if (c_colnum2.equals("c_netweight")) {
						netweight_num = i;
					} else if (c_colnum2.equals("c_perGW")) {
						perGW_num = i;
					} else if (c_colnum2.equals("c_perNW")) {
						perNW_num = i;
					} else if (c_colnum2.equals("c_packqty")) {
						packqty_num = i;
					} else if (c_colnum2.equals("c_untreadtaxamt")) {
						untreadtaxamt_num = i;
					} else if (c_colnum2.equals("c_perCB")) {
						perCB_num = i;
					} else if (c_colnum2.equals("c_packsize")) {
						packsize_num = i;
					} else if (c_colnum2.equals("c_packzqty")) {
						packzqty_num = i;
					} else if (c_colnum2.equals("c_20qty")) {
						qty20_num = i;
					} else if (c_colnum2.equals("c_40qty")) {
						qty40_num = i;
					} else if (c_colnum2.equals("c_40hqty")) {
						hqty40_num = i;
					}
				}
				// The path joins the session folder with the file name from the request, so it is
				// checked against that folder before the workbook is opened.
				File excelFile = new File(strPath + fileName);
				if (!isInsideFolder(strPath, excelFile)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				workbook = Workbook.getWorkbook(excelFile);

				Sheet sheet = workbook.getSheet(0);
				// The second sheet holds formulas. Non-blank cells in its first column are
				// collected in row order and passed to the XML builders.
				Sheet sheet1 = workbook.getSheet(1); // 第2张表格为公式表
				if (sheet1 != null) {
					int rowCount1 = sheet1.getRows();
					for (int j = 0; j < rowCount1; j++) {
						String trim = sheet1.getCell(0, j).getContents()
								.trim();
						if (trim == null || "".equals(trim)) {
							continue;
						}
						formula.add(trim);
					}
				}

				Cell co = null;
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				// index is the 1-based first data row. With the default of 3, reading starts at
				// jxl row 2, so the two header rows are skipped.
				for (int i = index - 1; i < rowCount; i++) { // 从配置的起始行开始
					List tmp_list = new ArrayList();
					if (!"".equals(sheet.getCell(goonum_num, i).getContents().trim())) {
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";

							// When the sheet has fewer columns than are configured, the missing
							// trailing columns are filled in. Numeric fields get "0" and the rest
							// get "". For example, with 10 configured columns and an 8-column
							// sheet, j=8 and j=9 are filled, so every row list holds
							// arraylist2.size() values.
							if (colCount < arraylist2.size()) {
								if (colCount < j + 1) {
									if (j == packzsize_num
											|| j == gooweight_num
											|| j == fobprice_num
											|| j == fobamt_num
											|| j == goosize_num
											|| j == hqty45_num
											|| j == cnfprice_num
											|| j == cnfamt_num
											|| j == cifprice_num
											|| j == cifamt_num
											|| j == cost_num
											|| j == moq_num
											|| j == saleprice_num
											|| j == pcs_num
											|| j == qty_num
											|| j == amt_num
											|| j == long_num
											|| j == width_num
											|| j == high_num
											|| j == cubage_num
											|| j == grossweight_num
											|| j == netweight_num
											|| j == perGW_num
											|| j == perNW_num
											|| j == packqty_num
											|| j == untreadtaxamt_num
											|| j == perCB_num
											|| j == packsize_num
											|| j == packzqty_num
											|| j == qty20_num
											|| j == qty40_num
											|| j == hqty40_num) {
										value = "0";
									} else {
										value = "";
									}
								} else {
									value = sheet.getCell(j, i).getContents();
								}
							} else {
								value = sheet.getCell(j, i).getContents();
							}

							// A blank numeric cell becomes "0" before the pattern check. A cell
							// that fails the check is still added to the row, and its Excel
							// address is collected in msg.
							if (j == packzsize_num || j == gooweight_num
									|| j == fobprice_num || j == fobamt_num
									|| j == goosize_num || j == hqty45_num
									|| j == cnfprice_num || j == cnfamt_num
									|| j == cifprice_num || j == cifamt_num
									|| j == cost_num || j == moq_num
									|| j == saleprice_num || j == pcs_num
									|| j == qty_num || j == amt_num
									|| j == long_num || j == width_num
									|| j == high_num || j == cubage_num
									|| j == grossweight_num
									|| j == netweight_num || j == perGW_num
									|| j == perNW_num || j == packqty_num
									|| j == untreadtaxamt_num || j == perCB_num
									|| j == packsize_num || j == packzqty_num
									|| j == qty20_num || j == qty40_num
									|| j == hqty40_num) {
								value = Utils.nullToDefault(value, "0"); // 尺寸、重量、金额为数字,默认为0
								if (value.equals("")) {
									value = "0";
								}

								Pattern p1 = Pattern
										.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);

								if (!m1.matches()) {
									// 将列序号转换为Excel列名
									if ((j + 1) % 26 == 0) {
										arrindex = array[(j + 1) / 26 - 1]
												+ "Z";
									} else {
										arrindex = String.valueOf(array[(j + 1) / 26])
												.trim()
												+ String.valueOf(array[(j + 1) % 26]);
									}

									// jxl rows are 0-based, so i + 1 gives the row number the user
									// sees in Excel.
									msg += arrindex + (i + 1) + ",";
								}
							}

							tmp_list.add(value);
						}
						list.add(tmp_list);
					} else if ((gooname_num != 999 && !"".equals(sheet.getCell(gooname_num,
							i).getContents().trim()))
							|| (gooengname_num != 999 && !"".equals(sheet.getCell(
									gooengname_num, i).getContents().trim()))) {
						// 货号为空但有中文或英文名称的行
						goonum_msg += (i + 1) + ",";
					}
				}

				workbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}

			// "N" means the batch number is left out of the generated XML.
			if ("N".equals(showclsnum)) {
				clsnum = "";
			}
			// A missing "check" parameter counts as "true" and uses the FG builder. Any other
			// value uses the ZJ builder, which also takes the customer order number.
			if (check.equals("true")) {
				strXML = shipSes.getShipExcelXmlFG(tenantID, splnum, gesnum,
						list, clsnum, formula);
			} else {
				strXML = shipSes.getShipExcelXmlZJ(tenantID, splnum, gesnum,
						list, clsnum, c_shipmentnum, formula);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void toPageForShipGrids(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum = request.getParameter("shipmentnum");
			String modNum = request.getParameter("modNum");
			String status = request.getParameter("status");

			// Missing paging parameters default to 50 rows and page 1. A non-numeric value throws,
			// and the catch leaves the response empty.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			HashMap cs = new HashMap();
			// The "dbURL" key carries the tenant ID.
			cs.put("dbURL", tenantID);
			cs.put("usr_id", usr_id);
			cs.put("shipmentnum", shipmentnum);
			cs.put("pageCount", pageCount);
			cs.put("pageIndex", pageIndex);
			cs.put("modNum", modNum);
			cs.put("status", status);
			strXML = shipSes.getListForShipGridXML(cs);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toPageForSapGrids(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");

			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);

			String shipmentnum = request.getParameter("shipmentnum");
			String modNum = request.getParameter("modNum");
			String status = request.getParameter("status");

			// Same defaults as the ship grid: 50 rows and page 1. A non-numeric value leaves the
			// response empty.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			HashMap cs = new HashMap();
			cs.put("dbURL", tenantID);
			cs.put("usr_id", usr_id);
			cs.put("shipmentnum", shipmentnum);
			cs.put("pageCount", pageCount);
			cs.put("pageIndex", pageIndex);
			cs.put("modNum", modNum);
			cs.put("status", status);
			strXML = shipSes.getListForSapGridXML(cs);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toSelePj(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String shipmentnum = request.getParameter("shipmentnum");
			// Missing parameters become empty strings before the lookup.
			shipmentnum = Utils.nullToDefault(shipmentnum, "");
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToDefault(contractnum, "");
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToDefault(clsnum, "");

			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToDefault(goonums, "");

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToDefault(seqnos, "");

			String aptocflgs = request.getParameter("aptocflgs");
			aptocflgs = Utils.nullToDefault(aptocflgs, "");
			String otherqtybg = request.getParameter("otherqtybg");
			otherqtybg = Utils.nullToDefault(otherqtybg, "");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.getPeijianDai(tenantID, usr_id, shipmentnum,
					contractnum, clsnum, goonums, seqnos, aptocflgs,
					otherqtybg);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			// Failures are only logged here, and no XML is written.
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex
					.getMessage());
		}
	}
}

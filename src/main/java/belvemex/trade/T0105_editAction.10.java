package belvemex.trade;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Image;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import quoteprice.Quotation;
import salecontract.SaleConSesBean;

public class T0105_editAction extends EntWebAction {

	SaleConSesBean saleConSes = null;
	static Logger log = null;
	OptSesEJBBean optSesEJB = null;

	ModSesBean modSes = null;
	/**
	 * 执行导入
	 */
	private void doUpload(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		StringBuffer strXML = new StringBuffer("");
		String goonum_msg = "";// 检查Excel列是否有为空的行
		String msg = "";// 检查Excel数字列是否有不是数值的
		String asp_cod = (String) request.getSession().getAttribute("asp_cod");// 公司代码从session中取值
		EntAsp.getEnterdocPath(asp_cod);
		String asp_path = "";
		String asp_docpath = "";
		asp_cod = Utils.nullToSpace(asp_cod);
		String EntsoftPath = EntAsp.getEntsoftPath(asp_cod);

		String filepathdoc = "";
		filepathdoc = "/enterdoc.war";
		String syspath = EntsoftPath + "/Entsoft" + filepathdoc;

		Map<String, String> map = null;
		try {
			PrintWriter out = response.getWriter();// 屏幕输出

			HttpSession session = request.getSession(true);
			// 获取当前租户ID
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 供应商编号
			String splnum = request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();

			// 合同编号
			String contractnum = request.getParameter("c_contractnum");
			if (contractnum == null)
				contractnum = "";
			contractnum = contractnum.trim();

			String filepath = syspath + "/Salecontract/" + contractnum;
			// 对内合同公司
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";

			// 主类别编号
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null)
				clsnum = "";

			// 当前系统
			String cursys = request.getParameter("cursys");
			if (cursys == null)
				cursys = "";

			// 是否显示主类别
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null)
				showclsnum = "";

			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);

			if (entsoftpath == null)
				entsoftpath = "";
			else
				entsoftpath = entsoftpath.trim();

			Quotation quotation = new Quotation();

			// 用户ID
			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user nothing is written to the response.
			if (usr_id == null) {
				return;
			}

			HashMap hm = null;

			// 文件名
			String fileName = "";

			// 获取参数传过来的文件全名
			fileName = request.getParameter("fileName");
			if (fileName == null)
				fileName = "";

			// 从选项参数表中,读取人员相关参数设置
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LOADINT0105EXCEL");

			// The start row is 1-based, with 3 when the option is empty or not all digits. With
			// "3", reading starts at sheet row index 2.
			optValue = Utils.nullToDefault(optValue, "3");

			if (optValue.equals(""))
				optValue = "3";
			// 校验内容是否是数字
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if (!m.matches())
				optValue = "3";
			// 读取起始行
			int index = Integer.parseInt(optValue) ;
			String strPath = (String) session.getAttribute("tmpfildir");// 临时目录加载路径
			HSSFWorkbook workbook = null;

			HashMap seqMap = new HashMap();
			List bns_list = new ArrayList();// 用于存放读取的每一行数据

			// 获取模板字段
			ArrayList ls = modSes.getColPrpViaModNum(tenantID, "T0105_xls",
					"c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
			ArrayList colprop = modSes.getColPrpViaModNum(tenantID, "T0105_edit", 
					"c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ", clsnum);
			for (int i = 0; i < colprop.size(); i++) {

				String c_colnum = "";
				String c_datatyp = "";

				c_colnum = ((ArrayList) colprop.get(i)).get(12) == null ? ""
						: ((ArrayList) colprop.get(i)).get(12).toString().trim();// 字段编码

				c_datatyp = ((ArrayList) colprop.get(i)).get(16) == null ? ""
						: ((ArrayList) colprop.get(i)).get(16).toString()
								.trim();// 数据类型
				seqMap.put(c_colnum, c_datatyp);
			}
			try {
				// 999 marks a field the template does not have. Otherwise the value is the field's
				// position in ls, which is also its Excel column index.
				int goonum_num = 999;
				int gooname_num = 999;
				int gooengname_num = 999;
				int picname_num = 999;
				int picmark_num = 999;
				int picmarkc_num = 999;

				// Index 0 is a blank so a single-letter column name can be built and trimmed to
				// one letter.
				char[] array = new char[] { ' ', 'A', 'B', 'C', 'D', 'E', 'F',
						'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
						'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex = "";

				for (int i = 0; i < ls.size(); i++) {
					String c_colnum2 = "";
					c_colnum2 = ((ArrayList) ls.get(i)).get(12) == null ? ""
							: ((ArrayList) ls.get(i)).get(12).toString()
									.trim();// 字段编码
					if (c_colnum2.equals("c_goonum"))
						goonum_num = i;
					else if (c_colnum2.equals("c_gooname"))
						gooname_num = i;
					else if (c_colnum2.equals("c_gooengname"))
						gooengname_num = i;
					else if (c_colnum2.equals("c_pic"))
						picname_num = i;
					else if (c_colnum2.equals("c_picmark"))
						picmark_num = i;
					else if (c_colnum2.equals("c_picmarkc"))
						picmarkc_num = i;
				}
				HashMap hm1 = new HashMap();

				ArrayList alts = new ArrayList();
				ArrayList alt1 = new ArrayList();
				if (picname_num != 999)
					hm1.put("pic", picname_num);
				if (picmark_num != 999)
					hm1.put("picmark", picmark_num);
				if (picmarkc_num != 999)
					hm1.put("picmarkc", picmarkc_num);
				Set keys = hm1.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					alts.add(it.next().toString());
				}
				for (int i = 0; i < alts.size(); i++) {
					alt1.add(hm1.get(alts.get(i)).toString().trim());
				}
				int len = alt1.size();

				// 两个for循环实现了冒泡排序
				for (int i = 0; i < len - 1; i++) // 最多做n-1趟排序
				{
					boolean flag = true; // 定义一个布尔类型的标记，看有没有发生过交换
					for (int j = 0; j < len - i - 1; j++) // 对当前无序区间alt1[0......len-i-1]进行排序(j的范围很关键，这个范围是在逐步缩小的)
					{
						int a = Integer.valueOf(alt1.get(j).toString());
						int b = Integer.valueOf(alt1.get(j + 1).toString());
						if (a > b) // 把大的值交换到后面
						{
							String val = alts.get(j).toString();
							alts.set(j, alts.get(j + 1).toString());
							alts.set(j + 1, val);

							int tmp = Integer.valueOf(alt1.get(j).toString());
							alt1.set(j, alt1.get(j + 1));
							alt1.set(j + 1, tmp);
							flag = false; // 发生了数据交换，标志变为false
						}
					}
					if (flag)
						break; // 本趟排序未发生交换，提前终止算法
				}
				FileInputStream fis = null;
				HSSFSheet sheet = null;
				// fileName comes from the request, so the workbook is opened only if it resolves
				// under the session's temp directory.
				if (!isInsideDir(strPath, strPath + fileName)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				fis = new FileInputStream(strPath + fileName);
				workbook = new HSSFWorkbook(fis); // 用流文件来生成EXCEL文件
				sheet = workbook.getSheetAt(0);
				// Pictures are extracted only when the template has a c_pic column. They need a
				// contract number whose folder resolves under Salecontract. Otherwise an empty
				// grid is written and nothing else is imported.
				if (picname_num != 999) {
					if (StringUtils.isBlank(contractnum)
							|| !isInsideDir(syspath + "/Salecontract/", filepath)) {
						msg = "<root><metadata category = \"gird\"><rows name=\"grid1\"></rows></metadata></root>";
						out.print(msg);
						return;
					}
					Map<String, HSSFPictureData> maplist = null;
					maplist = getPictures(sheet, goonum_num, alts, alt1);
					map = printImg(maplist, filepath, alts);
				}
				HSSFCell cell = null;

				int shtcnt = sheet.getPhysicalNumberOfRows();
				// Row 0 sets the column count. Template columns beyond it are imported as empty
				// values.
				int colCount = sheet.getRow(0).getPhysicalNumberOfCells();

				for (int i = index - 1; i < shtcnt; i++) {
					List tmp_list = new ArrayList();
					cell = sheet.getRow(i).getCell(goonum_num);
					String cellValue = null;
					// A missing or blank product-code cell becomes the text "null", not an empty
					// string.
					if (cell == null || cell.equals("")
							|| cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						cellValue = "null";
					else
						cellValue = getCellValue(cell);

					HSSFCell cell1 = sheet.getRow(i).getCell(gooname_num);
					String cellValue1 = null;
					cellValue1 = getCellValue(cell1);

					HSSFCell cell2 = sheet.getRow(i)
							.getCell(gooengname_num);
					String cellValue2 = null;
					cellValue2 = getCellValue(cell2);

					if (cellValue.trim() != "") {
						for (int j = 0; j < ls.size(); j++) {
							String c_colnum = "";
							c_colnum = ((ArrayList) ls.get(j)).get(12) == null ? ""
									: ((ArrayList) ls.get(j)).get(12)
											.toString().trim();// 字段编码
							String value = "";
							String cValue = "";
							HSSFCell cell3 = sheet.getRow(i).getCell(j);
							cValue = getCellValue(cell3);
							if(colCount < ls.size()){
								if(colCount < j+1){
									value = "";
								}else{
									value = cValue.trim();	
								}
							}else{
								value = cValue.trim();
							}
							boolean valueFlag = false;
							// For numeric ("N") fields an empty cell is validated as "0" but
							// stored as "". A value such as "-5" fails the pattern and its cell
							// reference is collected.
							if ("N".equals(seqMap.get(c_colnum))) {
								if (value.equals("")) {
									valueFlag = true;
									value = "0";
								}
								value = Utils.nullToDefault(value, "0");
								Pattern p1 = Pattern
										.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if (!m1.matches()) {
									// j is the 0-based column, so j+1 is 1-based. Multiples of 26
									// end in Z, e.g. j=51 gives array[1]+"Z" = "AZ". Otherwise
									// j=27 gives "A"+"B" = "AB", and j=0 gives the trimmed blank
									// plus "A" = "A". Only one- and two-letter names are covered.
									if ((j+1) % 26 == 0) {
										arrindex = String
												.valueOf(array[(j+1) / 26 - 1])
												+ "Z";
									} else {
										arrindex = String
												.valueOf(
														array[(j + 1) / 26])
														.trim()
														+ String
																.valueOf(array[(j + 1) % 26]);
									}
									// Collects references like "C5,". i+1 is the 1-based Excel
									// row.
									msg = msg + arrindex + (i + 1) + ",";
								}
							} 
							if(valueFlag) {
								tmp_list.add("");
							} else {
								tmp_list.add(value);
							}
						}

						bns_list.add(tmp_list);
					} else {
						// Rows without a product code are reported only when a name or English
						// name is present.
						if (!(gooname_num == 999 || cellValue1.trim() == "")||!(gooengname_num==999 || cellValue2.trim() == "")) {
							goonum_msg = goonum_msg + (i + 1) + ",";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 不显示类别的话，将 clsnum 清空
			if ("N".equals(showclsnum)) {
				clsnum = "";
			}
			if (!goonum_msg.equals("")) {
				goonum_msg = goonum_msg.substring(0,
						goonum_msg.length() - 1);// 去掉最后一个逗号
				goonum_msg = "<root>Excel中，第" + goonum_msg
						+ "行的产品代码为空，请校验Excel.</root>";
			}
			if (!msg.equals("")) {
				msg = msg.substring(0, msg.length() - 1);// 去掉最后一个逗号
				msg = "<root>Excel中，以下单元格" + msg
						+ "应该为数字类型，请校验Excel.</root>";
			}

			// Missing product codes are reported before non-numeric cells. Data is built only when
			// both lists are empty.
			if (goonum_msg.equals("") && msg.equals("")) {
				strXML = saleConSes.getT0105XMLByGoonums(tenantID, splnum,
						gesnum, bns_list, clsnum, cursys, contractnum, map);
			} else if (!goonum_msg.equals("")) {
				strXML.append(goonum_msg);
			} else {
				strXML.append(msg);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Checks that target resolves inside dir after canonicalisation, so ".." segments and links
	 * are resolved before comparing. Appending "x" and taking the parent makes a dir ending in a
	 * separator resolve to that directory itself; without the trailing separator the check is made
	 * against its parent.
	 */
	private static boolean isInsideDir(String dir, String target) throws IOException {
		String base = new File(dir + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		String path = new File(target).getCanonicalPath();
		// The trailing separator stops a sibling such as "/a/bc" from passing as inside "/a/b".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private static String getCellValue(HSSFCell hssfCell) {
		 
	     if (hssfCell != null) {
	    	 
	    	 // Booleans become "true"/"false" and date-formatted numbers become yyyy-MM-dd. A
	    	 // missing cell gives "".
	    	 if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
	    		 
	    		 return String.valueOf(hssfCell.getBooleanCellValue());
	    		 
	    	 } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
	    		 
	    		 if (HSSFDateUtil.isCellDateFormatted(hssfCell)) {
	    			 
	    			 Date d = hssfCell.getDateCellValue();
	    				
	    			 DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
	    		 
	    			 return df2.format(d);	    				
	    		 } else {
	    			 Double doubleVal=hssfCell.getNumericCellValue();
	    			 
	    			 return customExcelNumericFormat(doubleVal);
	    		 }	 
	    		 
	    		 
	     } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
	    	 
	    	 return String.valueOf(hssfCell.getStringCellValue());
	    	 
	     } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {

	                    // A formula's numeric result is tried first. If that throws
	                    // IllegalStateException, its string result is used.
	                    try {
	                    	String valueOf=String.valueOf(hssfCell.getNumericCellValue());
	                        return valueOf;
	                                       } catch (IllegalStateException e) {
	                    	String valueOf = String.valueOf(hssfCell.getRichStringCellValue());

	                                               return valueOf;
	                                       }
	                                       
	                               } else {
	    	 return String.valueOf(hssfCell.getStringCellValue());
	     }
	     } else {
	    	 
	            return "";
	     }

	}

	/**
	 * Prints a double without exponent or grouping. The minimum fraction digits come from its text
	 * form. 12.0 gives "12" and 3.25 keeps two digits. 1.23E-5 gives a = 4-1-1+5 = 7, so
	 * "0.0000123". 1.5E7 gives a negative count, so no decimals: "15000000".
	 */
	private static String customExcelNumericFormat(double d) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		
		String temp=new StringBuilder(String.valueOf(d)).toString();
		
		int n=0;
		int a = 0;
		
		if((temp.indexOf("E")>=0))
		{
			String auxiliaryStr=temp.split("E")[1];
			String realStr=temp.split("E")[0];
			n=Integer.parseInt(auxiliaryStr);
			a = realStr.length() - realStr.indexOf(".") - 1-n;
			
		}else
		{

			a = new StringBuilder(String.valueOf(d)).toString().length() - new StringBuilder(String.valueOf(d)).toString().indexOf(".") - 1;
			
		}

		 if (a == 1 && new StringBuilder(String.valueOf(d)).toString().endsWith(".0")) {
			 
			 nf.setMinimumFractionDigits(0);
			 
		 } else {
			 
			 nf.setMinimumFractionDigits(a); // 保留几位小数

		 }
		 
		String s = nf.format(d);
		
		// Only commas are removed. Other symbols follow the default locale.
		if (s.indexOf(",") >= 0) {
			
			s = s.replace(",", "");
			
		}
		return s;

	}
	// 获得Excel图片的方法
	public static Map<String, HSSFPictureData> getPictures(HSSFSheet sheet,
			int goonumCol,ArrayList alts,ArrayList alt1) {

		Map<String, HSSFPictureData> map = new HashMap<String, HSSFPictureData>();
		try {
			List<HSSFShape> list = sheet.getDrawingPatriarch().getChildren();
			int picname_num = -1;
			int picmark_num = -1;
			int picmarkc_num = -1;
			for (int  y= 0; y < alts.size(); y++) {
				String key = alts.get(y).toString();
				if(key.equals("pic")){
					picname_num = Integer.valueOf(alt1.get(y).toString());
				}else if(key.equals("picmark")){
					picmark_num = Integer.valueOf(alt1.get(y).toString());
				}else if(key.equals("picmarkc")){
					picmarkc_num = Integer.valueOf(alt1.get(y).toString());
				}
			}
			String key = "";
			for (int i = 0; i < list.size(); i++) {

				HSSFShape shape = list.get(i);

				if (shape instanceof HSSFPicture) {

					HSSFPicture picture = (HSSFPicture) shape;

					HSSFClientAnchor cAnchor = (HSSFClientAnchor) picture
							.getAnchor();

					// A picture belongs to the column of its top-left anchor. The product code is
					// read from the anchor's row.
					if (cAnchor.getCol1() == picname_num)
						key = "pic";
					else if (cAnchor.getCol1() == picmark_num)
						key = "pmk";
					else if (cAnchor.getCol1() == picmarkc_num)
						key = "pkc";
					HSSFPictureData pdata = picture.getPictureData();

					HSSFRow row = sheet.getRow(cAnchor.getRow1());
					if (row != null) {
						HSSFCell cell = row.getCell(goonumCol);
						String value = null;
						value = getCellValue(cell);
						// The key is product code plus a three-letter suffix that printImg strips
						// off. A second picture with the same code and column replaces the first.
						map.put(value+key, pdata);
					}

				}

			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return map;
		}
	}

	// 输出Excel图片的方法

	public static Map<String, String> printImg(
			Map<String, HSSFPictureData> maplist, String path,ArrayList alts) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			Object[] key = maplist.keySet().toArray();
			String key1 = "";
			for (int i = 0; i < maplist.size(); i++) {
				HSSFPictureData pic = maplist.get(key[i]);
				String picName = key[i].toString().trim();
				// The last three characters are the suffix added in getPictures. The rest is the
				// product code.
				String key2 = picName.substring(picName.length() - 3);
				if(key2.equals("pic"))
					key1 = "pic";
				else if(key2.equals("pmk"))
					key1 = "picmark";
				else if(key2.equals("pkc"))
					key1 = "picmarkc";
				picName = picName.substring(0, picName.length() - 3);
				byte[] data = pic.getData();
				// Layout is path\code\ for product pictures, with mark\ and markc\ subfolders.
				// Codes come from cells, so a folder resolving outside path is skipped.
				String newfile = path + "\\" + picName + "\\";
				if(key1.equals("picmark"))
					newfile = newfile + "mark\\";
				else if(key1.equals("picmarkc"))
					newfile = newfile + "markc\\";
				if (!isInsideDir(path + "\\", newfile))
					continue;
				File file = new File(newfile);
				if (!file.exists()) {
					file.mkdirs();
				}				
				// Every picture gets a random hex name with a .jpg extension, whatever its stored
				// format.
				String fileName = UUID.randomUUID().toString().replaceAll("-",
						"")
						+ ".jpg";

				// Keys become code plus "pic", "picmark" or "picmarkc", mapped to the stored file
				// name.
				map.put(picName+key1, fileName);

				FileOutputStream out = new FileOutputStream(newfile + fileName);
				try {
					out.write(data);
				} catch (Exception e) {
					String type = "产品图片";
					if(key1.equals("picmark"))
						type = "图唛";
					else if(key1.equals("picmarkc"))
						type = "侧图唛";
					System.out.println("产品代码:" + picName + type + "导入失败");
					log.writeLog("ERROR", "", "", "T0105_editAction",
							"printImg", e.getMessage());
				} finally {
					out.close();
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}

	}

	// 输出Excel图片的方法

	public static Map<String, String> printImg2(
			Map<String, Object> maplist, String path) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			Object[] key = maplist.keySet().toArray();
			for (int i = 0; i < maplist.size(); i++) {
				Image pic = (Image) maplist.get(key[i]);
				String picName = key[i].toString().trim();
				byte[] data = pic.getImageData();
				if (!isInsideDir(path + "\\", path + "\\" + picName + "\\"))
					continue;
				File file = new File(path + "\\" + picName + "\\");
				if (!file.exists()) {
					file.mkdirs();
				}

				String fileName = UUID.randomUUID().toString().replaceAll("-",
						"")
						+ ".jpg";

				map.put(picName, fileName);

				FileOutputStream out = new FileOutputStream(path + "\\"
						+ picName + "\\" + fileName);
				out.write(data);
				out.close();
			}
			return map;
		} catch (Exception e) {
			return null;
		}

	}

}

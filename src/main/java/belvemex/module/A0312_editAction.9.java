package belvemex.module;

import codset.CodSetSesBean;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;

import quoteprice.Quotation;

public class A0312_editAction extends EntCrmAction {
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;

	/**
	 * Resolves fileName inside the directory that the strPath prefix points at, and rejects any
	 * name whose canonical path leaves it. For example, strPath "/tmp/up/" with "../a.xls" is
	 * refused. A null strPath becomes the literal prefix "null".
	 */
	private static File resolveTmpFile(String strPath, String fileName) throws IOException {
		String prefix = String.valueOf(strPath);
		File file = new File(prefix + fileName).getCanonicalFile();
		// The base is the parent of prefix + "x", so both "/tmp/up/" and "/tmp/up/pre_" give
		// "/tmp/up".
		String basePath = new File(prefix + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		// The trailing separator keeps "/tmp/upload" from passing a check against "/tmp/up".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	private void mailAnalysis(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String json = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true); 
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");	
			tenantID=Utils.getTenantID(tenantID);
			String cd = request.getParameter("cd");
			cd=Utils.nullToSpace(cd);
			String eml = request.getParameter("eml");
			eml=Utils.nullToSpace(eml);
			String id = request.getParameter("id");
			id=Utils.nullToSpace(id);
			// Any exception is only printed, so the client then receives an empty body.
			json = gesManSes.mailAnalysis(tenantID, usr_id, id, eml, cd);
			out.print(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void doExcelUpload(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		String goonum_msg="";
		String msg="";
		String typestr = "数字类型";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null) {
				gesnum = "";
			}
			String splnum = request.getParameter("splnum");
			if(splnum == null) {
				splnum = "";
			}
			String modnum = request.getParameter("modnum");
			if(modnum == null) {
				modnum = "";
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
			new Quotation();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				return;
			}
			HashMap hm = null;
			String fileName = "";
			fileName = request.getParameter("fileName");
			if (fileName == null) {
				fileName = "";
			}
			// The user option is the 1-based sheet row where data starts. It falls back to 3 (skip
			// two header rows) when the option is null, empty or not all digits.
			String optValue = "3";
			if("A0312".equals(modnum)){
				optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINA0312EXCEL");
			}else if("SplImport".equals(modnum)){
				optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINSPLEXCEL");
			}
			

			optValue = Utils.nullToDefault(optValue, "3");

			if(optValue.equals("")){
				optValue="3";
			}
			Pattern p = Pattern.compile("[0-9][0-9]*");

			Matcher m = p.matcher(optValue);

			if(!m.matches()){
				optValue = "3";
			}
			int index = Integer.parseInt(optValue);
			String strPath = (String) session.getAttribute("tmpfildir");

			Workbook workbook = null;

			HashMap seqMap = new HashMap();
			ArrayList list = new ArrayList();
			String c_modnum2="";
			String c_modnum="";

			if("A0312".equals(modnum)){
				c_modnum2 = "A0312_excel";
				c_modnum = "A0312_Good";
			}else if("SplImport".equals(modnum)){
				c_modnum2 = "Spl_excel";
				c_modnum = "splgoocod";
			}
			
			// The displayed columns of c_modnum2, in c_qryord order, map by position onto sheet
			// columns: the j-th configured column is read from sheet column j.
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID, c_modnum2, "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, c_modnum, "c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ", "");
			// Maps each open column name (item 12) to its data type (item 16). "N" marks a numeric
			// column that is checked and defaulted to "0".
			for(int i = 0;i<arraylist.size();i++){
				String c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ? "" : ((ArrayList)arraylist.get(i)).get(12).toString().trim();
				String c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null ? "" : ((ArrayList)arraylist.get(i)).get(16).toString().trim();
				seqMap.put(c_colnum, c_datatyp);
			}
			try {

					// 999 means the column is not configured. gooname_num is checked for it before
					// use.
					int goonum_num = 999;
					int gooname_num = 999;
					// Index 0 is a blank, so single-letter columns lose it through trim(). For
					// example, j=0 gives "A" and j=27 gives "AB". When (j+1) is a multiple of 26
					// the second letter is "Z": j=51 gives "AZ". Indexes stay in range only while
					// j+1 <= 702 (ZZ).
					char[] array  = {' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
					String arrindex = "";

					for (int i = 0; i < arraylist2.size(); i++) {
						String c_colnum2 = ((ArrayList)arraylist2.get(i)).get(12) == null ? "" : ((ArrayList)arraylist2.get(i)).get(12).toString().trim();
						if(c_colnum2.equals("c_goonum"))
							goonum_num = i;
						else if(c_colnum2.equals("c_goonam"))
							gooname_num = i;

					}

					workbook = Workbook.getWorkbook(resolveTmpFile(strPath, fileName));
					Sheet sheet = workbook.getSheet(0);
					Cell cell = null;
					int rowCount = sheet.getRows();
					int colCount = sheet.getColumns();

					for (int i = index - 1; i < rowCount; i++) { //解析一行的数据
						List tmp_list = new ArrayList();
						// Rows with an empty product code are not imported. If such a row still
						// has a name, its 1-based number is reported. Fully blank rows are skipped
						// silently.
						if(!sheet.getCell(goonum_num, i).getContents().trim().equals("")){ 
							for (int j = 0 ; j < arraylist2.size(); j++) {
								String c_colnum = ((ArrayList)arraylist2.get(j)).get(12) == null ? "" : ((ArrayList)arraylist2.get(j)).get(12).toString().trim();
								
								String value="";
								// The sheet has fewer columns than configured, so the missing
								// trailing columns are filled with "0" (numeric) or "".
								if(colCount < arraylist2.size()){//当最后的列没有时，被过滤掉，
									if(colCount < (j+1)){
										if ("N".equals(seqMap.get(c_colnum))) {
											value = "0";
										} else {
											value = "";
										}
									}else{
										// These two columns must be real date cells and are
										// rendered as yyyy-MM-dd. Any other cell type records its
										// A1 reference, such as "C5", as an error.
										if("c_splquotedate".equals(c_colnum) || "c_usefullife".equals(c_colnum)){//如果是时间类型,则做处理,按默认格式提示
											Cell dateCell = sheet.getCell(j, i);
												if (dateCell.getType() == CellType.DATE) {
												    DateCell dc=(DateCell)dateCell;  
												    Date dateTime = dc.getDate();  
												    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
												    value= sdf.format(dateTime);  
												} else {
													if((j+1)%26 == 0){
														arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
													}else{
														arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
													}

													msg += arrindex+(i+1)+",";
													typestr="时间类型 ";
												}
											}else{
												value = sheet.getCell(j, i).getContents();
											}
									}
								}else{
									if("c_splquotedate".equals(c_colnum) || "c_usefullife".equals(c_colnum)){//如果是时间类型,则做处理,按默认格式提示
										Cell dateCell = sheet.getCell(j, i);
											if (dateCell.getType() == CellType.DATE) {
											    DateCell dc=(DateCell)dateCell;  
											    Date dateTime = dc.getDate();  
											    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
											    value= sdf.format(dateTime);  
											} else {
												if((j+1)%26 == 0){
													arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
												}else{
													arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
												}

												msg += arrindex+(i+1)+",";
												typestr="时间类型 ";
											}
										}else{
											value = sheet.getCell(j, i).getContents();
										}
									
								}
								// Numeric checks run only while no error has been recorded yet.
								// After the first error, only date errors keep accumulating.
								if("N".equals(seqMap.get(c_colnum)) && "".equals(msg)){
									value = Utils.nullToDefault(value, "0");
									if(value.equals("")){
										value="0";
									}
									// Accepts "12", "12." and "12.5". It rejects "-1", ".5" and
									// "1,000".
									Pattern p1 = Pattern.compile("[0-9][0-9]*\\.?[0-9]*");

									Matcher m1 = p1.matcher(value);

									if(!m1.matches()){
										if((j+1)%26 == 0){
											arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
										}else{
											arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
										}

										msg += arrindex+(i+1)+",";
									}
								}
								tmp_list.add(value);
							}
							list.add(tmp_list);
						} else if(gooname_num != 999 && !sheet.getCell(gooname_num, i).getContents().trim().equals("")) {
							
							goonum_msg += (i+1) + ",";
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
			// Strips the trailing comma: "4,7," becomes "4,7".
			if(!goonum_msg.equals("")){
				goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				msg = msg.substring(0,msg.length()-1);
				// typestr is a single label for the whole message. Once any date error occurs,
				// every listed cell is described as a date type.
				msg = "<root>Excel中，以下单元格"+msg+"应该为"+typestr+"，请校验Excel.</root>";
			}
			// The file is imported only when both checks passed. Otherwise only one message is
			// returned, and empty product codes take priority over type errors.
			if(goonum_msg.equals("") && msg.equals("")){
				strXML = gesManSes.getA0312Excelload(tenantID ,gesnum,splnum,modnum,list);	
			}else{
				if(!goonum_msg.equals("")){
					strXML.append(goonum_msg);
				}else{
					strXML.append(msg);
				}
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void toUpdges(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id = usr_id.trim();	
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID = tenantID.trim();	
			String gesnum = request.getParameter("gesnum");
			if(gesnum==null){
				gesnum="";
			}
			String connam = request.getParameter("connam");
			if(connam==null){
				connam="";
			}
			// Only these two escapes are turned back into literal characters, after the
			// container's own parameter decoding.
			connam=connam.replaceAll("%22", "\"");
			connam=connam.replaceAll("%2B", "+");
			String conflg = request.getParameter("conflg");
			if(conflg==null){
				conflg="";
			}
			
			// An absent rid is passed on as "0".
			String rid = request.getParameter("rid");
			if(rid==null){
				rid="0";
			}			
			
			HashMap<String,Object> ma = new HashMap<String,Object>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gesnum", gesnum);
			ma.put("connam", connam);
			ma.put("conflg", conflg);
			ma.put("rid", rid);
			strXML = gesManSes.toUpdgesforxml(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
	 * 上传EXCEL到系统 
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void inputdateForExcel(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String fileName = request.getParameter("fileName");// EXCEL的名字
		String cflg=request.getParameter("cflg");
		String msg = "";
		if (fileName != null && !fileName.equals("")) {
			if(cflg == null || cflg.equals("")){
				cflg = "0";
			}
			String strPath = (String) session.getAttribute("tmpfildir");
			String tenantID = (String) session.getAttribute("tenantID");
			String usr_id = (String) session.getAttribute("usr_id");

			Workbook workbook = null;
			try {
				workbook = Workbook.getWorkbook(resolveTmpFile(strPath, fileName));
				String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINA0312EXCEL");
				// There is no fallback here. A null or non-numeric option throws and ends in
				// "系统错误！".
				int index = Integer.parseInt(optValue);
				 Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				String value = "";
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				// A sheet with no rows is answered with a message and nothing is imported.
				if (rowCount == 0) {
					msg = "您上传的文档没有数据";
					out.print(msg);
					return;
				}
				
				// Each configured column becomes a [table, column] pair in queryList, which
				// doinportOnges receives together with each row's raw cell values.
				ArrayList excellist = modSes.getColPrpViaModNum(tenantID, "A0312_inExcel", "c_qryord", "total", " and isnull(c_dsplbl,'')='Y' ", "");
				ArrayList list = new ArrayList();
				List queryList = new ArrayList();
				List tabList = null;
				List dataList = new ArrayList();
				HashMap map = new HashMap();
				String tablename = "";
				String colnam = "";
				for (int i = 0; i < excellist.size(); i++) {
					tabList = new ArrayList();
					list = (ArrayList) excellist.get(i);
					tablename = (String) list.get(11) == null ? "": ((String) list.get(11)).toString().trim();
					colnam = (String) list.get(12) == null ? "": ((String) list.get(12)).toString().trim();
					tabList.add(tablename);
					tabList.add(colnam);
					queryList.add(tabList);
				}
				((List) queryList.get(0)).get(0);
				
				String colnum = "";
				String table = "";
				String flag = "";
				// Every sheet column of the row is passed, whether or not it is configured.
				for (int i = index - 1; i < rowCount; i++) { // 解析一行的数据
					dataList = new ArrayList();
					for (int j = 0; j < colCount; j++) {
						value = sheet.getCell(j, i).getContents();
						dataList.add(value);
					}
					// "1" means the row was imported and "0" means an internal error. Any other
					// value is a message, which is prefixed with the 1-based row number.
					flag = codSetSes.doinportOnges(queryList, dataList, usr_id, tenantID,cflg);
					if (flag.equals("0")) {
						msg += "内部错误！\n";
					} else if (!flag.equals("1")) {
						msg += "第" + (i + 1) + "行：" + flag + "\n";
					}
				}
				if (msg.equals("")) {
					msg = "导入成功！";
				}
				
				workbook.close();
				out.print(msg);
				out.close();
				return;
			} catch (Exception e) {
				System.out.println(e);
				out.print("系统错误！");
				return;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} else {
			msg = "请先上传需要导入的文档！";
		}
		out.print(msg);
	}


}

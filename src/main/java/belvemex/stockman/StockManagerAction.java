/*
 * Dispatches stock-management requests on the "method" parameter: an Excel import of products and
 * stock quantities, a stock grid update, and several XML grid and report feeds. execute builds
 * fresh StockManagerBean, ModSesBean and OptSesEJBBean objects into the instance fields before
 * calling a handler, and the handlers read and query through those fields. The import path runs
 * through doupload, which reads the first sheet and matches its header row against the tenant's
 * product column definitions. It then validates each row and pulls embedded pictures through
 * getPictures, getCombineCell and printImg. Finally it checks each product code with gooNamdupchk,
 * creates new products with ImportGooCod, writes every row's quantity with insertOrUpdateStockqty,
 * and answers with a JSON message. The report handlers read filter parameters, call a
 * StockManagerBean query and print the records as a <rows>/<row>/<cell> XML document.
 */
package belvemex.stockman;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.AliyImageSearchUtil;
import common.utils.Thumbnail;
import common.utils.Utils;

import customer.CustomerSesAtion;

import enterbean.EntAsp;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;

import quoteprice.Quotation;

import salmng.ExceptionHandle;

import stockmanager.StockManagerBean;

/**
 * Request handler reached through WebControl; the three bean fields are overwritten at the start
 * of every execute call, so handlers only see beans created for the current request.
 */
public class StockManagerAction extends WebAction
{
	Logger log = new Logger();

	/**
	 * Source of the stock queries and updates used by every handler except doupload; it is null
	 * until execute assigns it.
	 */
	StockManagerBean stock = null;
	/**
	 * Supplies the product column definitions that doupload matches Excel headers against.
	 */
	ModSesBean modSes = null; 
	/**
	 * Reads named option values (thumbnail size, image-search settings) during import.
	 */
	OptSesEJBBean optSesEJB = null;

	/**
	 * Each branch is a separate if, but the method names differ, so at most one handler runs; an
	 * unknown or missing method writes nothing to the response.
	 */
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		try
		{
			// Beans are created before the method is read, so they exist for whichever handler is
			// chosen.
			stock = new StockManagerBean();
			modSes = new ModSesBean(); 
			optSesEJB = new OptSesEJBBean();
			String method = request.getParameter("method");
			// A missing parameter becomes the empty string so the equals tests below cannot throw;
			// surrounding spaces are trimmed so " GetAll " still matches.
			if( method == null )    method = "";
			else
				method = method.trim();
			if( method.equals("GetAll") )
			{
				getAllStockInfo( servlet, request, response);
			}
			if( method.equals("Upd") )
			{
				updStockInv( servlet, request, response );
			}
			if( method.equals("search") )
			{
				dosearch( servlet, request, response );
			}
			if( method.equals("monthreport") )
			{
				doGetReportByMonth( servlet, request, response );
			}
			if( method.equals("monthdisreport") )
			{
				doGetDisReportByMonth( servlet, request, response );
			}
			if( method.equals("dayreport") )
			{
				doGetReportByDay( servlet, request, response );
			}
			if( method.equals("dosearch") )
			{
				dosearchInven( servlet, request, response );
			}
			if( method.equals("getson") )
			{
				getsonGoonum( servlet, request, response );
			}
			if( method.equals("doupload") )
			{
				doupload( servlet, request, response );
			}
		} catch (Exception ex)
		{
			// Any handler failure is logged here with its message and rethrown as a
			// ServletException carrying the same text.
			log.writeLog("ERROR", "", "", "StockManagerAction", "execute()", ex.getMessage() );
			throw new ServletException( "----Error:StockManagerAction.execute():初始化失败!---" + ex.getMessage());
		}
	}
	
	/**
	 * Excel中产品的导入、修改、库存的导入
	 */
	private void doupload( WebControl servlet, HttpServletRequest request, HttpServletResponse response ) {
		// A separate ModSesBean used only for the per-user ImageQuery module check during image
		// indexing.
		ModSesBean mosd = new ModSesBean();
		// Holds the single message returned to the client under the "msg" key: either the success
		// text or one error text.
		StringBuffer strXML = new StringBuffer("");
		// Collects 1-based row numbers whose product code is empty while a name column has text,
		// e.g. "3,7,".
		String goonum_msg = "";
		// Collects cell references such as "C5," for values that should be numeric but fail the
		// number pattern.
		String msg = "";
    	// Set for a header that matches no column definition or for any parse failure; it takes
    	// priority over the other two messages.
    	String news = "";
    	// The raw session value is used for the document path before nullToSpace normalizes it for
    	// the software path.
    	String asp_cod = (String)request.getSession().getAttribute("asp_cod");
    	String asp_path = EntAsp.getEnterdocPath(asp_cod);
    	String asp_docpath = "";
    	asp_cod = Utils.nullToSpace(asp_cod);
        // Root under which product images are written, in the goocodimg directory of the document
        // web application.
        String syspath = EntAsp.getEntsoftPath(asp_cod);
        CodSetSesFBean codSetSesF = new CodSetSesFBean();
        Map<String,String> map = null;
        PrintWriter out = null;
        try {
            out = response.getWriter();
            HttpSession session = request.getSession(true);
            // Tenant ID scopes the column definitions, product lookups and product inserts;
            // missing becomes the empty string.
            String tenantID = (String)session.getAttribute( "CST_ID");
            if(tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usrnam = ((String) session.getAttribute("usrnam"));
            if(usrnam == null) {
                usrnam = "";
            }
            usrnam = usrnam.trim();
            String showclsnum = request.getParameter("showclsnum");
            if(showclsnum == null) {
            	showclsnum = "";
            }
            String wahnum = request.getParameter("wahnum");
            if(wahnum == null) {
            	wahnum = "";
            }
            String check = request.getParameter("check");
            if(check == null) {
            	check = "";
            }
            String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
            if(entsoftpath == null) {
            	entsoftpath = "";
            }else {
            	entsoftpath = entsoftpath.trim();
            }
            Quotation quo = new Quotation();
            // Without a logged-in user id the method returns without writing any response at all.
            String usr_id = (String)session.getAttribute("usr_id");
            if(usr_id == null) {
            	return;
            }
            HashMap hm = null;
            String fileName = "";
            fileName = request.getParameter("fileName");
            if(fileName == null) {
            	fileName = "";
            }
            // Only the last path component is kept, so "dir/sub/a.xls" becomes "a.xls" and the
            // file is always read from the session's tmpfildir.
            fileName = new File(fileName).getName();
            // Row 0 is the header; data rows are read from index index - 1, that is from the
            // second sheet row.
            int index = 2;
            String strPath =(String)session.getAttribute("tmpfildir");
            
            //解析Excel
            HSSFWorkbook wookbook = null;
            HashMap seqMap = new HashMap();
            List<List> list = new ArrayList<List>();
            // 999 marks a column that is absent from the sheet; each of these becomes a 0-based
            // cell index once its definition is matched.
            int goonum_num = 999;
            int gooname_num = 999;
            int gooengname_num = 999;
            int picname_num = 999;
            int bz = 999;
            int sl = 999;
            
            ArrayList matchedDefs = new ArrayList();
            Map<String, HSSFPictureData> maplist =null;
            try {
				FileInputStream fis = null;
				HSSFSheet sheet = null;
				// The file path is a plain concatenation, so tmpfildir must already end with a
				// path separator.
				fis = new FileInputStream(strPath + fileName);
				wookbook = new HSSFWorkbook(fis);
				sheet = wookbook.getSheetAt(0);
				HSSFCell cell = null;
				int rowCount = sheet.getPhysicalNumberOfRows();//行数
				// The column count comes from the header row only; data cells beyond it are never
				// read.
				int colCount = sheet.getRow(0).getPhysicalNumberOfCells();//列数
				// Each definition is a list whose index 2 holds the display name shown as the
				// Excel header, index 12 the database column name and index 16 the data type,
				// where "N" marks a numeric column.
				ArrayList colDefs = modSes.getColPrpViaModNum( tenantID, "A0309_desk","c_ord","","","");
				ArrayList colNames = new ArrayList();
				
				  //遍历Excel中的列名
		           for (int i = 0; i < colCount; i++) {
		        	    HSSFCell cell1 = sheet.getRow(0) 
		                        .getCell(i);
		        	    colNames.add(getCellValue(cell1));
		        		}
		           //遍历产品字段定义的列
		           for (int i = 0; i < colDefs.size(); i++) {
		        	   String c_colcurnam = ((ArrayList) colDefs.get(i)).get(2) == null ? "": ((ArrayList) colDefs.get(i)).get(2).toString().trim();
		        	   String c_datatyp = ((ArrayList) colDefs.get(i)).get(16) == null ? "": ((ArrayList) colDefs.get(i)).get(16).toString().trim();
		        	   seqMap.put(c_colcurnam, c_datatyp);
				}
		       //匹配Excel的列名是否和产品字段定义的列名匹配
		        for(int j = 0; j < colNames.size(); j++){
		        	boolean found = false;
		        	String colName = (String) colNames.get(j);
		        	for (int i = 0; i < colDefs.size(); i++) {
		        		String c_colcurnam = ((ArrayList) colDefs.get(i)).get(2) == null ? "": ((ArrayList) colDefs.get(i)).get(2).toString().trim();
						if(c_colcurnam.equals(colName)){
							matchedDefs.add((ArrayList) colDefs.get(i));
							 found = true;
							 break;
						 }
					}
		        	if(!found) {
		        		news = "Excel中," + colName + "名称不与产品列显示字段相匹配，请校验Excel.";
		        		break;//有列没被匹配到退出循环
		        	}
		        	}
		        if( news.equals("") ) {
		        	 //解析Excel
		        	char[] array = {' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
				    String arrindex = "";

				    // 判断表格里面的列位置
				     for(int i = 0;i < matchedDefs.size(); i++){
				    	//遍历匹配上的列，得到所需列的下标
				         String c_colnum2 = ((ArrayList) matchedDefs.get(i)).get(12) == null ? "": ((ArrayList) matchedDefs.get(i)).get(12).toString().trim();
				         if(c_colnum2.equals("c_goonum")) {
				             goonum_num = i;
				         }else if(c_colnum2.equals("c_goonam")){
				             gooname_num = i;
				         }else if(c_colnum2.equals("c_ex2")){
				             gooengname_num = i;
				         }else if(c_colnum2.equals("c_gooimg")){
				             picname_num = i;
				         }else if(c_colnum2.equals("c_ex20")){
				        	 bz = i;
				         }else if(c_colnum2.equals("c_inventory")){
				        	 sl = i;
				         }
				    }
				     //提取图片
				    if(picname_num != 999) {
				    	String picCol = String.valueOf(array[1 + picname_num]);
						maplist = getPictures(sheet, picCol, goonum_num);
					}
				  //匹配上后，遍历Excel每行数据，存在list中
				    for(int i =  index - 1; i < rowCount; i++){
				    	List tmp_list = new ArrayList();
				    	//先校验产品内部编号是否为空
				    	cell = sheet.getRow(i).getCell(goonum_num);
				        // Pattern "0" drops the decimal part, so a numeric code stored as 1234.0
				        // becomes "1234".
				        DecimalFormat df = new DecimalFormat("0");// 格式化数字  
				        String cellValue = null;  
				        if (null != cell&&!((Object) cell).equals("")&&cell.getCellType()!=Cell.CELL_TYPE_BLANK) {  
				            switch (cell.getCellType()) {  
				            case HSSFCell.CELL_TYPE_NUMERIC: // 数字  
				                cellValue = df.format(cell.getNumericCellValue()) + "";  break;  
				            case HSSFCell.CELL_TYPE_STRING: // 字符串  
				                cellValue = cell.getStringCellValue();  break;  
				            case HSSFCell.CELL_TYPE_FORMULA:  
				                // For a formula cell the formula text itself is taken, not its
				                // result, unlike getCellValue.
				                cellValue = cell.getCellFormula() + "";break;  
				            default:break;  
				            }  
				        }else {
				        	cellValue = "";
				        }
				        //取产品名称和英文名称
				        HSSFCell cell1 = sheet.getRow(i).getCell(gooname_num);
				        String cellValue1 = null;
				        cellValue1 = getCellValue(cell1);
				        HSSFCell cell2 = sheet.getRow(i).getCell(gooengname_num);
				        String cellValue2 = null;
				        cellValue2 = getCellValue(cell2);
				        // Only rows with a product code are collected; every matched column is
				        // read into tmp_list in column order.
				        if(!cellValue.trim().equals("")){
							for(int j = 0; j < matchedDefs.size(); j++){
								String c_colnum = ((ArrayList) matchedDefs.get(j)).get(12) == null ? "": ((ArrayList) matchedDefs.get(j)).get(12).toString().trim();
								 String value = "", cValue = "";
								 //第i行的第j列的单元格
								 HSSFCell cell3 = sheet.getRow(i).getCell(j);
								 cValue = getCellValue(cell3);
								 if( colCount < matchedDefs.size())
								 {
									 if( colCount < (j+1) )
									 {
										 value="";
									 }
									 else
									 {
										 value = cValue.trim(); 
									 }
								 }
								 else
								 {
									 value = cValue.trim(); 
								 }
								 boolean valueFlag = false;
								 // Numeric columns are validated: an empty value is checked as "0"
								 // but later stored as empty, and the pattern accepts digits with
								 // one optional dot and fraction, such as "12", "12." or "12.5",
								 // but rejects "-3", ".5" and "1e5".
								 if("N".equals(seqMap.get(c_colnum))){
									 if(value.equals("")) {valueFlag = true; value = "0";}
									 value = Utils.nullToDefault(value, "0");
									 Pattern p1 = Pattern.compile("[0-9][0-9]*\\.?[0-9]*");
									 Matcher m1 = p1.matcher(value);
									 if(!m1.matches()){
										 //取得下标
										 if(((j+1)%26) == 0){
											 arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
										 }else{
											 arrindex = String.valueOf(array[(j+1)/26]).trim() + String.valueOf(array[((j+1)%26)]);
										 }
										 // Adds the 1-based row number, so cell index 2 on sheet
										 // row index 4 is reported as "C5".
										 msg += arrindex + (i + 1) + ",";
									 }
								 }
								// valueFlag keeps a blank numeric cell blank in the stored row
								// instead of the "0" used only for validation.
								if(valueFlag) {
									tmp_list.add("");
								}else {
								 tmp_list.add(value);
								}
							}
							// Each stored row has exactly one value per matched column, in the
							// same order as matchedDefs; ImportGooCod and the stock step rely on
							// this alignment.
							list.add(tmp_list);
				        }else {
				        	//判断那一行无产品代码
				        	if(gooname_num != 999 && !cellValue1.trim().equals("")) {
								goonum_msg += (i + 1) + ",";
							}else if(gooengname_num != 999 && !cellValue2.trim().equals("")) {
								goonum_msg += (i + 1) + ",";
							}
				        	
				        }
				    }
		        }
        } catch (Exception e) {
        	// A missing file, absent header row or any other parse error ends parsing and sets
        	// news, which outranks the row messages.
        	e.printStackTrace();
        	news = "解析Excel出错，请校验Excel.";
        }
			// Drops the trailing comma and wraps the list, so "3,7," becomes the message for rows
			// 3,7.
			if(!goonum_msg.equals("")) {
				goonum_msg = goonum_msg.substring(0, goonum_msg.length()-1);
				goonum_msg = "Excel中，第" + goonum_msg + "行的产品代码为空，请校验Excel.";
			}
			if(!msg.equals("")) {
				msg = msg.substring(0, msg.length()-1);
				msg = "Excel中，以下单元格" + msg + "应该为数字类型，请校验Excel.";
			}
			// Database writes start only when all three error texts are empty, so one bad cell
			// anywhere aborts the whole import before any row is written.
			if(goonum_msg.equals("") && msg.equals("") && news.equals("")) {
					String ckbz = "";
					for(int k = 0 ;k < list.size(); k++) {
								HashMap<String, Object> params = new HashMap<String, Object>();
								// The code is taken from the row list at the same index as its
								// sheet column.
								String c_goonum = (String) ((ArrayList) list.get(k)).get(goonum_num);
		            			String goognumexist = gooNamdupchk(c_goonum, tenantID);
		            			// Only codes that do not yet exist ("0") create a product and save
		            			// its picture; existing products are left unchanged but still get
		            			// their stock written below.
		            			if(goognumexist.equals("0")){
		            				String name ="";
									String path ="";
									String filepath = syspath + "/Entsoft/enterdoc.war/" + "/goocodimg";
									HSSFPictureData hssfPictureData = null;
						        	// Pictures are looked up by the code text read in getPictures,
						        	// so a row gets an image only when that text matches the row's
						        	// code exactly.
						        	if(maplist != null && maplist.get(c_goonum) != null) {
						        		hssfPictureData =  maplist.get(c_goonum);
						        		name = printImg(hssfPictureData, filepath, c_goonum);
						        		int thumbSize = 90;
						        		// Thumbnail edge length comes from the tenant's THUMBSIZE
						        		// option, defaulting to 90, and is used for both width and
						        		// height.
						        		thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID,"THUMBSIZE"), "90"));
						        		String ext = "";
						        		// printImg always names files "<uuid>.jpg", so ext is
						        		// "jpg" and destFilename becomes "<uuid>_jpg.jpg".
						        		ext = name.substring(name.lastIndexOf(".") + 1,name.length());
						        		if( ext == null ) {
											ext = "";
										}else {
											ext = ext.trim();
										}
						        		ext = ext.toLowerCase();
										String destFilename = name.substring(0,name.lastIndexOf("."))+ "_"+ ext + ".jpg";
										//获取文件路径
										path = filepath +"/"+ c_goonum+"/";		
										File srcFile = new File(path + name);
										if (srcFile.exists()) {
											try {
												File destFile=new File(path +  destFilename);
												// A thumbnail is only generated when that file is
												// absent; any resize error is printed and the import
												// continues.
												if(!destFile.exists()) {
												   Thumbnail thum = new Thumbnail(path, name);
												   destFilename = thum.resizeFix(thumbSize, thumbSize);
												}
											} catch (Exception ex) {
												System.out.println(entsoftpath + "盘--转缩略图出错，产品编号是：" + c_goonum );
											}
										}	
						        	}
						        	List alist = (ArrayList) list.get(k);
						        	params.put("tenantID", tenantID);
									params.put("usrnam", usrnam);
									params.put("alist", alist);
									// "N" makes ImportGooCod insert a new product; the image is
									// stored afterwards through savOneGooImg rather than in the
									// insert, hence the empty picname.
									params.put("changeFlg",  "N");
									params.put("picname", ""); //新增，不更新图片
									params.put("queryList", matchedDefs); 
									//保存产品
									ImportGooCod(params);
									if(!"".equals(name)) {
										codSetSesF.savOneGooImg(c_goonum, name);
										//修改图搜表
										if( mosd.checkUserMod(usr_id, "ImageQuery")) {
											String INSTANCE = optSesEJB.getOptVal("DBA", "inStance");
											String REGIONID = optSesEJB.getOptVal("DBA", "regionId");
											String ACCESSKEYID = optSesEJB.getOptVal("DBA", "accessKeyId");
											String SECRET = optSesEJB.getOptVal("DBA", "secret");
											if( (INSTANCE != null && !"".equals(INSTANCE)) &&  	(REGIONID != null && !"".equals(REGIONID)) &&	
													(ACCESSKEYID != null && !"".equals(ACCESSKEYID)) &&	(SECRET != null && !"".equals(SECRET))	) {
												
												AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
												byte[] bytes2 = aliyImageSearchUtil.getBytes(path+name);
												Base64 base64 = new Base64();
												// The image search API receives the file content as
												// Base64 text, keyed by the product code as
												// productId.
												String encodePicContent = base64.encodeToString(bytes2);//转换成Base64格式
										    	
										    	//根据productId建索引
										    	HashMap<String, Object> pram = new HashMap<String, Object>();
												pram.put("productId", c_goonum);
												pram.put("productName", name);
												pram.put("imgeBytes", encodePicContent);
												
												aliyImageSearchUtil.addImage(pram);
												System.out.println("阿里商品搜索库增加了："+path+name);
											}
										}
									}
								}
		            			// On the first row only, when a remark column exists and its value
		            			// is non-empty, the delStockByWahnum operation runs with the
		            			// warehouse and that remark before any stock row is written.
		            			if(k == 0 ) {
		            				List alist = (ArrayList) list.get(k);
		            				if(bz != 999) {
										ckbz = (String) ((ArrayList)list.get(k)).get(bz);
										if(null != ckbz && !ckbz.equals("")) {
											CustomerSesAtion customera = new CustomerSesAtion("");
											HashMap ca = new HashMap();
											ca.put("wahnum", wahnum);
											ca.put("ckbz", ckbz);
											customera.implement("delStockByWahnum", ca);
										}
									}
		            			}
		            			// Absent remark and quantity columns default to an empty remark
		            			// and a quantity of "0".
		            			String remark = "";
								if(bz != 999) {
									remark = (String) ((ArrayList)list.get(k)).get(bz);
								}
		            			String qty = "0";
		            			if(sl != 999) {
		            				qty = (String) ((ArrayList)list.get(k)).get(sl);
								}
		            			// Every imported row writes stock for the selected warehouse;
		            			// check decides whether the quantity is added to or replaces the
		            			// stored one.
		            			insertOrUpdateStockqty(wahnum, c_goonum, qty, remark, check);
		            	}
					// Success is reported only after every row has been processed without an
					// exception.
					strXML.append("导入成功");
			}else {
			 //Excel格式错误有3种：1，列不匹配2,产品代码为空 3,EXCEL中单元格应该是数字类型
				if(!news.equals("")) {
					strXML.append(news);
				}else if(!goonum_msg.equals("")) {
					strXML.append(goonum_msg);
				}else {
					strXML.append(msg);
				}
			}
			// The reply is a JSON object with a single "msg" member.
			Map<String, Object> result = new HashMap<String, Object>();
        	result.put("msg", strXML);
        	response.setContentType("text/json;charset=utf-8");
        	response.setHeader("Cache-Control","no-cache");
			out.println(JSON.toJSONString(result));
		} catch (Exception ex)
		{
			ex.printStackTrace();
			// out is null only when getWriter itself failed, in which case nothing can be written.
			if(out != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("msg", "导入出错：" + ex.getMessage());
				response.setContentType("text/json;charset=utf-8");
				response.setHeader("Cache-Control","no-cache");
				out.println(JSON.toJSONString(result));
			}
		}
	}
	
	/**
	 * The second argument is the index of a merged region, not a sheet row; the result is its row
	 * span minus one, e.g. a region covering rows 1 to 3 gives 2.
	 */
	public static int getMergeRowNum(HSSFSheet sheet,int row){  
        //获取合并单元格
        int rowFrom = 0;  
        int rowTo = 0;  
        CellRangeAddress oldRange = sheet.getMergedRegion(row);  
        rowFrom = oldRange.getFirstRow();  
        rowTo = oldRange.getLastRow();  
        return rowTo-rowFrom;  
    }
	
	/**
	 * 更新或插入数据库，遵循原则：
	 * 		没有就插入，有了就对比是否增量，true即增量库存，否则直接覆盖库存
	 * @param wahnum
	 * @param goonum
	 * @param qty
	 * @param remark
	 * @param check
	 */
	public void insertOrUpdateStockqty(String wahnum, String goonum, String qty, String remark, String check)
	{
		// Writes one stock row for a warehouse and product: inserts when none exists, otherwise
		// adds to or overwrites the quantity depending on check.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList al = new ArrayList();
		Timestamp curDat = new Timestamp(System.currentTimeMillis());
		try
		{
			dbManipulation = new DBManipulation1("usr");
			// An empty quantity counts as 0; a non-numeric one throws NumberFormatException, which
			// is rethrown below as an EJBException.
			BigDecimal bdqty = new BigDecimal(qty.equals("")?"0":qty);
			// Single quotes are doubled before the values are embedded in SQL text, so "O'Neil"
			// becomes "O''Neil".
			wahnum = escapeSqlLiteral(wahnum);
			goonum = escapeSqlLiteral(goonum);
			remark = escapeSqlLiteral(remark);
			// A matching warehouse and product pair decides between the update and insert
			// branches.
			strSql = "select c_wahnum  from tbs_stock where c_wahnum='" + wahnum + "' and c_goonum='" + goonum + "'";
			al = dbManipulation.execSQL(strSql, 1);
			if (al.size() > 0)
			{
				String t = "";
				// The remark is only overwritten when a non-empty one is supplied; an empty remark
				// leaves the stored one as it was.
				if(remark != null && !"".equals(remark)) {
					t = ",c_remark='" + remark +"'";
				}
				// Only the exact string "true" adds: a stored 10 plus an imported 5 becomes 15,
				// while any other value sets the quantity to 5.
				if("true".equals(check)) {
					strSql = "update DBA.tbs_stock set c_qty=c_qty+'" + bdqty + "'" + t + " where c_wahnum='" + wahnum + "' and c_goonum='" + goonum + "'";
					dbManipulation.execUpdate(strSql);
				}else {
					strSql = "update DBA.tbs_stock set c_qty='" + bdqty + "'" + t + " where c_wahnum='" + wahnum + "' and c_goonum='" + goonum + "'";
					dbManipulation.execUpdate(strSql);
				}
			} 
			else		//若不存在，则插入
			{
				// New rows get the quantity and remark as given, the remark possibly empty.
				strSql = "insert DBA.tbs_stock(c_wahnum,c_goonum,c_qty,c_remark) "
						+ "values('" + wahnum + "','" + goonum + "','" + bdqty + "','" + remark + "')";
				dbManipulation.execUpdate(strSql);
			}
		}
		catch (Exception ex)
		{
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "StockManagerAction", "insertStockqty", ex.getMessage());
			// The failing SQL is printed and the error rethrown, so doupload's outer catch reports
			// it to the client.
			throw new EJBException( ex.getMessage() );
		}
		finally
		{
			try {
				// Runs on every path; if the connection was never created the resulting exception
				// is caught and printed.
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal; null is passed
	 * through unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 判断产品代码是否已存在
	 * @param goonum 
	 * @param tenantID
	 * @return
	 */
	public String gooNamdupchk(String goonum,String tenantID){
    	// Returns "1" when the product code exists for the tenant and "0" when it does not; errors
    	// are rethrown as EJBException.
    	DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	String result="";
    	//0为false不存在；1为true存在；
    	String strSql = "1";
    	try{
    		DBManipulation11 = new DBManipulation1("usr", tenantID);
    		
    		// The code is normalized through Utils.specialReal and Utils.pasteStr before it is
    		// placed in the query.
    		goonum = Utils.specialReal(goonum);
			goonum = Utils.pasteStr(goonum);
	    	// The comparison is case-insensitive, so "ab1" counts as a duplicate of an existing
	    	// "AB1".
	    	strSql = "select c_goonum,c_goonam from tba_goocod where LOWER(c_goonum)=LOWER('" + goonum + "')";
	    	al_Tmp = DBManipulation11.execSQL(strSql,2);
	    	if (al_Tmp.size() > 0) result = "1";
	    	else
	    		result = "0";
    	} catch (Exception ex)
    	{
    		log.writeLog("ERROR","","","CodSetSesFBean","gesNamdupchk",ex.getMessage());
    		throw new EJBException( ex.getMessage() );
    	} finally{
    		try{
    			// Disconnect failures are ignored so they cannot hide the result or an earlier
    			// exception.
    			DBManipulation11.disConnect();
    		}catch(Exception e){}
    	}
    	return result;
	}
	
	/**
	 * Inserts a product from one Excel row, or updates it when changeFlg is "Y", building the SQL
	 * from queryList column names aligned by index with the alist values. Returns "1" after the
	 * write, "0" when the product code contains a space, and throws EJBException on database
	 * errors. For a new product it also writes the supplier link row in tba_splgoocod.
	 */
	public String ImportGooCod(HashMap<String,Object> params){
		//租户id
		String tenantID = params.get("tenantID") == null ? "" : params.get("tenantID").toString();
		//用户名称
		String usrnam = params.get("usrnam") == null ? "" : params.get("usrnam").toString();
		//excel一行字段的值
		ArrayList alist = (ArrayList) (params.get("alist")==null?"":params.get("alist"));
		//修改标志 Y 修改
		String changeFlg = params.get("changeFlg")==null?"":params.get("changeFlg").toString();
		//图片名称
		String picname = params.get("picname")==null?"":params.get("picname").toString();
		//excel对应的文件定义列
		ArrayList queryList = (ArrayList) (params.get("queryList") == null ? "" : params.get("queryList"));
		//结果返回标志
    	String returnflag = "0";
    	//存放列名
		String colnum ="c_mrk,c_credat,c_creman,c_upddat,c_updman,";
		//用于存放sql语句
    	String strSql ="";
    	//存放列值
		ArrayList updVal = new ArrayList();
		//处理列名用-修改
    	String updcolnum = "";
    	//产品代码
    	String goonum = "";
    	//列的值
    	String values = "";
    	String splnum = "";
    	String splnam = "";
    	String goonam = "";
    	String spl = "";
    	//供应商代码、名称下标
    	int splnum_index = -1, splnam_index = -1;
    	DBManipulation1 dbManipulation = null;
    	if(alist != null){
    	// Each cell is normalized; scientific notation is expanded so "1.2E3" is stored as "1200".
    	for(int i = 0 ;i < alist.size(); i++){
    		String cellStr = "";
    		cellStr =  Utils.pasteStr((String)(alist.get(i) == null ? "" : (String)alist.get(i)));
			if (cellStr.matches("^((-?\\d+.?\\d*)[Ee]{1}(-?\\d+))$")) {
				cellStr = new BigDecimal(cellStr).toPlainString();
			}
			updVal.add(cellStr);
		}
    	}
    	try{
    		dbManipulation = new DBManipulation1("usr",tenantID);
		    // First pass only resolves supplier data: the supplier code's name is looked up in
		    // tba_splcod and the positions of the code and name columns are remembered.
		    for(int i = 0;i < queryList.size(); i++){
		    	String c_colnum = ((ArrayList) queryList.get(i)).get(12) == null ? "": ((ArrayList) queryList.get(i)).get(12).toString().trim();
		    	if("c_splnum".equals(c_colnum)){
		    		splnum = ((String) updVal.get(i)).trim();
		    		strSql = "select c_splnam from tba_splcod where c_splnum='" + splnum +"'";
		    		ArrayList li = dbManipulation.execSQL(strSql,1);
		    		if(li != null && li.size() >0){
		    			spl = ((ArrayList) li.get(0)).get(0).toString().trim();
		    		}
		    		splnum_index = i;
		    	}else if("c_splnam".equals(c_colnum)){
		    		splnam = (String) updVal.get(i);
		    		splnam = splnam.trim();
		    		splnam_index = i;
		    	}
		    }
		    //供应商代码非空，供应商名称为空，供应商名称为供应商代码查询对应的名称
		    if(!"".equals(splnum)&&"".equals(splnam)&&!"".equals(spl)){
		    	splnam=spl;
		    }
		   // The resolved name is written back into the row only when the sheet has both supplier
		   // columns.
		   if(splnum_index != -1  && splnam_index!=-1)
		    updVal.set(splnam_index, splnam);
    		// Second pass builds the statement: update mode collects "col='value'" pairs for
    		// non-empty values only, while insert mode lists every column so the values line up
    		// one to one.
    		for(int i = 0;i < queryList.size(); i++){
		    	String c_colnum = ((ArrayList) queryList.get(i)).get(12) == null ? "": ((ArrayList) queryList.get(i)).get(12).toString().trim();
		    	if(changeFlg.equals("Y")){
		    		if(!"".equals((String) updVal.get(i))){
		    			updcolnum += c_colnum + "='" + updVal.get(i) + "',";
		    		}
		    		if(c_colnum.equals("c_goonum")){
		    			goonum = ((String) updVal.get(i)).trim();
		    			// A code containing a space after trimming stops the method with "0"
		    			// before anything is written.
		    			if(goonum.lastIndexOf(" ") != -1){
		    				//产品代码含空格，不保存
		    				return returnflag;
		    			}
		    		}
		    	}else{
		    		colnum+= c_colnum + ",";
		    		if(!"".equals((String) updVal.get(i))){
			    		if(c_colnum.equals("c_goonum")){
			    			goonum = ((String) updVal.get(i)).trim();
			    			if(goonum.lastIndexOf(" ") != -1){
			    				//产品代码含空格，不保存
			    				return returnflag;
			    			}else{
			    				// In insert mode the trimmed code replaces the raw cell value so
			    				// the stored code has no surrounding spaces.
			    				updVal.set(i, goonum);
			    			}
			    		}
		    		}
		    	}
		    	// Supplier code and product name for the link row are taken from the original cell
		    	// values rather than from updVal.
		    	if("c_splnum".equals(c_colnum)){//供应商代码
		    		splnum = Utils.pasteStr(alist.get(i) == null ? "" : alist.get(i).toString().trim());
		    	}
		    	if("c_goonam".equals(c_colnum)){//商品名称
		    		goonam = Utils.pasteStr(alist.get(i) == null ? "" : alist.get(i).toString().trim());
		    	}
		    	
    		}
    		//有供应商代码列但无供应商名称列时，补上供应商名称
    		if(splnum_index != -1 && splnam_index == -1){
    			updcolnum += "c_splnam='" + splnam + "',";
    		}
    		// Values are quoted in the same order as the column list, e.g. row ["P1","Pen"] gives
    		// "'P1','Pen'".
    		if(alist != null){
    			for(int i = 0; i < alist.size(); i++){
    				if(i == 0){
    					values = "'" + updVal.get(i) + "'";
    				}else{
    					values += ",'" + updVal.get(i) + "'";
    				}
    			}
    		}
	    	// Update mode also stamps the update time and user, then drops the trailing comma.
	    	if(!"".equals(updcolnum)){
	    		updcolnum +="c_upddat=now(),c_updman='" + usrnam + "',";
	    		updcolnum = updcolnum.substring(0, updcolnum.lastIndexOf(","));
	    	}
	    	// The column list always holds the audit columns, so trimming its trailing comma
	    	// leaves a valid list.
	    	if(!"".equals(colnum)){
	    		colnum = colnum.substring(0, colnum.lastIndexOf(","));
	    	}
	    	//处理图片名称
	    	if(!"".equals(picname) && !"Y".equals(changeFlg)){
	    		colnum +=",c_gooimg,c_imgpathsign ";
	    		values += ",'" + picname  + "','D'" ;
	    	}
	    	Timestamp datetime = new Timestamp(System.currentTimeMillis());
	    	if(changeFlg.equals("Y")){
	    		strSql = "update tba_goocod set " + updcolnum + " where c_goonum='" + goonum + "'";
	    	}else{
	    		// For columns c_goonum,c_goonam the insert becomes
	    		// values('Y',time,user,time,user,'P1','Pen'), filling the audit columns first.
	    		strSql = "insert into tba_goocod(" + colnum + ")values('Y','"+datetime+"','" + usrnam + "','"+datetime+"','" + usrnam + "',"+values+")";
	    	}
    		dbManipulation.execUpdate(strSql);
    		// For a new product with a supplier code, the link row with key "sql_"+code is deleted
    		// and re-inserted, so repeating the import keeps one link per supplier and product.
    		if(!"".equals(splnum)&&!changeFlg.equals("Y")){
    			strSql = "delete tba_splgoocod where c_splcod='"+splnum+"' and c_goonum='"+goonum+"' and c_splgoonum='sql_"+goonum+"'";
                dbManipulation.execUpdate(strSql);
	    		strSql = "insert into tba_splgoocod(c_splcod,c_goonum,c_splnam,c_goonam,c_splgoonum) values('" + splnum + "','" + goonum + "','"+splnam+"','"+goonam+"','sql_"+goonum+"')";
	    		
	    		dbManipulation.execUpdate(strSql);
	    	}
	    	// Reached only after every statement has run without an exception.
	    	returnflag = "1";
    	}catch(Exception ex){
    		returnflag = "0";
    		System.out.println("strSql:" + strSql);
    		log.writeLog("ERROR", "", "", "CodSetSesFBean", "ImportGooCod", ex.getMessage());
    		// The message is converted by ExceptionHandle before being thrown, so callers see that
    		// form rather than the raw database text.
    		String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		throw new EJBException(error);
    	}finally{
    		try{
    			// The connection is closed on every path, including the early returns for codes
    			// with spaces.
    			dbManipulation.disConnect();
    			}catch(Exception e){
    				e.printStackTrace();
    		}
    	}
    	return returnflag;
    }
	
	/**
	 * Turns a cell into text: numbers are formatted with no decimals, strings are taken as is, and
	 * formulas give their numeric result or, when that result is text, the text. Null cells and
	 * other cell types give "".
	 */
	public String getCellValue(HSSFCell cell) {
		String value = "";
		if (cell != null) {
			// DecimalFormat rounds to the nearest whole number, so 3.7 becomes "4" and any
			// fraction is lost.
			DecimalFormat df = new DecimalFormat("0");
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:
				value = String.valueOf(df.format(cell.getNumericCellValue()));
				break;
			case Cell.CELL_TYPE_STRING:
				value = String.valueOf(cell.getRichStringCellValue());
				break;
			case Cell.CELL_TYPE_FORMULA:
				try {
					value = String.valueOf(df.format(cell.getNumericCellValue()));
				} catch (IllegalStateException e) {
					value = String.valueOf(cell.getRichStringCellValue());
				}
				break;
			}
		}
		return value;
	}
	
	/**
	 * Maps product code text to the picture anchored on its row; the code is read from column
	 * goonum_num, and valueOf is the picture column letter used to find merged regions.
	 */
	public static Map<String,HSSFPictureData> getPictures(HSSFSheet sheet,String valueOf,int goonum_num) throws IOException{
        Map<String,HSSFPictureData> map = new HashMap<String,HSSFPictureData>();
        
		//获取图片
		if (sheet.getDrawingPatriarch() == null) {
			// A sheet without drawings has no pictures, so an empty map is returned.
			return map;
		}
		List<HSSFShape> list = sheet.getDrawingPatriarch().getChildren();
	    HSSFRow row = null;
	    HSSFCell cell = null;
	    int anchorRow = 0;
		// Merged regions touching the picture column let one picture cover several rows.
		List<CellRangeAddress> combineCell = getCombineCell(sheet, valueOf);
	       for (HSSFShape shape : list) {
	           if (shape instanceof HSSFPicture) {
	               HSSFPicture picture = (HSSFPicture) shape;
	               HSSFClientAnchor cAnchor = (HSSFClientAnchor) picture.getAnchor();
	               HSSFPictureData pdata = picture.getPictureData();
	              // A picture belongs to the row of its top-left anchor.
	              anchorRow = cAnchor.getRow1(); 
	              boolean found = false;
	               for (int i = 0; i < combineCell.size(); i++) {
	            	    CellRangeAddress cellRangeAddress = combineCell.get(i);
                        String formatAsString = cellRangeAddress.formatAsString();
                        
                        // When the anchor row lies in a merged region, every row from the anchor
                        // to the region's last row gets the picture, so an image over merged rows
                        // 2 to 4 is keyed by the codes of all three rows.
                        if (cellRangeAddress.getFirstRow() <= anchorRow && anchorRow <= cellRangeAddress.getLastRow()) {
                            int lastRow = cellRangeAddress.getLastRow();
                            for (int j = anchorRow; j < lastRow+1; j++) {
                            	row = sheet.getRow(j);
            					cell = row.getCell(goonum_num);
            					// Type 1 is the string cell type; converting the code cell lets
            					// getStringCellValue read numeric codes, and changes the cell in
            					// the loaded workbook.
            					cell.setCellType(1);// 指定cell的cellType
            					String stringCellValue = cell.getStringCellValue();
                            	// A later picture for the same code text replaces an earlier one
                            	// in the map.
                            	map.put(stringCellValue, pdata);
                            	found = true;
            				}
                        }
				   }
	               // Pictures outside any merged region map only the code on their anchor row.
	               if(!found) {
	            	   row = sheet.getRow(anchorRow);
	   				   cell = row.getCell(goonum_num);
	   				   cell.setCellType(1);// 指定cell的cellType
			           String stringCellValue = cell.getStringCellValue();
			           map.put(stringCellValue, pdata);
	               }
	           }
	       }
	       return map;
	    }    
	
   /**
    * Returns the merged regions whose A1-style text contains zm as a substring; for "A" this
    * includes "A2:A4" and also ranges such as "AB2:AB3".
    */
   public static List<CellRangeAddress> getCombineCell(HSSFSheet sheet,String zm) {
	        List<CellRangeAddress> list = new ArrayList<CellRangeAddress>();  
	        
	        //获得一个 sheet 中合并单元格的数量  
	        int sheetmergerCount = sheet.getNumMergedRegions();  
	        //遍历所有的合并单元格  
	        for (int i = 0; i < sheetmergerCount; i++) {  
	            //获得合并单元格保存进list中  
	            CellRangeAddress ca = sheet.getMergedRegion(i);  
	            
	            String formatAsString = ca.formatAsString();
	            
	            if (formatAsString.contains(zm)) {
	            	list.add(ca);  
				}
	            
	        }  
	        return list;  
   }
  //将图片数据保存到产品图片目录下，返回生成的文件名
   public static String printImg(HSSFPictureData pic,String filepath,String c_goonum) throws IOException {
       byte[] data = pic.getData();
       // The directory is created on first use, with backslash separators joining the parts.
       File file= new File(filepath+"\\"+c_goonum+"\\");
		 if (!file.exists()) {
			    file.mkdirs();   
		 }
       // A random UUID without dashes makes each saved image name unique; the extension is always
       // ".jpg" whatever the picture format.
       String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
       FileOutputStream out = new FileOutputStream(filepath+"\\"+c_goonum+"\\"+fileName);
       out.write(data);
       out.close();
       return fileName;
   }

/**
     * 日报表
     * @param request
     * @param response
     * @param servlet
     * @throws ServletException
     */
    private void doGetReportByDay(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException
    {
        try
        {
            // Writes the daily stock report for one date as XML rows, filtered by warehouse,
            // product code and name.
            PrintWriter out = response.getWriter();
            ArrayList al = new ArrayList();
            HashMap hm = new HashMap();
            String wahnum = request.getParameter("wahnum");
            if( wahnum == null )
                wahnum = "";
            else
                wahnum = wahnum.trim();
            String goonum = request.getParameter("goonum");
            if( goonum == null )
                goonum = "";
            else
                goonum = goonum.trim();
            // Values are URL-decoded after the container has read the parameter, so the client
            // sends them encoded; an unencoded "+" would become a space here.
            goonum = java.net.URLDecoder.decode(goonum, "UTF-8");
            String goonam = request.getParameter("goonam");
            if( goonam == null )
                goonam = "";
            else
                goonam = goonam.trim();
            goonam = java.net.URLDecoder.decode(goonam, "UTF-8");
            String date = request.getParameter("date");
            // A missing or empty date falls back to "1900-01-01".
            if( date == null || date.equals("") )
                date = "1900-01-01";
            else
                date = date.trim();
            
            hm = stock.getStockRepByDay(date,wahnum,goonum,goonam,0,0);
            // A null result map leaves the empty list, producing an empty <rows> element.
            if( hm!=null )    al = (ArrayList)hm.get("Record");
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println( "<rows>" );
            if( al!=null && al.size()>0 ){
            for( int i=0;i<al.size();i++ )
            {
                // Row ids are the 0-based record positions.
                out.println("<row id=\""+i+"\">");
                // Cells follow the grid's column order, not the record order: indexes 0, 1, 8, 9,
                // 10, then 2 to 7, then 11 to 13, each escaped for XML.
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(9).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(10).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(11).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(12).toString().trim())+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(13).toString().trim())+"</cell>");
                out.println("</row>");
            }
            }
            out.println("</rows>");
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "StockManagerAction", "doGetReportByDay()", ex.getMessage() );
            throw new ServletException("----Error:StockManagerAction.doGetReportByDay():出错!---" + ex.getMessage());
        }
    }

    /**查询报表
     * 填充页面上的表
     * @param request
     * @param response
     * @param servlet
     * @throws ServletException
     */
    private void dosearch( WebControl servlet, HttpServletRequest request, HttpServletResponse response )
            throws ServletException
    {
        try
        {
            // Forwards all search, paging and sorting parameters to serachWahSet, which builds the
            // whole XML answer; this method only collects the inputs and writes the result.
            PrintWriter out = response.getWriter();
            StringBuffer strXML = new StringBuffer("");
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            // Utils.getTenantID derives the tenant value from the session's CST_ID.
            tenantID = Utils.getTenantID(tenantID);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String wahnum = request.getParameter("wahnum");
            wahnum = Utils.nullToSpace(wahnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToSpace(goonum);
            // Product code, name and supplier name are URL-decoded a second time, as in the report
            // handlers.
            goonum = java.net.URLDecoder.decode(goonum, "UTF-8");
            String goonam = request.getParameter("goonam");
            goonam = Utils.nullToSpace(goonam);
            goonam = java.net.URLDecoder.decode(goonam, "UTF-8");
            String splnam = request.getParameter("splnam");
            splnam = Utils.nullToSpace(splnam);
            splnam = java.net.URLDecoder.decode(splnam, "UTF-8");
            String limit = request.getParameter("limit");
            limit = Utils.nullToSpace(limit);
            String disqty = request.getParameter("disqty");
            disqty = Utils.nullToSpace(disqty);
            String clsnum = request.getParameter("clsnum");
            disqty = Utils.nullToSpace(disqty);
            String clsnam = request.getParameter("clsnam");
            disqty = Utils.nullToSpace(disqty);
            // pageCount defaults to 0 and pageIndex to 1; a non-numeric value throws and is
            // rethrown as a ServletException.
            int pageCount = Integer.parseInt((request.getParameter("pageCount")== null) ? "0" : request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt((request.getParameter("pageIndex")==null) ? "1" : request.getParameter("pageIndex").trim());
            String strorder = request.getParameter("strorder");
            strorder = Utils.nullToSpace(strorder);
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String search = request.getParameter("search");
            search = Utils.nullToSpace(search);
			String vtopRadio = request.getParameter("vtopRadio");
			vtopRadio = Utils.nullToSpace(vtopRadio);
			String remark = request.getParameter("remark"); //备注
			remark = Utils.nullToSpace(remark);
			String searchCust =  request.getParameter("searchCust");//快速搜索
			searchCust = Utils.nullToSpace(searchCust);
            HashMap hmpa = new HashMap();
            hmpa.put("tenantID", tenantID);
            hmpa.put("usr_id", usr_id);
            hmpa.put("search", search);
            hmpa.put("wahnum", wahnum);
            hmpa.put("goonum", goonum);
            hmpa.put("goonam", goonam);
            hmpa.put("limit", limit);
            hmpa.put("disqty", disqty);
            hmpa.put("pageCount", pageCount);
            hmpa.put("pageIndex", pageIndex);
            hmpa.put("strorder", strorder);
            hmpa.put("colid", colid);
            hmpa.put("splnam", splnam);
            hmpa.put("clsnum", clsnum);
            hmpa.put("clsnam", clsnam);
            hmpa.put("vtopRadio", vtopRadio);
            hmpa.put("remark", remark);
            hmpa.put("searchCust", searchCust);
            strXML = stock.serachWahSet(hmpa);
            response.setHeader( "content-type", "text/xml;charset=UTF-8" );
            response.setContentType("text/xml;charset=UTF-8");
            // The XML built by the bean is written unchanged.
            out.print(strXML);

        } catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "StockManagerAction",
                    "dosearch()", ex.getMessage() );
            throw new ServletException( "----Error:StockManagerAction.dosearch():出错!---" + ex.getMessage());
        }
    }

    /**报表
     * 月报表
     * @param request
     * @param response
     * @param servlet
     * @throws ServletException
     */
    private void doGetReportByMonth(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException
    {
        try
        {
            // Writes the monthly stock report for a date range as XML rows, filtered by warehouse,
            // product code and name.
            PrintWriter out = response.getWriter();
            ArrayList al = new ArrayList();
            HashMap hm = new HashMap();
            String wahnum = request.getParameter("wahnum");
            if( wahnum == null )
                wahnum = "";
            else
                wahnum = wahnum.trim();
            String goonum = request.getParameter("goonum");
            if( goonum == null )
                goonum = "";
            else
                goonum = goonum.trim();
            goonum = java.net.URLDecoder.decode(goonum, "UTF-8");
            String goonam = request.getParameter("goonam");
            if( goonam == null )
                goonam = "";
            else
                goonam = goonam.trim();
            goonam = java.net.URLDecoder.decode(goonam, "UTF-8");
            String bdate = request.getParameter("bdate");
            // Missing dates open the range to 1900-01-01 through 3000-01-01, so an empty filter
            // covers every record.
            if( bdate == null || bdate.equals("") )
                bdate = "1900-01-01";
            else
                bdate = bdate.trim();
            String edate = request.getParameter("edate");
            if( edate == null || edate.equals("") )
                edate = "3000-01-01";
            else
                edate = edate.trim();
            hm = stock.getStockRepByMonth(bdate,edate,wahnum,goonum,goonam,0,0);
            if( hm!=null )    al = (ArrayList)hm.get("Record");
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println( "<rows>" );
            if( al!=null && al.size()>0 ){
            for( int i=0;i<al.size();i++ )
            {
                out.println("<row id=\""+i+"\">");
                // Record fields 0 to 22 are written in order; only field 3 is escaped for XML, so
                // the others must not contain markup characters.
                out.println("<cell>"+((ArrayList)al.get(i)).get(0).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(2).toString().trim()+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(5).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(6).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(7).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(8).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(9).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(10).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(11).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(12).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(13).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(14).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(15).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(16).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(17).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(18).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(19).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(20).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(21).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(22).toString().trim()+"</cell>");
                out.println("</row>");
            }
            }
            out.println("</rows>");
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "StockManagerAction", "doGetReportByMonth()", ex.getMessage() );
            throw new ServletException("----Error:StockManagerAction.doGetReportByMonth():出错!---" + ex.getMessage());
        }
    }

    /**报表
     * 月报表
     * @param request
     * @param response
     * @param servlet
     * @throws ServletException
     */
    private void doGetDisReportByMonth(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException
    {
        try
        {
            // Same parameters, defaults and 23-column layout as the monthly report, but the
            // records come from getStockDisRepByMonth.
            PrintWriter out = response.getWriter();
            ArrayList al = new ArrayList();
            HashMap hm = new HashMap();
            String wahnum = request.getParameter("wahnum");
            if( wahnum == null )
                wahnum = "";
            else
                wahnum = wahnum.trim();
            String goonum = request.getParameter("goonum");
            if( goonum == null )
                goonum = "";
            else
                goonum = goonum.trim();
            goonum = java.net.URLDecoder.decode(goonum, "UTF-8");
            String goonam = request.getParameter("goonam");
            if( goonam == null )
                goonam = "";
            else
                goonam = goonam.trim();
            goonam = java.net.URLDecoder.decode(goonam, "UTF-8");
            String bdate = request.getParameter("bdate");
            if( bdate == null || bdate.equals("") )
                bdate = "1900-01-01";
            else
                bdate = bdate.trim();
            String edate = request.getParameter("edate");
            // An empty end date becomes "3000-01-01", matching the monthly report.
            if( edate == null || edate.equals("") )
                edate = "3000-01-01";
            else
                edate = edate.trim();
            hm = stock.getStockDisRepByMonth(bdate,edate,wahnum,goonum,goonam,0,0);
            if( hm!=null )    al = (ArrayList)hm.get("Record");
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println( "<rows>" );
            if( al!=null && al.size()>0 ){
            for( int i=0;i<al.size();i++ )
            {
                out.println("<row id=\""+i+"\">");
                out.println("<cell>"+((ArrayList)al.get(i)).get(0).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(2).toString().trim()+"</cell>");
                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(5).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(6).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(7).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(8).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(9).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(10).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(11).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(12).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(13).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(14).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(15).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(16).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(17).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(18).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(19).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(20).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(21).toString().trim()+"</cell>");
                out.println("<cell>"+((ArrayList)al.get(i)).get(22).toString().trim()+"</cell>");
                out.println("</row>");
            }
            }
            out.println("</rows>");
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "StockManagerAction", "doGetReportByMonth()", ex.getMessage() );
            throw new ServletException("----Error:StockManagerAction.doGetReportByMonth():出错!---" + ex.getMessage());
        }
    }


    /*更新库存
     * 
     */
    public void updStockInv(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		// Answers "1" when the bean reports the grid update succeeded and "0" otherwise.
		HashMap hm = new HashMap();
		Vector vct = new Vector();
		boolean updflg = true;
		try
		{
			PrintWriter out = response.getWriter();
			// saveStock turns the posted grid text into the Vector of three-value rows that
			// updStockInv expects.
			hm = saveStock( servlet, request, response );
			if( hm!= null )
				vct = (Vector)hm.get("stock");
			updflg = stock.updStockInv(vct);
			if( !updflg )
				out.print(0);
			else
				out.print(1);
		} catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "StockManagerAction", "updStockInv()", ex.getMessage() );
			throw new ServletException( "----Error:StockManagerAction.updStockInv():出错!---" + ex.getMessage());
		}
	}
    
    /*初始化表格数据
     * 
     */
	private void getAllStockInfo(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException
	{
		try
		{
			// Writes the stock grid for a warehouse and optional product code as XML rows.
			PrintWriter out = response.getWriter();
			ArrayList vct = new ArrayList();
			HashMap hm = new HashMap();
            String wahnum = request.getParameter("wahnum");
            if( wahnum == null )
            	wahnum = "";
            else
            	wahnum = wahnum.trim();
            String goonum = request.getParameter("goonum");
            if( goonum == null )
            	goonum = "";
            else
            	goonum = goonum.trim();
            goonum = java.net.URLDecoder.decode(goonum, "UTF-8");
            response.setHeader( "content-type", "text/xml;charset=UTF-8" );
			response.setContentType("text/xml;charset=UTF-8");

			// Fixed arguments 10000 and 1 are passed with the filters.
			hm = stock.getAllWahSet(wahnum, goonum, 10000, 1);
			if( hm!=null )    vct = (ArrayList)hm.get("Record");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println( "<rows>" );
			if( vct!=null && vct.size()>0 )
			{
				for( int i=0;i<vct.size();i++ )
				{
					out.println("<row id=\""+i+"\">");
					// Cell order follows the grid: record fields 14, 15, 1, 13, 12, 2, then 4 to
					// 11; fields 1, 13, 2, 6 and 11 are escaped for XML.
					out.println("<cell>"+((ArrayList)vct.get(i)).get(14).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(15).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(12).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(5).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(6).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(7).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(8).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(10).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim())+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "StockManagerAction", "getAllStockInfo()", ex.getMessage() );
			throw new ServletException( "----Error:StockManagerAction.getAllStockInfo():出错!---" + ex.getMessage());
		}
	}

	/*更新库存转换前台表格数据
	 * 
	 */
	private HashMap saveStock( WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException
	{
		// Parses the posted grid text into a map entry "stock" holding one three-value list per
		// line.
		HashMap hm = null;
		ArrayList vct = null;
		Vector arraylist = null;
		try
		{
			hm = new HashMap();
			String grid_1 = request.getParameter("grid1");
			// A missing or empty grid leaves the entry null.
			if( grid_1 != null && !grid_1.equals("") )
			{
				arraylist = new Vector();
				// Lines are separated by "\n" and fields by commas, so a comma inside a value
				// shifts the fields after it.
				String[] rows = grid_1.split("\n");
				if (rows != null)
				{
					for( int i = 0; i < rows.length; i ++)
					{
						vct = new ArrayList();
						// A negative limit keeps trailing empty fields, so "a,b,,,,,,,,,,,," still
						// yields thirteen entries; a line with fewer than thirteen fields throws
						// and is rethrown as a ServletException.
						String[] rowOne = rows[i].split(",", -2);
						// Fields 1, 11 and 12 of each line are the only values kept, in that
						// order.
						vct.add(rowOne[1]);
						vct.add(rowOne[11]);
						vct.add(rowOne[12]);
						arraylist.add( vct );
					}
				}
			}
			hm.put("stock", arraylist);
		} catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "StockManagerAction", "saveStock()", ex.getMessage() );
			throw new ServletException( "----Error:StockManagerAction.saveStock():出错!---" + ex.getMessage());
		}
		return hm;
	}
	
	
    private void dosearchInven( WebControl servlet, HttpServletRequest request, HttpServletResponse response )
            throws ServletException
    {
        try
        {
            // Writes inventory records as XML rows, filtered by warehouse, inventory number, area
            // and product name, with fixed arguments 1000 and 1.
            PrintWriter out = response.getWriter();
			ArrayList vct = new ArrayList();
			HashMap hm = new HashMap();
            String wahnum = request.getParameter("wahnum");
            if( wahnum == null )
            	wahnum = "";
            else
            	wahnum = wahnum.trim();
            String inventorynum = request.getParameter("inventorynum");
            if( inventorynum == null )
            	inventorynum = "";
            else
            	inventorynum = inventorynum.trim();
			// The inventory number is URL-decoded, while the product name is passed as received.
			inventorynum = java.net.URLDecoder.decode(inventorynum, "UTF-8");
			//盘点区域
			String qryarea = request.getParameter("qryarea");
            if( qryarea == null )
            	qryarea = "";
            else
            	qryarea = qryarea.trim();
            String goonam = request.getParameter("goonam");
            if( goonam == null )
            	goonam = "";
            else
            	goonam = goonam.trim();
			hm = stock.queryStockinventory(goonam, wahnum, inventorynum, qryarea, 1000, 1);
			if( hm!=null )    vct = (ArrayList)hm.get("Record");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println( "<rows>" );
			if( vct!=null && vct.size()>0 )
			{
				for( int i=0;i<vct.size();i++ )
				{
					out.println("<row id=\""+i+"\">");
					// Cells are record fields 13, 0, 1, 2, 8, 9, 14, 10, 11, 12; fields 1, 2 and
					// 12 are escaped for XML.
					out.println("<cell>"+((ArrayList)vct.get(i)).get(13).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(8).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(14).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(10).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(11).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", "", "", "StockManagerAction", "dosearchInven()", ex.getMessage() );
            throw new ServletException("----Error:StockManagerAction.dosearchInven():出错!---" + ex.getMessage());
        }
    }
    
    
    private void getsonGoonum( WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException
	{
		try
		{
			// Writes the records returned for one product code (the goonum parameter) as XML rows.
			PrintWriter out = response.getWriter();
			ArrayList vct = new ArrayList();
			HashMap hm = new HashMap();
			String fagoonum = request.getParameter("goonum");
			if (fagoonum == null)
				fagoonum = "";
			else
				fagoonum = fagoonum.trim();
			fagoonum = java.net.URLDecoder.decode(fagoonum, "UTF-8");
			hm = stock.getOneMatmarsetByStock(fagoonum);
			
			if( hm!=null )    vct = (ArrayList)hm.get("Record");
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println( "<rows>" );
			if( vct!=null && vct.size()>0 )
			{
				// qty and disqty hold fields 6 and 7 for the current record.
				String qty = "", disqty = "";
				for( int i=0;i<vct.size();i++ )
				{
					qty = ((ArrayList)vct.get(i)).get(6).toString().trim();
					disqty = ((ArrayList)vct.get(i)).get(7).toString().trim();
					// Empty quantities are shown as "0.0" so the grid always receives a number.
					if (qty == null || "".equals(qty))
						qty = "0.0";
					if (disqty == null || "".equals(disqty))
						disqty = "0.0";
					
					out.println("<row id=\""+i+"\">");
					// Field 0 fills both of the first two cells.
					out.println("<cell>"+((ArrayList)vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(1).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(2).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(4).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(5).toString().trim()+"</cell>");
					out.println("<cell>"+qty+"</cell>");
					out.println("<cell>"+disqty+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(8).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "StockManagerAction", "dosearchInven()", ex.getMessage() );
			throw new ServletException( "----Error:StockManagerAction.dosearchInven():出错!---" + ex.getMessage());
		}
	}

	
}

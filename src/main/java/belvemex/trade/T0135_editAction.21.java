package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;
import enterepknl.ModSesBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import shipment.ShipSesBean;
import trade.earnest.EarnestAmtBean;

public class T0135_editAction extends EntWebAction {

	ShipSesBean shipSes = null;
	ModSesBean modSes = null;
	Logger log = new Logger();
	EarnestAmtBean earnestBean=null;
	/**
	 * 判断是否已经收过保证金金额
	 * 
	 */
	private void judgeHaveBeforeGathDec(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			Vector vctEarnest = new Vector();
			String strwhere=request.getParameter("strwhere");
			strwhere=Utils.nullToSpace(strwhere);
			vctEarnest=earnestBean.getEarnestAmts(strwhere);		
			if(vctEarnest!=null&&vctEarnest.size()>0){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"judgeHaveBeforeGathDec()", ex.getMessage());
		}

	}
	
	/**
	 * 调用 shipSes.judgePreservation 判断并输出结果
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void judgePreservation(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String boon="";
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String mod_id = (String) request.getParameter("mod_id");
			mod_id = (mod_id == null) ? "" : mod_id.trim();
			String shipmentnum = (String) request.getParameter("shipmentnum");
			shipmentnum = (shipmentnum == null) ? "" : shipmentnum.trim();
			
            HashMap hs=new HashMap();
            hs.put("tenantID", tenantID);
            hs.put("mod_id", mod_id);
            hs.put("shipmentnum", shipmentnum);
            
            boon = shipSes.judgePreservation(hs);
			out.print(boon);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"judgePreservation()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.judgePreservation():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * 出运单Excel导入
	 * 
	 * @param request
	 * @param response
	 */
	private void shipOrderUpload(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
	    StringBuffer strBuffer = new StringBuffer("");
	    try {
	        PrintWriter out = response.getWriter();
	        HttpSession session = request.getSession(true);
	        //获取当前客户
	        String tenantID = (String) session.getAttribute("CST_ID");
	        if (tenantID == null) {
	            tenantID = "";
	        }
	        tenantID = tenantID.trim();
            String goonum_msg="";//产品代码
            String msg = "";
	        //获取应用服务提供商编码
	        String asp_cod = (String) session.getAttribute("asp_cod");
	        if (asp_cod == null) {
	            asp_cod = "";
	        }
	        asp_cod = asp_cod.trim();
	        //获取应用服务提供商的软件路径
	        String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
	        if (entsoftpath == null) {
	            entsoftpath = "";
	        } else {
	            entsoftpath = entsoftpath.trim();
	        }
	        //获取当前操作人员
	        String usr_id = (String) session.getAttribute("usr_id");
	        if(usr_id==null){
                return;
            }
	        HashMap hm = null;
	        String fileName = "";
	        fileName = (String) request.getParameter("fileName");
	        if (fileName == null) {
	            fileName = "";
	        }
	        String optValue = modSes.getExcelIndexRow(tenantID, usr_id,"QUOTEXLSIMPORTSTARTROWS");
	        optValue = Utils.nullToDefault(optValue, "3");
	        if (optValue.equals("")) {
	            optValue = "3";
	        }
	        
	        Pattern p = null;
	        Matcher m = null;
		    p = Pattern.compile("[0-9][0-9]*");
		    m = p.matcher(optValue);
		    if(!m.matches()){
		     optValue = "3";
		    }
	        int index = Integer.parseInt(optValue);
	        //获取临时目录
	        String strPath = (String) session.getAttribute("tmpfildir");
	        HSSFWorkbook workbook = null;

	        List list = new ArrayList();
	        String tableName = "T0135_excel_import";
	        String operate = "c_qryord";
	        String visbleTyp = "";
	        String where = " and isnull(c_dsplbl,'')='Y' ";
	        ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID, tableName,
	                operate, visbleTyp, where, "");
	        HashMap<String, List> data=new HashMap<String, List>();
	        ArrayList<String> heading=new ArrayList<String>();
	        ArrayList<String> detailed=new ArrayList<String>();
	        ArrayList formula=new ArrayList();
	        //读取Excel
	        try {
	        	int shipmentnum=999;
	        	int goonum_num = 999;//产品序号
	        	int gooname_num = 999;//中文品名
	        	int gooengname_num = 999;//英文品名
	        	int packzsize_num = 999;//大包尺寸
	        	int gooweight_num = 999;//毛重
	        	int fobprice_num = 999;//FOB 单价
	        	int fobamt_num = 999;//FOB 总价
	        	int goosize_num = 999;//体积CBM
	        	int hqty45_num = 999;
	        	int cnfprice_num = 999;//CNF 单价
	        	int cnfamt_num = 999;//CNF 总价
	        	int cifprice_num = 999;//CIF 单价
	        	int cifamt_num = 999;//CIF 总价
	        	int cost_num = 999;
	        	int moq_num = 999;
	        	int saleprice_num = 999;//销售单价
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
	            char[] array = new char[] { ' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
	                    'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
	                    'U', 'V', 'W', 'X', 'Y', 'Z' };
	            String arrindex = "";
	            for (int i = 0; i < arraylist2.size(); i++) {
	                String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? "": ((ArrayList) arraylist2.get(i)).get(12).toString().trim();
	                String sub=c_colnum2.substring(0, c_colnum2.length()-3);
	                if(c_colnum2.endsWith("_th")){
	                	heading.add(sub);
	                }else{
	                	detailed.add(sub);
	                }
	                if (c_colnum2.equals("c_goonum_td")) {
	                	goonum_num = i;
	                }else if(c_colnum2.equals("c_goodes_td")){
	                	gooname_num = i;
	                }else if(c_colnum2.equals("c_ex13_td")){
	                	gooengname_num = i;
	                }else if(c_colnum2.equals("c_packzsize_td")){
	                	packzsize_num = i;
	                }else if(c_colnum2.equals("c_gooweight_td")){
	                	gooweight_num = i;
	                }else if(c_colnum2.equals("c_fobprice_td")){
	                	fobprice_num = i;
	                }else if(c_colnum2.equals("c_fobamt_td")){
	                	fobamt_num = i;
	                }else if(c_colnum2.equals("c_goosize_td")){
	                	goosize_num = i;
	                }else if(c_colnum2.equals("c_45hqty_td")){
	                	hqty45_num = i;
	                }else if(c_colnum2.equals("c_cnfprice_td")){
	                	cnfprice_num = i;
	                }else if(c_colnum2.equals("c_cnfamt_td")){
	                	cnfamt_num = i;
	                }else if(c_colnum2.equals("c_cifprice_td")){
	                	cifprice_num = i;
	                }else if(c_colnum2.equals("c_cifamt_td")){
	                	cifamt_num = i;
	                }else if(c_colnum2.equals("c_cost_td")){
	                	cost_num = i;
	                }else if(c_colnum2.equals("c_moq_td")){
	                	moq_num = i;
	                }else if(c_colnum2.equals("c_saleprice_td")){
	                	saleprice_num = i;
	                }else if(c_colnum2.equals("c_pcs_td")){
	                	pcs_num = i;
	                }else if(c_colnum2.equals("c_qty_td")){
	                	qty_num = i;
	                }else if(c_colnum2.equals("c_amt_td")){
	                	amt_num = i;
	                }else if(c_colnum2.equals("c_long_td")){
	                	long_num = i;
	                }else if(c_colnum2.equals("c_width_td")){
	                	width_num = i;
	                }else if(c_colnum2.equals("c_high_td")){
	                	high_num = i;
	                }else if(c_colnum2.equals("c_cubage_td")){
	                	cubage_num = i;
	                }else if(c_colnum2.equals("c_grossweight_td")){
	                	grossweight_num = i;
	                }else if(c_colnum2.equals("c_netweight_td")){
	                	netweight_num = i;
	                }else if(c_colnum2.equals("c_perGW_td")){
	                	perGW_num = i;
	                }else if(c_colnum2.equals("c_perNW_td")){
	                	perNW_num = i;
	                }else if(c_colnum2.equals("c_packqty_td")){
	                	packqty_num = i;
	                }else if(c_colnum2.equals("c_untreadtaxamt_td")){
	                	untreadtaxamt_num = i;
	                }else if(c_colnum2.equals("c_perCB_td")){
	                	perCB_num = i;
	                }else if(c_colnum2.equals("c_packsize_td")){
	                	packsize_num = i;
	                }else if(c_colnum2.equals("c_packzqty_td")){
	                	packzqty_num = i;
	                }else if(c_colnum2.equals("c_20qty_td")){
	                	qty20_num = i;
	                }else if(c_colnum2.equals("c_40qty_td")){
	                	qty40_num = i;
	                }else if(c_colnum2.equals("c_40hqty_td")){
	                	hqty40_num = i;
	                }else if(c_colnum2.equals("c_shipmentnum_th")){
	                	shipmentnum = i;
	                }
	            }
	            FileInputStream fis = null;
	            fis = new FileInputStream(resolveUploadFile(strPath, fileName));
	            workbook = new HSSFWorkbook(fis);
	            HSSFSheet sheet = workbook.getSheetAt(0);
	            HSSFSheet sheet1 = workbook.getSheetAt(1);
	            if (sheet1 != null) {
	                int rowCount1 = sheet1.getPhysicalNumberOfRows();
	                for (int j = 0; j < rowCount1; j++) {
	                	HSSFCell cell1= sheet.getRow(0).getCell(j);
	                    String trim = getValue(cell1);
	                    if(trim !=null && !"".equals(trim)){
	                    	formula.add(trim);
	                    }
	                }
	            }
	            Cell cell = null;
	            int rowCount = sheet.getPhysicalNumberOfRows();
	            int colCount = sheet.getRow(0).getPhysicalNumberOfCells();
	            for (int i = index-1; i < rowCount; i++) {
	            	List th_list=new ArrayList();
	            	List td_list=new ArrayList();
	                String goon = getValue(sheet.getRow(i).getCell(goonum_num)); //产品序号
	                String shipnum = getValue(sheet.getRow(i).getCell(shipmentnum));//出运单号
	                if (!"".equals(goon) && !"".equals(shipnum)) {
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";
							String c_colnum2 = ((ArrayList) arraylist2.get(j)).get(12) == null ? ""
									: ((ArrayList) arraylist2.get(j)).get(12).toString().trim();
							if (colCount < arraylist2.size()) {
								if (colCount < (j + 1)) {
									if (j == packzsize_num
											|| j == gooweight_num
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
										value = "0";
									} else {
										value = "";
									}
								} else {
									value = getValue(sheet.getRow(i).getCell(j));
								}
							} else {
								value = getValue(sheet.getRow(i).getCell(j));
							}
							if (j == packzsize_num
									|| j == gooweight_num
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
					                value = Utils.nullToDefault(value, "0");
					                if (value.equals("")) {
					                	value = "0";
					                }
					                
					                Pattern p1= null;
					                Matcher m1 = null;
					                p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
					                m1 = p1.matcher(value);
					                if(!m1.matches()){
					                    // 将列序号换算成Excel列名(A..Z, AA..)
					                    if(((j + 1)%26)==0){
					                        arrindex = String.valueOf(array[((j + 1) / 26)-1]).trim() + "Z";
					                    }else{
					                        arrindex = String.valueOf(array[(j + 1) / 26]).trim() + String.valueOf(array[(j + 1) % 26]);
					                    }
					                    
					                    msg=msg + arrindex + (i + 1) + ",";
					                }
					            }
	                        if (c_colnum2.endsWith("_th")) {
	                        	th_list.add(value);
	                        }else{
	                        	td_list.add(value);
	                        }
	                    }
	                    if(data.containsKey(shipnum)){
	                    	List li = data.get(shipnum);
	                    	li.add(td_list);
	                    	data.put(shipnum, li);
	                    }else{
	                    	List li = new ArrayList();
	                    	li.add(th_list);
	                    	li.add(td_list);
	                    	data.put(shipnum, li);
	                    }
	                } else {
	            		 if("".equals(shipnum) || "".equals(goon))
	                         goonum_msg = goonum_msg + (i + 1) + "," ;
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
            if(!goonum_msg.equals("")){
                goonum_msg = goonum_msg.substring(0, goonum_msg.length() - 1);
                goonum_msg = "Excel中，第"+goonum_msg+"行的出运单号或者产品代码为空，请校验Excel.";
            }
            
            if (!msg.equals("")) {
                msg = msg.substring(0, msg.length() - 1);
                msg="Excel中，以下单元格" + msg +"应该为数字类型，请校验Excel.";
            }
            if(goonum_msg.equals("") && msg.equals("")){
	        	strBuffer = shipSes.getShipExcelXmlImport(tenantID, heading, detailed, data, formula);
            	if(!strBuffer.toString().equals("false")){
            		if("".equals(strBuffer.toString())){
            			strBuffer = new StringBuffer("导入成功!");
            		}
            	}else{
            		strBuffer = new StringBuffer("导入失败!");
            	}
            }else{
                if(!goonum_msg.equals(""))
                    strBuffer.append(goonum_msg);
                else
                    strBuffer.append(msg);
            }
	        response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strBuffer);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}
	
    private static File resolveUploadFile(String dir, String name) throws IOException {
        File base = new File(dir == null ? "" : dir).getCanonicalFile();
        File target = new File(dir + name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new FileNotFoundException(name);
        }
        return target;
    }

    private static String getValue(HSSFCell hssfCell) {
        if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            // 返回布尔类型的值
            return String.valueOf(hssfCell.getBooleanCellValue());
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            // 返回数值类型的值
            if (HSSFDateUtil.isCellDateFormatted(hssfCell)) {

                Date d = hssfCell.getDateCellValue();

                DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

                return df2.format(d);

            } else {

                DecimalFormat df = new DecimalFormat("0");

                return String.valueOf(df.format(hssfCell.getNumericCellValue()));

            }
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            // 返回字符串类型的值
            return String.valueOf(hssfCell.getStringCellValue());
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            try{
                // 返回公式类型的值
                String valueOf = String.valueOf(hssfCell.getNumericCellValue());
                return valueOf;//此处别用getCellFormula
            }catch(IllegalStateException e){
                String valueOf = String.valueOf(hssfCell.getRichStringCellValue());
                return valueOf;
            }
        } else {
            // 默认取字符串类型的值
            return String.valueOf(hssfCell.getStringCellValue());
        }
    }
	
	/** 拿JSON数据。
	 */
	private void toUpdToContractForJson(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			//(2:当前租户)
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
			//(3:当前用户)
			String usr_id=(String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			//(3.1:当前业务员)
			String stfcod=(String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			//(6:列表中的当前页面)
			String pageIndex = request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex");
			//(8:queryop的下拉)
			String colid=(String) request.getParameter("colid");
			colid=Utils.nullToSpace(colid);
			//(列表头塞查询)
			String sort=request.getParameter("sort");
			sort=Utils.nullToSpace(sort);
			//(欄位名)
			String column=request.getParameter("column");
			column=Utils.nullToSpace(column);
			//(搜索關鍵字)
			String search=request.getParameter("search");
			search=Utils.nullToSpace(search);
			
			//出运单号
			String wahnum=request.getParameter("wahnum");
			search=Utils.nullToSpace(search);

			String chk=request.getParameter("chk");
			chk=Utils.nullToDefault(chk, "A");
			
			HashMap hmpa = new HashMap();
			//hashmap(用户信息)
			hmpa.put("usr_id", usr_id);
			hmpa.put("stfcod", stfcod);
			//hashmap(列表当前页面)
			hmpa.put("pageIndex", pageIndex);
			//hashmap(查詢,排序欄位)
			hmpa.put("colid", colid);
			hmpa.put("sort", sort);   
			hmpa.put("colnum", column);    
			hmpa.put("search", search);	     
			hmpa.put("wahnum", wahnum);
			
			if(chk.equals("G")){
				result = shipSes.getListToContractGoodsForJson(hmpa);
			}else{
				result = shipSes.getListToContractForJson(hmpa);					
			}
			out.print(result);			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toUpdToContractForJson()", ex.getMessage());
			System.out
					.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="
							+ result);
		}
	}
}

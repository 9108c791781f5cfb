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

import manufacture.ManuSesBean;

import quoteprice.Quotation;

/**
 * Request handlers for T0115. Each reads the tenant and user from the session, calls the
 * manufacture session bean and writes its text straight to the response.
 */
public class T0115_editAction extends EntWebAction {
	Logger log = new Logger();
	private ManuSesBean manuSes = null;
	private OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;


	
	/**
	 * Missing parameters and a missing user become empty strings before reaching the session bean.
	 */
	private void getWorkloadByMail(EntWebControl servlet,	HttpServletRequest request,	HttpServletResponse response) throws ServletException {
		String strXML = "";
	
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate==null) bdate="";
			String edate = request.getParameter("edate");
			if (edate==null) edate="";
			String name = request.getParameter("name");
			if (name==null) name="";
			String colnam = request.getParameter("colnam");
			if (colnam==null) colnam="";
			String stfnum = request.getParameter("stfnum");
			if (stfnum==null) stfnum="";
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id==null) usr_id="";
			HashMap hm = new HashMap();
			hm.put("tenantID",tenantID);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("name", name);
			hm.put("colnam", colnam);
			hm.put("stfnum", stfnum);
			hm.put("usr_id", usr_id);
			
			strXML = manuSes.getWorkloadByMial(hm);
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"getOperatDptCls()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getOperatDptCls():出错!---"
					+ ex.getMessage());
		}
	}
	
	public void setPoints(	EntWebControl servlet,	HttpServletRequest request, HttpServletResponse response)throws ServletException {
		boolean flg = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String data = request.getParameter("data");
			data = Utils.nullToSpace(data);

			flg = manuSes.setPoints(tenantID,usr_id,data);
			// Writes the boolean result as "true" or "false".
			out.print(flg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "setPoints()",ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.setPoints():出错!---"+ ex.getMessage());
		}
	}
	
	public void getPoints(	EntWebControl servlet,	HttpServletRequest request, HttpServletResponse response)throws ServletException {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			strJson = manuSes.getPoints(tenantID,usr_id);
			out.print(strJson);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getPoints()",ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getPoints():出错!---"+ ex.getMessage());
		}
	}
	
	public void showOccqtyDetail(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			strJson = manuSes.getOccqtyDetail(tenantID,usr_id,goonum);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showUntqtyDetail(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			strJson = manuSes.getUntqtyDetail(tenantID,usr_id,goonum);
			out.print(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void manuDetailXml(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hmpa = new HashMap();
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String splnam = request.getParameter("splnam");
			String datetype = request.getParameter("datetype");
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			String stat = request.getParameter("stat");
			String manunum = request.getParameter("manunum");
			String cursys = request.getParameter("cursys");
			String pageCount = request.getParameter("pageCount");
			String pageIndex = request.getParameter("pageIndex");
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			String search = request.getParameter("search");
			String followman = request.getParameter("followman");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			// Parameters go into the map as read, so absent ones are null.
			hmpa.put("splnam", splnam);
			hmpa.put("datetype", datetype);
			hmpa.put("bdate", bdate);
			hmpa.put("edate", edate);
			hmpa.put("stat", stat);
			hmpa.put("manunum", manunum);
			hmpa.put("cursys", cursys);
			hmpa.put("pageCount", pageCount);
			hmpa.put("pageIndex", pageIndex);
			hmpa.put("strorder", strorder);
			hmpa.put("colid", colid);
			hmpa.put("search", search);
			hmpa.put("tenantID",tenantID);
			hmpa.put("usr_id",usr_id);
			hmpa.put("usrnam",usrnam);
			hmpa.put("followman",followman);

			strXML = manuSes.getManuDetailSearch(hmpa);
		    response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "manuDetailXml()",	ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.manuDetailXml():出错!---"+ ex.getMessage());
		}
	}
	
	public void getNewapprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// A session without a tenant falls back to "DBA" here, where the other handlers use
			// Utils.getTenantID.
			if (tenantID == null) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals(""))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			// A non-numeric page count or page index throws here and is reported as a
			// ServletException.
			int pageCount = java.lang.Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
				pageindex = "1";
			else
				pageindex = pageindex.trim();
			int pageIndex = java.lang.Integer.parseInt(pageindex);
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
				modNum = "T0115";
			modNum = modNum.trim();
			// The approval flow code is fixed for this handler.
			String flowcode = "stockorderflow";
			HashMap hmp = new HashMap();
			hmp.put("tenantID", tenantID);
			hmp.put("usr_id", usr_id);
			hmp.put("flowcode", flowcode);
			hmp.put("pageCount", pageCount);
			hmp.put("pageIndex", pageIndex);

			strXML = manuSes.getManufactureApprove(hmp);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Inspection_editAction",
					"getNewapprove()", ex.getMessage());
			throw new ServletException(
					"----Error:Inspection_editAction.getNewapprove():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * Resolves name inside the upload folder and rejects any result whose canonical path falls
	 * outside it, so names with ".." segments or absolute parts cannot reach other files. Folder
	 * and name are joined by plain concatenation, with no separator added.
	 */
	private static File fileInFolder(String folder, String name) throws IOException {
		File file = new File(folder + name);
		String base = folder == null ? "" : folder;
		File dir;
		// A folder ending in a separator is itself the containing directory. Otherwise the
		// concatenation puts the file beside it, so its parent is the check root: "/tmp/up" +
		// "a.xls" gives "/tmp/upa.xls", checked against "/tmp". An empty or null folder is checked
		// against the working directory.
		if (base.equals("") || base.endsWith("/") || base.endsWith(File.separator)) {
			dir = new File(base.equals("") ? "." : base);
		} else {
			dir = new File(base).getAbsoluteFile().getParentFile();
		}
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/tmp/upload2" from passing a prefix
		// check against "/tmp/upload".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("File is outside the upload folder: " + name);
		}
		return file;
	}

	/**
	 * Reads the first sheet of an uploaded Excel file and checks goods numbers and numeric
	 * columns. It then writes either an error message inside a root element or the XML built from
	 * the rows. Errors are only printed, so the response may be empty.
	 */
	private void doUpload(	EntWebControl servlet,		HttpServletRequest request,	HttpServletResponse response) {
		 
		StringBuffer strXML = new StringBuffer("");
		
		String goonum_msg = "";
		String msg = "";
		try {
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null)
				clsnum = "";
			String c_manunum = request.getParameter("c_manunum");
			if (c_manunum == null)
				c_manunum = "";
			
			String check = request.getParameter("check");
			if (check == null)
				check = "true";
			
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null)
				showclsnum = "";
			
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			else asp_cod = asp_cod.trim();

			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}
			Quotation quotation = new Quotation();
			
			// get login session
			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user the method writes nothing and returns.
			if (usr_id == null) {
				return;
			}

			HashMap hm = null;
			String fileName = "";
			fileName = request.getParameter("fileName");
			if (fileName == null)
				fileName = "";
			// 从选项表中取Excel文件的起始行
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "LOADINT0115EXCEL");
			optValue = Utils.nullToDefault(optValue, "3");
			if (optValue.equals(""))
				optValue = "3";
			
			// Anything but digits falls back to 3 so parseInt does not throw.
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if(!m.matches()){

				optValue = "3";
				
			}
			
			// The option is a 1-based start row. The default 3 makes the loop begin at row index
			// 2, skipping two header rows.
			int index = java.lang.Integer.parseInt(optValue);	
			
			String strPath = (String) (session.getAttribute("tmpfildir"));

			Workbook workbook = null;

			ArrayList list = new ArrayList();
			// Each entry's position in this list is the Excel column it is read from, and element
			// 12 holds its field name.
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,"T0115_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");//T0115_xls modNum
			try {
				// column positions; 999 means the column is not configured
				int goonum_num = 999;
				int gooname_num=999;
				int gooengname_num=999;
				int packzsize_num=999;
				int gooweight_num=999;
				int fobprice_num=999;
				int fobamt_num=999;
				int goosize_num=999;
				
				int hqty45_num=999;
				int cnfprice_num=999;
				int cnfamt_num=999;
				int cifprice_num=999;
				int cifamt_num=999;
				int cost_num=999;
				int moq_num=999;
				int saleprice_num=999;
				int pcs_num=999;
				int qty_num=999;
				int amt_num = 999;
				
				int long_num=999;
				int width_num=999;
				int high_num=999;
				int cubage_num=999;
				int grossweight_num=999;
				int netweight_num=999;
				int perGW_num=999;
				int perNW_num=999;
				int packqty_num=999;
				int untreadtaxamt_num=999;			
				int perCB_num=999;	
				int packsize_num=999;
				int packzqty_num=999;
				int qty20_num=999;
				int qty40_num=999;
				int hqty40_num=999;
				
				
				// Slot 0 is a blank so that one-letter columns get no prefix after trim.
				char[] array={' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
				String arrindex = "";
				// If a field name appears more than once, the last position wins.
				for (int i = 0; i < arraylist2.size(); i++) {
					String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? "": ((ArrayList) arraylist2.get(i)).get(12).toString().trim();
					if (c_colnum2.equals("c_goonum")){
						goonum_num = i;
					}else if(c_colnum2.equals("c_goodes")){
						gooname_num = i;
					}else if(c_colnum2.equals("c_ex13")){
						gooengname_num = i;
					}else if(c_colnum2.equals("c_packzsize")){
						packzsize_num = i;
					}else if(c_colnum2.equals("c_gooweight")){
						gooweight_num = i;
					}else if(c_colnum2.equals("c_fobprice")){
						fobprice_num = i;
					}else if(c_colnum2.equals("c_fobamt")){
						fobamt_num = i;
					}else if(c_colnum2.equals("c_goosize")){
						goosize_num = i;
					}else if(c_colnum2.equals("c_45hqty")){
						hqty45_num = i;
					}else if(c_colnum2.equals("c_cnfprice")){
						cnfprice_num = i;
					}else if(c_colnum2.equals("c_cnfamt")){
						cnfamt_num = i;
					}else if(c_colnum2.equals("c_cifprice")){
						cifprice_num = i;
					}else if(c_colnum2.equals("c_cifamt")){
						cifamt_num = i;
					}else if(c_colnum2.equals("c_cost")){
						cost_num = i;
					}else if(c_colnum2.equals("c_moq")){
						moq_num = i;
					}else if(c_colnum2.equals("c_saleprice")){
						saleprice_num = i;
					}else if(c_colnum2.equals("c_pcs")){
						pcs_num = i;
					}else if(c_colnum2.equals("c_qty")){
						qty_num = i;
					}else if(c_colnum2.equals("c_amt")){
						amt_num = i;
					}else if(c_colnum2.equals("c_long")){
						long_num = i;
					}else if(c_colnum2.equals("c_width")){
						width_num = i;
					}else if(c_colnum2.equals("c_high")){
						high_num = i;
					}else if(c_colnum2.equals("c_cubage")){
						cubage_num = i;
					}else if(c_colnum2.equals("c_grossweight")){
						grossweight_num = i;
					}else if(c_colnum2.equals("c_netweight")){
						netweight_num = i;
					}else if(c_colnum2.equals("c_perGW")){
						perGW_num = i;
					}else if(c_colnum2.equals("c_perNW")){
						perNW_num = i;
					}else if(c_colnum2.equals("c_packqty")){
						packqty_num = i;
					}else if(c_colnum2.equals("c_untreadtaxamt")){
						untreadtaxamt_num = i;
					}else if(c_colnum2.equals("c_perCB")){
						perCB_num = i;
					}else if(c_colnum2.equals("c_packsize")){
						packsize_num = i;
					}else if(c_colnum2.equals("c_packzqty")){
						packzqty_num = i;
					}else if(c_colnum2.equals("c_20qty")){
						qty20_num = i;
					}else if(c_colnum2.equals("c_40qty")){
						qty40_num = i;
					}else if(c_colnum2.equals("c_40hqty")){
						hqty40_num = i;
					}
				}
				workbook = Workbook.getWorkbook(fileInFolder(strPath, fileName));
				Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				
				for (int i = index - 1; i < rowCount; i++) {
					List tmp_list = new ArrayList();
					// The goods-number column is read on every row, so it has to be configured.
					if(!sheet.getCell(goonum_num, i).getContents().trim().equals("") ){
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";
							// When the sheet has fewer columns than configured, the missing
							// trailing columns get "0" for numeric fields and "" for the rest.
							// Each row list therefore holds one value per configured column.
							if(colCount<arraylist2.size()){
								if(colCount < j+1){
									if(j==packzsize_num || j==gooweight_num || j==fobprice_num || j==fobamt_num ||
											j==goosize_num || j==hqty45_num || j==cnfprice_num || j==cnfamt_num ||
											j==cifprice_num || j==cifamt_num || j==cost_num || j==moq_num ||
											j==saleprice_num || j==pcs_num || j==qty_num || j==amt_num ||
											j==long_num  || j==width_num || j==high_num || j==cubage_num ||
											j==grossweight_num || j==netweight_num ||j==perGW_num ||j==perNW_num ||
											j==packqty_num || j == untreadtaxamt_num ||j == perCB_num || j == packsize_num ||
											j == packzqty_num || j == qty20_num || j == qty40_num || j == hqty40_num){
										value = "0";
									}else{
										value = "";
									}
								}else{
									value = sheet.getCell(j, i).getContents();
								}								
							}else{
								value = sheet.getCell(j, i).getContents();
							}
							// Numeric fields must hold digits. Empty ones become "0" rather than
							// being reported.
							if(j==packzsize_num || j==gooweight_num || j==fobprice_num || j==fobamt_num ||
								  j==goosize_num || j==hqty45_num || j==cnfprice_num || j==cnfamt_num ||
								  j==cifprice_num || j==cifamt_num || j==cost_num || j==moq_num ||
								  j==saleprice_num || j==pcs_num || j==qty_num || j==amt_num ||
								  j==long_num  || j==width_num || j==high_num || j==cubage_num ||
								  j==grossweight_num || j==netweight_num ||j==perGW_num ||j==perNW_num ||
								  j==packqty_num || j == untreadtaxamt_num || j == perCB_num || j == packsize_num ||
								  j == packzqty_num || j == qty20_num || j == qty40_num || j == hqty40_num){
								
								value = Utils.nullToDefault(value, "0");
								if(value.equals("")) value = "0";
								
								// A value passes only if it starts with a digit. Blanks were
								// already turned into "0", and a leading minus sign is reported.
								Pattern p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if(!m1.matches()){
									// Excel column letter of column j
									if((j+1)%26==0){
										arrindex = String.valueOf(array[((j+1)/26)-1])+"Z";
									}else{
										arrindex = String.valueOf(array[(j+1)/26]).trim() + String.valueOf(array[(j+1)%26]);
									}
									// Collects cell references such as "C5," with the 1-based row
									// number.
									msg = msg + arrindex + (i+1) + ",";
								}
							}
							tmp_list.add(value);
						}
						list.add(tmp_list);					
					}else{
						// A row with no goods number but text in the c_goodes or c_ex13 column is
						// reported by its 1-based row number. A row with all of these empty is
						// skipped without a message.
						if((gooname_num!=999 && !sheet.getCell(gooname_num, i).getContents().trim().equals("")) 
								|| (gooengname_num!=999 && !sheet.getCell(gooengname_num, i).getContents().trim().equals(""))){
							goonum_msg = goonum_msg + (i+1) + ",";
						}	
					}
				}
				workbook.close();
				
			}catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				if (workbook != null)
					workbook.close();
			}
	
			// showclsnum "N" sends an empty class number.
			if("N".equals(showclsnum)) clsnum = "";
			if(!goonum_msg.equals("")){
				// Drops the trailing comma left by the row list.
				goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				msg = msg.substring(0,msg.length()-1);
				msg = "<root>Excel中，以下单元格"+msg+"应该为数字类型，请校验Excel.</root>";
			}
			// Rows reach the session bean only when neither check found a problem. A missing goods
			// number is reported in preference to non-numeric cells.
			if(goonum_msg.equals("") && msg.equals("")){
				// check defaults to "true". Any other value uses the ZJ variant, which also takes
				// c_manunum.
				if(check.equals("true")){
					strXML = manuSes.getT0115XMLByGoonumsFG(tenantID, splnum,
							gesnum, list,clsnum);
				}else{
					strXML = manuSes.getT0115XMLByGoonumsZJ(tenantID, splnum,gesnum, list,clsnum, c_manunum);
				}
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

}

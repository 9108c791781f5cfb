package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import foreignbean.Hscod;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import shipment.ShipSesBean;

import stockmanager.StockManagerBean;

/**
 * Builds the XML for the editable detail grid of a shipment plan, using the column setup of the
 * module and the rows posted back in the request document.
 */
public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;

	OptSesEJBBean optSesEJB = null;

	ModSesBean modSes = null;

	Logger log = new Logger();

	/*
	 * 编辑出货计划单的明细表格
	 */
	private void loadOGridzxNew(EntWebControl servlet,
            					HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
        try{
        Document oDoc = (Document) request.getAttribute("oDoc");
        HttpSession session = request.getSession(true);
        PrintWriter out = response.getWriter();
        String modNum=request.getParameter("modNum");
		modNum = Utils.nullToDefault(modNum, "T0135_edit");
		String tenantID = (String) session
				.getAttribute("CST_ID");
		tenantID=Utils.getTenantID(tenantID);
		String usr_id = (String) session
				.getAttribute("usr_id");
		usr_id = Utils.nullToSpace(usr_id);
		String usrnam = (String) session
				.getAttribute("usrnam");
		usrnam = Utils.nullToSpace(usrnam);
		String shipmentnum = request.getParameter("shipmentnum");
		shipmentnum = Utils.nullToSpace(shipmentnum);	
		
		Element oRoot = oDoc.getRootElement();
		Element Egrade = null;
		Element rowElem = null;
		String xpath = "";

		String strmsg = "操作失败！";
		
		// Without metadata, strXML stays empty, and an empty text/xml body is still written below.
		if (oRoot.elements("metadata").size() > 0) {
			//供应商名称显示标志
			String splnamFlag=modSes.getVisibilityInfoByCol(tenantID, "ALL",
					usr_id,"splnam");
			//报关品名显示标志
			modSes.getVisibilityInfoByCol(tenantID, "ALL",
					usr_id,"gesnam");
			//配件是否从其他单据导入
			String supprotPartsImport=optSesEJB.getOptVal(tenantID,"SUPPORTPARTSIMPORT");
			// SUPPORTPARTSIMPORT defaults to "N", which means the plain row copy is used.
			supprotPartsImport=Utils.nullToDefault(supprotPartsImport,"N");
			//判读是否能看到金额
            UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean();
			String amtflag=usrPrmSesEJB.getOneModprm(usr_id,"T0135","c_amt");
			amtflag=Utils.nullToSpace(amtflag);
			
			String language=optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			// Any language other than "en-us" gets the Chinese labels.
			language=Utils.nullToDefault(language,"zh-cn");
			String root="";
			 
			ArrayList al=null;

			//查询出货单信息
			HashMap hm=shipSes.getOneShipmenth("",1,1,"c_shipmentnum ='"+shipmentnum.replace("'", "''")+"'");
				if(hm!=null){
					 al=(ArrayList)hm.get("Record");
				}	
		
				// Field 151 of the first shipment record holds the class number. If no record is
				// found, the exception is caught below and nothing is written to the response.
				String clsnum=((ArrayList)al.get(0)).get(151).toString().trim();
				 
			
			//判读根据分组还是编码显示分类
			String showclsnum="N";
			showclsnum=optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum,"N");
			
			// The class number only restricts the column query when CATEGORYGROUPFLAG is "Y".
			// Otherwise root stays empty.
			if(showclsnum.equals("Y")){
				root=clsnum;
			}
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
	
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">编辑出货计划单</item>");
			strXML.append("</metadata>");
	
			strXML.append("<metadata category=\"grid\">");
			// Only columns whose c_openflg is "Y" or "1" are returned, ordered by c_qryord. That
			// order sets the grid order and the offsets used for the rows.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",root);
			

			String c_colnum = "";	//列编号
			String c_coldftnam = "";//列默认名
			String c_colcurnam = "";//列当前名称
			String c_dsplbl = "";	//列是否显示
			String c_inputtyp = "";	//列输入类型
			String c_datatyp = "";	//列数据类型
			String c_editflg = "";	//列是否可编辑
			String c_length = "";	//列长度
			String c_colenam = "";	//列英文名称
			String c_tlbnum = "";
			String cdslstid="";
			
			int filename_num = 0;   //查询字段是否有附件列
			int clsnamnum =-1;
			int contractnum=-1;
			int aptocflgnum=-1;

			int purchasedPrice = -1;
			int goonumnum=-1;
			int  qtynum= -1;
			//grid的head
			strXML.append("<rows name=\"oGridzx\">");
			strXML.append("<head>");
			// The two fixed leading columns account for the +2 offset used when copying rows.
			if(language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\"" + ">Serial number</column>");
			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\"" + ">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\"" + ">#master_checkbox</column>");
		
			String[] colnum_sql = null;

			colnum_sql = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {	
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim(); 
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null) ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim(); 
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null) ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim(); 
				c_colenam = (((ArrayList) arraylist.get(i)).get(21) == null) ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim(); 
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null) ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
				c_inputtyp =(((ArrayList) arraylist.get(i)).get(15) == null) ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null) ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
				c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null) ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
				// A null or empty width both give 120.
				c_length = (((ArrayList) arraylist.get(i)).get(18) == null) ? "120": ((ArrayList) arraylist.get(i)).get(18).toString().trim();
				cdslstid =(((ArrayList) arraylist.get(i)).get(22) == null) ? "": ((ArrayList) arraylist.get(i)).get(22).toString().trim();
				c_tlbnum = (((ArrayList) arraylist.get(i)).get(11) == null) ? "": ((ArrayList) arraylist.get(i)).get(11).toString().trim();
	
				if (c_length.equals("")) {
					c_length = "120";
				}
	
				// Column ids in grid order, handed to getPartsXML so the parts rows follow the
				// same layout.
				colnum_sql[i] = c_colnum;
	
				// The column setting "Y" means shown, and the grid expects hideFlag, so the value
				// is inverted.
				if(c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}
	
				//如果没有金额显示权限，则不能显示金额、成本金额、成本价
				if(!amtflag.equals("T")){
					if(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9")
							|| c_colnum.equals("c_costamt") || c_colnum.equals("c_costprice")){
						c_dsplbl = "true";
				    }
				}
				
				// Columns that are not editable become "ro". Unknown input types on editable
				// columns fall back to "ed".
				if(c_editflg.equals("Y")){
					if (c_inputtyp.equals("S")) {
						c_inputtyp = "co";
					} else if (c_inputtyp.equals("T")) {
						c_inputtyp = "txt";
					} else if (c_inputtyp.equals("D")) {
						c_inputtyp = "calendar";
					} else if (c_inputtyp.equals("C")) {
						c_inputtyp = "ch";
					} else if (c_inputtyp.equals("R")) {
						c_inputtyp = "ra";
					} else if (c_inputtyp.equals("I")) {
						c_inputtyp = "img";
					} else {
						c_inputtyp = "ed";
					}
				} else {
					c_inputtyp = "ro";
				}
				
				//英文且有英文名的列，显示英文名称
				if(language.equals("en-us") && c_colenam!=""){
					c_colcurnam=c_colenam;
				}
	
				// Only "N" sorts as a number. Every other data type sorts as a string.
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
	
				//对各列添加xml文件
				//数量列
				if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint\"" + " sort=\"" + c_datatyp
							+ "\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} 
				else if (c_colnum.equals("c_songooflg")) {
					// These columns are always hidden, whatever their display setting is.
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ch\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_pic")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ed\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_packpic")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ed\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_aptocflg")) {
					// The positions recorded here are column indexes. The row loops add 2 to them.
					aptocflgnum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ch\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}else if (c_colnum.equals("c_purchasedPrice")) {
					purchasedPrice = i;
					
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\""
							+ c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} 
				else if (c_colnum.equals("c_clsnam")) {//分类
					//记录分类列的位置
					clsnamnum =i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\"" + " sort=\"" + c_datatyp
							+ "\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_wahnum")) {//仓库
					
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"co\"" + " sort=\"na\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)));
				//获取仓库列表
					StockManagerBean stock = new StockManagerBean();
					Vector vwahset = stock.getAllWahSetInfo();
					if (vwahset.size() > 0) {
						// The warehouse list is flat, with four values per warehouse. Index k is
						// the value and k+1 is the label. The loop reads k+1, so the size must be
						// a multiple of 4.
						for (int k = 0; k < vwahset.size(); k+=4) {
							strXML.append("<option value=\""+Utils.replaceCharForXml(vwahset.get(k).toString().trim())+"\">"+Utils.specialCharForXml(vwahset.get(k+1).toString().trim())+"</option>");
						}
					}
					strXML.append("</column>");
				}
				else if (c_colnum.equals("c_wahqty")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ro\" sort=\"int\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_ciqgoonum")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									:c_colcurnam)));
				
					
					Hscod hscod = new Hscod();
					HashMap hm1 = new HashMap();
					hm1 = hscod.getHscodList(1000, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");

					ArrayList al3 = null;
					if (hm1 != null) {
						al3 = (ArrayList) hm1.get("partRecord");
					}
					if (al3 != null) {
						for (int k = 0; k < al3.size(); k++) {
							strXML.append("<option value=\""+ Utils.replaceCharForXml(((ArrayList) al3.get(k)).get(0).toString().trim()) + "\">"
									+ ((ArrayList) al3.get(k)).get(0).toString().trim()+ "</option>");
						}
					}
					strXML.append("</column>");
				} 
				else if (c_colnum.equals("c_splnam")) {//供应商
					// When the supplier name flag is "Y", the supplier column is always hidden.
					if(splnamFlag.equals("Y")){
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
					}else{
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
										: c_colcurnam)) + "</column>");
					}
				} 
				else if (c_colnum.equals("c_filename")) {
					filename_num = i;
					// The attachment column is always hidden and rendered as an image button.
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"true\""
							+ " type=\"imgbtn\" width=\"" + c_length
							+ "\" sort=\"na\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} else if (c_colnum.equals("c_contractnum")){
					contractnum=i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} else if ("c_goonum".equals(c_colnum)) {
					goonumnum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\""
							+ c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}else if ("c_otherqty".equals(c_colnum)) {
					qtynum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\""
							+ c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				
				else if(c_inputtyp.equals("co")){
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"na\"" + " width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)));
					CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
					Vector<?> vecterDtl = (Vector<?>) new Vector(cdsSesEJB
							.cdsDtlGetLst(tenantID,cdslstid));
					if (vecterDtl != null) {
						// The code list is flat, with four values per entry. Element k+1 serves as
						// both option value and label.
						for (int k = 0; k < vecterDtl.size(); k += 4) {
							strXML.append("<option value=\""+ Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+ "\">"+vecterDtl.get(k+1).toString().trim()+ "</option>");
						}
					}
					strXML.append("</column>");
				}
				else {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
			}
			
			// This trailing hidden column has no counterpart among the configured columns and no
			// footer entry.
			strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\"" +
				" type=\"ro\" sort=\"str\">oriseqno</column>");			
	
			// 写下footer行
			String total_column = "";
			if (language.equals("en-us")) {
				total_column="total,&nbsp;,";
			} else {
				total_column="合计,&nbsp;,";
			}
			// One footer entry per configured column, in the same order as the head, so the sums
			// line up with their columns.
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim(); 

				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt") || c_colnum.equals("c_netweight")
						|| c_colnum.equals("c_grossweight") || c_colnum.equals("c_costamt")||c_colnum.equals("c_untreadtaxamt")) {
					total_column += "#stat_total,";
				} else {
					total_column += "&nbsp;,";
				}
			}
			// Drops the final comma. With columns c_pcs and c_remark, the result is
			// "合计,&nbsp;,#stat_total,&nbsp;". The first two entries cover cntr and chk. The
			// trailing c_oriseqno column gets no footer entry.
			total_column = total_column.substring(0, total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
	
			// Rows are read from the posted "oGrid" and sent back under the name "oGridzx".
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			Vector v = null;
			ArrayList lst = null;
			String aptocflg=null;
			String contract=null;
			String goonum=null;
			String oriseqno=null;
			String qty=null;
			
			// Without posted rows, only the head is returned.
			if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
				v = new Vector();
				String c_contractnum = "";

				if("Y".equals(supprotPartsImport)){//如果配件是否从其他单据导入为Y
					StringBuffer strXMLrow = null;
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						strXMLrow = new StringBuffer("");
						//默认不是导入的行
						aptocflg="N";
						rowElem = (Element) (Element) Egrade.elements("row").get(i);
						strXMLrow.append("<row id=\"" + rowElem.attributeValue("id")
								+ "\">");
						
						// The last posted cell is left out of this loop because it carries
						// oriseqno, which is read separately below. Every other cell is copied in
						// order.
						for (int j = 0; j < rowElem.elements("cell").size() - 1; j++) {
							// Cell j matches configured column j-2, because the head starts with
							// the fixed "cntr" and "chk" columns. The class cell gets "^seleCls"
							// appended for the "slink" column type.
							if ((clsnamnum)+2 == j) {
								strXMLrow.append("<cell>"+Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j)).getText())+"^seleCls")+"</cell>");	
							} else {
								// "&nbsp;" placeholders are removed before escaping, so empty
								// cells come back empty.
								strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) +"</cell>");	
							}
							
							if(aptocflgnum+2 == j){
								aptocflg = ((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(contractnum+2==j){
								contract=((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(goonumnum+2==j){
								goonum=((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(qtynum+2==j){
								qty=((Element) rowElem.elements("cell").get(j)).getText();
							}
						}
						
						//rowid列
						strXMLrow.append("<cell>" + rowElem.attributeValue("id") +"</cell>");
						//oriseqno列
						oriseqno=((Element) rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
						strXMLrow.append("</row>");
						
						// An imported row is replaced by the parts XML. Its contract, goods number
						// and quantity values are not reset per row, so a row without those
						// columns reuses the values of an earlier row. Only aptocflg is reset to
						// "N".
						if(!"Y".equals(aptocflg)){//非导入行
							strXML.append(strXMLrow);
						}else{//导入行
							//配件信息以xml的方式返回
							strXML.append(shipSes.getPartsXML(colnum_sql, contract,oriseqno,goonum,qty,usr_id));
						}
						
					}
				}else{//如果配件是否从其他单据导入不为Y
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) (Element) Egrade.elements("row").get(i);
						strXML.append("<row id=\"" + rowElem.attributeValue("id")
								+ "\">");
						
						for (int j = 0; j < rowElem.elements("cell").size() - 1; j++) {
							if ((clsnamnum)+2 == j) {
								strXML.append("<cell>"+Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j)).getText())+"^seleCls")+"</cell>");	
							} else {
								strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) +"</cell>");	
							}
						}
						
						//rowid列
						strXML.append("<cell>" + rowElem.attributeValue("id") +"</cell>");
						strXML.append("</row>");
						
					}
				}
				
			}
			
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			
		}
		
		response.setHeader("content-type",
				"text/xml;charset=UTF-8");
		response.setContentType("text/xml;charset=UTF-8");
		out.print(strXML);
        }catch(Exception ex){
			// Only the message is logged, and the response is left without a body.
			log.writeLog("ERROR","","","T0135_editAction","loadOGridzxNew()",ex.getMessage());
			
			
		}
	}



}

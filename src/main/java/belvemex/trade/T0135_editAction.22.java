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

public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	Logger log = new Logger();
	/**
     * 撤销合票结果
     */
    private void undoMerge(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hm;
		try {
    		HttpSession session = request.getSession(true);
    		PrintWriter out = response.getWriter();
    		String retu = "";
    		String shipmentnum = request.getParameter("shipmentnum");//出货ID
    		shipmentnum= Utils.nullToSpace(shipmentnum);
    		String seqnos = request.getParameter("seqnos");
			seqnos= Utils.nullToSpace(seqnos);
			seqnos=seqnos.trim();
    		String usr_id = (String) session.getAttribute("usr_id");//用户ID
    		usr_id =Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");//用户名
			usrnam= Utils.nullToSpace(usrnam);
			String stfcod = (String) session.getAttribute("stfcod");//员工代码
			stfcod= Utils.nullToSpace(stfcod); 
			//获取修改画面的modNum
			String modNum = request.getParameter("modNum");
			modNum=Utils.nullToDefault(modNum, "T0135_edit");
			hm = new HashMap();
			//调用删除序号
			if(!shipmentnum.equals("")&&seqnos.length() > 0){
				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
    			retu = shipSes.deletebgmx(hm);
			}
			//删除成功
			if (retu.equals("Y")){
				Document oDoc =(Document)request.getAttribute("oDoc");
				String tenantID =(String)session.getAttribute("CST_ID");
				tenantID=Utils.getTenantID(tenantID);	//获取登陆用户的租户ID
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				String strmsg = "操作失败！";
				// Without a metadata element strXML stays empty, so an empty XML body is sent.
				if(oRoot.elements("metadata").size()>0){
					//名称可否见flag
					String splnamFlag=modSes.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "splnam");	
					//获得外标属性
					modSes.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "gesnam");
					String supprotPartsImport = optSesEJB.getOptVal(tenantID, "SUPPORTPARTSIMPORT");//是否启用配件进口模版
					supprotPartsImport = Utils.nullToDefault(supprotPartsImport, "N");
					//通过金额权限确定单价和金额是否可见
					UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();//创建SessionEJBBean对象
					String amtflag=usrPrmSesEJB.getOneModprm(usr_id,"T0135", "c_amt");
					amtflag=Utils.nullToSpace(amtflag);					
					//以上为获得表头字段可见性，计算权限-----------------------------
					//获得语言种类
					String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
					language = Utils.nullToDefault(language, "zh-cn");
					String root="";
					
					ArrayList al=null;
					// Single quotes are doubled so the shipment number stays inside the SQL string
					// literal.
					hm=shipSes.getOneShipmenth("", 1, 1,"c_shipmentnum ='" + shipmentnum.replace("'", "''") + "'");
					if(hm!=null) al=(ArrayList)hm.get("Record"); 
					// Column 151 of the first header record is read as the category. It affects
					// the field list only when CATEGORYGROUPFLAG is "Y".
					String clsnum = ((ArrayList) al.get(0)).get(151).toString().trim();
					String showclsnum = "N";
					showclsnum=optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
					showclsnum=Utils.nullToDefault(showclsnum, "N");
					if(showclsnum.equals("Y")){								//启用品类控制时，按品类取表单字段
						root=clsnum;
					}
					
					strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					strXML.append("<root>");	
					strXML.append("<metadata category=\"page\">");
					strXML.append("<item name=\"title\">编辑出货计划单</item>");
					strXML.append("</metadata>");
			    	strXML.append("<metadata category=\"grid\">");
			    	//进来第一次要加载的字段只有是查询带出的字段才能显示
			    	ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord","" ," and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",root);
					String c_colnum="";         //字段编号
					String c_coldftnam="";      //缺省名称
					String c_colcurnam="";      //当前语言名称
					String c_dsplbl="";         //显示隐藏
					String c_inputtyp="";       //输入类型
					String c_datatyp="";        //数据类型
					String c_editflg="";        //可否编辑
					String c_length="";         //长度
					String c_colenam="";         //英文名称
					String cdslstid="";			//下拉选列表ID
					int filename_num = 0;
					// These hold the arraylist positions of specific fields, found while the
					// header is built, so the row loops can pick the matching cells.
					int clsnamnum = -1;
					int contractnum = -1;
					int aptocflgnum = -1;
					int goonumnum = -1;
					int qtynum = -1;

					strXML.append("<rows name=\"oGridbg\">");
					strXML.append("<head>");
					if(language.equals("en-us")){
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
						
					}else{
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
					}
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					String colnum_sql[] = null;
					// colnum_sql keeps the field codes in header order, so parts rows from
					// getPartsXML can line up with the same columns.
					colnum_sql = new String[arraylist.size()];
					for (int i = 0; i < arraylist.size(); i++) {
						c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim(); //字段编号
						c_coldftnam = ((ArrayList) arraylist.get(i)).get(1)==null?"":((ArrayList) arraylist.get(i)).get(1).toString().trim(); //缺省名称
						c_colcurnam = ((ArrayList) arraylist.get(i)).get(2)==null?"":((ArrayList) arraylist.get(i)).get(2).toString().trim(); //当前语言名称          
						c_colenam=((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();//英文名称
						c_dsplbl = ((ArrayList) arraylist.get(i)).get(3)==null?"":((ArrayList) arraylist.get(i)).get(3).toString().trim();     //显示隐藏
						c_inputtyp = ((ArrayList) arraylist.get(i)).get(15)==null?"":((ArrayList) arraylist.get(i)).get(15).toString().trim();   //输入类型
						c_datatyp = ((ArrayList) arraylist.get(i)).get(16)==null?"":((ArrayList) arraylist.get(i)).get(16).toString().trim();    //数据类型
						c_editflg = ((ArrayList) arraylist.get(i)).get(17)==null?"":((ArrayList) arraylist.get(i)).get(17).toString().trim();    //可否编辑
						c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();      //长度
						cdslstid=((ArrayList)arraylist.get(i)).get(22)==null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();      //下拉选列表ID
						
						// A width that is null or empty falls back to 120.
						if (c_length.equals("")){
							c_length="120";
						}
						colnum_sql[i]=c_colnum; 
						// A display flag of "Y" becomes hideFlag "false"; any other value hides
						// the column.
						if(c_dsplbl.equals("Y")){
							c_dsplbl="false";
						}else{
							c_dsplbl="true";
						}
						//没有金额权限时,单价、金额不可见
						if(!amtflag.equals("T") && 
								(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9") || c_colnum.equals("c_costamt")|| c_colnum.equals("c_costprice")))
							c_dsplbl="true";			
						// Only editable fields get an input widget. Unknown codes fall back to
						// "ed", and read-only fields become "ro".
						if(c_editflg.equals("Y")){

							if(c_inputtyp.equals("S")){ //下拉框
								c_inputtyp="co";
							}else if(c_inputtyp.equals("T")){   //文本框
								c_inputtyp="txt";
							}else if(c_inputtyp.equals("D")){  //时间
								c_inputtyp="calendar";
							}else if(c_inputtyp.equals("C")){  //多选
								c_inputtyp="ch";
							}else if(c_inputtyp.equals("R")){   //单选
								c_inputtyp="ra";
							}else if(c_inputtyp.equals("I")){
							c_inputtyp="img";
							}else{   //编辑框
								c_inputtyp="ed";
							}
						}else{//只读
							c_inputtyp="ro";
						}
						// The English name is used only for en-us and only when it is set. At
						// output, an empty current name falls back to the default name.
						if(language.equals("en-us") && !c_colenam.equals("")){
	                        c_colcurnam=c_colenam;
						}
						//数据类型：C为字符，N为数字，其余按字符
						if(c_datatyp.equals("C")){
							c_datatyp="str";
						}else if(c_datatyp.equals("N")){
							c_datatyp="int";
						}else{
							c_datatyp="str";
						}
					    // These fixed field codes are checked before the generic "co" branch, so
					    // they override it. c_songooflg, c_pic, c_packpic, c_aptocflg, c_wahqty
					    // and c_filename are always hidden.
					    if(c_colnum.equals("c_pcs")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_songooflg")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_pic")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ed\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_packpic")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ed\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_aptocflg")){
								aptocflgnum = i;
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_clsnam")){
								clsnamnum = i;
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_wahnum")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"co\" sort=\"na\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								StockManagerBean stock = new StockManagerBean();	//仓库
								Vector vwahset = stock.getAllWahSetInfo();			//获取全部仓库信息
								if (vwahset.size() > 0) {
									// The warehouse list is flat, four values per warehouse: k is
									// the option value and k+1 the shown name.
									for (int k = 0; k < vwahset.size(); k = k + 4) {
										strXML.append("<option value=\""+Utils.replaceCharForXml(vwahset.get(k).toString().trim())+"\">"+
																						 Utils.specialCharForXml(vwahset.get(k + 1).toString().trim())+"</option>");
									}
								}
			                	strXML.append("</column>");
			                }else if(c_colnum.equals("c_wahqty")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ro\" sort=\"int\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_ciqgoonum")){//检务货号
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								Hscod hscod = new Hscod();//商检类
								HashMap hm1 = new HashMap();
								hm1 = hscod.getHscodList(1000, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
								ArrayList al3 = null ;
								if(hm1 != null){
									al3 = (ArrayList) hm1.get("partRecord");
								}
								if(al3 != null){
									for (int k = 0; k < al3.size(); k++) {
										// The first field of each record is both the option value
										// and its text, and only the value is escaped.
										strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al3.get(k)).get(0).toString().trim())+"\">"+((ArrayList)al3.get(k)).get(0).toString().trim()+"</option>");
									}
								}
			                	strXML.append("</column>");
			                }else if(c_colnum.equals("c_splnam")){
								// A name visibility flag of "Y" hides the c_splnam column.
								if(splnamFlag.equals("Y")){
									strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\"true\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
								}else{
									strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
								}
							}else if(c_colnum.equals("c_filename")){
								filename_num = i;
								strXML.append("<column id=\""+c_colnum+"\" hideFlag=\"true\" type=\"imgbtn\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_contractnum")){ //合同号
								contractnum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if("c_goonum".equals(c_colnum)){//货号
								goonumnum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if("c_otherqty".equals(c_colnum)){//数量
								qtynum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_inputtyp.equals("co")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\"na\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
								Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));	
								//每4个值为一组,下拉框只用每组的第2个值
								if(vecterDtl!=null){
				           			for (int k = 0; k<vecterDtl.size(); k = k+4) {
				           				//显示文本不转义
										strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");
									}
								}
								strXML.append("</column>");
							}else{
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}
					}
					String total_column = "";
					//增加合计，循环一次算出是不是整列都是合计
					if(language.equals("en-us") ){
						// These two leading entries cover the serial and checkbox columns.
						total_column="total,&nbsp;,";
					}else{
						total_column="合计,&nbsp;,";
					}
					// This walks the same list in the same order as the header loop, so footer
					// entries stay aligned with the columns.
					for (int i = 0; i < arraylist.size(); i++) {
						c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim(); //字段编号
						if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") 
							|| c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")|| c_colnum.equals("c_netweight")
							|| c_colnum.equals("c_grossweight") || c_colnum.equals("c_costamt")|| c_colnum.equals("c_untreadtaxamt")) {
							//合计  
							total_column=total_column+"#stat_total"+",";
						}else{
							total_column=total_column+"&nbsp;"+",";
						}
					}
					// Drops the trailing comma. With columns c_goonum and c_qty the result is
					// "合计,&nbsp;,&nbsp;,#stat_total": one entry per header column, including the
					// serial and checkbox columns.
					total_column=total_column.substring(0, total_column.length()-1); 
					strXML.append("<beforeInit>");
					strXML.append("<call command=\"attachFooter\">");
					// The footer text is escaped because it contains "&nbsp;".
					strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
					strXML.append("</call>");
					strXML.append("</beforeInit>");
					strXML.append("<settings><colwidth>px</colwidth></settings>");
					strXML.append("</head>");
					// Rows are read from the "oGrid" rows of the request document, while the
					// output grid is named "oGridbg".
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element)oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					String aptocflg = null;
					String contract = null;
					String goonum = null;
					String oriseqno = null;
					String qty = null;
					// When the request document has no rows, only the header and footer are sent.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						v=new Vector();
						if("Y".equals(supprotPartsImport)){//启用进口配件模版
							StringBuffer strXMLrow = null;
							for (int i=0;i<Egrade.elements("row").size();i++){
								strXMLrow = new StringBuffer("");
								// Reset for each row so a "Y" from an earlier row does not expand
								// this one.
								aptocflg = "N";
								rowElem=(Element)Egrade.elements("row").get(i);
								strXMLrow.append("<row id=\""+rowElem.attributeValue("id")+"\">");
								for (int j=0;j<rowElem.elements("cell").size();j++){
									// Grid cells run two ahead of arraylist: cell 0 is the serial
									// column and cell 1 the checkbox, so the field at arraylist
									// index 3 is cell 5. The same +2 applies to every recorded
									// index below.
									if(clsnamnum + 2 == j){
										// The c_clsnam cell gets "^seleCls" appended, to go with
										// the "slink" type given to that column.
										strXMLrow.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText() + "^seleCls") + "</cell>");
									}else{
										// "&nbsp;" is removed from cell text before it is escaped.
										strXMLrow.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) + "</cell>");
									}
									if(aptocflgnum + 2 == j){
										aptocflg = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(contractnum + 2 == j){
										contract = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(goonumnum + 2 == j){
										goonum = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(qtynum + 2 == j){
										qty = ((Element)rowElem.elements("cell").get(j)).getText();
									}
								}
								// The last cell of each incoming row is taken as the original
								// sequence number passed to getPartsXML.
								oriseqno = ((Element)rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
								strXMLrow.append("</row>");
								// A row flagged "Y" is not copied; it is replaced by the parts
								// rows from getPartsXML. That is why each row is built in its own
								// buffer first.
								if(!"Y".equals(aptocflg)){
									strXML.append(strXMLrow);
								}else{
									//从系统库备件中取商品信息,将物品信息展开
									strXML.append(shipSes.getPartsXML(colnum_sql,contract,oriseqno,goonum,qty,usr_id));
								}
							}
						}else{
							for (int i=0;i<Egrade.elements("row").size();i++){
								rowElem=(Element)Egrade.elements("row").get(i);
								strXML.append("<row id=\""+rowElem.attributeValue("id")+"\">");
								for (int j=0;j<rowElem.elements("cell").size();j++){
									if(clsnamnum + 2 == j){
										strXML.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText() + "^seleCls") + "</cell>");
									}else{
										strXML.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) + "</cell>");
									}
								}
								strXML.append("</row>");
							}
						}
					}
					strXML.append("</rows>");
					strXML.append("</metadata>");
			    	strXML.append("</root>");
				}
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);				
			}else{
				out.print("撤销失败!");
			}
    	}catch(Exception ex){
			// Exceptions are only logged. Output is printed only at the end, so a failure before
			// that point sends no body.
			log.writeLog("ERROR", "", "", "T0135_editAction", "undoMerge()", ex.getMessage());
		}
    }
}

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
 * Builds the grid XML for editing a shipment plan from column settings, user permissions and the
 * rows already in the frame document.
 */
public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;//出货模块库存函数共用数据库操作类
	OptSesEJBBean optSesEJB = null;//系统参数共用数据库操作类
	ModSesBean modSes = null;//modnum共用数据库操作类
	Logger log = new Logger();//写日志数据库操作类
	/**
	 * 将画面框架的共用部分生产成XML,(新)
	 * 
	 * @param servlet
	 *            当前的servlet控制
	 * @param request
	 *            客户端的请求对象
	 * @param response
	 *            服务器端的响应对象
	 */
	private void loadOGridbgNew(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// 定义返回XML变量
		StringBuffer strXML = new StringBuffer("");
		try {
			// 获取从重写的Action方法中传递过来的XML文件参数
			// 这里的XML是画面框架的XML
			Document oDoc = (Document) request.getAttribute("oDoc");
			// 获取session对象
			HttpSession session = request.getSession(true);
			// 获取客户端画面传递过来的参数
			PrintWriter out = response.getWriter();// 获取输出设备
			String modNum = request.getParameter("modNum");// ModNum编号
			// Without a modNum parameter, the column setup of "T0135_edit" is used.
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");// 获取用户所属机构tenantID
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = (String) request.getParameter("shipmentnum");//出货计划单号
			shipmentnum = Utils.nullToSpace(shipmentnum);
			// 为画面框架的xml元素，附上变量的初始化值
			Element oRoot = oDoc.getRootElement();
			// 为XML定义的引用采取默认值，注明参考对象
			Element Egrade = null;
			Element rowElem = null;// 添加行列时用到的临时变量
			String xpath = "";
			String strmsg = "操作失败！";
			// 判断metadata节点是否在框架XML中被配置,若配置，对其ModNum编号下的字段进行权限的分配
			// 以下事先取出此次打开页面需要的一些参数的值
			if (oRoot.elements("metadata").size() > 0) {
				// 【特别处理】取出该用户是否有查看SPL信息的权限
				String splnamFlag = modSes.getVisibilityInfoByCol(tenantID,
						"ALL", usr_id, "splnam");
				modSes.getVisibilityInfoByCol(tenantID,
						"ALL", usr_id, "gesnam");
				// 【特别处理】取出零件出货是否启用的参数
				String supprotPartsImport = optSesEJB.getOptVal(tenantID,
						"SUPPORTPARTSIMPORT");
				supprotPartsImport = Utils.nullToDefault(supprotPartsImport,
						"N");
				// 【特别处理】取出价格运算权限
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
				String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "T0135",
						"c_amt");
				amtflag = Utils.nullToSpace(amtflag);
				// 获取中英文切换
				String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
						"LANGUAGEFLG");
				// Language defaults to zh-cn. Only "en-us" switches captions and footer text to
				// English.
				language = Utils.nullToDefault(language, "zh-cn");
				// 【特别处理】查询时条件
				String root = "";
				// 【特别处理】取出该出货计划单下的商品资料的商品大类数据
				ArrayList al = null;
				HashMap hm = shipSes.getOneShipmenth("", 1, 1,
						"c_shipmentnum ='" + shipmentnum.replace("'", "''") + "'");
				if (hm != null) {
					al = (ArrayList) hm.get("Record");
				}

				// The shipment must exist. If no record comes back, al stays null, this line
				// throws, the catch only logs it, and no body is written. Field 151 of the first
				// record is used as the class filter.
				String clsnum = ((ArrayList) al.get(0)).get(151).toString()
						.trim();
				String showclsnum = "N";
				showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");// 取得商品大类是否开启
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				// The column list is filtered by the shipment's class only when CATEGORYGROUPFLAG
				// is "Y". Otherwise root stays empty.
				if (showclsnum.equals("Y")) {
					root = clsnum;
				}
				strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				strXML.append("<root>");
				strXML.append("<metadata category=\"page\">");
				strXML.append("<item name=\"title\">编辑出货计划单</item>");
				strXML.append("</metadata>");
				strXML.append("<metadata category=\"grid\">");
				// 获取该模块下开放的列属性
				ArrayList arraylist = modSes
						.getColPrpViaModNum(
								tenantID,
								modNum,
								"c_qryord",
								"",
								" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",
								root);
				// 列动态循环临时变量
				String c_colnum = "";
				String c_coldftnam = "";
				String c_colcurnam = "";
				String c_dsplbl = "";
				String c_inputtyp = "";
				String c_datatyp = "";
				String c_editflg = "";
				String c_length = "";
				String c_colenam = "";
				String cdslstid = "";
				String c_tlbnum = "";
				int filename_num = 0;// 【特别处理】外观编辑列
				int clsnamnum = -1;
				int contractnum = -1;// 关联单号
				int aptocflgnum = -1;
				int purchasedPrice = -1;
				int goonumnum = -1;// 备货号
				int qtynum = -1;// 备货号的出货数量
				strXML.append("<rows name=\"oGridbg\">");
				strXML.append("<head>");
				if (language.equals("en-us")) {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"
							+ "Serial number" + "</column>");
				} else {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"
							+ "序号" + "</column>");
				}
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				// Column ids in head order. getPartsXML receives them to build parts rows with the
				// same cell layout.
				String[] colnum_sql = null;
				colnum_sql = new String[arraylist.size()];

				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(1).toString()
									.trim();
					c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(2).toString()
									.trim();
					c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(21).toString()
									.trim();
					c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(3).toString()
									.trim();
					c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(15).toString()
									.trim();
					c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(16).toString()
									.trim();
					c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(17).toString()
									.trim();
					// Width falls back to 120 both when the field is null and when it is blank.
					c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
							: ((ArrayList) arraylist.get(i)).get(18).toString()
									.trim();
					cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(22).toString()
									.trim();
					c_tlbnum = ((ArrayList) arraylist.get(i)).get(11) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(11).toString()
									.trim();
					if (c_length.equals("")) {
						c_length = "120";
					}
					colnum_sql[i] = c_colnum;
					// "Y" in the display setting means shown, so it becomes hideFlag="false". Any
					// other value, including empty, hides the column.
					if (c_dsplbl.equals("Y")) {
						c_dsplbl = "false";
					} else {
						c_dsplbl = "true";
					}
					// Unless the user's c_amt permission is exactly "T", price and amount columns
					// are hidden whatever the column setup says.
					if (!(amtflag.equals("T"))
							&& (c_colnum.equals("c_otherprice")
									|| c_colnum.equals("c_amt")
									|| c_colnum.equals("c_ex9")
									|| c_colnum.equals("c_costamt") || c_colnum
										.equals("c_costprice"))) {
						c_dsplbl = "true";
					}
					// Only editable columns get a widget type from c_inputtyp. Unknown codes
					// become "ed", and all non-editable columns become read-only "ro".
					if (c_editflg.equals("Y")) {// 如果此列开放编辑权,根据c_inputtyp生成类型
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
					} else {// 此列不开放编辑,设为只读
						c_inputtyp = "ro";
					}
					// English captions replace the current caption only for en-us and when an
					// English name is set.
					if (language.equals("en-us") && c_colenam != "") {
						c_colcurnam = c_colenam;
					}
					if (c_datatyp.equals("C")) {
						c_datatyp = "str";
					} else if (c_datatyp.equals("N")) {
						c_datatyp = "int";
					} else {
						c_datatyp = "str";
					}
					if (c_colnum.equals("c_pcs")) {
						// The piece count is always rendered as an unsigned integer column,
						// whatever its input type.
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\""
								+ c_dsplbl
								+ "\" type=\"uint\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_songooflg")) {
						// These columns are always hidden, even when configured as shown.
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ch\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_pic")) {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ed\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_packpic")) {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ed\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_aptocflg")) {
						aptocflgnum = i;
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ch\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_purchasedPrice")) {
						purchasedPrice = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_clsnam")) {// 【特别处理】商品类别链接列
						clsnamnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"slink\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_wahnum")) {// 【特别处理】仓别编号
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"co\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						StockManagerBean stock = new StockManagerBean();
						Vector vwahset = stock.getAllWahSetInfo();
						if (vwahset.size() > 0) {
							// The warehouse list is flat, four entries per warehouse. Entry k is
							// the option value and k + 1 is its label, so the step must stay 4.
							for (int k = 0; k < vwahset.size(); k += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml((String) vwahset
												.get(k).toString().trim())
										+ "\">"
										+ Utils.specialCharForXml((String) vwahset
												.get(k + 1).toString().trim())
										+ "</option>");
							}
						}

						strXML.append("</column>");
					} else if (c_colnum.equals("c_wahqty")) {// 【特别处理】仓别数量
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"true\" type=\"ro\" sort=\"int\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_ciqgoonum")) {// 【特别处理】下拉选项取自HS编码表
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						Hscod hscod = new Hscod();
						HashMap hm1 = new HashMap();
						// Options come from the first field of each "partRecord" entry. That field
						// is used for both value and label.
						hm1 = hscod.getHscodList(1000, 1,
								" 1=1 and isnull(c_stockflg,'') = 'Y'");
						ArrayList al3 = null;
						if (hm1 != null) {
							al3 = (ArrayList) hm1.get("partRecord");
						}
						if (al3 != null) {
							for (int k = 0; k < al3.size(); k++) {

								strXML.append("<option value=\""
										+ Utils.replaceCharForXml(((ArrayList) al3
												.get(k)).get(0).toString()
												.trim())
										+ "\">"
										+ ((ArrayList) al3.get(k)).get(0)
												.toString().trim() + "</option>");

							}
						}
						strXML.append("</column>");
					} else if (c_colnum.equals("c_splnam")) {// 【特别处理】编辑供应商名称
						// Users with the supplier-name visibility flag "Y" get this column hidden
						// regardless of its display setting.
						if (splnamFlag.equals("Y")) {
							strXML.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"true\" type=\""
									+ c_inputtyp + "\" sort=\"" + c_datatyp
									+ "\" width=\"" + c_length + "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam)
									+ "</column>");
						} else {
							strXML.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"" + c_inputtyp
									+ "\" sort=\"" + c_datatyp + "\" width=\""
									+ c_length + "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam)
									+ "</column>");
						}
					}
					else if (c_colnum.equals("c_filename")) {// 【特别处理】外观编辑列
						filename_num = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\" hideFlag=\"true\" type=\"imgbtn\" width=\""
								+ c_length + "\" sort=\"na\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_contractnum")) {// 【特别处理】关联单号
						contractnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if ("c_goonum".equals(c_colnum)) {// 【特别处理】备货号
						goonumnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} 
					else if ("c_otherqty".equals(c_colnum)) {// 【特别处理】出货数量
						qtynum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					}
					else if (c_inputtyp.equals("co")) {// 定义类型为下拉框时要增加参数
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));
						if (vecterDtl != null) {
							// The code list is also flat in groups of four. Entry k + 1 serves as
							// both the option value and the label.
							for (int k = 0; k < vecterDtl.size(); k += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml((String) vecterDtl
												.get(k + 1).toString().trim())
										+ "\">"
										+ vecterDtl.get(k + 1).toString()
												.trim() + "</option>");
							}
						}
						strXML.append("</column>");
					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					}
				}
				// The footer needs one comma-separated entry per head column, in head order. The
				// two leading entries cover the serial and check box columns. For columns c_pcs,
				// c_x, c_amt the result is "合计,&nbsp;,#stat_total,&nbsp;,#stat_total".
				String total_column = "";
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,";
				}
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					if (c_colnum.equals("c_pcs")
							|| c_colnum.equals("c_qty")
							|| c_colnum.equals("c_cubage")
							|| c_colnum.equals("c_otherqty")
							|| c_colnum.equals("c_amt")
							|| c_colnum.equals("c_netweight")
							|| c_colnum.equals("c_grossweight")
							|| c_colnum.equals("c_costamt")
							|| c_colnum.equals("c_untreadtaxamt")) {
						total_column = total_column + "#stat_total" + ",";
					} else {
						total_column = total_column + "&nbsp;" + ",";
					}
				}
				// Drops the trailing comma left by the loop. The string is never empty here
				// because the prefix is always present.
				total_column = total_column.substring(0,
						total_column.length() - 1);
				strXML.append("<beforeInit>");
				strXML.append("<call command=\"attachFooter\">");
				// The footer text contains "&nbsp;", so it is escaped before being placed inside
				// the param element.
				strXML.append("<param>"
						+ Utils.specialCharForXml(total_column) + "</param>");
				strXML.append("</call>");
				strXML.append("</beforeInit>");
				strXML.append("<settings><colwidth>px</colwidth></settings>");
				strXML.append("</head>");

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				String aptocflg = null;
				String contract = null;
				String goonum = null;
				String oriseqno = null;
				String qty = null;
				String c_contractnum = "";
				// 读取实际数据
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
					v = new Vector();
					// Parts rows are expanded only when SUPPORTPARTSIMPORT is "Y". It defaults to
					// "N" when the option is unset.
					if("Y".equals(supprotPartsImport)){
						StringBuffer strXMLrow = null;
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							strXMLrow = new StringBuffer("");
							// The flag is reset for every row so that a "Y" from an earlier row
							// does not turn the next row into a parts row.
							aptocflg="N";
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLrow.append("<row id=\""+rowElem.attributeValue("id")+"\">");
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								// The grid head always starts with two fixed columns (serial
								// number and check box), so configured column i sits in cell i +
								// 2. The index variables recorded in the head loop must use the
								// same offset here and in the checks below.
								if (clsnamnum + 2 == j) {
									strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText()+ "^seleCls")+"</cell>");
								} else {
									// "&nbsp;" placeholders in stored cells are removed before
									// escaping, so empty cells reach the client as empty text.
									strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText().replace("&nbsp;", ""))+"</cell>");
								}
								//判断是否是零件出货
								if(aptocflgnum+2 == j){
									aptocflg=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//关联单号
								if(contractnum+2 == j){
									contract=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//备货号
								if(goonumnum+2 == j){
									goonum=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//出货数量
								if(qtynum+2 == j){
									qty=((Element) rowElem.elements("cell").get(j)).getText();
								}
							}
							oriseqno=((Element) rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
							strXMLrow.append("</row>");
							// When the parts flag of a row is "Y", the row built above is dropped
							// and replaced by the XML from getPartsXML. That call uses the related
							// number, stock number and quantity read from this row, and the row's
							// last cell as the original sequence number.
							if(!"Y".equals(aptocflg)){
								strXML.append(strXMLrow);
							}else{
								strXML.append(shipSes.getPartsXML(colnum_sql,contract,oriseqno,goonum,qty,usr_id));
							}
						}	
					}else{
						// 将行数据转换成XML
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXML.append("<row id=\""+rowElem.attributeValue("id")+"\">");
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								if (clsnamnum + 2 == j) {
									strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
													.elements("cell").get(j)).getText()+ "^seleCls")+"</cell>");
								} else {
									strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText().replace("&nbsp;", ""))+"</cell>");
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
			// Headers are set only after the XML is complete. When the frame has no metadata
			// element, an empty text/xml body is sent.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// Output happens only after the whole document is built, so an exception anywhere
			// above leaves the response without a body.
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "loadOGridbgNew()", ex.getMessage());
		}
	}
	
}

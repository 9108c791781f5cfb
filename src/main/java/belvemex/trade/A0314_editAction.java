/*
 * Serves the supplier edit screens. execute reads the method request parameter and routes the call
 * to one handler. Handlers load XML for the add, edit, goods and contact views, save posted XML,
 * delete contacts, check email addresses or propose a supplier code. Every handler reads CST_ID
 * and usr_id from the session, trims them and falls back to empty, then calls codSetSesF,
 * splgoodSet or a newly created bean and writes the result straight to the response. Save and
 * delete handlers walk the rows of grid1 in the dom4j Document held in request attribute oDoc.
 * Replies are XML documents or short text codes, and every failure is logged and rethrown as
 * ServletException.
 */
package belvemex.trade;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.log.Logger;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import trade.baseinfo.SplGoodSet;

/**
 * 供应商Action
 *
 */
public class A0314_editAction extends EntWebAction {
	/**
	 * Shared by every handler to record a failure before it is rethrown as ServletException.
	 */
	Logger log = new Logger(); // 记录日志
	/**
	 * Reassigned at the start of every execute call, so the handlers always use the bean created
	 * for the current dispatch. It serves the add, update, contact, delete and code-generation
	 * handlers.
	 */
	private CodSetSesFBean codSetSesF = null; // 供应商SesBeanF
	/**
	 * Only doUpdForGoodGes reads it, to find which column of the goods grid holds the picture.
	 */
	private ModSesBean modSes = null;
	/**
	 * Loads and saves the supplier goods grid for toUpdForGoodGes and doUpdForGoodGes.
	 */
	private SplGoodSet splgoodSet = null;

	public A0314_editAction() {
	}

	/********************************************************************************************
	 * 重写方法：execute() 初始化codSetSesF、modSes、splgoodSet，
	 * 再按提交参数method调用对应的处理方法。
	 *******************************************************************************************/
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// The three beans are built before dispatch so that every handler finds them set. A
		// failure while building them, or any handler's ServletException, is logged and wrapped
		// again here with this method's prefix.
		try {
			codSetSesF = new CodSetSesFBean();
			modSes = new ModSesBean();
			splgoodSet = new SplGoodSet();
			// 接受参数method
			String method = request.getParameter("method");
			// A missing method becomes empty and, like any unrecognised value, matches no branch,
			// so nothing is written to the response.
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// 判断method方法获取不同的数据方法
			if (method.equals("toAdd")) {
				// 初始化添加信息
				toAdd(servlet, request, response);
			} else if (method.equals("toUpd")) {
				// 初始化修改信息
				toUpd(servlet, request, response);
			} else if (method.equals("doAdd")) {
				// 保存添加的信息
				doAdd(servlet, request, response);
			} else if (method.equals("doUpd")) {
				// 保存修改的信息
				doUpd(servlet, request, response);
			} else if (method.equals("toUpdForGoodGes")) {
				// 显示UDGRID信息
				toUpdForGoodGes(servlet, request, response);
			} else if (method.equals("doUpdForGoodGes")) {
				// 保存UDGRID信息
				doUpdForGoodGes(servlet, request, response);
			} else if (method.equals("toAddContact")) {
				// 填充联系人列表
				toAddContact(servlet, request, response);
			} else if (method.equals("delete")) {
				// 删除联系人信息
				delete(servlet, request, response);
			} else if (method.equals("checkEml")) {
				// 检查邮箱是否存在
				checkEml(servlet, request, response);
			} else if (method.equals("getCurSplCod")) {
				// 自动生成供应商代码
				getCurSplCod(servlet, request, response);
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0314_editAction", "execute()", e.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.execute():初始化失败!---" + e.getMessage());
		}
	}

	/*************************************************************************************************
	 * 描述：添加，获取供应商模板信息数据
	 ***********************************************************************************************/
	private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 定义变量
		StringBuffer strXML = new StringBuffer("");
		try {
			// 获得输出对象
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists; in that case usr_id and CST_ID
			// are absent and fall back to empty strings.
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id"); // 获取usr_id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID"); // 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			}

			tenantID = tenantID.trim();
			// 获取注册类型
			String regnum = request.getParameter("regnum");
			// Only a missing parameter gets a default here. An empty value is passed on as it is,
			// unlike doAdd, which also replaces an empty modNum.
			if (regnum == null) {
				regnum = "000000";
			}
			// 获取模板类型
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "A0314";
			}
			// The bean builds the whole XML reply, and both content-type calls set the same UTF-8
			// XML type before the body is printed.
			strXML = codSetSesF.getOneSpltoAdd(tenantID, modNum, usr_id, regnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "toAdd()", e.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.toAdd():出错!---" + e.getMessage());
		}
	}

	/**
	 * Replies with plain text: the next supplier code for the tenant and registration type, or the
	 * literal 1 when the tenant option SPLCODAUTMAK is N.
	 */
	private void getCurSplCod(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String curSplCod = "";
		String optVal = "";// 选项
		try {

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID"); // 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// A new option bean is created on each call, and the option is read per tenant.
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optVal = optSesEJB.getOptVal(tenantID, "SPLCODAUTMAK");
			// 获得输出对象
			PrintWriter out = response.getWriter();

			String regnum = request.getParameter("regnum");
			if (regnum == null) {
				regnum = "";
			}

			// The code is fetched before the option is tested, so getCurSplCod runs even when its
			// result is not sent.
			curSplCod = codSetSesF.getCurSplCod(tenantID, regnum);
			if ("N".equals(optVal)) {
				out.print("1");
			} else {
				out.print(curSplCod);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0314_editAction", "getCurSplCod()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.getCurSplCod():出错!---" + ex.getMessage());
		}
	}

	/*************************************************************************************************
	 * 描述：修改，获取供应商模板信息数据
	 ***********************************************************************************************/
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 初始化变量
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// 初始化session
			HttpSession session = request.getSession(true);
			// 从session中取出usr_id
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID"); // 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// 获取注册类型
			String regnum = request.getParameter("regnum");
			if (regnum == null) {
				regnum = "000000";
			}
			// 获取模板类型
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "A0314";
			}
			// 获取供应商编号
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			// splnum defaults to empty rather than to a placeholder, so the bean receives an empty
			// key when the parameter is absent.
			strXML = codSetSesF.getOneSpltoUpd(tenantID, modNum, usr_id, regnum, splnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "toUpd()", e.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.toUpd():出错!---" + e.getMessage());
		}
	}

	/**
	 * 功能:doAdd方法,保存添加的信息操作
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// 取出在servlet中传过来的XML对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			// Null and empty both fall back to A0314_set, while toAdd and toUpd fall back to
			// A0314.
			if (modNum == null || modNum.equals("")) {
				modNum = "A0314_set";
			}
			modNum = modNum.trim();

			// 获取操作员信息
			String tenantID = (String) session.getAttribute("CST_ID"); // 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			// The returned map must contain all four entries bool, splnum, gesnum and refuseadd,
			// because each one is read with toString; a missing entry fails and surfaces as a
			// ServletException.
			HashMap map = codSetSesF.addOneSplByXML(tenantID, modNum, oDoc);
			String str = map.get("bool").toString();
			String splnum = map.get("splnum").toString();
			String gesnum = map.get("gesnum").toString();
			String refuseadd = map.get("refuseadd").toString();
			// A non-empty refuseadd takes priority over the success flag and is sent after the
			// --refuseadd-- marker. Otherwise success sends splnum;gesnum, so bool true, splnum
			// S01 and gesnum G01 print S01;G01. Any other result prints -1.
			if (!"".equals(refuseadd)) {
				out.print("--refuseadd--" + refuseadd);
			} else if (str.equals("true")) {
				out.print(splnum + ";" + gesnum);
			} else {
				out.print(-1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0314_editAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能:doUpd方法,保存修改的信息操作
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// 取出在servlet中传过来的XML对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "A0314_set";
			}
			modNum = modNum.trim();

			// 获取操作员信息
			String tenantID = (String) session.getAttribute("CST_ID"); // 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			// The bean answers with one string that carries three outcomes: true prints 1, any
			// other non-empty text is printed after --refuseadd--, and an empty string prints -1.
			String b = codSetSesF.updOneSplByXML(tenantID, modNum, usr_id, oDoc);
			if ("true".equals(b)) {
				out.print(1);
			} else if (!"".equals(b)) {
				out.print("--refuseadd--" + b);
			} else {
				out.print(-1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0314_editAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.doUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能：显示供应商能供商品信息
	 */
	private void toUpdForGoodGes(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 定义变量
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id"); // 获取usr_id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");

			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// The goods grid is read through splgoodSet rather than codSetSesF, keyed by tenant,
			// user and trimmed splnum.
			strXML = splgoodSet.getOneGoodSplByXML(tenantID, usr_id, splnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForGoodGes()", ex.getMessage());
			throw new ServletException("----Error:" + "A0309_editAction.toUpdForGoodGes():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能：保存能供商品信息
	 */
	private void doUpdForGoodGes(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// picnum and picflg record which grid column holds the picture. picflg stays false when no
		// open column is named c_pic, and then no cell is replaced.
		int picnum = 0;
		boolean picflg = false;
		try {
			// 取出在servlet中传过来的XML对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");// 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String usr_id = (String) session.getAttribute("usr_id");// 获取usr_id
			if (usr_id == null) {
				usr_id = "";
			} else {
				usr_id = usr_id.trim();
			}
			String splnum = request.getParameter("splnum");
			// 获取供应商编号
			if (splnum == null) {
				splnum = "";
			} else {
				splnum = splnum.trim();
			}
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null; // grid行集合节点
			Element rowElem = null;
			String xpath = ""; // grid节点路径
			Vector v = new Vector(); // 获取GRID整行
			ArrayList lst = null; // 存放GRID一行cell
			// Without a metadata element the vector stays empty, and updGesGd is still called with
			// no rows.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// Column definitions for template splgoocod, ordered by c_qryord and limited to
				// those whose c_openflg is Y or 1. Field 12 of each entry is compared with c_pic,
				// and the first match sets picnum to that entry's position.
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "splgoocod", "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", "");
				for (int i = 0; i < arraylist.size(); i++) {
					String c_col = (((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim());
					if (c_col.equals("c_pic")) {
						picnum = i;
						picflg = true;
						break;
					}
				}

				// Rows are read only when at least one row exists under grid1. Egrade is the rows
				// node selected above.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					int r_size = Egrade.elements("row").size();
					for (int i = 0; i < r_size; i++) {
						lst = new ArrayList();// 创建新对象，防止覆盖
						rowElem = (Element) Egrade.elements("row").get(i);
						// Every row must have a userdata element named pic, otherwise get(0)
						// throws. The text undefined is treated as no picture, and anything up to
						// the last slash is dropped.
						String pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
						if ("undefined".equals(pic)) {
							pic = "";
						}
						if (pic.indexOf("/") != -1) {
							pic = pic.substring(pic.lastIndexOf("/") + 1);
						}

						// The stored name is rebuilt from the part before the first dot. For
						// example, upload/abc_png.dat becomes abc_png.dat, then abc_png, then
						// abc.png. A name without _jpg, _png or _gif keeps its full form,
						// extension included.
						if (!"".equals(pic)) {
							String[] pictemp = pic.split("\\."); // 只存入图片名
							if (pictemp[0].indexOf("_jpg") != -1) {
								String picname = pictemp[0].substring(0, pictemp[0].lastIndexOf("_jpg"));
								pic = picname + ".jpg";
							} else if (pictemp[0].indexOf("_png") != -1) {
								String picname = pictemp[0].substring(0, pictemp[0].lastIndexOf("_png"));
								pic = picname + ".png";
							} else if (pictemp[0].indexOf("_gif") != -1) {
								String picname = pictemp[0].substring(0, pictemp[0].lastIndexOf("_gif"));
								pic = picname + ".gif";
							}
						}

						// Cell 0 is skipped, so cell j maps to column j-1. With picnum 2, cell 3
						// is replaced by the cleaned picture name and every other cell keeps its
						// text.
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							if (j - 1 == picnum && picflg) {
								lst.add(pic);// 图片列存入图片名
							} else {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
						}
						v.add(lst);
					}
				}
			}
			// All rows are handed over in one call; true prints 1 and false prints 2.
			boolean flag = splgoodSet.updGesGd(tenantID, usr_id, splnum, v);
			if (flag) {
				out.print(1);
			} else {
				out.print(2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "doUpdForGoodGes()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.doUpdForGoodGes():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能：显示填充联系人信息
	 */
	private void toAddContact(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 定义变量
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id"); // 获取usr_id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");

			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// 获取模板类型
			String modNum = request.getParameter("modNum");
			// Unlike the other loaders, a missing modNum becomes empty and is passed to the bean
			// as it is.
			modNum = (modNum == null ? "" : modNum.trim());

			// codSetSesF builds the contact list XML from tenant, template, user and splnum.
			strXML = codSetSesF.getAddContact(tenantID, modNum, usr_id, splnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "toAddContact()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.toAddContact():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能：删除联系人信息
	 */
	private void delete(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 取出在servlet中传过来的XML对象
		Document oDoc = (Document) request.getAttribute("oDoc");

		HttpSession session = request.getSession(true);
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");// 获取CST_ID
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String usr_id = (String) session.getAttribute("usr_id");// 获取usr_id
			if (usr_id == null) {
				usr_id = "";
			} else {
				usr_id = usr_id.trim();
			}
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			} else {
				splnum = splnum.trim();
			}
			// name stays null when the body has no metadata or grid1 has no row, which makes the
			// reply 2. Otherwise it gets one slot per row.
			String[] name = null;
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null; // grid行集合节点
			Element rowElem = null;
			String xpath = ""; // grid节点路径
			Vector v = new Vector(); // 获取GRID整行
			ArrayList lst = null; // 存放GRID一行cell
			lst = new ArrayList();

			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// 获取grid数据=================================================================
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					int r_size = Egrade.elements("row").size();
					name = new String[r_size];
					for (int i = 0; i < r_size; i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						int j = 1;
						// Only rows with at least two cells are read. Cell 0 is the check flag and
						// cell 1 the contact name, and a row not flagged Y leaves its slot null.
						if (j < rowElem.elements("cell").size()) {
							String check = (((Element) rowElem.elements("cell").get(0)).getText());
							if ("Y".equals(check)) {
								String temp = (((Element) rowElem.elements("cell").get(j)).getText());
								temp = (temp == null ? "" : temp.trim());
								// The (主联系人) marker and everything after it are removed, so
								// Name(主联系人) is matched as Name.
								if (temp.indexOf("(主联系人)") != -1) {
									temp = temp.substring(0, temp.indexOf("(主联系人)"));
								}
								name[i] = temp;

							}
						}
					}
				}
			}
			// Whenever the grid had rows, 1 is printed after delSomSplCon returns, whether or not
			// any row was flagged.
			if (name != null) {
				codSetSesF.delSomSplCon(splnum, name);
				// 按选中的联系人姓名删除联系人
				out.print(1);
			} else {
				out.print(2);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "delete()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.delete():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 功能：判断该邮箱是否已添加到供应商管理中
	 */
	private void checkEml(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		CodSetSesBean codSetSes = null;
		String str = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// Missing parameters become empty. The main address is checked first, and the others
			// only if that check found nothing.
			String eml = (request.getParameter("eml") == null ? "" : request.getParameter("eml").toString().trim());
			String othereml = (request.getParameter("othereml") == null ? "" : request.getParameter("othereml").toString().trim());
			String tenantID = (session.getAttribute("CST_ID") == null ? "" : session.getAttribute("CST_ID").toString().trim());
			codSetSes = new CodSetSesBean();
			// 判断参数eml是否为空
			if (!eml.equals("")) {
				// 调用codSetSes的checkEml()方法，判断是否存在该供应商
				str = codSetSes.checkEml(tenantID, eml);
			}
			// othereml is split on semicolons and each part is checked in order, stopping at the
			// first non-empty answer. With two entries where the first matches, the second is
			// never checked. The reply is that answer, or an empty body.
			if (str.equals("") && !othereml.equals("")) {
				String[] otheremlarr = othereml.split(";");
				for (int i = 0; i < otheremlarr.length; i++) {
					str = codSetSes.checkEml(tenantID, otheremlarr[i]);
					if (!str.equals("")) {
						break;
					}
				}
			}
			// Unlike the loaders, which send XML, this reply is sent as HTML text.
			response.setHeader("content-type", "text/html;charset=UTF-8");
			response.setContentType("text/html;charset=UTF-8");
			out.print(str);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "A0314_editAction", "checkEml()", ex.getMessage());
			throw new ServletException("----Error:" + "A0314_editAction.checkEml():出错!---" + ex.getMessage());
		}
	}
}

/*
 * Handles product record maintenance for one servlet path, choosing an action from the "act"
 * request parameter: list a class with paging and sorting, show the add or edit form, save a new
 * or changed record, delete records that no other table references, search by helpmark, or stream
 * XML rows for a selection grid. Each action reads request parameters and the session values
 * CST_ID, usr_id and stfcod, calls the beans built in init, puts XML and paging data on the
 * request and forwards to a JSP. The JSP comes from an Interfaceconfig key or from getRequestUrl.
 * Page size and page index are kept in the session, and so are the sort key and order.
 * rootValueA0309 records the last listed class, so saved paging is reused only when the same class
 * is listed again. doDel ends by calling doMan or search to redisplay the list.
 */
package belvemex.module;

import codsetf.CodSetSesFBean;

import common.PageControl;
import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import entlib.xml.ParXML;

import foreignbean.Interfaceconfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * One instance serves every request routed to it, so its fields are shared across requests. They
 * are written only in init and hold no per-request data. Everything a request needs travels in
 * locals, request attributes or the session.
 */
public class a0309_rgt extends HttpServlet {

	// 初始化全局变量
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * Built once in init. It serves every list, add, update, delete, search and grid query, so any
	 * call to it must pass tenant and user values explicitly rather than relying on servlet state.
	 */
	private CodSetSesFBean codSetSesF = null;

	/**
	 * Code detail lookups used by toAdd and toUpd. cdsDtlGetLst returns a flat list that the
	 * callers read in groups of four entries.
	 */
	private CdsSesEJBBean cdsSesEJB = null;

	/**
	 * Resolves tenant-specific JSP names by key (A0309RT, A0309RTADD, A0309RTUPD). A null or blank
	 * result means the built-in default page is used.
	 */
	private Interfaceconfig interfaceconfig = null;

	/**
	 * Used only to fetch the member list of the productadmin group. Every action that queries
	 * records derives controlflag from that list.
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null;

	/**
	 * Reads the LOOKOVERMODE option, which supplies the default view mode when the request gives
	 * no thuflag.
	 */
	private OptSesEJBBean optSesEJB = null;

	Logger log = new Logger();

	/**
	 * Shared connection pool. Only doDel draws a connection from it, from the "usr" pool, to run
	 * the reference checks directly.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * Default list page, used when no tenant page is configured and the view mode is not a
	 * thumbnail view without sorting.
	 */
	private static final String a0309_rgt_URL = "/module/a0309_rgt.jsp";
	private static final String a0309_rgt_add_URL = "/module/a0309_rgt_add.jsp";
	private static final String a0309_rgt_upd_URL = "/module/a0309_rgt_upd.jsp";
	/**
	 * Thumbnail list page, selected when thuflag is P and no sort was requested. getRequestUrl
	 * returns it even when a tenant page is configured.
	 */
	private static final String a0309_rgt_THUMB_URL = "/module/a0309_rgt_thumb.jsp";

	// 初始化servlet
	public void init() throws ServletException {

		// Any failure while building the beans is logged and rethrown as ServletException. The
		// container then does not put the servlet into service, so no request runs with null
		// beans.
		try {
			/////////////////////////////////////////////////////////////////////////////
			new InitialContext();
			// The beans are created directly with new rather than looked up through the naming
			// context.
			cdsSesEJB = new CdsSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			optSesEJB = new OptSesEJBBean();
			/////////////////////////////////////////////////////////////////////////////
			interfaceconfig = new Interfaceconfig();
			/////////////////////////////////////////////////////////////////////////////
		} catch (Exception ex) {
			// Logs under the servlet name before rethrowing, so the cause survives even if the
			// container reports only the wrapper.
			log.writeLog("ERROR", "", "", "a0309_rgt", "init()",
					ex.getMessage());
			throw new ServletException("----Error:a0309_rgt.init():ClassCast:初始化EJB出错!---" + ex.getMessage());
		}
	}

	// doGet
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is routed to the same dispatch as POST, so every action can be reached with either
		// method.
		response.setContentType(CONTENT_TYPE);
		doPost(request, response);
	}

	// doPost
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Every exception in the dispatch, including the ServletException for an unknown act, is
		// caught here and only logged. On failure the client receives no forward and gets whatever
		// the response already holds.
		try {
			// 设置语言与编码
			response.setContentType(CONTENT_TYPE);
			// The request charset must be set before the first getParameter call, or parameters
			// would already be decoded with the container default and non-ASCII names would arrive
			// garbled.
			request.setCharacterEncoding("UTF-8");

			// 从请求对象中得到参数act,即是按原来的参数传递过
			String act = request.getParameter("act");
			// 如果act为空或当做进入商品信息页面来处理
			if (act == null || act.length() == 0) {
				// 设置XMLDAT
				Document doc = DocumentHelper.createDocument();
				// With no act, the entry page is shown with an empty ent root in XMLDAT, so the
				// JSP can parse XMLDAT even though it holds no rows yet.
				doc.addElement("ent");
				request.setAttribute("XMLDAT", doc.asXML());
				//项目名称:项目名称标识
				String strdetail = this.interfaceconfig.GetInterfaceconfig(
						"", "A0309RT");
				// Unlike the other actions, this lookup passes an empty tenant instead of CST_ID.
				if (strdetail == null) {
					strdetail = "";
				} else {
					strdetail = strdetail.trim();
				}
				// 如果设置了转向页面,则按项目转出,不然转出默认的
				if (!"".equals(strdetail)) {
					// Configured page names are relative to /module/. For example, a configured
					// "x.jsp" becomes "/module/x.jsp".
					strdetail = "/module/" + strdetail;
					RequestDispatcher dispatch = request
							.getRequestDispatcher(strdetail);
					dispatch.forward(request, response);
				} else {
					RequestDispatcher dispatch = request
							.getRequestDispatcher(a0309_rgt_URL);
					dispatch.forward(request, response);
				}
			}
			// 主页面
			else if (act.equals("doMan")) {
				doMan(request, response);
			}
			// 跳转到添加页面
			else if (act.equals("toAdd")) {
				toAdd(request, response);
			}
			// 添加页面
			else if (act.equals("doAdd")) {
				doAdd(request, response);
			}
			// 跳转到修改页面
			else if (act.equals("toUpd")) {
				toUpd(request, response);
			}
			// 修改页面
			else if (act.equals("doUpd")) {
				doUpd(request, response);
			}
			// 删除
			else if (act.equals("doDel")) {
				doDel(request, response);
			}
			// 查询
			else if (act.equals("search")) {
				search(request, response);
			}
			// 列表选择数据
			else if (act.equals("select")) {
				toselect(request, response);
			}
			// 将错误输出
			else {
				throw new ServletException(
						"--------Error:a0309.doPost():指定的重定向标志值(act)有错-----------");
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "doPost()",
					ex.getMessage());
		}
	}

	/**
	 * Lists one class (root) page by page. If handprice is "1", it first applies a price change
	 * through handlePrice. It works out view mode, page size, page index and an optional order-by
	 * clause, fetches the page from getPrtGooCodBydesk, builds the pager table and saves state in
	 * the session for back navigation. doDel also calls it, after setting fromDelete, clsnum,
	 * clsnam and root as request attributes.
	 */
	private void doMan(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// zybj comes from the isUsed parameter, but a zybj request attribute set by an earlier
		// step overrides it. That same attribute also resets the page index to 1 further down.
		String zybj = request.getParameter("isUsed");
		//排序标志
		String orderflag=request.getParameter("orderflag");
		if(orderflag==null){
			orderflag="";
		}
		if (request.getAttribute("zybj") != null) {
			zybj = request.getAttribute("zybj").toString();
		}

		// Only the exact value "1" triggers the price update. Anything else, including a missing
		// value, skips it.
		String handprice = request.getParameter("handprice");
		if (handprice == null) {
			handprice = "";
		} else {
			handprice = handprice.trim();
		}
		boolean backhandle = false;
		String backhandleflag = "N";

		try {
			HttpSession session = request.getSession(true);
			String asp_cod = (String) session.getAttribute("CST_ID");
			if (asp_cod == null) {
				asp_cod = "";
			}
			//取得查看方式的全局变量
			String sysflag=optSesEJB.getOptVal(asp_cod, "LOOKOVERMODE");
			if(sysflag!=null&&!sysflag.equals("")){//如果全局变量不为空
				sysflag=sysflag.trim();//去空格
			}else{
				sysflag="P";//设默认为缩略图
			}
			String root = request.getParameter("root");
			String clsnam = request.getParameter("clsnam");
			request.setAttribute("result", request.getAttribute("result"));
			
			String thuflag=request.getParameter("thuflag");
			if(thuflag==null){
				thuflag="";
			}else{
				thuflag=thuflag.trim();
			}
			// An explicit thuflag parameter wins. An empty one inherits the option value. For
			// example, no thuflag with option "L" gives thuflag "L".
			if(thuflag.equals("")){
				thuflag=sysflag;
			}
			request.setAttribute("thuflag", thuflag);
			// When called from doDel, the class number and name come from the attributes doDel set
			// rather than from request parameters.
			if (request.getAttribute("fromDelete") != null) {
				root = request.getAttribute("clsnum").toString();
				clsnam = request.getAttribute("clsnam").toString();
                thuflag=request.getAttribute("thuflag").toString();
			}

			// A root attribute, which doDel sets from its own root parameter, takes precedence
			// over both the root parameter and the clsnum attribute. With root "A1" and clsnum
			// "B2" from a delete, the listing is for "A1".
			if (request.getAttribute("root") != null) {
				root = request.getAttribute("root").toString();
			}
			if (root == null || root.equals("")) {
				root = "";
			}
			// This is the class listed last in this session. Paging state is reused only when it
			// matches the current root.
			String rootValueA0309 = "";
			if (session.getAttribute("rootValueA0309") != null) {
				rootValueA0309 = session.getAttribute("rootValueA0309")
						.toString();
			}
			if (rootValueA0309 == null) {
				rootValueA0309 = "";
			}

			// 类创建一个对象控制分页:设置每页的行数,总共有多少页,当前页码,用户信息
			PageControl pagecontrol = new PageControl("");
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			// usr_id must be in the session. If it is missing, toString throws, the catch logs it
			// and nothing is forwarded.
			String usrid = session.getAttribute("usr_id").toString();
			int pageCount = pagecontrol.getDefaultPageNum(asp_cod, usrid);
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			// 将总页面和当前页展示在页面上
			if (rootValueA0309.equals(root)) {

				// An explicit page size is stored together with an index. A missing index is
				// stored as "1". A non-numeric value makes parseInt throw, which the catch logs.
				if (myPageCount != null) {
					session.setAttribute("myPageCount_a0309_rgt",
							myPageCount);

					if (myPageIndex == null) {
						myPageIndex = "1";
					}
					session.setAttribute("myPageIndex_a0309_rgt",
							myPageIndex);
					pageCount = Integer.parseInt(myPageCount);
					pageIndex = Integer.parseInt(myPageIndex);
				} else {
					if (session.getAttribute("myPageCount_a0309_rgt") != null) {
						pageCount = Integer.parseInt(session.getAttribute(
								"myPageCount_a0309_rgt").toString()
								.trim());
					}
					if (session.getAttribute("myPageIndex_a0309_rgt") != null) {
						pageIndex = Integer.parseInt(session.getAttribute(
								"myPageIndex_a0309_rgt").toString()
								.trim());
					}

				}
			}

			String stfnum = (String) session.getAttribute("stfcod");
			if (stfnum == null) {
				stfnum = "";
			}
			
			//对数据进行控制的标志
			String controlflag="N";//默认为否,对数据不做控制
			// controlflag becomes "Y" when usr_id appears in the productadmin group's member list.
			// The flag is passed to the list query together with stfnum.
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod, "productadmin",
					new Character('U'));//查看该用户是否是 产品管理员，是则不进行控制
			for(int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usrid)) {//是产品管理员
					controlflag="Y";//不对数据进行控制
				} 
			}
		
			// The price change runs before the list query, so the page shows the updated prices.
			// Its outcome is reported to the JSP as backhandle "Y" or "N".
			if (handprice.equals("1")) {
				String price = request.getParameter("price");
				if (price == null) {
					price = "";
				} else {
					price = price.trim();
				}

				// 开始在数据库里修改价目表
				String strprice = request.getParameter("strprice");
				if (strprice == null) {
					strprice = "";
				} else {
					strprice = strprice.trim();
				}
				backhandle = codSetSesF.handlePrice(usrid, root, strprice,
						price);
				if (backhandle) {
					backhandleflag = "Y";
				}

			}

			// 取得价格信息
			Vector vc = new Vector();
			// Price information for the class is loaded on every list request, whether or not a
			// price change was made.
			vc = codSetSesF.getPriceInfo(root);
			request.setAttribute("vc", vc);
			// 根据组别,当前页码,当前为,总页面,总记录数取得数据
			if (request.getAttribute("zybj") != null) {
				pageIndex = 1;
			}
			// 排序语句
			String strWhere = "";
			Document prtgoocod=null;
			// Sorting is applied only when orderflag is "1". Without it, strWhere stays empty and
			// the query uses its own order.
			if (orderflag.equals("1")) {
				//排序的关键字
				String order = "";
				// A missing strkey or strord falls back to the values saved from the previous
				// sort, so page links that omit them keep the same order.
				String strkey = request.getParameter("strkey");
				if (strkey == null || strkey.equals("")) {
					strkey = (String) session.getAttribute("a0309_rgt_oldkey");
				}
				String strord = request.getParameter("strord");
				if (strord == null || strord.equals("")) {
					strord = (String) session
							.getAttribute("a0309_rgt_oldord");
				}
				// strord "0" means descending and any other non-empty value means ascending. When
				// none is given or saved, it becomes "0" and descending.
				if (strord != null && !strord.equals("")) {
					if (strord.equals("0")) {
						order = "desc";
					} else {
						order = "asc";
					}
				} else {
					strord = "0";
					order = "desc";
				}
				// 排序关键字只允许列名
				if (strkey == null || strkey.equals("") || !strkey.matches("[A-Za-z0-9_.]+")) {
					// strkey is placed straight into the SQL text, so only names made of letters,
					// digits, underscore and dot are accepted. For example, "c_goonam desc;x"
					// fails the pattern and is replaced by c_goonam.
					strkey = "c_goonam";
				}
				// The clause is built from the checked key and the fixed word desc or asc. For
				// example, key c_goonam with strord "1" gives " order by c_goonam asc".
				strWhere = " order by " + strkey + " " + order;
				// The key and order are saved so later page requests without them keep the same
				// order.
				session.setAttribute("a0309_rgt_oldkey", strkey);
				session.setAttribute("a0309_rgt_oldord", strord);

			}
			//--取得数据--
			 prtgoocod = codSetSesF.getPrtGooCodBydesk(asp_cod,
					root, zybj, pageCount, pageIndex, strWhere,controlflag,usrid,stfnum);//取得pagecontrol数据
			
			// The record document must contain an ent/count node with a numeric text. Its absence
			// or a non-numeric value throws and is logged.
			recordTotal = Integer
					.parseInt(prtgoocod
							.selectSingleNode("ent/count")
							.getText());
			// Page total is the count divided by the page size, plus one. For example, 25 records
			// at 10 per page gives 25/10+1 = 3 pages.
			if (recordTotal != 0) {
				pageTotal = (recordTotal / pageCount) + 1;
			}
			// 判断余数
			if (recordTotal % pageCount == 0) {
				pageTotal--;

			}

			// 产品组别名称特殊字符处理
			clsnam = Utils.specialChar(clsnam);

			// 设置
			pagecontrol.setPageControlTable(asp_cod, usrid, "a0309_rgt", pageCount,
					pageIndex, pageTotal, recordTotal, root
							+ "&act=doMan&isUsed=" + zybj + "&root="
							+ root + "&clsnam=" + clsnam + "&thuflag=" + thuflag+"&orderflag="+orderflag, null);

			// set 数据
			request.setAttribute("TABLE", pagecontrol.pageControlTable);
			request.setAttribute("XMLDAT", prtgoocod.asXML());
			request.setAttribute("prtgoocod", prtgoocod);
			request.setAttribute("clsnum", root);
			request.setAttribute("clsnam", clsnam);
			request.setAttribute("zybj", zybj);

			// 保存root
			session.setAttribute("rootValueA0309", root);
			session.setAttribute("rootBackPage", root);
			session.setAttribute("clsnamBackPage", clsnam);
			session.setAttribute("isUsedBackPage", zybj);
			session.setAttribute("actBackPage", "doMan");

			// 设置处理价格的状态

			request.setAttribute("backhandle", backhandleflag);

			request.setAttribute("controlflag", controlflag);

			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig(
					asp_cod, "A0309RT");
			if (strdetail == null || strdetail.equals("")) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			// 按配置、排序标志和查看方式取得转向页面
			
            RequestDispatcher dispatch = request
						.getRequestDispatcher(getRequestUrl(strdetail,orderflag,thuflag));
				dispatch.forward(request, response);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "doMain()",
					ex.getMessage());
		}
	}

	/**
	 * Prepares the add form. It fetches the next code for the class and builds an ent/row document
	 * holding option lists for the unit fields and the thncls field, each taken from a code detail
	 * list. The document goes to the JSP in XMLDAT.
	 */
	private void toAdd(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			HttpSession session = request.getSession(true);
			// 公司ID
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			// 是否包含子对象
			String zybj = request.getParameter("zybj");
			if (zybj == null) {
				zybj = "";
			}
			// 产品组类别代码
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			// 产品组类别名称
			String clsnam = request.getParameter("clsnam");

			// 取得当前最大编码
			String curGooCod = codSetSesF.getCurGooCod(clsnum);
			if (curGooCod == null) {
				curGooCod = "";
			}
			String thuflag=request.getParameter("thuflag");
			if(thuflag==null){
				thuflag="";
			}else{
				thuflag=thuflag.trim();
			}
			request.setAttribute("thuflag", thuflag);
			request.setAttribute("curGooCod", curGooCod);

			// ***********************************XML
			// start**********************************//

			// 创建一个空的xml文件并取得根目录
			Document doc = DocumentHelper.createDocument();
			// The form document is ent/row, with a dw, thncls, bzdw and zldw child under row. Each
			// child holds one row per option.
			Element root = doc.addElement("ent");
			Element node_row = root.addElement("row");
			// 计量单位
			Element node_jbdw = node_row.addElement("dw");
			// 计量单位形态
			Element node_thncls = node_row.addElement("thncls");

			// 创建计量单位xml对象
			// 取得计量单位数据
			Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(
					tenantID, "0022"));
			// cdsDtlGetLst returns a flat list with four entries per code, and entry i+1 of each
			// group is the displayed value. A list of 8 entries yields the values at indexes 1 and
			// 5.
			for (int i = 0; i < jbdw.size(); i = i + 4) {
				// 添加一个计量单位
				node_jbdw.addElement("row").addElement("jbdw").addText(
						jbdw.get(i + 1).toString().trim());
			}

			// 计量包装单位
			Element node_jbbzdw = node_row.addElement("bzdw");
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(
					tenantID, "0074"));
			for (int i = 0; i < bzdw.size(); i = i + 4) {
				// 添加一个包装单位
				node_jbbzdw.addElement("row").addElement("bzdw").addText(
						bzdw.get(i + 1).toString().trim());
			}

			// 计量重量单位
			Element node_zldw = node_row.addElement("zldw");
			Vector zldw = new Vector(cdsSesEJB.cdsDtlGetLst(
					tenantID, "0075"));
			for (int i = 0; i < zldw.size(); i = i + 4) {
				// 添加一个重量单位
				node_zldw.addElement("row").addElement("zldw").addText(
						zldw.get(i + 1).toString().trim());
			}

			// 形态类别
			Vector goothncls = new Vector(cdsSesEJB.cdsDtlGetLst(
					tenantID, "0035"));
			for (int i = 0; i < goothncls.size(); i = i + 4) {
				// 添加一个形态类别
				Element node = node_thncls.addElement("row").addElement(
						"thncls");

				// The same value is used as node text and as the lookup key for its slfdef. The
				// slfdef attribute comes from the code detail store, not from the request.
				node.addText(goothncls.get(i + 1).toString());
				// 这是从DB取得的slfdef,而不是从前台页面
				String slfdef = cdsSesEJB.getOneCdsDtlSlfDefVal(
						tenantID, "0035", goothncls.get(i + 1).toString());
				node.addAttribute("slfdef", slfdef);
			}

			request.setAttribute("zybj", zybj);
			// 将进入添加页面时所要操作的对象放入xml中
			request.setAttribute("XMLDAT", doc.asXML());

			// ***********************************XML
			// end**********************************//
			request.setAttribute("clsnum", clsnum);
			request.setAttribute("clsnam", clsnam);
			
			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig(
					tenantID, "A0309RTADD");
			// The add form has its own config key, A0309RTADD, separate from the list page key.
			if (strdetail == null || strdetail.equals("")) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			// 如果设置了转向页面,则按项目转出,不然转出默认的
			if (!"".equals(strdetail)) {
				strdetail = "/module/" + strdetail;
				RequestDispatcher dispatch = request
						.getRequestDispatcher(strdetail);
				dispatch.forward(request, response);
			} else {
				// 转出页面
				RequestDispatcher dispatch = request
						.getRequestDispatcher(a0309_rgt_add_URL);
				dispatch.forward(request, response);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "toAdd()",
					ex.getMessage());
		}
	}

	/**
	 * Saves a new record from the form. It reads and defaults every field, checks the code with
	 * gooNamdupchk, calls addOneGooCod only when no duplicate is reported, then relists the class
	 * at page 1 and forwards to the list or thumbnail page.
	 */
	private void doAdd(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// 是否包含子对象
		String zybj = request.getParameter("zybj");
		if (zybj == null) {
			zybj = "";
		}
		try {
			HttpSession session = request.getSession(true);

			// 公司ID
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			// 取得添加操作人ID
			String usrid = session.getAttribute("usr_id").toString();
			if (usrid == null) {
				usrid = "";
			}

			// 类创建一个对象控制分页:设置每页的行数,总共有多少页,当前页码,用户信息
			PageControl pagecontrol = new PageControl("");
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			// The default page size here is looked up with an empty tenant instead of CST_ID.
			int pageCount = pagecontrol.getDefaultPageNum("", usrid);
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			String thuflag=request.getParameter("thuflag");
			if(thuflag==null){
				thuflag="";
			}else{
				thuflag=thuflag.trim();
			}
			request.setAttribute("thuflag",thuflag);
			//对数据进行控制的标志
			String controlflag="N";//默认为否,对数据不做控制
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "productadmin",
					new Character('U'));//查看该用户是否是 产品管理员，是则不进行控制
			// Same productadmin membership check as in doMan. It stops at the first match.
			for(int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usrid)) {//是产品管理员
					controlflag="Y";//不对数据进行控制
					break;
				} 
			}
			
			//员工代码
			String stfnum=(String)session.getAttribute("stfcod");
			if(stfnum==null){
				stfnum="";
			}
			
			// Page size and index are still saved to the session here. Only the saved size affects
			// this request, because the index is reset just below.
			if (myPageCount != null) {
				session.setAttribute("myPageCount_a0309_rgt",
						myPageCount);

				if (myPageIndex == null) {
					myPageIndex = "1";
				}
				session.setAttribute("myPageIndex_a0309_rgt",
						myPageIndex);
				pageCount = Integer.parseInt(myPageCount);
				pageIndex = Integer.parseInt(myPageIndex);
			} else {
				if (session.getAttribute("myPageCount_a0309_rgt") != null) {
					pageCount = Integer.parseInt(session.getAttribute(
							"myPageCount_a0309_rgt").toString().trim());
				}
				if (session.getAttribute("myPageIndex_a0309_rgt") != null) {
					pageIndex = Integer.parseInt(session.getAttribute(
							"myPageIndex_a0309_rgt").toString().trim());
				}

			}
			// 相对每次操作后所取得的页面都是第一页
			pageIndex = 1;

			// 商品编码
			String goonum = request.getParameter("goonum");

			if (goonum == null) {
				goonum = "";
			} else {
				goonum = goonum.trim();
			}
			//url解码
			if(!goonum.equals("")){
			 // The form sends the code URL-encoded. Decoding turns %xx escapes back into
			 // characters and '+' into a space. Empty codes are not decoded.
			 goonum=URLDecoder.decode(goonum,"UTF-8");
			}
			
			// 类别编号
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			} else {
				clsnum = clsnum.trim();
			}
			// 类别名称
			String clsnam = request.getParameter("clsnam");
			if (clsnam == null) {
				clsnam = "";
			}

			// 商品名称
			String goonam = request.getParameter("goonam");
			if (goonam == null) {
				goonam = "";
			}
			// 规格描述
			String goodes = request.getParameter("goodes");
			if (goodes == null) {
				goodes = "";
			}

			// 基本计量单位
			String basunt = request.getParameter("basunt");
			if (basunt == null) {
				basunt = "";
			}
			// 其它计量单位
			String othunt = request.getParameter("othunt");
			if (othunt == null) {
				othunt = "";
			}
			// 助记符
			String hlpmrk = request.getParameter("hlpmrk");
			if (hlpmrk == null) {
				hlpmrk = "";
			}
			// 商品形态分类代码
			String goothncls = request.getParameter("goothncls");
			if (goothncls == null) {
				goothncls = "";
			}
			// 计量单换算率
			String s_lenrat = request.getParameter("lenrat");
			if (s_lenrat == null) {
				s_lenrat = "";
			} else {
				s_lenrat = s_lenrat.toString().trim();
			}
			// Empty numeric fields become "0" before parsing. For example, "" gives 0 and " 1.5 "
			// gives 1.5. A non-numeric value throws NumberFormatException, which the catch logs,
			// and nothing is saved or forwarded.
			s_lenrat = s_lenrat.equals("") ? "0" : s_lenrat;
			java.math.BigDecimal lenrat = new java.math.BigDecimal(s_lenrat);
			// 参考进价
			String s_refpurpri = request.getParameter("refpurpri");
			// 参考售价
			String s_refsalpri = request.getParameter("refsalpri");
			// 参考进价格处理
			if (s_refpurpri == null) {
				s_refpurpri = "";
			} else {
				s_refpurpri = s_refpurpri.toString().trim();
			}
			s_refpurpri = s_refpurpri.equals("") ? "0" : s_refpurpri;
			java.math.BigDecimal refpurpri = new java.math.BigDecimal(
					s_refpurpri);
			// 参考售价格处理
			if (s_refsalpri == null) {
				s_refsalpri = "";
			} else {
				s_refsalpri = s_refsalpri.toString().trim();
			}
			s_refsalpri = s_refsalpri.equals("") ? "0" : s_refsalpri;
			java.math.BigDecimal refsalpri = new java.math.BigDecimal(
					s_refsalpri);
			// 图号
			String drwnum = request.getParameter("drwnum");
			// 毛重
			String s_perwgh = request.getParameter("perwgh");
			if (s_perwgh == null) {
				s_perwgh = "";
			} else {
				s_perwgh = s_perwgh.toString().trim();
			}
			s_perwgh = s_perwgh.equals("") ? "0" : s_perwgh;
			// Weight, volume, wllthn, the pubdif range and ratval are parsed as Double with the
			// same blank-to-zero rule, while lenrat and the two prices use BigDecimal.
			Double perwgh = new Double(s_perwgh);

			// 体积
			String s_pervol = request.getParameter("pervol");
			if (s_pervol == null) {
				s_pervol = "";
			} else {
				s_pervol = s_pervol.toString().trim();
			}
			s_pervol = s_pervol.equals("") ? "0" : s_pervol;
			Double pervol = new Double(s_pervol);

			String s_wllthn = request.getParameter("wllthn");
			if (s_wllthn == null) {
				s_wllthn = "";
			} else {
				s_wllthn = s_wllthn.toString().trim();
			}
			s_wllthn = s_wllthn.equals("") ? "0" : s_wllthn;
			Double wllthn = new Double(s_wllthn);

			// 公布差异范围最小值
			String s_pubdifmin = request.getParameter("pubdifmin");
			if (s_pubdifmin == null) {
				s_pubdifmin = "";
			} else {
				s_pubdifmin = s_pubdifmin.toString().trim();

			}
			s_pubdifmin = s_pubdifmin.equals("") ? "0" : s_pubdifmin;
			Double pubdifmin = new Double(s_pubdifmin);

			// 公布差异范围最大值
			String s_pubdifmax = request.getParameter("pubdifmax");
			if (s_pubdifmax == null) {
				s_pubdifmax = "";
			} else {
				s_pubdifmax = s_pubdifmax.toString().trim();
			}

			s_pubdifmax = s_pubdifmax.equals("") ? "0" : s_pubdifmax;
			Double pubdifmax = new Double(s_pubdifmax);
			// 超计划领料比率
			String s_ratval = request.getParameter("ratval");
			if (s_ratval == null) {
				s_ratval = "";
			} else {
				s_ratval = s_ratval.toString().trim();

			}
			s_ratval = s_ratval.equals("") ? "0" : s_ratval;
			Double ratval = new Double(s_ratval);

			// qlyprt and drwnum are passed on exactly as received and may be null. mrk is only
			// null-defaulted here, unlike doUpd, which narrows it to Y or N.
			String qlyprt = request.getParameter("qlyprt");

			// 审核标志
			String mrk = request.getParameter("mrk");
			if (mrk == null) {
				mrk = "";
			}
			// 操作人姓名
			String creman = (String) session.getAttribute("stfnam");

			// The extension fields read are c_ex1 to c_ex27 and c_ex30 to c_ex39. Each missing one
			// becomes an empty string, so the bean never receives null for them.
			String c_ex1 = request.getParameter("c_ex1");
			if (c_ex1 == null) {
				c_ex1 = "";
			}

			String c_ex2 = request.getParameter("c_ex2");
			if (c_ex2 == null) {
				c_ex2 = "";
			}

			String c_ex3 = request.getParameter("c_ex3");
			if (c_ex3 == null) {
				c_ex3 = "";
			}

			String c_ex4 = request.getParameter("c_ex4");
			if (c_ex4 == null) {
				c_ex4 = "";
			}

			String c_ex5 = request.getParameter("c_ex5");
			if (c_ex5 == null) {
				c_ex5 = "";
			}

			String c_ex6 = request.getParameter("c_ex6");
			if (c_ex6 == null) {
				c_ex6 = "";
			}

			String c_ex7 = request.getParameter("c_ex7");
			if (c_ex7 == null) {
				c_ex7 = "";
			}

			String c_ex8 = request.getParameter("c_ex8");
			if (c_ex8 == null) {
				c_ex8 = "";
			}

			String c_ex9 = request.getParameter("c_ex9");
			if (c_ex9 == null) {
				c_ex9 = "";
			}

			String c_ex10 = request.getParameter("c_ex10");
			if (c_ex10 == null) {
				c_ex10 = "";
			}

			String c_ex11 = request.getParameter("c_ex11");
			if (c_ex11 == null) {
				c_ex11 = "";
			}

			String c_ex12 = request.getParameter("c_ex12");
			if (c_ex12 == null) {
				c_ex12 = "";
			}

			String c_ex13 = request.getParameter("c_ex13");
			if (c_ex13 == null) {
				c_ex13 = "";
			}

			String c_ex14 = request.getParameter("c_ex14");
			if (c_ex14 == null) {
				c_ex14 = "";
			}

			String c_ex15 = request.getParameter("c_ex15");
			if (c_ex15 == null) {
				c_ex15 = "";
			}

			String c_ex16 = request.getParameter("c_ex16");
			if (c_ex16 == null) {
				c_ex16 = "";
			}

			String c_ex17 = request.getParameter("c_ex17");
			if (c_ex17 == null) {
				c_ex17 = "";
			}

			String c_ex18 = request.getParameter("c_ex18");
			if (c_ex18 == null) {
				c_ex18 = "";
			}

			String c_ex19 = request.getParameter("c_ex19");
			if (c_ex19 == null) {
				c_ex19 = "";
			}

			String c_ex20 = request.getParameter("c_ex20");
			if (c_ex20 == null) {
				c_ex20 = "";
			}

			String c_ex21 = request.getParameter("c_ex21");
			if (c_ex21 == null) {
				c_ex21 = "";
			}

			String c_ex22 = request.getParameter("c_ex22");
			if (c_ex22 == null) {
				c_ex22 = "";
			}

			String c_ex23 = request.getParameter("c_ex23");
			if (c_ex23 == null) {
				c_ex23 = "";
			}

			String c_ex24 = request.getParameter("c_ex24");
			if (c_ex24 == null) {
				c_ex24 = "";
			}

			String c_ex25 = request.getParameter("c_ex25");
			if (c_ex25 == null) {
				c_ex25 = "";
			}

			String c_ex26 = request.getParameter("c_ex26");
			if (c_ex26 == null) {
				c_ex26 = "";
			}

			String c_ex27 = request.getParameter("c_ex27");
			if (c_ex27 == null) {
				c_ex27 = "";
			}

			String c_ex30 = request.getParameter("c_ex30");
			if (c_ex30 == null) {
				c_ex30 = "";
			}

			String c_ex31 = request.getParameter("c_ex31");
			if (c_ex31 == null) {
				c_ex31 = "";
			}

			String c_ex32 = request.getParameter("c_ex32");
			if (c_ex32 == null) {
				c_ex32 = "";
			}

			String c_ex33 = request.getParameter("c_ex33");
			if (c_ex33 == null) {
				c_ex33 = "";
			}

			String c_ex34 = request.getParameter("c_ex34");
			if (c_ex34 == null) {
				c_ex34 = "";
			}

			String c_ex35 = request.getParameter("c_ex35");
			if (c_ex35 == null) {
				c_ex35 = "";
			}

			String c_ex36 = request.getParameter("c_ex36");
			if (c_ex36 == null) {
				c_ex36 = "";
			}

			String c_ex37 = request.getParameter("c_ex37");
			if (c_ex37 == null) {
				c_ex37 = "";
			}

			String c_ex38 = request.getParameter("c_ex38");
			if (c_ex38 == null) {
				c_ex38 = "";
			}

			String c_ex39 = request.getParameter("c_ex39");
			if (c_ex39 == null) {
				c_ex39 = "";
			}

			String c_salpri1cursys = request.getParameter("c_salpri1cursys");
			if (c_salpri1cursys == null) {
				c_salpri1cursys = "";
			}

			String c_salpri2cursys = request.getParameter("c_salpri2cursys");
			if (c_salpri2cursys == null) {
				c_salpri2cursys = "";
			}

			String c_salpri3cursys = request.getParameter("c_salpri3cursys");
			if (c_salpri3cursys == null) {
				c_salpri3cursys = "";
			}

			//样品报价

			String sampleprice = request.getParameter("sampleprice");
			if (sampleprice == null) {
				sampleprice = "";
			}

			String moq = request.getParameter("moq");
			if (moq == null) {
				moq = "";
			}

			//'Moq对应价格',
			String moqprice = request.getParameter("moqprice");
			if (moqprice == null) {
				moqprice = "";
			}

			//'20尺柜', '40尺柜', '40尺高柜',
			String qty20 = request.getParameter("qty20");
			if (qty20 == null) {
				qty20 = "";
			}

			String qty40 = request.getParameter("qty40");
			if (qty40 == null) {
				qty40 = "";
			}

			String qty40h = request.getParameter("qty40h");
			if (qty40h == null) {
				qty40h = "";
			}

			// '个人售价',

			String refsalpri3 = request.getParameter("refsalpri3");
			if (refsalpri3 == null) {
				refsalpri3 = "";
			}

			//默认供应商
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}

			// 供应商编码
			String splgoonum = request.getParameter("splgoonum");
			if (splgoonum == null) {
				splgoonum = "";
			}

			//大货价格
			String largeqprice = request.getParameter("largeqprice");
			if (largeqprice == null) {
				largeqprice = "";
			}

			//供应商 Moq
			String splmoq = request.getParameter("splmoq");
			if (splmoq == null) {
				splmoq = "";
			}

			//交货期
			String periods = request.getParameter("periods");
			if (periods == null) {
				periods = "";
			}

			//供应商名称
			String splnam = request.getParameter("splnam");
			if (splnam == null) {
				splnam = "";
			}

			//包装方式
			String packmode = request.getParameter("packmode");
			if (packmode == null) {
				packmode = "";
			}

			//品牌
			String brand = request.getParameter("brand");
			if (brand == null) {
				brand = "";
			}
			//执行标准
			String estandard = request.getParameter("estandard");
			if (estandard == null) {
				estandard = "";
			}
			String epackmode=request.getParameter("epackmode");//外箱包装
			if(epackmode==null){
				epackmode="";
			}
			

			//检测是否有重复的记录
			String dupdtl=codSetSesF.gooNamdupchk(goonum,"add");
			
			//        '单独价格?大品牌样板价',
			String cisampleprice=request.getParameter("cisampleprice");
			if(cisampleprice==null){
				cisampleprice="";
			}
			//仓库
			String wahnum=request.getParameter("wahnum");
			if(wahnum==null){
				wahnum="";
			}else{
				wahnum=wahnum.trim();
			}
			//供应商物料名称
			String splgoonam=request.getParameter("splgoonam");
			if(splgoonam==null){
				splgoonam="";
			}else{
				splgoonam=splgoonam.trim();
			}
			//报价日期
			String splquotedate=request.getParameter("splquotedate");
			if(splquotedate==null){
				splquotedate="";
			}else{
				splquotedate=splquotedate.trim();
			}
			//每箱数量
			String packqty=request.getParameter("c_packqty");
			if(packqty==null){
				packqty="";
			}else{
				packqty=packqty.trim();
			}
			//条码
			String barcod=request.getParameter("c_barcod");
			if(barcod==null){
				barcod="";
			}else{
				barcod=barcod.trim();
			}
			
			// 不能重复,否则不能添加成功,并给出提示
			if(dupdtl.equals("")||dupdtl==null){
				goonum = codSetSesF.addOneGooCod(tenantID, goonum,
						clsnum, goonam, goodes, basunt, othunt, hlpmrk,
						goothncls, lenrat, refpurpri, refsalpri, drwnum,
						perwgh, pervol, wllthn, pubdifmin, pubdifmax, ratval,
						qlyprt, mrk, creman, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5,
						c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12,
						c_ex13, c_ex14, c_ex15, c_ex16, c_ex17, c_ex18, c_ex19,
						c_ex20, c_ex21, c_ex22, c_ex23, c_ex24, c_ex25, c_ex26,
						c_ex27, sampleprice, moq, moqprice, qty20, qty40,
						qty40h, refsalpri3, splnum, splgoonum, largeqprice,
						splmoq, periods, splnam, packmode, c_ex30, c_ex31,
						c_ex32, c_ex33, c_ex34, c_ex35, c_ex36, c_ex37, c_ex38,
						c_ex39, c_salpri1cursys, c_salpri2cursys,
						c_salpri3cursys,brand,estandard,epackmode,cisampleprice,wahnum,splgoonam,splquotedate,packqty,barcod);
			}

			// ***********************************XML
			// start**********************************//
			Document prtgoocod = codSetSesF.getPrtGooCodBydesk(tenantID,
					clsnum, zybj, pageCount, pageIndex, "",controlflag,usrid,stfnum);
			recordTotal = Integer
					.parseInt(prtgoocod
							.selectSingleNode("ent/count")
							.getText());

			if (recordTotal != 0) {
				pageTotal = (recordTotal / pageCount) + 1;
			}
			// 判断余数
			if (recordTotal % pageCount == 0) {
				pageTotal--;

			}

			usrid = session.getAttribute("usr_id").toString();
			// 产品组别名称特殊字符处理
			clsnam = Utils.specialChar(clsnam);

			// 记录控制
			pagecontrol.setPageControlTable(tenantID, usrid, "a0309_rgt", pageCount,
					pageIndex, pageTotal, recordTotal, clsnum
							+ "&act=doMan&isUsed=" + zybj + "&root="
							+ clsnum + "&clsnam=" + clsnam, null);
			request.setAttribute("TABLE", pagecontrol.pageControlTable);
			request.setAttribute("zybj", zybj);
			// 将查询结果放入xml中

			request.setAttribute("XMLDAT", prtgoocod.asXML());
			request.setAttribute("prtgoocod", prtgoocod);

			request.setAttribute("clsnum", clsnum);
			request.setAttribute("clsnam", clsnam);
			// 添加结果返回页面
			request.setAttribute("goonum", goonum);
			// openflag tells the list page that it was reached from an add, alongside the new
			// goonum and dupdtl.
			request.setAttribute("openflag", "open");
			request.setAttribute("dupdtl", dupdtl);

			request.setAttribute("controlflag", controlflag);

			// ***********************************XML
			// end**********************************//

			// 转出页面
			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig(
					tenantID, "A0309RT");
			if (strdetail == null) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			// 如果设置了转向页面,则按项目转出,不然转出默认的
			if (!"".equals(strdetail)) {
				strdetail = "/module/" + strdetail;
				RequestDispatcher dispatch = request
						.getRequestDispatcher(strdetail);
				dispatch.forward(request, response);
			} else {
				// Without a configured page, only an exact uppercase "P" selects the thumbnail
				// page here. getRequestUrl ignores case instead.
				if(thuflag.equals("P")){
				// 转出页面
				RequestDispatcher dispatch = request
						.getRequestDispatcher(a0309_rgt_THUMB_URL);
				dispatch.forward(request, response);
				}else{
					RequestDispatcher dispatch = request
					.getRequestDispatcher(a0309_rgt_URL);
		            dispatch.forward(request, response);	
				}
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "doAdd()",
					ex.getMessage());
		}

	}

	/**
	 * Prepares the edit form. It loads one record by decoded code and replaces the text of its
	 * basunt node with the full unit option list marked at the current value. It appends bzdw,
	 * zldw and row_thncls option lists to the row, adds the record's class number and name, and
	 * forwards to the edit JSP.
	 */
	private void toUpd(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {

			HttpSession session = request.getSession(true);

			// 公司ID
			String asp_cod = (String) session.getAttribute("CST_ID");
			if (asp_cod == null) {
				asp_cod = "";
			}

			// 是否包含子对象
			String zybj = request.getParameter("zybj");

			// 并由商品代码取得所有相关的信息
			String goonum = request.getParameter("goonum");
			if (goonum == null) {
				goonum = "";
			} else {
				goonum = goonum.trim();
			}
			//URL解码
			goonum=URLDecoder.decode(goonum,"UTF-8");
			//缩或条
			String thuflag=request.getParameter("thuflag");
			if(thuflag==null){
				thuflag="";
			}else{
				thuflag=thuflag.trim();
			}
			// The returned document must contain ent/row and ent/row/basunt. If either is missing,
			// the casts yield null, the later calls throw, and the catch logs with no forward.
			Document oneGooCod = codSetSesF.getOneGooCod(asp_cod,
					goonum);

			// ***********************************XML
			// start**********************************//
			// 选择目录
			Element basunt = (Element) oneGooCod
					.selectSingleNode("ent/row/basunt");

			Element row = (Element) oneGooCod
					.selectSingleNode("ent/row");

			// 计量单位====修改时
			Vector v = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod,
					"0022"));
			Element e = DocumentHelper.createElement("basunt");
			for (int i = 0; i < v.size(); i = i + 4) {
				// 添加一个计量单位

				e.addElement("row").addElement("ent")
						.addText(v.get(i + 1).toString().trim());
			}

			ParXML par = new ParXML();
			// The current unit text is read before setContent replaces the node's children with
			// those of the generated option list. After this, basunt holds options rather than a
			// plain value.
			basunt.setContent(par.getEltLstForOne(e,
					basunt.getText().trim()).content());// 方法返回新的xml,参数1:全部内容,参数2:当前值

			// 包装单位
			Element node_bzdw = row.addElement("bzdw");
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod,
					"0074"));
			for (int i = 0; i < bzdw.size(); i = i + 4) {
				// 添加一个包装单位
				node_bzdw.addElement("row").addElement("bzdw").addText(
						bzdw.get(i + 1).toString().trim());
			}
			// 计量重量单位
			Element node_zldw = row.addElement("zldw");
			Vector zldw = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod,
					"0075"));
			for (int i = 0; i < zldw.size(); i = i + 4) {
				// 添加一个重量单位
				node_zldw.addElement("row").addElement("zldw").addText(
						zldw.get(i + 1).toString().trim());
			}
			// 形态类别
			Vector goothncls = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod,
					"0035"));
			for (int i = 0; i < goothncls.size(); i = i + 4) {
				// 添加一个形态类别
				Element node = row.addElement("row_thncls").addElement(
						"thncls");

				node.addText(goothncls.get(i + 1).toString());

				String slfdef = cdsSesEJB.getOneCdsDtlSlfDefVal(asp_cod,
						"0035", goothncls.get(i + 1).toString());
				node.addAttribute("slfdef", slfdef);
			}
			String clsnum = "";
			String clsnam = "";
			// Class number and name come from the stored record, not from the request. A null map
			// leaves both empty.
			HashMap hm = codSetSesF.getClsInfoByGoonum(asp_cod, goonum);
			if (hm != null) {
				clsnum = (String) hm.get("clsnum");
				clsnam = (String) hm.get("clsnam");
			}

			// 是否包含子对象
			request.setAttribute("zybj", zybj);
			// 将进入修改页面时所要操作的对象放入xml中
			request.setAttribute("XMLDAT", oneGooCod.asXML());
			request.setAttribute("oneGooCod_doc", oneGooCod);

			request.setAttribute("clsnum", clsnum);
			request.setAttribute("clsnam", clsnam);
			//缩或条
			request.setAttribute("thuflag", thuflag);
			// ***********************************XML
			// end**********************************//
			// 转出页面
			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig(
					asp_cod, "A0309RTUPD");
			if (strdetail == null) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			// 如果设置了转向页面,则按项目转出,不然转出默认的
			if (!"".equals(strdetail)) {
				strdetail = "/module/" + strdetail;
				RequestDispatcher dispatch = request
						.getRequestDispatcher(strdetail);
				dispatch.forward(request, response);
			} else {
				// 转出页面
				RequestDispatcher dispatch = request
						.getRequestDispatcher(a0309_rgt_upd_URL);
				dispatch.forward(request, response);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "toUpd()",
					ex.getMessage());
		}
	}

	/**
	 * Saves edits to one record. It reads the same fields as doAdd plus egoodes and normalizes
	 * mrk, calls updOneGooCod with the class from clsnum, then relists the class from oldclsnum
	 * with restored paging. It stores S or F in the session and forwards through getRequestUrl.
	 */
	private void doUpd(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// 是否包含子对象
		String zybj = request.getParameter("zybj");
		if (zybj == null) {
			zybj = "";
		}
		String thuflag=request.getParameter("thuflag");
		if(thuflag==null){
			thuflag="";
		}else{
			thuflag=thuflag.trim();
		}
		String orderflag=request.getParameter("orderflag");
		
		
		if(orderflag==null){
			orderflag="";
		}
		else{
			orderflag=orderflag.trim();
		}
		try {
			HttpSession session = request.getSession(true);
			// 公司ID
			String asp_cod = (String) session.getAttribute("CST_ID");
			if (asp_cod == null) {
				asp_cod = "";
			}
			//取得查看方式的全局变量
			String lookfalg=optSesEJB.getOptVal(asp_cod, "LOOKOVERMODE");
			if(lookfalg==null||lookfalg.equals("")){
				//如果全局变量为空,默认设成缩略图看
				lookfalg="P";
			}
			
			request.setAttribute("lookfalg", lookfalg);

			// 用户ID
			String usrid = session.getAttribute("usr_id").toString();
			//对数据进行控制的标志
			String controlflag="N";//默认为否,对数据不做控制
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod, "productadmin",
					new Character('U'));//查看该用户是否是 产品管理员，是则不进行控制
			for(int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usrid)) {//是产品管理员
					controlflag="Y";//不对数据进行控制
					break;
				} 
			}
			
			//员工代码
			String stfnum=(String)session.getAttribute("stfcod");
			if(stfnum==null){
				stfnum="";
			}
			
			// 类创建一个对象控制分页:设置每页的行数,总共有多少页,当前页码,用户信息
			PageControl pagecontrol = new PageControl("");
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			int pageCount = pagecontrol.getDefaultPageNum(asp_cod, usrid);
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;
			// Paging is restored from the request or session without comparing classes, unlike
			// doMan and search, so the saved index applies to the relisted class.
			if (myPageCount != null) {
				session.setAttribute("myPageCount_a0309_rgt",
						myPageCount);

				if (myPageIndex == null) {
					myPageIndex = "1";
				}
				session.setAttribute("myPageIndex_a0309_rgt",
						myPageIndex);
				pageCount = Integer.parseInt(myPageCount);
				pageIndex = Integer.parseInt(myPageIndex);
			} else {
				if (session.getAttribute("myPageCount_a0309_rgt") != null) {
					pageCount = Integer.parseInt(session.getAttribute(
							"myPageCount_a0309_rgt").toString().trim());
				}
				if (session.getAttribute("myPageIndex_a0309_rgt") != null) {
					pageIndex = Integer.parseInt(session.getAttribute(
							"myPageIndex_a0309_rgt").toString().trim());
				}

			}

			// 商品编码
			String goonum = request.getParameter("goonum");
			if (goonum == null) {
				goonum = "";
			}

			// //类别编号
			String clsnum = request.getParameter("oldclsnum");
			if (clsnum == null) {
				clsnum = "";
			}

			// 商品名称
			String goonam = request.getParameter("goonam");
			if (goonam == null) {
				goonam = "";
			}
			// 规格描述
			String goodes = request.getParameter("goodes");
			if (goodes == null) {
				goodes = "";
			}
			// 基本计量单位
			String basunt = request.getParameter("basunt");
			if (basunt == null) {
				basunt = "";
			}
			// 其它计量单位
			String othunt = request.getParameter("othunt");
			if (othunt == null) {
				othunt = "";
			}
			// 助记符
			String hlpmrk = request.getParameter("hlpmrk");
			if (hlpmrk == null) {
				hlpmrk = "";
			}
			// 商品形态分类代码
			String goothncls = request.getParameter("goothncls");
			if (goothncls == null) {
				goothncls = "";
			}
			// 参考进价
			String s_refpurpri = request.getParameter("refpurpri");
			if (s_refpurpri == null) {
				s_refpurpri = "";
			} else {
				s_refpurpri = s_refpurpri.toString().trim();
			}
			// Blank prices and lenrat become "0" before parsing, as in doAdd. Non-numeric input
			// throws and is logged, and no update or forward happens.
			s_refpurpri = s_refpurpri.equals("") ? "0" : s_refpurpri;
			java.math.BigDecimal refpurpri = new java.math.BigDecimal(
					s_refpurpri);

			// 参考售价
			String s_refsalpri = request.getParameter("refsalpri");
			if (s_refsalpri == null) {
				s_refsalpri = "";
			} else {
				s_refsalpri = s_refsalpri.toString().trim();
			}
			s_refsalpri = s_refsalpri.equals("") ? "0" : s_refsalpri;
			java.math.BigDecimal refsalpri = new java.math.BigDecimal(
					s_refsalpri);

			// 计量单换算率
			String s_lenrat = request.getParameter("lenrat");
			if (s_lenrat == null) {
				s_lenrat = "";
			} else {
				s_lenrat = s_lenrat.toString().trim();
			}

			s_lenrat = s_lenrat.equals("") ? "0" : s_lenrat;
			java.math.BigDecimal lenrat = new java.math.BigDecimal(s_lenrat);

			// 图号
			String drwnum = request.getParameter("drwnum");

			// 毛重
			String s_perwgh = request.getParameter("perwgh");
			if (s_perwgh == null) {
				s_perwgh = "";
			} else {
				s_perwgh = s_perwgh.toString().trim();

			}
			s_perwgh = s_perwgh.equals("") ? "0" : s_perwgh;
			Double perwgh = new Double(s_perwgh);

			// 体积
			String s_pervol = request.getParameter("pervol");
			if (s_pervol == null) {
				s_pervol = "";
			} else {
				s_pervol = s_pervol.toString().trim();
			}
			s_pervol = s_pervol.equals("") ? "0" : s_pervol;
			Double pervol = new Double(s_pervol);

			String s_wllthn = request.getParameter("wllthn");
			if (s_wllthn == null) {
				s_wllthn = "";
			} else {
				s_wllthn = s_wllthn.toString().trim();
			}
			s_wllthn = s_wllthn.equals("") ? "0" : s_wllthn;
			Double wllthn = new Double(s_wllthn);

			// 公布差异范围最小值
			String s_pubdifmin = request.getParameter("pubdifmin");
			if (s_pubdifmin == null) {
				s_pubdifmin = "";
			} else {
				s_pubdifmin = s_pubdifmin.toString().trim();
			}

			s_pubdifmin = s_pubdifmin.equals("") ? "0" : s_pubdifmin;
			Double pubdifmin = new Double(s_pubdifmin);

			// 公布差异范围最大值
			String s_pubdifmax = request.getParameter("pubdifmax");
			if (s_pubdifmax == null) {
				s_pubdifmax = "";
			} else {
				s_pubdifmax = s_pubdifmax.toString().trim();
			}

			s_pubdifmax = s_pubdifmax.equals("") ? "0" : s_pubdifmax;
			Double pubdifmax = new Double(s_pubdifmax);

			// 超计划领料比率
			String s_ratval = request.getParameter("ratval");
			if (s_ratval == null) {
				s_ratval = "";
			} else {
				s_ratval = s_ratval.toString().trim();

			}
			s_ratval = s_ratval.equals("") ? "0" : s_ratval;
			Double ratval = new Double(s_ratval);

			String qlyprt = request.getParameter("qlyprt");

			// 审核标志,只有Y为Y,其余为N
			String mrk = request.getParameter("mrk");
			// Only the exact value "Y" is kept. "y", "N", an empty value or a missing parameter
			// all store "N".
			if (mrk != null && mrk.equals("Y")) {
				mrk = "Y";
			} else {
				mrk = "N";
			}
			// 操作人姓名
			String updman = (String) session.getAttribute("stfnam");

			String c_ex1 = request.getParameter("c_ex1");
			if (c_ex1 == null) {
				c_ex1 = "";
			}
			String c_ex2 = request.getParameter("c_ex2");
			if (c_ex2 == null) {
				c_ex2 = "";
			}
			String c_ex3 = request.getParameter("c_ex3");
			if (c_ex3 == null) {
				c_ex3 = "";
			}
			String c_ex4 = request.getParameter("c_ex4");
			if (c_ex4 == null) {
				c_ex4 = "";
			}
			String c_ex5 = request.getParameter("c_ex5");
			if (c_ex5 == null) {
				c_ex5 = "";
			}
			String c_ex6 = request.getParameter("c_ex6");
			if (c_ex6 == null) {
				c_ex6 = "";
			}
			String c_ex7 = request.getParameter("c_ex7");
			if (c_ex7 == null) {
				c_ex7 = "";
			}
			String c_ex8 = request.getParameter("c_ex8");
			if (c_ex8 == null) {
				c_ex8 = "";
			}
			String c_ex9 = request.getParameter("c_ex9");
			if (c_ex9 == null) {
				c_ex9 = "";
			}
			String c_ex10 = request.getParameter("c_ex10");
			if (c_ex10 == null) {
				c_ex10 = "";
			}
			String c_ex11 = request.getParameter("c_ex11");
			if (c_ex11 == null) {
				c_ex11 = "";
			}
			String c_ex12 = request.getParameter("c_ex12");
			if (c_ex12 == null) {
				c_ex12 = "";
			}
			String c_ex13 = request.getParameter("c_ex13");
			if (c_ex13 == null) {
				c_ex13 = "";
			}
			String c_ex14 = request.getParameter("c_ex14");
			if (c_ex14 == null) {
				c_ex14 = "";
			}
			String c_ex15 = request.getParameter("c_ex15");
			if (c_ex15 == null) {
				c_ex15 = "";
			}
			String c_ex16 = request.getParameter("c_ex16");
			if (c_ex16 == null) {
				c_ex16 = "";
			}
			String c_ex17 = request.getParameter("c_ex17");
			if (c_ex17 == null) {
				c_ex17 = "";
			}
			String c_ex18 = request.getParameter("c_ex18");
			if (c_ex18 == null) {
				c_ex18 = "";
			}
			String c_ex19 = request.getParameter("c_ex19");
			if (c_ex19 == null) {
				c_ex19 = "";
			}
			String c_ex20 = request.getParameter("c_ex20");
			if (c_ex20 == null) {
				c_ex20 = "";
			}
			String c_ex21 = request.getParameter("c_ex21");
			if (c_ex21 == null) {
				c_ex21 = "";
			}
			String c_ex22 = request.getParameter("c_ex22");
			if (c_ex22 == null) {
				c_ex22 = "";
			}
			String c_ex23 = request.getParameter("c_ex23");
			if (c_ex23 == null) {
				c_ex23 = "";
			}
			String c_ex24 = request.getParameter("c_ex24");
			if (c_ex24 == null) {
				c_ex24 = "";
			}
			String c_ex25 = request.getParameter("c_ex25");
			if (c_ex25 == null) {
				c_ex25 = "";
			}
			String c_ex26 = request.getParameter("c_ex26");
			if (c_ex26 == null) {
				c_ex26 = "";
			}
			String c_ex27 = request.getParameter("c_ex27");
			if (c_ex27 == null) {
				c_ex27 = "";
			}
			String c_ex30 = request.getParameter("c_ex30");
			if (c_ex30 == null) {
				c_ex30 = "";
			}
			String c_ex31 = request.getParameter("c_ex31");
			if (c_ex31 == null) {
				c_ex31 = "";
			}
			String c_ex32 = request.getParameter("c_ex32");
			if (c_ex32 == null) {
				c_ex32 = "";
			}
			String c_ex33 = request.getParameter("c_ex33");
			if (c_ex33 == null) {
				c_ex33 = "";
			}
			String c_ex34 = request.getParameter("c_ex34");
			if (c_ex34 == null) {
				c_ex34 = "";
			}
			String c_ex35 = request.getParameter("c_ex35");
			if (c_ex35 == null) {
				c_ex35 = "";
			}
			String c_ex36 = request.getParameter("c_ex36");
			if (c_ex36 == null) {
				c_ex36 = "";
			}
			String c_ex37 = request.getParameter("c_ex37");
			if (c_ex37 == null) {
				c_ex37 = "";
			}
			String c_ex38 = request.getParameter("c_ex38");
			if (c_ex38 == null) {
				c_ex38 = "";
			}
			String c_ex39 = request.getParameter("c_ex39");
			if (c_ex39 == null) {
				c_ex39 = "";
			}
			String c_salpri1cursys = request.getParameter("c_salpri1cursys");
			if (c_salpri1cursys == null) {
				c_salpri1cursys = "";
			}
			String c_salpri2cursys = request.getParameter("c_salpri2cursys");
			if (c_salpri2cursys == null) {
				c_salpri2cursys = "";
			}
			String c_salpri3cursys = request.getParameter("c_salpri3cursys");
			if (c_salpri3cursys == null) {
				c_salpri3cursys = "";
			}

			//修改产品类别时会用到此两个值
			String newclsnum = request.getParameter("clsnum");

			String clsnam = request.getParameter("oldclsnam"); // 原类别名称
			//样品报价

			String sampleprice = request.getParameter("sampleprice");
			if (sampleprice == null) {
				sampleprice = "";
			}

			String moq = request.getParameter("moq");
			if (moq == null) {
				moq = "";
			}

			//'Moq对应价格',
			String moqprice = request.getParameter("moqprice");
			if (moqprice == null) {
				moqprice = "";
			}

			//'20尺柜', '40尺柜', '40尺高柜',
			String qty20 = request.getParameter("qty20");
			if (qty20 == null) {
				qty20 = "";
			}

			String qty40 = request.getParameter("qty40");
			if (qty40 == null) {
				qty40 = "";
			}

			String qty40h = request.getParameter("qty40h");
			if (qty40h == null) {
				qty40h = "";
			}

			// '个人售价',

			String refsalpri3 = request.getParameter("refsalpri3");
			if (refsalpri3 == null) {
				refsalpri3 = "";
			}

			//默认供应商
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}

			// 供应商编码
			String splgoonum = request.getParameter("splgoonum");
			if (splgoonum == null) {
				splgoonum = "";
			}

			//大货价格
			String largeqprice = request.getParameter("largeqprice");
			if (largeqprice == null) {
				largeqprice = "";
			}

			//供应商 Moq
			String splmoq = request.getParameter("splmoq");
			if (splmoq == null) {
				splmoq = "";
			}

			//交货期
			String periods = request.getParameter("periods");
			if (periods == null) {
				periods = "";
			}

			//供应商名称

			String splnam = request.getParameter("splnam");
			if (splnam == null) {
				splnam = "";
			}

			//包装方式
			String packmode = request.getParameter("packmode");
			if (packmode == null) {
				packmode = "";
			}

			//品牌
			String brand = request.getParameter("brand");
			if (brand == null) {
				brand = "";
			}
			//执行标准
			String estandard = request.getParameter("estandard");
			if (estandard == null) {
				estandard = "";
			}
			String epackmode=request.getParameter("epackmode");//外箱包装
			if(epackmode==null){
				epackmode="";
			}
			

			//        '单独价格?大品牌样板价',
			String cisampleprice=request.getParameter("cisampleprice");
			if(cisampleprice==null){
				cisampleprice="";
			}
			//仓库
			String wahnum=request.getParameter("wahnum");
			if(wahnum==null){
				wahnum="";
			}
			//供应商物料名称
			String splgoonam=request.getParameter("splgoonam");
			if(splgoonam==null){
				splgoonam="";
			}
			//报价日期
			String splquotedate=request.getParameter("splquotedate");
			if(splquotedate==null){
				splquotedate="";
			}else{
				splquotedate=splquotedate.trim();
			}
			//每箱数量
			String packqty=request.getParameter("c_packqty");
			if(packqty==null){
				packqty="";
			}else{
				packqty=packqty.trim();
			}
			//条码
			String barcod=request.getParameter("c_barcod");
			if(barcod==null){
				barcod="";
			}else{
				barcod=barcod.trim();
			}
			//英文描述
			String egoodes=request.getParameter("egoodes");
			if(egoodes==null){
				egoodes="";
			}else{
				egoodes=egoodes.trim();
			}
			boolean updflag = false;
			// The argument order differs from addOneGooCod: here it is refpurpri, refsalpri,
			// lenrat, while add passes lenrat first. Keep each call aligned with its own bean
			// method.
			updflag = codSetSesF.updOneGooCod(asp_cod, goonum,
					newclsnum, goonam, goodes, basunt, othunt, hlpmrk,
					goothncls, refpurpri, refsalpri, lenrat, drwnum,
					perwgh, pervol, wllthn, pubdifmin, pubdifmax, ratval,
					qlyprt, mrk, updman, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5,
					c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12,
					c_ex13, c_ex14, c_ex15, c_ex16, c_ex17, c_ex18, c_ex19,
					c_ex20, c_ex21, c_ex22, c_ex23, c_ex24, c_ex25, c_ex26,
					c_ex27, sampleprice, moq, moqprice, qty20, qty40,
					qty40h, refsalpri3, splnum, splgoonum, largeqprice,
					splmoq, periods, splnam, packmode, c_ex30, c_ex31,
					c_ex32, c_ex33, c_ex34, c_ex35, c_ex36, c_ex37, c_ex38,
					c_ex39, c_salpri1cursys, c_salpri2cursys,
					c_salpri3cursys,brand,estandard,epackmode,cisampleprice,wahnum,splgoonam,splquotedate,packqty,barcod,egoodes);

			// Relists with an empty sort clause, using the oldclsnum class and the restored page
			// index.
			Document prtgoocod = codSetSesF.getPrtGooCodBydesk(asp_cod,
					clsnum, zybj, pageCount, pageIndex, "",controlflag,usrid,stfnum);
			recordTotal = Integer
					.parseInt(prtgoocod
							.selectSingleNode("ent/count")
							.getText());
			if (recordTotal != 0) {
				pageTotal = (recordTotal / pageCount) + 1;
			}
			// 判断余数
			if (recordTotal % pageCount == 0) {
				pageTotal--;

			}

			usrid = session.getAttribute("usr_id").toString();
			// 产品组别名称特殊字符处理
			clsnam = Utils.specialChar(clsnam);

			// 记录控制
			pagecontrol.setPageControlTable(asp_cod, usrid, "a0309_rgt", pageCount,
					pageIndex, pageTotal, recordTotal, clsnum
							+ "&act=doMan&isUsed=" + zybj + "&root="
							+ clsnum + "&clsnam=" + clsnam, null);
			request.setAttribute("TABLE", pagecontrol.pageControlTable);

			// The update result is kept in the session rather than on the request. It is "S" when
			// updOneGooCod returned true and "F" otherwise, for a later page to show.
			String supdflag = "";
			if (updflag) {

				supdflag = "S";

			} else {

				supdflag = "F";
			}
			session.setAttribute("a0309_updflag", supdflag);
			// 当又进入主页面时将根据产品组别列出数据

			// 回到主页面时用到是否包含子对象
			request.setAttribute("zybj", zybj);

			// ***********************************XMLstart**********************************//

			// 将查询结果放入xml中
			request.setAttribute("XMLDAT", prtgoocod.asXML());
			request.setAttribute("prtgoocod", prtgoocod);

			// 根据产品组别换数据
			request.setAttribute("clsnum", clsnum);
			request.setAttribute("clsnam", clsnam);
			//缩或条
			request.setAttribute("thuflag", thuflag);
			request.setAttribute("controlflag", controlflag);
			// ***********************************XMLend**********************************//
			// 转出页面

			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig(
					asp_cod, "A0309RT");
			if (strdetail == null) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			// 按配置、排序标志和查看方式取得转向页面
			RequestDispatcher dispatch = request
			.getRequestDispatcher(this.getRequestUrl(strdetail,orderflag,thuflag));
	dispatch.forward(request, response);

		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "a0309_rgt", "doUpd()",
					ex.getMessage());

		}

	}

	/**
	 * Deletes the selected codes only if none of them is referenced in any checked table.
	 * Afterwards it redisplays either the search results, when helpmark is present, or the class
	 * list through doMan, passing context as request attributes.
	 */
	private void doDel(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {

			 String zybj=request.getParameter("zybj");
			 if(zybj==null){
				 zybj="";
			 }else{
				 zybj=zybj.trim();
			 }
			 String root=request.getParameter("root");
			 if(root==null){
				 root="";
			 }else{
				 root=root.trim();
			 }
			 String clsnum=request.getParameter("clsnum");
			 if(clsnum==null){
				 clsnum="";
			 }else{
				 clsnum=clsnum.trim();
			 }
			 String clsnam=request.getParameter("clsnam");
			 if(clsnam==null){
				 clsnam="";
			 }else{
				 clsnam=clsnam.trim();
			 }
		   
			 String thuflag=request.getParameter("thuflag");
				if(thuflag==null){
					thuflag="";
				}else{
					thuflag=thuflag.trim();
				}
				request.setAttribute("thuflag",thuflag);
				
	         request.setAttribute("clsnum", clsnum);
	         request.setAttribute("clsnam", clsnam);
	         
	         // This marker tells doMan to take the class number, name and view mode from these
	         // attributes instead of from parameters.
	         request.setAttribute("fromDelete", "fromDelete");

			// 商品编码
			// 利用HttpServletRequest取得删除的商品代码
			String[] str_goonum = request.getParameterValues("ichSubject");
			String goonums = request.getParameter("goonums");
			if (goonums == null) {
				goonums = "";
			}
			// goonums joins codes with ",,," and carries '+' as the token "_63_13r". For example,
			// "A1,,,B_63_13r2" becomes the codes "A1" and "B+2".
			goonums = goonums.replaceAll("_63_13r", "+");

			String[] goonum = goonums.split(",,,");

			//如果字符串不为空,则重新将数据赋值
			if (goonums != null && !goonums.equals("")) {
				str_goonum = new String[goonum.length];

				for (int k = 0; k < goonum.length; k++) {
					str_goonum[k] = goonum[k];
				}
			}

			// 前11个表的物料代码列名叫'c_goonum'
			// 其后3个表的列名叫'c_goocod'
			// 最后一个表按'c_motgoocod'与'c_songoocod'两列查
			Connection conn = null;
			PreparedStatement statement = null;
			try {
				conn = manager.getConnection("usr");

				// Columns are chosen by array index: indexes 0 to 10 use c_goonum, 11 to 13 use
				// c_goocod, and 14 or higher check both columns. Inserting a table shifts which
				// branch its neighbours fall into.
				String[] tables = new String[] { "tbg_useiss", "tbg_saliss",
						"tbg_purrec", "tbg_prdrec", "tbg_nowinv",
						"tbg_movtrrec", "tbg_movtrfiss", "tbg_iniinv",
						"tbg_gooret", "tbg_goolen", "tbg_chkdif","tbn_matdempla","tbm_purordgoo",
						"tbj_salordgoo", "tbn_matdemmar" };

				// 只要有一个表有记录就结束全部检查
				outer:
				for (int j = 0; j < str_goonum.length; j++) {
					for (int i = 0; i < tables.length; i++) {

						String sql = "";
						if (i <= 10) {
							sql = sql + "select * from " + tables[i]
									+ " where c_goonum = ?";
						} else if (i > 10 && i < 14) {
							sql = sql + "select * from " + tables[i]
									+ " where c_goocod = ?";
						} else {
							sql = sql + "select * from " + tables[i]
									+ " where c_motgoocod = ? or c_songoocod = ?";
						}
						statement = conn.prepareStatement(sql);
						statement.setString(1, str_goonum[j]);
						// Only the last branch's query has a second placeholder, so the code is
						// bound a second time only for that table.
						if (i >= 14) {
							statement.setString(2, str_goonum[j]);
						}
						ResultSet resultSet = statement.executeQuery();
						if (resultSet.next()) {
							resultSet.close();
							statement.close();
							conn.close();
							// 若有一个表是有记录删除不成功
							request.setAttribute("result", "true");
							break outer;

						}
						resultSet.close();

						statement.close();
					}
				}
				conn.close();

			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "a0309_rgt", "doDel()",
						ex.getMessage());
				// A failure during the checks is logged and rethrown. The outer catch logs it
				// again, so nothing is deleted or forwarded. This also happens when neither
				// ichSubject nor goonums was sent, because the length check then fails.
				throw new EJBException(ex.toString());
			}
			// String.valueOf turns a missing attribute into "null", so deletion proceeds unless a
			// reference was found.
			if (String.valueOf(request.getAttribute("result"))
					.equals("true")) {
				System.out.println("不能删除");

			} else {
				codSetSesF.delSomGooCod(str_goonum);
			}

			// 设置

			request.setAttribute("zybj", zybj);
			// doMan gives this root attribute priority over the clsnum attribute set above.
			request.setAttribute("root", root);

			// 若是由查询进入到删除时
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			}
			// A non-empty helpmark is passed as a request attribute so search repeats the same
			// query, which search reads before its parameter.
			if (!helpmark.equals("")) {
				// 由查询进入时重新查询,否则跳转到doMan
				request.setAttribute("helpmark", helpmark);
				search(request, response);
			} else {
				doMan(request, response);
			}
		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "a0309_rgt", "doDel()",
					ex.getMessage());
		}

	}

	/**
	 * Lists records matching helpmark, using the same paging, session and sort rules as doMan. It
	 * builds a pager that links back to act=search with the encoded helpmark, and forwards through
	 * getRequestUrl. doDel also calls it, with helpmark as a request attribute.
	 */
	private void search(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// A helpmark attribute from doDel takes precedence over the request parameter.
		String helpmark2 = (String) request.getAttribute("helpmark");
		if (helpmark2 == null) {
			helpmark2 = "";
		} else {
			helpmark2 = helpmark2.trim();
		}

		String helpmark = "";
		if (helpmark2.equals("")) {
			helpmark = request.getParameter("helpmark");
		} else {
			helpmark = helpmark2;
		}
		if (helpmark == null) {
			helpmark = "";
		}
        //url解码
		helpmark=URLDecoder.decode(helpmark,"UTF-8");
		
     //缩或条
		String thuflag=request.getParameter("thuflag");
		if(thuflag==null){
			thuflag="";
		}else{
			thuflag=thuflag.trim();
		}
		//排序标志
		String orderflag=request.getParameter("orderflag");
		if(orderflag==null){
			orderflag="";
		}
		try {
			HttpSession session = request.getSession(true);

			// 用户ID
			String usrid = session.getAttribute("usr_id").toString();

			// 公司ID
			String asp_cod = (String) session.getAttribute("CST_ID");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String root = request.getParameter("root");
			if (root == null || root.equals("")) {
				root = "";
			}
			String rootValueA0309 = "";
			if (session.getAttribute("rootValueA0309") != null) {
				rootValueA0309 = session.getAttribute("rootValueA0309")
						.toString();
			}
			 String stfnum=(String)session.getAttribute("stfcod");
			if(stfnum==null){
				stfnum="";
			}
			//对数据进行控制的标志
			String controlflag="N";//默认为否,对数据不做控制
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod, "productadmin",
					new Character('U'));//查看该用户是否是 产品管理员，是则不进行控制
			for(int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usrid)) {//是产品管理员
					controlflag="Y";//不对数据进行控制
					break;
				} 
			}
			
			// 类创建一个对象控制分页:设置每页的行数,总共有多少页,当前页码,用户信息
			PageControl pagecontrol = new PageControl("");
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");

			int pageCount = pagecontrol.getDefaultPageNum(asp_cod, usrid);
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;
			// 将总页面和当前页展示在页面上
			if (rootValueA0309.equals(root)) {

				if (myPageCount != null) {
					session.setAttribute("myPageCount_a0309_rgt",
							myPageCount);

					if (myPageIndex == null) {
						myPageIndex = "1";
					}
					session.setAttribute("myPageIndex_a0309_rgt",
							myPageIndex);
					pageCount = Integer.parseInt(myPageCount);
					pageIndex = Integer.parseInt(myPageIndex);
				} else {
					if (session.getAttribute("myPageCount_a0309_rgt") != null) {
						pageCount = Integer.parseInt(session.getAttribute(
								"myPageCount_a0309_rgt").toString()
								.trim());
					}
					if (session.getAttribute("myPageIndex_a0309_rgt") != null) {
						pageIndex = Integer.parseInt(session.getAttribute(
								"myPageIndex_a0309_rgt").toString()
								.trim());
					}

				}
			}

			// 根据助记符取得相应的数据
			Document prtgoocod=null;
			
			//排序语句
		    String strWhere="";
			// Sorting follows the same rules as doMan and shares the same session keys, so a sort
			// chosen in the list carries over into search and back.
			if(orderflag.equals("1")){
				//排序的关键字
				 String order="";
			      String strkey=request.getParameter("strkey");
			      if(strkey==null||strkey.equals("")){
			      	strkey=(String)session.getAttribute("a0309_rgt_oldkey");
			      }
			      String strord=request.getParameter("strord");
			      if(strord==null||strord.equals("")){
			      	strord=(String)session.getAttribute("a0309_rgt_oldord");
			      }
				  
				  if(strord!=null&&!strord.equals("")){
					  if(strord.equals("0")){
						 order="desc"; 
					  }
					  else{
						  order="asc";
					  }
				  }
				  else{
					  strord="0";
					  order="desc";
				  }
		          // 排序关键字只允许列名
		          if(strkey==null||strkey.equals("")||!strkey.matches("[A-Za-z0-9_.]+")){
		        	  strkey="c_goonam";
		          }
		          strWhere=" order by "+strkey+" "+order;
		          session.setAttribute("a0309_rgt_oldkey", strkey);
			      session.setAttribute("a0309_rgt_oldord", strord);

			}
			// The query is given helpmark, paging, the user, stfnum, controlflag and the sort
			// clause. Its document must carry ent/count like the class list.
			prtgoocod =codSetSesF.getGoocodByhelpmarkDesk(asp_cod,
					helpmark, pageCount, pageIndex, usrid,stfnum,controlflag,strWhere);
			recordTotal = Integer
					.parseInt(prtgoocod
							.selectSingleNode("ent/count")
							.getText());
			if (recordTotal != 0) {
				pageTotal = (recordTotal / pageCount) + 1;
			}
			// 判断余数
			if (recordTotal % pageCount == 0) {
				pageTotal--;
			}

			usrid = session.getAttribute("usr_id").toString();

			// The link suffix carries act=search with flag, the encoded helpmark, thuflag and
			// orderflag, so page clicks stay in search mode.
			pagecontrol.setPageControlTable(asp_cod, usrid, "a0309_rgt", pageCount,
					pageIndex, pageTotal, recordTotal, root
							+ "&act=search&flag=search&helpmark="
							+ URLEncoder.encode(helpmark,"UTF-8") + "&thuflag="+thuflag+"&orderflag="+orderflag, null);

			// 记录控制
			request.setAttribute("TABLE", pagecontrol.pageControlTable);

			// 取得其它数据
			request.setAttribute("flag", "search");
			// 将查询结果放入xml中
			request.setAttribute("XMLDAT", prtgoocod.asXML());
			request.setAttribute("prtgoocod", prtgoocod);

			request.setAttribute("clsnum", root);
			String clsnam = request.getParameter("clsnam");
			request.setAttribute("clsnam", clsnam);

			// 保存root
			session.setAttribute("rootValueA0309", root);
			session.setAttribute("actBackPage", "search");
			
			request.setAttribute("thuflag", thuflag);
		
			request.setAttribute("helpmark", helpmark);
			request.setAttribute("controlflag", controlflag);
			
			//项目名称:项目名称标识
			String strdetail = this.interfaceconfig.GetInterfaceconfig("",
					"A0309RT");
			if (strdetail == null) {
				strdetail = "";
			} else {
				strdetail = strdetail.trim();
			}
			
			 // 按配置、排序标志和查看方式取得转向页面
			
            RequestDispatcher dispatch = request
						.getRequestDispatcher(getRequestUrl(strdetail,orderflag,thuflag));
				dispatch.forward(request, response);
			
		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "a0309_rgt", "doMain()",
					ex.getMessage());
		}

	}

	//查看方式为列表查看,输出选择表格的XML数据
	private void toselect(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		HashMap hm=null;
		HashMap hm2=null;
		ArrayList al=null;
		String strstatus="";//样式标志
		String hlpmrk=request.getParameter("hlpmrk");
		if(hlpmrk==null){
			hlpmrk="";
		}
		String clsnum=request.getParameter("clsnum");
		if(clsnum==null){
			clsnum="";
		}
		String gesnum=request.getParameter("gesnum");
		if(gesnum==null){
			gesnum="";
		}
		HttpSession session = request.getSession(true);
		//员工代码
		String stfnum=(String)session.getAttribute("stfcod");
		if(stfnum==null){
			stfnum="";
		}
		//对数据进行控制的标志
		String controlflag="N";//默认为否,对数据不做控制
		String splnum=request.getParameter("splnum");
		if(splnum==null){
			splnum="";
		}
		String inpriceflg=request.getParameter("inpriceflg");
		if(inpriceflg==null){
			inpriceflg="";
		}
		String outpriceflg=request.getParameter("outpriceflg");
		if(outpriceflg==null){
			outpriceflg="";
		}
		 String stockflg=request.getParameter("stockflg");
		 if(stockflg==null){
			 stockflg="";
		 }
		try {
			// 公司ID
			String asp_cod = (String) session.getAttribute("CST_ID");
			if (asp_cod == null) {
				asp_cod = "";
			}
			// 用户ID
			String usrid = "";
			if (session.getAttribute("usr_id") != null) {
				usrid = session.getAttribute("usr_id").toString();
			}
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod, "productadmin",
					new Character('U'));//查看该用户是否是 产品管理员，是则不进行控制
			// Here a null member list is tolerated and simply leaves controlflag "N".
			for(int h = 0; v != null && h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usrid)) {//是产品管理员
					controlflag="Y";//不对数据进行控制
					break;
				} 
			}
			PrintWriter out=response.getWriter();
			//查看样式
			hm2=codSetSesF.getGooInfoForSelGrid(inpriceflg, outpriceflg, stockflg);
			if(hm2!=null){
				strstatus=(String)hm2.get("strstatus");
			}
			if(strstatus!=null&&!strstatus.equals("")){
				strstatus=strstatus.trim();
			}else{
				strstatus="8";
			}
			//查询
			hm=codSetSesF.getGooInfoForSel(clsnum, gesnum, hlpmrk,stfnum,controlflag,splnum,inpriceflg
					,outpriceflg, stockflg);
			if(hm!=null){
				// Each entry of the Record list is itself a list that must have at least nine
				// entries, because the rows below read indexes up to 8.
				al=(ArrayList)hm.get("Record");
			}
		
			// The declaration and the rows element are always written, so an empty or unmatched
			// result still yields the valid document <rows></rows>.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");			
                       
           if(al!=null&&al.size()>0){  
           	// A non-numeric style throws here and is reported through the catch. Numbers outside 1
           	// to 8 write no rows at all.
           	switch (Integer.parseInt(strstatus)){
	   			// Every style writes the row id from entry 7 and then cells 0, 1, 3 and 2. It ends
	   			// with entry 8 and a constant cell 0. The styles differ only in which of entries
	   			// 4, 5 and 6 appear between them.
	   			case 1:
	           	for(int i=0;i<al.size();i++){
	    	    // The id goes through specialCharForXml with false, and the cells use the
	    	    // one-argument form. All values are trimmed first.
	    	    out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	        	}
	   			break;
	   			// Style 2 writes entries 4 and 6 in the middle, leaving out 5.
	   			case 2:
	   			for(int i=0;i<al.size();i++){
				out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 3 writes entries 5 and 6 in the middle, leaving out 4.
	   			case 3:
	   			for(int i=0;i<al.size();i++){
	    		out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 4 writes only entry 6 in the middle.
	   			case 4:
	   			for(int i=0;i<al.size();i++){
	            out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 5 writes entries 4 and 5 in the middle, leaving out 6.
	   			case 5:
	   			for(int i=0;i<al.size();i++){
	            out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 6 writes only entry 4 in the middle.
	   			case 6:
	   			for(int i=0;i<al.size();i++){
	            out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 7 writes only entry 5 in the middle.
	   			case 7:
	   			for(int i=0;i<al.size();i++){
	            out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
	            out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	            out.println("<cell>0</cell>");
	            out.println("</row>");
	            }
	   			break;
	   			// Style 8, also the default, writes none of entries 4 to 6. Each row is id, then
	   			// cells 0, 1, 3, 2, 8 and 0.
	   			case 8:
	   			for(int i=0;i<al.size();i++){
	                out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim(),false)+"\">");
	                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
	                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
	                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
	                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
	                out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
	                out.println("<cell>0</cell>");
	                out.println("</row>");
	                }
	   			break;
	   			}
           	}
            // Written after the switch on every path that reaches it, including styles with no
            // matching case.
            out.println("</rows>");             
		
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "a0309_rgt", "toselect()",
					ex.getMessage());
			// The message carries the original cause. doPost catches this exception too, so the
			// client sees no error page.
			throw new ServletException("----Error:a0309_rgt.toselect():出错!---"
					+ ex.getMessage());
		}
		
		
	}
	
	/*** 
	 * 功能:获得JSP的转向URL
	 *  */
	public String getRequestUrl(String strdetail,String orderflag,String thuflag){
		
		// Chooses the forward path. Thumbnail mode ("P" in any case) without sort flag "1" always
		// gives the thumbnail page, even when a tenant page is configured. Otherwise the
		// configured page is used if set, or the default list page. For example, ("", "1", "P")
		// gives the list page and ("x.jsp", "", "l") gives /module/x.jsp.
		String requestStrUrl="";
		if(orderflag==null){
			orderflag="";
		}else{
			orderflag=orderflag.trim();
		}
		if(thuflag==null){
			thuflag="";
		}else{
			thuflag=thuflag.trim();
		}
		if(strdetail==null){
			strdetail="";
		}else{
			strdetail=strdetail.trim();
		}
		try{
		
		// A blank configured name falls to the else branch. Only a non-blank name is prefixed with
		// /module/.
		if(!"".equals(strdetail)){
			strdetail="/module/"+strdetail;
			
			// 缩略图排序时用条目显示
			if (thuflag.equalsIgnoreCase("P")&&!orderflag.equals("1")) {
				// 转出页面
				requestStrUrl=a0309_rgt_THUMB_URL;
				
			}
			//条目显示
			else{		
				// A view mode other than L or P only prints a console warning, and the caller
				// still gets the list page.
				if(!thuflag.equalsIgnoreCase("L")&&!thuflag.equalsIgnoreCase("P")){
					System.out.println("系统选项设置-->查看方式参数设置有误!请选择P或L,而你当前的参数是:"+thuflag);
				}
				requestStrUrl=strdetail;
			}
		}
		else{
			
			//缩略图排序时用条目显示
			if (thuflag.equalsIgnoreCase("P")&&!orderflag.equals("1")) {
				// 转出页面
				requestStrUrl=a0309_rgt_THUMB_URL;
			}
			//条目显示
			else{
				if(!thuflag.equalsIgnoreCase("L")&&!thuflag.equalsIgnoreCase("P")){
					System.out.println("系统选项设置-->查看方式参数设置有误!请选择P或L,而你当前的参数是:"+thuflag);
				}
				requestStrUrl=a0309_rgt_URL;	
				
			}
		}
		}catch(Exception e){
			// On an unexpected error the method logs it and returns an empty string, which the
			// caller then passes to getRequestDispatcher.
			log.writeLog("ERROR","","","a0309_rgt","getRequestUrl()",e.getMessage());
		}
		return requestStrUrl;
	}
	
	
	// destroy
	public void destroy() {
	}

}

/*
 * Serves one servlet action for goods-receipt documents: a header plus detail lines, tied to a
 * verification document, a supplier and an order. execute reads the "method" request parameter and
 * hands the request to one handler. Lookup handlers write XML rows for a client grid, check
 * handlers print a bare flag or a script snippet, and doGetOneHeader forwards to a JSP with
 * request attributes. The add, update and recover handlers first let saveStockInd turn the posted
 * form and its "mygrid" text into a header bean and a Vector of detail beans. execute rebuilds the
 * backend helper fields on every call before any handler uses them.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import instock.InstockBean;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import stockmanager.InstockForChkBean;
import stockmanager.OutProcInstockBean;
import stockmanager.StockindepotBean;
import stockmanager.outProcInstockdBean;
import stockmanager.stockindepotdBean;
import stockmanager.stockindepothBean;

/**
 * <p>Description: 入库单维护</p>
 */

public class StockIndepotAction extends WebAction{

	/**
	 * Every handler writes its failures to this logger before wrapping them in a ServletException.
	 */
	Logger log = new Logger();

	/**
	 * Backend for receipt headers and details. It is replaced on each execute call, so handlers
	 * must only run through execute.
	 */
	private StockindepotBean indepot = null;
	private UsrPrmSesEJBBean usrPrmSesEJB = null;//用户权限

	/**
	 * Verification-document helper, used only by doChkNum to test whether a verification number
	 * exists.
	 */
	private InstockForChkBean instock = null;
	/**
	 * Source of the verification-document detail lines that doCheckExec lists.
	 */
	private OutProcInstockBean outpro = null;

	/**
	 * Used by doUpdate for payment sharing when status is "2", and by doChkNumForPay for its
	 * number check.
	 */
	private InstockBean instockBean = null;

	/**
	 * 处理页面数据
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Any exception from setup or from a handler is logged and rethrown as a ServletException
		// with the message appended.
		try{
			//初始化
			indepot = new StockindepotBean();
			// Permission lookups are read from this helper. Both the G0301 flag vectors and the
			// single "c_ok" flag in canConfirm come from it.
			usrPrmSesEJB = new UsrPrmSesEJBBean();

			instock = new InstockForChkBean();
			outpro = new OutProcInstockBean();
			instockBean = new InstockBean();
			//获取页面请求的方法
			String method = request.getParameter("method");
			// A missing method becomes "", which matches no branch below, so nothing is written to
			// the response.
			if(method == null ){method="";}else{method=method.trim();}

			//新增方法
			if(method.equals("add")){
				// The branches are separate ifs, not else-ifs. Since method is compared for exact
				// equality, at most one handler runs per request.
				doAdd(servlet, request, response);
			}

			//修改方法
			if(method.equals("update")){
				doUpdate(servlet, request, response);
			}

			//更改单子状态
			if(method.equals("updStatus")){
				doUpdStatus(servlet, request, response);
			}

			// Lists receipt headers for the grid, filtered and paged through doGetAll.
			if(method.equals("getAll")){
				doGetAll(servlet, request, response);
			}

			//通过条件组获取单条表头记录
			if(method.equals("getOneH")){
				doGetOneHeader(servlet, request, response);
			}

			//通过入库单号获取单条表体记录
			if(method.equals("getOneD")){
				doGetOneDetail(servlet, request, response);
			}

			//检查所选入库核查单是否已被确认但未执行
			if(method.equals("checkExec")){
				doCheckExec(servlet, request, response);
			}

			//检查入库核查单号是否存在,是否已入库,如未入库,后台查询出其对应的供应商数据组返回到页面
			if(method.equals("chkNum")){
				doChkNum(servlet, request, response);
			}

			//检索[未生成入库核查单已确认状态]的入库核查单供查询
			if(method.equals("getInstockS")){
				doGetInstockS(servlet, request, response);
			}

			//查询所有符合条件的记录
			if(method.equals("search")){
				doSearch(servlet, request, response);
			}
			
			// Prints 1 or 0 from the payment-number check for the posted machordnum.
			if(method.equals("chkNumForPay")){
				doChkNumForPay(servlet, request, response);
			}
			
			// Rolls a receipt back using the posted header and detail data.
			if(method.equals("recover")){
				doRecover(servlet, request, response);
			}
			
			// Stores the posted print flag for one receipt.
			if(method.equals("setprint")){
				doSetprint(servlet, request, response);
			}

		}catch(Exception ex){
			log.writeLog("ERROR","","","StockIndepotAction","execute()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.execute():初始化失败!---"+ex.getMessage());
		}
	}

	/**
	 * 获取[未生成入库单已确认状态]的入库核查单记录集
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetInstockS(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Holds the backend result. Its "Record" entry is a list of rows, and each row is a list
		// of column values.
		HashMap hm = null;  //list数据保存
		ArrayList al = null; //当前页码中的列表对象
		Vector vectorModprm = null;//权限返回信息集合
		// Stays "F" unless element 0 of the G0301 permission vector is non-blank. This flag
		// decides whether each row gets a working "generate" link.
		String prmflg = "F";//是否生成修改权限

		try {
			// No request parameters are read. The list depends only on the session user id, plus
			// the tenant id for the permission lookup.
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);//session
			String tenantID = (String)session.getAttribute("CST_ID");//企业id
			// A missing tenant id becomes "" and is still passed to the permission lookup.
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}

			//取得用户id
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){usrid = "";}else{usrid = usrid.trim();}
			//获取生成修改权限和查询修改权限
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0301", tenantID);
			if(vectorModprm != null && vectorModprm.size() > 0)
			{
				//是否修改权限标志
				prmflg = vectorModprm.get(0).toString();
				// A blank element 0 leaves the flag "F". Any other value is trimmed, and only an
				// exact "T" enables the link further down.
				if(prmflg != null && !prmflg.equals("")){prmflg = prmflg.trim();}else{prmflg = "F";}
			}
			//调用后台方法取得查询的结果
			hm = indepot.getAllInstockForChkhInStockIndepot(usrid, "");

			//取出分页数据
			if(hm!=null) {al = (ArrayList)hm.get("Record");}

			//动态发给grid的xml格式的字符串
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			//获取动态xml数据
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					// Row id and first cell both come from column 0, the verification number,
					// XML-escaped. Later cells show columns 1, 3, 6, 7, 4 and 8 in that order, not
					// in index order.
					out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
					// Unlike columns 0, 6 and 7, columns 1, 3, 4 and 8 are written without
					// specialCharForXml.
					out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(8).toString().trim()+"</cell>");
					if(prmflg.equals("T")){
						// The cell value is "image^label^script^target". The verification number
						// is quote-processed for the JavaScript string and then XML-escaped, so it
						// survives both layers.
						out.println("<cell>../image/edit.gif^生成^javascript:openedit2('"+Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList)al.get(i)).get(0).toString().trim()))+"',1);^_self</cell>");
					}else{
						// Without the permission, every row shows the disabled icon and calls
						// openedit2(0,0), so no document number is sent.
						out.println("<cell>../image/disedit.gif^生成^javascript:openedit2(0,0);^_self</cell>");
					}

					out.println("</row>");
				}
			}
			out.println("</rows>");

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doGetInstockS()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doGetInstockS():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 通过入库核查单号取得核查数据组(供应商代码,供应商名称)
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doChkNum(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Stays false when no number is posted, which leads to the 0 response below.
		boolean isExistflg = false;    //是否存在在入库核查单记录
		String strsplnum = "";         //供应商编号
		String strsplnam = "";         //供应商名称
		String strordernum = "";       //订单号
		// Any non-empty value means a receipt was already produced. It is echoed back as a number
		// instead of the supplier script.
		String backstatus = "";       //判断是否生成过入库单
		try {
			PrintWriter out = response.getWriter();

			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}

			// An empty number skips the existence check entirely, so isExistflg stays false.
			if(!stockinverifynum.equals("")){
				//对应的入库核查单号是否已存在且已生成入库单
				isExistflg = instock.chkStoVernumExistOrNot(stockinverifynum);
			}

			//如入库核查单记录不存在
			if(!isExistflg){
				// Prints 0 when the number is missing or unknown. The page tells the cases apart
				// by the reply body: 0, another integer, or a script string.
				out.print(0);
			}else{
				// Reads the supplier code, supplier name, order number and receipt status for this
				// verification number from one map.
				HashMap hm = indepot.getStockOrdInfoByStockInnum(stockinverifynum);
				if(hm!=null) {
					strsplnum = (String)hm.get("strsplnum");
					strsplnam = (String)hm.get("strsplnam");
					strordernum =(String)hm.get("strordernum");
					backstatus = (String)hm.get("backstatus");
				}

				//判断是否是已经执行
				if(backstatus == null){backstatus="";}
				//已进行的入库单不需要弹出数据
				if(!backstatus.equals("")){
					// Integer.parseInt requires backstatus to be a plain integer string. Something
					// like " 1" or "A" throws, and the request ends in a ServletException.
					out.print(Integer.parseInt(backstatus));//已进行的入库单不需要弹出数据 标识
				}else{
					// The reply is JavaScript source for the page to evaluate. It fills the
					// supplier and order fields through selStockOrdInfo and then loads the detail
					// lines with doExecDetail2. Each value goes through ProcQuotForPage because it
					// sits inside single-quoted literals.
					out.print("selStockOrdInfo('"+Utils.ProcQuotForPage(strsplnum)+"','"+Utils.ProcQuotForPage(strsplnam)+"','"+Utils.ProcQuotForPage(strordernum)+"');doExecDetail2('"+Utils.ProcQuotForPage(stockinverifynum)+"')");
				}
			}

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doChkNum()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doChkNum():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 检查所选入库核查单是否已被确认但未执行
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doCheckExec(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Stays null when no number is posted, which yields an empty <rows/> document.
		Vector vct = null;//动态grid对象
		outProcInstockdBean outinstockd= null;
		try {
			PrintWriter out = response.getWriter();

			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}

			if(!stockinverifynum.equals("")){
				// Each element is expected to be an outProcInstockdBean. Any other type fails the
				// cast and ends in a ServletException.
				vct = outpro.getOutProcInstockdByStockInnum(stockinverifynum);//取得入库核查单的详细数据组

			}

			//动态发给grid的xml格式的字符串
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			String oriseqno="";
			String goonum="";         //商品代码
			String goonam="";         //商品名
			String standard="";        //规格
			String  unit="";		   //单位
			String qty="";	//数量
			String price="";	//参考进价
			String amt="";		//金额
			String remark="";      //备注
			String disqty="";//折扣数量
			// Display line number. It goes up for every Vector element, including null ones.
			int seqno=0;
			//获取动态xml数据
			if(vct!=null && vct.size()>0){
				for(int i=0;i<vct.size();i++){

					outinstockd = (outProcInstockdBean)vct.get(i);

					// Incremented before the null check. With three elements whose second is null,
					// the rows get ids 0 and 2 and line numbers 1 and 3.
					seqno=seqno+1;

					if(outinstockd!= null){

						//取得详细数据
						oriseqno = outinstockd.getSeqno();
						goonum = outinstockd.getGoonum();
						goonam = outinstockd.getGoonam();
						standard = outinstockd.getStandard();
						unit = outinstockd.getUnit();
						qty = outinstockd.getQty();
						price = outinstockd.getPrice();
						amt = outinstockd.getAmt();
						remark = outinstockd.getRemark();
						disqty = outinstockd.getDisstockinqty();

						// Text fields turn null into "". Quantity, price and amount turn null or
						// "" into "0", so numeric grid columns never get blanks.
						if(oriseqno == null){oriseqno = "";}else{oriseqno = oriseqno.trim();}
						if(goonum == null){goonum = "";}else{goonum = goonum.trim();}
						if(goonam == null){goonam = "";}else{goonam = goonam.trim();}
						if(standard == null){standard = "";}else{standard = standard.trim();}
						if(unit == null){unit = "";}else{unit = unit.trim();}
						// The emptiness test runs before trim, so a value of only spaces becomes
						// "" rather than "0".
						if(qty == null || qty.equals("")){qty = "0";}else{qty = qty.trim();}
						if(price == null || price.equals("")){price = "0";}else{price = price.trim();}
						if(amt == null || amt.equals("")){amt = "0";}else{amt = amt.trim();}
						if(remark == null){remark = "";}else{remark = remark.trim();}
						// The discount quantity becomes "" when null, unlike qty, so its cell can
						// be empty.
						if(disqty == null){disqty = "";}else{disqty = disqty.trim();}

						// The row id is the Vector index, not the source line number. The original
						// line number goes in the last cell.
						out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						// Numeric cells are written without XML escaping. Text cells such as
						// codes, names, units and remarks are escaped.
						out.println("<cell>"+qty+"</cell>");
						out.println("<cell>"+disqty+"</cell>");
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+amt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("<cell>"+seqno+"</cell>");
						out.println("<cell>"+oriseqno+"</cell>");
						out.println("</row>");


					}

				}

			}
			out.println("</rows>");
		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doCheckExec():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 通过条件组取得单条入退货单表头的方法
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Remains null when no receipt number is given. The JSP then receives a null "indepoth"
		// attribute.
		stockindepothBean indepoth = null;
		Vector vectorModprm = null;//权限返回信息集合
		String prmflg = "F";//是否生成修改标志
		String cfmflg = "F";//是否确认标志
		String priflg = "F";//是否价格修改权限

		try {
			HttpSession session = request.getSession(true);//session
			String tenantID = (String)session.getAttribute("CST_ID");//企业id
			if(tenantID == null){tenantID = "";}else{tenantID = tenantID.trim();}

			String stockindnum = request.getParameter("stockindnum");//取到点击的入库单号
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}

			//取得用户id
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){usrid = "";}else{usrid = usrid.trim();}
			//获取生成修改权限和查询修改权限
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0301", tenantID);
			// Indices 4, 7 and 8 are read only when the vector has more than 8 elements. A shorter
			// vector leaves all three flags at "F".
			if(vectorModprm != null && vectorModprm.size() > 8)
			{
				//是否修改权限标志
				prmflg = vectorModprm.get(4).toString();
				if(prmflg != null && !prmflg.equals("")){prmflg = prmflg.trim();}else{prmflg = "F";}
				//是否确认标志
				cfmflg = vectorModprm.get(7).toString();
				if(cfmflg != null && !cfmflg.equals("")){cfmflg = cfmflg.trim();}else{cfmflg = "F";}
				//是否价格修改权限
				priflg = vectorModprm.get(8).toString();
				if(priflg != null && !priflg.equals("")){priflg = priflg.trim();}else{priflg = "F";}
			}

			if(!stockindnum.equals("")){
				//取得表头记录
				indepoth = indepot.getOneStockIndepotdh(stockindnum, "I");
			}

			// The attributes set here are all the JSP gets. The header bean, the three flags and
			// the receipt number are set even when the bean is null.
			request.setAttribute("indepoth", indepoth);
			request.setAttribute("prmflg", prmflg);
			request.setAttribute("cfmflg", cfmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("stockindnum", stockindnum);

			// Forwards instead of writing output. Nothing may have been written to the response
			// before this call.
			request.getRequestDispatcher("/ep/stockin.jsp").forward(request, response);

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doGetOneHeader()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doGetOneHeader():出错!---"+ex.getMessage());
		}
	}

	//当前用户有无入库单(G0301)的确认权限
	private boolean canConfirm(HttpServletRequest request) {
		// The user id comes from the session with a null guard. Permission is looked up under
		// G0301 with the "c_ok" key.
		String usrid = Utils.nullToSpace(request.getSession(true).getAttribute("usr_id")).trim();
		// Returns true only when the looked-up value, after null handling and trim, equals "T".
		// Any other value denies permission.
		return "T".equals(Utils.nullToSpace(usrPrmSesEJB.getOneModprm(usrid, "G0301", "c_ok")).trim());
	}

	/**
	 * 通过条件组修改入库单状态
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		boolean updflg = false;//定义返回布尔值
		try {
			PrintWriter out = response.getWriter();//获取writer
			//确认权限
			if(!canConfirm(request)){
				out.print(0);
				return;
			}

			//取得数据
			String status = request.getParameter("status");
			if(status == null){status = "";}else{status = status.trim();}
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			//更新状态
			updflg = indepot.setStockIndepotStatus(stockindnum, status);

			//返回标志
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doUpdStatus()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doUpdStatus():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 根据条件组新增记录的方法
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		stockindepothBean indepoth = null;
		Vector vct = null;
		// True means the receipt number already exists. In that case nothing is inserted and
		// addflg stays false.
		boolean existflag = false;//返回标志,true则执行添加方法,否则返回false
		boolean addflg = false;

		try {
			PrintWriter out = response.getWriter();
			//取到点击的入库单号,作为条件验证该单号是否已存在于入库单表头中
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			String status = request.getParameter("status");
			if(status == null){status = "";}else{status = status.trim();}

			//验证该单号是否已存在于入库单表头中
			existflag = indepot.chkCanIndnumExistOrNot(stockindnum);

			if(!existflag){

				//获取表头和表体信息
				hm = saveStockInd(servlet, request, response);
				if(hm != null){
					indepoth = (stockindepothBean)hm.get("indepoth");
					vct = (Vector)hm.get("indepotd");
				}

				//执行添加(执行计算)
				addflg = indepot.addOneStockIndepot(stockindnum, status, indepoth, vct, "I");
			}

			//返回标志
			if(addflg){
				// Prints 1 only after a successful insert. Prints 0 for a duplicate number or a
				// failed insert.
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doAdd()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doAdd():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 获取所有出入库单记录集
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetAll(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// The backend map's "Record" entry holds the current page's rows as lists of column
		// values.
		HashMap hm = null;  //list数据保存
		ArrayList al = null; //当前页码中的列表对象

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);//session

			//取得查询条件
			String bdate = request.getParameter("bdate");
			if(bdate == null){bdate = "";}else{bdate = bdate.trim();}
			String edate = request.getParameter("edate");
			if(edate == null){edate = "";}else{edate = edate.trim();}
			//取得分页参数
			String pagecount = request.getParameter("pageCount");
			// A missing or empty page count becomes "0". A non-numeric value makes parseInt throw,
			// which ends in a ServletException.
			if(pagecount == null || pagecount.equals("")){pagecount = "0";}else{pagecount = pagecount.trim();}
			int pageCount = Integer.parseInt(pagecount);

			//取得当前页码
			String pageindex = request.getParameter("pageIndex");
			// A missing page index defaults to "1", so the first page is requested when the client
			// sends none.
			if(pageindex == null || pageindex.equals("")){pageindex = "1";}else{pageindex = pageindex.trim();}
			int pageIndex = Integer.parseInt(pageindex);

			String status = request.getParameter("status");
			if(status == null){status = "";}else{status = status.trim();}

			//取得用户id
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){usrid = "";}else{usrid = usrid.trim();}

			//仓库号
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null){wahnum = "";}else{wahnum = wahnum.trim();}
			
			//入库单号
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			
			//开票通知单号
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			//订单号
			String stockordnum = request.getParameter("stockordnum");
			if(stockordnum == null){stockordnum = "";}else{stockordnum = stockordnum.trim();}
			
			//助记码
			String helpmark = request.getParameter("helpmark");
			if(helpmark == null){helpmark = "";}else{helpmark = helpmark.trim();}
			
		
			//调用后台方法取得查询的结果
			hm = indepot.getAllStockIndepoth(bdate, edate, pageCount, pageIndex,
					stockindnum, stockinverifynum, stockordnum, wahnum, status, helpmark, "I", usrid);

			//取出分页数据
			if(hm!=null) {al = (ArrayList)hm.get("Record");}

			//动态发给grid的xml格式的字符串
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			//获取动态xml数据
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					// Row ids are positions on this page, not receipt numbers. The receipt number
					// is in the first cell.
					out.println("<row id=\""+i+"\">");
					
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");//入库单号
					out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");//接收日期
					out.println("<cell>"+((ArrayList)al.get(i)).get(3).toString().trim()+"</cell>");//操作日期
					out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");//操作员
					// The status code (column 13) comes before the status name (column 12), and
					// the supplier number (14) before its name (10). The grid column order depends
					// on this sequence.
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(13).toString().trim())+"</cell>");//状态
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(12).toString().trim())+"</cell>");// 状态名称
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(14).toString().trim())+"</cell>");//供应商编号
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(10).toString().trim())+"</cell>");//供应商名称
					out.println("<cell>"+((ArrayList)al.get(i)).get(5).toString().trim()+"</cell>");//订单号
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");//核查单号
					// Column 15 is followed by "^setprint^_self". The client grid splits that
					// value into parts itself.
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(15).toString().trim())+"^setprint^_self</cell>");//打印
					// The edit link passes the receipt number to openedit. It is quote-processed
					// for the JavaScript literal and then XML-escaped.
					out.println("<cell>../image/edit.gif^编辑^javascript:openedit('"+Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList)al.get(i)).get(0).toString().trim()))+"');^_self</cell>");//编辑
					

					out.println("</row>");
				}
			}
			out.println("</rows>");

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doGetAll()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doGetAll():出错!---"+ex.getMessage());
		}
	}


	/**
	 * 通过条件组取得修改单条入退货单的方法
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		stockindepothBean indepoth = null;
		Vector vct = null;
		// Both flags start true. When status is not "2", payment sharing is skipped and its flag
		// stays true.
		boolean updflg = true;//返回标志
		boolean updflg2 = true;

		try {
			HttpSession session = request.getSession(true);//session
			PrintWriter out = response.getWriter();
			//取到点击的入库单号,作为更新表头表体条件
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			String status = request.getParameter("status");
			if(status == null){status = "";}else{status = status.trim();}
			// Only status "2" needs confirm permission. Other statuses are updated without this
			// check.
			if(status.equals("2") && !canConfirm(request)){
				out.print(0);
				return;
			}
			String tenantID = (String)session.getAttribute("CST_ID");//client id
			// A missing tenant id becomes "" before the trim, so the trim cannot hit null.
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			//获取表头和表体信息
			hm = saveStockInd(servlet, request, response);
			if(hm != null){
				indepoth = (stockindepothBean)hm.get("indepoth");
				vct = (Vector)hm.get("indepotd");
			}
			
			// Reads the order number from the header built from this request's form, not from
			// stored data.
			String stockordnum = indepoth.getStockordnum();
			if(stockordnum == null){stockordnum ="";}
			String splnum = indepoth.getSplnum();
			if(splnum == null){splnum ="";}
			
			
			// For status "2", payment sharing runs first with type "S", and then the receipt is
			// updated. The update runs whatever the sharing result, so the two steps are not
			// rolled back together here.
			if(status.equals("2")){
				//付款分摊
				updflg2 = instockBean.paymentSharingByType(tenantID, stockindnum, stockordnum, splnum, "S");
			}
			//执行修改(执行计算)
			updflg = indepot.updStockIndepot(stockindnum, status, indepoth, vct, "I");

			//返回标志
			if(updflg&&updflg2){
				// Prints 1 only when both the payment sharing (when it ran) and the update
				// succeeded.
				out.print(1);//修改成功
			}else{
				out.print(0);//修改失败
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doUpdate()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doUpdate():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 根据入库单号取得单条入库单表体的方法
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		//输出时用
		stockindepotdBean indepotd = null;//入库单/退货单表体
		// Stays null when no receipt number is posted. The loop below is skipped and an empty
		// <rows/> is returned.
		Vector vct = null;   //检索结果集合

		try {
			PrintWriter out = response.getWriter();

			String stockindnum = request.getParameter("stockindnum");//取到点击的入库单号
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			//组合查询条件输入
			if(!stockindnum.equals("")){
				vct = indepot.getStockIndepotdByStk(stockindnum);//取得入库单详细数据组
			}

			//动态发给grid的xml格式的字符串
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			String seqno = "";
			String goonum="";         //商品代码
			String goonam="";         //商品名
			String standard="";        //规格
			String  unit="";		   //单位
			String qty="";             //数量
			String disqty="";          //折扣数量
			String price="";//args[7]	//参考进价
			String amt="";//args[8]	//金额
			String remark="";//args[9]      //备注
			String oriseqno="";//args[11]      入库核查单明细序号

			// An empty Vector also gives an empty <rows/>. Null elements are skipped without
			// producing a row.
			if(vct != null ){
				for(int i=0;i<vct.size();i++){
					indepotd = (stockindepotdBean)vct.get(i);
					if(indepotd != null){
						//取得详细数据
						seqno = indepotd.getSeqno();
						goonum = indepotd.getGoonum();
						goonam = indepotd.getGoonam();
						standard = indepotd.getStandard();
						unit = indepotd.getUnit();
						qty = indepotd.getQty();
						disqty = indepotd.getDisqty();
						price = indepotd.getPrice();
						amt = indepotd.getAmt();
						remark = indepotd.getRemark();
						oriseqno = indepotd.getOriseqno();

						// Here the line number comes from the stored detail bean, while
						// doCheckExec counts it. The grid gets the same columns in the same order
						// from both.
						if(seqno == null){seqno = "";}else{seqno = seqno.trim();}
						if(oriseqno == null){oriseqno = "";}else{oriseqno = oriseqno.trim();}
						if(goonum == null){goonum = "";}else{goonum = goonum.trim();}
						if(goonam == null){goonam = "";}else{goonam = goonam.trim();}
						if(standard == null){standard = "";}else{standard = standard.trim();}
						if(unit == null){unit = "";}else{unit = unit.trim();}
						if(qty == null || qty.equals("")){qty = "0";}else{qty = qty.trim();}
						// Unlike doCheckExec, a null or empty discount quantity becomes "0" here.
						if(disqty == null || disqty.equals("")){disqty = "0";}else{disqty = disqty.trim();}
						if(price == null || price.equals("")){price = "0";}else{price = price.trim();}
						if(amt == null || amt.equals("")){amt = "0";}else{amt = amt.trim();}
						if(remark == null){remark = "";}else{remark = remark.trim();}

						// The row id is the Vector index, so ids skip any null elements.
						out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+qty+"</cell>");
						out.println("<cell>"+disqty+"</cell>");
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+amt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("<cell>"+seqno+"</cell>");
						out.println("<cell>"+oriseqno+"</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 保存结构表单类的方法
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private HashMap saveStockInd(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Always returns a map with keys "indepoth" and "indepotd" unless an exception occurs.
		// Either value may be null.
		HashMap hm = null;
		Vector vct = null;
		stockindepotdBean indepotd = null;
		stockindepothBean indepoth = null;
		try {
			hm = new HashMap();
			//基本入参
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}
			else{stockindnum= stockindnum.trim();}


			// The header bean and lines are built only for a non-empty receipt number. Otherwise
			// both map entries are null.
			if(!stockindnum.equals("")){
				indepoth = new stockindepothBean();
				//取到点击的入库单号,作为更新表头表体条件
				indepoth.setStockindnum(stockindnum);
				//保存表头入参结构
				String operatdate = request.getParameter("operatdate");
				// Only null is replaced by "" for the header fields. Unlike the receipt number,
				// these values are not trimmed.
				if(operatdate == null){operatdate = "";}
				indepoth.setOperatdate(operatdate);

				String operator = request.getParameter("operator");
				if(operator == null){operator = "";}
				indepoth.setOperator(operator);

				String recdat = request.getParameter("recdat");
				if(recdat == null){recdat = "";}
				indepoth.setRecdat(recdat);

				String splnum = request.getParameter("splnum");
				if(splnum == null){splnum = "";}
				indepoth.setSplnum(splnum);

				String checkman = request.getParameter("checkman");
				if(checkman == null){checkman = "";}
				indepoth.setCheckman(checkman);

				String stockordnum = request.getParameter("stockordnum");
				if(stockordnum == null){stockordnum = "";}
				indepoth.setStockordnum(stockordnum);

				String stockinverifynum = request.getParameter("stockinverifynum");
				if(stockinverifynum == null){stockinverifynum = "";}
				indepoth.setStockinverifynum(stockinverifynum);

				String wahnum = request.getParameter("wahnum");
				if(wahnum == null){wahnum = "";}
				indepoth.setWahnum(wahnum);

				String wahman = request.getParameter("wahman");
				if(wahman == null){wahman = "";}
				indepoth.setWahman(wahman);

				String remark = request.getParameter("remark");
				if(remark == null){remark = "";}
				indepoth.setRemark(remark);

				//保存表体入参结构
				String grid_1 = request.getParameter("mygrid");
				if(grid_1!=null && !grid_1.equals("")){

					vct = new Vector();
					// Splitting on "\n" alone leaves any "\r" at the end of the last field,
					// rowOne[11].
					String[] rows = grid_1.split("\n");
					if(rows!=null) {
						// Declared outside the loop but set again on every row, so no value
						// carries over between rows.
						double qty = 0.0;
						double disqty = 0.0;
						for(int i=0;i<rows.length;i++) {
							indepotd = new stockindepotdBean();
							// The negative limit keeps trailing empty fields, so "…,,," still
							// yields all twelve positions. A row with fewer than twelve fields
							// throws ArrayIndexOutOfBoundsException, which becomes a
							// ServletException.
							String[] rowOne = rows[i].split(",",-2);

							indepotd.setStockindnum(stockindnum);
							indepotd.setGoonum(rowOne[1]);
							indepotd.setGoonam(rowOne[2]);
							indepotd.setStandard(rowOne[3]);
							indepotd.setUnit(rowOne[4]);
							
							indepotd.setQty(rowOne[5]);//配送数量
							// The posted quantity is stored both as qty and stockqty.
							indepotd.setStockqty(rowOne[5]);//配送数量
							
							if(rowOne[5]!=null&&!rowOne[5].equals("")){
								// A non-numeric quantity throws NumberFormatException here and the
								// whole save fails.
								qty= Double.parseDouble(rowOne[5]);	
							}else{
								qty = 0.0;
							}
							
							if(rowOne[6]!=null&&!rowOne[6].equals("")){
								disqty= Double.parseDouble(rowOne[6]);	
							}else{
								disqty = 0.0;
							}
							// The receipt quantity is the delivered quantity plus the discount
							// quantity. With "10" and "2", stockinqty is set to "12.0", because
							// String.valueOf(double) always adds a decimal part.
							qty = qty + disqty;
							
							 
							indepotd.setStockinqty(String.valueOf(qty));//入库数量
							
							
							
							// Field 6 is stored as posted, empty string included, even though the
							// sum above treated empty as 0.0.
							indepotd.setDisqty(rowOne[6]);//折扣配送数量
							indepotd.setDisstockqty(rowOne[6]);//折扣配送数量
							
							
							// Price and amount are copied as text with no parsing or
							// recalculation.
							indepotd.setPrice(rowOne[7]);
							indepotd.setAmt(rowOne[8]);

							indepotd.setRemark(rowOne[9]);
							// Field 10 is this receipt's line number. Field 11 is the
							// verification-document line it came from.
							indepotd.setSeqno(rowOne[10]);
							indepotd.setOriseqno(rowOne[11]);
							//加入vector
							vct.add(indepotd);
						}
					}
				}
			}

			//加入hashmap
			hm.put("indepoth", indepoth);
			// vct is null when no grid text was posted. Callers then pass a null detail Vector to
			// the backend.
			hm.put("indepotd", vct);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","saveStockInd()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.saveStockInd():出错!---"+ex.getMessage());
		}
		return hm;
	}

	/**
	 * 根据条件组查询所有单子记录集
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doSearch(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Both start non-null, but vct is replaced by the map's "Record" entry, which can be null.
		// The size check below allows for that.
		HashMap hm = new HashMap();
		ArrayList vct = new ArrayList();

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);//session
			//取得用户id
			String usrid = (String)session.getAttribute("usr_id");
			if(usrid == null){usrid = "";}else{usrid = usrid.trim();}

			//取得查询条件
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}else{stockindnum = stockindnum.trim();}
			// The container has already decoded these parameters. This second URL decode handles
			// values the client encoded twice, and a value with a bare '%' makes it throw.
			stockindnum = URLDecoder.decode(stockindnum,"UTF-8");
			String bdate = request.getParameter("bdate");
			if(bdate == null){bdate = "";}else{bdate = bdate.trim();}
			String edate = request.getParameter("edate");
			if(edate == null){edate = "";}else{edate = edate.trim();}
			String operator = request.getParameter("operator");
			if(operator == null){operator = "";}else{operator = operator.trim();}
			// The supplier name, unlike the receipt number, order number and goods filter, is not
			// URL-decoded again.
			String splnam = request.getParameter("splnam");
			if(splnam == null){splnam = "";}else{splnam = splnam.trim();}
			String stockordnum = request.getParameter("stockordnum");
			if(stockordnum == null){stockordnum = "";}else{stockordnum = stockordnum.trim();}
			stockordnum = URLDecoder.decode(stockordnum,"UTF-8");
			String goods = request.getParameter("goods");
			if(goods == null){goods = "";}else{goods = goods.trim();}
			goods = URLDecoder.decode(goods,"UTF-8");
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null){wahnum = "";}else{wahnum = wahnum.trim();}
			//调用后台方法取得查询的结果
			hm = indepot.searchAllStockInd(stockindnum,bdate, edate,
					operator,splnam, stockordnum, goods, 1000, 1,wahnum,usrid);
			//取出分页数据
			if(hm!=null) {vct = (ArrayList)hm.get("Record");}

			//动态发给grid的xml格式的字符串
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			//获取动态xml数据
			if(vct!=null && vct.size()>0){
				for(int i=0;i<vct.size();i++){
					out.println("<row id=\""+i+"\">");
					// Columns are written in the fixed order 6, 0, 4, 5, 8, 9, 19, 18, 1, 3, 10,
					// 11, 12, 13, 14, 20, 17, 16, 15. Only 5, 8, 19, 11, 12, 13 and 15 are
					// XML-escaped.
					out.println("<cell>"+((ArrayList)vct.get(i)).get(6).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(5).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(8).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(19).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(18).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(1).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(10).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(11).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(14).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(20).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(17).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(16).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(15).toString().trim())+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");

		}catch (Exception ex) {
			log.writeLog("ERROR","","","StockIndepotAction","doSearch()",ex.getMessage());
			throw new ServletException("----Error:StockIndepotAction.doSearch():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 通过单据编号取得状态等信息判断是否存在以及是否满足付款条件
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doChkNumForPay(WebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);//session
			//单据编号
			String machordnum = request.getParameter("machordnum");
			// A missing number becomes "" and is still checked by the backend.
			if(machordnum == null){machordnum = "";}
			machordnum = machordnum.trim();
			//企业id
			String tenantID = (String)session.getAttribute("CST_ID");//client id
			if(tenantID == null){tenantID = "";}
			tenantID = tenantID.trim();

			boolean b = true;
			//查询验证
			b = instockBean.chkManunum(tenantID,machordnum,"S");

			if(b){
				//返回标识,0:表示编号不存在,可生成单据;1:表示存在且满足付款分摊条件
				out.print(1);
			}else{
				out.print(0);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 单据数据回滚
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		stockindepothBean indepoth = null;
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			// The returned session is not used. The call only makes sure a session exists.
			request.getSession(true);

			//入库单号
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}
			stockindnum = stockindnum.trim();
			// Replaced by the recover result, so the initial value never decides the reply.
			boolean updflg = true;
			//获取表头和表体信息
			hm = saveStockInd(servlet, request, response);
			if(hm != null){
				indepoth = (stockindepothBean)hm.get("indepoth");
				vct = (Vector)hm.get("indepotd");
			}
			// Uses type "B", while the add, update, header lookup and list calls use "I".
			updflg = indepot.recoverOneStockIndepot(stockindnum,indepoth,vct,"B");
		
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 设置打印标志
	 * @param servlet WebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doSetprint(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		Vector vct = null;
		try {
			PrintWriter out = response.getWriter();
			// Creates the session if it is missing. The session is not read afterwards.
			request.getSession(true);

			//入库单号
			String stockindnum = request.getParameter("stockindnum");
			if(stockindnum == null){stockindnum = "";}
			stockindnum = stockindnum.trim();
			//打印状态
			String printflg = request.getParameter("value");
			if(printflg == null){printflg = "";}
			printflg = printflg.trim();
			
			boolean updflg = true;
			
			// The receipt number and flag are passed without checks, so an empty number still
			// reaches the backend.
			updflg = indepot.setPrint(stockindnum,printflg);
		
			if(updflg){
				// Prints 1 when setPrint succeeds and 0 otherwise.
				out.print(1);
			}else{
				out.print(0);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
		}
	}

}

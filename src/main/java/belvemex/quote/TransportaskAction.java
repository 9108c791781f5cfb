/*
 * Handles the freight-forwarder inquiry screens for one servlet request: execute reads the
 * "method" parameter and hands the request to one handler for listing, adding, updating, loading
 * or searching inquiry sheets. Every handler reads trimmed request parameters, with null turned
 * into "", and calls the TransportaskSesBean held in the transportask field, which execute
 * replaces at the start of each request. Add and update build their TransportaskBean through
 * saveTransport and print 1 or 0. The list call prints XML that the session bean builds. The other
 * read handlers print their own rows/row/cell XML through escapeXml or forward to the edit JSP.
 */
package belvemex.quote;

import common.log.Logger;

import belvemex.WebAction;
import belvemex.WebControl;

import factoryquoteprice.TransportaskBean;
import factoryquoteprice.TransportaskSesBean;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Dispatcher action for the inquiry module; it keeps no state between requests except the
 * transportask field, which each execute call overwrites before any handler reads it.
 */
public class TransportaskAction extends WebAction {

	/**
	 * Error sink used by every handler's catch block before it rethrows as ServletException.
	 */
	Logger log = new Logger();
	/**
	 * Session bean that all handlers call; execute assigns a new instance here first, so handlers
	 * depend on execute having run in the same request.
	 */
	private TransportaskSesBean transportask = null;

	@Override
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		// The bean is built before dispatch; if construction throws, the message is only printed
		// to stdout and dispatch still goes ahead with whatever value the field holds.
		try {
			new InitialContext();
			transportask = new TransportaskSesBean();
		} catch (Exception ex) {
			System.out.println("transportask_list.jsp:ejb加载出错--->"
					+ ex.getMessage());
		}
		
		// A missing "method" becomes "", which matches no branch below, so such a request writes
		// nothing to the response.
		String method = request.getParameter("method");
		if (method == null) {
			method = "";
		} else {
			method = method.trim();
		}
		
		// Exact, case-sensitive match on the trimmed method name; "getOneD" returns the grid XML,
		// while "getOneH" forwards to the edit page for the same sheet.
		if (method.equals("getAll")) {
			doGetAll(servlet, request, response);
		} else if (method.equals("add")) {
			doAddTransportask(servlet, request, response);
		} else if (method.equals("getOneD")) {
			doGetTransportd(servlet, request, response);
		}  else if (method.equals("getOneH")) {
			doGetTransporth(servlet, request, response);
		} else if (method.equals("update")) {
			doUpdate(servlet, request, response);
		} else if (method.equals("showHis")) {
			doGetTransportHis(servlet, request, response);
		} else if (method.equals("search")) {
			doGetfindTransportask(servlet, request, response);
		}
	}

	/****
	 * 取得所有的货代询价列表的主要信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Every step below sits inside one try, so a parse failure or a bean error ends in a
		// logged ServletException and no XML is sent.
		try {
			//设定通用属性
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			// The tenant key comes from the session attribute CST_ID, not from the request, so a
			// caller cannot pick another tenant's list through parameters.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			//设定查询条件
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			// An absent or empty pageCount defaults to 0; the value is passed unchanged to
			// getAllTransportaskXML, which decides what 0 means.
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals("")) {
				pagecount = "0";
			} else {
				pagecount = pagecount.trim();
			}
			// A non-numeric value such as "abc" throws NumberFormatException here, which the catch
			// turns into a ServletException.
			int pageCount = Integer.parseInt(pagecount);

			// Page numbering starts at 1: a missing pageIndex becomes "1" and parses to 1.
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals("")) {
				pageindex = "1";
			} else {
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);

			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}

			//取得登录用户ID
			String usrid = (String) session.getAttribute("usr_id");
			// The logged-in user id also comes from the session attribute usr_id; without a login
			// it is "" and is still passed on.
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}

			//排序条件
			String helpmark = request.getParameter("helpmark");
			// helpmark, colid and strorder are the sort settings and are forwarded to the bean as
			// raw trimmed text.
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			}

			String colid = request.getParameter("colid");
			if (colid == null) {
				colid = "";
			} else {
				colid = colid.trim();
			}

			String strorder = request.getParameter("strorder");
			if (strorder == null) {
				strorder = "";
			} else {
				strorder = strorder.trim();
			}

			StringBuffer strXML = new StringBuffer("");
			// The bean returns the complete XML document, so this handler adds no envelope of its
			// own; the argument order must match the bean method's signature exactly.
			strXML = transportask.getAllTransportaskXML(tenantID, bdate, edate,
					pageCount, pageIndex, status, helpmark, usrid, colid,
					strorder);

			// Both the raw header and the content type are set to UTF-8 XML just before printing;
			// the writer was taken earlier, so its encoding follows the container's rules for that
			// order.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			// Only the message of the exception is logged; the same message is then wrapped into
			// the ServletException text.
			log.writeLog("ERROR", "", "", "TransportaskAction", "doGetAll()",
					ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doGetAll():出错!---"
							+ ex.getMessage());
		}
	}

	/***
	 * 增加一张货代询价单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAddTransportask(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// hm and tb start as an empty map and null; tb is filled only when saveTransport runs, and
		// that happens only for a new sheet number.
		HashMap hm = new HashMap();
		TransportaskBean tb = null;
		boolean existflag = false;
		boolean addflg = false;

		try {

			PrintWriter out = response.getWriter();

			//询价单号
			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}

			//条件1:状态
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}

			// When the check returns true, the bean is neither built nor saved, addflg stays false
			// and the client gets 0, the same answer as a failed insert.
			existflag = transportask.chkTransportaskOrNot(transportasknum);
			if (!existflag) {
				// saveTransport always returns a map holding the key "Transport", so tb is
				// non-null after this block.
				hm = saveTransport(servlet, request, response);
				if (hm != null) {
					tb = (TransportaskBean) hm.get("Transport");
				}
				// The sheet number comes from the request parameter, and tb carries the same
				// trimmed value from saveTransport.
				addflg = transportask.addOneTransportask(transportasknum, tb);
			}

			//设置属性值
		    request.setAttribute("transportasknum", transportasknum);
		    // The body is only the digit 1 for a saved sheet or 0 for any other outcome; an
		    // exception goes to the catch and sends neither digit.
		    if (addflg == true) {
		    	out.print(1);
		    } else {
		    	out.print(0);
		    }
		    
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction",
					"doAddTransportask()", ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doAddTransportask():出错!---"
							+ ex.getMessage());
		}
	}

	/****
	 * 修改一张单据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Same flow as adding, but with no existence check: the bean is always built and passed to
		// updOneTransportask together with the status.
		HashMap hm = new HashMap();
		TransportaskBean tb = null;
		boolean updflg = false;

		try {

			PrintWriter out = response.getWriter();

			//询价单号
			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}

			//条件1:状态
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}

			// Every field is rebuilt from the request, so fields the client leaves out are sent as
			// "" or as the defaults set in saveTransport, not as their stored values.
			hm = saveTransport(servlet, request, response);
			if (hm != null) {
				tb = (TransportaskBean) hm.get("Transport");
			}
			// Unlike add, update passes the trimmed status, so a status change travels with the
			// update call.
			updflg = transportask.updOneTransportask(transportasknum, tb,
					status);

			//执行结果状况输出
			if (updflg == true) {
				out.print(1);
			} else {
				out.print(0);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction", "doUpdate()",
					ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doUpdate():出错!---"
							+ ex.getMessage());
		}
	}

	/***
	 * 保存询价单信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private HashMap saveTransport(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Builds one TransportaskBean from the request and wraps it in a map under the key
		// "Transport"; add and update read it back under that key.
		HashMap hm = new HashMap();

		TransportaskBean tb = new TransportaskBean();

		// One timestamp for this call, used only as the default inquiry date.
		Timestamp oprTim = new java.sql.Timestamp(System.currentTimeMillis());

		String transportasknum = request.getParameter("transportasknum");
		if (transportasknum == null) {
			transportasknum = "";
		} else {
			transportasknum = transportasknum.trim();
		}
		tb.setTransportasknum(transportasknum);

		String askdate = request.getParameter("askdate");
		// A missing or empty askdate becomes the current time in Timestamp.toString form
		// (yyyy-mm-dd hh:mm:ss.f...); a supplied value is kept as sent, without trimming.
		if (askdate == null || askdate.equals("")) {
			askdate = oprTim.toString();
		}
		tb.setAskdate(askdate);

		String stfcod = request.getParameter("stfcod");
		if (stfcod == null) {
			stfcod = "";
		} else {
			stfcod = stfcod.trim();
		}
		tb.setStfcod(stfcod);

		String stfnam = request.getParameter("stfnam");
		if (stfnam == null) {
			stfnam = "";
		} else {
			stfnam = stfnam.trim();
		}
		tb.setStfnam(stfnam);

		String contractnum = request.getParameter("contractnum");
		if (contractnum == null) {
			contractnum = "";
		} else {
			contractnum = contractnum.trim();
		}
		tb.setContractnum(contractnum);

		String compnum = request.getParameter("compnum");
		if (compnum == null) {
			compnum = "";
		} else {
			compnum = compnum.trim();
		}
		tb.setCompnum(compnum);

		String compname = request.getParameter("compname");
		if (compname == null) {
			compname = "";
		} else {
			compname = compname.trim();
		}
		tb.setCompname(compname);

		String complinkman = request.getParameter("complinkman");
		if (complinkman == null) {
			complinkman = "";
		} else {
			complinkman = complinkman.trim();
		}
		tb.setComplinkman(complinkman);

		String comptel = request.getParameter("comptel");
		if (comptel == null) {
			comptel = "";
		} else {
			comptel = comptel.trim();
		}
		tb.setComptel(comptel);

		String compemail = request.getParameter("compemail");
		if (compemail == null) {
			compemail = "";
		} else {
			compemail = compemail.trim();
		}
		tb.setCompemail(compemail);

		String splokdate = request.getParameter("splokdate");
		// A missing or empty delivery date is stored as "1900-01-01" so the field always holds a
		// date string.
		if (splokdate == null || splokdate.equals("")) {
			splokdate = "1900-01-01";
		} else {
			splokdate = splokdate.trim();
		}
		// 交货时间:设成默认值
		tb.setSplokdate(splokdate);

		String shipschedule = request.getParameter("shipschedule");
		if (shipschedule == null) {
			shipschedule = "";
		} else {
			shipschedule = shipschedule.trim();
		}
		tb.setShipschedule(shipschedule);

		String maxweight = request.getParameter("maxweight");
		if (maxweight == null) {
			maxweight = "";
		} else {
			maxweight = maxweight.trim();
		}
		tb.setMaxweight(maxweight);

		String usefuldate = request.getParameter("usefuldate");
		// The validity date gets the same "1900-01-01" fallback as the delivery date.
		if (usefuldate == null || usefuldate.equals("")) {
			usefuldate = "1900-01-01";
		} else {
			usefuldate = usefuldate.trim();
		}
		tb.setUsefuldate(usefuldate);

		String protype = request.getParameter("protype");
		if (protype == null) {
			protype = "";
		} else {
			protype = protype.trim();
		}
		tb.setProtype(protype);

		String asktime = request.getParameter("asktime");
		if (asktime == null) {
			asktime = "";
		} else {
			asktime = asktime.trim();
		}
		tb.setAsktime(asktime);

		String remark = request.getParameter("remark");
		if (remark == null) {
			remark = "";
		} else {
			remark = remark.trim();
		}
		tb.setRemark(remark);

		String message = request.getParameter("message");
		if (message == null) {
			message = "";
		} else {
			message = message.trim();
		}
		tb.setMessage(message);

		String filename = request.getParameter("filename");
		if (filename == null) {
			filename = "";
		} else {
			filename = filename.trim();
		}
		tb.setFilename(filename);

		//GRID信息
		String grid_1 = request.getParameter("mygrid");
		// The grid arrives as text in the parameter mygrid, one row per line and one column per
		// comma; with no grid the port and fee fields are never set on the bean.
		if (grid_1 != null && !grid_1.equals("")) {
			String aimport = "";
			String shipport = "";
			String expcounty = "";
			String gpfee20 = "";
			String gpfee40 = "";
			String hqfee40 = "";
			String fr20 = "";
			String fr40 = "";
			String floattranfee = "";
			String roship = "";
			String sggpfee = "";
			String portfee = "";

			// The rows all write to the same setters on the single bean, so after the loop the
			// bean holds the values of the last line; for example, two lines leave only the second
			// line's ports and fees.
			String[] rows = grid_1.split("\n");
			if (rows != null) {
				for (int i = 0; i < rows.length; i++) {

					// A negative limit keeps trailing empty columns, so "x,a,b,,,,,,,,,," still
					// gives 13 entries; each line needs at least 13 fields, or the index read
					// below throws and the calling handler fails.
					String[] rowOne = rows[i].split(",", -2);

					// 始发港
					shipport = rowOne[1];
					// Column 0 is never read; columns 1 to 12 map in this order to origin port,
					// export country, destination port, the 20GP, 40GP and 40H fees, 20FR, 40FR,
					// transfer fee, document fee, sggpfee and portfee, the same order
					// doGetTransportd writes its cells.
					tb.setShipport(shipport);

					// 出口国家
					expcounty = rowOne[2];
					tb.setExpcounty(expcounty);

					// 目的港
					aimport = rowOne[3];
					tb.setAimport(aimport);

					//20GP-环保费
					gpfee20 = rowOne[4];
					tb.setGpfee20(gpfee20);

					// 40GP-环保费
					gpfee40 = rowOne[5];
					tb.setGpfee40(gpfee40);

					// 40H-环保费
					hqfee40 = rowOne[6];
					tb.setHqfee40(hqfee40);

					// 20FR
					fr20 = rowOne[7];
					tb.setFr20(fr20);

					// 40FR
					fr40 = rowOne[8];
					tb.setFr40(fr40);

					// 国内中转费/拖车费
					floattranfee = rowOne[9];
					tb.setFloattranfee(floattranfee);

					// 文件费
					roship = rowOne[10];
					tb.setRoship(roship);

					// 三国或大陆到马尼拉
					sggpfee = rowOne[11];
					tb.setSggpfee(sggpfee);

					// CIS
					portfee = rowOne[12];
					tb.setPortfee(portfee);

				}
			}
		}

		// The key "Transport" is the contract with doAddTransportask and doUpdate, which read the
		// bean back under this name.
		hm.put("Transport", tb);

		return hm;
	}

	/****
	 * 主要信息登录修改画面的上半部分
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetTransporth(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Loads one sheet and forwards to the edit JSP with the bean in the request attribute
		// "TransportaskBean".
		TransportaskBean tb = null;
		HashMap hm = new HashMap();
		ArrayList al = null;

		try {
			HttpSession session = request.getSession(true);

			//取得询价单号
			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}

			//取得用户ID
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}

			// A lookup happens only for a non-empty number; the first entry of the map's "Record"
			// list is then taken as the sheet.
			if (!transportasknum.equals("")) {
				hm = (HashMap) transportask.getOneTransportask(transportasknum);
			}
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}

			// A non-empty number whose record list has at least one entry is required here; any
			// failure to reach a first record ends in the catch and a ServletException.
			tb = (TransportaskBean) al.get(0);
			request.setAttribute("TransportaskBean", tb);
			request.setAttribute("transportasknum", transportasknum);
			
			// The forward happens inside the try, so a JSP error is logged and rethrown like a
			// lookup error.
			RequestDispatcher rd = request
					.getRequestDispatcher("/quote/transportask_edit.jsp");
			rd.forward(request, response);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction",
					"doGetTransporth()", ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doGetTransporth():出错!---"
							+ ex.getMessage());
		}
	}

	/****
	 * 主要信息登录修改画面的下半部分
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetTransportd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Prints the sheet's grid as XML with at most one row, id 0, and 12 cells in the column
		// order saveTransport reads.
		try {
			PrintWriter out = response.getWriter();
			TransportaskBean trsbean = null;
			HashMap hm = new HashMap();
			ArrayList al = null;

			/********询价单号**************/
			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}

			// As in doGetTransporth, the first bean of the "Record" list is used, and a sheet
			// number must be given.
			if (!transportasknum.equals("")) {
				hm = (HashMap) transportask.getOneTransportask(transportasknum);
			}

			// 取得记录
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			// An empty record list makes get(0) throw, which the catch turns into a
			// ServletException.
			trsbean = (TransportaskBean) al.get(0);

			// The XML declaration and root are printed by hand, and no content type is set in this
			// handler.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (trsbean != null) {
				//目的港
				String aimport = "";
				//始发港
				String shipport = "";
				//出口国家
				String expcounty = "";

				//20GP-环保费
				String gpfee20 = "";
				//40GP-环保费
				String gpfee40 = "";
				//40H-环保费
				String hqfee40 = "";
				//20FR
				String fr20 = "";
				//40FR
				String fr40 = "";
				//国内中转费/拖车费
				String floattranfee = "";
				//文件费
				String roship = "";
				//三国或大陆到马尼拉
				String sggpfee = "";
				//CIS
				String portfee = "";

				//取得目的港
				aimport = trsbean.getAimport();
				if (aimport == null) {
					aimport = "";
				} else {
					aimport = aimport.trim();
				}
				//取得始发港
				shipport = trsbean.getShipport();
				if (shipport == null) {
					shipport = "";
				} else {
					shipport = shipport.trim();
				}
				//取得出口国家
				expcounty = trsbean.getExpcounty();
				if (expcounty == null) {
					expcounty = "";
				} else {
					expcounty = expcounty.trim();
				}

				//取得20GP-环保费
				gpfee20 = trsbean.getGpfee20();
				if (gpfee20 == null) {
					gpfee20 = "";
				} else {
					gpfee20 = gpfee20.trim();
				}
				//取得40GP-环保费
				gpfee40 = trsbean.getGpfee40();
				if (gpfee40 == null) {
					gpfee40 = "";
				} else {
					gpfee40 = gpfee40.trim();
				}
				//取得40H-环保费
				hqfee40 = trsbean.getHqfee40();
				if (hqfee40 == null) {
					hqfee40 = "";
				} else {
					hqfee40 = hqfee40.trim();
				}
				//取得20FR
				fr20 = trsbean.getFr20();
				if (fr20 == null) {
					fr20 = "";
				} else {
					fr20 = fr20.trim();
				}
				//取得40FR
				fr40 = trsbean.getFr40();
				if (fr40 == null) {
					fr40 = "";
				} else {
					fr40 = fr40.trim();
				}
				//取得国内中转费/拖车费
				floattranfee = trsbean.getFloattranfee();
				if (floattranfee == null) {
					floattranfee = "";
				} else {
					floattranfee = floattranfee.trim();
				}
				//取得文件费
				roship = trsbean.getRoship();
				if (roship == null) {
					roship = "";
				} else {
					roship = roship.trim();
				}
				//取得三国或大陆到马尼拉
				sggpfee = trsbean.getSggpfee();
				if (sggpfee == null) {
					sggpfee = "";
				} else {
					sggpfee = sggpfee.trim();
				}
				//取得CIS
				portfee = trsbean.getPortfee();
				if (portfee == null) {
					portfee = "";
				} else {
					portfee = portfee.trim();
				}

				// The cell order here (origin, country, destination, then fees) must match grid
				// columns 1 to 12 in saveTransport, or a load-and-save round trip would shift
				// values.
				out.println("<row id=\"0\">");
				// 始发港
				out.println("<cell>" + escapeXml(shipport) + "</cell>");
				// 出口国家
				out.println("<cell>" + escapeXml(expcounty) + "</cell>");
				// 目的港
				out.println("<cell>" + escapeXml(aimport) + "</cell>");
				// 20GP-环保费
				out.println("<cell>" + escapeXml(gpfee20) + "</cell>");
				// 40GP-环保费
				out.println("<cell>" + escapeXml(gpfee40) + "</cell>");
				// 40H-环保费
				out.println("<cell>" + escapeXml(hqfee40) + "</cell>");
				// 20FR
				out.println("<cell>" + escapeXml(fr20) + "</cell>");
				// 40FR
				out.println("<cell>" + escapeXml(fr40) + "</cell>");
				// 国内中转费/拖车费
				out.println("<cell>" + escapeXml(floattranfee) + "</cell>");
				// 文件费
				out.println("<cell>" + escapeXml(roship) + "</cell>");
				// 三国或大陆到马尼拉
				out.println("<cell>" + escapeXml(sggpfee) + "</cell>");
				// CIS
				out.println("<cell>" + escapeXml(portfee) + "</cell>");
				out.println("</row>");

			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction",
					"doGetTransportd()", ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doGetTransportd():出错!---"
							+ ex.getMessage());
		}
	}

	/*****
	 * 货代询价历史单据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetTransportHis(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		// Prints the earlier inquiries for one destination port as XML rows, each with the sheet
		// number, contract number, date and nine fee cells.
		try {
			PrintWriter out = response.getWriter();
			TransportaskBean trsbean = null;
			HashMap hm = null;
			ArrayList arraylist = null;

			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}
			String aimport = request.getParameter("aimport");
			if (aimport == null) {
				aimport = "";
			} else {
				aimport = aimport.trim();
			}
			String compname = request.getParameter("compname");
			if (compname == null) {
				compname = "";
			} else {
				compname = compname.trim();
			}
			// Without a destination port no query runs, hm stays null and the client gets the
			// empty document <rows></rows>.
			if (!aimport.equals("")) {
				hm = transportask.getTransportaskhis(transportasknum, aimport,
						compname);
			}

			if (hm != null) {
				arraylist = (ArrayList) hm.get("Record");
			}

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// Each record becomes one row with its list position as id, so three records give ids
			// 0, 1 and 2.
			if (arraylist!=null && arraylist.size() > 0) {
				// 询价单号
				String transportasknumH = "";
				// 合同号
				String contractnum = "";
				// 询价日期
				String askdate = "";
				// 20GP-环保费
				String gpfee20 = "";
				// 40GP-环保费
				String gpfee40 = "";
				// 40H-环保费
				String hqfee40 = "";
				// 20FR
				String fr20 = "";
				// 40FR
				String fr40 = "";
				// 国内中转费/拖车费
				String floattranfee = "";
				// 文件费
				String roship = "";
				// 三国或大陆到马尼拉
				String sggpfee = "";
				// CIS
				String portfee = "";

				for (int i = 0; i < arraylist.size(); i++) {

					trsbean = (TransportaskBean) arraylist.get(i);

					// 询价单号
					transportasknumH = trsbean.getTransportasknum();
					if (transportasknumH == null) {
						transportasknumH = "";
					} else {
						transportasknumH = transportasknumH.trim();
					}
					//合同号
					contractnum = trsbean.getContractnum();
					if (contractnum == null) {
						contractnum = "";
					} else {
						contractnum = contractnum.trim();
					}
					//询价日期
					askdate = trsbean.getAskdate();
					if (askdate == null) {
						askdate = "";
					} else {
						askdate = askdate.trim();
					}
					
					//20GP-环保费
					gpfee20 = trsbean.getGpfee20();
					if (gpfee20 == null) {
						gpfee20 = "";
					} else {
						gpfee20 = gpfee20.trim();
					}
					//40GP-环保费
					gpfee40 = trsbean.getGpfee40();
					if (gpfee40 == null) {
						gpfee40 = "";
					} else {
						gpfee40 = gpfee40.trim();
					}
					//取得40H-环保费
					hqfee40 = trsbean.getHqfee40();
					if (hqfee40 == null) {
						hqfee40 = "";
					} else {
						hqfee40 = hqfee40.trim();
					}
					//20FR
					fr20 = trsbean.getFr20();
					if (fr20 == null) {
						fr20 = "";
					} else {
						fr20 = fr20.trim();
					}
					//40FR
					fr40 = trsbean.getFr40();
					if (fr40 == null) {
						fr40 = "";
					} else {
						fr40 = fr40.trim();
					}
					//国内中转费/拖车费
					floattranfee = trsbean.getFloattranfee();
					if (floattranfee == null) {
						floattranfee = "";
					} else {
						floattranfee = floattranfee.trim();
					}
					//文件费
					roship = trsbean.getRoship();
					if (roship == null) {
						roship = "";
					} else {
						roship = roship.trim();
					}
					//三国或大陆到马尼拉
					sggpfee = trsbean.getSggpfee();
					if (sggpfee == null) {
						sggpfee = "";
					} else {
						sggpfee = sggpfee.trim();
					}
					//CIS
					portfee = trsbean.getPortfee();
					if (portfee == null) {
						portfee = "";
					} else {
						portfee = portfee.trim();
					}

					// Twelve cells per row in a fixed order; the client grid's columns must follow
					// the same order.
					out.println("<row id=\"" + i + "\">");
					//询价单号
					out.println("<cell>" + escapeXml(transportasknumH) + "</cell>");
					//合同号
					out.println("<cell>" + escapeXml(contractnum) + "</cell>");
					//询价日期
					out.println("<cell>" + escapeXml(askdate) + "</cell>");

					// 20GP-环保费
					out.println("<cell>" + escapeXml(gpfee20) + "</cell>");
					// 40GP-环保费
					out.println("<cell>" + escapeXml(gpfee40) + "</cell>");
					// 40H-环保费
					out.println("<cell>" + escapeXml(hqfee40) + "</cell>");
					// 20FR
					out.println("<cell>" + escapeXml(fr20) + "</cell>");
					// 40FR
					out.println("<cell>" + escapeXml(fr40) + "</cell>");
					// 国内中转费/拖车费
					out.println("<cell>" + escapeXml(floattranfee) + "</cell>");
					// 文件费
					out.println("<cell>" + escapeXml(roship) + "</cell>");
					// 三国或大陆到马尼拉
					out.println("<cell>" + escapeXml(sggpfee) + "</cell>");
					// CIS
					out.println("<cell>" + escapeXml(portfee) + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction",
					"doGetTransportHis()", ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doGetTransportHis():出错!---"
							+ ex.getMessage());
		}
	}

	/*****
	 * 按条件查询货代询价单据
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetfindTransportask(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Runs a filtered search and prints every match as a 20-cell XML row.
		HashMap hm = null;
		ArrayList al = null;
		TransportaskBean trsbean = null;

		try {
			PrintWriter out = response.getWriter();

			String transportasknum = request.getParameter("transportasknum");
			if (transportasknum == null) {
				transportasknum = "";
			} else {
				transportasknum = transportasknum.trim();
			}
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			} else {
				contractnum = contractnum.trim();
			}
			String compname = request.getParameter("compname");
			if (compname == null) {
				compname = "";
			} else {
				compname = compname.trim();
			}
			String stfcod = request.getParameter("stfcod");
			if (stfcod == null) {
				stfcod = "";
			} else {
				stfcod = stfcod.trim();
			}
			String shipport = request.getParameter("shipport");
			if (shipport == null) {
				shipport = "";
			} else {
				shipport = shipport.trim();
			}
			String aimport = request.getParameter("aimport");
			if (aimport == null) {
				aimport = "";
			} else {
				aimport = aimport.trim();
			}
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}

			// All eight filters go through as trimmed strings, with "" for any the client left
			// out; the ninth argument is always "".
			hm = transportask.findTransportask(transportasknum, contractnum,
					compname, stfcod, shipport, aimport, bdate, edate, "");

			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}

			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// A null result or an empty list still yields a valid <rows></rows> document.
			if (al!=null && al.size() > 0) {
				// 询价单号
				String transportasknumF = "";
				// 合同号
				String contractnumF = "";
				// 询价日期
				String askdate = "";
				// 客户
				String compnameF = "";
				// 目的港
				String aimportF = "";
				// 始发港
				String shipportF = "";
				// 出口国家
				String expcounty = "";

				// 20GP-环保费
				String gpfee20 = "";
				// 40GP-环保费
				String gpfee40 = "";
				// 40H-环保费
				String hqfee40 = "";
				// 20FR
				String fr20 = "";
				// 40FR
				String fr40 = "";
				// 国内中转费/拖车费
				String floattranfee = "";
				// 文件费
				String roship = "";
				// 三国或大陆到马尼拉
				String sggpfee = "";
				// CIS
				String portfee = "";
				//货代询价人
				String stfnam = "";
				//货代联系人
				String complinkman = "";
				//货代电话
				String comptel = "";
				//货代邮件
				String compemail = "";

				for (int i = 0; i < al.size(); i++) {

					trsbean = (TransportaskBean) al.get(i);

					// 询价单号
					transportasknumF = trsbean.getTransportasknum();
					if (transportasknumF == null) {
						transportasknumF = "";
					} else {
						transportasknumF = transportasknumF.trim();
					}
					//合同号
					contractnumF = trsbean.getContractnum();
					if (contractnumF == null) {
						contractnumF = "";
					} else {
						contractnumF = contractnumF.trim();
					}
					//目的港
					aimportF = trsbean.getAimport();
					if (aimportF == null) {
						aimportF = "";
					} else {
						aimportF = aimportF.trim();
					}
					//始发港
					shipportF = trsbean.getShipport();
					if (shipportF == null) {
						shipportF = "";
					} else {
						shipportF = shipportF.trim();
					}
					//出口国家
					expcounty = trsbean.getExpcounty();
					if (expcounty == null) {
						expcounty = "";
					} else {
						expcounty = expcounty.trim();
					}
					//询价日期
					askdate = trsbean.getAskdate();
					if (askdate == null) {
						askdate = "";
					} else {
						askdate = askdate.trim();
					}
					
					//20GP-环保费
					gpfee20 = trsbean.getGpfee20();
					if (gpfee20 == null) {
						gpfee20 = "";
					} else {
						gpfee20 = gpfee20.trim();
					}
					//询价人
					stfnam = trsbean.getStfnam();
					if (stfnam == null) {
						stfnam = "";
					} else {
						stfnam = stfnam.trim();
					}
					//客户
					compnameF = trsbean.getCompname();
					if (compnameF == null) {
						compnameF = "";
					} else {
						compnameF = compnameF.trim();
					}
					//货代联系人
					complinkman = trsbean.getComplinkman();
					if (complinkman == null) {
						complinkman = "";
					} else {
						complinkman = complinkman.trim();
					}
					//货代电话
					comptel = trsbean.getComptel();
					if (comptel == null) {
						comptel = "";
					} else {
						comptel = comptel.trim();
					}
					//货代邮件
					compemail = trsbean.getCompemail();
					if (compemail == null) {
						compemail = "";
					} else {
						compemail = compemail.trim();
					}

					//取得40GP-环保费
					gpfee40 = trsbean.getGpfee40();
					if (gpfee40 == null) {
						gpfee40 = "";
					} else {
						gpfee40 = gpfee40.trim();
					}
					//取得40H-环保费
					hqfee40 = trsbean.getHqfee40();
					if (hqfee40 == null) {
						hqfee40 = "";
					} else {
						hqfee40 = hqfee40.trim();
					}
					//20FR
					fr20 = trsbean.getFr20();
					if (fr20 == null) {
						fr20 = "";
					} else {
						fr20 = fr20.trim();
					}
					//40FR
					fr40 = trsbean.getFr40();
					if (fr40 == null) {
						fr40 = "";
					} else {
						fr40 = fr40.trim();
					}
					//国内中转费/拖车费
					floattranfee = trsbean.getFloattranfee();
					if (floattranfee == null) {
						floattranfee = "";
					} else {
						floattranfee = floattranfee.trim();
					}
					//文件费
					roship = trsbean.getRoship();
					if (roship == null) {
						roship = "";
					} else {
						roship = roship.trim();
					}
					//三国或大陆到马尼拉
					sggpfee = trsbean.getSggpfee();
					if (sggpfee == null) {
						sggpfee = "";
					} else {
						sggpfee = sggpfee.trim();
					}
					//CIS
					portfee = trsbean.getPortfee();
					if (portfee == null) {
						portfee = "";
					} else {
						portfee = portfee.trim();
					}

					// Cell order per row: number, contract, customer, date, origin, country,
					// destination, the nine fees, then inquirer, contact, phone and email, for 20
					// cells in all.
					out.println("<row id=\"" + i + "\">");
					//询价单号
					out.println("<cell>" + escapeXml(transportasknumF) + "</cell>");
					//合同号
					out.println("<cell>" + escapeXml(contractnumF) + "</cell>");
					//客户
					out.println("<cell>" + escapeXml(compnameF) + "</cell>");
					//询价日期
					out.println("<cell>" + escapeXml(askdate) + "</cell>");
					//始发港
					out.println("<cell>" + escapeXml(shipportF) + "</cell>");
					//出口国家
					out.println("<cell>" + escapeXml(expcounty) + "</cell>");
					// 目的港
					out.println("<cell>" + escapeXml(aimportF) + "</cell>");

					// 20GP-环保费
					out.println("<cell>" + escapeXml(gpfee20) + "</cell>");
					// 40GP-环保费
					out.println("<cell>" + escapeXml(gpfee40) + "</cell>");
					// 40H-环保费
					out.println("<cell>" + escapeXml(hqfee40) + "</cell>");
					// 20FR
					out.println("<cell>" + escapeXml(fr20) + "</cell>");
					// 40FR
					out.println("<cell>" + escapeXml(fr40) + "</cell>");
					// 国内中转费/拖车费
					out.println("<cell>" + escapeXml(floattranfee) + "</cell>");
					// 文件费
					out.println("<cell>" + escapeXml(roship) + "</cell>");
					// 三国或大陆到马尼拉
					out.println("<cell>" + escapeXml(sggpfee) + "</cell>");
					// CIS
					out.println("<cell>" + escapeXml(portfee) + "</cell>");
					//询价人
					out.println("<cell>" + escapeXml(stfnam) + "</cell>");
					//货代联系人
					out.println("<cell>" + escapeXml(complinkman) + "</cell>");
					//货代电话
					out.println("<cell>" + escapeXml(comptel) + "</cell>");
					//货代邮件
					out.println("<cell>" + escapeXml(compemail) + "</cell>");
					out.println("</row>");
				}
			}
			
			out.println("</rows>");
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TransportaskAction",
					"doGetfindTransportask()", ex.getMessage());
			throw new ServletException(
					"----Error:TransportaskAction.doGetfindTransportask():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Turns null into "" and replaces the five XML special characters with entities, so any stored
	 * text can go inside a cell element; for example a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return "";
		}
		// The initial capacity is the input length; any added entities simply grow the builder.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Quotes are escaped as well, so the result can also be used inside an attribute
			// value.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

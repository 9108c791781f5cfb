package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import entcgi.CRM.NoticeBean;
import enterbean.EntSys;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import staticobject.UserState;
import staticobject.UserStateOne;

public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	
	/**
	 * 功能 客户数据查询
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void clientInquiry(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String usr_id = (String) session.getAttribute("usr_id");
		if(usr_id == null){
			return;
		}
		Document oDoc = (Document)request.getAttribute("oDoc");
		session.setAttribute("cusInquiryDoc", oDoc);
		StringBuffer strXML = new StringBuffer();
		String tenantID = (String)request.getSession().getAttribute("asp_cod");
		try {
			GesManSesBean gesManSes =null;
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);
			HashMap hm =new HashMap();
			String asp_cod = session.getAttribute("asp_cod") == null ? ""
					: session.getAttribute("asp_cod").toString().trim();
			String modID = Utils.nullToDefault(request.getParameter("modNum"),"modNum");
			String myPageCount = Utils.nullToSpace(request.getParameter("myPageCount"));
			String myPageIndex = Utils.nullToSpace(request.getParameter("myPageIndex"));
			String Principal = Utils.nullToSpace(request.getParameter("stfnum_other"));  //浏览他人时的操作员工号
			String gesjycp = Utils.nullToSpace(request.getParameter("gesjycp"));  //经营产品，仅模块A05CA使用
			if(gesjycp == null){
				gesjycp = "";
			}
			String gesnum = Utils.nullToSpace(request.getParameter("gesnum"));  //客户编号 也是简单查询/高级查询用的
			String gesnam = Utils.nullToSpace(request.getParameter("gesnam"));  //客户名称
			String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));  //高级查询用的过滤条件
			String quyu = Utils.nullToSpace(request.getParameter("quyu"));
			String c_reg = Utils.nullToSpace(request.getParameter("c_reg"));
			String begingesdat = Utils.nullToSpace(request.getParameter("begingesdat"));
			String endgesdat = Utils.nullToSpace(request.getParameter("endgesdat"));
			String ly = Utils.nullToSpace(request.getParameter("ly"));
			String khlx = Utils.nullToSpace(request.getParameter("khlx"));
			String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");
			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount = myPageCount.equals("") ? pagecontrol.getDefaultPageNum(asp_cod,usr_id) : Integer
								.parseInt(myPageCount);
			int pageIndex = myPageIndex.equals("") ? 1 : Integer.parseInt(myPageIndex);
			request.getSession().setAttribute("XMLStr",XMLStr);
			String colid = Utils.nullToSpace(request.getParameter("colid"));  //栏位ID, 用于排序  比如 customerList1_gesnam
			String strorder = Utils.nullToSpace(request.getParameter("strorder"));  //排序规则 desc/asc
			hm.put("asp_cod",asp_cod);
			hm.put("usr_id",usr_id);
			hm.put("modID",modID);
			hm.put("pageCount",pageCount);
			hm.put("pageIndex",pageIndex);
			hm.put("oDoc",oDoc);
			hm.put("quyu",quyu);
			hm.put("begingesdat",begingesdat);
			hm.put("endgesdat",endgesdat);
			hm.put("ly",ly);
			hm.put("khlx",khlx);
			hm.put("c_reg",c_reg);
			hm.put("gesnum",gesnum);
			hm.put("gesnam",gesnam);
			hm.put("XMLStr",XMLStr);
			hm.put("language",language);
			hm.put("colid",colid);
			hm.put("strorder",strorder);
	
			UserState userState= new UserState();
			UserStateOne userStateOne = userState.getUserStateOne(usr_id);
			
			HashMap criteria= new HashMap();
			criteria.put(modID,XMLStr);
			userStateOne.setChaxun(criteria);
			if(modID.equals("A05CA")){
				hm.put("gesjycp",gesjycp);
			}
			
			hm.put("Principal",Principal);
			//客户数据查询
			strXML = gesManSes.getCustomerData(hm);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.clientInquiry():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "clientInquiry()",
					e.getMessage());
			throw new ServletException("----Error:CrmBasicAction.clientInquiry():出错!---"
					+ e.getMessage());
		}
	}
	
	/**
	 * @description 功能:退信读取
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getRefuseMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String usr_id = session.getAttribute("usr_id").toString().trim();
		String asp_cod = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		String hlpmark = request.getParameter("hlpmark") == null ? "" : request
				.getParameter("hlpmark").toString().trim();
		String start = request.getParameter("start") == null ? "0" : request
				.getParameter("start").toString().trim();
		String limit = request.getParameter("limit") == null ? "0" : request
				.getParameter("limit").toString().trim();
		DocInfSesBean docInfSes = null;
		String strXML = "";
		try {
			docInfSes = new DocInfSesBean();
			int pageCount = Integer.parseInt(limit);
			int pageIndex = Integer.parseInt(start) / pageCount + 1;
			strXML = docInfSes.getmailrefuseFineByUsr(asp_cod, usr_id, hlpmark,
					pageCount, pageIndex);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getRefuseMail():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getRefuseMail()",
					e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.getRefuseMail():出错!---" + e.getMessage());
		}
	}

	/**
	 * @description 功能:退信的操作
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void operRefuseMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String asp_cod = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		String usr_id = session.getAttribute("usr_id").toString().trim();
		String email = request.getParameter("email") == null ? "" : request
				.getParameter("email").toString().trim();
		String oldemail = request.getParameter("oldemail") == null ? ""
				: request.getParameter("oldemail").toString().trim();
		String action = request.getParameter("action") == null ? ""
				: request.getParameter("action").toString().trim();
		DocInfSesBean docInfSes = null;
		String mailResult = "";
		try {
			docInfSes = new DocInfSesBean();
			mailResult = docInfSes.mailrefuseOperateStr(asp_cod, action,
					usr_id, email, oldemail, "", "", "", "");
			out.print(mailResult);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.operRefuseMail():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "operRefuseMail()",
					e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.operRefuseMail():出错!---"
							+ e.getMessage());
		}
	}

	/**
	 * 操作单条联系人数据
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void operateOneConInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		Document oDoc = (Document) request.getAttribute("oDoc");
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String oldconman = "";
		String conman = "";
		String coneml = "";
		String conmobile = "";
		String conofftel = "";
		String ex2 = "";
		String skype = "";
		String mass = "";
		String c_qq = "";
		String c_aliww = "";
		String gesnum = request.getParameter("c_gesnum") == null ? "" : request
				.getParameter("c_gesnum").toString().trim();
		String gesnam = request.getParameter("c_gesnam") == null ? "" : request
				.getParameter("c_gesnam").toString().trim();
		String addFlg = request.getParameter("addFlg") == null ? "" : request
				.getParameter("addFlg").toString().trim();
		if (!"C".equals(addFlg)) {
			oldconman = request.getParameter("oldconman") == null ? ""
					: request.getParameter("oldconman").toString().trim();
			conman = request.getParameter("c_conman") == null ? "" : request
					.getParameter("c_conman").toString().trim();
			coneml = request.getParameter("c_coneml") == null ? "" : request
					.getParameter("c_coneml").toString().trim();
			conmobile = request.getParameter("c_conmobile") == null ? ""
					: request.getParameter("c_conmobile").toString().trim();
			conofftel = request.getParameter("c_conofftel") == null ? ""
					: request.getParameter("c_conofftel").toString().trim();
			ex2 = request.getParameter("c_msn") == null ? "" : request
					.getParameter("c_msn").toString().trim();
			c_qq = request.getParameter("c_qq") == null ? "" : request
					.getParameter("c_qq").toString().trim();
			skype = request.getParameter("c_skype") == null ? "" : request
					.getParameter("c_skype").toString().trim();
			mass = request.getParameter("mass") == null ? "" : request
					.getParameter("mass").toString().trim();
			c_aliww = request.getParameter("c_aliww") == null ? "" : request
					.getParameter("c_aliww").toString().trim();
		} else {
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) { // 如果有metadata节点
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						conman = conman
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(1)).getText(), " ");
						conofftel = conofftel
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(2)).getText(), " ");
						conmobile = conmobile
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(3)).getText(), " ");
						coneml = coneml
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(4)).getText(), " ");
						c_qq = c_qq
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(5)).getText(), " ");
						skype = skype
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(6)).getText(), " ");
						c_aliww = c_aliww
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(7)).getText(), " ");
						mass = mass
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(8)).getText(), " ");
					}
					if (!"".equals(conman)) {
						conman = conman.substring(1);
						conofftel = conofftel.substring(1);
						conmobile = conmobile.substring(1);
						coneml = coneml.substring(1);
						c_qq = c_qq.substring(1);
						skype = skype.substring(1);
						mass = mass.substring(1);
						c_aliww = c_aliww.substring(1);
					}
				}
			}
		}
		String usr_id = session.getAttribute("usr_id").toString().trim();
		CodSetSesBean codSetSes = null;
		try {
			codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			// 退信检查处理
			String refuseadd = codSetSes.checkRefuseMail(tenantID, "", coneml);
			if ("".equals(refuseadd)) { // 退信检查通过

				String fgrId = "";
				HashMap map = codSetSes.getAllStfFromUsrGes(tenantID, gesnum);
				ArrayList arrList = (ArrayList) map.get("getAllStfFromUsrGes");
				for (int i = 0; i < arrList.size(); i++) {
					ArrayList tmpList = (ArrayList) arrList.get(i);
					String tmpStfnum = tmpList.get(0) == null ? "" : tmpList
							.get(0).toString().trim();
					HashMap hm = usrPrmSesEJB.getUsrinfBystfnum(tenantID,
							tmpStfnum);
					String usrid = hm.get("c_id") == null ? "" : hm.get("c_id")
							.toString().trim();
					if (!usrid.equals("")) {
						fgrId = fgrId + usrid + ";";
					}
				}
				if (!fgrId.equals("")) {
					fgrId = fgrId.substring(0, fgrId.length() - 1);
				}
				// 检查客户数据合法性
				String gescodResult = codSetSes.gescodCheck(tenantID, gesnum,
						conman, coneml, conmobile, conofftel, gesnam, usr_id,
						new GesCodDTO(), "upd");
				if ("".equals(gescodResult)) {
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("tenantID", tenantID);
					hs.put("c_gesnum", gesnum);
					hs.put("oldconman", oldconman);
					hs.put("c_connam", conman);
					hs.put("coneml", coneml);
					hs.put("conmbl", conmobile);
					hs.put("contel", conofftel);
					hs.put("conmsn", c_qq);
					hs.put("strskype", skype);
					hs.put("strusrid", fgrId);
					hs.put("c_gesnam", gesnam);
					hs.put("c_primrk", mass);
					hs.put("usr_id", usr_id);
					hs.put("c_aliww", c_aliww);
					codSetSes.operateOneConinfo(hs);
					out.print("1");
					return;
				} else {
					out.print(gescodResult);
					return;
				}
			} else {
				out.print(refuseadd);
				return;
			}
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.operateOneConInfo():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"operateOneConInfo()", e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.operateOneConInfo():出错!---"
							+ e.getMessage());
		}
	}

	/**
	 * 移除联系人数据
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void delContacts(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String usr_id = session.getAttribute("usr_id") == null ? ""
				: session.getAttribute("usr_id").toString().trim();
		String tmpSubject = request.getParameter("tmpconnam") == null ? ""
				: request.getParameter("tmpconnam").toString().trim();
		String[] ichSubject = tmpSubject.split("<e%");
		String gesnum = request.getParameter("c_gesnum") == null ? ""
				: request.getParameter("c_gesnum").toString().trim();
		CodSetSesBean codSetSes = null;
		try {
			codSetSes = new CodSetSesBean();
			if (gesnum != null && gesnum.length() > 0
					&& ichSubject != null && ichSubject.length > 0) {
				codSetSes.delSomCon(tenantID, gesnum, ichSubject, usr_id);
			}
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.delContacts():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "delContacts()", e
					.getMessage());
			throw new ServletException("----Error:CrmBasicAction.delContacts():出错!---"
					+ e.getMessage());
		}
	}

	/**
	 * 检查联系人数据
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @exception ServletException
	 * @exception IOException
	 */
	public void checkContactData(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String usr_id = session.getAttribute("usr_id") == null ? ""
				: session.getAttribute("usr_id").toString().trim();
		String gesnum = request.getParameter("gesnum") == null ? "" : request
				.getParameter("gesnum").toString().trim();
		String connam = request.getParameter("connam") == null ? "" : request
				.getParameter("connam").toString().trim();
		String oldconnam = request.getParameter("oldconnam") == null ? ""
				: request.getParameter("oldconnam").toString().trim();
		String coneml = request.getParameter("coneml") == null ? "" : request
				.getParameter("coneml").toString().trim();
		String conofftel = request.getParameter("conofftel") == null ? ""
				: request.getParameter("conofftel").toString().trim();
		if ("undefined".equals(conofftel))
			conofftel = "";
		String movetel = request.getParameter("movetel") == null ? "" : request
				.getParameter("movetel").toString().trim();
		if ("undefined".equals(movetel))
			movetel = "";
		CodSetSesBean codSetSes = null;
		String result = "";
		try {
			codSetSes = new CodSetSesBean();
			codSetSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			if (!"".equals(conofftel) && !"".equals(movetel)
					&& conofftel.equals(movetel)) {
				result = "联系人手机与办公电话重复,请修改!";
			} else {
				// 检查合法性
				result = codSetSes.checkContactData(tenantID, gesnum,
						oldconnam, connam, coneml, conofftel, movetel);
			}
			if ("".equals(result)) {
				// 检查电话重复
				result = codSetSes.conmanDupTelChk(tenantID, conofftel,
						gesnum, "offtel", usr_id);
			}
			if ("".equals(result)) {
				result = codSetSes.conmanDupTelChk(tenantID, movetel, gesnum,
						"movtel", usr_id);
			}

			String path = EntSys.getGesCheckPath();
			if (!"".equals(path) && "".equals(result)) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("gesnum", gesnum);
				sendMap.put("conman", connam);
				sendMap.put("coneml", coneml);
				sendMap.put("conmobile", movetel);
				sendMap.put("conofftel", conofftel);
				sendMap.put("gesnam", "");
				sendMap.put("usr_id", usr_id);
				sendMap.put("eml", "");
				sendMap.put("gesothereml", "");
				sendMap.put("regnum", "");
				sendMap.put("add", "");
				sendMap.put("pos", "");
				sendMap.put("tratel", "");
				sendMap.put("fgstfnum", "");
				sendMap.put("conmbl", "");
				sendMap.put("taxnum", "");
				sendMap.put("web", "");
				sendMap.put("c_ex5","");
				if ("".equals(oldconnam)) {
					sendMap.put("oper", "add");
				} else {
					sendMap.put("oper", "upd");
				}
				NoticeBean noticeBean = new NoticeBean();
				result = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/gescodCheck", sendMap, "utf-8");

			}
			out.print(result);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.checkContactData():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "checkContactData()", e
					.getMessage());
			throw new ServletException("----Error:CrmBasicAction.checkContactData():出错!---"
					+ e.getMessage());
		}
	}
	  
}

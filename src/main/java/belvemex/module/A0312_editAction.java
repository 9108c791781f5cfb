package belvemex.module;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;
import common.log.Logger;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.PrintWriter;
import java.util.Random;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.json.JSONObject;

public class A0312_editAction extends EntCrmAction {
	Logger log = null;
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSes = null;
	ModSesBean modSes = null;
	CodSetSesFBean codSetSesFBean = null;

	// Dispatches to the handler named by the "method" request parameter.
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			new InitialContext();
			gesManSes = new GesManSesBean();
			codSetSes = new CodSetSesBean();
			optSesEJB = new OptSesEJBBean() ;
			usrPrmSes = new UsrPrmSesEJBBean() ;
			modSes = new ModSesBean();
			codSetSesFBean = new CodSetSesFBean();
		} catch (Exception e) {
			e.printStackTrace();
		}

		log = new Logger();
		String method = request.getParameter("method");
		if (method == null) {
			method = "";
		} else {
			method = method.trim();
		}
		try {
			if (method.equals("toQuotation")) {
				toQuotation(request, response);
			} else if (method.equals("toAdd")) {
				toAdd(request, response);
			} else if (method.equals("toUpd")) {
				toUpd(request, response);
			} else if (method.equals("doAdd")) {
				doAdd(request, response);
			} else if (method.equals("doUpd")) {
				doUpd(request, response);
			} else if (method.equals("doUpdForGoodGes")) {
				doUpdForGoodGes(request, response);
			} else if (method.equals("toUpdForGoodGes")) {
				toUpdForGoodGes(request, response);
			} else if (method.equals("toExchange")) {
				toExchange(request, response);
			} else if (method.equals("toPost")) {
				toPost(request, response);
			} else if (method.equals("toShip")) {
				toShip(request, response);
			} else if (method.equals("toModify")) {
				toModify(request, response);
			} else if (method.equals("gesMsgAdd")) {
				gesMsgAdd(request, response);
			} else if (method.equals("gesMsgUpd")) {
				gesMsgUpd(request, response);
			} else if (method.equals("mailAnalysis")) {
				mailAnalysis(request, response);
			} else if (method.equals("doExcelUpload")) {
				doExcelUpload(servlet, request, response);
			} else if (method.equals("toUpdges")) {
				toUpdges(request, response);
			} else if (method.equals("inputdateForExcel")) {
				inputdateForExcel(request, response);
			} else if (method.equals("doUpdges")) {
				doUpdges(request, response);
			}else if (method.equals("doUpdgescom")) {
				doUpdgescom(request, response);
			}else if (method.equals("doDelForGoodGes")) {
				doDelForGoodGes(request, response);
			}else if (method.equals("toAddGes")) {
				toAddGes(request, response);
			}else if (method.equals("doAddGes")) {
				doAddGes(request, response);
			}else if (method.equals("queryGoodGes")) {
				queryGoodGes(request, response);
			} else if (method.equals("insertGescodBank")) {
				insertGescodBank(request, response);
			} else if (method.equals("selectGescodBank")) {
				selectGescodBank(request, response);
			} else if (method.equals("deleteGescodBank")) {
				deleteGescodBank(request, response);
			} else if (method.equals("updateGescodBank")) {
				updateGescodBank(request, response);
			} else if (method.equals("getColPrpViaModNum")) {
				getColPrpViaModNum(request, response);
			} else if (method.equals("selectAccessInfo")) {
				selectAccessInfo(request, response);
			} else if (method.equals("getSeekPurchaseList")) {
				getSeekPurchaseList(request, response);
			} else if (method.equals("insertSeekPurchase")) {
				insertSeekPurchase(request, response);
			} else if (method.equals("insertPic")) {
				insertPic(request, response);
			} else if (method.equals("updateSeekPurchase")) {
				updateSeekPurchase(request, response);
			} else if (method.equals("delSeekPurchase")) {
				delSeekPurchase(request, response);
			} else if (method.equals("addVisitOrMsgCount")) {
				addVisitOrMsgCount(request, response);
			} else if (method.equals("getSeekPurchaseMsgListById")) {
				getSeekPurchaseMsgListById(request, response);
			}else if (method.equals("insertSeekPurchaseMsg")) {
				insertSeekPurchaseMsg(request, response);
			} else if (method.equals("isMsgRead")) {
				isMsgRead(request, response);
			} else if (method.equals("haveUnreadMsg")) {
				haveUnreadMsg(request, response);
			} else if (method.equals("getMySeekPurchaseRecMsgList")) {
				getMySeekPurchaseRecMsgList(request, response);
			} else if (method.equals("insertOrUpdateGescodBanks")) {
				insertOrUpdateGescodBanks(request, response);
			} else if (method.equals("customerRechecking")) {
				customerRechecking(request, response);
			} else if (method.equals("syncWhatsappData")) {
				syncWhatsappData(request, response);
			} else if (method.equals("getGesconmanByGesnum")) {
				getGesconmanByGesnum(request, response);
			} else if (method.equals("getAllStfMessage")) {
				getAllStfMessage(request, response);
			} else if (method.equals("getWhatsappContactsGroup")) {
				getWhatsappContactsGroup(request, response);
			} else if (method.equals("getWhatsappContactsByGesnum")) {
				getWhatsappContactsByGesnum(request, response);
			} else if (method.equals("getBranchedMsgByGesnum")) {
				getBranchedMsgByGesnum(request, response);
			} else if (method.equals("getColemCex")) {
				getColemCex(request, response);
			} else if (method.equals("setOptUsrSet")) {
				setOptUsrSet(request, response);
			} else if (method.equals("getSinosure")) {
				getSinosure(request, response);
			} else if (method.equals("updateSinosure")) {
				updateSinosure(request, response);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0312_editAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:A0312_editAction.execute():初始化失败!---" + ex.getMessage());
		}
	}

	private void getMySeekPurchaseRecMsgList(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String usrid = request.getParameter("usrid")==null?""
					:"&usrid="+request.getParameter("usrid");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchaseMsg/getMySeekPurchaseRecMsgList?" +
					"t="+rdInt+usrid+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void haveUnreadMsg(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String usrid = request.getParameter("usrid")==null?""
					:"&usrid="+request.getParameter("usrid");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchaseMsg/haveUnreadMsg?" +
					"t="+rdInt+usrid+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void getSeekPurchaseMsgListById(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String seekPurId = request.getParameter("seekPurId")==null?""
					:"&seekPurId="+request.getParameter("seekPurId");
			String usrid= request.getParameter("usrid")==null?""
					:"&usrid="+request.getParameter("usrid");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchaseMsg/getSeekPurchaseMsgListById?" +
					"t="+rdInt+seekPurId+usrid+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void insertSeekPurchaseMsg(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String seekPurId = request.getParameter("seekPurId")==null?""
					:"&seekPurId="+request.getParameter("seekPurId");
			String comment = request.getParameter("comment")==null?""
					:"&comment="+request.getParameter("comment");
			String messageId = request.getParameter("messageId")==null?""
					:"&messageId="+request.getParameter("messageId");
			String usrid = request.getParameter("usrid")==null?""
					:"&usrid="+request.getParameter("usrid");
			String usrName = request.getParameter("usrName")==null?""
					:"&usrName="+request.getParameter("usrName");
			String tenantid = request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchaseMsg/insertSeekPurchaseMsg?" +
					"t="+rdInt+seekPurId+comment+messageId+usrid+usrName+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void isMsgRead(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String isRead = request.getParameter("isRead")==null?""
					:"&isRead="+request.getParameter("isRead");
			String ids = request.getParameter("ids")==null?""
					:"&ids="+request.getParameter("ids");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchaseMsg/isMsgRead?" +
					"t="+rdInt+isRead+ids+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void addVisitOrMsgCount(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String type = request.getParameter("type")==null?""
					:"&type="+request.getParameter("type");
			String id= request.getParameter("id")==null?""
					:"&id="+request.getParameter("id");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchase/addVisitOrMsgCount?" +
					"t="+rdInt+type+id+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void delSeekPurchase(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String  ids= request.getParameter("ids")==null?""
					:"&ids="+request.getParameter("ids");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			String data = doGet("http://"+url+"/seekPurchase/delSeekPurchase?" +
					"t="+rdInt+ids+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}

/*
 * Serves many small operations from one servlet action. execute reads the method request parameter
 * and calls the private handler with the same name, passing the request, the response and the
 * caller's value map. The seek-purchase handlers send their fields as form pairs to a remote
 * service through the static SeekPurchaseBean.doPost and echo its parsed reply; insert and update
 * also copy attachment images. The other handlers take the tenant and user from the session, build
 * a HashMap for seekPurchaseBean or another session bean, and print the result. Each handler
 * writes one JSON object, except one that writes XML, and catches its own exceptions.
 */
package belvemex.module;

import codset.CodSetSesBean;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;

import enterepknl.LogManSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EmailMarkAction;
import belvemex.EmailMarkControl;

import gesman.GesManSesBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailInfSesBean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import shipment.ShipSesBean;

import staticobject.UserState;
import staticobject.UserStateOne;

/**
 * EmailMarkControl runs this action through execute. The fields below are created once per action
 * object and shared by every request it serves, so the handlers keep all per-request values in
 * local variables and pass them on in fresh maps.
 */
public class SeekPurchaseAction extends EmailMarkAction {
	private static final long serialVersionUID = -4292033837951118515L;
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	Logger log = new Logger();
	/**
	 * Backs almost every handler that does not call the remote service, and also performs copyImg
	 * for seek-purchase attachments. It is built once with the action, and every handler calls the
	 * same instance.
	 */
	SeekPurchaseBean seekPurchaseBean = new SeekPurchaseBean();
	/**
	 * Used for option lookup and update in getOptById and setOptById, and in getPersonalEml for
	 * the PURADMINMODE option and the user's own mail parameters.
	 */
	OptSesEJBBean optSesEJB = new OptSesEJBBean();
	ShipSesBean shipSesBean = new ShipSesBean();
	ModSesBean modSesBean = new ModSesBean();

	private static HashMap<String, UserStateOne> userStateList = new HashMap<String, UserStateOne>();

	/**
	 * Adds path to list only when the path, once made canonical, lies inside the entsoft folder
	 * under EntSys.getEntsoftPath(). Otherwise it silently does nothing. The caller still gets no
	 * error, so a rejected path simply never reaches copyImg. getCanonicalFile can throw
	 * IOException, which the calling handler's catch absorbs, and then the whole request writes
	 * nothing.
	 */
	private static void addEntsoftPath(List<String> list, String path) throws IOException {
		// Both sides are made canonical before the comparison. This resolves ".." segments and
		// symbolic links, so a path that textually starts with the base but climbs out of it is
		// compared by where it really points.
		File base = new File(EntSys.getEntsoftPath() + "entsoft").getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		// Path.startsWith compares whole name elements, not characters. If the base resolves to
		// /srv/entsoft, then /srv/entsoft/img/a.png passes, but /srv/entsoftX/a.png does not. A
		// path equal to the base itself also passes.
		if (target.toPath().startsWith(base.toPath())) {
			list.add(path);
		}
	}

	@Override
	public void execute(EmailMarkControl servlet, HttpServletRequest request, HttpServletResponse response, Map<String, Object> map)
			throws ServletException {
		String method;
		try {
			// The handler is chosen only by this request parameter, never by valMap. Trimming lets
			// a value padded with spaces still match. A missing parameter becomes an empty string,
			// which matches no name below, so the response body stays empty.
			method = request.getParameter("method");
			method = method == null ? "" : method.trim();
			// The checks are separate ifs, not else-ifs. Because every handler name is distinct,
			// at most one branch runs for a given value. A new operation needs its own if here,
			// placed anywhere in the chain, and its name must match the client's method value
			// exactly, including case.
			if (method.equals("insertSeekPurchase")) {
				insertSeekPurchase(request, response, map);
			}
			if (method.equals("collectSeekPurchase")) {
				collectSeekPurchase(request, response, map);
			}
			if (method.equals("collectSeekPurchases")) {
				collectSeekPurchases(request, response, map);
			}
			if (method.equals("getMyCollectSeekPurchaseList")) {
				getMyCollectSeekPurchaseList(request, response, map);
			}
			if (method.equals("getSeekPurchaseList")) {
				getSeekPurchaseList(request, response, map);
			}
			if (method.equals("updateSeekPurchase")) {
				updateSeekPurchase(request, response, map);
			}
			if (method.equals("delSeekPurchase")) {
				delSeekPurchase(request, response, map);
			}
			if (method.equals("addVisitOrMsgCount")) {
				addVisitOrMsgCount(request, response, map);
			}
			if (method.equals("getSeekPurchaseMsgListById")) {
				getSeekPurchaseMsgListById(request, response, map);
			}
			if (method.equals("insertSeekPurchaseMsg")) {
				insertSeekPurchaseMsg(request, response, map);
			}
			if (method.equals("isMsgRead")) {
				isMsgRead(request, response, map);
			}
			if (method.equals("selectMailAutoRules")) {
				selectMailAutoRules(request, response, map);
			}
			if (method.equals("insertMailAutoRules")) {
				insertMailAutoRules(request, response, map);
			}
			if (method.equals("updateMailAutoRules")) {
				updateMailAutoRules(request, response, map);
			}
			if (method.equals("deleteMailAutoRules")) {
				deleteMailAutoRules(request, response, map);
			}
			if (method.equals("selectSearchCustom")) {
				selectSearchCustom(request, response, map);
			}
			if (method.equals("updateSearchCustom")) {
				updateSearchCustom(request, response, map);
			}
			if (method.equals("getDeliveryPlanList")) {
				getDeliveryPlanList(request, response, map);
			}
			if (method.equals("getDeliveryPlanListByType")) {
				getDeliveryPlanListByType(request, response, map);
			}
			if (method.equals("compUsrLoginInfo")) {
				compUsrLoginInfo(request, response, map);
			}
			if (method.equals("getUsrLoginInfoDetail")) {
				getUsrLoginInfoDetail(request, response, map);
			}
			if (method.equals("getGescodnumSettings")) {
				getGescodnumSettings(request, response, map);
			}
			if (method.equals("updateGescodnumSettings")) {
				updateGescodnumSettings(request, response, map);
			}
			if (method.equals("insertGescodnumSettingsBytype")) {
				insertGescodnumSettingsBytype(request, response, map);
			}
			if (method.equals("deleteGescodnumSettingsBytype")) {
				deleteGescodnumSettingsBytype(request, response, map);
			}
			if (method.equals("insertGescodnumSettingsByUsr")) {
				insertGescodnumSettingsByUsr(request, response, map);
			}
			if (method.equals("judgeGescodnumSettings")) {
				judgeGescodnumSettings(request, response, map);
			}
			if (method.equals("judgeGescodnumSettingsAll")) {
				judgeGescodnumSettingsAll(request, response, map);
			}
			if (method.equals("judgeGescodEmailSuffix")) {
				judgeGescodEmailSuffix(request, response, map);
			}
			if (method.equals("insertEmailSuffix")) {
				insertEmailSuffix(request, response, map);
			}
			if (method.equals("deleteEmailSuffix")) {
				deleteEmailSuffix(request, response, map);
			}
			if (method.equals("getEmailSuffix")) {
				getEmailSuffix(request, response, map);
			}
			if (method.equals("updateEmailSuffix")) {
				updateEmailSuffix(request, response, map);
			}
			if (method.equals("getOptById")) {
				getOptById(request, response, map);
			}
			if (method.equals("setOptById")) {
				setOptById(request, response, map);
			}
			if (method.equals("judgeGescodWebSuffix")) {
				judgeGescodWebSuffix(request, response, map);
			}
			if (method.equals("getFoldList")) {
				getFoldList(request, response, map);
			}
			if (method.equals("getMailAutoMove")) {
				getMailAutoMove(request, response, map);
			}
			if (method.equals("insertMailAutoMove")) {
				insertMailAutoMove(request, response, map);
			}
			if (method.equals("deleteMailAutoMove")) {
				deleteMailAutoMove(request, response, map);
			}
			if (method.equals("updateMailAutoMove")) {
				updateMailAutoMove(request, response, map);
			}
			if (method.equals("mailAutoMoveSetting")) {
				mailAutoMoveSetting(request, response, map);
			}
			if (method.equals("getPersonalEml")) {
				getPersonalEml(request, response, map);
			}
			if (method.equals("getMailFlag")) {
				getMailFlag(request, response, map);
			}
			if (method.equals("insertMailFlag")) {
				insertMailFlag(request, response, map);
			}
			if (method.equals("deleteMailFlag")) {
				deleteMailFlag(request, response, map);
			}
			if (method.equals("updateMailFlag")) {
				updateMailFlag(request, response, map);
			}
			if (method.equals("getCustFlag")) {
				getCustFlag(request, response, map);
			}
			if (method.equals("insertCustFlag")) {
				insertCustFlag(request, response, map);
			}
			if (method.equals("deleteCustFlag")) {
				deleteCustFlag(request, response, map);
			}
			if (method.equals("updateCustFlag")) {
				updateCustFlag(request, response, map);
			}
			if (method.equals("getMailFlagD")) {
				getMailFlagD(request, response, map);
			}
			if (method.equals("insertMailFlagD")) {
				insertMailFlagD(request, response, map);
			}
			if (method.equals("deleteMailFlagD")) {
				deleteMailFlagD(request, response, map);
			}
			if (method.equals("getCustFlagD")) {
				getCustFlagD(request, response, map);
			}
			if (method.equals("insertCustFlagD")) {
				insertCustFlagD(request, response, map);
			}
			if (method.equals("deleteCustFlagD")) {
				deleteCustFlagD(request, response, map);
			}
			if (method.equals("getMailFlagD2")) {
				getMailFlagD2(request, response, map);
			}
			if (method.equals("getCustFlagD2")) {
				getCustFlagD2(request, response, map);
			}
			if (method.equals("getModdspqry")) {
				getModdspqry(request, response, map);
			}
			if (method.equals("setModdspqry")) {
				setModdspqry(request, response, map);
			}
			if (method.equals("getMailIdByBodyId")) {
				getMailIdByBodyId(request, response, map);
			}
			if (method.equals("getPubCustBaseInfo")) {
				getPubCustBaseInfo(request, response, map);
			}
			if (method.equals("getPubCustContactInfo")) {
				getPubCustContactInfo(request, response, map);
			}
			if (method.equals("getDepTargetAmt")) {
				getDepTargetAmt(request, response, map);
			}
			if (method.equals("updateDepTargetAmt")) {
				updateDepTargetAmt(request, response, map);
			}
			if (method.equals("updateDepTargetAmtNew")) {
				updateDepTargetAmtNew(request, response, map);
			}
			if (method.equals("getStfTargetAmt")) {
				getStfTargetAmt(request, response, map);
			}
			if (method.equals("updateStfTargetAmt")) {
				updateStfTargetAmt(request, response, map);
			}
			if (method.equals("updateStfTargetAmtNew")) {
				updateStfTargetAmtNew(request, response, map);
			}
			if (method.equals("getSaleDept")) {
				getSaleDept(request, response, map);
			}
			if (method.equals("getStfTargetAmtSpeed")) {
				getStfTargetAmtSpeed(request, response, map);
			}
			if (method.equals("getSaleDeptD")) {
				getSaleDeptD(request, response, map);
			}
			if (method.equals("getDepTargetAmtSpeed")) {
				getDepTargetAmtSpeed(request, response, map);
			}
			if (method.equals("getStfTargetAmtSpeedExcel")) {
				getStfTargetAmtSpeedExcel(request, response, map);
			}
			if (method.equals("getDepTargetAmtSpeedExcel")) {
				getDepTargetAmtSpeedExcel(request, response, map);
			}
			if (method.equals("getAccessoryCenter")) {
				getAccessoryCenter(request, response, map);
			}
			if (method.equals("downloadAccessoryCenter")) {
				downloadAccessoryCenter(request, response, map);
			}
			if (method.equals("importEmailFiles")) {
				importEmailFiles(request, response, map);
			}
		} catch (Exception e) {
			// Each handler already catches its own exceptions, so this mostly sees failures in
			// reading the parameter. Nothing is rethrown, so the declared ServletException never
			// leaves this method, and the client gets whatever was written before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * 新建求购信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertSeekPurchase(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Reads every field from valMap and turns a missing key into an empty string. As a result,
		// the remote service always receives all ten pairs, even when the client sent none of
		// them. No session value is read, so the tenant and user are whatever the client supplied.
		try {
			PrintWriter out = response.getWriter();			
			String title = valMap.get("title") == null ? "" : valMap.get("title").toString();
			String productType = valMap.get("productType") == null ? "" : valMap.get("productType").toString();
			String productAmount = valMap.get("productAmount") == null ? "" : valMap.get("productAmount").toString();
			String company = valMap.get("company") == null ? "" : valMap.get("company").toString();
			String productDetails = valMap.get("productDetails") == null ? "" : valMap.get("productDetails").toString();
			String attachmentInfo = valMap.get("attachmentInfo") == null ? "" : valMap.get("attachmentInfo").toString();
			// Keeps the attachment list exactly as the client sent it. The image copy below
			// resolves files from this untouched copy, while the attachmentInfo pair sent to the
			// remote service has enterdoc rewritten.
			String fileAdds = attachmentInfo;
			String otherDescription = valMap.get("otherDescription") == null ? "" : valMap.get("otherDescription").toString();
			String isPublish = valMap.get("isPublish") == null ? "" : valMap.get("isPublish").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();
			
			// EntSys.getEdmid() supplies the text that replaces every enterdoc occurrence in the
			// forwarded attachment paths. The tenantid value from valMap is separate and plays no
			// part in this rewrite.
			String tenantID = EntSys.getEdmid();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("productType", productType));
			params.add(new BasicNameValuePair("productAmount", productAmount));
			params.add(new BasicNameValuePair("company", company));
			params.add(new BasicNameValuePair("productDetails", productDetails));
			params.add(new BasicNameValuePair("attachmentInfo", attachmentInfo.replaceAll("enterdoc", tenantID)));
			params.add(new BasicNameValuePair("otherDescription", otherDescription));
			params.add(new BasicNameValuePair("isPublish", isPublish));
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));
			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/insertSeekPurchase", params);

			// The remote reply must be a JSON object whose result field is a boolean. The cast is
			// unchecked, and the value is only unboxed when fileAdds is not blank, because the &&
			// below stops at a false left side.
			Boolean result = (Boolean) JSON.parseObject(data).get("result");

			List<String> imgSrcList = new ArrayList<String>();

			// Images are copied only when attachments were given and the remote insert reported
			// success. The new record's id is then read from seekPurchaseId in the same reply.
			if (StringUtils.isNotBlank(fileAdds) && result) {

				String seekPurchaseId = JSON.parseObject(data).get("seekPurchaseId").toString();

				String addArr = Utils.nullToSpace(fileAdds);

				if (StringUtils.isNotBlank(addArr)) {
					String arr = "";
					// Several attachments arrive as one semicolon-separated string; for example,
					// /a/x.png;/a/y.jpg gives two entries. String.split drops trailing empty
					// pieces, so a trailing semicolon adds nothing, while a leading one yields an
					// empty entry that resolves to the base folder itself.
					if (fileAdds.contains(";")) {
						String[] addstr = addArr.split(";");
						for (String str : addstr) {
							arr += ";" + EntSys.getEntsoftPath() + "entsoft" + str;
							// Each attachment yields two candidates: the file itself and a variant
							// in which every dot is preceded by icon. So /a/x.png also gives
							// /a/xicon.png, and a name with two dots such as a.b.png gives
							// aicon.bicon.png. Both candidates go through the base-folder check.
							addEntsoftPath(imgSrcList, EntSys.getEntsoftPath() + "entsoft" + str);
							addEntsoftPath(imgSrcList, EntSys.getEntsoftPath() + "entsoft" + str.replaceAll("\\.", "icon\\."));
						}
						arr = arr.substring(1);
					} else {
						// A single attachment without any semicolon takes the same two-candidate
						// route without splitting.
						arr = EntSys.getEntsoftPath() + "entsoft" + addArr;
						addEntsoftPath(imgSrcList, arr);
						addEntsoftPath(imgSrcList, arr.replaceAll("\\.", "icon\\."));
					}
				}
				// copyImg gets the record id, the filtered paths and the client's tenantid. The
				// list may be empty when every candidate fell outside the base folder; the call is
				// made anyway.
				seekPurchaseBean.copyImg(seekPurchaseId, imgSrcList, tenantid);
			}

			// The parsed remote reply is nested whole under result. A remote reply of
			// {result:true, seekPurchaseId:7} therefore reaches the client as
			// {result:{result:true, seekPurchaseId:7}}.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏求购信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void collectSeekPurchase(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Forwards a collect or uncollect request for ids without reading the session. ids,
		// collectorIds and isCollect are sent as given, empty when missing. The remote reply is
		// echoed under result the same way insertSeekPurchase does.
		try {
			PrintWriter out = response.getWriter();
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();
			String collectorIds = valMap.get("collectorIds") == null ? "" : valMap.get("collectorIds").toString();
			String isCollect = valMap.get("isCollect") == null ? "" : valMap.get("isCollect").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("ids", ids));
			params.add(new BasicNameValuePair("collectorIds", collectorIds));
			params.add(new BasicNameValuePair("isCollect", isCollect));
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));
			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/collectSeekPurchase", params);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量收藏求购信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void collectSeekPurchases(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Batch variant of collectSeekPurchase. It sends the same fields except collectorIds to
		// the plural endpoint, with the same empty-string defaults and the same echo of the remote
		// reply.
		try {
			PrintWriter out = response.getWriter();
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();
			String isCollect = valMap.get("isCollect") == null ? "" : valMap.get("isCollect").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("ids", ids));
			params.add(new BasicNameValuePair("isCollect", isCollect));
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));
			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/collectSeekPurchases", params);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取我的收藏求购列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMyCollectSeekPurchaseList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Sends sidx, sord, rows and page as raw strings with the tenant and user. No paging value
		// is parsed or checked here, so a missing one arrives at the remote service as an empty
		// string.
		try {
			PrintWriter out = response.getWriter();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();
			String sidx = valMap.get("sidx") == null ? "" : valMap.get("sidx").toString();
			String sord = valMap.get("sord") == null ? "" : valMap.get("sord").toString();
			String rows = valMap.get("rows") == null ? "" : valMap.get("rows").toString();
			String page = valMap.get("page") == null ? "" : valMap.get("page").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));
			params.add(new BasicNameValuePair("sidx", sidx));
			params.add(new BasicNameValuePair("sord", sord));
			params.add(new BasicNameValuePair("rows", rows));
			params.add(new BasicNameValuePair("page", page));
			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/getMyCollectSeekPurchaseList", params);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取求购列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getSeekPurchaseList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Forwards the list filters isMine, searchKey and id together with sidx, sord and page.
		// Unlike getMyCollectSeekPurchaseList, no rows pair is sent from this handler.
		try {
			PrintWriter out = response.getWriter();
			String isMine = valMap.get("isMine") == null ? "" : valMap.get("isMine").toString();
			String searchKey = valMap.get("searchKey") == null ? "" : valMap.get("searchKey").toString();
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();
			String sidx = valMap.get("sidx") == null ? "" : valMap.get("sidx").toString();
			String sord = valMap.get("sord") == null ? "" : valMap.get("sord").toString();
			String page = valMap.get("page") == null ? "" : valMap.get("page").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("isMine", isMine));
			params.add(new BasicNameValuePair("searchKey", searchKey));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("sidx", sidx));
			params.add(new BasicNameValuePair("sord", sord));
			params.add(new BasicNameValuePair("page", page));
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/getSeekPurchaseList", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改求购信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateSeekPurchase(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Follows the same steps as insertSeekPurchase, with two differences. The record id
		// arrives with the request, and the images to copy come from a separate fileAdds field
		// instead of attachmentInfo. fileAdds is also forwarded unchanged, while attachmentInfo
		// has enterdoc rewritten as in the insert.
		try {
			PrintWriter out = response.getWriter();
			
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();
			String title = valMap.get("title") == null ? "" : valMap.get("title").toString();
			String productType = valMap.get("productType") == null ? "" : valMap.get("productType").toString();
			String productAmount = valMap.get("productAmount") == null ? "" : valMap.get("productAmount").toString();
			String company = valMap.get("company") == null ? "" : valMap.get("company").toString();
			String productDetails = valMap.get("productDetails") == null ? "" : valMap.get("productDetails").toString();
			String attachmentInfo = valMap.get("attachmentInfo") == null ? "" : valMap.get("attachmentInfo").toString();
			String fileAdds = valMap.get("fileAdds") == null ? "" : valMap.get("fileAdds").toString();
			String otherDescription = valMap.get("otherDescription") == null ? "" : valMap.get("otherDescription").toString();
			String isPublish = valMap.get("isPublish") == null ? "" : valMap.get("isPublish").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();
			
			String tenantID = EntSys.getEdmid();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("productType", productType));
			params.add(new BasicNameValuePair("productAmount", productAmount));
			params.add(new BasicNameValuePair("company", company));
			params.add(new BasicNameValuePair("productDetails", productDetails));
			params.add(new BasicNameValuePair("attachmentInfo", attachmentInfo.replaceAll("enterdoc", tenantID)));
			params.add(new BasicNameValuePair("fileAdds", fileAdds));
			params.add(new BasicNameValuePair("otherDescription", otherDescription));
			params.add(new BasicNameValuePair("isPublish", isPublish));
			params.add(new BasicNameValuePair("tenantid", tenantid));
			params.add(new BasicNameValuePair("usrid", usrid));
			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/updateSeekPurchase", params);

			Boolean result = (Boolean) JSON.parseObject(data).get("result");

			List<String> imgSrcList = new ArrayList<String>();

			// Copying runs only when fileAdds is not blank and the remote update reported success.
			// The id sent by the client names the target, since the update reply is not read for
			// an id.
			if (StringUtils.isNotBlank(fileAdds) && result) {

				String seekPurchaseId = id;

				String addArr = Utils.nullToSpace(fileAdds);

				if (StringUtils.isNotBlank(addArr)) {
					String arr = "";
					if (fileAdds.contains(";")) {
						String[] addstr = addArr.split(";");
						for (String str : addstr) {
							arr += ";" + EntSys.getEntsoftPath() + "entsoft" + str;
							// Same two-candidate scheme as in insertSeekPurchase: the file and its
							// icon variant, each kept only if it resolves inside the entsoft base
							// folder.
							addEntsoftPath(imgSrcList, EntSys.getEntsoftPath() + "entsoft" + str);
							addEntsoftPath(imgSrcList, EntSys.getEntsoftPath() + "entsoft" + str.replaceAll("\\.", "icon\\."));
						}
						arr = arr.substring(1);
					} else {
						arr = EntSys.getEntsoftPath() + "entsoft" + addArr;
						addEntsoftPath(imgSrcList, arr);
						addEntsoftPath(imgSrcList, arr.replaceAll("\\.", "icon\\."));
					}
				}
				seekPurchaseBean.copyImg(seekPurchaseId, imgSrcList, tenantid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除求购信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void delSeekPurchase(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Only ids and tenantid are sent; ids travels as one string, unsplit, and the remote reply
		// is echoed under result.
		try {
			PrintWriter out = response.getWriter();
			
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("ids", ids));
			params.add(new BasicNameValuePair("tenantid", tenantid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/delSeekPurchase", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增求购浏览数或新增求购留言数
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void addVisitOrMsgCount(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// type is forwarded unchecked next to the record id and tenant. It decides on the remote
		// side which count changes, and an empty string is sent when it is missing.
		try {
			PrintWriter out = response.getWriter();
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("tenantid", tenantid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/addVisitOrMsgCount", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取求购留言列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getSeekPurchaseMsgListById(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Fetches the message list for seekPurId, sending usrid and tenantid along. The remote
		// reply is echoed under result without any change.
		try {
			PrintWriter out = response.getWriter();
			String seekPurId = valMap.get("seekPurId") == null ? "" : valMap.get("seekPurId").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("seekPurId", seekPurId));
			params.add(new BasicNameValuePair("usrid", usrid));
			params.add(new BasicNameValuePair("tenantid", tenantid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchase/getSeekPurchaseMsgListById", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建求购留言
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertSeekPurchaseMsg(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Posts to the seekPurchaseMsg path rather than seekPurchase. The comment, messageId,
		// usrName and usrid are all forwarded, and none of them is required here; missing keys
		// reach the remote side as empty strings.
		try {
			PrintWriter out = response.getWriter();
			
			String seekPurId = valMap.get("seekPurId") == null ? "" : valMap.get("seekPurId").toString();
			String comment = valMap.get("comment") == null ? "" : valMap.get("comment").toString();
			String messageId = valMap.get("messageId") == null ? "" : valMap.get("messageId").toString();
			String usrid = valMap.get("usrid") == null ? "" : valMap.get("usrid").toString();
			String usrName = valMap.get("usrName") == null ? "" : valMap.get("usrName").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("seekPurId", seekPurId));
			params.add(new BasicNameValuePair("comment", comment));
			params.add(new BasicNameValuePair("messageId", messageId));
			params.add(new BasicNameValuePair("usrName", usrName));
			params.add(new BasicNameValuePair("usrid", usrid));
			params.add(new BasicNameValuePair("tenantid", tenantid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchaseMsg/insertSeekPurchaseMsg", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改是否已读信息
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void isMsgRead(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Sends one isRead value that applies to every message listed in ids, using the
		// seekPurchaseMsg endpoint, and echoes the reply.
		try {
			PrintWriter out = response.getWriter();
			String isRead = valMap.get("isRead") == null ? "" : valMap.get("isRead").toString();
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();
			String tenantid = valMap.get("tenantid") == null ? "" : valMap.get("tenantid").toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("isRead", isRead));
			params.add(new BasicNameValuePair("ids", ids));
			params.add(new BasicNameValuePair("tenantid", tenantid));

			String url = EntSys.getqrserver();
			String data = SeekPurchaseBean.doPost("http://" + url + "/seekPurchaseMsg/isMsgRead", params);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联系人分配——查询分配规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void selectMailAutoRules(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// From this handler on, the tenant comes from the session attribute asp_cod.
		// getSession(true) creates a session when none exists, so in that case the tenant passed
		// on is an empty string rather than null. type defaults to S when absent.
		try {
			PrintWriter out = response.getWriter();
			JSONObject jsonObject = new JSONObject();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String type = valMap.get("type") == null ? "S" : valMap.get("type").toString();
			String deptNum = valMap.get("deptNum") == null ? "" : valMap.get("deptNum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("type", type);
			hm.put("deptNum", deptNum);

			HashMap result = seekPurchaseBean.selectMailAutoRules(hm);
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 联系人分配——新增分配规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertMailAutoRules(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Every rule field is passed as a string, empty when missing, except type, which defaults
		// to S. The bean's Boolean is printed directly under result.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String containkey = valMap.get("containkey") == null ? "" : valMap.get("containkey").toString();
			String distributorid = valMap.get("distributorid") == null ? "" : valMap.get("distributorid").toString();
			String distributorname = valMap.get("distributorname") == null ? "" : valMap.get("distributorname").toString();
			String code = valMap.get("code") == null ? "" : valMap.get("code").toString();
			String isSelect = valMap.get("isSelect") == null ? "" : valMap.get("isSelect").toString();
			String type = valMap.get("type") == null ? "S" : valMap.get("type").toString();
			String deptNum = valMap.get("deptNum") == null ? "" : valMap.get("deptNum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("containkey", containkey);
			hm.put("distributorid", distributorid);
			hm.put("distributorname", distributorname);
			hm.put("code", code);
			hm.put("isSelect", isSelect);
			hm.put("type", type);
			hm.put("deptNum", deptNum);

			Boolean result = seekPurchaseBean.insertMailAutoRules(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 联系人分配——修改分配状态、规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateMailAutoRules(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// data is forwarded as the raw string the client sent, together with distributionMode and
		// distributionRules. usrId is taken from valMap, not from the session.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrId = valMap.get("usrId") == null ? "" : valMap.get("usrId").toString();
			String distributionMode = valMap.get("distributionMode") == null ? "" : valMap.get("distributionMode").toString();
			String distributionRules = valMap.get("distributionRules") == null ? "" : valMap.get("distributionRules").toString();
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();
			String type = valMap.get("type") == null ? "S" : valMap.get("type").toString();
			String deptNum = valMap.get("deptNum") == null ? "" : valMap.get("deptNum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrId", usrId);
			hm.put("distributionMode", distributionMode);
			hm.put("distributionRules", distributionRules);
			hm.put("data", data);
			hm.put("type", type);
			hm.put("deptNum", deptNum);

			Boolean result = seekPurchaseBean.updateMailAutoRules(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联系人分配——删除分配规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteMailAutoRules(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// ids is read from the request parameters, not valMap, so a value present only in
			// valMap is not seen. A missing ids becomes an empty string and is still handed to the
			// bean.
			String ids = request.getParameter("ids") == null ? "" : request.getParameter("ids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("ids", ids);
			Boolean result = seekPurchaseBean.deleteMailAutoRules(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户查询设置——查询
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void selectSearchCustom(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Returns the bean's settings list for the module given in modnum. Being a Java list, it
		// is serialised as a JSON array under result.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String modnum = valMap.get("modnum") == null ? "" : valMap.get("modnum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("modnum", modnum);

			ArrayList result = seekPurchaseBean.selectSearchCustom(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户查询设置——修改
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateSearchCustom(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String sernum = valMap.get("sernum") == null ? "" : valMap.get("sernum").toString();
			String dsplbl = valMap.get("dsplbl") == null ? "" : valMap.get("dsplbl").toString();
			String orders = valMap.get("orders") == null ? "" : valMap.get("orders").toString();

			// result stays false, and the bean is never called, unless both lists pass the checks
			// below. An empty or blank sernum or dsplbl therefore prints false.
			boolean result = false;
			if (StringUtils.isNotBlank(sernum) && StringUtils.isNotBlank(dsplbl)) {
				String[] sernums = sernum.split(",");
				String[] dsplbls = dsplbl.split(",");
				// Both lists must split into the same count above zero. For example, sernum 1,2,3
				// with dsplbl A,B,C gives 3 and 3 and proceeds, while 1,2 with A fails. A value
				// such as ,,, is not blank but splits into zero pieces, since trailing empties are
				// dropped, so the length check rejects it. orders is not checked, and the original
				// strings, not the arrays, go to the bean.
				if (sernums.length > 0 && dsplbls.length > 0 && sernums.length == dsplbls.length) {

					HashMap hm = new HashMap();
					hm.put("tenantID", tenantID);
					hm.put("sernum", sernum);
					hm.put("dsplbl", dsplbl);
					hm.put("orders", orders);

					result = seekPurchaseBean.updateSearchCustom(hm);
				}
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取收货列表，发货列表，送货列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	@SuppressWarnings("unused")
	private void getDeliveryPlanList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Unlike most handlers here, tenantID and usr_id enter the map exactly as read from the
		// session, without an empty-string fallback, so they are null when those attributes are
		// missing.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			String usr_id = (String) session.getAttribute("usr_id");
			
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();
			String opertype = valMap.get("opertype") == null ? "" : valMap.get("opertype").toString();
			// Missing bounds default to a far-past start and a far-future end, which leaves the
			// date range effectively open instead of empty.
			String bdate = valMap.get("bdate") == null ? "1900-01-01" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "3000-01-01" : valMap.get("edate").toString();
			String stat = valMap.get("stat") == null ? "" : valMap.get("stat").toString();
			String root = valMap.get("root") == null ? "" : valMap.get("root").toString();
			String c_gesnum = valMap.get("c_gesnum") == null ? "" : valMap.get("c_gesnum").toString();
			String c_gesnam = valMap.get("c_gesnam") == null ? "" : valMap.get("c_gesnam").toString();
			String contractnum = valMap.get("contractnum") == null ? "" : valMap.get("contractnum").toString();
			String shipmentnum = valMap.get("shipmentnum") == null ? "" : valMap.get("shipmentnum").toString();
			String ex1 = valMap.get("ex1") == null ? "" : valMap.get("ex1").toString();
			// Page values are parsed here, defaulting to 0 and 1. A non-numeric value throws
			// NumberFormatException; the catch prints it and nothing is written to the response.
			int pageCount = Integer.parseInt(valMap.get("pageCount") == null ? "0" : valMap.get("pageCount").toString());
			int pageIndex = Integer.parseInt(valMap.get("pageIndex") == null ? "1" : valMap.get("pageIndex").toString());
			String colid = valMap.get("colid") == null ? "" : valMap.get("colid").toString();
			String sort = valMap.get("sort") == null ? "" : valMap.get("sort").toString();
			String helphmrk = valMap.get("helphmrk") == null ? "" : valMap.get("helphmrk").toString();
			String helphmrkd = valMap.get("helphmrkd") == null ? "" : valMap.get("helphmrkd").toString();
			String stfnum = valMap.get("stfnum") == null ? "" : valMap.get("stfnum").toString();
			String dzynum = valMap.get("dzynum") == null ? "" : valMap.get("dzynum").toString();
			String c_gescod = valMap.get("c_gescod") == null ? "" : valMap.get("c_gescod").toString();
			String searchtype = valMap.get("searchtype") == null ? "" : valMap.get("searchtype").toString();
			String ordnum = valMap.get("ordnum") == null ? "" : valMap.get("ordnum").toString();
			String splnum = valMap.get("splnum") == null ? "" : valMap.get("splnum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usr_id", usr_id);
			hm.put("type", type);
			hm.put("opertype", opertype);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("stat", stat);
			hm.put("root", root);
			hm.put("c_gesnum", c_gesnum);
			hm.put("c_gesnam", c_gesnam);
			hm.put("contractnum", contractnum);
			hm.put("shipmentnum", shipmentnum);
			hm.put("ex1", ex1);
			hm.put("pageCount", pageCount);
			hm.put("pageIndex", pageIndex);
			hm.put("colid", colid);
			hm.put("sort", sort);
			hm.put("helphmrk", helphmrk);
			hm.put("helphmrkd", helphmrkd);
			// The staff number is stored under searchstfnum, not stfnum, so the bean must read it
			// under that key.
			hm.put("searchstfnum", stfnum);
			hm.put("dzynum", dzynum);
			hm.put("c_gescod", c_gescod);
			hm.put("searchtype", searchtype);
			hm.put("ordnum", ordnum);
			hm.put("splnum", splnum);

			HashMap result = seekPurchaseBean.getDeliveryPlanList(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按类型获取收货、发货、送货数据（XML）
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	@SuppressWarnings("unused")
	private void getDeliveryPlanListByType(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Replies with XML rather than JSON. The buffer starts empty and is replaced by the
		// StringBuffer the bean returns.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usr_id = (String) session.getAttribute("usr_id");
			String usrnam = (String) session.getAttribute("usrnam");
			String modNum = valMap.get("modNum") == null ? "" : valMap.get("modNum").toString();
			// shipmentnum falls back to a fixed key instead of an empty string when the client
			// leaves it out.
			String shipmentnum = valMap.get("shipmentnum") == null ? "T0135_edit": valMap.get("shipmentnum").toString();
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();
			String filter = valMap.get("filter") == null ? "" : valMap.get("filter").toString();
			String splnum = valMap.get("splnum") == null ? "" : valMap.get("splnum").toString();
			// t has no null fallback, unlike the fields above. If the key is missing, toString
			// throws, the catch prints it, and the response stays empty.
			String t = valMap.get("t").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("modNum", modNum);
			hm.put("shipmentnum", shipmentnum);
			hm.put("usr_id", usr_id);
			hm.put("usrnam", usrnam);
			hm.put("type", type);
			hm.put("filter", filter);
			hm.put("t", t);
			hm.put("splnum", splnum);
			
			
			strXML = seekPurchaseBean.getDeliveryPlanListByType(hm);
			// The header and the content type are both set to XML with UTF-8 before the buffer is
			// printed.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话窗数据(带下一页)
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void compUsrLoginInfo(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Builds the lookup map from session values (usrId, stfnam and stfcod) plus pageIndex,
		// pageCount and usrNameSearch from valMap. A new UserState is created for every call, and
		// its returned map is printed under result.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrId = (String) session.getAttribute("usr_id");
			String stfnam = (String) session.getAttribute("stfnam");
			String stfcod = (String) session.getAttribute("stfcod");
			String pageIndex = valMap.get("pageIndex") == null ? "" : valMap.get("pageIndex").toString();
			String pageCount = valMap.get("pageCount") == null ? "" : valMap.get("pageCount").toString();
			String usrNameSearch = valMap.get("usrNameSearch") == null ? "" : valMap.get("usrNameSearch").toString();

			HashMap hm = new HashMap();
			hm.put("usrId", usrId);
			hm.put("stfnam", stfnam);
			hm.put("stfcod", stfcod);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("usrNameSearch", usrNameSearch);

			UserState userState = new UserState();
			HashMap result = userState.compUsrLoginInfo(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话窗——获取详细内容
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getUsrLoginInfoDetail(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Looks up a single entry by id through a fresh UserState, passing tenant and id, and
		// prints the returned map.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("id", id);

			UserState userState = new UserState();
			HashMap result = userState.getUsrLoginInfoDetail(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动提醒界面功能设置，客户验证设置——查询
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getGescodnumSettings(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// usrId comes from valMap rather than the session. The bean's list is printed as a JSON
		// array under result.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrId = valMap.get("usrId") == null ? "" : valMap.get("usrId").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrId", usrId);

			ArrayList list = seekPurchaseBean.getGescodnumSettings(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动提醒界面功能设置，客户验证设置——编辑保存
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateGescodnumSettings(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// jsonArr is handed to the bean as the raw string it arrived as; nothing is parsed or
		// validated in this handler.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String jsonArr = valMap.get("jsonArr") == null ? "" : valMap.get("jsonArr").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("jsonArr", jsonArr);

			Boolean result = seekPurchaseBean.updateGescodnumSettings(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公共设置——新建数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertGescodnumSettingsBytype(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// gesTypeCode is the only input besides the session tenant, and the bean's Boolean is
		// echoed directly.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String gesTypeCode = valMap.get("gesTypeCode") == null ? "" : valMap.get("gesTypeCode").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("gesTypeCode", gesTypeCode);

			Boolean result = seekPurchaseBean.insertGescodnumSettingsBytype(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公共设置——删除数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteGescodnumSettingsBytype(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Mirror of insertGescodnumSettingsBytype, taking the same two inputs and calling the
		// delete method instead.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String gesTypeCode = valMap.get("gesTypeCode") == null ? "" : valMap.get("gesTypeCode").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("gesTypeCode", gesTypeCode);

			Boolean result = seekPurchaseBean.deleteGescodnumSettingsBytype(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 若该用户还没有设置，自动添加一条数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertGescodnumSettingsByUsr(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrId = valMap.get("usrId") == null ? "" : valMap.get("usrId").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrId", usrId);
			Boolean result = false;

			// Check-then-insert. The insert runs only when the user has no settings yet (a null or
			// empty list). When settings already exist, the handler prints false without touching
			// them, so repeated calls add no second row.
			ArrayList list = seekPurchaseBean.getGescodnumSettings(hm);
			if (list == null || list.size() == 0) {
				result = seekPurchaseBean.insertGescodnumSettingsByUsr(hm);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单个客户验证规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void judgeGescodnumSettings(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// The user id and staff code come from the session, not valMap. The staff code, held
			// in stfcod, is stored under the key stfnum for the bean.
			String usrId = (String) session.getAttribute("usr_id");
			String stfnum = (String) session.getAttribute("stfcod");
			String typeNam = valMap.get("typeNam") == null ? "" : valMap.get("typeNam").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrId", usrId);
			hm.put("stfnum", stfnum);
			hm.put("typeNam", typeNam);
			HashMap result = new HashMap();

			// A blank typeNam skips the bean and answers {resStatus:true, resInfo:noJudge}, so
			// callers see a passing result without any check taking place.
			if (StringUtils.isBlank(typeNam)) {
				result.put("resStatus", true);
				result.put("resInfo", "noJudge");
			} else {
				result = seekPurchaseBean.judgeGescodnumSettings(hm);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全部客户验证规则
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void judgeGescodnumSettingsAll(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrId = (String) session.getAttribute("usr_id");
			String stfnum = (String) session.getAttribute("stfcod");
			// gescodNums is passed as one unsplit string with the session user, staff code and
			// tenant. The bean's map then replaces the empty one created below.
			String gescodNums = valMap.get("gescodNums") == null ? "" : valMap.get("gescodNums").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrId", usrId);
			hm.put("stfnum", stfnum);
			hm.put("gescodNums", gescodNums);

			
			HashMap result = new HashMap();
			result = seekPurchaseBean.judgeGescodnumSettingsAll(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据邮箱后缀判断客户
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void judgeGescodEmailSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String email = valMap.get("email") == null ? "" : valMap.get("email").toString();
			String oper = valMap.get("oper") == null ? "" : valMap.get("oper").toString();
			String gesnum = valMap.get("gesnum") == null ? "" : valMap.get("gesnum").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("oper", oper);
			hm.put("gesnum", gesnum);
			hm.put("email", email);

			HashMap result = new HashMap();
			
			// A blank email skips the lookup and prints result as an empty object {} rather than
			// null. oper and gesnum are passed through unchecked.
			if (StringUtils.isNotBlank(email)) {
				result = seekPurchaseBean.judgeGescodEmailSuffix(hm);
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 后缀设置——新建数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertEmailSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usr_id = (String) session.getAttribute("usr_id");
			String mailAdd = valMap.get("mailAdd") == null ? "" : valMap.get("mailAdd").toString();
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();

			// The timestamp is server local time in the pattern yyyy-MM-dd HH:mm:ss. A new
			// SimpleDateFormat is made per call, so the formatter, which is not thread-safe, is
			// never shared between requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usr_id", usr_id);
			hm.put("mailAdd", mailAdd);
			hm.put("type", type);
			hm.put("time", time);

			Boolean result = seekPurchaseBean.insertEmailSuffix(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 后缀设置——删除
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteEmailSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("ids", ids);

			// A blank ids prints false without calling the bean; otherwise the bean's Boolean is
			// printed.
			Boolean result = false;
			if (StringUtils.isNotBlank(ids)) {
				result = seekPurchaseBean.deleteEmailSuffix(hm);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 后缀设置——查询
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getEmailSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Only the session tenant narrows the query. The list from the bean replaces the empty
		// placeholder and is printed as an array.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);

			ArrayList list = new ArrayList();
			list = seekPurchaseBean.getEmailSuffix(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 后缀设置——修改
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateEmailSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String usr_id = (String) session.getAttribute("usr_id");
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();
			String mailAdd = valMap.get("mailAdd") == null ? "" : valMap.get("mailAdd").toString();
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();

			// Uses the same timestamp pattern as insertEmailSuffix. The row named by id is sent
			// with the new address, type, session user and time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("id", id);
			hm.put("usr_id", usr_id);
			hm.put("mailAdd", mailAdd);
			hm.put("type", type);
			hm.put("time", time);

			Boolean result = seekPurchaseBean.updateEmailSuffix(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID获取系統選項
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getOptById(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();

			// The option detail is copied into a Vector, which org.json serialises as a JSON array
			// under result.
			Vector v = new Vector(optSesEJB.getOptDtl(tenantID, id));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", v);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改系統選項數值
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void setOptById(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String id = valMap.get("id") == null ? "" : valMap.get("id").toString();
			String curVal = valMap.get("curVal") == null ? "" : valMap.get("curVal").toString();

			// Passes curVal unchanged as the new current value of option id for the session
			// tenant, and prints the bean's Boolean.
			Boolean result = optSesEJB.setOptCurVal(tenantID, id, curVal);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据网址后缀判断客户
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void judgeGescodWebSuffix(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// webSuffix is passed even when blank; there is no early return like the one in
			// judgeGescodEmailSuffix.
			String webSuffix = valMap.get("webSuffix") == null ? "" : valMap.get("webSuffix").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("webSuffix", webSuffix);
			HashMap result = seekPurchaseBean.judgeGescodWebSuffix(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取邮件文件夹下的文件夹列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getFoldList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usr_id = (String) session.getAttribute("usr_id");
			String stfnum = (String) session.getAttribute("stfcod");
			GesManSesBean gesManSes = new GesManSesBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// Resolves the user through the session staff code first. An empty answer falls back
			// to the session usr_id, so folders are read for the staff member's user whenever one
			// is found.
			String curr_usr_id = gesManSes.getOneUserIdByStfnum(tenantID, stfnum);
			if (curr_usr_id.equals("")) {
				curr_usr_id = usr_id;
			}

			List folderList = entUsrSes.getCustomFolder(tenantID, curr_usr_id);
			JSONObject jsonObject = new JSONObject();
			// The list goes under foldLists rather than result, so the client must read a
			// different key for this call only.
			jsonObject.put("foldLists", folderList);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动移动——查询
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMailAutoMove(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Rules are looked up by the session user and tenant only, and the bean's list replaces
		// the empty placeholder.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			ArrayList list = new ArrayList();
			list = seekPurchaseBean.getMailAutoMove(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动移动——新建
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertMailAutoMove(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// type, content, fileId and order describe a single rule. They come from valMap, while
			// the owner is the session usr_id.
			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();
			String content = valMap.get("content") == null ? "" : valMap.get("content").toString();
			String fileId = valMap.get("fileId") == null ? "" : valMap.get("fileId").toString();
			String order = valMap.get("order") == null ? "" : valMap.get("order").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("type", type);
			hm.put("content", content);
			hm.put("fileId", fileId);
			hm.put("order", order);
			hm.put("usrid", usrid);

			Boolean result = seekPurchaseBean.insertMailAutoMove(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动移动——删除（可删除多条）
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteMailAutoMove(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// ids is read from the request parameters, not valMap. The bean also receives the
			// session usrid along with the tenant.
			String ids = request.getParameter("ids") == null ? "" : request.getParameter("ids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("ids", ids);
			Boolean result = seekPurchaseBean.deleteMailAutoMove(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动移动——修改
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateMailAutoMove(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrid = (String) session.getAttribute("usr_id");
			// data carries the edited rules as one string, which is passed to the bean unparsed,
			// along with the session user and tenant.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("data", data);

			Boolean result = seekPurchaseBean.updateMailAutoMove(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件自动移动——功能设置
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void mailAutoMoveSetting(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// userid and mailId come from valMap, not the session, and the work goes to a new
			// MailInfSesBean rather than seekPurchaseBean.
			String userid = valMap.get("userid") == null ? "" : valMap.get("userid").toString();
			String mailId = valMap.get("mailId") == null ? "" : valMap.get("mailId").toString();
			String subject = valMap.get("subject") == null ? "" : valMap.get("subject").toString();
			String mailAdd = valMap.get("mailAdd") == null ? "" : valMap.get("mailAdd").toString();

			MailInfSesBean mailInfSesBean = new MailInfSesBean();
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			// The folder is fixed to the name 收件箱, so the setting always targets that folder
			// whatever the client sends.
			hm.put("folder", "收件箱");
			hm.put("userid", userid);
			hm.put("mailId", mailId);
			hm.put("subject", subject);
			hm.put("mailAdd", mailAdd);

			Boolean result = mailInfSesBean.mailAutoMoveSetting(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取发件人下拉框内容
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getPersonalEml(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Collects sender addresses in three groups and prints them as one list. The groups are:
		// every system address when the user is in the mailadmin group, the department's
		// addresses, then the user's own accounts. Order is kept and duplicates are not removed.
		try {
			PrintWriter out = response.getWriter();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			CodSetSesBean codSetSes = new CodSetSesBean();
			ArrayList list = new ArrayList();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Despite its key name, the userid value here is treated as a staff number. It is
			// turned into a user id through the tenant map from getUsrIdNameHm; a number not in
			// that map yields null.
			String stfnum = valMap.get("userid") == null ? "" : valMap.get("userid").toString();
			
			
			 LogManSesEJBBean logManSesEJBBean = new LogManSesEJBBean();
		     HashMap tt=new HashMap();
		     tt.put("tenantID", tenantID);
		     HashMap result=logManSesEJBBean.getUsrIdNameHm(tt);
		     String userid=(String)result.get(stfnum);
			GesManSesBean gesManSesBean = new GesManSesBean();
			String dptcod = gesManSesBean.Detdptnumbystfnum(stfnum);
			Vector myVectormail = new Vector(usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "mailadmin", new Character('U')));
			int intFlagmailmanage = 0;
			// The admin list is read three entries at a time, with the user id first in each
			// triple. For example, [u1,a,b,u2,c,d] compares indexes 0 and 3. The loop does not
			// stop early, and the flag stays set once any triple matches.
			for (int i=0;i<myVectormail.size();i+=3) {
				if (myVectormail.get(i).toString().trim().equals(userid)) {
					intFlagmailmanage = 1;
				}
			}
			ArrayList al2 = new ArrayList();
			// Only mail admins receive every system address from getAllSysEml; for anyone else
			// this group stays an empty list.
			if (intFlagmailmanage == 1) {
				al2 = codSetSes.getAllSysEml(tenantID);
			} 
			String dptadminfalg=optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminfalg==null)
			{
				dptadminfalg="";
			}
			if (dptadminfalg.equals("M")&&dptcod!=null) {
				dptcod=(String)dptcod.toString();
			}
			//获取公共部门email列表
			ArrayList aldpteml=new ArrayList();
			// Department addresses are fetched only when the department code is not empty, and the
			// code is trimmed before the lookup.
			if(!dptcod.equals(""))
			{
				aldpteml = entUsrSes.getDptNameEmlOrFax(tenantID,dptcod.trim(),"email");
			}
			ArrayList personeml = new ArrayList();
			ArrayList al3 = new ArrayList();

			//获取本人email列表
			al3 = optSesEJB.getUsrMailParamInfo(tenantID,userid, "%", "%");
			if (al3.size() > 0) {
				for (int i = 0; i < al3.size(); i++) {
					ArrayList arrlst = (ArrayList) al3.get(i);
					String strmailadd = arrlst.get(0).toString().trim();
					personeml.add(strmailadd);
				}
			}
            
			
			// The order of these calls fixes the order of the result: admin addresses, then
			// department, then personal.
			list.addAll(al2);
			list.addAll(aldpteml);
			list.addAll(personeml);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--获取邮件标记列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMailFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Lists the flags for the session user within the tenant and prints the bean's list as an
		// array.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);

			ArrayList list = new ArrayList();
			list = seekPurchaseBean.getMailFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--新增邮件标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertMailFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String color = valMap.get("color") == null ? "" : valMap.get("color").toString();
			String name = valMap.get("name") == null ? "" : valMap.get("name").toString();
			String order = valMap.get("order") == null ? "" : valMap.get("order").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("color", color);
			hm.put("name", name);
			hm.put("order", order);
			hm.put("usrid", usrid);
			// Rejects duplicate names. Existing flags for the same user are fetched with this same
			// map, and their name values are collected. An exact, case-sensitive match prints
			// isExsit; otherwise the bean's String reply is printed. For example, with Urgent
			// already present, Urgent gives isExsit but urgent is inserted.
			ArrayList list = seekPurchaseBean.getMailFlag(hm);
			Vector v = new Vector();
			for (int i = 0; i < list.size(); i++) {
				HashMap tt = (HashMap) list.get(i);
				String flagName = (String) tt.get("name");
				v.add(flagName);
			}
			String result = "";
			if (!v.contains(name)) {
				result = seekPurchaseBean.insertMailFlag(hm);
			} else {
				result = "isExsit";
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--删除邮件标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteMailFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// ids is read from the request parameters, not valMap, and the deletion request
			// carries the session usrid along with the tenant.
			String ids = request.getParameter("ids") == null ? "" : request.getParameter("ids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("ids", ids);
			Boolean result = seekPurchaseBean.deleteMailFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--编辑邮件标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateMailFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String usrid = (String) session.getAttribute("usr_id");
			// data holds the edited flags as one string, which goes to the bean unparsed.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("data", data);

			Boolean result = seekPurchaseBean.updateMailFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户提醒-- 获取客户标记列表
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getCustFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// search narrows the customer-flag list; it is an empty string when absent, and is
			// passed with the session user and tenant.
			String search = valMap.get("search") == null ? "" : valMap.get("search").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("search", search);

			ArrayList list = new ArrayList();
			list = seekPurchaseBean.getCustFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", list);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户提醒--新增客户标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertCustFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String color = valMap.get("color") == null ? "" : valMap.get("color").toString();
			String name = valMap.get("name") == null ? "" : valMap.get("name").toString();
			String order = valMap.get("order") == null ? "" : valMap.get("order").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("color", color);
			hm.put("name", name);
			hm.put("order", order);
			hm.put("usrid", usrid);
			// No duplicate-name check is made here, unlike insertMailFlag; the bean's String reply
			// is printed as it comes back.
			String result = seekPurchaseBean.insertCustFlag(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户提醒--删除客户标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteCustFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// ids comes from request parameters, like deleteMailFlag, and is passed with the
			// session user and tenant.
			String ids = request.getParameter("ids") == null ? "" : request.getParameter("ids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("ids", ids);

			Boolean result = seekPurchaseBean.deleteCustFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量修改客户标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateCustFlag(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String usrid = (String) session.getAttribute("usr_id");
			// data holds all the edited customer flags as one string, passed to the bean unparsed.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.updateCustFlag(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取批量邮件对应的标记（传flagid 和 mailids）
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMailFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// flagid and mailids are read from the request parameters, not valMap. The bean's map
			// replaces the empty one and is printed as an object.
			String flagid = request.getParameter("flagid") == null ? "" : request.getParameter("flagid");
			String mailids = request.getParameter("mailids") == null ? "" : request.getParameter("mailids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("flagid", flagid);
			hm.put("mailids", mailids);
			HashMap result = new HashMap();
			result = seekPurchaseBean.getMailFlagD(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--批量邮件标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertMailFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// mailids and flagids come from valMap here, whereas deleteMailFlagD reads the same
			// names from the request parameters. Both are passed as single strings.
			String mailids = valMap.get("mailids") == null ? "" : valMap.get("mailids").toString();
			String flagids = valMap.get("flagids") == null ? "" : valMap.get("flagids").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("mailids", mailids);
			hm.put("flagids", flagids);
			//保存标记
			Boolean result = seekPurchaseBean.insertMailFlagD(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--批量删除邮件标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteMailFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Both id lists are read from the request parameters, and each is passed as a single
			// unsplit string.
			String mailids = request.getParameter("mailids") == null ? "" : request.getParameter("mailids");
			String flagids = request.getParameter("flagids") == null ? "" : request.getParameter("flagids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("mailids", mailids);
			hm.put("flagids", flagids);

			Boolean result = seekPurchaseBean.deleteMailFlagD(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据客户ID获取客户关联的标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getCustFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// gesids comes from the request parameters. The bean returns a map here, while
			// getCustFlagD2 asks the bean for a list instead.
			String gesids = request.getParameter("gesids") == null ? "" : request.getParameter("gesids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("gesids", gesids);

			HashMap result = new HashMap();
			result = seekPurchaseBean.getCustFlagD(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据客户ID获取客户关联的标记（列表）
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getCustFlagD2(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// Same inputs as getCustFlagD, but the bean returns a list, so result is printed as a
			// JSON array rather than an object.
			String gesids = request.getParameter("gesids") == null ? "" : request.getParameter("gesids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("gesids", gesids);

			ArrayList result = new ArrayList();
			result = seekPurchaseBean.getCustFlagD2(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户提醒--分配客户标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void insertCustFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// gesids and flagids come from valMap, whereas deleteCustFlagD reads them from the
			// request parameters.
			String gesids = valMap.get("gesids") == null ? "" : valMap.get("gesids").toString();
			String flagids = valMap.get("flagids") == null ? "" : valMap.get("flagids").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("gesids", gesids);
			hm.put("flagids", flagids);

			Boolean result = seekPurchaseBean.insertCustFlagD(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户提醒--取消客户标记
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void deleteCustFlagD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Both lists are read from the request parameters and passed with the session user and
			// tenant.
			String gesids = request.getParameter("gesids") == null ? "" : request.getParameter("gesids");
			String flagids = request.getParameter("flagids") == null ? "" : request.getParameter("flagids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("gesids", gesids);
			hm.put("flagids", flagids);

			Boolean result = seekPurchaseBean.deleteCustFlagD(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邮件提醒--根据邮件id获取其关联的标记（列表）
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMailFlagD2(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// Same inputs as getMailFlagD, but the bean returns a list, so result is printed as an
			// array rather than an object.
			String flagid = request.getParameter("flagid") == null ? "" : request.getParameter("flagid");
			String mailids = request.getParameter("mailids") == null ? "" : request.getParameter("mailids");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("flagid", flagid);
			hm.put("mailids", mailids);

			ArrayList result = new ArrayList();
			result = seekPurchaseBean.getMailFlagD2(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户查询设置——关联数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getModdspqry(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// modnum is read from the request parameters, and the session usrid goes with it to
			// the bean.
			String modnum = request.getParameter("modnum") == null ? "" : request.getParameter("modnum");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("modnum", modnum);

			ArrayList result = seekPurchaseBean.getModdspqry(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户查询设置——修改展示数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void setModdspqry(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String modnum = request.getParameter("modnum") == null ? "" : request.getParameter("modnum");
			// data holds the display settings as one string; like modnum, it is read from the
			// request parameters, not valMap.
			String data = request.getParameter("data") == null ? "" : request.getParameter("data");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("modnum", modnum);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.setModdspqry(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据bodyid获取mailId
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getMailIdByBodyId(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Only the tenant and bodyId reach the bean, and its String answer is printed under
			// result.
			String bodyId = request.getParameter("bodyId") == null ? "" : request.getParameter("bodyId");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("bodyId", bodyId);
			String result = seekPurchaseBean.getMailIdByBodyId(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取客户信息(客户首页)
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getPubCustBaseInfo(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// gesnum is read from the request parameters. Only the tenant and gesnum reach the
			// bean, and its map is printed under result.
			String gesnum = request.getParameter("gesnum") == null ? "" : request.getParameter("gesnum");

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("gesnum", gesnum);
			HashMap result = seekPurchaseBean.getPubCustBaseInfo(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取客户联系人信息(公共关系页)
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	
	private void getPubCustContactInfo(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		// Gathers filter, sort and paging values mostly from request parameters and session
		// attributes, applies defaults, and hands one map to the bean. Every filter value is a
		// string, while page values are converted back to strings before they go in.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			String dptcod2 = (String) session.getAttribute("dptcod");
			String stfnum = (String) session.getAttribute("stfcod");
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = stfnam == null ? "" : stfnam;
			String WEBURL = (String) session.getAttribute("WEBURL");

			String gesnum = request.getParameter("gesnum") == null ? "" : request.getParameter("gesnum");
			String hidval = request.getParameter("hiddenVal");
			// hidval defaults to A when the parameter is absent; any value the client sends is
			// passed through as is.
			hidval = hidval == null ? "A" : hidval;

			String c_direct = request.getParameter("direct");
			c_direct = (c_direct == null ? "all" : c_direct);

			String purpos = request.getParameter("purpos");
			purpos = (purpos == null ? "全部" : purpos);

			String status = request.getParameter("status");
			status = (status == null ? "" : status);

			String seamrk = request.getParameter("seamrk");
			seamrk = (seamrk == null ? "" : seamrk.trim());
			String strkey = request.getParameter("strkey");
			strkey = (strkey == null ? "" : strkey);
			String strord = request.getParameter("strord");
			strord = (strord == null ? "" : strord);
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			String page1 = request.getParameter("page1");
			page1 = (page1 == null ? "" : page1);
			String gesconnam = request.getParameter("gesconnam");
			gesconnam = (gesconnam == null ? "" : gesconnam);

			String trkfolder = request.getParameter("trkfolder");
			trkfolder = (trkfolder == null ? "" : trkfolder);
			String salechanceid = request.getParameter("salechanceid");
			salechanceid = (salechanceid == null ? "" : salechanceid);
			String type = request.getParameter("type");
			type = (type == null ? "" : type);

			// The page size starts from the tenant-and-user default held by PageControl, and
			// pageIndex starts at 1.
			PageControl pagecontrol = new PageControl(tenantID);
			int pageCount = pagecontrol.getDefaultPageNum(tenantID, usrid);
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;

			// Client page values replace the defaults. A non-numeric one throws
			// NumberFormatException, which the catch prints, leaving the response empty.
			if (myPageCount != null) {
				pageCount = Integer.parseInt(myPageCount);
			}
			if (myPageIndex != null) {
				pageIndex = Integer.parseInt(myPageIndex);
			}
			// A page1 value of page1 forces the first page, whatever myPageIndex said. For
			// example, myPageCount 20 with myPageIndex 3 and page1 set gives a page size of 20 on
			// page 1.
			if (page1.equals("page1")) {
				pageIndex = 1;
			}
			// The all labels for purpos and direct, whether sent or defaulted, are replaced by %
			// before they go into the map; other values pass through unchanged.
			if (purpos.equals("全部"))
				purpos = "%";
			if (c_direct.equals("all"))
				c_direct = "%";
			// trkmtd and dptcodM are always sent as empty strings from this handler.
			String trkmot = "";
			String dptcod = "";
			HashMap hm2 = new HashMap();
			hm2.put("tenantID", tenantID);
			hm2.put("c_stfnum", stfnum);
			hm2.put("c_gesnum", gesnum);
			hm2.put("trkmtd", trkmot);
			hm2.put("hidval", hidval);
			hm2.put("seamrk", seamrk);
			hm2.put("purpos", purpos);
			hm2.put("direct", c_direct);
			hm2.put("pageCount", pageCount + "");
			hm2.put("pageIndex", pageIndex + "");
			hm2.put("c_gesconnam", gesconnam);
			hm2.put("trkfolder", trkfolder);
			hm2.put("strkey", strkey);
			hm2.put("strord", strord);
			hm2.put("salechanceid", salechanceid);
			hm2.put("status", status);
			// The session department code goes under dptcod, while dptcodM gets the empty local
			// value. trkslasflg is always N, and WEBURL is taken from the session.
			hm2.put("dptcod", dptcod2);
			hm2.put("dptcodM", dptcod);
			hm2.put("trkslasflg", "N");
			hm2.put("WEBURL", WEBURL);
			hm2.put("type", type);
			HashMap result = seekPurchaseBean.getPubCustContactInfo(hm2);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 部门目标额 构造表格
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getDepTargetAmt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String year = valMap.get("year") == null ? "" : valMap.get("year").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("year", year);

			// The bean builds the table for year as a JSONArray, which is nested directly under
			// result.
			JSONArray result = seekPurchaseBean.getDepTargetAmt(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 部门目标额 保存数据
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateDepTargetAmt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// data holds all edited department targets as one string, passed to the bean unparsed.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.updateDepTargetAmt(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 部门目标额 保存数据——new
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateDepTargetAmtNew(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Takes the same input as updateDepTargetAmt but calls the bean's New variant.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.updateDepTargetAmtNew(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 员工目标额 构造表格
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getStfTargetAmt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// deptCod and year select the staff rows; the bean's JSONArray is nested under result.
			String deptCod = valMap.get("deptCod") == null ? "" : valMap.get("deptCod").toString();
			String year = valMap.get("year") == null ? "" : valMap.get("year").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("deptCod", deptCod);
			hm.put("year", year);
			JSONArray result = seekPurchaseBean.getStfTargetAmt(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 部门目标额 保存员工
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateStfTargetAmt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// data holds the staff targets as one string, passed to the bean unparsed.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.updateStfTargetAmt(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 部门目标额 保存员工 new
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void updateStfTargetAmtNew(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;
			// Takes the same input as updateStfTargetAmt but calls the bean's New variant.
			String data = valMap.get("data") == null ? "" : valMap.get("data").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("data", data);
			Boolean result = seekPurchaseBean.updateStfTargetAmtNew(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取销售部门
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getSaleDept(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// Only the session tenant is passed, and the bean's list is printed as an array.
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);

			ArrayList result = seekPurchaseBean.getSaleDept(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取员工进度
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getStfTargetAmtSpeed(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String deptCod = valMap.get("deptCod") == null ? "" : valMap.get("deptCod").toString();
			// type defaults to 0, unlike the other fields, which default to empty strings.
			// deptCod, the date bounds and curType are passed as given.
			String type = valMap.get("type") == null ? "0" : valMap.get("type").toString();
			String bdate = valMap.get("bdate") == null ? "" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "" : valMap.get("edate").toString();
			String curType = valMap.get("curType") == null ? "" : valMap.get("curType").toString();
			
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("deptCod", deptCod);
			hm.put("type", type);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("curType", curType);
			ArrayList result = seekPurchaseBean.getStfTargetAmtSpeed(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取销售部门
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getSaleDeptD(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);

			// Calls the same bean method as getSaleDept with the same map, so both operations
			// return the same list.
			ArrayList result = seekPurchaseBean.getSaleDept(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取部门进度
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getDepTargetAmtSpeed(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String deptCod = valMap.get("deptCod") == null ? "" : valMap.get("deptCod").toString();
			// Takes the same inputs and type default of 0 as getStfTargetAmtSpeed, but calls the
			// department method.
			String type = valMap.get("type") == null ? "0" : valMap.get("type").toString();
			String bdate = valMap.get("bdate") == null ? "" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "" : valMap.get("edate").toString();
			String curType = valMap.get("curType") == null ? "" : valMap.get("curType").toString();
			
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("deptCod", deptCod);
			hm.put("type", type);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("curType", curType);
			ArrayList result = seekPurchaseBean.getDepTargetAmtSpeed(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取员工进度导出
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getStfTargetAmtSpeedExcel(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String deptCod = valMap.get("deptCod") == null ? "" : valMap.get("deptCod").toString();
			String type = valMap.get("type") == null ? "0" : valMap.get("type").toString();
			String bdate = valMap.get("bdate") == null ? "" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "" : valMap.get("edate").toString();
			String curType = valMap.get("curType") == null ? "" : valMap.get("curType").toString();
			
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("deptCod", deptCod);
			hm.put("type", type);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("curType", curType);
			// Uses the same inputs as getStfTargetAmtSpeed. The bean returns a single String,
			// printed under result.
			String result = seekPurchaseBean.getStfTargetAmtSpeedExcel(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取部门进度导出
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void getDepTargetAmtSpeedExcel(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String deptCod = valMap.get("deptCod") == null ? "" : valMap.get("deptCod").toString();
			String type = valMap.get("type") == null ? "0" : valMap.get("type").toString();
			String bdate = valMap.get("bdate") == null ? "" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "" : valMap.get("edate").toString();
			String curType = valMap.get("curType") == null ? "" : valMap.get("curType").toString();
			
			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("deptCod", deptCod);
			hm.put("type", type);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("curType", curType);
			// Department counterpart of getStfTargetAmtSpeedExcel, with the same inputs and a
			// String result.
			String result = seekPurchaseBean.getDepTargetAmtSpeedExcel(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定邮件附件--获取Enterprise Center页面
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	@SuppressWarnings("unchecked")
	private void getAccessoryCenter(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			String type = valMap.get("type") == null ? "" : valMap.get("type").toString();
			String search = valMap.get("search") == null ? "" : valMap.get("search").toString();
			String stfnum = valMap.get("stfnum") == null ? "" : valMap.get("stfnum").toString();
			String key = valMap.get("key") == null ? "" : valMap.get("key").toString();
			String sord = valMap.get("sord") == null ? "" : valMap.get("sord").toString();
			String pageIndex = valMap.get("pageIndex") == null ? "" : valMap.get("pageIndex").toString();
			String pageCount = valMap.get("pageCount") == null ? "" : valMap.get("pageCount").toString();
			String gesnum = valMap.get("gesnum") == null ? "" : valMap.get("gesnum").toString();
			String direct = valMap.get("direct") == null ? "" : valMap.get("direct").toString();
			
			// Maps the two direction labels to out and IN, with the letter case exactly as
			// written. Any other value, including none, becomes an empty string.
			if (direct.equals("主动")) {
				direct = "out";
			} else if (direct.equals("被动")) {
				direct = "IN";
			} else {
				direct = "";
			}

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("usrid", usrid);
			hm.put("type", type);
			hm.put("search", search);
			hm.put("key", key);
			hm.put("sord", sord);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("gesnum", gesnum);
			hm.put("direct", direct);

			HashMap result = seekPurchaseBean.getAccessoryCenter(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定邮件附件--获取文件从Enterprise Center页面-下载
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void downloadAccessoryCenter(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// ids is passed unsplit with the tenant. The bean's String answer is printed under
			// result.
			String ids = valMap.get("ids") == null ? "" : valMap.get("ids").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("ids", ids);

			String result = seekPurchaseBean.downloadAccessoryCenter(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按日期范围导入邮件
	 *
	 * @param request
	 * @param response
	 * @param valMap
	 * @void
	 */
	private void importEmailFiles(HttpServletRequest request, HttpServletResponse response, Map<String, Object> valMap) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("asp_cod");
			tenantID = tenantID == null ? "" : tenantID;

			// Both date bounds default to empty strings and are passed with the tenant. The bean's
			// Boolean is printed under result.
			String bdate = valMap.get("bdate") == null ? "" : valMap.get("bdate").toString();
			String edate = valMap.get("edate") == null ? "" : valMap.get("edate").toString();

			HashMap hm = new HashMap();
			hm.put("tenantID", tenantID);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			Boolean result = seekPurchaseBean.importEmailFiles(hm);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

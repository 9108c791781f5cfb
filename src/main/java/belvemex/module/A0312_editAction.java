/*
 * Serves the supplier and customer screens: execute reads the "method" parameter and hands the
 * request to one handler, which reads session values and request parameters, calls a session bean,
 * and prints XML, JSON or plain text. The bean fields are rebuilt at the start of each execute
 * call and shared by the handlers of that call. Record saves in doAdd, doUpd, gesMsgAdd and
 * gesMsgUpd wait for the CodSetSesBean.setChargeGescod flag with "get" and return it with "free".
 * The seek-purchase handlers relay their parameters by HTTP GET to the EntSys.getqrserver() host
 * and wrap the JSON reply. Most handlers only print their exceptions, leaving an empty body.
 */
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
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.utils.Utils;
import enterbean.EntAsp;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import java.util.Base64;
import codset.GesCodDTO;
import java.net.URLDecoder;
import javax.servlet.http.HttpSession;
import org.json.JSONArray;
import common.TheAppIDVerifier;
import customer.CustomerSesAtion;
import ecpInterface.ECPWebServiceInvoke;
import entcgi.CRM.NoticeBean;
import org.dom4j.Document;
import org.dom4j.Element;
import java.util.Vector;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;
import quoteprice.Quotation;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import maillib.MailAddCheckBean;
import java.util.Enumeration;

/**
 * One action instance answers every method of the module. Handlers are chosen only by name inside
 * execute, so a new handler is reachable only once a matching branch is added there as well.
 */
public class A0312_editAction extends EntCrmAction {
	/**
	 * A new Logger is assigned on every execute call. Only execute and toQuotation write to it;
	 * the other handlers print stack traces instead.
	 */
	Logger log = null;
	/**
	 * These beans are held on the action instance, so every request handled by it shares them.
	 * doAddGes replaces gesManSes on each call.
	 */
	GesManSesBean gesManSes = null;
	//EJB对象
	CodSetSesBean codSetSes = null;
	/**
	 * Option lookups. getOptVal reads tenant options such as GESCODAUTMAK and CATEGORYGROUPFLAG,
	 * getOptUsrSet and setOptUsrSet read and write per-user settings, and chkMailParamInfo returns
	 * a non-empty message when an address fails its mail check.
	 */
	OptSesEJBBean optSesEJB = null;
	/**
	 * Supplies the flat active-user list that doUpd and gesMsgUpd scan to find the staff number of
	 * the logged-in user.
	 */
	UsrPrmSesEJBBean usrPrmSes = null;
	/**
	 * Column configuration lookups. getColPrpViaModNum returns one list per configured column, and
	 * the handlers read fixed positions in it, such as item 12 for the column name, item 14 for
	 * the required flag and item 16 for the data type.
	 */
	ModSesBean modSes = null;
	CodSetSesFBean codSetSesFBean = null;

	// Dispatches to the handler named by the "method" request parameter.
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// The beans are built inside their own try, so a failing constructor is only printed and
		// dispatch still goes ahead with whatever the fields hold.
		try {
			// The context is created and then dropped. If it throws, none of the beans below are
			// rebuilt in this call, and the fields keep the objects from the previous call, or
			// null on the very first call.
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

		// A fresh Logger is made per request, after the bean block, so the catch at the end of
		// execute always has one to write to.
		log = new Logger();
		// A missing method becomes "" and surrounding blanks are trimmed, so " doAdd " still
		// reaches doAdd, while an empty or unknown name matches no branch and the response stays
		// empty.
		String method = request.getParameter("method");
		if (method == null) {
			method = "";
		} else {
			method = method.trim();
		}
		// Names are compared exactly and case-sensitively, and the first match wins. No branch
		// writes a default reply for a name that is not listed.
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
				// doExcelUpload is the only handler that also receives the servlet object.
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
			// Only exceptions a handler lets escape arrive here, mainly runtime exceptions from
			// handlers that catch IOException alone, or a getWriter failure outside a handler's
			// try. They are logged with the message only and rethrown as a ServletException
			// carrying that message.
			log.writeLog("ERROR", "", "", "A0312_editAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:A0312_editAction.execute():初始化失败!---" + ex.getMessage());
		}
	}

	/**
	 * Relays usrid and tenantid to seekPurchaseMsg/getMySeekPurchaseRecMsgList and prints the
	 * reply under "result". Every seek-purchase relay below follows this pattern: each present
	 * parameter becomes "&name=value", an absent one is left out entirely, and the value is
	 * appended to the query string as received.
	 */
	private void getMySeekPurchaseRecMsgList(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// For usrid=5 and tenantid=T the pieces are "&usrid=5" and "&tenantid=T", so the query
			// becomes "t=<n>&usrid=5&tenantid=T". Without usrid the query is just
			// "t=<n>&tenantid=T".
			String usrid = request.getParameter("usrid")==null?""
					:"&usrid="+request.getParameter("usrid");
			String tenantid= request.getParameter("tenantid")==null?""
					:"&tenantid="+request.getParameter("tenantid");
			String url  = EntSys.getqrserver();
			// The t value is the first nextInt of a Random seeded with the current millisecond, so
			// it can be negative, and two calls within the same millisecond send the same t.
			long t =  System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// doGet returns "" when the HTTP call throws, and any HTTP status body is returned as
			// text, so the parse below decides what reaches the client.
			String data = doGet("http://"+url+"/seekPurchaseMsg/getMySeekPurchaseRecMsgList?" +
					"t="+rdInt+usrid+tenantid);
			JSONObject jsonObject = new JSONObject();
			// The fastjson object is a Map, so org.json writes it as a nested object, giving a
			// body such as {"result":{...}}. A reply that is not valid JSON throws during the
			// parse, and the catch leaves the body empty.
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Relays usrid and tenantid to seekPurchaseMsg/haveUnreadMsg, building the query exactly as
	 * getMySeekPurchaseRecMsgList does, and wraps the remote reply under "result".
	 */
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

	/**
	 * Relays seekPurId, usrid and tenantid to seekPurchaseMsg/getSeekPurchaseMsgListById. The
	 * parameter order in the query is fixed as t, seekPurId, usrid, tenantid, each present only
	 * when sent.
	 */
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

	/**
	 * Relays a new message to seekPurchaseMsg/insertSeekPurchaseMsg over GET, so the comment text
	 * travels in the query string together with the other optional fields.
	 */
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
			// The message fields are appended in the order seekPurId, comment, messageId, usrid,
			// usrName, tenantid, each only when the request carried it.
			String data = doGet("http://"+url+"/seekPurchaseMsg/insertSeekPurchaseMsg?" +
					"t="+rdInt+seekPurId+comment+messageId+usrid+usrName+tenantid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "result",  JSON.parseObject(data));
			out.print(jsonObject.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Relays isRead, ids and tenantid to seekPurchaseMsg/isMsgRead. ids is forwarded as one
	 * string, so the list format is decided by the caller and the remote side.
	 */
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

	/**
	 * Relays type, id and tenantid to seekPurchase/addVisitOrMsgCount. The meaning of type is
	 * decided by the remote endpoint; this code only forwards it.
	 */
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

	/**
	 * Relays ids and tenantid to seekPurchase/delSeekPurchase and prints the remote reply under
	 * "result". Nothing local is changed.
	 */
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

	// 寻购信息管理

	/**
	 * 新增寻购信息
	 * @param request
	 * @param response
	 */
	private void insertSeekPurchase(HttpServletRequest request,HttpServletResponse response) {
		// The record is created remotely first and the images are copied only afterwards, because
		// they are sent under the seekPurchaseId that the remote reply returns.
		try {
			PrintWriter out = response.getWriter();
			// Each optional field becomes "&name=value" or is left out, as in the relays above.
			String title = (request.getParameter("title") == null) ? "" : "&title=" + request.getParameter("title");
			String productType = (request.getParameter("productType") == null) ? "" : "&productType=" + request.getParameter("productType");
			String productAmount = (request.getParameter("productAmount") == null) ? "" : "&productAmount=" + request.getParameter("productAmount");
			String company = (request.getParameter("company") == null) ? "" : "&company=" + request.getParameter("company");
			String productDetails = (request.getParameter("productDetails") == null) ? "" : "&productDetails=" + request.getParameter("productDetails");
			// attachmentInfo is kept without a prefix because it is used twice: in the query,
			// where every "enterdoc" is replaced by the EntSys.getEdmid() value, and as fileAdds,
			// which keeps the original text for the local image paths.
			String attachmentInfo = (request.getParameter("attachmentInfo") == null) ? "" : request.getParameter("attachmentInfo");
			String fileAdds = attachmentInfo;
			String otherDescription = (request.getParameter("otherDescription") == null) ? "" : "&otherDescription=" + request.getParameter("otherDescription");
			String isPublish = (request.getParameter("isPublish") == null) ? "" : "&isPublish=" + request.getParameter("isPublish");
			// tenantid is kept bare as well. The query always carries "&tenantid=", empty when the
			// parameter is absent, and the same bare value is handed to copyImg.
			String tenantid = (request.getParameter("tenantid") == null) ? "" : request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			String tenantID = EntSys.getEdmid();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/insertSeekPurchase?";
			// 参数
			uri = uri + "t=" + rdInt + title + productType + productAmount + company + productDetails +
					"&attachmentInfo=" + attachmentInfo.replaceAll("enterdoc",tenantID) + otherDescription + isPublish + "&tenantid=" + tenantid + usrid;
			// The remote reply is parsed twice below, once for the result flag and once to print
			// it back unchanged.
			String data = doGet(uri);
			// The reply's "result" must be a JSON boolean. Images are copied only when it is true
			// and the request named at least one attachment.
			Boolean result = (Boolean) JSON.parseObject(data).get("result");
			List<String> imgSrcList = new ArrayList<String>();
			if (StringUtils.isNotBlank(fileAdds) && result) {
				// A successful reply must contain seekPurchaseId; otherwise toString throws and
				// the catch leaves the response empty.
				String seekPurchaseId = JSON.parseObject(data).get("seekPurchaseId").toString();
				//处理图片路径
				fileAdds = Utils.nullToSpace(fileAdds);
				if (StringUtils.isNotBlank(fileAdds)) {
					// Several attachments are separated by ";". Each relative path f yields two
					// upload sources: the entsoft path plus "entsoft" plus f, and an icon copy
					// whose every "." gets "icon" in front, so "/p/a.jpg" also yields
					// "/p/aicon.jpg".
					if (fileAdds.contains(";")) {
						String fTemp = "";
						String[] ss = fileAdds.split(";");
						for (String f : ss) {
							fTemp = fTemp + ";" + EntSys.getEntsoftPath() + "entsoft" + f;
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f);
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f.replaceAll("\\.", "icon\\."));
						}
						fileAdds = fTemp.substring(1);
					} else {
						// A single attachment goes through the same two-entry expansion without
						// splitting, so imgSrcList always holds an original path followed by its
						// icon path.
						fileAdds = EntSys.getEntsoftPath() + "entsoft" + fileAdds;
						imgSrcList.add(fileAdds);
						imgSrcList.add(fileAdds.replaceAll("\\.", "icon\\."));
					}
				}
				//上传图片
				copyImg(seekPurchaseId, imgSrcList, tenantid);
			}
			// The printed body is the reply of the create call; the result of copying the images
			// is not part of it.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a thumbnail beside imgPath/imgName.fileOuter, named imgName + "icon." + fileOuter,
	 * that fits inside 120 by 120 pixels with the aspect ratio kept. A 600x300 image gives 120x60;
	 * a 200x800 image first gives height 480, which is capped to 120 with width 30. Smaller images
	 * are scaled up the same way. The pixels are encoded as PNG whatever fileOuter says, and any
	 * failure, such as a missing source file, is only printed.
	 */
	public void createIcon(String imgPath,String imgName, String fileOuter){
		try {
			// Both files sit in the same directory; the thumbnail name only inserts "icon" before
			// the extension.
			File fiBig = new File(imgPath + "/" + imgName + "." + fileOuter);
			File foSmall = new File(imgPath + "/" + imgName + "icon." + fileOuter);
			AffineTransform transform = new AffineTransform();
			BufferedImage bis = ImageIO.read(fiBig);
			int w = bis.getWidth();
			int h = bis.getHeight();
			double scale = (double) w / h;
			// The width is fixed at 120 first and the height follows by integer division, for
			// example 120*300/600 = 60.
			int nowWidth = 120;
			int nowHeight = (nowWidth * h) / w;
			// A tall image is capped on height instead, and the width is recomputed from that
			// height.
			if (nowHeight > 120) {
				nowHeight = 120;
				nowWidth = (nowHeight * w) / h;
			}
			double sx = (double) nowWidth / w;
			double sy = (double) nowHeight / h;
			transform.setToScale(sx, sy);
			AffineTransformOp ato = new AffineTransformOp(transform, null);
			// TYPE_3BYTE_BGR has no alpha channel, so transparent areas of the source do not keep
			// their transparency in the thumbnail.
			BufferedImage bid = new BufferedImage(nowWidth, nowHeight,
					BufferedImage.TYPE_3BYTE_BGR);
			ato.filter(bis, bid);

			// An existing thumbnail file with the same name is overwritten.
			ImageIO.write(bid, "png", foSmall);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片上传到web服务器
	 * @param seekPurchaseId 寻购产品的ID
	 * @param imgSrcList 图片路径集合
	 * @param tenantID 租户ID
	 * @return 每张图片上传后的地址，失败时为空串
	 */
	public ArrayList copyImg(String seekPurchaseId, List<String> imgSrcList, String tenantID) {
		// Returns one entry per source in the same order as imgSrcList: the public path on success
		// and "" on failure, so index i of the result always describes index i of the input.
		ArrayList list = new ArrayList();
		for (int i = 0; i < imgSrcList.size(); i++) {
			try {
				String imgSrc = imgSrcList.get(i);
				//替换图片地址里的enterdoc
				imgSrc = imgSrc.replace("enterdoc", "enterdoc.war");
				Map<String, String> textMap = new HashMap<String, String>();
				// The tenantid sent to the server comes from EntSys.getEdmid(), not from the
				// tenantID argument, which only feeds the entsoft path lookup.
				String tenantid = EntSys.getEdmid();
				textMap.put("tenantid", tenantid);
				textMap.put("seekPurchaseId", seekPurchaseId);
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				String filepathdoc = entsoftpath + "Entsoft" + imgSrc;
				Map<String, String> fileMap = new HashMap<String, String>();
				fileMap.put(String.valueOf(i), imgSrc);
				String url = EntSys.getqrserver();
				// Each image is posted on its own, under the form field name i, to
				// seekPurchase/insertSeekPurchasePic together with tenantid and seekPurchaseId.
				String flg = CodSetSesFBean.formUpload("http://" + url  + "/seekPurchase/insertSeekPurchasePic", textMap, fileMap, "");
				// Any non-blank reply containing "Y" counts as success.
				if (StringUtils.isNotBlank(flg) && flg.contains("Y")) {
					String name = imgSrc.substring((imgSrc.lastIndexOf("/") + 1), imgSrc.length());
					// The public path is built from the last segment of the source path: for
					// "a.jpg" and id 9 it is
					// <server>/Entsoft/<tenantid>/file/tradeimg/purchase/9/a.jpg.
					String path = url + "/Entsoft/" + tenantid + "/" + "file/tradeimg/purchase/" + seekPurchaseId + "/" + name;
					list.add(path);
				} else {
					list.add("");
				}
			} catch (Exception e) {
				// A failure on one image records "" for it and the loop carries on with the next
				// image.
				e.printStackTrace();
				list.add("");
			}
		}
		return list;
	}

	/**
	 * Decodes a base64 image from the imgSrc parameter into the tenant's purchase image folder and
	 * returns the folder and the generated file name as JSON.
	 */
	private void insertPic(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String type = (request.getParameter("type") == null) ? "" : request.getParameter("type");
			String imgSrc = (request.getParameter("imgSrc") == null) ? "" : request.getParameter("imgSrc");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : request.getParameter("tenantid");
			String entsoftpath = EntSys.getEntsoftPath();
			String filepathdoc = "enterdoc.war";
			// basePath is the enterdoc.war folder under the entsoft path, and the tenant folder is
			// appended below it.
			String basePath = entsoftpath + "/Entsoft/"  + filepathdoc + "/";
			String path = basePath + tenantid + "/" + "file/tradeimg/purchase/";
			// Both paths are made canonical so ".." segments are resolved before the comparison. A
			// tenantid such as "../x" resolves outside basePath, the IOException is thrown, and
			// the catch leaves the response empty.
			File baseDir = new File(basePath).getCanonicalFile();
			File targetDir = new File(path).getCanonicalFile();
			if (!targetDir.toPath().startsWith(baseDir.toPath())) {
				throw new IOException("invalid tenantid: " + tenantid);
			}
			// An empty imgSrc decodes to zero bytes, so an empty file with a new random name is
			// still created.
			String fileName = uploadImgFromBase64(imgSrc,path);

			// The reply carries the full server folder path as well as the name, for example
			// {"result":{"path":".../purchase/","fileName":"123.jpg"}}.
			HashMap result = new HashMap();
			result.put("path", path);
			result.put("fileName", fileName);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传高清图片base64值
	 * @param imgSrc Base64地址
	 * @param path 路径
	 * @return 返回图片名字
	 */
	public String uploadImgFromBase64(String imgSrc, String path) {
		// 写入文件并且获取文件名称
		String imageUrl = "";
		// The file name is the first nextInt of a Random seeded with the current millisecond, so
		// it can be negative, such as "-42.jpg", and two uploads in the same millisecond produce
		// the same name.
		long t = System.currentTimeMillis();
		Random rd = new Random(t);
		int rdInt = rd.nextInt();
		//解析base64存储文件
		try {
			// Only the exact "data:image/jpg;base64," prefix is stripped. The MIME decoder then
			// ignores line breaks in the data.
			imgSrc = imgSrc.replace("data:image/jpg;base64,", "");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			// Base64解码
			byte[] bytes1 = decoder.decode(imgSrc);
			// 命名规则 随机数
			// 名称
			imageUrl = rdInt + ".jpg";
			for (int i = 0; i < bytes1.length; ++i) {
				if (bytes1[i] < 0) {// 调整异常数据
					bytes1[i] += 256;
				}
			}
			// The file goes directly into path; missing parent folders are created first.
			File file = new File(path, imageUrl);
			//如果文件不存在则创建
			if  (!file .exists())
			{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// A file that already exists with the same name is truncated and overwritten.
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes1);
			out.flush();
			out.close();
			return imageUrl;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * 更新寻购信息
	 * @param request
	 * @param response
	 */
	private void updateSeekPurchase(HttpServletRequest request,HttpServletResponse response) {
		// Same flow as insertSeekPurchase, but the record id comes from the request and the local
		// image list comes from a separate fileAdds parameter instead of attachmentInfo.
		try {
			PrintWriter out = response.getWriter();
			// id stays bare because the query always contains "&id=", empty when the parameter is
			// missing.
			String id = (request.getParameter("id") == null) ? "" : request.getParameter("id");
			String title = (request.getParameter("title") == null) ? "" : "&title=" + request.getParameter("title");
			String productType = (request.getParameter("productType") == null) ? "" : "&productType=" + request.getParameter("productType");
			String productAmount = (request.getParameter("productAmount") == null) ? "" : "&productAmount=" + request.getParameter("productAmount");
			String company = (request.getParameter("company") == null) ? "" : "&company=" + request.getParameter("company");
			String productDetails = (request.getParameter("productDetails") == null) ? "" : "&productDetails=" + request.getParameter("productDetails");
			// Here attachmentInfo already carries its "&attachmentInfo=" prefix; every "enterdoc"
			// inside it is replaced with the EntSys.getEdmid() value when the query is built.
			String attachmentInfo = (request.getParameter("attachmentInfo") == null) ? "" : "&attachmentInfo=" + request.getParameter("attachmentInfo");
			// fileAdds lists only the images to upload; when it is blank no copy is attempted even
			// if the update succeeds.
			String fileAdds = (request.getParameter("fileAdds") == null) ? "" : request.getParameter("fileAdds");
			String otherDescription = (request.getParameter("otherDescription") == null) ? "" : "&otherDescription=" + request.getParameter("otherDescription");
			String isPublish = (request.getParameter("isPublish") == null) ? "" : "&isPublish=" + request.getParameter("isPublish");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : "&tenantid=" + request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			String tenantID = EntSys.getEdmid();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/updateSeekPurchase?";
			// 参数
			uri = uri + "t=" + rdInt + "&id=" + id + title + productType + productAmount + company + productDetails +
					attachmentInfo.replaceAll("enterdoc",tenantID) + otherDescription + isPublish + tenantid + usrid;
			// The update reply must contain a boolean "result", as the insert reply does.
			String data = doGet(uri);
			Boolean result = (Boolean) JSON.parseObject(data).get("result");
			List<String> imgSrcList = new ArrayList<String>();
			if (StringUtils.isNotBlank(fileAdds) && result) {
				// The images are filed under the request's id, since the update reply is not read
				// for an id.
				String seekPurchaseId = id;
				//处理图片路径
				fileAdds = Utils.nullToSpace(fileAdds);
				if (StringUtils.isNotBlank(fileAdds)) {
					if (fileAdds.contains(";")) {
						String fTemp = "";
						String[] ss = fileAdds.split(";");
						for (String f : ss) {
							fTemp = fTemp + ";" + EntSys.getEntsoftPath() + "entsoft" + f;
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f);
							imgSrcList.add(EntSys.getEntsoftPath() + "entsoft" + f.replaceAll("\\.", "icon\\."));
						}
						fileAdds = fTemp.substring(1);
					} else {
						fileAdds = EntSys.getEntsoftPath() + "entsoft" + fileAdds;
						imgSrcList.add(fileAdds);
						imgSrcList.add(fileAdds.replaceAll("\\.", "icon\\."));
					}
				}
				//上传图片
				copyImg(seekPurchaseId, imgSrcList, tenantid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询寻购产品信息列表
	 * @param request
	 * @param response
	 */
	private void getSeekPurchaseList(HttpServletRequest request,HttpServletResponse response) {
		// Relays the list filters isMine, searchKey, id, the sort pair sidx and sord, page,
		// tenantid and usrid to seekPurchase/getSeekPurchaseList, each only when present, and
		// wraps the reply under "result".
		try {
			PrintWriter out = response.getWriter();
			String isMine = (request.getParameter("isMine") == null) ? "" : "&isMine=" + request.getParameter("isMine");// 是否我的寻购信息
			String searchKey = (request.getParameter("searchKey") == null) ? "" : "&searchKey=" + request.getParameter("searchKey");
			String id = (request.getParameter("id") == null) ? "" : "&id=" + request.getParameter("id");// 根据ID查询
			String sidx = (request.getParameter("sidx") == null) ? "" : "&sidx=" + request.getParameter("sidx");
			String sord = (request.getParameter("sord") == null) ? "" : "&sord=" + request.getParameter("sord");
			String page = (request.getParameter("page") == null) ? "" : "&page=" + request.getParameter("page");
			String tenantid = (request.getParameter("tenantid") == null) ? "" : "&tenantid=" + request.getParameter("tenantid");
			String usrid = (request.getParameter("usrid") == null) ? "" : "&usrid=" + request.getParameter("usrid");

			String url = EntSys.getqrserver();
			long t = System.currentTimeMillis();
			Random rd = new Random(t);
			int rdInt = rd.nextInt();
			// 请求地址
			String uri = "http://" + url + "/seekPurchase/getSeekPurchaseList?";
			// 参数
			uri = uri + "t=" + rdInt + isMine + searchKey + id + sidx + sord + page + tenantid + usrid;
			// With no filters the query is just "t=<n>", so paging and sort defaults are left to
			// the remote side.
			String data = doGet(uri);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relays tenantID and mailId to accessInfo/selectAccessInfoList. Unlike the seek-purchase
	 * relays, both keys are always sent, empty when missing, and no t value is added.
	 */
	private void selectAccessInfo(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = request.getParameter("tenantID");
			if(tenantID==null)tenantID="";
			String mailId = request.getParameter("mailId");
			if(mailId==null)mailId="";
			String url = EntSys.getqrserver();
			String data = doGet("http://"+url+"/accessInfo/selectAccessInfoList?tenantID="+tenantID+"&mailId="+mailId);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result",JSON.parseObject(data));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// GET请求，返回响应内容
	public static String doGet(String uri) {
		// Runs one GET with a new default client and returns the body text. Any HTTP status is
		// accepted, so the body of a 404 or 500 reply is returned like any other; only an
		// exception yields "".
		String data = "";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpGet get = new HttpGet(uri);
			CloseableHttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			// EntityUtils.toString uses the charset named in the reply's Content-Type and falls
			// back to ISO-8859-1 when none is given.
			data = EntityUtils.toString(entity);
			response.close();
			httpClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Posts kvList as a UTF-8 form body with a new default client and returns the reply body, or
	 * "" on any exception. The body is also echoed to standard output.
	 */
	public static String doPost(String uri, List<NameValuePair> kvList) {
		String data = "";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpPost post = new HttpPost(uri);
			// UrlEncodedFormEntity encodes the names and values itself, so callers pass them
			// unencoded.
			post.setEntity(new UrlEncodedFormEntity(kvList, "utf-8"));
			// 执行post请求
			CloseableHttpResponse response = httpClient.execute(post);
			String string = EntityUtils.toString(response.getEntity());	// 获取响应内容
			System.out.println(string);
			data = string;
			response.close();
			httpClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/*
	 * 根据模块编码获取属性
	 * @request
	 * @response
	 */
	private void getColPrpViaModNum(HttpServletRequest request, HttpServletResponse response) {
		// Returns the open column properties of module modnum as JSON under "result", optionally
		// limited to one category-group root.
		try {
			// get out
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists, so missing attributes become ""
			// rather than stopping the request.
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String CST_ID = (String) session.getAttribute("CST_ID");
			if (CST_ID == null)
				CST_ID = "";
			CST_ID = CST_ID.trim();
			//模块编码“modnum”
			String modnum = request.getParameter("modnum");
			if (modnum == null)
				modnum = "";
			//取根“root”
			String root = request.getParameter("root");
			// root is trimmed here, but it is kept only when the tenant option checked below is
			// "Y".
			root = root==null?"":root.trim();
			//判断商品是否显示分类组
			String showcolclsnum = optSesEJB.getOptVal((String) session.getAttribute("CST_ID"), "CATEGORYGROUPFLAG");
			// getOptVal receives the raw CST_ID attribute. A null option value throws at trim, and
			// the catch leaves the response empty.
			showcolclsnum=Utils.nullToDefault(showcolclsnum.trim(), "N");
			// Any option value other than "Y", including the "N" default, clears root, so all
			// columns of the module are returned.
			if(!showcolclsnum.equals("Y")){
				root = "";
			}
			//过滤只显示开放的属性条件
			String strwhere = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ";
			// The columns are requested in c_ord order, with "total" passed as given.
			ArrayList arraylist = modSes.getColPrpViaModNum(CST_ID, modnum, "c_ord", "total", strwhere, root);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", arraylist);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新银行信息
	 * @param request
	 * @param response
	 */
	private void updateGescodBank(HttpServletRequest request, HttpServletResponse response) {
		// Updates one bank row identified by id from the request fields and prints {"result":true}
		// or {"result":false}. Missing fields are sent as "".
		Boolean result = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String id = request.getParameter("id");//主键id
			if (id == null) id = "";

			String gescod = request.getParameter("gescod");//ges 编码
			if (gescod == null) gescod = "";

			String bankName = request.getParameter("bankName");//银行名称
			if (bankName == null) bankName = "";

			String cardNumber = request.getParameter("cardNumber");//卡号
			if (cardNumber == null) cardNumber = "";

			String code = request.getParameter("code");//开户行号
			if (code == null) code = "";

			String isMajor = request.getParameter("isMajor");//是否默认选中
			if (isMajor == null) isMajor = "";

			HashMap hm = new HashMap();
			hm.put("id",id);
			hm.put("gescod",gescod);
			hm.put("bankName",bankName);
			hm.put("cardNumber",cardNumber);
			hm.put("code",code);
			hm.put("isMajor",isMajor);
			// If the bean throws, the catch prints nothing, so the client gets an empty body
			// rather than false.
			result = gesManSes.updateGescodBank(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 批量新增或修改银行信息，GESDATA修改绑定同步联动
	 * @param request
	 * @param response
	 */
	private void insertOrUpdateGescodBanks(HttpServletRequest request, HttpServletResponse response) {
		// Saves a whole list of bank rows for one gescod in one request: rows without an id are
		// inserted, rows with an id are updated, and the row marked major is copied onto the main
		// record.
		Boolean result = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String gescod = request.getParameter("gescod");//ges 编码
			if (gescod == null) gescod = "";

			String data = request.getParameter("data");//新增的银行信息（JSON）
			if (data == null) data = "";
			// data must be JSON array text. A missing parameter becomes "", which org.json
			// rejects, and the catch leaves the response empty.
			JSONArray jsonArray=new JSONArray(data);
			ArrayList insertList = new ArrayList();
			ArrayList updateList = new ArrayList();
			HashMap params = new HashMap();
			//将银行信息数据放入集合中
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// Each element must contain all five keys. org.json's get throws JSONException for
				// a missing key, which ends the whole request before anything is saved.
				JSONObject tmpJo = jsonArray.getJSONObject(i);

				String id = tmpJo.get("id") == null ? "" : tmpJo.get("id").toString();//主键id

				String bankName = tmpJo.get("bankName") == null ? "" : tmpJo.get("bankName").toString();//银行名称

				String cardNumber = tmpJo.get("cardNumber") == null ? "" : tmpJo.get("cardNumber").toString();//卡号

				String code = tmpJo.get("code") == null ? "" : tmpJo.get("code").toString();//开户行号

				String isMajor = tmpJo.get("isMajor") == null ? "" : tmpJo.get("isMajor").toString();//是否默认选中

				HashMap hm = new HashMap();
				hm.put("id",id);
				hm.put("gescod",gescod);
				hm.put("bankName",bankName);
				hm.put("cardNumber",cardNumber);
				hm.put("code",code);
				hm.put("isMajor",isMajor);

				// An id that is empty or only whitespace counts as new, so {"id":""} goes to
				// insertList and {"id":"7"} to updateList.
				if(StringUtils.isBlank(id)) {//数据库主键为空的新增
					insertList.add(hm);
				} else {//数据库主键不为空的修改
					updateList.add(hm);
				}

				// When several rows say "Y", each overwrites params, so the last major row in the
				// array is the one copied to the main record.
				if(isMajor.equals("Y")) {//将GESDATA默认刷新为主要选中的数据
					params.put("gescod",gescod);
					params.put("bankName",bankName);
					params.put("code",code);
				}
			}

			// Each flag starts true, so a step skipped for lack of rows counts as passed.
			Boolean insertRes = true;
			Boolean updateRes = true;
			Boolean gescodRes = true;

			// Inserts run before updates, and both before the main record changes. A failure in
			// one step does not stop the later steps; it only makes the final result false.
			if (insertList != null && insertList.size() > 0) {
				insertRes = gesManSes.insertGescodBanks(insertList);
			}

			if (updateList != null && updateList.size() > 0) {
				updateRes = gesManSes.updateGescodBanks(updateList);
			}

			// Without a major row params stays empty, and the bank fields of the main record are
			// left as they are.
			if (params != null && params.size() > 0) {
				gescodRes = gesManSes.updateGescodForBanks(params);
			}

			// For example, two successful inserts and no updates give true; any false among the
			// three flags gives false.
			if(insertRes && updateRes && gescodRes) result = true;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 *查询银行信息
	 * @param request
	 * @param response
	 */
	private void selectGescodBank(HttpServletRequest request, HttpServletResponse response) {
		// Returns the bank rows of one gescod as JSON under "result".
		ArrayList result = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String gescod = request.getParameter("gescod");//ges 编码
			// A missing gescod is replaced by the literal text "gescod", not by an empty string.
			if (gescod == null) gescod = "gescod";

			HashMap hm = new HashMap();
			hm.put("gescod",gescod);
			result = gesManSes.selectGescodBank(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 删除银行信息,GESDATA修改绑定同步联动
	 * @param request
	 * @param response
	 */
	private void deleteGescodBank(HttpServletRequest request, HttpServletResponse response) {
		// Deletes one bank row by id and, when the deleted row was the major one, clears the bank
		// name and code held on the main record.
		Boolean result = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String id = request.getParameter("id");//主键id
			if (id == null) id = "";

			String isMajor = request.getParameter("isMajor");//是否默认选中
			if (isMajor == null) isMajor = "";

			String gescod = request.getParameter("gescod");//ges 编码
			if (gescod == null) gescod = "";

			Boolean deleteRes = true;
			Boolean deleteGesRes = true;

			//删除银行信息
			HashMap hm = new HashMap();
			hm.put("id",id);
			// The delete runs first; the main record is changed after it whatever the delete
			// returned.
			deleteRes = gesManSes.deleteGescodBank(hm);

			// isMajor comes from the client, so the main record is cleared only when the client
			// states that the row was major.
			if(isMajor.equals("Y")) {//将GESDATA的数据绑定的银行行号清空
				HashMap params = new HashMap();
				params.put("gescod",gescod);
				params.put("bankName", "");
				params.put("code", "");

				deleteGesRes = gesManSes.updateGescodForBanks(params);
			}

			// Both steps must report true. Without the major flag the second flag stays true and
			// only the delete decides.
			if (deleteRes && deleteGesRes) result = true;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 插入银行信息
	 * @param request
	 * @param response
	 */
	private void insertGescodBank(HttpServletRequest request, HttpServletResponse response) {
		// Inserts one bank row for gescod from the request fields and prints {"result":...}. No id
		// is sent, so the bean assigns the key.
		Boolean result = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String gescod = request.getParameter("gescod");//ges 编码
			if (gescod == null) gescod = "";

			String bankName = request.getParameter("bankName");//银行名称
			if (bankName == null) bankName = "";

			String cardNumber = request.getParameter("cardNumber");//卡号
			if (cardNumber == null) cardNumber = "";

			String code = request.getParameter("code");//开户行号
			if (code == null) code = "";

			String isMajor = request.getParameter("isMajor");//是否默认选中
			if (isMajor == null) isMajor = "";

			HashMap hm = new HashMap();
			hm.put("gescod",gescod);
			hm.put("bankName",bankName);
			hm.put("cardNumber",cardNumber);
			hm.put("code",code);
			hm.put("isMajor",isMajor);
			result = gesManSes.insertGescodBank(hm);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//按名称查询供应商
	private void queryGoodGes(HttpServletRequest request, HttpServletResponse response) {
		// Looks up goods suppliers by name and writes the list as fastjson text.
		try {
			String gesnam = request.getParameter("gesnam");
			// gesnam is required: a missing parameter throws at trim, and the catch leaves the
			// body empty.
			gesnam = gesnam.trim();
			// The value is decoded once more after the container's own decoding, so text the
			// client encoded twice comes out plain, and any "+" left after the first decoding
			// becomes a space.
			gesnam = URLDecoder.decode(gesnam, "UTF-8");
			List<GesCodDTO> list = codSetSes.queryGoodGes(gesnam);
			// A null list is written as "null" and an empty one as "[]".
			String str = JSON.toJSONString(list);
			// The encoding is set before getWriter is called, so the writer uses UTF-8.
			response.setCharacterEncoding("utf-8");
			PrintWriter respWritter = response.getWriter();
			respWritter.append(str.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//查询询价消息
	private void toQuotation(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	IOException {
		// Returns the inquiry list for one supplier as XML; quaryType chooses which bean query
		// builds it.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 用户编号
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");// 企业代码
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			String gesnum = request.getParameter("gesnum");// 供应商编码
			if (gesnum == null)
				gesnum = "";
			// 单号
			String quotationnum = request.getParameter("quotationnum");
			if (quotationnum == null)
				quotationnum = "";
			quotationnum = quotationnum.trim();
			// 报价日期S
			String SQuotationdate = request.getParameter("SQuotationdate");
			if (SQuotationdate == null)
				SQuotationdate = "";
			SQuotationdate = SQuotationdate.trim();
			// 报价日期E
			String EQuotationdate = request.getParameter("EQuotationdate");
			if (EQuotationdate == null)
				EQuotationdate = "";
			EQuotationdate = EQuotationdate.trim();
			// 商品编码
			String goodsnum = request.getParameter("goodsnum");
			if (goodsnum == null)
				goodsnum = "";
			goodsnum = goodsnum.trim();
			// 商品名称
			String goodsnam = request.getParameter("goodsnam");
			if (goodsnam == null)
				goodsnam = "";
			goodsnam = goodsnam.trim();
			// quaryType defaults to "A". "A" uses getListQuotationForGes, and every other value,
			// including "", uses getListQuotationForGesG.
			String quaryType = request.getParameter("quaryType");// 询价单类型
			if (quaryType == null) {
				quaryType = "A";
			}
			quaryType = quaryType.trim();

			// When mod_id is absent, module A0312_Set is used.
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312_Set";
			String strCurVer = request.getParameter("strCurVer");
			// pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
			// NumberFormatException, which is only logged, leaving the body empty.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter(
					"pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter(
					"pageIndex").trim());

			// The tenant is stored under the key "tenentID", which is the key the bean reads; the
			// other keys follow the request names.
			Map<String, Object> ma = new HashMap<String, Object>();
			ma.put("tenentID", tenantID);
			ma.put("usr_id", usr_id);
			ma.put("modNum", modNum);
			ma.put("gesnum", gesnum);
			// strCurVer is passed as received and may be null.
			ma.put("strCurVer", strCurVer);
			ma.put("stfcod", stfcod);
			ma.put("pageCount", pageCount);
			ma.put("pageIndex", pageIndex);
			ma.put("quotationnum", quotationnum);
			ma.put("SQuotationdate", SQuotationdate);
			ma.put("EQuotationdate", EQuotationdate);
			ma.put("goodsnum", goodsnum);
			ma.put("goodsnam", goodsnam);
			if (quaryType.equals("A")) {
				strXML = gesManSes.getListQuotationForGes(ma);
			}
			else {
				strXML = gesManSes.getListQuotationForGesG(ma);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception ex) {
			// Errors go to the module log with their message only; the client gets whatever was
			// written before the failure, usually nothing.
			log.writeLog("ERROR", "", "", "A0312_editAction", "toQuotation", ex.getMessage());
		}
	}
		/**
		 * Returns the XML for a new supplier form, seeded with the registration number and name
		 * taken from the request.
		 */
		private void toAdd(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 用户编号
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");// 企业代码
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String regnum = request.getParameter("regnum");
			// regnum defaults to "000000" when absent; regnam defaults to "".
			regnum = regnum == null?"000000":regnum.trim();
			String regnam = request.getParameter("regnam");
			regnam = regnam == null?"":regnam.trim();
			String eml = request.getParameter("eml");
			eml = eml == null?"":eml.trim();
			String tratel = request.getParameter("tratel");
			tratel = tratel == null?"":tratel.trim();
			String modNum = request.getParameter("mod_id");
			// modNum is passed as received and may be null here, while toUpd defaults it to A05CA.
			strXML = gesManSes.toAddGes(tenantID,usr_id,modNum,regnum,regnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 修改GES
	 * */
	private void toUpd(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Returns the XML of an existing supplier for editing.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 用户编号
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");// 企业代码
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String modNum = request.getParameter("mod_id");
			if (modNum == null) {
				// A05CA is used when mod_id is absent, the same default doUpd and doAdd use.
				modNum = "A05CA";
			}
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			// An absent gesnum is passed as "", and the bean decides what an empty key returns.
			strXML = gesManSes.toUpdGes(tenantID,usr_id,modNum,gesnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	    
	    //保存客户资料的修改
	    private void doUpd(HttpServletRequest request,
	            HttpServletResponse response) throws ServletException,
	            IOException {
	        // Saves edits to an existing supplier from the form in oDoc. It waits for the shared
	        // flag, reads every form item, rejects refused or failing addresses, runs the local
	        // and optional remote checks, then updates the record and syncs CRM, contacts, ECP,
	        // goods links, the audit flag and the bank row. The reply is "1" on success, a message
	        // on a failed check, or "0" when there is no form or no supplier number.
	        Document oDoc = (Document) request.getAttribute("oDoc");


	        String tenantID = (String) request.getSession().getAttribute("CST_ID"); 
	        String modNum = request.getParameter("mod_id");
	        
	        if(modNum == null) {
	        	modNum = "A05CA";
	        }
	        
	        // An absent or empty tenant becomes "DBA"; any other value is trimmed.
	        tenantID = 
		        (tenantID == null || "".equals(tenantID))
		        		? "DBA"
		        		: tenantID.trim();
		        	
	        String subflg = request.getParameter("subflag");
	
	        // subflg defaults to "N" and is stored on the DTO as given.
	        if (subflg == null || subflg.equals("")) {
	            subflg = "N";
	        }
	        else{
	        	subflg = subflg.trim();
	        }
	        
	        // pass_aud "Y" also sets the record's audit flag after a successful update; any other
	        // value leaves it alone.
	        String pass_aud = request.getParameter("pass_aud");

	        if(pass_aud==null) pass_aud = "";
	        // oDoc must already be on the request. If it is missing this throws before the flag is
	        // taken, and the exception reaches execute's catch.
	        Element oRoot = oDoc.getRootElement();
	        Element Eform = null;
	        Element Egrade = null;
	        Element rowElem = null;
	        String xpath = "";
	        GesCodDTO gescodBean = new GesCodDTO();
	        gescodBean.setTenantID(tenantID);
	        
	        String usr_id = (String)request.getSession().getAttribute("usr_id");
	        if (usr_id == null) {
	            usr_id = "";
	        }
	        usr_id = usr_id.trim();
	        
	        // Holds the refused addresses found below; a non-empty value ends the request.
	        String refuseadd = "";
	        
	        String str = "";
	        try {
	            // Polls once a second until setChargeGescod("get") grants the shared flag, with no
	            // timeout. The finally block returns it with "free" on every exit, so any new exit
	            // needs to stay inside this try.
	            while (!CodSetSesBean.setChargeGescod("get")) {
	                Thread.sleep(1000);
	            }
	            PrintWriter out = response.getWriter();
	            // Without metadata nothing is read and "0" is printed.
	            if (oRoot.elements("metadata").size() > 0) {
	                xpath = "/root/metadata[@category=\"form\"]";
	                // If no form metadata node exists, Eform is null and the first lookup throws;
	                // the catch prints the trace and the client gets no body.
	                Eform = (Element) oDoc.selectSingleNode(xpath);
	
	                String gesnum = "";
	                // Each item is optional: a missing item leaves "", and when a name repeats
	                // only the first item is used.
	                if (Eform.selectNodes("item[@name=\"c_gesnum\"]").size() != 0) {
	                    gesnum = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesnum\"]").get(0)).getText()
	                            .trim();
	                }
	                String gesnam = "";
	                if (Eform.selectNodes("item[@name=\"c_gesnam\"]").size() != 0) {
	                    gesnam = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesnam\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                String oldgesnam = "";
	                // c_oldgesnam is read in its own try, so a problem with it only prints a line
	                // and leaves "" instead of ending the update.
	                try {
	                	if (Eform.selectNodes("item[@name=\"c_oldgesnam\"]")
		                        .size() != 0) {
		                	  oldgesnam = ((Element) Eform.selectNodes(
			                            "item[@name=\"c_oldgesnam\"]").get(0))
			                            .getText().trim();
			                }
	                }catch(Exception e) {
	                	System.out.println("Exception in A0312_editAction(c_oldgesnam):"+e.getMessage());
	                }
	              
	                gescodBean.setC_oldgesnam(oldgesnam);
	                
	                String regnum = "";
	                if (Eform.selectNodes("item[@name=\"c_reg\"]").size() != 0) {
	                    regnum = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_reg\"]").get(0)).getText().trim();
	                }
	
	                String add = "";
	                if (Eform.selectNodes("item[@name=\"c_add\"]").size() != 0) {
	                    add = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_add\"]").get(0)).getText().trim();
	                }
	
	                String pos = "";
	                if (Eform.selectNodes("item[@name=\"c_pos\"]").size() != 0) {
	                    pos = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_pos\"]").get(0)).getText().trim();
	                }
	
	               
	
	                String tratel = "";
	                if (Eform.selectNodes("item[@name=\"c_tratel\"]").size() != 0) {
	                    tratel = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_tratel\"]").get(0)).getText()
	                            .trim();
	                }
	
	               
	                String main = "";
	               
	                String conmbl = "";
	                if (Eform.selectNodes("item[@name=\"c_conmbl\"]").size() != 0) {
	                    conmbl = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_conmbl\"]").get(0)).getText()
	                            .trim();
	                }
	               
	                String eml = "";
	                if (Eform.selectNodes("item[@name=\"c_eml\"]").size() != 0) {
	                    eml = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_eml\"]").get(0)).getText().trim();
	                }
	                String ecopro = "";
	                if (Eform.selectNodes("item[@name=\"c_ecopro\"]").size() != 0) {
	                    ecopro = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_ecopro\"]").get(0)).getText()
	                            .trim();
	                }
	                String bnkacc = "";
	                if (Eform.selectNodes("item[@name=\"c_bnkacc\"]").size() != 0) {
	                    bnkacc = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_bnkacc\"]").get(0)).getText()
	                            .trim();
	                }
	                String opnbnk = "";
	                if (Eform.selectNodes("item[@name=\"c_opnbnk\"]").size() != 0) {
	                    opnbnk = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_opnbnk\"]").get(0)).getText()
	                            .trim();
	                }
	                String taxnum = "";
	                if (Eform.selectNodes("item[@name=\"c_taxnum\"]").size() != 0) {
	                    taxnum = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_taxnum\"]").get(0)).getText()
	                            .trim();
	                }
	                String hlpmrk = "";
	                if (Eform.selectNodes("item[@name=\"c_hlpmrk\"]").size() != 0) {
	                    hlpmrk = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_hlpmrk\"]").get(0)).getText()
	                            .trim();
	                }
	                String oth = "";
	                if (Eform.selectNodes("item[@name=\"c_oth\"]").size() != 0) {
	                    oth = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_oth\"]").get(0)).getText().trim();
	                }
	                String gestyp = "";
	                if (Eform.selectNodes("item[@name=\"c_gestyp\"]").size() != 0) {
	                    gestyp = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gestyp\"]").get(0)).getText()
	                            .trim();
	                }
	                String geslev = "";
	                if (Eform.selectNodes("item[@name=\"c_geslev\"]").size() != 0) {
	                    geslev = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_geslev\"]").get(0)).getText()
	                            .trim();
	                }
	                String gessrc = "";
	                if (Eform.selectNodes("item[@name=\"c_gessrc\"]").size() != 0) {
	                    gessrc = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gessrc\"]").get(0)).getText()
	                            .trim();
	                }
	              
	                String gesind = "";
	                if (Eform.selectNodes("item[@name=\"c_gesind\"]").size() != 0) {
	                    gesind = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesind\"]").get(0)).getText()
	                            .trim();
	                }
	                // Both tracking values are fixed to "0" and never taken from the form.
	                String gestrkdft = "0";
	                gescodBean.setC_gestrkdft(gestrkdft);
	
	                String gestrk = "0";
	                gescodBean.setC_gestrk(gestrk);
	                
	                String searchkeywords = "";
	                if (Eform.selectNodes("item[@name=\"c_searchkeywords\"]")
	                        .size() != 0) {
	                    searchkeywords = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_searchkeywords\"]").get(0))
	                            .getText().trim();
	                }
	
	                String concerns = "";
	                if (Eform.selectNodes("item[@name=\"c_concerns\"]").size() != 0) {
	                    concerns = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_concerns\"]").get(0)).getText()
	                            .trim();
	                }   
	                
	                String firsttransactiontime = "";
	                if (Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]")
	                        .size() != 0) {
	                    firsttransactiontime = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_firsttransactiontime\"]").get(0))
	                            .getText().trim();
	                }
	
	                String firsttransactionamt = "";
	                if (Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]")
	                        .size() != 0) {
	                    firsttransactionamt = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_firsttransactionamt\"]").get(0))
	                            .getText().trim();
	                }
	
	                String gesnamshort = "";
	                if (Eform.selectNodes("item[@name=\"c_gesnamshort\"]")
	                        .size() != 0) {
	                    gesnamshort = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesnamshort\"]").get(0))
	                            .getText().trim();
	                }
	                
	                String credit = "";
	                if (Eform.selectNodes("item[@name=\"c_credit\"]").size() != 0) {
	                    credit = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_credit\"]").get(0)).getText()
	                            .trim();
	                }
	                String c_ex4 = "";
	                if (Eform.selectNodes("item[@name=\"c_ex4\"]").size() != 0) {
	                    c_ex4 = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_ex4\"]").get(0)).getText().trim();
	                }
	                
	                String c_ex5 = "";
	                if (Eform.selectNodes("item[@name=\"c_ex5\"]").size() != 0) {
	                    c_ex5 = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_ex5\"]").get(0)).getText().trim();
	                }
	                
	                // The extension fields c_ex1 to c_ex32 follow the same optional-item rule;
	                // c_ex4 and c_ex5 were read above with the named fields.
	                String c_ex1 = "";
	                String c_ex2 = "";
	                String c_ex3 = "";
	       
	                String c_ex6 = "";
	                String c_ex7 = "";
	                String c_ex8 = "";
	                String c_ex9 = "";
	                String c_ex10 = "";
	        
	                String c_ex11 = "";
	                String c_ex12 = "";
	                String c_ex13 = "";
	                String c_ex14 = "";
	                String c_ex15 = "";
	                String c_ex16 = "";
	                String c_ex17 = "";
	                String c_ex18 = "";
	                String c_ex19 = "";
	                String c_ex20 = "";
	        
	                String c_ex21 = "";
	                String c_ex22 = "";
	                String c_ex23 = "";
	                String c_ex24 = "";
	                String c_ex25 = "";
	                String c_ex26 = "";
	                String c_ex27 = "";
	                String c_ex28 = "";
	                String c_ex29 = "";
	                String c_ex30 = "";
	        
	                String c_ex31 = "";
	                String c_ex32 = "";
	                
	                
	                if (Eform.selectNodes("item[@name=\"c_ex1\"]").size() != 0) {
	                	c_ex1 = ((Element) Eform.selectNodes("item[@name=\"c_ex1\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex2\"]").size() != 0) {
	                	c_ex2 = ((Element) Eform.selectNodes("item[@name=\"c_ex2\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex3\"]").size() != 0) {
	                	c_ex3 = ((Element) Eform.selectNodes("item[@name=\"c_ex3\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex6\"]").size() != 0) {
	                	c_ex6 = ((Element) Eform.selectNodes("item[@name=\"c_ex6\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex7\"]").size() != 0) {
	                	c_ex7 = ((Element) Eform.selectNodes("item[@name=\"c_ex7\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex8\"]").size() != 0) {
	                	c_ex8 = ((Element) Eform.selectNodes("item[@name=\"c_ex8\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex9\"]").size() != 0) {
	                	c_ex9 = ((Element) Eform.selectNodes("item[@name=\"c_ex9\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex10\"]").size() != 0) {
	                	c_ex10 = ((Element) Eform.selectNodes("item[@name=\"c_ex10\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex11\"]").size() != 0) {
	                	c_ex11 = ((Element) Eform.selectNodes("item[@name=\"c_ex11\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex12\"]").size() != 0) {
	                	c_ex12 = ((Element) Eform.selectNodes("item[@name=\"c_ex12\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex13\"]").size() != 0) {
	                	c_ex13 = ((Element) Eform.selectNodes("item[@name=\"c_ex13\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex14\"]").size() != 0) {
	                	c_ex14 = ((Element) Eform.selectNodes("item[@name=\"c_ex14\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex15\"]").size() != 0) {
	                	c_ex15 = ((Element) Eform.selectNodes("item[@name=\"c_ex15\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex16\"]").size() != 0) {
	                	c_ex16 = ((Element) Eform.selectNodes("item[@name=\"c_ex16\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex17\"]").size() != 0) {
	                	c_ex17 = ((Element) Eform.selectNodes("item[@name=\"c_ex17\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex18\"]").size() != 0) {
	                	c_ex18 = ((Element) Eform.selectNodes("item[@name=\"c_ex18\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex19\"]").size() != 0) {
	                	c_ex19 = ((Element) Eform.selectNodes("item[@name=\"c_ex19\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex20\"]").size() != 0) {
	                	c_ex20 = ((Element) Eform.selectNodes("item[@name=\"c_ex20\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex21\"]").size() != 0) {
	                	c_ex21 = ((Element) Eform.selectNodes("item[@name=\"c_ex21\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex22\"]").size() != 0) {
	                	c_ex22 = ((Element) Eform.selectNodes("item[@name=\"c_ex22\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex23\"]").size() != 0) {
	                	c_ex23 = ((Element) Eform.selectNodes("item[@name=\"c_ex23\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex24\"]").size() != 0) {
	                	c_ex24 = ((Element) Eform.selectNodes("item[@name=\"c_ex24\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex25\"]").size() != 0) {
	                	c_ex25 = ((Element) Eform.selectNodes("item[@name=\"c_ex25\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex26\"]").size() != 0) {
	                	c_ex26 = ((Element) Eform.selectNodes("item[@name=\"c_ex26\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex27\"]").size() != 0) {
	                	c_ex27 = ((Element) Eform.selectNodes("item[@name=\"c_ex27\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex28\"]").size() != 0) {
	                	c_ex28 = ((Element) Eform.selectNodes("item[@name=\"c_ex28\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex29\"]").size() != 0) {
	                	c_ex29 = ((Element) Eform.selectNodes("item[@name=\"c_ex29\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex30\"]").size() != 0) {
	                	c_ex30 = ((Element) Eform.selectNodes("item[@name=\"c_ex30\"]").get(0)).getText().trim();
	                }
	                
	                if (Eform.selectNodes("item[@name=\"c_ex31\"]").size() != 0) {
	                	c_ex31 = ((Element) Eform.selectNodes("item[@name=\"c_ex31\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_ex32\"]").size() != 0) {
	                	c_ex32 = ((Element) Eform.selectNodes("item[@name=\"c_ex32\"]").get(0)).getText().trim();
	                }
	                
	                // c_coid is set on the DTO only when the item exists, so otherwise the DTO
	                // keeps its own value.
	                String c_coid="";
	                List eles=Eform.selectNodes("item[@name=\"c_coid\"]");
	                if(eles!=null&&eles.size()>0){
	                	c_coid=((Element) eles.get(0)).getTextTrim();
	                	gescodBean.setC_coid(c_coid);
	                }
	                
	                String conduty = "";
	                
	                String cweb = "";
	                if (Eform.selectNodes("item[@name=\"c_web\"]").size() != 0) {
	                    cweb = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_web\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                String gesother = "";
	                if (Eform.selectNodes("item[@name=\"c_gesother\"]").size() != 0) {
	                    gesother = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesother\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                String conmanother = "";
	                
	                String gestel = "";		//暂时没用到
	                
	                String othereml = "";		//暂时没用
	                
	                String gesothereml = "";
	                if (Eform.selectNodes("item[@name=\"c_gesothereml\"]").size() != 0) {
	                	gesothereml = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesothereml\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                
	                // The GESCODAUTMAK option is read and trimmed here; a null value becomes "".
	                String optVal = optSesEJB.getOptVal(tenantID, 
	                		"GESCODAUTMAK");

	                if (optVal == null) {
	                    optVal = "";
	                }
	                optVal = optVal.trim();
	                
	                
	                String fgstfnum = "";		//所属员工识别码
	                if (Eform.selectNodes("item[@name=\"c_stfnum\"]").size() != 0) {
	                    fgstfnum = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_stfnum\"]").get(0)).getText()
	                            .trim();
	                }
	                // "$NO" is the form's value for no staff selected and is stored as empty.
	                if ("$NO".equals(fgstfnum)) {
	                    fgstfnum = "";
	                }
	                fgstfnum = fgstfnum.replaceAll(",", ";");		//分隔符固定为;
	
	                // Unlike doAdd, which reads c_setgesusr from the form, the staff number here
	                // belongs to the logged-in user and is found in the active-user list. It stays
	                // "" when usr_id is empty or not listed.
	                String stfnum = "";
	                List usrLst1 = new ArrayList(usrPrmSes.getUsrLstActive(
	                        tenantID));
	                if (!"".equals(usr_id)) {
	                    for (int i = 0; i < usrLst1.size();) {					//usrLst1每4个为一组，第1个为usr_id，第3个为stfnum
	                        if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
	                            stfnum = ((String) usrLst1.get(i + 2)).trim();
	                            break;
	                        }
	                        i += 4;
	                    }
	                }															//usr_id的stfnum
	
	                String gesprop = "";		//没有用到
	                if (Eform.selectNodes("item[@name=\"c_gesprop\"]").size() != 0) {
	                    gesprop = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_gesprop\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                String mailauth = "";
	                if (Eform.selectNodes("item[@name=\"c_mailaudflg\"]")
	                        .size() != 0) {
	                    mailauth = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_mailaudflg\"]").get(0)).getText();
	
	                }
	                // Any non-empty c_mailaudflg text is stored as "Y", whatever it says; an
	                // absent or empty item is stored as "N".
	                if("".equals(mailauth)) {
	                	mailauth = "N";
	                }else {
	                	mailauth = "Y";
	                }
	                
	                
	                String hotges = "";
	                if (Eform.selectNodes("item[@name=\"c_hotges\"]")
	                        .size() != 0) {
	                    hotges = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_hotges\"]").get(0)).getText()
	                            .trim();
	
	                }
	                
	                String c_goo = "";
	                if (Eform.selectNodes("item[@name=\"c_goo\"]")
	                        .size() != 0) {
	                	c_goo = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_goo\"]").get(0)).getText()
	                            .trim();
	
	                }
	                // c_hotges follows the same presence rule: non-empty text is stored as "1",
	                // absent or empty as "0". doAdd instead maps only "Y" and "N".
	                if("".equals(hotges)) {
	                	hotges = "0";
	                }else {
	                	hotges = "1";
	                }
	
	                
	                String c_laststfnums="";
	                if (Eform.selectNodes("item[@name=\"c_laststfnums\"]").size() != 0) {
	                	c_laststfnums = ((Element) Eform.selectNodes("item[@name=\"c_laststfnums\"]").get(0)).getText().trim();
	                }
	                if("$NO".endsWith(c_laststfnums)){
	                	c_laststfnums="";//没选人的那种情况
	                } 
	                
	                // setgesdat is read from c_setgesdat and stored unchanged.
	                String setgesdat = "";
	
	                if (Eform.selectNodes("item[@name=\"c_setgesdat\"]").size() != 0) {
	                    setgesdat = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_setgesdat\"]").get(0)).getText()
	                            .trim();
	                }
	                
	                // These five trade fields are the only ones that later get "&apos;" turned
	                // back into an apostrophe.
	                String c_priceterms="";
	                String c_paymode="";
	                String c_cursys="";
	                String c_tranmode="";
	                String c_destport="";
	                
	                if (Eform.selectNodes("item[@name=\"c_priceterms\"]").size() != 0) {
	                    c_priceterms = ((Element) Eform.selectNodes("item[@name=\"c_priceterms\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_paymode\"]").size() != 0) {
	                    c_paymode = ((Element) Eform.selectNodes("item[@name=\"c_paymode\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_cursys\"]").size() != 0) {
	                    c_cursys = ((Element) Eform.selectNodes("item[@name=\"c_cursys\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_tranmode\"]").size() != 0) {
	                    c_tranmode = ((Element) Eform.selectNodes("item[@name=\"c_tranmode\"]").get(0)).getText().trim();
	                }
	                if (Eform.selectNodes("item[@name=\"c_destport\"]").size() != 0) {
	                    c_destport = ((Element) Eform.selectNodes("item[@name=\"c_destport\"]").get(0)).getText().trim();
	                }
	              
	                
	               // The refused-mail check runs on the main and other addresses joined by ";"
	               // before the supplier number is tested, so a refused address is reported even
	               // for a form without c_gesnum.
	               refuseadd = codSetSes.checkRefuseMail(tenantID, "", eml + ";"+gesothereml);
	               if (!"".equals(refuseadd)) {
	            	   // The reply is "--refuseadd--" followed by the refused addresses; the
	            	   // finally block still releases the flag.
	            	   out.print("--refuseadd--"+refuseadd);
	            	   return;            	   
	               }
	               
   
	                // An empty supplier number skips the update entirely and leads to "0".
	                if (!gesnum.equals("")) {
	                	// The main address is checked first, then each ";"-separated other
	                	// address. The first non-empty message is printed and ends the request
	                	// before anything is saved.
	                	String message = optSesEJB.chkMailParamInfo(tenantID, usr_id, eml);
	                	if(message!="") {
	                		out.print(message);
	                    	return;
	                	}
	                	
	                	// An empty gesothereml splits into one empty element, so the check still
	                	// runs once with "".
	                	String[] gesothereml_arr = gesothereml.split(";");
	                	for (int i = 0; i < gesothereml_arr.length; i++) {
	                		 message = optSesEJB.chkMailParamInfo(tenantID, usr_id, gesothereml_arr[i]);
	 	                	if(message!="") {
	 	                		out.print(message);
	 	                    	return;
	 	                	}
						}
	
	                    // The DTO is filled only now, with every value read above copied in one
	                    // block.
	                    gescodBean.setC_gesnum(gesnum);
	                    gescodBean.setC_gesnam(gesnam);
	                    gescodBean.setC_reg(regnum);
	                    gescodBean.setC_add(add);
	                    gescodBean.setC_pos(pos);
	                    gescodBean.setC_tratel(tratel);
	                    gescodBean.setC_conmbl(conmbl);
	                    gescodBean.setC_eml(eml);
	                    gescodBean.setC_ecopro(ecopro);
	                    gescodBean.setC_bnkacc(bnkacc);
	                    gescodBean.setC_opnbnk(opnbnk);
	                    gescodBean.setC_taxnum(taxnum);
	                    gescodBean.setC_hlpmrk(hlpmrk);
	                    gescodBean.setC_oth(oth);
	                    gescodBean.setC_gestyp(gestyp);
	                    gescodBean.setC_geslev(geslev);
	                    gescodBean.setC_gessrc(gessrc);
	                    gescodBean.setC_gesind(gesind);
	                    gescodBean.setC_gestrkdft(gestrkdft);
	                    gescodBean.setC_gestrk(gestrk);
	                    
	                    gescodBean.setC_ex1(c_ex1);
	                    gescodBean.setC_ex2(c_ex2);
	                    gescodBean.setC_ex3(c_ex3);
	                    gescodBean.setC_ex4(c_ex4);
	                    gescodBean.setC_ex5(c_ex5);
	                    gescodBean.setC_ex6(c_ex6);
	                    gescodBean.setC_ex7(c_ex7);
	                    gescodBean.setC_ex8(c_ex8);
	                    gescodBean.setC_ex9(c_ex9);
	                    gescodBean.setC_ex10(c_ex10);
	                    
	                    gescodBean.setC_conduty(conduty);
	                    gescodBean.setC_web(cweb);
	                    gescodBean.setGesother(gesother);
	                    gescodBean.setConmanother(conmanother);
	                    gescodBean.setGestel(gestel);
	                    // The other-email field is always stored as "" here; the additional
	                    // addresses travel in c_gesothereml.
	                    gescodBean.setC_othereml("");
	                   
	                    gescodBean.setC_gesothereml(gesothereml);
	                    gescodBean.setFgstfnum(fgstfnum);
	                    gescodBean.setStfnum(stfnum);
	                    gescodBean.setMailauth(mailauth);
	                    gescodBean.setHotges(hotges);
	                    gescodBean.setSetgesdat(setgesdat);
	                    // Only these five trade fields turn "&apos;" back into an apostrophe; all
	                    // other fields keep their text as submitted.
	                    gescodBean.setC_priceterms(c_priceterms.replaceAll("&apos;", "'"));
	                    gescodBean.setC_paymode(c_paymode.replaceAll("&apos;", "'"));
	                    gescodBean.setC_cursys(c_cursys.replaceAll("&apos;", "'"));
	                    gescodBean.setC_tranmode(c_tranmode.replaceAll("&apos;", "'"));
	                    gescodBean.setC_destport(c_destport.replaceAll("&apos;", "'"));
	                    gescodBean.setC_searchkeywords(searchkeywords);
	                    gescodBean.setC_concerns(concerns);
	                    gescodBean.setC_firsttransactionamt(firsttransactionamt);
	                    gescodBean.setC_firsttransactiontime(firsttransactiontime);
	                    gescodBean.setC_gesnamshort(gesnamshort);
	                    gescodBean.setC_credit(credit);
	                    gescodBean.setC_laststfnums(c_laststfnums);
	
	                    // The logged-in user is recorded as the modifier.
	                    gescodBean.setSubflg(subflg);
	                    gescodBean.setModifier_user(usr_id);		//修改者 
	                    
	                    gescodBean.setC_ex11(c_ex11);
	                    gescodBean.setC_ex12(c_ex12);
	                    gescodBean.setC_ex13(c_ex13);
	                    gescodBean.setC_ex14(c_ex14);
	                    gescodBean.setC_ex15(c_ex15);
	                    gescodBean.setC_ex16(c_ex16);
	                    gescodBean.setC_ex17(c_ex17);
	                    gescodBean.setC_ex18(c_ex18);
	                    gescodBean.setC_ex19(c_ex19);
	                    gescodBean.setC_ex20(c_ex20);
	                    
	                    gescodBean.setC_ex21(c_ex21);
	                    gescodBean.setC_ex22(c_ex22);
	                    gescodBean.setC_ex23(c_ex23);
	                    gescodBean.setC_ex24(c_ex24);
	                    gescodBean.setC_ex25(c_ex25);
	                    gescodBean.setC_ex26(c_ex26);
	                    gescodBean.setC_ex27(c_ex27);
	                    gescodBean.setC_ex28(c_ex28);
	                    gescodBean.setC_ex29(c_ex29);
	                    gescodBean.setC_ex30(c_ex30);
	                    
	                    gescodBean.setC_ex31(c_ex31);
	                    gescodBean.setC_ex32(c_ex32);
	                    
						// gescodCheck returns "" when the edit may be saved; any other text is
						// printed as the reason. The contact arguments are empty because this path
						// changes only the main record.
						str = codSetSes.gescodCheck(tenantID, gesnum, "", "", "", "", "", usr_id, gescodBean, "upd");
						/*调用代码检查服务*/
						String path = EntSys.getGesCheckPath();
						// The remote check runs only when a check path is configured and the local
						// check passed. Its reply replaces str and is read the same way.
						if(!"".equals(path)&&"".equals(str)){
						Map<String, Object> sendMap = new HashMap<String, Object>();
							sendMap.put("tenantID", tenantID);
			            	sendMap.put("gesnum", gesnum);
			            	sendMap.put("conman", "");
			            	sendMap.put("coneml", "");
			            	sendMap.put("conmobile", "");
			            	sendMap.put("conofftel", "");	                
			            	sendMap.put("gesnam",gesnam);	                
			            	sendMap.put("usr_id",usr_id);	                
			            	sendMap.put("eml",eml);	                
			            	sendMap.put("gesothereml",gesothereml);	                
			            	sendMap.put("regnum",regnum);	                
			            	sendMap.put("add",add);	                
			            	sendMap.put("pos",pos);	                
			            	sendMap.put("tratel",tratel);	                
			            	sendMap.put("fgstfnum",fgstfnum);	                
			            	sendMap.put("conmbl",conmbl);	                
			            	sendMap.put("taxnum",taxnum);	                
			            	sendMap.put("web",cweb);	                
			            	sendMap.put("c_ex5",c_ex5);	                
			            	sendMap.put("oper","upd");
			            	// The remote service receives the main fields with oper "upd" and
			            	// empty contact fields.
			            	NoticeBean noticeBean = new NoticeBean();
			            	str = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/gescodCheck", sendMap, "utf-8");
						}
						
	                    // Every step below runs only when both checks returned "".
	                    if ("".equals(str)) {
	                        // The supplier record is updated first; the syncs below all use the
	                        // same DTO.
	                        codSetSes.updOneGesCod(gescodBean);
	                        
	                        //同步更新gescod信息
	                    	try {
								// The insertOrUpdateGesCod sync has its own try, so a failure
								// there is only printed and the remaining steps still run.
								CustomerSesAtion customera = new CustomerSesAtion("");
								HashMap ca = new HashMap();
								ca.put("variable", gescodBean);
								customera.implement("insertOrUpdateGesCod", ca);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    	
	                        // The current contacts are fetched after the update. TotalRecord is a
	                        // flat list with 32 entries per contact.
	                        HashMap conhm = codSetSes.getAllConDtlForUpd(tenantID, gesnum);
	                        ArrayList conal = (ArrayList) conhm.get("TotalRecord");
	
	                        ArrayList tmpList = new ArrayList();
	                        // Entry 1 of each 32-entry group is collected; a list of 64 entries
	                        // yields entries 1 and 33. These names are what delContact receives.
	                        for (int i = 0; i < conal.size();) {
	                            tmpList.add(conal.get(i + 1).toString());
	                            i += 32;
	                        }
	                        String[] tzzz = (String[]) tmpList.toArray(new String[tmpList.size()]);
	
	                        main = Utils.nullToSpace(main);
	                        if (!"".equals(main)) {
	                            codSetSes.setPrimaryConman(tenantID, gesnum, main);
	                        }
	
	                        // Only tenants recognised as appid members are mirrored to ECP: the
	                        // organisation details first, then the collected contacts are removed,
	                        // the old staff binding from c_laststfnums is removed and the new
	                        // fgstfnum binding is added. The goods-link call after this block runs
	                        // for every tenant with 48 and c_goo.
	                        if (TheAppIDVerifier.isAppIder(tenantID,
	                            request.getSession().getAttribute("appid"))) {
	                            ECPWebServiceInvoke invoke = new ECPWebServiceInvoke();
	                            invoke.updEabOrgInfo(TheAppIDVerifier.
	                                getCorpIdByAspCod(tenantID), usr_id, gesnum,
	                                gesnam, regnum, add, pos, tratel);
	                            invoke.delContact(usr_id, gesnum, tzzz);
	                            invoke.delFgsnum(usr_id, gesnum, c_laststfnums);
	                            invoke.addFgsnum(usr_id, gesnum, fgstfnum);
	                        }
	                        //增加流程 优质
	                        gesManSes.addgesintrgoo(tenantID,48, gesnum, c_goo);
	
	                        // The audit flag is set to "Y" only when the request asked for it with
	                        // pass_aud=Y.
	                        if(pass_aud.equals("Y")){
	                        	codSetSes.updGesAudFlg(tenantID, "Y", gesnum);
	                        }
	                        
	                        //添加主体新银行信息
	            			GesManSesBean gesManSesBean = new GesManSesBean();
	            			// The bank table is rebuilt from the form: all rows of gesnum are
	            			// deleted, and a single row marked major is added back only if
	            			// c_opnbnk or c_bnkacc is non-blank.
	            			HashMap params = new HashMap();
	            			params.put("gescod", gesnum);	
	            			gesManSesBean.deleteGescodBank(params);
	            			// c_opnbnk is stored as bankName and c_bnkacc as code.
	            			if(StringUtils.isNotBlank(opnbnk) || StringUtils.isNotBlank(bnkacc)){	            				
	                			params.put("bankName", opnbnk);	
	                			params.put("code", bnkacc);	
	                			params.put("isMajor","Y");	
	                			gesManSesBean.insertGescodBank(params);		
	                		}
	                		
	            			// The CRM call receives only the supplier number, under the key
	            			// "json".
	            			CustomerSesAtion customera = new CustomerSesAtion("");
							HashMap ca = new HashMap();
							ca.put("json", gesnum);
							String mesg = customera.implement("insertorupcus", ca);
							// On a CRM error "crm请求发送失败" is printed and "1" follows it, so the
							// client receives both texts joined.
							if("error".equals(mesg)){
								out.print("crm请求发送失败");
							}
	
	                        out.print("1");
	                        return;
	                    } else {
	                    	out.print(str);
	                        return;
	                    }
	                } else {
	                    // The form was present but carried no supplier number.
	                    out.print("0");
	                }
	            } else {
	                // The document has no metadata element at all.
	                out.print("0");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // Releases the shared flag on every path out of the try, including the early
	            // returns after a refused address or a failed mail check.
	            CodSetSesBean.setChargeGescod("free");
	        }
	    }

	/**
	 * 添加供应商
	 */
	private void doAdd(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Set only after addOneGesCod has run; it decides which single result is printed at the
		// end of the method.
		boolean isSuccess = false;

		Document oDoc = (Document) request.getAttribute("oDoc");
		String ls_corpid = (String) request.getSession().getAttribute("CST_ID");

		String modNum = request.getParameter("mod_id");
		if (modNum == null) {
			modNum = "A05CA";
		}

		// An absent or empty tenant id falls back to "DBA"; all lookups and the insert use this
		// tenant.
		if (ls_corpid == null || "".equals(ls_corpid)) {
			ls_corpid = "DBA";
		} else {
			ls_corpid = ls_corpid.trim();
		}

		String usr_id;
		String id = request.getParameter("id");

		// A missing id is stored as "".
		if (id == null) {
			id = "";
		}

		// oDoc must already be on the request; if it is absent this line throws before the flag is
		// taken, so nothing needs to be released.
		Element oRoot = oDoc.getRootElement();

		Element Eform = null;
		Element Egrade = null;
		Element rowElem = null;
		String xpath = "";
		// Holds the text returned by addOneGesCod. It stays "" when nothing was added, and the CRM
		// step at the end still tests it.
		String addbackflag = "";
		GesCodDTO gescodBean = new GesCodDTO();
		gescodBean.setTenantID(ls_corpid);
		usr_id = (String) request.getSession().getAttribute("usr_id");

		// A missing session user becomes "", which is still passed to the mail and record checks.
		if (usr_id == null) {
			usr_id = ""; 
		}
		usr_id = usr_id.trim();
		String message = "";
		String refuseadd = "";
		String str = "";
		try {
			// The add path is serialized through a shared flag: this loop polls once a second
			// until setChargeGescod("get") reports it was granted, with no timeout. The finally
			// block hands it back with "free" on every exit, including the early returns after a
			// mail-check failure, so any new exit must stay inside this try.
			while (!CodSetSesBean.setChargeGescod("get")) {
				Thread.sleep(1000);
			}

			PrintWriter out = response.getWriter();

			// Without metadata nothing is read or added, and the client gets a reply only from the
			// branches at the end.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				// If no form metadata exists, Eform is null and the first lookup throws; the catch
				// below then leaves the response empty.
				Eform = (Element) oDoc.selectSingleNode(xpath);
				
				String gesnum = "";
				// Each item is optional: a missing item leaves "", and only the first match is
				// used if the name repeats.
				if (Eform.selectNodes("item[@name=\"c_gesnum\"]").size() != 0) {
					gesnum = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesnum\"]").get(0)).getText()
							.trim();
				}
				String gesnam = "";
				if (Eform.selectNodes("item[@name=\"c_gesnam\"]").size() != 0) {
					gesnam = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesnam\"]").get(0)).getText()
							.trim();
				}
				String regnum = "";
				if (Eform.selectNodes("item[@name=\"c_reg\"]").size() != 0) {
					regnum = ((Element) Eform.selectNodes(
							"item[@name=\"c_reg\"]").get(0)).getText()
							.trim();
				}

				String add = "";
				if (Eform.selectNodes("item[@name=\"c_add\"]").size() != 0) {
					add = ((Element) Eform.selectNodes(
							"item[@name=\"c_add\"]").get(0)).getText().trim();
				}

				String pos = "";
				if (Eform.selectNodes("item[@name=\"c_pos\"]").size() != 0) {
					pos = ((Element) Eform.selectNodes(
							"item[@name=\"c_pos\"]").get(0)).getText().trim();
				}

				String tratel = "";
				if (Eform.selectNodes("item[@name=\"c_tratel\"]").size() != 0) {
					tratel = ((Element) Eform.selectNodes(
							"item[@name=\"c_tratel\"]").get(0)).getText()
							.trim();
				}

				String main = "";

				String conmbl = "";
				if (Eform.selectNodes("item[@name=\"c_conmbl\"]").size() != 0) {
					conmbl = ((Element) Eform.selectNodes(
							"item[@name=\"c_conmbl\"]").get(0)).getText()
							.trim();
				}

				String eml = "";
				if (Eform.selectNodes("item[@name=\"c_eml\"]").size() != 0) {
					eml = ((Element) Eform.selectNodes(
							"item[@name=\"c_eml\"]").get(0)).getText().trim();
				}

				String ecopro = "";
				if (Eform.selectNodes("item[@name=\"c_ecopro\"]").size() != 0) {
					ecopro = ((Element) Eform.selectNodes(
							"item[@name=\"c_ecopro\"]").get(0)).getText()
							.trim();

				}

				String bnkacc = "";
				if (Eform.selectNodes("item[@name=\"c_bnkacc\"]").size() != 0) {
					bnkacc = ((Element) Eform.selectNodes(
							"item[@name=\"c_bnkacc\"]").get(0)).getText()
							.trim();
				}

				String opnbnk = "";
				if (Eform.selectNodes("item[@name=\"c_opnbnk\"]").size() != 0) {
					opnbnk = ((Element) Eform.selectNodes(
							"item[@name=\"c_opnbnk\"]").get(0)).getText()
							.trim();
				}

				String taxnum = "";
				if (Eform.selectNodes("item[@name=\"c_taxnum\"]").size() != 0) {
					taxnum = ((Element) Eform.selectNodes(
							"item[@name=\"c_taxnum\"]").get(0)).getText()
							.trim();
				}

				String hlpmrk = "";
				if (Eform.selectNodes("item[@name=\"c_hlpmrk\"]").size() != 0) {
					hlpmrk = ((Element) Eform.selectNodes(
							"item[@name=\"c_hlpmrk\"]").get(0)).getText()
							.trim();
				}

				String oth = "";
				if (Eform.selectNodes("item[@name=\"c_oth\"]").size() != 0) {
					oth = ((Element) Eform.selectNodes(
							"item[@name=\"c_oth\"]").get(0)).getText().trim();
				}

				String gestyp = "";
				if (Eform.selectNodes("item[@name=\"c_gestyp\"]").size() != 0) {
					gestyp = ((Element) Eform.selectNodes(
							"item[@name=\"c_gestyp\"]").get(0)).getText()
							.trim();
				}

				String geslev = "";
				if (Eform.selectNodes("item[@name=\"c_geslev\"]").size() != 0) {
					geslev = ((Element) Eform.selectNodes(
							"item[@name=\"c_geslev\"]").get(0)).getText()
							.trim();
				}

				String gessrc = "";
				if (Eform.selectNodes("item[@name=\"c_gessrc\"]").size() != 0) {
					gessrc = ((Element) Eform.selectNodes(
							"item[@name=\"c_gessrc\"]").get(0)).getText()
							.trim();
				}

				String gesind = "";
				if (Eform.selectNodes("item[@name=\"c_gesind\"]").size() != 0) {
					gesind = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesind\"]").get(0)).getText()
							.trim();
				}

				// Both tracking fields always start at "0" for a new supplier.
				gescodBean.setC_gestrkdft("0");
				gescodBean.setC_gestrk("0");
				String searchkeywords = "";
				if (Eform.selectNodes("item[@name=\"c_searchkeywords\"]")
						.size() != 0) {
					searchkeywords = ((Element) Eform.selectNodes(
							"item[@name=\"c_searchkeywords\"]").get(0))
							.getText().trim();
				}
				String concerns = "";
				if (Eform.selectNodes("item[@name=\"c_concerns\"]").size() != 0) {
					concerns = ((Element) Eform.selectNodes(
							"item[@name=\"c_concerns\"]").get(0)).getText()
							.trim();
				}
				String firsttransactiontime = "";
				if (Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]")
						.size() != 0) {
					firsttransactiontime = ((Element) Eform.selectNodes(
							"item[@name=\"c_firsttransactiontime\"]").get(0))
							.getText().trim();
				}
				String firsttransactionamt = "";
				if (Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]")
						.size() != 0) {
					firsttransactionamt = ((Element) Eform.selectNodes(
							"item[@name=\"c_firsttransactionamt\"]").get(0))
							.getText().trim();
				}
				
				String gesnamshort = "";
				if (Eform.selectNodes("item[@name=\"c_gesnamshort\"]")
						.size() != 0) {
					gesnamshort = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesnamshort\"]").get(0))
							.getText().trim();
				}
				String credit = "";
				if (Eform.selectNodes("item[@name=\"c_credit\"]")
						.size() != 0) {
					credit = ((Element) Eform.selectNodes(
							"item[@name=\"c_credit\"]").get(0))
							.getText().trim();
				}
				String c_ex4 = "";
				if (Eform.selectNodes("item[@name=\"c_ex4\"]")
						.size() != 0) {
					c_ex4 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex4\"]").get(0))
							.getText().trim();
				}
				String c_ex5 = "";
				if (Eform.selectNodes("item[@name=\"c_ex5\"]")
						.size() != 0) {
					c_ex5 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex5\"]").get(0))
							.getText().trim();
				}
				String c_coid = "";
				List eles = Eform
						.selectNodes("item[@name=\"c_coid\"]");
				if (eles != null && eles.size() > 0) {
					// c_coid is set on the DTO only when the item is present, so the DTO keeps its
					// own default otherwise.
					c_coid = ((Element) eles.get(0)).getTextTrim();
					gescodBean.setC_coid(c_coid);
				}
				String c_ex1 = "", c_ex2 = "", c_ex3 = "", c_ex6 = "", c_ex7 = "", c_ex8 = "", c_ex9 = "", c_ex10 = "";
				String c_ex11 = "", c_ex12 = "", c_ex13 = "", c_ex14 = "", c_ex15 = "", c_ex16 = "", c_ex17 = "", c_ex18 = "";
				String c_ex19 = "", c_ex20 = "", c_ex21 = "", c_ex22 = "", c_ex23 = "", c_ex24 = "", c_ex25 = "", c_ex26 = "";
				String c_ex27 = "", c_ex28 = "", c_ex29 = "", c_ex30 = "", c_ex31 = "", c_ex32 = "";
				if (Eform.selectNodes("item[@name=\"c_ex1\"]").size() != 0) {
					c_ex1 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex1\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex2\"]").size() != 0) {
					c_ex2 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex2\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex3\"]").size() != 0) {
					c_ex3 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex3\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex6\"]").size() != 0) {
					c_ex6 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex6\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex7\"]").size() != 0) {
					c_ex7 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex7\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex8\"]").size() != 0) {
					c_ex8 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex8\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex9\"]").size() != 0) {
					c_ex9 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex9\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex10\"]").size() != 0) {
					c_ex10 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex10\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex11\"]").size() != 0) {
					c_ex11 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex11\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex12\"]").size() != 0) {
					c_ex12 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex12\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex13\"]").size() != 0) {
					c_ex13 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex13\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex14\"]").size() != 0) {
					c_ex14 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex14\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex15\"]").size() != 0) {
					c_ex15 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex15\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex16\"]").size() != 0) {
					c_ex16 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex16\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex17\"]").size() != 0) {
					c_ex17 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex17\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex18\"]").size() != 0) {
					c_ex18 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex18\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex19\"]").size() != 0) {
					c_ex19 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex19\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex20\"]").size() != 0) {
					c_ex20 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex20\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex21\"]").size() != 0) {
					c_ex21 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex21\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex22\"]").size() != 0) {
					c_ex22 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex22\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex23\"]").size() != 0) {
					c_ex23 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex23\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex24\"]").size() != 0) {
					c_ex24 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex24\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex25\"]").size() != 0) {
					c_ex25 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex25\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex26\"]").size() != 0) {
					c_ex26 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex26\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex27\"]").size() != 0) {
					c_ex27 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex27\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex28\"]").size() != 0) {
					c_ex28 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex28\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex29\"]").size() != 0) {
					c_ex29 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex29\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex30\"]").size() != 0) {
					c_ex30 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex30\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex31\"]").size() != 0) {
					c_ex31 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex31\"]").get(0)).getText().trim();
				}
				if (Eform.selectNodes("item[@name=\"c_ex32\"]").size() != 0) {
					c_ex32 = ((Element) Eform.selectNodes(
							"item[@name=\"c_ex32\"]").get(0)).getText().trim();
				}

				String conduty = "";

				String cweb = "";
				if (Eform.selectNodes("item[@name=\"c_web\"]").size() != 0) {
					cweb = ((Element) Eform.selectNodes(
							"item[@name=\"c_web\"]").get(0)).getText().trim();
				}

				String gesother = "";
				if (Eform.selectNodes("item[@name=\"c_gesother\"]").size() != 0) {
					gesother = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesother\"]").get(0)).getText()
							.trim();
				}

				String conmanother = "";

				// 固定电话 gestel
				String gestel = "";

				// 其他邮箱 c_othereml
				String othereml = "";

				String gesothereml = "";
				if (Eform.selectNodes("item[@name=\"c_gesothereml\"]").size() != 0) {
					gesothereml = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesothereml\"]").get(0)).getText()
							.trim();
				}

				// The GESCODAUTMAK option for the tenant is stored as codedit; a missing option
				// becomes "".
				String optVal = optSesEJB.getOptVal(ls_corpid,
						"GESCODAUTMAK");
				if (optVal == null) {
					optVal = "";
				}
				optVal = optVal.trim();

				String fgstfnum = "";
				if (Eform.selectNodes("item[@name=\"c_stfnum\"]").size() != 0) {
					fgstfnum = ((Element) Eform.selectNodes(
							"item[@name=\"c_stfnum\"]").get(0)).getText()
							.trim();
				}
				// "$NO" stands for no selection and is stored as empty.
				if ("$NO".equals(fgstfnum)) {
					fgstfnum = "";
				}

				// The list separator is changed from comma to semicolon, e.g. "s01,s02" becomes
				// "s01;s02".
				fgstfnum = fgstfnum.replaceAll(",", ";");
				// Unlike doUpd, the staff number comes from the form item c_setgesusr, where "$NO"
				// again means none.
				String stfnum = "";
				if (Eform.selectNodes("item[@name=\"c_setgesusr\"]").size() != 0) {
					stfnum = ((Element) Eform.selectNodes(
							"item[@name=\"c_setgesusr\"]").get(0)).getText()
							.trim();
				}
				if ("$NO".equals(stfnum)) {
					stfnum = "";
				}
				
				String gesprop = "";
				if (Eform.selectNodes("item[@name=\"c_gesprop\"]").size() != 0) {
					gesprop = ((Element) Eform.selectNodes(
							"item[@name=\"c_gesprop\"]").get(0)).getText()
							.trim();
				}

				// Unlike the other fields, this value is taken untrimmed.
				String mailauth = "";
				if (Eform.selectNodes("item[@name=\"c_mailaudflg\"]").size() != 0) {
					mailauth = ((Element) Eform.selectNodes(
							"item[@name=\"c_mailaudflg\"]").get(0)).getText();
				}

				// Defaults to "N", which is stored as "0" below when the form omits the item.
				String hotges = "N";
				if (Eform.selectNodes("item[@name=\"c_hotges\"]").size() != 0) {
					hotges = ((Element) Eform.selectNodes(
							"item[@name=\"c_hotges\"]").get(0)).getText()
							.trim();
				}
				// c_goo is used only for the goods-link call after a new supplier is created.
				String c_goo = "";
				if (Eform.selectNodes("item[@name=\"c_goo\"]").size() != 0) {
					c_goo = ((Element) Eform.selectNodes(
							"item[@name=\"c_goo\"]").get(0)).getText().trim();
				}

				String c_priceterms = "", c_paymode = "", c_cursys = "", c_tranmode = "", c_destport = "";
				if (Eform.selectNodes("item[@name=\"c_priceterms\"]").size() != 0) {
					c_priceterms = ((Element) Eform.selectNodes(
							"item[@name=\"c_priceterms\"]").get(0)).getText()
							.trim();
				}

				if (Eform.selectNodes("item[@name=\"c_paymode\"]").size() != 0) {
					c_paymode = ((Element) Eform.selectNodes(
							"item[@name=\"c_paymode\"]").get(0)).getText()
							.trim();
				}

				if (Eform.selectNodes("item[@name=\"c_cursys\"]").size() != 0) {
					c_cursys = ((Element) Eform.selectNodes(
							"item[@name=\"c_cursys\"]").get(0)).getText()
							.trim();
				}

				if (Eform.selectNodes("item[@name=\"c_tranmode\"]").size() != 0) {
					c_tranmode = ((Element) Eform.selectNodes(
							"item[@name=\"c_tranmode\"]").get(0)).getText()
							.trim();
				}

				if (Eform.selectNodes("item[@name=\"c_destport\"]").size() != 0) {
					c_destport = ((Element) Eform.selectNodes(
							"item[@name=\"c_destport\"]").get(0)).getText()
							.trim();
				}
				// "Y" and "N" are mapped to "1" and "0"; any other value is passed through
				// unchanged.
				if ("Y".equals(hotges)) {
					hotges = "1";
				} else if ("N".equals(hotges)) {
					hotges = "0";
				}

				refuseadd = codSetSes.checkRefuseMail(ls_corpid, "", eml
						+ ";" + gesothereml);

				// The supplier is added only when it has a number and no address was refused;
				// otherwise nothing is written to the DTO beyond the defaults set earlier.
				if (!gesnum.equals("") && "".equals(refuseadd)) {
					message = optSesEJB.chkMailParamInfo(ls_corpid,
							usr_id, eml);
					// A non-empty message from the mail parameter check is printed and ends the
					// request before anything is saved.
					if (message != "") { // 逻辑有错
						out.print(message);
						return;
					} else { // 逻辑正确
						// String.split on an empty gesothereml returns one empty element, so
						// chkMailParamInfo is still called once with "" in that case.
						String[] gesothereml_arr = gesothereml.split(";");
						for (int i = 0; i < gesothereml_arr.length; i++) {
							message = optSesEJB.chkMailParamInfo(ls_corpid,
									usr_id, gesothereml_arr[i]);
							if (message != "") {
								out.print(message);
								return;
							}
						}
					}

					gescodBean.setC_gesnum(gesnum);
					gescodBean.setC_gesnam(gesnam);
					gescodBean.setC_reg(regnum);
					gescodBean.setC_add(add);
					gescodBean.setC_pos(pos);
					gescodBean.setC_tratel(tratel);
					gescodBean.setC_conmbl(conmbl);
					gescodBean.setC_eml(eml);
					gescodBean.setC_ecopro(ecopro);
					gescodBean.setC_bnkacc(bnkacc);
					gescodBean.setC_opnbnk(opnbnk);// 开户银行
					gescodBean.setC_taxnum(taxnum);// 纳税号
					gescodBean.setC_hlpmrk(hlpmrk);// 帮助记
					gescodBean.setC_oth(oth);
					gescodBean.setC_gestyp(gestyp);
					gescodBean.setC_geslev(geslev);
					gescodBean.setC_gessrc(gessrc);
					gescodBean.setC_gesind(gesind);
					gescodBean.setC_gestrkdft("0");
					gescodBean.setC_gestrk("0");
					gescodBean.setC_ex1(c_ex1);
					gescodBean.setC_ex2(c_ex2);
					gescodBean.setC_ex3(c_ex3);
					gescodBean.setC_ex4(c_ex4);
					gescodBean.setC_ex5(c_ex5);
					gescodBean.setC_ex6(c_ex6);
					gescodBean.setC_ex7(c_ex7);
					gescodBean.setC_ex8(c_ex8);
					gescodBean.setC_ex9(c_ex9);
					gescodBean.setC_ex10(c_ex10);
					gescodBean.setC_conduty(conduty);
					gescodBean.setC_web(cweb);
					gescodBean.setGesother(gesother);
					gescodBean.setConmanother(conmanother);
					gescodBean.setGestel(gestel);
					gescodBean.setC_othereml(othereml);
					gescodBean.setC_gesothereml(gesothereml);
					gescodBean.setCodedit(optVal);
					gescodBean.setFgstfnum(fgstfnum);
					gescodBean.setStfnum(stfnum);
					// id is the request parameter, "" when absent.
					gescodBean.setId(id);
					gescodBean.setC_gesprop(gesprop);
					gescodBean.setMailauth(mailauth);
					gescodBean.setHotges(hotges);
					// Every add from this action uses the "all" add state.
					gescodBean.setAddstate("all");
					// Only these trade fields have "&apos;" turned back into an apostrophe; all
					// other fields keep their text exactly as submitted.
					gescodBean.setC_priceterms(c_priceterms.replaceAll(
							"&apos;", "'"));
					gescodBean.setC_paymode(c_paymode.replaceAll("&apos;", "'"));
					gescodBean.setC_cursys(c_cursys.replaceAll("&apos;", "'"));
					gescodBean.setC_tranmode(c_tranmode.replaceAll("&apos;",
							"'"));
					gescodBean.setC_destport(c_destport.replaceAll("&apos;",
							"'"));
					gescodBean.setC_searchkeywords(searchkeywords);
					gescodBean.setC_concerns(concerns);
					gescodBean.setC_firsttransactionamt(firsttransactionamt);
					gescodBean.setC_firsttransactiontime(firsttransactiontime);
					gescodBean.setC_gesnamshort(gesnamshort);
					gescodBean.setC_credit(credit);
					gescodBean.setC_ex11(c_ex11);
					gescodBean.setC_ex12(c_ex12);
					gescodBean.setC_ex13(c_ex13);
					gescodBean.setC_ex14(c_ex14);
					gescodBean.setC_ex15(c_ex15);
					gescodBean.setC_ex16(c_ex16);
					gescodBean.setC_ex17(c_ex17);
					gescodBean.setC_ex18(c_ex18);
					gescodBean.setC_ex19(c_ex19);
					gescodBean.setC_ex20(c_ex20);
					gescodBean.setC_ex21(c_ex21);
					gescodBean.setC_ex22(c_ex22);
					gescodBean.setC_ex23(c_ex23);
					gescodBean.setC_ex24(c_ex24);
					gescodBean.setC_ex25(c_ex25);
					gescodBean.setC_ex26(c_ex26);
					gescodBean.setC_ex27(c_ex27);
					gescodBean.setC_ex28(c_ex28);
					gescodBean.setC_ex29(c_ex29);
					gescodBean.setC_ex30(c_ex30);
					gescodBean.setC_ex31(c_ex31);
					gescodBean.setC_ex32(c_ex32);
					// gescodCheck returns "" when the record may be added; any other text is sent
					// back to the client as the reason.
					str = codSetSes.gescodCheck(ls_corpid, gesnum, "", "",
							"", "", "", usr_id, gescodBean, "add");
					if ("".equals(str)) {

						addbackflag = codSetSes
								.addOneGesCod(gescodBean);

						// The "已经存在" marker in the text returned by addOneGesCod means the
						// supplier already exists; the follow-up steps below run only for a new
						// record.
						if (addbackflag == null
								|| addbackflag.indexOf("已经存在") == -1) { // 除去重复供应商
							// 将填写的供应商联系人设定为主联系人
							String is_mainConman = Utils.nullToSpace(main);
							if (!"".equals(is_mainConman)) {
								codSetSes.setPrimaryConman(ls_corpid,
										gesnum, is_mainConman);
							}
						}
						// Goods links and the ECP sync are done only for a newly created supplier,
						// using the text returned by addOneGesCod as its key.
						if (addbackflag.indexOf("已经存在") == -1) {
							gesManSes.addgesintrgoo(ls_corpid,
									0, addbackflag, c_goo);
							// Only tenants recognised as appid members are mirrored to the ECP
							// service: the organisation details first, then the binding between
							// the login account and the supplier number.
							if (TheAppIDVerifier.isAppIder(ls_corpid, request
									.getSession().getAttribute("appid"))) {
								// 该会员是appid会员
								ECPWebServiceInvoke invoke = new ECPWebServiceInvoke();
								// 添加机构信息
								invoke.addEabOrgInfo(TheAppIDVerifier
										.getCorpIdByAspCod(ls_corpid), usr_id,
										gesnum, gesnam, regnum, add, pos,
										tratel);
								// 维护机构与登录账号之间的绑定
								invoke.addFgsnum(usr_id, gesnum, fgstfnum);
							}
						}
						// isSuccess is also set when addOneGesCod reported an existing supplier,
						// so the client then receives that text as the result.
						isSuccess = true;
					}
				}
			}

			// This CRM call runs whenever addbackflag lacks "已经存在", which includes the case where
			// nothing was added and addbackflag is still "". On a CRM error, "crm请求发送失败" is
			// written before the result printed below, so the client can receive both strings
			// concatenated.
			if (addbackflag.indexOf("已经存在") == -1) {
				// crm接口应用程序
				CustomerSesAtion customera = new CustomerSesAtion("");
				HashMap ca = new HashMap();
				ca.put("json", addbackflag);
				String mesg = customera.implement("insertorupcus", ca);
				if ("error".equals(mesg)) {
					out.print("crm请求发送失败");
				}
				// end crm
			}
			// Only one result is printed, in this order of priority: the add result, then
			// "--refuseadd--" plus the refused addresses, then the message from gescodCheck, and
			// otherwise "0".
			if (isSuccess) {
				out.print(addbackflag);
				return;
			} else if (!"".equals(refuseadd)) {
				out.print("--refuseadd--" + refuseadd);
				return;
			} else if (!"".equals(str)) {
				out.print(str);
				return;
			} else {
				out.print("0");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the flag taken by the polling loop above; this runs on every path out of
			// the try.
			CodSetSesBean.setChargeGescod("free");
		}
	}

	/**
	 * 参加人员调整到物品信息界面的数据源
	 * 
	 * @throws ServletException
	 * @throws IOException
	 * */

	private void toUpdForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Any exception below is only printed, so the client gets an empty body rather than an
		// error status.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session if none exists. Missing attributes then become
			// empty strings instead of rejecting the request.
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// The goods screens use module A0312 when mod_id is absent, while the supplier forms
			// use A05CA.
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String strCurVer = request.getParameter("strCurVer");
			if (strCurVer == null)
				strCurVer = "";

			// strCurVer defaults to "" here, so the bean always receives a string.
			strXML = gesManSes.toUpdGesGood(tenantID, usr_id, modNum, gesnum,
					strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 物品调整更新至数据库
	 * 
	 * @throws ServletException
	 * @throws IOException
	 * */

	private void doUpdForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			// oDoc must be set on the request; if it is null, the root lookup throws and nothing
			// is printed.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			java.io.PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String usr_id = (String) (session.getAttribute("usr_id"));
			if (usr_id == null)
				usr_id = "";
			else
				usr_id = usr_id.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			// strCurVer is trimmed and passed to the update together with the collected rows.
			String strCurVer = request.getParameter("strCurVer");
			strCurVer = (strCurVer == null ? "" : strCurVer.trim());

			Element oRoot = oDoc.getRootElement();
			Element Egrade = null, rowElem = null;
			boolean flag;
			String xpath = "";
			Vector v = new Vector();
			ArrayList lst = null;

			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";

			// Rows are collected only when a metadata element and a "grid1" row exist. Otherwise
			// an empty vector is still passed to doUpdGesGood.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					// Row count is read once. The loop assumes the grid does not change while it
					// iterates.
					int r_size = Egrade.elements("row").size();// 取行数
					for (int i = 0; i < r_size; i++) {
						lst = new ArrayList();
						rowElem = (Element) Egrade.elements("row").get(i);
						// Each row's list starts with the picture name, taken from the first "pic"
						// userdata element.
						String pic = ((Element) rowElem
								.selectNodes("userdata[@name=\"pic\"]").get(0))
								.getText().trim();
						// The literal "undefied" is treated as no picture.
						if ("undefied".equals(pic))
							pic = "";
						// Only the last path segment is kept, so "img/goods/a.jpg" is stored as
						// "a.jpg".
						if (pic.indexOf("/") != -1) {
							pic = pic.substring(pic.lastIndexOf("/") + 1);
						}
						lst.add(pic);
						// Starts at cell 1, so cell 0 is not stored. A row with cells c0,c1,c2
						// becomes [pic, c1, c2].
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						v.add(lst);
					}
				}
			}
			flag = gesManSes.doUpdGesGood(tenantID, usr_id, modNum, gesnum,
					strCurVer, v);
			// The client sees "1" on success and "-1" when the update reports failure. An
			// exception prints nothing.
			if (flag)
				out.print("1");
			else
				out.print("-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转至换货界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toExchange(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");
			String chk = request.getParameter("chk");
			// pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
			// NumberFormatException, and the catch leaves the body empty.
			int pageCount = Integer.parseInt(request
					.getParameter("pageCount") == null ? "0" : request
					.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex"));
			request.getParameter("colid");
			request.getParameter("sort");
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);

			String goodsnum = request.getParameter("goodsnum");
			if (goodsnum == null)
				goodsnum = "";
			String SQuotationdate = request.getParameter("SQuotationdate");
			if (SQuotationdate == null)
				SQuotationdate = "";
			String EQuotationdate = request.getParameter("EQuotationdate");
			if (EQuotationdate == null)
				EQuotationdate = "";
			String goodsnam = request.getParameter("goodsnam");
			if (goodsnam == null)
				goodsnam = "";
			// saleconstronum is only sent with the list query in the non-"G" branch.
			String saleconstronum = request.getParameter("saleconstronum");
			if (saleconstronum == null)
				saleconstronum = "";
			String status = request.getParameter("status");
			if (status == null)
				status = "";

			// strCurVer is not defaulted here, so the map may hold null for it.
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("usr_id", usr_id);
			hmpa.put("modNum", modNum);
			hmpa.put("gesnum", gesnum);
			hmpa.put("strCurVer", strCurVer);
			// "G" selects the detail query filtered by goods number and name. Any other value
			// selects the list query filtered by sale contract number. A missing "chk" throws
			// before either query runs.
			if (chk.equals("G")) {
				hmpa.put("goodsnum", goodsnum);
				hmpa.put("goodsnam", goodsnam);
				hmpa.put("SQuotationdate", SQuotationdate);
				hmpa.put("EQuotationdate", EQuotationdate);
				hmpa.put("pageCount", pageCount);
				hmpa.put("pageIndex", pageIndex);
				hmpa.put("status", status);
				strXML = gesManSes.getDetailExchangeForGes(hmpa);
			} else {
				hmpa.put("SQuotationdate", SQuotationdate);
				hmpa.put("EQuotationdate", EQuotationdate);
				hmpa.put("pageCount", pageCount);
				hmpa.put("pageIndex", pageIndex);

				hmpa.put("saleconstronum", saleconstronum);
				hmpa.put("status", status);
				strXML = gesManSes.getListExchangeForGes(hmpa);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至发文界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");

			// strCurVer is passed as received and may be null. The same holds in toShip.
			strXML = gesManSes.getListPostForGes(tenantID, usr_id, modNum,
					gesnum, strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至收货界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toShip(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";
			String strCurVer = request.getParameter("strCurVer");

			// Same inputs as toPost; getListShipForGes builds the XML.
			strXML = gesManSes.getListShipForGes(tenantID, usr_id, modNum,
					gesnum, strCurVer);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 跳转至改单界面
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void toModify(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312";

			// Unlike the other handlers, no version parameter is read or passed.
			strXML = gesManSes.getListModifyForGes(tenantID, usr_id, modNum,
					gesnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the "form" fields and the "grid1" contact rows from oDoc and enforces the required
	 * contact columns. It runs the local and optional remote checks, saves, syncs to CRM, rewrites
	 * the bank record and prints the result text. All of this happens while the global update flag
	 * is held.
	 */
	private void gesMsgAdd(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Document oDoc=(Document)request.getAttribute("oDoc");		//解析后的xml对象
		String tenantID = (String)request.getSession().getAttribute("CST_ID");				// 租户ID
		String modNum = request.getParameter("mod_id");
		if(modNum==null)
			modNum="A05CA";
		// A missing or empty tenant from the session falls back to "DBA". Any other value is
		// trimmed.
		tenantID = (tenantID!=null && !"".equals(tenantID)) ? tenantID.trim() : "DBA";
		String id = request.getParameter("id");
		// buyid is passed to addOneGesDesk as received and may be null.
		String buyid = request.getParameter("buyid");
		// A missing id becomes an empty string before it is set on the bean.
		if(id==null)id = "";
		// oDoc must already be on the request; if it is missing, this root lookup throws before
		// the flag is taken and the exception reaches execute's catch.
		Element oRoot=oDoc.getRootElement();
		Element Eform = null;
		Element Egrade = null;
		Element rowElem = null;
		String getNodesTxt = "";
/*-------------------------客商建档---------------------------------*/
		GesCodDTO gescodBean=new GesCodDTO();
		//客商扩展档案数据集添加
		gescodBean.setTenantID(tenantID);
		String usr_id = (String)request.getSession().getAttribute("usr_id");//录入人客商ID
		// appid from the session is forwarded to addOneGesDesk unchanged.
		String appid = (String) request.getSession().getAttribute("appid");
		// A missing user id becomes an empty string so the check and save calls always receive a
		// string.
		usr_id = (usr_id!=null ? usr_id : "").trim();
		//表单数据声明
		String c_gesnum = "";
		String c_gesnam = "";
		String bnkacc="";
		String opnbnk="";
		String c_goo = "";//客商来源
		// This map is declared outside the form block so the remote check can send the form
		// fields. When there is no metadata it carries only the keys added just before the remote
		// call.
		Map<String, Object> sendMap = new HashMap<String, Object>();
		try {
			// A global update flag guards the customer archive. setChargeGescod("get") returns
			// false while another request holds it, so this polls once a second until it gets the
			// flag. The finally block below releases it with "free" on every exit, including the
			// early return on a missing contact field.
			while(!CodSetSesBean.setChargeGescod("get")){
				System.out.println("客户档案更新等待中...");
				Thread.sleep(1000);
			}
			System.out.println("客户档案开始更新...");
			PrintWriter out = response.getWriter();
			//处理表单数据
			
				if (oRoot.elements("metadata").size() > 0) {
					//取表单数据结点form
					//--单据头;
					getNodesTxt = "/root/metadata[@category=\"form\"]";
					// The form node is assumed to exist whenever any metadata element is present.
					Eform = (Element) oDoc.selectSingleNode(getNodesTxt);
					
					//--客商编码;
					if (Eform.selectNodes("item[@name=\"c_gesnum\"]").size() != 0) {
						// Each form field takes the trimmed text of the first item with that name.
						// When the item is absent the field keeps its initial value.
						c_gesnum = ((Element) Eform.selectNodes("item[@name=\"c_gesnum\"]").get(0)).getText().trim();
					}
					//--客商简称;
					if (Eform.selectNodes("item[@name=\"c_gesnam\"]").size() != 0) {
						c_gesnam = ((Element) Eform.selectNodes("item[@name=\"c_gesnam\"]").get(0)).getText().trim();
					}
					//--商业网址;
					String c_reg="";
					if (Eform.selectNodes("item[@name=\"c_reg\"]").size() != 0) {
						c_reg = ((Element) Eform.selectNodes("item[@name=\"c_reg\"]").get(0)).getText().trim();
					}
					//--地址
					String c_add="";
					if (Eform.selectNodes("item[@name=\"c_add\"]").size() != 0) {
						c_add = ((Element) Eform.selectNodes("item[@name=\"c_add\"]").get(0)).getText().trim();
					}
					//--工厂地址
					String c_pos="";
					if (Eform.selectNodes("item[@name=\"c_pos\"]").size() != 0) {
						c_pos = ((Element) Eform.selectNodes("item[@name=\"c_pos\"]").get(0)).getText().trim();
					}
					//--商业电话
					String c_tratel="";
					if (Eform.selectNodes("item[@name=\"c_tratel\"]").size() != 0) {
						c_tratel = ((Element) Eform.selectNodes("item[@name=\"c_tratel\"]").get(0)).getText().trim();
					}
					//--主联系人
					String c_conman="";
					//--手机
					String c_conmbl="";
					if (Eform.selectNodes("item[@name=\"c_conmbl\"]").size() != 0) {
						c_conmbl = ((Element) Eform.selectNodes("item[@name=\"c_conmbl\"]").get(0)).getText().trim();
					}
					//--邮箱
					String c_eml="";
					if (Eform.selectNodes("item[@name=\"c_eml\"]").size() != 0) {
						c_eml = ((Element) Eform.selectNodes("item[@name=\"c_eml\"]").get(0)).getText().trim();
					}
					//--供应商对其
					String c_ecopro="";
					if (Eform.selectNodes("item[@name=\"c_ecopro\"]").size() != 0) {
						c_ecopro = ((Element) Eform.selectNodes("item[@name=\"c_ecopro\"]").get(0)).getText().trim();
					}
					//--银行账号    
					if(Eform.selectNodes("item[@name=\"c_bnkacc\"]").size() != 0) {
						bnkacc= ((Element) Eform.selectNodes("item[@name=\"c_bnkacc\"]").get(0)).getText().trim();
					}
					//--开户银行
					if(Eform.selectNodes("item[@name=\"c_opnbnk\"]").size() != 0) {
						opnbnk = ((Element) Eform.selectNodes("item[@name=\"c_opnbnk\"]").get(0)).getText().trim();
					}
					//--税号
					String c_taxnum="";
					if (Eform.selectNodes("item[@name=\"c_taxnum\"]").size() != 0) {
						c_taxnum = ((Element) Eform.selectNodes("item[@name=\"c_taxnum\"]").get(0)).getText().trim();
					}
					//--客商助记符
					String c_hlpmrk="";
					if (Eform.selectNodes("item[@name=\"c_hlpmrk\"]").size() != 0) {
						c_hlpmrk = ((Element) Eform.selectNodes("item[@name=\"c_hlpmrk\"]").get(0)).getText().trim();
					}
					//--备注
					String c_oth="";
					if (Eform.selectNodes("item[@name=\"c_oth\"]").size() != 0) {
						c_oth = ((Element) Eform.selectNodes("item[@name=\"c_oth\"]").get(0)).getText().trim();
					}
					//--客商类别
					String c_gestyp="";
					if (Eform.selectNodes("item[@name=\"c_gestyp\"]").size() != 0) {
						c_gestyp = ((Element) Eform.selectNodes("item[@name=\"c_gestyp\"]").get(0)).getText().trim();
					}
					//--客商级别
					String c_geslev="";
					if (Eform.selectNodes("item[@name=\"c_geslev\"]").size() != 0) {
						c_geslev = ((Element) Eform.selectNodes("item[@name=\"c_geslev\"]").get(0)).getText().trim();
					}
					//--客商来源
					String c_gessrc="";
					if (Eform.selectNodes("item[@name=\"c_gessrc\"]").size() != 0) {
						c_gessrc = ((Element) Eform.selectNodes("item[@name=\"c_gessrc\"]").get(0)).getText().trim();
					}
					//--行业
					String c_gesind="";
					if (Eform.selectNodes("item[@name=\"c_gesind\"]").size() != 0) {
						c_gesind = ((Element) Eform.selectNodes("item[@name=\"c_gesind\"]").get(0)).getText().trim();
					}
					//--职责
					String c_conduty="";
					//--网址
					String c_web="";
					if (Eform.selectNodes("item[@name=\"c_web\"]").size() != 0) {
						c_web = ((Element) Eform.selectNodes("item[@name=\"c_web\"]").get(0)).getText().trim();
					}
					//--其他联系方式
					String c_gesother="";
					if (Eform.selectNodes("item[@name=\"c_gesother\"]").size() != 0) {
						c_gesother = ((Element) Eform.selectNodes("item[@name=\"c_gesother\"]").get(0)).getText().trim();
					}
					String conmanother="";
					String gestel="";
					String othereml = "";
					String c_gesothereml = "";
					if (Eform.selectNodes("item[@name=\"c_gesothereml\"]").size() != 0) {
						c_gesothereml = ((Element) Eform.selectNodes("item[@name=\"c_gesothereml\"]").get(0)).getText().trim();
					}
					
					//--客商编换
					String codedit="";
					// The tenant option GESCODAUTMAK is passed on as codedit. A null option
					// becomes an empty string.
					String getOptVal = optSesEJB.getOptVal(tenantID, "GESCODAUTMAK");
					codedit = (getOptVal != null)?getOptVal :"";
					codedit = codedit.trim();
					//--付款者
					String fgstfnum = "";
					if (Eform.selectNodes("item[@name=\"c_stfnum\"]").size() != 0) {
						fgstfnum = ((Element) Eform.selectNodes("item[@name=\"c_stfnum\"]").get(0)).getText().trim();
					}
					// "$NO" means no payer is selected. Commas become semicolons, for example
					// "A,B" becomes "A;B". The tracker value below keeps its commas.
					if("$NO".equals(fgstfnum)) fgstfnum="";
					fgstfnum = fgstfnum.replaceAll(",", ";");
					//--跟单人
					String stfnum = "";
					if (Eform.selectNodes("item[@name=\"c_setgesusr\"]").size() != 0) {
						stfnum = ((Element) Eform.selectNodes("item[@name=\"c_setgesusr\"]").get(0)).getText().trim();
					}
					if("$NO".equals(stfnum)) stfnum="";
					//--性质
					String gesprop = "";
					if (Eform.selectNodes("item[@name=\"c_gesprop\"]").size() != 0) {
						gesprop = ((Element) Eform.selectNodes("item[@name=\"c_gesprop\"]").get(0)).getText().trim();
					}
					
					//--邮件验证  
					String mailauth = "";
					if (Eform.selectNodes("item[@name=\"c_mailaudflg\"]").size() != 0) {
						// Unlike the other form fields, this value is stored without trimming.
						mailauth = ((Element) Eform.selectNodes("item[@name=\"c_mailaudflg\"]").get(0)).getText();
					}
					//重点客商
					String hotges = "N";
					if (Eform.selectNodes("item[@name=\"c_hotges\"]").size() != 0) {
						hotges = ((Element) Eform.selectNodes("item[@name=\"c_hotges\"]").get(0)).getText().trim();
					}
					
					//--客商来源
					if (Eform.selectNodes("item[@name=\"c_goo\"]").size() != 0) {
						c_goo = ((Element) Eform.selectNodes("item[@name=\"c_goo\"]").get(0)).getText().trim();
					}
					//--价格条款
					String c_priceterms = "";
					if (Eform.selectNodes("item[@name=\"c_priceterms\"]").size() != 0) {
						c_priceterms = ((Element) Eform.selectNodes("item[@name=\"c_priceterms\"]").get(0)).getText().trim();
					}
					//--付款方式
					String c_paymode = "";
					if (Eform.selectNodes("item[@name=\"c_paymode\"]").size() != 0) {
						c_paymode = ((Element) Eform.selectNodes("item[@name=\"c_paymode\"]").get(0)).getText().trim();
					}
					//--默认货币
					String c_cursys = "";
					if (Eform.selectNodes("item[@name=\"c_cursys\"]").size() != 0) {
						c_cursys = ((Element) Eform.selectNodes("item[@name=\"c_cursys\"]").get(0)).getText().trim();
					}
					//--运输方式
					String c_tranmode = "";
					if (Eform.selectNodes("item[@name=\"c_tranmode\"]").size() != 0) {
						c_tranmode = ((Element) Eform.selectNodes("item[@name=\"c_tranmode\"]").get(0)).getText().trim();
					}
					//--目的港
					String c_destport = "";
					if (Eform.selectNodes("item[@name=\"c_destport\"]").size() != 0) {
						c_destport = ((Element) Eform.selectNodes("item[@name=\"c_destport\"]").get(0)).getText().trim();
					}
					// "Y" maps to "1" and "N" maps to "0", and any other value passes through
					// unchanged. Because the default is "N", a missing item is stored as "0".
					if("Y".equals(hotges)){
						hotges="1";
					}else if("N".equals(hotges)){
						hotges="0";
					}
					//--搜索关键字 
					String c_searchkeywords = "";
					if (Eform.selectNodes("item[@name=\"c_searchkeywords\"]").size() != 0) {
						c_searchkeywords = ((Element) Eform.selectNodes("item[@name=\"c_searchkeywords\"]").get(0)).getText().trim();
					}
					//--关注点
					String c_concerns = "";
					if (Eform.selectNodes("item[@name=\"c_concerns\"]").size() != 0) {
						c_concerns = ((Element) Eform.selectNodes("item[@name=\"c_concerns\"]").get(0)).getText().trim();
					}
					//--首次交易时间  
					String c_firsttransactiontime = "";
					if (Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]").size() != 0) {
						c_firsttransactiontime = ((Element) Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]").get(0)).getText().trim();
					}
					//--首次交易金额 
					String c_firsttransactionamt = "";
					if (Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]").size() != 0) {
						c_firsttransactionamt = ((Element) Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]").get(0)).getText().trim();
					}
					//--商家简称
					String c_gesnamshort = "";
					if (Eform.selectNodes("item[@name=\"c_gesnamshort\"]").size() != 0) {
						c_gesnamshort = ((Element) Eform.selectNodes("item[@name=\"c_gesnamshort\"]").get(0)).getText().trim();
					}
					//--信用额度
					String c_credit = "";
					if (Eform.selectNodes("item[@name=\"c_credit\"]").size() != 0) {
						c_credit = ((Element) Eform.selectNodes("item[@name=\"c_credit\"]").get(0)).getText().trim();
					}
					//--客商类型
					String c_ex4 = "";
					if (Eform.selectNodes("item[@name=\"c_ex4\"]").size() != 0) {
						c_ex4 = ((Element) Eform.selectNodes("item[@name=\"c_ex4\"]").get(0)).getText().trim();
					}

					//|客商类别编码|
					String c_ex5 = "";
					if (Eform.selectNodes("item[@name=\"c_ex5\"]").size() != 0) {
						c_ex5 = ((Element) Eform.selectNodes("item[@name=\"c_ex5\"]").get(0)).getText().trim();
					}
					//|客商所属的团队
					String c_coid = "";
					List eles = Eform.selectNodes("item[@name=\"c_coid\"]");
					// The team is set on the bean only when the item is present, so otherwise the
					// bean keeps its default.
					if(eles!=null && eles.size()>0){
						c_coid = ((Element) eles.get(0)).getTextTrim();
						gescodBean.setC_coid(c_coid);
					}
					
	//----------------------------------扩展字段---------------------------------------------------------------------------------
	//--预设字段1
					String c_ex1="";
	//--预设字段2
					String c_ex2="";
	//--预设字段3
					String c_ex3="";
	//--预设字段6
					String c_ex6="";
	//--预设字段7
					String c_ex7="";
	//--预设字段8
					String c_ex8="";
	//--预设字段9
					String c_ex9="";
	//--预设字段10
					String c_ex10="";
					String c_ex11="";
					String c_ex12="";
					String c_ex13="";
					String c_ex14="";
					String c_ex15="";
					String c_ex16="";
					String c_ex17="";
					String c_ex18="";
					String c_ex19="";
					String c_ex20="";
					String c_ex21="";
					String c_ex22="";
					String c_ex23="";
					String c_ex24="";
					String c_ex25="";
					String c_ex26="";
					String c_ex27="";
					String c_ex28="";
					String c_ex29="";
					String c_ex30="";
					String c_ex31="";
					String c_ex32="";
					
					//--预设字段1
					if (Eform.selectNodes("item[@name=\"c_ex1\"]").size() != 0) {
						c_ex1 = ((Element) Eform.selectNodes("item[@name=\"c_ex1\"]").get(0)).getText().trim();
					}
					//--预设字段2
					if (Eform.selectNodes("item[@name=\"c_ex2\"]").size() != 0) {
						c_ex2 = ((Element) Eform.selectNodes("item[@name=\"c_ex2\"]").get(0)).getText().trim();
					}
					//--预设字段3
					if (Eform.selectNodes("item[@name=\"c_ex3\"]").size() != 0) {
						c_ex3 = ((Element) Eform.selectNodes("item[@name=\"c_ex3\"]").get(0)).getText().trim();
					}
					//--预设字段6
					if (Eform.selectNodes("item[@name=\"c_ex6\"]").size() != 0) {
						c_ex6 = ((Element) Eform.selectNodes("item[@name=\"c_ex6\"]").get(0)).getText().trim();
					}
					//--预设字段7
					if (Eform.selectNodes("item[@name=\"c_ex7\"]").size() != 0) {
						c_ex7 = ((Element) Eform.selectNodes("item[@name=\"c_ex7\"]").get(0)).getText().trim();
					}
					//--预设字段8
					if (Eform.selectNodes("item[@name=\"c_ex8\"]").size() != 0) {
						c_ex8 = ((Element) Eform.selectNodes("item[@name=\"c_ex8\"]").get(0)).getText().trim();
					}
					//--预设字段9
					if (Eform.selectNodes("item[@name=\"c_ex9\"]").size() != 0) {
						c_ex9 = ((Element) Eform.selectNodes("item[@name=\"c_ex9\"]").get(0)).getText().trim();
					}
					//--预设字段10
					if (Eform.selectNodes("item[@name=\"c_ex10\"]").size() != 0) {
						c_ex10 = ((Element) Eform.selectNodes("item[@name=\"c_ex10\"]").get(0)).getText().trim();
					}
					
					
					if (Eform.selectNodes("item[@name=\"c_ex11\"]").size() != 0) {
						c_ex11 = ((Element) Eform.selectNodes("item[@name=\"c_ex11\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex12\"]").size() != 0) {
						c_ex12 = ((Element) Eform.selectNodes("item[@name=\"c_ex12\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex13\"]").size() != 0) {
						c_ex13 = ((Element) Eform.selectNodes("item[@name=\"c_ex13\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex14\"]").size() != 0) {
						c_ex14 = ((Element) Eform.selectNodes("item[@name=\"c_ex14\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex15\"]").size() != 0) {
						c_ex15 = ((Element) Eform.selectNodes("item[@name=\"c_ex15\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex16\"]").size() != 0) {
						c_ex16 = ((Element) Eform.selectNodes("item[@name=\"c_ex16\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex17\"]").size() != 0) {
						c_ex17 = ((Element) Eform.selectNodes("item[@name=\"c_ex17\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex18\"]").size() != 0) {
						c_ex18 = ((Element) Eform.selectNodes("item[@name=\"c_ex18\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex19\"]").size() != 0) {
						c_ex19 = ((Element) Eform.selectNodes("item[@name=\"c_ex19\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex20\"]").size() != 0) {
						c_ex20 = ((Element) Eform.selectNodes("item[@name=\"c_ex20\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex21\"]").size() != 0) {
						c_ex21 = ((Element) Eform.selectNodes("item[@name=\"c_ex21\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex22\"]").size() != 0) {
						c_ex22 = ((Element) Eform.selectNodes("item[@name=\"c_ex22\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex23\"]").size() != 0) {
						c_ex23 = ((Element) Eform.selectNodes("item[@name=\"c_ex23\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex24\"]").size() != 0) {
						c_ex24 = ((Element) Eform.selectNodes("item[@name=\"c_ex24\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex25\"]").size() != 0) {
						c_ex25 = ((Element) Eform.selectNodes("item[@name=\"c_ex25\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex26\"]").size() != 0) {
						c_ex26 = ((Element) Eform.selectNodes("item[@name=\"c_ex26\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex27\"]").size() != 0) {
						c_ex27 = ((Element) Eform.selectNodes("item[@name=\"c_ex27\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex28\"]").size() != 0) {
						c_ex28 = ((Element) Eform.selectNodes("item[@name=\"c_ex28\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex29\"]").size() != 0) {
						c_ex29 = ((Element) Eform.selectNodes("item[@name=\"c_ex29\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex30\"]").size() != 0) {
						c_ex30 = ((Element) Eform.selectNodes("item[@name=\"c_ex30\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex31\"]").size() != 0) {
						c_ex31 = ((Element) Eform.selectNodes("item[@name=\"c_ex31\"]").get(0)).getText().trim();
					}
					if (Eform.selectNodes("item[@name=\"c_ex32\"]").size() != 0) {
						c_ex32 = ((Element) Eform.selectNodes("item[@name=\"c_ex32\"]").get(0)).getText().trim();
					}
					
					gescodBean.setC_gesnum(c_gesnum);
					gescodBean.setC_gesnam(c_gesnam);
					gescodBean.setC_reg(c_reg);
					gescodBean.setC_add(c_add);
					gescodBean.setC_pos(c_pos);
					gescodBean.setC_tratel(c_tratel);
					gescodBean.setC_conmbl(c_conmbl);
					gescodBean.setC_eml(c_eml);
					gescodBean.setC_ecopro(c_ecopro);
					gescodBean.setC_bnkacc(bnkacc);
					gescodBean.setC_opnbnk(opnbnk);
					gescodBean.setC_taxnum(c_taxnum);
					gescodBean.setC_hlpmrk(c_hlpmrk);
					gescodBean.setC_oth(c_oth);
					gescodBean.setC_gestyp(c_gestyp);
					gescodBean.setC_geslev(c_geslev);
					gescodBean.setC_gessrc(c_gessrc);
					gescodBean.setC_gesind(c_gesind);
					// Both tracking flags are always stored as "0" by this action.
					gescodBean.setC_gestrkdft("0");
					gescodBean.setC_gestrk("0");
					gescodBean.setC_ex1(c_ex1);
					gescodBean.setC_ex2(c_ex2);
					gescodBean.setC_ex3(c_ex3);
					gescodBean.setC_ex4(c_ex4);
					gescodBean.setC_ex5(c_ex5);
					gescodBean.setC_ex6(c_ex6);
					gescodBean.setC_ex7(c_ex7);
					gescodBean.setC_ex8(c_ex8);
					gescodBean.setC_ex9(c_ex9);
					gescodBean.setC_ex10(c_ex10);
					
					gescodBean.setC_conduty(c_conduty);
					gescodBean.setC_web(c_web);
					gescodBean.setGesother(c_gesother);
					gescodBean.setConmanother(conmanother);
					gescodBean.setGestel(gestel);
					gescodBean.setC_othereml(othereml);
					gescodBean.setC_gesothereml(c_gesothereml);
					gescodBean.setCodedit(codedit);
					gescodBean.setFgstfnum(fgstfnum);
					gescodBean.setStfnum(stfnum);
					gescodBean.setId(id);
					gescodBean.setC_gesprop(gesprop);
					gescodBean.setMailauth(mailauth);
					gescodBean.setHotges(hotges);
					// The add state is always "all" for records saved here.
					gescodBean.setAddstate("all");
					// Only these five fields turn "&apos;" back into an apostrophe before they are
					// stored.
					gescodBean.setC_priceterms(c_priceterms.replaceAll("&apos;", "\'"));
					gescodBean.setC_paymode(c_paymode.replaceAll("&apos;", "\'"));
					gescodBean.setC_cursys(c_cursys.replaceAll("&apos;", "\'"));
					gescodBean.setC_tranmode(c_tranmode.replaceAll("&apos;", "\'"));
					gescodBean.setC_destport(c_destport.replaceAll("&apos;", "\'"));
					
					gescodBean.setC_searchkeywords(c_searchkeywords);
					gescodBean.setC_concerns(c_concerns);
					gescodBean.setC_firsttransactionamt(c_firsttransactionamt);
					gescodBean.setC_firsttransactiontime(c_firsttransactiontime);
					gescodBean.setC_gesnamshort(c_gesnamshort);
					gescodBean.setC_credit(c_credit);
	
					gescodBean.setC_ex11(c_ex11);
					gescodBean.setC_ex12(c_ex12);
					gescodBean.setC_ex13(c_ex13);
					gescodBean.setC_ex14(c_ex14);
					gescodBean.setC_ex15(c_ex15);
					gescodBean.setC_ex16(c_ex16);
					gescodBean.setC_ex17(c_ex17);
					gescodBean.setC_ex18(c_ex18);
					gescodBean.setC_ex19(c_ex19);
					gescodBean.setC_ex20(c_ex20);
					gescodBean.setC_ex21(c_ex21);
					gescodBean.setC_ex22(c_ex22);
					gescodBean.setC_ex23(c_ex23);
					gescodBean.setC_ex24(c_ex24);
					gescodBean.setC_ex25(c_ex25);
					gescodBean.setC_ex26(c_ex26);
					gescodBean.setC_ex27(c_ex27);
					gescodBean.setC_ex28(c_ex28);
					gescodBean.setC_ex29(c_ex29);
					gescodBean.setC_ex30(c_ex30);
					gescodBean.setC_ex31(c_ex31);
					gescodBean.setC_ex32(c_ex32);
					
					sendMap.put("eml", c_eml);				//邮箱
					sendMap.put("gesothereml", c_gesothereml);//其他邮箱
					sendMap.put("regnum", c_reg);			//商业网址
					sendMap.put("add", c_add);				//地址
					sendMap.put("pos", c_pos);				//工厂地址
					sendMap.put("tratel", c_tratel);		//商业电话
					
					sendMap.put("fgstfnum", fgstfnum);
					
					sendMap.put("conmbl", c_conmbl);		//主联系方式
					sendMap.put("taxnum", c_taxnum);		//税号
					sendMap.put("web", c_web);				//网址
					sendMap.put("c_ex5", c_ex5); //客商类别编码
				}
				
			// These strings collect one entry per contact row; each gets a ";"-prefixed slot per
			// row so all of them stay in step with conman.
			String conman = "";
			String coneml = "";
			String conmobile = "";
			String homtel = "";
			String conofftel = "";
			String ex2 = "";
			String skype = "";
			String mass = "";
			String c_aliww = "";
			String wechat = "";
			String linkedIn = "";
			String twitter = "";
			String whatsapp = "";
			String facebook = "";
			
			// list holds one column-to-value map per grid row and cvlist holds the matching
			// cols/vals strings, in the same row order.
			ArrayList list = new ArrayList();
			ArrayList cvlist = new ArrayList();
			if(oRoot.elements("metadata").size()>0){
				getNodesTxt = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// Egrade is used only after a grid row is found, so a form without grid rows
				// leaves both lists empty and every joined string "".
				Egrade = (Element) oDoc.selectSingleNode(getNodesTxt);
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					// The order of carraylist fixes which grid cell belongs to which column.
					// Element 12 of each entry is the column number used as the map key.
					ArrayList carraylist = modSes.getColPrpViaModNum(tenantID, "A0312SET", "c_qryord", "A0312SET", " and isnull(c_dsplbl,'')='Y' " ,"");
					
					// In each A0312EDITSET column list, item 2 is the label used in the message,
					// item 12 the column number, and item 14 the required flag compared with "Y".
					ArrayList arraylist1=modSes.getColPrpViaModNum(tenantID, "A0312EDITSET", "c_ord", "A0312EDITSET", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
					List aa=new ArrayList();
					List bb=new ArrayList();
					List cc=new ArrayList();
					List dd=new ArrayList();
					for(int i=0;i<arraylist1.size();i++){
						String colcurnam = ((ArrayList) arraylist1.get(i)).get(2)==null?"":((ArrayList) arraylist1.get(i)).get(2).toString().trim();
						String colnum = ((ArrayList) arraylist1.get(i)).get(12)==null?"":((ArrayList) arraylist1.get(i)).get(12).toString().trim();
						String sysmustselflg = ((ArrayList) arraylist1.get(i)).get(14)==null?"":((ArrayList) arraylist1.get(i)).get(14).toString().trim();
						// aa and bb are parallel lists. aa holds the display name of each required
						// contact column and bb holds its column number, and the same index K is
						// used in both.
						if(sysmustselflg.equals("Y")){
							aa.add(colcurnam);
							bb.add(colnum);
						}
					}
					
					HashMap hm = new HashMap();
					// Rows are read in document order, and each row is appended to both lists even
					// when it is blank.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						boolean b = false;
						rowElem = (Element) Egrade.elements("row").get(i);
						// A fresh map is made for each row, so no value carries over from the
						// previous row.
						hm = new HashMap();
						HashMap hm1 = new HashMap();
						String colnum = "";
						String colval = "";
						// cols starts with c_gesnum and vals starts empty, so vals gets an empty
						// first slot to match it. For example, columns c_connam and c_eml with
						// values "A" and "B" give cols "c_gesnum,c_connam,c_eml" and vals ",A,B".
						String cols = "c_gesnum";
						String vals = "";
						for(int j=0;j<carraylist.size();j++){
							colnum = ((ArrayList) carraylist.get(j)).get(12)==null?"":((ArrayList) carraylist.get(j)).get(12).toString().trim();
							// Cell j+1 holds the value for column j of carraylist, so the first
							// cell of each row is skipped. Each row must have at least
							// carraylist.size()+1 cells; otherwise the outer catch ends the
							// request.
							colval = Utils.nullToDefault(((Element) rowElem.elements("cell").get(j + 1)).getText(), " ");
							hm.put(colnum, colval);
							cols = cols+","+colnum;
							vals = vals + ","+colval;
							// A row counts as filled only when some column other than c_primrk is
							// non-blank. A row with only the primary mark set skips the
							// required-field check but is still added to list.
							if(!"c_primrk".equals(colnum)){
								if(StringUtils.isNotBlank(colval)){
									b = true;
								}
							}
						}
						list.add(hm);
						// cvlist keeps the cols and vals strings of each row in the order the rows
						// were read, and addOneGesDesk receives it under "cvlist".
						hm1.put("cols", cols);
						hm1.put("vals", vals);
						cvlist.add(hm1);
						if(b){
							for (int K = 0; K < bb.size(); K++) {
								String ob = (String) hm.get(bb.get(K));
								// Only required columns that are also grid columns are checked.
								// The first blank one prints its label and returns before any
								// check or save call below, so nothing is written for this
								// request.
								if (StringUtils.isBlank(ob) && hm.containsKey(bb.get(K))) {
									out.print("请输入联系人" + aa.get(K) + "!");
									return;
								}
							}
						}
					}
				}
			}
			// Each row adds one ";"-prefixed slot to every string, so the Nth entry of each string
			// belongs to the same contact row even when a value is empty.
			for (int i = 0; i < list.size(); i++) {
				// Keys missing from a row map give an empty slot, except c_primrk, which has no
				// null test, so every row map must contain it or the outer catch ends the request.
				HashMap tt = (HashMap) list.get(i);
				conman = conman + ";" +	(tt.get("c_connam")==null?"":tt.get("c_connam").toString().trim());
				conofftel = conofftel + ";" + (tt.get("c_offtel")==null?"":tt.get("c_offtel").toString().trim());
				conmobile = conmobile + ";" + (tt.get("c_conmbl")==null?"":tt.get("c_conmbl").toString().trim());
				homtel = homtel + ";" + (tt.get("c_homtel")==null?"":tt.get("c_homtel").toString().trim());
				coneml = coneml + ";" + (tt.get("c_eml")==null?"":tt.get("c_eml").toString().trim());
				ex2 = ex2 + ";" + (tt.get("c_qq")==null?"":tt.get("c_qq").toString().trim());
				skype = skype + ";" + (tt.get("c_skype")==null?"":tt.get("c_skype").toString().trim());
				c_aliww = c_aliww + ";" + (tt.get("c_aliww")==null?"":tt.get("c_aliww").toString().trim());
				// A primary mark of "1" becomes "Y" and any other value becomes "N", so mass lines
				// up position by position with the other joined strings.
				String c_primrk = tt.get("c_primrk").toString().trim().equals("1")?"Y":"N";
				mass = mass +";"+c_primrk;
				wechat = wechat + ";" + (tt.get("c_wechat")==null?"":tt.get("c_wechat").toString().trim());
				linkedIn = linkedIn + ";" + (tt.get("c_linkedIn")==null?"":tt.get("c_linkedIn").toString().trim());
				twitter = twitter + ";" + (tt.get("c_twitter")==null?"":tt.get("c_twitter").toString().trim());
				whatsapp = whatsapp + ";" + (tt.get("c_whatsapp")==null?"":tt.get("c_whatsapp").toString().trim());
				facebook = facebook + ";" + (tt.get("c_facebook")==null?"":tt.get("c_facebook").toString().trim());
			}
			// Every row adds at least one ";", so conman is empty only when there are no rows.
			// Each joined string then drops its leading separator, for example ";A;B" becomes
			// "A;B".
			if(!"".equals(conman)){
				conman = conman.substring(1);
				conofftel = conofftel.substring(1);
				conmobile = conmobile.substring(1);
				homtel = homtel.substring(1);
				coneml = coneml.substring(1);
				ex2 = ex2.substring(1);
				skype = skype.substring(1);
				mass = mass.substring(1);
				c_aliww = c_aliww.substring(1);
				wechat = wechat.substring(1);
				linkedIn = linkedIn.substring(1);
				twitter = twitter.substring(1);
				whatsapp = whatsapp.substring(1);
				facebook = facebook.substring(1);
			}

				// params is what the local check sees: the joined contact strings, the filled DTO
				// and oper "add".
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tenantID", tenantID);	//租户
				params.put("gesnum", c_gesnum);	//编码
				params.put("conman", conman);	//主联系人
				params.put("coneml", coneml);	//主联系人邮箱
				params.put("conmobile", conmobile);	//主联系人电话
				params.put("homtel", homtel);
				params.put("conofftel", conofftel);
				params.put("gesnam", c_gesnam);	//简称
				params.put("usr_id", usr_id);
				params.put("gescodBean", gescodBean);
				params.put("oper", "add");
				
				params.put("conqq", ex2);
				params.put("wechat", wechat);
				params.put("linkedIn", linkedIn);
				params.put("skype", skype);
				params.put("twitter", twitter);
				params.put("whatsapp", whatsapp);
				params.put("facebook", facebook);
				
				// An empty result means the local check passed. Any other text is sent back to the
				// client as it is and stops the save.
				String str = codSetSes.gescodCheck(params);
				//RP项目判断
				String path = EntSys.getGesCheckPath();
				// The remote check runs only when a check path is configured and the local check
				// passed. Its reply replaces str and is read the same way.
				if(!"".equals(path)  && "".equals(str)){
					// The remote service receives the form fields added earlier plus these keys,
					// with oper "add".
					sendMap.put("tenantID", tenantID);
					sendMap.put("gesnum", c_gesnum);
					sendMap.put("conman", conman);
					sendMap.put("coneml", coneml);
					sendMap.put("conmobile", conmobile);
					sendMap.put("homtel", homtel);
					sendMap.put("conofftel", conofftel);
					sendMap.put("gesnam", c_gesnam);
					sendMap.put("usr_id", usr_id);
					sendMap.put("oper", "add");
					NoticeBean noticeBean = new NoticeBean();
					str = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/gescodCheck", sendMap, "utf-8");
				}
				// The save runs only when both checks returned empty, and the result of
				// addOneGesDesk becomes the text sent to the client.
				if("".equals(str)){
					HashMap map = new HashMap();
					map.put("tenantID",tenantID);//企业ID
					map.put("c_gesnum",c_gesnum);//客商号
					map.put("c_connam", conman); //联系人名称
					map.put("coneml", coneml); //电子邮箱
					map.put("conmbl",conmobile);//移动电话
					map.put("homtel",homtel);//家庭电话
					map.put("contel",conofftel);//公司电话
					map.put("conmsn",ex2);//QQ/Msn
					map.put("strskype",skype);//strskype
					map.put("c_gesnam",c_gesnam);//客商名称
					map.put("c_primrk",mass);
					map.put("usr_id",usr_id);//当前登录人
					map.put("gescodBean", gescodBean);//客商信息
					map.put("c_goo", c_goo);//客商来源
					map.put("appid",appid);
					map.put("c_aliww", c_aliww);
					map.put("buyid", buyid);
					map.put("cvlist", cvlist);
				
					// addOneGesDesk receives the same joined strings under its own key names, plus
					// cvlist, and its return text becomes the reply.
					str = codSetSes.addOneGesDesk(map);
					// Failures in the CRM sync are only printed. The response still carries the
					// save result, with any "crm请求发送失败" text written in front of it.
					try {
						CustomerSesAtion customera = new CustomerSesAtion("");
						HashMap ca = new HashMap<>();
						ca.put("variable", gescodBean);
						customera.implement("insertOrUpdateGesCod", ca);
						// The same map ca is reused, so the second call receives both "variable"
						// and "json".
						ca.put("json",c_gesnum);
						String mesg1 = customera.implement("insertorupcus", ca);
						if("error".equals(mesg1)){
							out.print("crm请求发送失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// The bank row for this customer code is always deleted first. A new major row is
				// inserted only when a bank name or an account is given, so clearing both fields
				// leaves no bank row.
				GesManSesBean gesManSesBean = new GesManSesBean();
				HashMap paramss = new HashMap();
				paramss.put("gescod", c_gesnum);
				gesManSesBean.deleteGescodBank(paramss);
				if(StringUtils.isNotBlank(opnbnk) || StringUtils.isNotBlank(bnkacc)){
					paramss.put("bankName", opnbnk);
					paramss.put("code", bnkacc);
					paramss.put("isMajor", "Y");
					gesManSesBean.insertGescodBank(paramss);
				}
				// str is printed on every path that reaches here: the save result, or the check
				// message when a check failed.
				out.print(str);
		} catch (Exception e) {
            e.printStackTrace();
        }finally {
			// This runs on normal completion, on the early return and after any exception, so the
			// update flag is never left taken by this request.
			CodSetSesBean.setChargeGescod("free");
			System.out.println("客户档案更新结束...");
		}
	}



    /**
     * Reads form and grid values from the XML into a GesCodDTO, runs gescodCheck, and calls
     * updOneGes only if that check returns an empty string. It then triggers the customer sync and
     * writes the result text to the response. The whole body runs while holding the CodSetSesBean
     * "get"/"free" claim.
     */
    private void gesMsgUpd(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Document oDoc = (Document) request.getAttribute("oDoc");
        String tenantID = (String) request.getSession().getAttribute("CST_ID");
        //取模块编号
        String modNum = request.getParameter("mod_id");
        if (modNum == null) modNum = "A05CA";
        // A missing or empty tenant falls back to "DBA". A value of only spaces is not empty here,
        // so it passes and is trimmed to "".
        tenantID = (tenantID != null && !"".equals(tenantID)) ? tenantID.trim() : "DBA";
        //取ID
        String id = request.getParameter("id");
        // A missing id becomes "", and that empty string is what gets stored on the bean.
        if (id == null) id = "";
        // oDoc must be set on the request; a missing document throws here, before the flag is
        // taken.
        Element oRoot = oDoc.getRootElement();

        Element Eform = null;//提交FORM的Element
        Element Egrade = null;//提交联系人的GRID
        Element rowElem = null;
        String xpath = "";
        GesCodDTO gescodBean = new GesCodDTO();
        gescodBean.setTenantID(tenantID);

        String usr_id = (String) request.getSession().getAttribute("usr_id");
        String appid = (String) request.getSession().getAttribute("appid");
        if (usr_id == null) usr_id = "";
        usr_id = usr_id.trim();
        String pass_aud = request.getParameter("pass_aud");
        // gesnum and gesnam are declared before the try because the check and update calls after
        // the form block use them even when no form was read.
        String gesnum = "";
        String gesnam = "";
        // pass_aud defaults to "" and is passed to updOneGes as its last argument.
        if (pass_aud == null) pass_aud = "";
        String c_goo = "";
        try {
            // Busy-waits once per second until setChargeGescod("get") returns true. There is no
            // timeout. The finally block always calls "free", even on an exit thrown during this
            // wait, so the claim and release must stay paired inside this one try.
            while (!CodSetSesBean.setChargeGescod("get")) {
                Thread.sleep(1000);
            }
            // The writer is taken once. Everything printed below lands in the same response body,
            // in print order.
            PrintWriter out = response.getWriter();
            // Form fields are read only when the root has metadata children. Otherwise gesnum and
            // gesnam stay "" and the bean carries only tenantID, oldgesnam is not set, and the
            // grid block below is skipped as well.
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@category=\"form\"]";
                // Assumes a form metadata node exists. If it is absent, Eform is null and the next
                // line throws into the outer catch, so nothing is printed.
                Eform = (Element) oDoc.selectSingleNode(xpath);//提交FORM的Element
                // Each field follows this pattern: take the first item whose name matches, trim
                // it, and keep "" when no such item exists. Duplicate items after the first are
                // ignored.
                if (Eform.selectNodes("item[@name=\"c_gesnum\"]").size() != 0)
                    gesnum = (((Element) Eform.selectNodes("item[@name=\"c_gesnum\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_gesnam\"]").size() != 0)
                    gesnam = (((Element) Eform.selectNodes("item[@name=\"c_gesnam\"]").get(0)).getText()).trim();

                String oldgesnam = "";
                // Guarded separately so that a failure reading c_oldgesnam is only logged and
                // leaves oldgesnam as "", instead of aborting the update.
                try {
                    if (Eform.selectNodes("item[@name=\"c_oldgesnam\"]").size() != 0)
                        oldgesnam = (((Element) Eform.selectNodes("item[@name=\"c_oldgesnam\"]").get(0)).getText()).trim();
                } catch (Exception e) {
                    System.out.println("Exception in A0312_editAction(c_oldgesnam):" + e.getMessage());
                }

                gescodBean.setC_oldgesnam(oldgesnam);

                String regnum = "";
                if (Eform.selectNodes("item[@name=\"c_reg\"]").size() != 0)
                    regnum = (((Element) Eform.selectNodes("item[@name=\"c_reg\"]").get(0)).getText()).trim();

                String add = "";
                if (Eform.selectNodes("item[@name=\"c_add\"]").size() != 0)
                    add = (((Element) Eform.selectNodes("item[@name=\"c_add\"]").get(0)).getText()).trim();

                String pos = "";
                if (Eform.selectNodes("item[@name=\"c_pos\"]").size() != 0)
                    pos = (((Element) Eform.selectNodes("item[@name=\"c_pos\"]").get(0)).getText()).trim();

                String tratel = "";
                if (Eform.selectNodes("item[@name=\"c_tratel\"]").size() != 0)
                    tratel = (((Element) Eform.selectNodes("item[@name=\"c_tratel\"]").get(0)).getText()).trim();

                String main = "";
                String conmbl = "";
                if (Eform.selectNodes("item[@name=\"c_conmbl\"]").size() != 0)
                    conmbl = (((Element) Eform.selectNodes("item[@name=\"c_conmbl\"]").get(0)).getText()).trim();

                String eml = "";
                if (Eform.selectNodes("item[@name=\"c_eml\"]").size() != 0)
                    eml = (((Element) Eform.selectNodes("item[@name=\"c_eml\"]").get(0)).getText()).trim();

                String ecopro = "";
                if (Eform.selectNodes("item[@name=\"c_ecopro\"]").size() != 0)
                    ecopro = (((Element) Eform.selectNodes("item[@name=\"c_ecopro\"]").get(0)).getText()).trim();

                String bnkacc = "";
                if (Eform.selectNodes("item[@name=\"c_bnkacc\"]").size() != 0)
                    bnkacc = (((Element) Eform.selectNodes("item[@name=\"c_bnkacc\"]").get(0)).getText()).trim();

                String opnbnk = "";
                if (Eform.selectNodes("item[@name=\"c_opnbnk\"]").size() != 0)
                    opnbnk = (((Element) Eform.selectNodes("item[@name=\"c_opnbnk\"]").get(0)).getText()).trim();

                String taxnum = "";
                if (Eform.selectNodes("item[@name=\"c_taxnum\"]").size() != 0)
                    taxnum = (((Element) Eform.selectNodes("item[@name=\"c_taxnum\"]").get(0)).getText()).trim();

                String hlpmrk = "";
                if (Eform.selectNodes("item[@name=\"c_hlpmrk\"]").size() != 0)
                    hlpmrk = (((Element) Eform.selectNodes("item[@name=\"c_hlpmrk\"]").get(0)).getText()).trim();

                String oth = "";
                if (Eform.selectNodes("item[@name=\"c_oth\"]").size() != 0)
                    oth = (((Element) Eform.selectNodes("item[@name=\"c_oth\"]").get(0)).getText()).trim();

                String gestyp = "";
                if (Eform.selectNodes("item[@name=\"c_gestyp\"]").size() != 0)
                    gestyp = (((Element) Eform.selectNodes("item[@name=\"c_gestyp\"]").get(0)).getText()).trim();

                String geslev = "";
                if (Eform.selectNodes("item[@name=\"c_geslev\"]").size() != 0)
                    geslev = (((Element) Eform.selectNodes("item[@name=\"c_geslev\"]").get(0)).getText()).trim();

                String gessrc = "";
                if (Eform.selectNodes("item[@name=\"c_gessrc\"]").size() != 0)
                    gessrc = (((Element) Eform.selectNodes("item[@name=\"c_gessrc\"]").get(0)).getText()).trim();

                String gesind = "";
                if (Eform.selectNodes("item[@name=\"c_gesind\"]").size() != 0)
                    gesind = (((Element) Eform.selectNodes("item[@name=\"c_gesind\"]").get(0)).getText()).trim();

                // Tracking values are fixed to "0" and never read from the form. They are set here
                // and set again with the same values further down.
                String gestrkdft = "0";
                gescodBean.setC_gestrkdft(gestrkdft);

                String gestrk = "0";
                gescodBean.setC_gestrk(gestrk);

                String searchkeywords = "";
                if (Eform.selectNodes("item[@name=\"c_searchkeywords\"]").size() != 0)
                    searchkeywords = (((Element) Eform.selectNodes("item[@name=\"c_searchkeywords\"]").get(0)).getText()).trim();

                String concerns = "";
                if (Eform.selectNodes("item[@name=\"c_concerns\"]").size() != 0)
                    concerns = (((Element) Eform.selectNodes("item[@name=\"c_concerns\"]").get(0)).getText()).trim();

                String firsttransactiontime = "";
                if (Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]").size() != 0)
                    firsttransactiontime = (((Element) Eform.selectNodes("item[@name=\"c_firsttransactiontime\"]").get(0)).getText()).trim();

                String firsttransactionamt = "";
                if (Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]").size() != 0)
                    firsttransactionamt = (((Element) Eform.selectNodes("item[@name=\"c_firsttransactionamt\"]").get(0)).getText()).trim();

                String gesnamshort = "";
                if (Eform.selectNodes("item[@name=\"c_gesnamshort\"]").size() != 0)
                    gesnamshort = (((Element) Eform.selectNodes("item[@name=\"c_gesnamshort\"]").get(0)).getText()).trim();

                String credit = "";
                if (Eform.selectNodes("item[@name=\"c_credit\"]").size() != 0)
                    credit = (((Element) Eform.selectNodes("item[@name=\"c_credit\"]").get(0)).getText()).trim();

                String c_ex4 = "";
                String c_ex5 = "";
                if (Eform.selectNodes("item[@name=\"c_ex4\"]").size() != 0)
                    c_ex4 = (((Element) Eform.selectNodes("item[@name=\"c_ex4\"]").get(0)).getText()).trim();


                if (Eform.selectNodes("item[@name=\"c_ex5\"]").size() != 0)
                    c_ex5 = (((Element) Eform.selectNodes("item[@name=\"c_ex5\"]").get(0)).getText()).trim();

                String c_ex1 = "";
                String c_ex2 = "";
                String c_ex3 = "";
                String c_ex6 = "";
                String c_ex7 = "";
                String c_ex8 = "";
                String c_ex9 = "";
                String c_ex10 = "";
                String c_ex11 = "";
                String c_ex12 = "";
                String c_ex13 = "";
                String c_ex14 = "";
                String c_ex15 = "";
                String c_ex16 = "";
                String c_ex17 = "";
                String c_ex18 = "";
                String c_ex19 = "";
                String c_ex20 = "";
                String c_ex21 = "";
                String c_ex22 = "";
                String c_ex23 = "";
                String c_ex24 = "";
                String c_ex25 = "";
                String c_ex26 = "";
                String c_ex27 = "";
                String c_ex28 = "";
                String c_ex29 = "";
                String c_ex30 = "";
                String c_ex31 = "";
                String c_ex32 = "";
                if (Eform.selectNodes("item[@name=\"c_ex1\"]").size() != 0)
                    c_ex1 = (((Element) Eform.selectNodes("item[@name=\"c_ex1\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex2\"]").size() != 0)
                    c_ex2 = (((Element) Eform.selectNodes("item[@name=\"c_ex2\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex3\"]").size() != 0)
                    c_ex3 = (((Element) Eform.selectNodes("item[@name=\"c_ex3\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex6\"]").size() != 0)
                    c_ex6 = (((Element) Eform.selectNodes("item[@name=\"c_ex6\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex7\"]").size() != 0)
                    c_ex7 = (((Element) Eform.selectNodes("item[@name=\"c_ex7\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex8\"]").size() != 0)
                    c_ex8 = (((Element) Eform.selectNodes("item[@name=\"c_ex8\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex9\"]").size() != 0)
                    c_ex9 = (((Element) Eform.selectNodes("item[@name=\"c_ex9\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex10\"]").size() != 0)
                    c_ex10 = (((Element) Eform.selectNodes("item[@name=\"c_ex10\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex11\"]").size() != 0)
                    c_ex11 = (((Element) Eform.selectNodes("item[@name=\"c_ex11\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex12\"]").size() != 0)
                    c_ex12 = (((Element) Eform.selectNodes("item[@name=\"c_ex12\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex13\"]").size() != 0)
                    c_ex13 = (((Element) Eform.selectNodes("item[@name=\"c_ex13\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex14\"]").size() != 0)
                    c_ex14 = (((Element) Eform.selectNodes("item[@name=\"c_ex14\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex15\"]").size() != 0)
                    c_ex15 = (((Element) Eform.selectNodes("item[@name=\"c_ex15\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex16\"]").size() != 0)
                    c_ex16 = (((Element) Eform.selectNodes("item[@name=\"c_ex16\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex17\"]").size() != 0)
                    c_ex17 = (((Element) Eform.selectNodes("item[@name=\"c_ex17\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex18\"]").size() != 0)
                    c_ex18 = (((Element) Eform.selectNodes("item[@name=\"c_ex18\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex19\"]").size() != 0)
                    c_ex19 = (((Element) Eform.selectNodes("item[@name=\"c_ex19\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex20\"]").size() != 0)
                    c_ex20 = (((Element) Eform.selectNodes("item[@name=\"c_ex20\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex21\"]").size() != 0)
                    c_ex21 = (((Element) Eform.selectNodes("item[@name=\"c_ex21\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex22\"]").size() != 0)
                    c_ex22 = (((Element) Eform.selectNodes("item[@name=\"c_ex22\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex23\"]").size() != 0)
                    c_ex23 = (((Element) Eform.selectNodes("item[@name=\"c_ex23\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex24\"]").size() != 0)
                    c_ex24 = (((Element) Eform.selectNodes("item[@name=\"c_ex24\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex25\"]").size() != 0)
                    c_ex25 = (((Element) Eform.selectNodes("item[@name=\"c_ex25\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex26\"]").size() != 0)
                    c_ex26 = (((Element) Eform.selectNodes("item[@name=\"c_ex26\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex27\"]").size() != 0)
                    c_ex27 = (((Element) Eform.selectNodes("item[@name=\"c_ex27\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex28\"]").size() != 0)
                    c_ex28 = (((Element) Eform.selectNodes("item[@name=\"c_ex28\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex29\"]").size() != 0)
                    c_ex29 = (((Element) Eform.selectNodes("item[@name=\"c_ex29\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_ex30\"]").size() != 0)
                    c_ex30 = (((Element) Eform.selectNodes("item[@name=\"c_ex30\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex31\"]").size() != 0)
                    c_ex31 = (((Element) Eform.selectNodes("item[@name=\"c_ex31\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_ex32\"]").size() != 0)
                    c_ex32 = (((Element) Eform.selectNodes("item[@name=\"c_ex32\"]").get(0)).getText()).trim();
                String c_coid = "";
                // c_coid goes on the bean only when present. getTextTrim also collapses inner
                // whitespace runs to single spaces, unlike the trim() used for the other fields.
                List eles = Eform.selectNodes("item[@name=\"c_coid\"]");
                if (eles != null && eles.size() > 0) {
                    c_coid = ((Element) eles.get(0)).getTextTrim();
                    gescodBean.setC_coid(c_coid);
                }


                String conduty = "";

                String cweb = "";
                //c_web
                if (Eform.selectNodes("item[@name=\"c_web\"]").size() != 0)
                    cweb = (((Element) Eform.selectNodes("item[@name=\"c_web\"]").get(0)).getText()).trim();

                String gesother = "";

                if (Eform.selectNodes("item[@name=\"c_gesother\"]").size() != 0)
                    gesother = (((Element) Eform.selectNodes("item[@name=\"c_gesother\"]").get(0)).getText()).trim();

                String conmanother = "";

                String gestel = "";

                String othereml = "";

                String gesothereml = "";

                if (Eform.selectNodes("item[@name=\"c_gesothereml\"]").size() != 0)
                    gesothereml = (((Element) Eform.selectNodes("item[@name=\"c_gesothereml\"]").get(0)).getText()).trim();


                // Per-tenant option GESCODAUTMAK is passed to the bean as codedit. A null result
                // becomes "".
                String optVal = optSesEJB.getOptVal(tenantID, "GESCODAUTMAK");
                if (optVal == null) optVal = "";
                optVal = optVal.trim();


                String fgstfnum = "";
                if (Eform.selectNodes("item[@name=\"c_stfnum\"]").size() != 0)
                    fgstfnum = (((Element) Eform.selectNodes("item[@name=\"c_stfnum\"]").get(0)).getText()).trim();
                // "$NO" is the form's marker for "no staff chosen" and is stored as an empty
                // value.
                if ("$NO".equals(fgstfnum)) fgstfnum = "";


                // Multi-staff values are stored semicolon-separated. For example, "s1,s2" becomes
                // "s1;s2".
                fgstfnum = fgstfnum.replaceAll(",", ";");

                String stfnum = "";
                // The active-user list is flat, with four entries per user: entry 0 is compared to
                // usr_id and entry 2 is taken as the staff number. stfnum stays "" when usr_id is
                // empty or no user matches.
                List usrLst1 = new ArrayList(usrPrmSes.getUsrLstActive(tenantID));
                if (!"".equals(usr_id)) {
                    for (int i = 0; i < usrLst1.size(); i += 4) {
                        if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
                            stfnum = ((String) usrLst1.get(i + 2)).trim();
                            break;
                        }
                    }
                }
                String gesprop = "";

                if (Eform.selectNodes("item[@name=\"c_gesprop\"]").size() != 0)
                    gesprop = (((Element) Eform.selectNodes("item[@name=\"c_gesprop\"]").get(0)).getText()).trim();

                String mailauth = "";

                if (Eform.selectNodes("item[@name=\"c_mailaudflg\"]").size() != 0)
                    mailauth = (((Element) Eform.selectNodes("item[@name=\"c_mailaudflg\"]").get(0)).getText());

                // Defaults to "N" when the item is absent. The block below maps "Y" to "1" and "N"
                // to "0". Any other text passes through unchanged.
                String hotges = "N";

                if (Eform.selectNodes("item[@name=\"c_hotges\"]").size() != 0)
                    hotges = (((Element) Eform.selectNodes("item[@name=\"c_hotges\"]").get(0)).getText()).trim();

                if (Eform.selectNodes("item[@name=\"c_goo\"]").size() != 0)
                    c_goo = (((Element) Eform.selectNodes("item[@name=\"c_goo\"]").get(0)).getText()).trim();
                if ("Y".equals(hotges)) {
                    hotges = "1";
                } else if ("N".equals(hotges)) {
                    hotges = "0";
                }

                String c_laststfnums = "";
                if (Eform.selectNodes("item[@name=\"c_laststfnums\"]").size() != 0)
                    c_laststfnums = (((Element) Eform.selectNodes("item[@name=\"c_laststfnums\"]").get(0)).getText()).trim();

                // Argument order is reversed compared with the "$NO".equals check above. This
                // clears the value whenever it is a suffix of "$NO", which includes "" and "NO".
                if ("$NO".endsWith(c_laststfnums)) c_laststfnums = "";

                String setgesdat = "";

                if (Eform.selectNodes("item[@name=\"c_setgesdat\"]").size() != 0)
                    setgesdat = (((Element) Eform.selectNodes("item[@name=\"c_setgesdat\"]").get(0)).getText()).trim();

                String c_priceterms = "";
                String c_paymode = "";
                String c_cursys = "";
                String c_tranmode = "";
                String c_destport = "";


                if ("Y".equals(hotges)) {
                    hotges = "1";
                } else if ("N".equals(hotges)) {
                    hotges = "0";
                }

                if (Eform.selectNodes("item[@name=\"c_priceterms\"]").size() != 0)
                    c_priceterms = (((Element) Eform.selectNodes("item[@name=\"c_priceterms\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_paymode\"]").size() != 0)
                    c_paymode = (((Element) Eform.selectNodes("item[@name=\"c_paymode\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_cursys\"]").size() != 0)
                    c_cursys = (((Element) Eform.selectNodes("item[@name=\"c_cursys\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_tranmode\"]").size() != 0)
                    c_tranmode = (((Element) Eform.selectNodes("item[@name=\"c_tranmode\"]").get(0)).getText()).trim();
                if (Eform.selectNodes("item[@name=\"c_destport\"]").size() != 0)
                    c_destport = (((Element) Eform.selectNodes("item[@name=\"c_destport\"]").get(0)).getText()).trim();

                gescodBean.setC_gesnum(gesnum);
                gescodBean.setC_gesnam(gesnam);
                gescodBean.setC_reg(regnum);
                gescodBean.setC_add(add);
                gescodBean.setC_pos(pos);
                gescodBean.setC_tratel(tratel);
                gescodBean.setC_conmbl(conmbl);
                gescodBean.setC_eml(eml);
                gescodBean.setC_ecopro(ecopro);
                gescodBean.setC_bnkacc(bnkacc);
                gescodBean.setC_opnbnk(opnbnk);
                gescodBean.setC_taxnum(taxnum);
                gescodBean.setC_hlpmrk(hlpmrk);
                gescodBean.setC_oth(oth);
                gescodBean.setC_gestyp(gestyp);
                gescodBean.setC_geslev(geslev);
                gescodBean.setC_gessrc(gessrc);
                gescodBean.setC_gesind(gesind);
                gescodBean.setC_gestrkdft(gestrkdft);
                gescodBean.setC_gestrk(gestrk);
                gescodBean.setC_ex1(c_ex1);
                gescodBean.setC_ex2(c_ex2);
                gescodBean.setC_ex3(c_ex3);
                gescodBean.setC_ex4(c_ex4);
                gescodBean.setC_ex5(c_ex5);
                gescodBean.setC_ex6(c_ex6);
                gescodBean.setC_ex7(c_ex7);
                gescodBean.setC_ex8(c_ex8);
                gescodBean.setC_ex9(c_ex9);
                gescodBean.setC_ex10(c_ex10);
                gescodBean.setC_conduty(conduty);
                gescodBean.setC_web(cweb);
                gescodBean.setGesother(gesother);
                gescodBean.setConmanother(conmanother);
                gescodBean.setGestel(gestel);
                gescodBean.setC_othereml(othereml);
                gescodBean.setC_gesothereml(gesothereml);
                gescodBean.setCodedit(optVal);
                gescodBean.setFgstfnum(fgstfnum);
                gescodBean.setStfnum(stfnum);
                gescodBean.setId(id);
                gescodBean.setC_gesprop(gesprop);
                gescodBean.setMailauth(mailauth);
                gescodBean.setHotges(hotges);
                // The same DTO is later passed to both gescodCheck and updOneGes with the mode
                // "upd"; addstate is always "all" here.
                gescodBean.setAddstate("all");

                // Only these five fields turn the entity text "&apos;" back into a literal
                // apostrophe. The other fields keep it as sent. The pattern contains no regex
                // metacharacters, so replaceAll acts as a plain replace.
                gescodBean.setC_priceterms(c_priceterms.replaceAll("&apos;", "\'"));
                gescodBean.setC_paymode(c_paymode.replaceAll("&apos;", "\'"));
                gescodBean.setC_cursys(c_cursys.replaceAll("&apos;", "\'"));
                gescodBean.setC_tranmode(c_tranmode.replaceAll("&apos;", "\'"));
                gescodBean.setC_destport(c_destport.replaceAll("&apos;", "\'"));


                gescodBean.setC_searchkeywords(searchkeywords);
                gescodBean.setC_concerns(concerns);
                gescodBean.setC_firsttransactionamt(firsttransactionamt);
                gescodBean.setC_firsttransactiontime(firsttransactiontime);
                gescodBean.setC_gesnamshort(gesnamshort);
                gescodBean.setC_credit(credit);
                gescodBean.setC_ex11(c_ex11);
                gescodBean.setC_ex12(c_ex12);
                gescodBean.setC_ex13(c_ex13);
                gescodBean.setC_ex14(c_ex14);
                gescodBean.setC_ex15(c_ex15);
                gescodBean.setC_ex16(c_ex16);
                gescodBean.setC_ex17(c_ex17);
                gescodBean.setC_ex18(c_ex18);
                gescodBean.setC_ex19(c_ex19);
                gescodBean.setC_ex20(c_ex20);
                gescodBean.setC_ex21(c_ex21);
                gescodBean.setC_ex22(c_ex22);
                gescodBean.setC_ex23(c_ex23);
                gescodBean.setC_ex24(c_ex24);
                gescodBean.setC_ex25(c_ex25);
                gescodBean.setC_ex26(c_ex26);
                gescodBean.setC_ex27(c_ex27);
                gescodBean.setC_ex28(c_ex28);
                gescodBean.setC_ex29(c_ex29);
                gescodBean.setC_ex30(c_ex30);
                gescodBean.setC_ex31(c_ex31);
                gescodBean.setC_ex32(c_ex32);
            }


            String conman = "";
            String coneml = "";
            String conmobile = "";
            String conofftel = "";
            String ex2 = "";
            String skype = "";
            String mass = "";
            if (oRoot.elements("metadata").size() > 0) {
                // Contact rows come from grid1. Cells 1 to 7 of each row are read and cell 0 is
                // not. A row with fewer than eight cells throws into the outer catch, and then no
                // result is printed.
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    // Egrade is only dereferenced after a row has been confirmed to exist, so an
                    // empty grid leaves all contact strings as "".
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        // Each column is built as a ";"-prefixed list, and null cell text becomes
                        // a single space. For example, rows "A" and "B" give ";A;B", which the
                        // step below turns into "A;B". Position n in each list belongs to row n.
                        conman += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(1)).getText(), " ");
                        conofftel += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(2)).getText(), " ");
                        conmobile += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(3)).getText(), " ");
                        coneml += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(4)).getText(), " ");
                        ex2 += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(5)).getText(), " ");
                        skype += ";" + Utils.nullToDefault(((Element) rowElem.elements("cell").get(6)).getText(), " ");
                        // mass gains an entry only for "1" (Y) or "0" (N). Any other flag value
                        // adds nothing, so mass can then hold fewer entries than the other lists,
                        // and its positions no longer line up with theirs.
                        String ch = Utils.nullToDefault(((Element) rowElem.elements("cell").get(7)).getText(), " ");
                        if ("1".equals(ch)) {
                            mass += ";" + "Y";
                        } else if ("0".equals(ch)) {
                            mass += ";" + "N";
                        }
                    }
                    // Every row prepends ";" to conman, so conman is non-empty exactly when at
                    // least one row was read. That is why it alone decides whether to strip the
                    // leading separator from all seven lists.
                    if (!"".equals(conman)) {
                        conman = conman.substring(1);
                        conofftel = conofftel.substring(1);
                        conmobile = conmobile.substring(1);
                        coneml = coneml.substring(1);
                        ex2 = ex2.substring(1);
                        skype = skype.substring(1);
                        mass = mass.substring(1);
                    }
                }
            }
            // gescodCheck returns "" when the data may be saved. Any other text is not saved and
            // is sent back to the client unchanged as the response.
            String str = codSetSes.gescodCheck(tenantID, gesnum, conman, coneml, conmobile, conofftel, gesnam, usr_id, gescodBean, "upd");
            if ("".equals(str)) {
                // updOneGes runs only after a passing check, and its return value replaces str as
                // the response text.
                str = codSetSes.updOneGes(tenantID, gesnum, conman, coneml, conmobile, conofftel, ex2, skype, gesnam, mass, usr_id, gescodBean, c_goo, appid,pass_aud);
            }




            // The customer sync runs after the check whether or not the check passed or the update
            // ran. It receives only gesnum, under the key "json".
            CustomerSesAtion customera=new CustomerSesAtion("");
            HashMap insertorupcus=new HashMap();
            insertorupcus.put("json", gesnum);
            String mesg=customera.implement("insertorupcus",insertorupcus);
            // A sync failure does not stop the response. The failure message is printed
            // immediately before str, in the same body.
            if("error".equals(mesg)){
                out.print("crm请求发送失败");
            }

            // The reply is the check message, or the text returned by updOneGes, possibly preceded
            // by the CRM failure text.
            out.print(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
          finally{
           // Releases the claim taken by the "get" loop. This runs on every exit from the try,
           // whether normal or exceptional.
           CodSetSesBean.setChargeGescod("free");
           }
    }

	/**
	 * Resolves fileName inside the directory that the strPath prefix points at, and rejects any
	 * name whose canonical path leaves it. For example, strPath "/tmp/up/" with "../a.xls" is
	 * refused. A null strPath becomes the literal prefix "null".
	 */
	private static File resolveTmpFile(String strPath, String fileName) throws IOException {
		String prefix = String.valueOf(strPath);
		File file = new File(prefix + fileName).getCanonicalFile();
		// The base is the parent of prefix + "x", so both "/tmp/up/" and "/tmp/up/pre_" give
		// "/tmp/up".
		String basePath = new File(prefix + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		// The trailing separator keeps "/tmp/upload" from passing a check against "/tmp/up".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	/**
	 * Passes the cd, eml and id parameters, each run through Utils.nullToSpace, to
	 * gesManSes.mailAnalysis and prints the text it returns.
	 */
	private void mailAnalysis(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String json = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true); 
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");	
			// Utils.getTenantID turns the session CST_ID into the tenant used for the lookup.
			tenantID=Utils.getTenantID(tenantID);
			String cd = request.getParameter("cd");
			cd=Utils.nullToSpace(cd);
			String eml = request.getParameter("eml");
			eml=Utils.nullToSpace(eml);
			String id = request.getParameter("id");
			id=Utils.nullToSpace(id);
			// Any exception is only printed, so the client then receives an empty body.
			json = gesManSes.mailAnalysis(tenantID, usr_id, id, eml, cd);
			out.print(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Reads the first sheet of an uploaded Excel file, maps its columns onto the configured import
	 * columns and checks product codes, dates and numbers. It then either imports the rows through
	 * getA0312Excelload or returns an XML message naming the failing rows or cells. modnum "A0312"
	 * and "SplImport" select different column sets and start-row options.
	 */
	private void doExcelUpload(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		String goonum_msg="";
		String msg="";
		// The type label used in the error message; it changes to the date label as soon as one
		// date cell fails.
		String typestr = "数字类型";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null) {
				gesnum = "";
			}
			String splnum = request.getParameter("splnum");
			if(splnum == null) {
				splnum = "";
			}
			String modnum = request.getParameter("modnum");
			if(modnum == null) {
				modnum = "";
			}
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}
			new Quotation();
			// Without a logged-in user the method returns before reading the file, and the body
			// stays empty.
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				return;
			}
			HashMap hm = null;
			String fileName = "";
			fileName = request.getParameter("fileName");
			if (fileName == null) {
				fileName = "";
			}
			// The user option is the 1-based sheet row where data starts. It falls back to 3 (skip
			// two header rows) when the option is null, empty or not all digits.
			String optValue = "3";
			// The start-row option is per user: LOADINA0312EXCEL for A0312 and LOADINSPLEXCEL for
			// SplImport. Any other modnum keeps the default 3.
			if("A0312".equals(modnum)){
				optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINA0312EXCEL");
			}else if("SplImport".equals(modnum)){
				optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINSPLEXCEL");
			}
			

			optValue = Utils.nullToDefault(optValue, "3");

			if(optValue.equals("")){
				optValue="3";
			}
			Pattern p = Pattern.compile("[0-9][0-9]*");

			Matcher m = p.matcher(optValue);

			if(!m.matches()){
				optValue = "3";
			}
			// parseInt cannot fail here, because the value was forced to digits above.
			int index = Integer.parseInt(optValue);
			// tmpfildir is the session's upload folder, and resolveTmpFile keeps fileName inside
			// it.
			String strPath = (String) session.getAttribute("tmpfildir");

			Workbook workbook = null;

			HashMap seqMap = new HashMap();
			ArrayList list = new ArrayList();
			String c_modnum2="";
			String c_modnum="";

			// For a modnum other than the two known ones, both module names stay "", so the column
			// lookups are made for an empty module.
			if("A0312".equals(modnum)){
				c_modnum2 = "A0312_excel";
				c_modnum = "A0312_Good";
			}else if("SplImport".equals(modnum)){
				c_modnum2 = "Spl_excel";
				c_modnum = "splgoocod";
			}
			
			// The displayed columns of c_modnum2, in c_qryord order, map by position onto sheet
			// columns: the j-th configured column is read from sheet column j.
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID, c_modnum2, "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
			// arraylist holds the open columns of the goods module and supplies the data type of
			// each column.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, c_modnum, "c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ", "");
			// Maps each open column name (item 12) to its data type (item 16). "N" marks a numeric
			// column that is checked and defaulted to "0".
			for(int i = 0;i<arraylist.size();i++){
				String c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ? "" : ((ArrayList)arraylist.get(i)).get(12).toString().trim();
				String c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null ? "" : ((ArrayList)arraylist.get(i)).get(16).toString().trim();
				seqMap.put(c_colnum, c_datatyp);
			}
			try {

					// 999 means the column is not configured. gooname_num is checked for it before
					// use.
					int goonum_num = 999;
					int gooname_num = 999;
					// Index 0 is a blank, so single-letter columns lose it through trim(). For
					// example, j=0 gives "A" and j=27 gives "AB". When (j+1) is a multiple of 26
					// the second letter is "Z": j=51 gives "AZ". Indexes stay in range only while
					// j+1 <= 702 (ZZ).
					char[] array  = {' ','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
					String arrindex = "";

					// Finds the positions of c_goonum and c_goonam among the displayed columns;
					// those positions are also the sheet column indexes.
					for (int i = 0; i < arraylist2.size(); i++) {
						String c_colnum2 = ((ArrayList)arraylist2.get(i)).get(12) == null ? "" : ((ArrayList)arraylist2.get(i)).get(12).toString().trim();
						if(c_colnum2.equals("c_goonum"))
							goonum_num = i;
						else if(c_colnum2.equals("c_goonam"))
							gooname_num = i;

					}

					// The file is resolved inside tmpfildir before jxl opens it. A name that
					// leaves the folder throws, the inner catch prints it, and with both messages
					// still empty getA0312Excelload is then called with an empty list.
					workbook = Workbook.getWorkbook(resolveTmpFile(strPath, fileName));
					Sheet sheet = workbook.getSheet(0);
					Cell cell = null;
					int rowCount = sheet.getRows();
					int colCount = sheet.getColumns();

					// Rows above the start row are skipped; with index 3 reading starts at sheet
					// row index 2, the third row.
					for (int i = index - 1; i < rowCount; i++) { //解析一行的数据
						List tmp_list = new ArrayList();
						// Rows with an empty product code are not imported. If such a row still
						// has a name, its 1-based number is reported. Fully blank rows are skipped
						// silently.
						if(!sheet.getCell(goonum_num, i).getContents().trim().equals("")){ 
							for (int j = 0 ; j < arraylist2.size(); j++) {
								String c_colnum = ((ArrayList)arraylist2.get(j)).get(12) == null ? "" : ((ArrayList)arraylist2.get(j)).get(12).toString().trim();
								
								String value="";
								// The sheet has fewer columns than configured, so the missing
								// trailing columns are filled with "0" (numeric) or "".
								if(colCount < arraylist2.size()){//当最后的列没有时，被过滤掉，
									if(colCount < (j+1)){
										if ("N".equals(seqMap.get(c_colnum))) {
											value = "0";
										} else {
											value = "";
										}
									}else{
										// These two columns must be real date cells and are
										// rendered as yyyy-MM-dd. Any other cell type records its
										// A1 reference, such as "C5", as an error.
										if("c_splquotedate".equals(c_colnum) || "c_usefullife".equals(c_colnum)){//如果是时间类型,则做处理,按默认格式提示
											Cell dateCell = sheet.getCell(j, i);
												if (dateCell.getType() == CellType.DATE) {
												    DateCell dc=(DateCell)dateCell;  
												    Date dateTime = dc.getDate();  
												    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
												    value= sdf.format(dateTime);  
												} else {
													if((j+1)%26 == 0){
														arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
													}else{
														arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
													}

													msg += arrindex+(i+1)+",";
													typestr="时间类型 ";
												}
											}else{
												value = sheet.getCell(j, i).getContents();
											}
									}
								}else{
									if("c_splquotedate".equals(c_colnum) || "c_usefullife".equals(c_colnum)){//如果是时间类型,则做处理,按默认格式提示
										Cell dateCell = sheet.getCell(j, i);
											if (dateCell.getType() == CellType.DATE) {
											    DateCell dc=(DateCell)dateCell;  
											    Date dateTime = dc.getDate();  
											    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
											    value= sdf.format(dateTime);  
											} else {
												if((j+1)%26 == 0){
													arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
												}else{
													arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
												}

												msg += arrindex+(i+1)+",";
												typestr="时间类型 ";
											}
										}else{
											value = sheet.getCell(j, i).getContents();
										}
									
								}
								// Numeric checks run only while no error has been recorded yet.
								// After the first error, only date errors keep accumulating.
								if("N".equals(seqMap.get(c_colnum)) && "".equals(msg)){
									// An empty numeric value is treated as "0" before the pattern
									// test.
									value = Utils.nullToDefault(value, "0");
									if(value.equals("")){
										value="0";
									}
									// Accepts "12", "12." and "12.5". It rejects "-1", ".5" and
									// "1,000".
									Pattern p1 = Pattern.compile("[0-9][0-9]*\\.?[0-9]*");

									Matcher m1 = p1.matcher(value);

									if(!m1.matches()){
										if((j+1)%26 == 0){
											arrindex = String.valueOf(array[((j+1)/26)-1]) + "Z";
										}else{
											arrindex = String.valueOf(array[(j+1)/26]).trim() +  String.valueOf(array[(j+1)%26]);
										}

										msg += arrindex+(i+1)+",";
									}
								}
								// The value is added even when a check failed, so every imported
								// row list has exactly arraylist2.size() entries in column order.
								tmp_list.add(value);
							}
							// Only rows with a product code reach the import list.
							list.add(tmp_list);
						} else if(gooname_num != 999 && !sheet.getCell(gooname_num, i).getContents().trim().equals("")) {
							
							// Row numbers are reported 1-based, so sheet row index 6 appears as 7.
							goonum_msg += (i+1) + ",";
						}
					}
					workbook.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
			// Strips the trailing comma: "4,7," becomes "4,7".
			if(!goonum_msg.equals("")){
				goonum_msg = goonum_msg.substring(0,goonum_msg.length()-1);
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				// The trailing comma is dropped the same way, so "C5,D9," becomes "C5,D9".
				msg = msg.substring(0,msg.length()-1);
				// typestr is a single label for the whole message. Once any date error occurs,
				// every listed cell is described as a date type.
				msg = "<root>Excel中，以下单元格"+msg+"应该为"+typestr+"，请校验Excel.</root>";
			}
			// The file is imported only when both checks passed. Otherwise only one message is
			// returned, and empty product codes take priority over type errors.
			if(goonum_msg.equals("") && msg.equals("")){
				// The bean receives the tenant, gesnum, splnum, modnum and the row lists, and
				// builds the XML reply itself.
				strXML = gesManSes.getA0312Excelload(tenantID ,gesnum,splnum,modnum,list);	
			}else{
				if(!goonum_msg.equals("")){
					strXML.append(goonum_msg);
				}else{
					// Reached only when no product code is empty, so type errors are reported only
					// once the product codes are complete.
					strXML.append(msg);
				}
			}
			
			// Headers are set just before printing; the XML is either the import reply or one
			// error message.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the XML for editing one contact of supplier gesnum, identified by name, flag and
	 * rid.
	 */
	private void toUpdges(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id = usr_id.trim();	
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID = tenantID.trim();	
			String gesnum = request.getParameter("gesnum");
			if(gesnum==null){
				gesnum="";
			}
			String connam = request.getParameter("connam");
			if(connam==null){
				connam="";
			}
			// Only these two escapes are turned back into literal characters, after the
			// container's own parameter decoding.
			connam=connam.replaceAll("%22", "\"");
			connam=connam.replaceAll("%2B", "+");
			String conflg = request.getParameter("conflg");
			if(conflg==null){
				conflg="";
			}
			
			// An absent rid is passed on as "0".
			String rid = request.getParameter("rid");
			if(rid==null){
				rid="0";
			}			
			
			HashMap<String,Object> ma = new HashMap<String,Object>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gesnum", gesnum);
			ma.put("connam", connam);
			ma.put("conflg", conflg);
			ma.put("rid", rid);
			// The map keys are the names toUpdgesforxml reads; tenantID comes from session CST_ID
			// here.
			strXML = gesManSes.toUpdgesforxml(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
	 * 上传EXCEL到系统 
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void inputdateForExcel(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The writer is taken before any try, so a failing getWriter reaches execute's catch.
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String fileName = request.getParameter("fileName");// EXCEL的名字
		String cflg=request.getParameter("cflg");
		String msg = "";
		// Without a file name the method prints "请先上传需要导入的文档！" and reads nothing.
		if (fileName != null && !fileName.equals("")) {
			// cflg defaults to "0" and is passed unchanged to every doinportOnges call.
			if(cflg == null || cflg.equals("")){
				cflg = "0";
			}
			String strPath = (String) session.getAttribute("tmpfildir");
			// The tenant here is read from session tenantID, not from CST_ID.
			String tenantID = (String) session.getAttribute("tenantID");
			String usr_id = (String) session.getAttribute("usr_id");

			Workbook workbook = null;
			try {
				// The file must lie inside the session's tmpfildir; resolveTmpFile throws
				// otherwise, and the reply becomes "系统错误！".
				workbook = Workbook.getWorkbook(resolveTmpFile(strPath, fileName));
				String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id ,"LOADINA0312EXCEL");
				// There is no fallback here. A null or non-numeric option throws and ends in
				// "系统错误！".
				int index = Integer.parseInt(optValue);
				 Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				String value = "";
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				// A sheet with no rows is answered with a message and nothing is imported.
				if (rowCount == 0) {
					msg = "您上传的文档没有数据";
					out.print(msg);
					return;
				}
				
				// Each configured column becomes a [table, column] pair in queryList, which
				// doinportOnges receives together with each row's raw cell values.
				ArrayList excellist = modSes.getColPrpViaModNum(tenantID, "A0312_inExcel", "c_qryord", "total", " and isnull(c_dsplbl,'')='Y' ", "");
				ArrayList list = new ArrayList();
				List queryList = new ArrayList();
				List tabList = null;
				List dataList = new ArrayList();
				HashMap map = new HashMap();
				String tablename = "";
				String colnam = "";
				// Item 11 of each configured column is taken as the table name and item 12 as the
				// column name.
				for (int i = 0; i < excellist.size(); i++) {
					tabList = new ArrayList();
					list = (ArrayList) excellist.get(i);
					tablename = (String) list.get(11) == null ? "": ((String) list.get(11)).toString().trim();
					colnam = (String) list.get(12) == null ? "": ((String) list.get(12)).toString().trim();
					tabList.add(tablename);
					tabList.add(colnam);
					queryList.add(tabList);
				}
				((List) queryList.get(0)).get(0);
				
				// If no import columns are configured, reading the first queryList entry just
				// above throws, and the reply is "系统错误！".
				String colnum = "";
				String table = "";
				String flag = "";
				// Every sheet column of the row is passed, whether or not it is configured.
				for (int i = index - 1; i < rowCount; i++) { // 解析一行的数据
					dataList = new ArrayList();
					for (int j = 0; j < colCount; j++) {
						// Every sheet column from 0 to colCount-1 is read, so dataList has the
						// same length for every row of the sheet.
						value = sheet.getCell(j, i).getContents();
						dataList.add(value);
					}
					// "1" means the row was imported and "0" means an internal error. Any other
					// value is a message, which is prefixed with the 1-based row number.
					flag = codSetSes.doinportOnges(queryList, dataList, usr_id, tenantID,cflg);
					// Rows are processed one by one: a failing row adds its line to msg and the
					// loop goes on with the next row, so earlier rows stay imported.
					if (flag.equals("0")) {
						msg += "内部错误！\n";
					} else if (!flag.equals("1")) {
						msg += "第" + (i + 1) + "行：" + flag + "\n";
					}
				}
				// "导入成功！" is returned only when no row produced any message.
				if (msg.equals("")) {
					msg = "导入成功！";
				}
				
				workbook.close();
				out.print(msg);
				out.close();
				return;
			} catch (Exception e) {
				System.out.println(e);
				out.print("系统错误！");
				return;
			} finally {
				// out is closed on every path, including after the early return for an empty
				// sheet.
				if (out != null) {
					out.close();
				}
			}
		} else {
			msg = "请先上传需要导入的文档！";
		}
		out.print(msg);
	}
	
	/**
	 * Updates the contact's company link and writes the int result. If an exception is thrown,
	 * nothing is written, and the writer is only flushed.
	 */
	public void doUpdgescom(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		
		try {
			out = response.getWriter();
			// gesManSes is replaced with a new bean here, and the field keeps that bean for the
			// rest of the request.
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			
			// The tenant comes from session tenantID; the other values are passed unchanged, so
			// absent parameters reach the bean as null.
			String tenantID = (String)session.getAttribute("tenantID");
			String oldconnam = request.getParameter("oldconnam");
			String gesnum = request.getParameter("gesnum");
			String connam = request.getParameter("connam");
			
			Map<String,Object> ma = new HashMap<String,Object>();		
			ma.put("tenantID", tenantID);			
			ma.put("oldconnam", oldconnam);
			ma.put("c_gesnum", gesnum);
			ma.put("c_connam", connam);
			
			int flag = gesManSes.doUpdgescom(ma);			

			out.print(flag);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

	/**
	 * Validates and saves an edited contact. The checks run in a fixed order, and the first
	 * failure sets dup to "Y", which skips every later check. The response is one of three things:
	 * the int flag from the update, a refused-mail message, or the message of the first failed
	 * check.
	 */
	public void doUpdges(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		
		try {
			out = response.getWriter();
			// gesManSes is replaced with a new bean, and the field keeps it after this request.
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			
			// tenantID and usr_id are read from the session without defaults and may be null.
			String tenantID = (String)session.getAttribute("tenantID");
			String usr_id = (String)session.getAttribute("usr_id");
			
			String colnum = "";
			String value = "";
			String birthday = "";
			String sdate = "";
			String email = "";
			String c_othereml = "";
			
			String oldconnam = request.getParameter("oldconnam");
			String connam = "";
			String gesnum = request.getParameter("gesnum");
			String c_ex1 =  request.getParameter("c_ex1");
			String offtel = "";
			String movtel = "";
			String homtel = "";
			String tratel = "";
			String qq = "";
			String wechat = "";
			String linkedIn="";
			String facebook="";
			String whatsapp = "";
			// ma collects the named fields for the bean; colList and valueList below carry the
			// configured columns as parallel lists in c_ord order.
			Map<String,Object> ma = new HashMap<String,Object>();
			ma.put("usr_id", usr_id);
			ma.put("oldconnam", oldconnam);
			ma.put("c_ex1", c_ex1);
			// Only configured columns whose c_openflg is 'Y' or '1' are read, in c_ord order. Each
			// row holds the column name at index 12.
			List arraylist = modSes.getColPrpViaModNum(tenantID, "A0312EDITSET", "c_ord", "A0312_edit_cust", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
			List valueList = new ArrayList();
			List colList = new ArrayList();
						
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			
			for(int i= 0;i<arraylist.size();i++){
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "":((ArrayList) arraylist.get(i)).get(12).toString().trim();
				value = request.getParameter(colnum);
				if(value==null){value = "";}
				if(colnum.equals("c_birday")){
					if(value.equals("")){
						// A blank date is saved as 1900-01-01, so valueList never carries an empty
						// date.
						value = "1900-01-01";
					}
					birthday = value;
				}else if(colnum.equals("c_impdaydat")){
					if(value.equals("")){
						value = "1900-01-01";
					}
					sdate = value;
				}else if(colnum.equals("c_eml")){
					email = value;
					ma.put("c_eml", value);
				}else if(colnum.equals("c_othereml")){
					c_othereml = value;
					ma.put("c_othereml", value);
				}else if(colnum.equals("c_connam")){
					//去掉首尾空格
					value = value.trim();
					connam = value;
					ma.put("c_connam", value);
				}else if(colnum.equals("c_gesnum")){
					gesnum = value;
					ma.put("c_gesnum", value);
					// c_gesnum goes into ma only. The continue keeps it out of colList and
					// valueList.
					continue;
				}else if(colnum.equals("c_offtel")){
					offtel = value;
					ma.put("c_offtel", value);
				}else if(colnum.equals("c_conmbl")){
					movtel = value;
					ma.put("c_conmbl", value);
				}else if(colnum.equals("c_homtel")){
					// c_homtel is added to colList and valueList but not to ma.
					homtel = value;
				}else if(colnum.equals("c_confax")){
					tratel = value;
					ma.put("c_confax", value);					
				}else if(colnum.equals("c_condut")){
					ma.put("c_condut", value);
				}else if(colnum.equals("c_primrk")){
					ma.put("c_primrk", value);
				}else if(colnum.equals("c_nicnam")){
					ma.put("c_nicnam", value);
				}else if(colnum.equals("c_qq")){
					qq = value;
					ma.put("c_qq", value);
				}else if(colnum.equals("c_wechat")){
					wechat = value;
					ma.put("c_wechat", value);
				}else if(colnum.equals("c_linkedin")){
					linkedIn = value;
					ma.put("c_linkedin", value);
				}else if(colnum.equals("c_facebook")){
					facebook = value;
					ma.put("c_facebook", value);
				}else if(colnum.equals("c_whatsapp")){
					whatsapp = value;
					ma.put("c_whatsapp", value);
				}
				
				// Every configured column except c_gesnum ends up in both lists at the same index.
				colList.add(colnum);
				valueList.add(value);				
			}			
			// c_ex1 is always the last column, after the configured ones.
			colList.add("c_ex1");
			valueList.add(c_ex1);
			ma.put("c_gesnum", gesnum);
			ma.put("colList", colList);
			ma.put("oldconnam", oldconnam);
			ma.put("valueList", valueList);
			String strEml = "";
			boolean dupnam = false;
			String dup = "N";
			String dupges = "";
			
			// Timestamp.valueOf accepts only yyyy-[m]m-[d]d here; any other date text throws, and
			// the catch leaves the body empty apart from the flush in finally.
			if(!birthday.equals("")){
				Timestamp setdatb = null;
				if (birthday != null && !birthday.equals("")) {
					setdatb = Timestamp.valueOf(birthday + " 00:00:00.0");
				}
			}
			if(!sdate.equals("")){
				Timestamp setdats = null;
				if (sdate != null && !sdate.equals("")) {
					setdats = Timestamp.valueOf(sdate + " 00:00:00.0");
				}	
			}
			
			/*检查邮箱格式--begin*/
			if (!email.equals("")) {
				if (!Utils.checkEmail(email)) {
					dup = "Y";
					dupges = "邮箱格式不正确，请修改...";
				}
				if (email != null && !email.trim().equals("")) {
					strEml = email.trim();
				}
			}
			
			// Each ";"-separated address is checked, and when several fail, the last failing
			// address is the one reported.
			if (c_othereml != null && !c_othereml.trim().equals("")) {
				String[] emls = c_othereml.split(";");
				for (int i = 0; i < emls.length; i++) {
					if (!Utils.checkEmail(emls[i])) {
						dup = "Y";
						dupges = "邮箱: " + emls[i] + " 的格式不正确，请修改...";
					}
				}

				if (!strEml.equals("")) { // 含有Eml
					strEml = strEml + ";" + c_othereml.trim();
				} else { //c_eml为空							
					strEml = c_othereml.trim();
				}
			}
			/*检查邮箱格式--end*/

			/*修改状态时,如果姓名没有修改,则不检查,否则检查同单位是否已存在该联系人--begin*/
			if (!oldconnam.trim().equals(connam.trim())) {				
				// oldconnam must be sent, because a missing parameter throws at the trim above.
				// This check runs even when an address was already rejected, and its message then
				// replaces that one.
				dupnam = codSetSes.conmanDupConChk(tenantID, gesnum, connam);
				if (dupnam) {
					dup = "Y";
					dupges = "联系人（" + connam + "）已经存在，请修改...";
				}
			}
			/*修改状态时,如果姓名没有修改,则不检查,否则检查同单位是否已存在该联系人--end*/

			/*限制建档邮箱检查--begin*/
			if (!dup.equals("Y")) {
				// StringTokenizer skips empty tokens, so ";;" leads to no lookups for blank
				// addresses.
				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = (String) st.nextToken();
					// Each address is looked up as a restricted address, and the first one with
					// any record stops the loop.
					HashMap hm001 = gesManSes.getLmtGesEmlSet(tenantID, strCur.trim());
					ArrayList alRecord =(ArrayList) hm001.get("Record");					
					if (alRecord.size() > 0) {
						dup = "Y";
						dupges = "此邮件地址[" + strCur.trim() + "]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						break;
					}
				}
			}
			/*限制建档邮箱检查--end*/

			/*维护联系人时，如果联系人填写的email属于其他某个部门，则提示相关信息--begin*/
			if (!dup.equals("Y")) {
				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = (String) st.nextToken();
					
					// A fresh checker is made per address, set up for a contact (GES) update of
					// supplier gesnum.
					MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
					mAddChBean.setMailAddress(strCur);
					mAddChBean.setMailPosition("GES");
					mAddChBean.setParameter1(gesnum);
					mAddChBean.setParameter2("");
					mAddChBean.setGescodOper("upd");
					//邮箱是否已存在于其他部门
					String msg = mAddChBean.getDptAddrMsg();

					// The message has the form "DPT<:>num<,>name<;>...". Only the first department
					// found is reported.
					if (!"".equals(msg) && msg != null) {
						if (msg.contains("DPT<:>")) {
							msg = msg.replace("DPT<:>", "");
							String arr[] = msg.split("<;>");

							// rel[0] is the department number and rel[1] its name; a group without
							// "<,>" has no rel[1] and throws into the catch.
							String[] rel = arr[0].split("<,>");

							dup = "Y";
							dupges = "此邮件地址[" + strCur.trim() + "]与部门号为[" + rel[0] + "],部门名称为[" + rel[1] + "]的邮箱重复,请修改!";
							break;
						}
					}					
				}
			}
			/*维护联系人时，如果联系人填写的email属于其他某个部门，则提示相关信息--end*/

			if (!dup.equals("Y") && (!email.trim().equals("") || !c_othereml.trim().equals(""))) {
				// The duplicate-address check receives the raw email and c_othereml, plus gesnum
				// and oldconnam.
				dupges = codSetSes.conmanDupEmlChk(tenantID, email, gesnum, c_othereml, oldconnam);				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			// Spaces are removed before any comparison, so "138 0000" and "1380000" count as the
			// same number.
			offtel = offtel.replaceAll(" ", "");
			movtel = movtel.replaceAll(" ", "");
			homtel = homtel.replaceAll(" ", "");
			if (!dup.equals("Y")) {
				// Numbers repeated within this one contact are caught first. checkContactData runs
				// only when no two of the three numbers match.
				if (!"".equals(offtel) && !"".equals(movtel) && offtel.equals(movtel)) {
					dupges = "联系人手机与办公电话重复,请修改!";
				} else if (!"".equals(offtel) && !"".equals(homtel) && offtel.equals(homtel)) {
					dupges = "联系人办公电话与宅电重复,请修改!";
				} else if (!"".equals(homtel) && !"".equals(movtel) && movtel.equals(homtel)) {
					dupges = "联系人手机与宅电重复,请修改!";
				} else {
					// checkContactData compares the numbers with the stored contacts of gesnum; ""
					// means no clash.
					dupges = codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
				}

				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y")) {
				if (!movtel.trim().equals("")) {
					// dupges is "" whenever this block is reached, because every earlier check
					// that set a message also set dup.
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "movtel");					
				}
				// Each number is checked against all three phone columns in turn, and checking
				// stops at the first non-empty message.
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "hometel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "offtel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !homtel.trim().equals("")) {				
				// The home number is looked up against the home, mobile and office columns,
				// stopping at the first message.
				dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "hometel");												
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "movtel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "offtel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !tratel.trim().equals("")) {
				// The fax number from c_confax has its own duplicate check.
				dupges = codSetSes.conmanDupFaxChk(tenantID, tratel, gesnum);
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !offtel.trim().equals("")) {
				// The office number is checked last among the phone numbers, starting with the
				// office column.
				dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "offtel");
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "movtel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "hometel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !qq.trim().equals("")) {
				// The c_qq, c_wechat, c_linkedin, c_facebook and c_whatsapp values are each
				// checked only when non-blank, and all receive oldconnam here; doAddGes passes
				// connam for c_qq and c_wechat instead.
				dupges = codSetSes.conmanDupQQChk(tenantID, qq, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !wechat.trim().equals("")) {
				dupges = codSetSes.conmanDupWeChatChk(tenantID, wechat, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !linkedIn.trim().equals("")) {
				dupges = codSetSes.conmanDupLinkedin(tenantID, linkedIn, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !facebook.trim().equals("")) {
				dupges = codSetSes.conmanDupFacebook(tenantID, facebook, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			if (!dup.equals("Y") && !whatsapp.trim().equals("")) {
				dupges = codSetSes.conmanDupWhatsapp(tenantID, whatsapp, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			// The remote check runs only when a path is configured and every local check has
			// passed. Any non-empty reply is treated as an error message.
			String path = EntSys.getGesCheckPath();// 是否启动走新接口
			if(!"".equals(path) && !"Y".equals(dup)){
				// 以上检查 sendPost走新接口
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("email", email);
				sendMap.put("c_othereml", c_othereml);
				sendMap.put("connam", connam);		
				sendMap.put("oldconnam", oldconnam);
				sendMap.put("gesnum", gesnum);
				sendMap.put("offtel", offtel);
				sendMap.put("movtel", movtel);
				sendMap.put("homtel", homtel);
				sendMap.put("tratel", tratel);
				// An empty oldconnam means the contact is new, so "add" is sent instead of "upd".
				if ("".equals(oldconnam)) {
					sendMap.put("oper","add");
				}else{
					sendMap.put("oper","upd");
				}
			
				NoticeBean noticeBean = new NoticeBean();
				dupges = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap, "utf-8");		
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			/*判断拒收邮件--begin*/
			String refuseadd = "";
			if(!dup.equals("Y")){
				// If both addresses are empty the list is just ";". A refused address is reported
				// on its own, and the update does not happen.
				refuseadd = codSetSes.checkRefuseMail(tenantID,"",email+";"+c_othereml);
				
				if(!refuseadd.equals("")){
					out.print(refuseadd);
					return;
				}
				
				// The update is reached only when every check above has passed.
				int flag = gesManSes.doUpdges(ma);			

				// The int returned by doUpdges is printed as the whole reply.
				out.print(flag);
			}else{
				out.print(dupges);
				return;
			}
			/*判断拒收邮件--end*/
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}
	
	/**
	 * 按编号串删除单位关联的记录，输出1表示已删除，-1表示没有删除
	 */
	private void doDelForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException{
		
		Document oDoc = null;
		boolean flag=false;
		try{
			oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			// This method reads the tenant from "CST_ID", not from "tenantID" as the methods above
			// do.
			String tenantID = (String) session.getAttribute("CST_ID");
			
			if( tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null) {
				usr_id = "";
			} else {
				usr_id = usr_id.trim();
			}
			String gesnum = request.getParameter("gesnum");//单位编号
			if(gesnum==null){gesnum = "";}
			String strCurVer = request.getParameter("strCurVer");
			strCurVer = (strCurVer == null) ? "" : strCurVer.trim();
			String goonums = request.getParameter("goonums");//待删除的编号集合串
			if(goonums==null){goonums = "";}
			goonums = goonums.trim();
			String modNum = request.getParameter("mod_id"); //模块名
			// When mod_id is missing, the module defaults to A0312.
			if(modNum==null){modNum = "A0312";}
			
			// With no ids to delete, the delete call is never made and "-1" is written.
			if(!"".equals(goonums)){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tenantID", tenantID);
				params.put("usr_id", usr_id);
				params.put("modNum", modNum);
				params.put("gesnum", gesnum);
				params.put("strCurVer", strCurVer);
				params.put("goonums", goonums);
				// The bean receives the ids as one string and decides how to split it.
				flag = gesManSes.doDelGesGood(params);
			}
			if(flag){
				out.print("1");
			}else{
				out.print("-1");//没有删除
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the XML used by the add-contact form.
	 *
	 * @param request  the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException      if an error occurred
	 */
	private void toAddGes(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException {
		// Builds the add-contact XML from session and request values and writes it as UTF-8 XML.
		// Errors are only logged.
		StringBuffer strXML=new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// The tenant is read from session key CST_ID here, while doAddGes reads tenantID.
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum =request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String connam =request.getParameter("connam"); 
			if (connam == null)
				connam = "";
			// An encoded double quote in the name is restored before the lookup.
			connam=connam.replaceAll("%22", "\"");
			String conflg = request.getParameter("conflg");
			if (conflg == null)
				conflg = "";
			String rid =request.getParameter("rid"); 
			if (rid == null)
				rid = "0";
			HashMap<String, Object> ma = new HashMap<String, Object>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gesnum", gesnum);
			ma.put("connam", connam);
			ma.put("conflg", conflg);
			ma.put("rid", rid);
			// The reply is the XML that toAddGesForXml builds for these keys.
			strXML=gesManSes.toAddGesForXml(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8"); 
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Validates an added or edited contact and saves it only when every check passes. The checks
	 * run in a fixed order, and each one is skipped once dup is "Y". The response body is the
	 * failure text, the refuse-mail text, or the integer returned by gesManSes.doAddGes.
	 */
	public void doAddGes(HttpServletRequest request,HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		try {
			out = response.getWriter();
			// gesManSes is replaced with a fresh bean, and the field keeps it after this request.
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			//login tenant
			String tenantID = (String) session.getAttribute("tenantID");
			// login user id
			String usr_id = (String) session.getAttribute("usr_id");
			String colnum = "";
			String value = "";
			String birthday = "";
			String sdate = "";
			String email = "";
			String c_othereml = "";
			// oldconnam and gesnum are trimmed here, while doUpdges leaves them raw; an empty
			// oldconnam marks a new contact for the remote check.
			String oldconnam = request.getParameter("oldconnam") == null ? ""
					: request.getParameter("oldconnam").toString().trim();
			String connam = "";
			// conuer id
			String gesnum = request.getParameter("gesnum") == null ? ""
					: request.getParameter("gesnum").toString().trim();
			String c_ex1 = request.getParameter("c_ex1") == null ? ""
					: request.getParameter("c_ex1").toString().trim();
			String offtel = "";  //telphone of work;
			String movtel = "";  //telphone of mobile;
			String homtel = "";  //telphone of home;
			String tratel = "";
			String qq = "";
			String wechat = "";
			String linkedIn ="";
			String facebook ="";
			String skype ="";
			String twitter ="";
			String whatsapp = "";

			// the parameter to the customer set
			Map<String, Object> ma = new HashMap<String, Object>();
			ma.put("usr_id", usr_id);
			ma.put("oldconnam", oldconnam);
			ma.put("c_ex1", c_ex1);
			// Returns only the form columns flagged open ('Y' or '1'), ordered by c_ord. Each row
			// is a list whose element 12 holds the column name, which is also the request
			// parameter name.
			List arraylist = modSes.getColPrpViaModNum(tenantID, "A0312EDITSET","c_ord","A0312_edit_cust"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
			List valueList = new ArrayList();
			List colList = new ArrayList();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);

			for (int i = 0; i < arraylist.size(); i++) {
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: (((ArrayList) arraylist.get(i)).get(12)).toString().trim();
				// Each column name doubles as a request parameter name, and a missing parameter is
				// treated as "".
				value = request.getParameter(colnum);
				if (value == null)
					value = "";
				// An empty date is stored as 1900-01-01.
				if (colnum.equals("c_birday")) {
					if (value.equals(""))
						value = "1900-01-01";
					birthday=value;
				}else if (colnum.equals("c_impdaydat")) {
					if (value.equals(""))
						value = "1900-01-01";
					sdate=value;
				}else if (colnum.equals("c_eml")) {
					email=value;
					ma.put("c_eml", value);
				}else if (colnum.equals("c_othereml")) {
						c_othereml=value;
						ma.put("c_othereml", value);
				}else if (colnum.equals("c_connam")) {
					// connam is taken untrimmed here, while doUpdges trims it.
					connam=value;
					ma.put("c_connam", value);
				}else if (colnum.equals("c_gesnum")) {
					gesnum=value;
					ma.put("c_gesnum", value);
					// The customer number replaces the gesnum parameter and skips
					// colList/valueList, so it is saved only through the c_gesnum map entry.
					continue;
				}else if (colnum.equals("c_offtel")) {
					offtel=value;
					ma.put("c_offtel", value);
				}else if (colnum.equals("c_conmbl")) {
					movtel=value;
					ma.put("c_conmbl", value);
				}else if(colnum.equals("c_homtel")){
					homtel = value;
				}else if (colnum.equals("c_confax")) {
					tratel = value;
					ma.put("c_confax", value);
				}else if(colnum.equals("c_condut")){
					ma.put("c_condut", value);
				}else if(colnum.equals("c_primrk")){
					ma.put("c_primrk", value);
				}else if(colnum.equals("c_nicnam")){
					ma.put("c_nicnam", value);
				}else if(colnum.equals("c_qq")) {
					qq = value;
					ma.put("c_qq", value);
				}else if(colnum.equals("c_wechat")) {
					wechat = value;
					ma.put("c_wechat", value);
				} else if(colnum.equals("c_linkedin")){
					linkedIn = value;
				ma.put("c_linkedin", value);
				}else if(colnum.equals("c_facebook")){
					facebook = value;
					ma.put("c_facebook", value);
				}else if(colnum.equals("c_skype")){
					skype = value;
					ma.put("c_skype", value);
				}else if(colnum.equals("c_twitter")){
					twitter = value;
					ma.put("c_twitter", value);
				}else if(colnum.equals("c_whatsapp")){
					whatsapp = value;
					ma.put("c_whatsapp", value);
				}
				colList.add(colnum);
				valueList.add(value);
			}
			// c_ex1 is always the last column, whether or not the form lists it.
			colList.add("c_ex1");
			valueList.add(c_ex1);
			ma.put("c_gesnum", gesnum);
			ma.put("colList", colList);
			ma.put("oldconnam", oldconnam);
			ma.put("valueList", valueList);
			String dup="N";
			String dupges="";

			// check the input data 
			// check the birth
			if (!birthday.equals("")) {
				Timestamp setdatb = null;
				// Timestamp.valueOf throws on anything but yyyy-mm-dd. The catch block then only
				// logs it, so the client gets an empty response.
				if (birthday != null && !birthday.equals(""))
					setdatb = Timestamp.valueOf(birthday + " 00:00:00.0");
			}
			
			
			// check the startdate
			if (!sdate.equals("")) {
				Timestamp setdats = null;
				if (sdate != null && !sdate.equals(""))
					setdats = Timestamp.valueOf(sdate + " 00:00:00.0");

			}

			// check the email format 
			String strEml="";
			if (!email.equals("")) {
				if(!Utils.checkEmail(email)){
					dup="Y";
					dupges="邮箱格式不正确，请修改...";
				}
				if(email!=null&&!email.trim().equals(""))
				strEml=email.trim();
			}
			
			if(c_othereml!=null && !c_othereml.trim().equals("")){
				String[] emls=c_othereml.split(";");  //代表 多个email
				for(int i=0;i<emls.length;i++){
					// When several other addresses are malformed, the last one is named in the
					// message.
					if (!Utils.checkEmail(emls[i])) {
						dup = "Y";
						dupges = "邮箱: " + emls[i] + " 的格式不正确，请修改...";
					}
				}
				
				if (!strEml.equals("")) {
					// strEml joins the primary address and the other addresses with ';'. The
					// restricted-address and department checks run against this string.
					strEml = strEml + ";" + c_othereml.trim();
				} else {
					strEml = c_othereml.trim();
				}
			}
			
			/*
			 * 页面上点保存时，验证联系人是否重复。
			 */
			
			if (!oldconnam.trim().equals(connam.trim())) {
				// This check runs even after an address was rejected, and its message then
				// replaces the address message.
				boolean dupnam = codSetSes.conmanDupConChk(tenantID, gesnum, connam);
				if (dupnam) {
					dup = "Y";
					dupges = "联系人（" + connam +"）已经存在，请修改...";
				}
			}
			
			
			if(!dup.equals("Y")){
				//验证email 是否为限制建档email
				
				StringTokenizer st=new StringTokenizer(strEml,";");
				while(st.hasMoreTokens()){
					String strCur=st.nextToken();   //循环取出 email 地址
					// StringTokenizer skips empty pieces, so ";;" causes no lookup for a blank
					// address.
					HashMap hm001=gesManSes.getLmtGesEmlSet(tenantID,strCur.trim());
					ArrayList alRecord = (ArrayList) hm001.get("Record");
					if (alRecord.size() > 0) {
						dup = "Y";
						dupges = "此邮件地址["+strCur.trim()+"]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						break;
					}
				}
			}
			
			
			/*
			 * 验证联系人email 是否与部门邮箱重复.
			 */
			if(!dup.equals("Y")){
				StringTokenizer st=new StringTokenizer(strEml,";");
				
				
				while(st.hasMoreTokens()){
					String strCur=st.nextToken();   //循环取出 email 地址
					
					MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
					mAddChBean.setMailAddress(strCur);
					mAddChBean.setMailPosition("GES");//联系人建档标志
					mAddChBean.setParameter1(gesnum);
					mAddChBean.setParameter2("");
					mAddChBean.setGescodOper("upd");//编辑判断验证标志
					String msg = mAddChBean.getDptAddrMsg();//获得部门email地址组信息
					if(!"".equals(msg)&&msg!=null){//检查部门
						if(msg.contains("DPT<:>")){
							// Expects "DPT<:>number<,>name<;>..." and reports the number and name
							// of the first group. For example, "DPT<:>D01<,>Sales<;>D02<,>Hr"
							// gives D01 and Sales.
							String[] rel = msg.replace("DPT<:>", "").split("<;>");
							rel =rel[0].split("<,>");
							dup = "Y";
							dupges = "此邮件地址["+strCur.trim()+"]与部门号为["+rel[0]+"],部门名称为["+rel[1]+"]的邮箱重复,请修改!";
							break;
						}
					}
				}
			} 
			
			
			if (!dup.equals("Y") && (!email.trim().equals("") || !c_othereml.trim().equals(""))) { // 检查邮箱是否重复
				// email and c_othereml are passed raw, together with gesnum and oldconnam.
				dupges=codSetSes.conmanDupEmlChk(tenantID,email,gesnum,c_othereml,oldconnam);
				if (!dupges.equals(""))
					dup = "Y";
			}
			
			//检查手机和电话是否相同
			offtel = offtel.replaceAll(" ", "");
			movtel = movtel.replaceAll(" ", "");
			homtel = homtel.replaceAll(" ", "");
			if(!dup.equals("Y")){
				// Only the first matching pair is reported. The stored-data check runs only when
				// no two of the three numbers are equal.
				if(!"".equals(offtel)&&!"".equals(movtel)&&offtel.equals(movtel)){
					 
					dupges="联系人手机与办公电话重复,请修改!";
					
				}else if(!"".equals(offtel)&&!"".equals(homtel)&&offtel.equals(homtel)){
					
					dupges="联系人办公电话与宅电重复,请修改!";
					
				}else if(!"".equals(homtel)&&!"".equals(movtel)&&movtel.equals(homtel)){
					
					dupges="联系人手机与宅电重复,请修改!";
					
				}else{
				//验证联系人信息是否重复。
					dupges=codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
				}
				if(!dupges.equals("")){
					dup="Y";
				}
			}
			
			// The mobile number is looked up against the mobile, home and office columns in turn.
			// The lookups stop at the first non-empty message.
			if (!dup.equals("Y")) {
				if(!movtel.trim().equals("")){
				dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"movtel");
				}
				if("".equals(dupges)){
					dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"hometel");
				}
				if("".equals(dupges)){
					dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"offtel");
				}
				if (!dupges.equals(""))
					dup = "Y";
			}
			// The home number is checked against the same three columns, starting with its own.
			if(!dup.equals("Y")  && !homtel.trim().equals("")){
				//检查宅电重复。
				 dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"hometel");
				 if("".equals(dupges)){
						dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"movtel");
					}
					if("".equals(dupges)){
						dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"offtel");
					}
				 if(!dupges.equals("")){
						dup="Y";
					}
			}
			if (!dup.equals("Y") && !tratel.trim().equals("")) {
				dupges=codSetSes.conmanDupFaxChk(tenantID,tratel,gesnum);
				if (!dupges.equals(""))
					dup = "Y";
			}
			if (!dup.equals("Y") && !qq.trim().equals("")) {
				// The c_qq and c_wechat checks pass connam, while the later social checks pass
				// oldconnam.
				dupges=codSetSes.conmanDupQQChk(tenantID,qq,gesnum,connam);
				if (!dupges.equals(""))
					dup = "Y";
			}
			if (!dup.equals("Y") && !wechat.trim().equals("")) {
				dupges=codSetSes.conmanDupWeChatChk(tenantID,wechat,gesnum,connam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			
			// The office number is checked last, starting with the office column.
			if (!dup.equals("Y") && !offtel.trim().equals("")) {
				//检查公司电话重复。。
				 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"offtel");
				 if("".equals(dupges)){
					 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"movtel");
				 }
				 if("".equals(dupges)){
					 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"hometel");
				 }
					if (!dupges.equals("")){
						dup = "Y";
					}
			}
			if(!dup.equals("Y") && !linkedIn.trim().equals("")){
				dupges =codSetSes.conmanDupLinkedin(tenantID,linkedIn,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			
			if(!dup.equals("Y") && !facebook.trim().equals("")){
				dupges =codSetSes.conmanDupFacebook(tenantID,facebook,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !skype.trim().equals("")){
				// conmanDupSkepe is the bean's duplicate check for the c_skype value.
				dupges =codSetSes.conmanDupSkepe(tenantID,skype,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !twitter.trim().equals("")){
				dupges =codSetSes.conmanDupTwitter(tenantID,twitter,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !whatsapp.trim().equals("")){
				dupges =codSetSes.conmanDupWhatsapp(tenantID,whatsapp,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			// The external check runs only when a path is configured. A blank oldconnam marks the
			// call as an add; otherwise it is an update. Any non-empty reply blocks the save.
			String path  = EntSys.getGesCheckPath();
			if(!"".equals(path)&&!"Y".equals(dup)){//对接外部校验接口,有地址才进行发送
				Map<String,Object> sendMap = new HashMap<String,Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("email", email);
				sendMap.put("c_othereml", c_othereml);
				sendMap.put("connam", connam);
				sendMap.put("oldconnam", oldconnam);
				sendMap.put("gesnum", gesnum);
				sendMap.put("offtel", offtel);
				sendMap.put("movtel", movtel);
				sendMap.put("homtel", homtel);
				sendMap.put("tratel", tratel);
				if("".equals(oldconnam)){
					sendMap.put("oper", "add");
				}else{
					sendMap.put("oper", "upd");
				}
				NoticeBean noticeBean = new NoticeBean();
				dupges=noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap,"utf-8");
				if(!dupges.equals(""))
					dup = "Y";
			}
			String refuseadd = ""; //限制建档邮箱
			if(!dup.equals("Y")){
				// Both address fields are sent as one ';'-joined string. A non-empty reply is
				// returned as-is and nothing is saved.
				refuseadd = codSetSes.checkRefuseMail(tenantID,"",email+";"+c_othereml);
				if(!refuseadd.equals("")){
					out.print(refuseadd);
					return;
				}
				// The int returned by doAddGes is the whole reply.
				int flag = gesManSes.doAddGes(ma);
				out.print(flag);
				return ;
			}
			
			// This holds the message of the first failed check.
			out.print(dupges);  
			return;
		} catch (Exception e) {
			// Errors are only logged. The finally block flushes whatever had been written before
			// the failure.
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

	/**
	 * 客户复查
	 */
	public void customerRechecking(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}else{usr_id = usr_id.trim();}
			// pageCount is required: a missing or non-numeric value throws at parseInt, and only
			// the flush in finally runs.
			String pageCount = request.getParameter("pageCount");
			// 查询的内容
			String queryKey = request.getParameter("queryKey");
			// queryKey defaults to "all" when absent.
			if(queryKey==null){
				queryKey="all";
			}
			String queryValue = request.getParameter("queryValue");
			if(queryValue==null){
				// Without queryValue the reply is a JSON error with code "500", and no query runs.
				out.print("{\"code\":\"500\",\"data\":\"必须输入查询内容!\"}");
				return;
			}
			// The bean returns the JSON object that is printed as is.
			JSONObject result=gesManSes.getCustomerRecheckingDataJo(Integer.parseInt(pageCount), queryKey,queryValue,usr_id);
			out.print(result);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 同步whatsapp数据
	 */
	public void syncWhatsappData(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			// Only IOException is caught here, so a runtime exception from the bean reaches
			// execute and becomes a ServletException; the handlers below follow the same pattern.
			String result=gesManSes.syncWhatsappData();
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 客户管理员选择组
	 */
	public void getGesconmanByGesnum(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			String gesnum = request.getParameter("gesnum"); 
			if(gesnum==null){
				gesnum="";
			}
			// A missing gesnum is sent as "".
			String result = gesManSes.getGesconmanByGesnum(gesnum);
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 客户管理员选择组里面分配销售
	 */
	public void getAllStfMessage(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";} usr_id = usr_id.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if(stfcod == null){stfcod = "";} stfcod = stfcod.trim();
			// Both session values are trimmed and default to "".
			String result = gesManSes.getStfMessage(usr_id,stfcod);
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 客户管理(domestic whatsapp)左侧组数据
	 */
	public void getWhatsappContactsGroup(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			String gesnum = request.getParameter("gesnum");
			if(gesnum==null){gesnum="";}
			String connam = request.getParameter("connam"); 
			if(connam==null){connam="";}
			String stfnum = request.getParameter("stfnum"); 
			if(stfnum==null){stfnum="";}
			// All three filters default to "".
			String result = gesManSes.getWhatsappContacts(gesnum, connam, stfnum);
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 客户管理(domestic whatsapp)
	 */
	public void getWhatsappContactsByGesnum(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			String gesaccount = request.getParameter("gesaccount"); 
			if(gesaccount==null){gesaccount="";}
			String stfaccount = request.getParameter("stfaccount"); 
			if(stfaccount==null){stfaccount="";}
			String pageIndex = request.getParameter("pageIndex");
			// An absent, empty or literal "null" pageIndex becomes "1".
			if(pageIndex ==null || pageIndex.equals("") ||pageIndex.equals("null")){pageIndex = "1";}
			
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			String tenantID = (String) session.getAttribute("tenantID");
			if(tenantID == null){tenantID = "";}
			// The user's ROWPERDEFAULTPAG setting is read on every call but used only when
			// pageCount is absent, empty or "null".
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,"ROWPERDEFAULTPAG");
			String pageCount = request.getParameter("pageCount");
			// 未传每页行数时使用用户设置的默认值
			if(pageCount ==null || pageCount.equals("") ||pageCount.equals("null")){pageCount = optValue;}
			// pageIndex and pageCount are passed as strings; the bean does any conversion.
			String result = gesManSes.getWhatsappContactsByGesnumAndStfnum(gesaccount, stfaccount, pageIndex, pageCount);
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 获取部门财务明细
	 */
	public void getBranchedMsgByGesnum(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			String gesnums = request.getParameter("gesnums"); 
			// gesnums is passed as received and may be null; the fastjson object is printed with
			// its own toString.
			com.alibaba.fastjson.JSONObject result=gesManSes.getBranchedMsgByGesnum(gesnums);
			out.print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}

	/**
	 * 获取员工
	 */
	public void getColemCex(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("tenantID");
			String usr_id = (String)session.getAttribute("usr_id");
			String gesnums = request.getParameter("gesnums"); 
			// The staff XML depends only on the session's tenantID and usr_id.
			StringBuffer strxml = gesManSes.getColemCex(tenantID, usr_id);
			out.print(strxml);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				out.flush();
			}
		}
	}
	
	/**
	 * 保存管理员设置
	 */
	public void setOptUsrSet(HttpServletRequest request, HttpServletResponse response){
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("tenantID");
			String usr_id = (String)session.getAttribute("usr_id");
			String strstfnum  = request.getParameter("strstfnum");
			// strstfnum is stored under the user's MANAGERSETTINGS option as received, null
			// included.
			optSesEJB.setOptUsrSet(tenantID, usr_id, "MANAGERSETTINGS", strstfnum);
			JSONObject json = new JSONObject();
			// The reply is {"success":true} whenever setOptUsrSet returns without throwing; on an
			// exception nothing is written.
			json.put("success",true);
			response.getWriter().print(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据gesnum获取对应的sinosure
	 */
	private void getSinosure(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("tenantID");
			// The tenant is passed as a ready query fragment "&tenantid=<id>", or "" when the
			// session has none.
			String tenantid=tenantID==null?"":"&tenantid="+tenantID;
			String gesnum=request.getParameter("gesnum");
			if(gesnum==null){gesnum="";}
		HashMap map = gesManSes.getSinosure(tenantid,gesnum);
		// The returned HashMap becomes the JSON reply, one key per map entry.
		JSONObject jsonObj = new JSONObject(map);
		out.print(jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * sinosure结果的更新以及客户结果的中文结果
	*/
	private void updateSinosure(HttpServletRequest request, HttpServletResponse response) {
	   try {
		   PrintWriter out = response.getWriter();
		   HttpSession session = request.getSession(true);
		   String tenantID = (String)session.getAttribute("tenantID");
		   // The same "&tenantid=<id>" fragment as in getSinosure, or "" without a session tenant.
		   String tenantid=tenantID==null?"":"&tenantid="+tenantID;
		   String strjson = "";
		   HashMap map = new HashMap();
		   // Every request parameter, including "method" itself, becomes one JSON key; for a
		   // repeated name getParameter keeps only the first value.
		   Enumeration<String> enu = request.getParameterNames();
		   while (enu.hasMoreElements()) {
		     String paraName = enu.nextElement();
		      map.put(paraName, request.getParameter(paraName));
		   }
		   JSONObject jsonObject = new JSONObject(map);
		   strjson = jsonObject.toString();
		   if (StringUtils.isNotBlank(strjson)){
				   // The bean receives the tenant fragment and the JSON text, and its Boolean is
				   // returned as {"result":...}.
				   Boolean b = gesManSes.updateSinosure(tenantid,strjson);
				     jsonObject = new JSONObject();
				     jsonObject.put("result", b);
				    } else {
				     jsonObject = new JSONObject();
				     jsonObject.put("result", false);
				    }
				    out.print(jsonObject.toString());
	   	} catch (Exception e) {
		   e.printStackTrace();
		}
	}
}

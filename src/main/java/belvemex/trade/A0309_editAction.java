/*
 * Serves one goods-maintenance screen. execute reads the request parameter method and hands the
 * request to one of many private handlers, each of which writes its own reply as XML, JSON, plain
 * text or a redirect. Most handlers read the tenant, user and supplier codes from the session
 * (CST_ID, usr_id, asp_cod) and request parameters, and save handlers also read a dom4j Document
 * that an earlier step puts in the request attribute oDoc. The work is done by business beans:
 * goods records, price-adjustment sheets, QR codes, Excel import, image rotation, Base64 file
 * uploads kept inside a base folder, and a signed token exchange with a remote page service.
 * execute rebuilds the bean fields for every request before dispatch, and most handlers log a
 * failure and rethrow it as a ServletException.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;
import codsetf.GoodSet;

import com.alibaba.fastjson.JSON;

import common.log.Logger;
import common.utils.HttpUtils;
import enterbean.MD5;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import good.RegulatePriceSesBean;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import java.util.Base64;
import common.utils.Utils;
import entCRMinterface.EnterCOTrade;
import java.util.ArrayList;
import java.util.Vector;
import javax.naming.InitialContext;
import org.dom4j.Document;
import org.dom4j.Element;
import common.utils.AliyImageSearchUtil;
import enterepknl.ModSesBean;
import good.RegulatePriceSeshBean;
import enterbean.EntAsp;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.NumberFormat;
import alibaba.AlibabaService;
import alibaba.AlibabaService_DAE_O;
import codset.CodSetSesBean;
import enterepknl.UsrPrmSesEJBBean;
import entcgi.CRM.NoticeBean;
import enterbean.EntSys;
import java.util.List;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import common.utils.FileUtils;
import common.utils.Thumbnail;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * Routes each "method" request parameter to its goods-editing handler.
 */
public class A0309_editAction extends EntWebAction {
  /**
   * Shared logger; every handler writes its failures here with its own method name before
   * rethrowing.
   */
  Logger log = new Logger();

  /**
   * Goods-code bean bound to one tenant. execute builds a new one from CST_ID on each request, and
   * updateCls replaces it again, so handlers should never cache it across requests.
   */
  private CodSetSesFBean codSetSesF = null;
  /**
   * Goods bean used by the read-only handlers (toUpdForGoodGes, toUpdForGoodSpl, judgePage,
   * toUpdForGoodPrice); several save handlers build their own local instance instead.
   */
  private GoodSet goodSet = null;
  /**
   * Option bean used for tenant options such as SPECSOPENGOOD and BooleanTokenIsExist; a few
   * handlers declare a local variable with the same name that hides it.
   */
  OptSesEJBBean optSesEJB = null;

  /**
   * Price-adjustment bean shared by the regulate-price handlers and goodModifyHistory; rebuilt by
   * execute on each request.
   */
  private RegulatePriceSesBean regulatepriceSes = null;

  /**
   * Dispatch works by exact, case-sensitive comparison of the trimmed method value; an unknown or
   * missing value matches no branch and the request ends with nothing written. Any exception from
   * a handler, including its own ServletException, is wrapped again here, so the final message
   * carries both error prefixes.
   */
  @Override
  public void execute(
          EntWebControl servlet,
          HttpServletRequest request,
          HttpServletResponse response)
          throws ServletException {

    try {
      // getSession(true) creates a session when none exists, so the later attribute reads never
      // see a null session here.
      HttpSession session = request.getSession(true);
      String tenantID = (String) session.getAttribute("CST_ID");

      if (tenantID == null) {
        tenantID = "";
      } else {
        tenantID = tenantID.trim();
      }
      // The four bean fields are replaced before any handler runs, so each handler works on
      // instances built for this request's tenant.
      goodSet = new GoodSet();
      codSetSesF = new CodSetSesFBean(tenantID);
      regulatepriceSes = new RegulatePriceSesBean();
      optSesEJB = new OptSesEJBBean();
      // A null method becomes "" and then matches none of the branches below.
      String method = request.getParameter("method");
      if (method == null) {
        method = "";
      } else {
        method = method.trim();
      }

      if (method.equals("toAdd")) {
        toAdd(servlet, request, response);
      } else if (method.equals("doAdd")) {
        doAdd(servlet, request, response);
      } else if (method.equals("toUpd")) {
        toUpd(servlet, request, response);
      } else if (method.equals("doUpd")) {
        doUpd(servlet, request, response);
      } else if (method.equals("toUpdForGoodSpl")) {
        toUpdForGoodSpl(servlet, request, response);
      } else if (method.equals("doUpdForGoodSpl")) {
        doUpdForGoodSpl(servlet, request, response);
      } else if (method.equals("toUpdForGoodGes")) {
        toUpdForGoodGes(servlet, request, response);
      } else if (method.equals("doUpdForGoodGes")) {
        doUpdForGoodGes(servlet, request, response);
      }else if (method.equals("doUpdForGoodGesWithTrend")) {//钢铁版提交商品信息（带添加趋势）
        doUpdForGoodGesWithTrend(servlet, request, response);
      } else if (method.equals("doUpdForGoodGesWithTrendByMade")) {//钢铁版提交商品信息（带添加趋势）（工厂）
        doUpdForGoodGesWithTrendByMade(servlet, request, response);
      } else if (method.equals("toUpdForProducts")) {
        toUpdForProducts(servlet, request, response);
      }else if (method.equals("toUpdForProductsByMade")) {
        toUpdForProductsByMade(servlet, request, response);
      } else if (method.equals("toBatchPricing")) {
        toBatchPricing(servlet, request, response);
      } else if (method.equals("doDel")) {
        doDel(servlet, request, response);
      }else if(method.equals("toaddRegulatePrice")) {//添加商品价格管控
        toaddRegulatePrice(servlet, request, response);
      }else if(method.equals("toupdRegulatePrice")) {//修改商品价格管控
        toupdRegulatePrice(servlet, request, response);
      }else if(method.equals("doaddRegulatePrice")) {//保存添加价格管控
        doaddRegulatePrice(servlet, request, response);
      }else if(method.equals("doupdRegulatePrice")) {//保存修改价格管控
        doupdRegulatePrice(servlet, request, response);
      }else if(method.equals("disuseRegulatePrice")) {//使失效
        disuseRegulatePrice(servlet, request, response);
      }else if (method.equals("goodModifyHistory")) {//修改记录
        goodModifyHistory(servlet, request, response);
      }else if (method.equals("toUploadPics")) {//上传图片
        toUploadPics(servlet, request, response);
      }else if (method.equals("doUplodeFile")) {//保存上传图片
        doUplodeFile(servlet, request, response);
      }
      else if (method.equals("isExists")) {//查询图片是否已存在
        isExists(servlet, request, response);
      } else if (method.equals("doUplodeFileForXGWD")) {//保存上传相关附件
        doUplodeFileForXGWD(servlet, request, response);
      } else if (method.equals("judgePage")) {
        judgePage(servlet, request, response);
      } else if (method.equals("getCurGooCod")) {//获取商品当前编码
        getCurGooCod(servlet, request, response);
      } else if (method.equals("toUpdForGoodPrice")) {
        toUpdForGoodPrice(servlet, request, response);
      } else if (method.equals("doUpdForGoodPrice")) {
        doUpdForGoodPrice(servlet, request, response);
      } else if (method.equals("getQtyPrice")) {//钢铁版商品档案根据商品编号（库编号）查询商品现有且启用阶梯/无阶梯价格
        getQtyPrice(servlet, request, response);
      } else if (method.equals("getAlibaba")) {//调1688接口返回JSON数据
        getAlibaba(servlet, request, response);
      } else if (method.equals("doUploadAlibaba")) {//获取页面商品编码，再请求到1688接口，获取商品信息后保存（不用提交商品，直接保存并显示）
        doUploadAlibaba(servlet, request, response);
      } else if (method.equals("doAspUser")) {//新增外部企业帐号（后台再注册一次）
        doAspUser(servlet, request, response);
      } else if (method.equals("testBeforeAdd")) {
        testBeforeAdd(servlet, request, response);
      } else if (method.equals("addGoodFromPart")) {
        addGoodFromPart(servlet, request, response);
      }
      else if (method.equals("updshipment")) {
        updshipment(servlet, request, response);
      }
      else if(method.equals("inputmForExcel")) {//处理批量底价上传的excel数据
        inputmForExcel(servlet, request, response);
      }
      else if(method.equals("updateCls")) {//切换商品构成类型
        updateCls(servlet, request, response);
      }
      else if(method.equals("generateGoodQrcode")) {//生成二维码
        generateGoodQrcode(servlet, request, response);
      }
      else if(method.equals("deleteGoodQrcode")) {//删除二维码
        deleteGoodQrcode(servlet, request, response);
      }
      else if(method.equals("qrcodeGoodNumFilter")) {
        qrcodeGoodNumFilter(servlet, request, response);
      }
      else if(method.equals("batchEwm")) {
        batchEwm(servlet, request, response);
      }else if(method.equals("toUpdForFavoriteProducts")) {
        toUpdForFavoriteProducts(servlet, request, response);
      }else if(method.equals("cancelQRCodeFavorite")) {
        cancelQRCodeFavorite(servlet, request, response);
      }else if(method.equals("isExistsGood")) {
        isExistsGood(servlet, request, response);
      }
      else if(method.equals("checkDeptnam")) {
        checkDeptnam(servlet, request, response);
        } else if(method.equals("importAlibabaById")) {
        // 只保存数据库
            importAlibabaById(servlet, request, response);
      }
      else if(method.equals("getGoodSpecs")) {//查询商品规格
        getGoodSpecs(servlet,request,response);
          } else if (method.equals("doUpdByGoodSpecs")) {//根据商品规格修改（商品存在）
        doUpdByGoodSpecs(servlet,request,response);
      }
      else if(method.equals("get_third_token")) {//其他系统跳转过来token获取
         get_third_token(servlet,request,response);
          }else if(method.equals("rotateImg")) {
          rotateImg(servlet,request,response);
      }
      else if(method.equals("doUploadGoodFiles")) {// 多文件上传记录
          doUploadGoodFiles(servlet,request,response);
          }else if (method.equals("changeFileToOss")) {//转换无锡库图片到阿里云
          changeFileToOss(servlet,request,response);
      }else if(method.equals("getPurchaseLineChart")){//获取采购趋势折线图
          getPurchaseLineChart(servlet,request,response);
      }

    } catch (Exception ex) {
      // The logged text is only the exception message; the stack trace is not kept.
      log.writeLog("ERROR", "", "", "A0309_editAction", "execute()", ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.execute():初始化失败!---" + ex.getMessage());
    }
  }

    /**
     * Returns a JSON object with a result flag and a page Url. A token stored in the tenant option
     * BooleanTokenIsExist is reused while it is younger than 25 days; an older one is refreshed
     * with the stored identity fields; with no stored JSON, hallmark=Y registers from request
     * parameters; anything else replies failed.
     */
    private void get_third_token(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            // The content type is set before getWriter is called, so the writer uses UTF-8.
            response.setContentType("text/json;charset=utf-8");
            response.setHeader("Cache-Control", "no-cache");
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();

            // usr_id is read but does not take part in building the token or the URL.
            String usr_id = (String) session.getAttribute("usr_id");
            if(usr_id!=null){
                usr_id = usr_id.trim();
            }

            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            }

            // hallmark is consulted only when no JSON-shaped stored value exists; a missing
            // parameter becomes "N", which leads to the failed reply.
            String hallmark = request.getParameter("hallmark");
            if (hallmark == null) {
                hallmark = "N";
            }

            // One timestamp string is made per request and used both in the signature and in the
            // stored record, so both sides see the same value.
            Date date = new Date();
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = sdFormat.format(date);


            // The option value is the JSON record written by this method on an earlier call:
            // account, company_name, name, email, biz_open_id, timestamp and token.
            String BooleanTokenIsExist = optSesEJB.getOptVal(tenantID,"BooleanTokenIsExist");
            // getJSONType only checks the outer brackets, so a value that looks like JSON but does
            // not parse makes the JSONObject constructor throw, and the request ends as a
            // ServletException.
            if (StringUtils.isNotBlank(BooleanTokenIsExist) && getJSONType(BooleanTokenIsExist)) {
                JSONObject js = new JSONObject(BooleanTokenIsExist);

                // a stored token younger than 25 days is reused
                String time = (String) js.get("timestamp");
                // Worked case: a token stored 20 days ago is after now minus 25 days, so compareTo
                // is positive and it is reused; one stored 30 days ago gives a negative result and
                // is refreshed.
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DATE, -25);
                Date time2 = now.getTime();
                int compareTo = 0;
                if(StringUtils.isNotBlank(time)){
                    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date time1 = format.parse(time);
                    // When the stored timestamp is blank, compareTo stays 0 and the refresh branch
                    // runs. A missing timestamp key makes JSONObject.get throw instead.
                    compareTo = time1.compareTo(time2);

                }

                // Reuse path: no remote call is made; the URL is rebuilt from the stored fields
                // and token.
                if (compareTo > 0) {
                    String username = (String) js.get("name");
                    String biz_open_id = (String) js.get("biz_open_id");
                    String cellphone = (String) js.get("account");
                    String company_name = (String) js.get("company_name");
                    String page_token = (String) js.get("token");
                    // The stored values are joined into the query string as they are, without URL
                    // encoding.
                    String Url = "https://open.yunquna.com/third?page_token=" + page_token + "&page_id=20001&username=" + username + "&biz_open_id=" + biz_open_id + "&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "" + "&company_name=" + company_name + "";
                    result.put("result", "success");
                    result.put("Url", Url);
                    result.put("msg", "Url获取成功");
                    out.println(JSON.toJSONString(result));

                }else{
                    // Refresh path: the identity fields come from the stored record, not from the
                    // request, and a new token is requested with them.
                    String username = (String) js.get("name");
                    String biz_open_id = (String) js.get("biz_open_id");
                    String cellphone = (String) js.get("account");
                    String company_name = (String) js.get("company_name");
                    String email = (String) js.get("email");


                    // postData serves twice: its text before timestamp is added is the signed
                    // request body, and after timestamp and token are added it becomes the new
                    // stored record.
                    JSONObject postData = new JSONObject();
                    postData.put("account", cellphone);
                    postData.put("company_name", company_name);
                    postData.put("name", username);
                    postData.put("email", email);
                    postData.put("biz_open_id", biz_open_id);
                    // reqBody is taken before timestamp is put, so the signed body holds only the
                    // five identity fields.
                    String reqBody = postData.toString();
                    postData.put("timestamp",timestamp);

                    // getToken makes two HTTP calls and returns the raw reply text of the second
                    // one.
                    String data = getToken(reqBody ,timestamp);

                    // When the reply is blank or not JSON-shaped, or success is not true, nothing
                    // is printed and the stored record is left as it was.
                    if(StringUtils.isNotBlank(data)&&getJSONType(data)){

                        JSONObject j = new JSONObject(data);
                        // The success key is read as a Boolean; if it is missing, JSONObject.get
                        // throws and the request fails.
                        Boolean re = (Boolean) j.get("success");
                        if(re == true){
                            String da = j.getString("data");
                            JSONObject ja = new JSONObject(da);
                            String token = ja.getString("auth_ticket");

                            // The new token is added to the record only after a successful reply,
                            // so a failed refresh never overwrites the stored token.
                            postData.put("token", token);

                            String Url = "https://open.yunquna.com/third?page_token=" + token + "&page_id=20001&username=" + username + "&biz_open_id=" + biz_open_id + "&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "&company_name=" + company_name + "";
                            // The whole record, including the new timestamp, replaces the option
                            // value; the next call measures the 25 days from this timestamp.
                            optSesEJB.setOptCurVal(tenantID, "BooleanTokenIsExist", postData.toString());
                            result.put("result", "success");
                            result.put("Url", Url);
                            out.println(JSON.toJSONString(result));
                        }
                    }

                }

            } else if ("Y".equals(hallmark)) {
                // First-time path: every field comes from request parameters, each defaulting to
                // "".
                String company_name = request.getParameter("company_name");
                if (company_name == null) {
                    company_name = "";
                }
                String cellphone = request.getParameter("cellphone");
                if (cellphone == null) {
                    cellphone = "";
                }

                String username = request.getParameter("username");
                if (username == null) {
                    username = "";
                }
                String email = request.getParameter("email");
                if (email == null) {
                    email = "";
                }

                JSONObject postData = new JSONObject();
                postData.put("account", cellphone);
                postData.put("company_name", company_name);
                postData.put("name", username);
                postData.put("email", email);
                // This path sends the fixed biz_open_id test_123456, and the URL below carries the
                // same value.
                postData.put("biz_open_id", "test_123456");
                String reqBody = postData.toString();
                postData.put("timestamp",timestamp);

                // Same signed token request as the refresh path; only the source of the fields
                // differs.
                String data = getToken(reqBody ,timestamp);

                if(StringUtils.isNotBlank(data)&&getJSONType(data)){

                    JSONObject j = new JSONObject(data);
                    Boolean re = (Boolean) j.get("success");
                    if(re ==true){
                        String da = j.getString("data");
                        JSONObject ja = new JSONObject(da);
                        String token = ja.getString("auth_ticket");

                        postData.put("token", token);

                        // On this path the record is stored before the URL is built, so later
                        // calls take the reuse or refresh path.
                        optSesEJB.setOptCurVal(tenantID, "BooleanTokenIsExist", postData.toString());
                        String Url = "https://open.yunquna.com/third?page_token=" + token + "&page_id=20001&username=" + username + "&biz_open_id=test_123456&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "" + "&company_name=" + company_name + "";
                        result.put("result", "success");
                        result.put("Url", Url);
                        out.println(JSON.toJSONString(result));
                    }
                }

            }else{
                // Reply when there is no stored record and hallmark is not Y; msg asks the user to
                // log in again.
                result.put("result", "failed");
                result.put("Url", "");
                result.put("msg", "重新登录获取");
                out.println(JSON.toJSONString(result));
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "get_third_token()", ex.getMessage());
            throw new ServletException("----Error:A0309_editAction.get_third_token():出错!---" + ex.getMessage());
        }
    }
    /**
     * Returns true only for a non-blank string that, after trimming, starts with { and ends with
     * }, or starts with [ and ends with ]. For example " [1] " gives true, "{x" gives false, and
     * null gives false. It checks shape only and does not parse.
     */
    public static boolean getJSONType(String str) {
        boolean result = false;
        if (StringUtils.isNotBlank(str)) {
            str = str.trim();
            if (str.startsWith("{") && str.endsWith("}")) {
                result = true;
            } else if (str.startsWith("[") && str.endsWith("]")) {
                result = true;
            }
        }
        return result;
    }
    /**
     * Two-step exchange. First it posts client credentials (grant_type client_credentials, scope
     * transport) to obtain access_token, then it posts the signed request envelope with that token
     * and returns the raw reply text. Both posts go through HttpUtils.httpPostWithjson.
     */
    public static String getToken(String reqBody,String timestamp) throws Exception{
        String appSecretKey="YOUR_APP_SECRET_KEY";
        // The signature covers reqBody, the app secret and the same timestamp that is put into the
        // envelope; a different timestamp in either place would change the signature.
        String sign = sign(reqBody,appSecretKey,timestamp);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("client_id", "YOUR_CLIENT_ID");
        jsonParam.put("client_secret", "YOUR_CLIENT_SECRET");
        jsonParam.put("grant_type","client_credentials");
        jsonParam.put("scope","transport");
        String url="http://api.open.yunquna.com/channel/outer/auth/accessToken";
        // The first call passes "" as the third argument, where the second call passes the access
        // token.
        String result1 = HttpUtils.httpPostWithjson(url, jsonParam.toString(),"");
        JSONObject myJsonObject = new JSONObject(result1);

        // A reply without access_token makes this get throw, and the exception goes to the caller.
        String access_token = (String) myJsonObject.get("access_token");

        // The envelope fields are req_name get_third_token, client_id, timestamp, sign, v 1.0, and
        // the unsigned body text under req_body.
        JSONObject postData = new JSONObject();
        postData.put("req_name", "get_third_token");
        postData.put("client_id", "YOUR_CLIENT_ID");
        postData.put("timestamp",timestamp);
        postData.put("sign", sign);
        postData.put("v", "1.0");
        postData.put("req_body", reqBody);

        String httpurl="http://api.open.yunquna.com/api/outer/channelOpenPlatform/get_third_token";

        // The reply is returned without checking; get_third_token decides from its success field.
        String result = HttpUtils.httpPostWithjson(httpurl, postData.toString(), access_token);

        return result;
    }
    /**
     * Builds the signature as Base64 of the digest bytes that MD5.MD5EncodeToByteByWhereTo gives
     * for reqBody + appSecret + timestamp, joined in that order. Changing the order or any
     * character changes the result.
     */
    public static String sign(String reqBody,String appSecret,String timestamp) throws Exception{

        System.out.println("timestamp:"+timestamp);

        String key = reqBody+appSecret+timestamp;

        // Base64 here is the standard encoder with padding, so the sign value may end in =
        // characters.
        String sign = Base64.getEncoder().encodeToString(MD5.MD5EncodeToByteByWhereTo(key));
        System.out.println("sign:"+new String(sign));
        return sign;
    }
    private void doUpdByGoodSpecs(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {
        Map result = new HashMap();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null){
                usr_id=usr_id.trim();
            }
            String goonum = request.getParameter("goonum");//商品编码
            if (goonum == null){
                goonum = "";
            }
            goonum = goonum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null||modNum.equals("")){
                modNum = "A0309_Set";
            }
            modNum = modNum.trim();

            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.println(JSON.toJSONString(result));
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "doUpdByGoodSpecs()", ex.getMessage());
            throw new ServletException("----Error:A0309_editAction.doUpdByGoodSpecs():出错!---" + ex.getMessage());
        }
    }
    /**
     * Looks up the specifications of one goods number and writes the map from getGoodSpecs as JSON
     * text serialized by fastjson. modNum defaults to A0309_Set.
     */
    private void getGoodSpecs(EntWebControl servlet,
                              HttpServletRequest request,
                              HttpServletResponse response) throws ServletException {
        Map result = new HashMap();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null){
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id != null){
                usr_id=usr_id.trim();
            }
            String goonum = request.getParameter("goonum");//商品编码
            if (goonum == null){
                goonum = "";
            }
            goonum = goonum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null||modNum.equals("")){
                modNum = "A0309_Set";
            }
            modNum = modNum.trim();
            // The whole result map comes from the bean; if the call throws, nothing is printed and
            // the error is rethrown.
            result = codSetSesF.getGoodSpecs(tenantID,goonum,modNum,usr_id);
            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The body is JSON even though the declared content type is text/xml.
            out.println(JSON.toJSONString(result));
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---" + ex.getMessage());
        }
    }
    /**
     * Prints the next goods code for a class, or the fixed text 1 when the tenant option
     * CODSETGOOCODAUTMAK is N.
     */
    private void getCurGooCod(EntWebControl servlet,
                              HttpServletRequest request,
                              HttpServletResponse response)
            throws ServletException {
        String curGooCod = "";
        String optVal = "";
        try {
            // This local bean hides the field of the same name and is used only for the option
            // lookup below.
            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }
            optVal = optSesEJB.getOptVal(tenantID, "CODSETGOOCODAUTMAK");
            PrintWriter out = response.getWriter();
            String clsnum = request.getParameter("clsnum");
            if (clsnum == null) {
                clsnum = "";
            }
            // The code is fetched even when optVal is N and the result is not printed; any failure
            // of this call still ends the request as an error.
            curGooCod = codSetSesF.getCurGooCod(tenantID, clsnum);
            // Only an exact N switches to 1; a missing option (null) or any other value prints the
            // fetched code.
            if ("N".equals(optVal)) {
                out.print("1");
            } else {
                out.print(curGooCod);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "getCurGooCod()", ex.getMessage());
            throw new ServletException("----Error:A0309_editAction.getCurGooCod():出错!---" + ex.getMessage());
        }
    }
  
  /**
  * 修改供应链管理属性
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  doUpdForGoodGes ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    try {
      // This local GoodSet hides the field; the update goes through a new instance.
      GoodSet goodSet = new GoodSet();
      //得到传过来的XML
      Document oDoc = (Document)request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      PrintWriter out = response.getWriter();
       
      //得到用户信息
      String tenantID =  (String)session.getAttribute("CST_ID");           //租户
      // A missing tenant or user in the session becomes "" rather than null, so later calls always
      // receive strings.
      if (tenantID == null ) tenantID = "";
      else tenantID =tenantID.trim();
     String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       else usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                    //商品编号
      // A missing goonum parameter becomes "".
      if (goonum == null ) goonum = "";
      else goonum = goonum.trim();
           //组表
      Element oRoot = (Element)oDoc.getRootElement();                    //XML文件根节点   
      Element Egrade = null;                                             //网格节点
      Element rowElem = null;                                            //网格行节点
      String xpath = "";
      // Any metadata child of the root enables the update. The grid itself is then looked up by
      // the category grid and the name grid1.
      if(oRoot.elements("metadata").size()>0){
        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
        // Egrade may be null if grid1 is missing; the row check below is what keeps it from being
        // used in that case.
        Egrade = (Element)oDoc.selectSingleNode(xpath);
        String[] gesnums = null;
        String[] gesnams = null;
        String[] gesgoonums = null;
        String[] gesgoonams = null;
        String[] prices = null;
        String[] targetprices = null;
        String[] usefullifes = null;
        String[] remarks = null;
        String[] packmodes = null;
        String[] standards = null;
        String[] lengths = null;
        String[] widths = null;
        String[] heights = null;
        String[] netweights = null;
        String[] grossweights = null;
        String[] packsizes = null;
        String[] gooimgs = null;

        // The row arrays are sized and filled only when grid1 has at least one row.
        if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
          // All 17 arrays share this length, so index i refers to the same grid row in every
          // array.
          int r_size =  Egrade.elements("row").size();
          gesnums = new String[r_size];
          gesnams = new String[r_size];
          gesgoonums = new String[r_size];
          prices = new String[r_size];
          targetprices = new String[r_size];
          usefullifes = new String[r_size];
          remarks = new String[r_size];
          gesgoonams = new String[r_size];
          packmodes = new String[r_size];
          standards = new String[r_size];
          lengths = new String[r_size];
          widths = new String[r_size];
          heights = new String[r_size];
          netweights = new String[r_size];
          grossweights = new String[r_size];
          packsizes = new String[r_size];
          gooimgs= new String[r_size];
           for(int i=0;i<r_size;i++){
            // elements("row") is read again on each pass; the row order in the document decides
            // the array order.
            rowElem = (Element)(Egrade.elements("row")).get(i);
             // Cells map by fixed position: 2 number, 3 name, 4 goods number, 5 goods name, 6
             // price, 7 useful life, 8 pack mode, 9 standard, 10-12 length, width and height, 13
             // gross weight, 14 net weight, 15 pack size, 16 remark, 17 target price, 18 image.
             // Cells 0 and 1 are not read. Each row needs at least 19 cells, or get(18) throws and
             // the whole request fails.
             gesnums[i]=((Element)(rowElem.elements("cell")).get(2)).getText();
             gesnams[i]=((Element)(rowElem.elements("cell")).get(3)).getText();
             gesgoonums[i]=((Element)(rowElem.elements("cell")).get(4)).getText();
             prices[i]=((Element)(rowElem.elements("cell")).get(6)).getText();
             targetprices[i]=((Element)(rowElem.elements("cell")).get(17)).getText();
             usefullifes[i]=((Element)(rowElem.elements("cell")).get(7)).getText();
             remarks[i]=((Element)(rowElem.elements("cell")).get(16)).getText();
             gesgoonams[i]=((Element)(rowElem.elements("cell")).get(5)).getText();
             packmodes[i]=((Element)(rowElem.elements("cell")).get(8)).getText();
             standards[i]=((Element)(rowElem.elements("cell")).get(9)).getText();
             lengths[i]=((Element)(rowElem.elements("cell")).get(10)).getText();
             widths[i]=((Element)(rowElem.elements("cell")).get(11)).getText();
             heights[i]=((Element)(rowElem.elements("cell")).get(12)).getText();
             netweights[i]=((Element)(rowElem.elements("cell")).get(14)).getText();
             grossweights[i]=((Element)(rowElem.elements("cell")).get(13)).getText();
             packsizes[i]=((Element)(rowElem.elements("cell")).get(15)).getText();
             gooimgs[i]=((Element)(rowElem.elements("cell")).get(18)).getText();
          }
        }
        // The arrays are passed in a different order from the cell order. Gross weight comes
        // before net weight here, matching cells 13 and 14. If the grid has metadata but no rows,
        // every array is still null when this call runs.
        goodSet.updGesgoocod(goonum,gesnums,gesgoonums,gesnams,gesgoonams,prices,usefullifes,remarks,targetprices,packmodes,usr_id,standards,lengths,widths,heights,grossweights,netweights,packsizes,gooimgs);
      }
      // "1" is written only after the update returns. Any exception skips it and is rethrown as a
      // ServletException.
      out.print(1);
    }
    catch (Exception ex) {
      // The error is logged with the method name and then rethrown, so the caller sees a
      // ServletException carrying the original message.
      log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodGes()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.doUpdForGoodGes():出错!---"+ex.getMessage());
    }
  }

  /**
  * 修改供应链管理ToUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpdForGoodGes ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
       //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       // Unlike the save handlers, a missing usr_id is trimmed after defaulting; the result is the
       // same empty string.
       usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
       if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
      
      //自定义属性
      String  customized   = request.getParameter ("customized");       //自定义属性标识（Y/N)
        // customized is not trimmed, so a value such as " Y" does not select the customized query.
        if (customized == null ) customized = "";
      String  helpmark   = request.getParameter ("helpmark");           //帮助表标志
      if (helpmark == null ) helpmark = "";
      // Only an exact "Y" selects the customized-attribute query, and helpmark is used only on
      // that path.
      if("Y".equals(customized))strXML = goodSet.getOneGoodGesByXMLN(tenantID,usr_id,goonum,helpmark);
      else strXML = goodSet.getOneGoodGesByXML(tenantID,usr_id,goonum);
      
      // The XML replies are sent with a UTF-8 text/xml content type, matching the declaration
      // written in doAdd.
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodGes()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toUpdForGoodGes():出错!---"+ex.getMessage());
    }
  }

/**
  * 修改供应商管理属性
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  doUpdForGoodSpl ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    try {
      // A new local GoodSet is used here as well, hiding the field.
      GoodSet goodSet = new GoodSet();
      //得到传过来的XML
      Document oDoc = (Document)request.getAttribute("oDoc");
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      PrintWriter out = response.getWriter();
      
       //得到用户信息
     String tenantID =  (String)session.getAttribute("CST_ID");           //租户
      if (tenantID == null ) tenantID = "";
      else tenantID =tenantID.trim();
     String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       else usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                    //商品编号
      if (goonum == null ) goonum = "";
      else goonum = goonum.trim();
      // The supplier code comes from the session, not from the request. A missing value becomes
      // "".
      String asp_cod = (String)session.getAttribute("asp_cod") ;           //供货方编号
       if (asp_cod == null ) asp_cod = "";
       else asp_cod =  asp_cod.trim();
      //组表
      Element oRoot = (Element)oDoc.getRootElement();                    //XML文件根节点   
      Element Egrade = null;                                             //网格节点
      Element rowElem = null;                                            //网格行节点
      String xpath = "";
      // lst is rebuilt for every row, so each entry of v is a separate list.
      ArrayList lst = null;
      // v holds one list per grid row: entry 0 is the picture file name and entries 1 onward are
      // cells 1 onward.
      Vector v = new Vector();
      if(oRoot.elements("metadata").size()>0){
        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
        Egrade = (Element)oDoc.selectSingleNode(xpath);
        if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
          int r_size =  Egrade.elements("row").size();          
           for(int i=0;i<r_size;i++){
             lst =  new ArrayList();
            rowElem = (Element)(Egrade.elements("row")).get(i);
            // Every row must carry a userdata named pic, or get(0) throws. The value "undefined"
            // counts as no picture.
            String  pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();//图片
            if("undefined".equals(pic))pic="";
            //只保留文件名
            if(pic.indexOf("/")!=-1)pic = pic.substring(pic.lastIndexOf("/")+1);
            // Worked case: a pic of upload/img/a.png is cut to a.png before it is stored; a value
            // without a slash is kept whole.
            lst.add(pic);
            //循环字段
            for(int j=1;j<rowElem.elements("cell").size();j++){
                 // Every cell after cell 0 is copied as text, so rows with different cell counts
                 // give lists of different lengths.
                 lst.add(((Element)(rowElem.elements("cell")).get(j)).getText());//字段值
            }
            v.add(lst);
          }
        }
      }
      // Unlike doUpdForGoodGes, this call also runs when the document has no metadata. In that
      // case it gets an empty vector.
      goodSet.updSplgoocod(tenantID,asp_cod,usr_id,goonum,v);
      out.print(1);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodSpl()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.doUpdForGoodSpl():出错!---"+ex.getMessage());
    }
  }

   /**
  * 修改供应商管理ToUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpdForGoodSpl ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
   
      
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员账号
      if (usr_id == null ) usr_id = "";
       usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
      
      // The second argument is always passed as "". asp_cod is not read from the session here,
      // unlike in doUpdForGoodSpl.
      strXML = goodSet.getOneGoodSplByXMLNew(tenantID,"",usr_id,goonum);
      
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex) {
      log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodSpl()",ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toUpdForGoodSpl():出错!---"+ex.getMessage());
    }
  }
  
  /**
  * 添加产品时doAdd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void doAdd (EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");      
    try {  
       
    //得到传过来的XML
     Document oDoc = (Document)request.getAttribute("oDoc");
     HttpSession session = request.getSession(true);    //创建或得到SESSION信息
     // The writer is taken before the content type is set further down.
     PrintWriter out = response.getWriter();
     String  modNum   = request.getParameter ("modNum") ;                 //模块号
      // A missing or empty modNum falls back to A0309_Set. Trimming happens after the check, so a
      // value of only spaces ends up empty rather than defaulted.
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
       String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
      tenantID =  tenantID.trim();
       //得到用户信息
      String asp_cod = (String)session.getAttribute("asp_cod") ;           //供货方编号
       if (asp_cod == null ) asp_cod = "";
       else asp_cod =  asp_cod.trim();
       InitialContext ic = new InitialContext();
       OptSesEJBBean optSesEJB = new OptSesEJBBean();
       optSesEJB.setService("", "","");
       //语言选择
       String usr_id = (String)session.getAttribute("usr_id") ;           //操作员
        if (usr_id == null ) usr_id = "";
        usr_id =  usr_id.trim();
        String language = "";
        // The language flag is a per-user setting, so two users of the same tenant can get replies
        // in different languages.
        language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
        // When the user has no LANGUAGEFLG setting, Chinese is used.
        language = Utils.nullToDefault(language,"zh-cn");//默认中文
        //执行新增
       String goonumRet = codSetSesF.addOneGooCodByXML(tenantID,modNum,oDoc,asp_cod);
       // The reply is an information block with success, msg, c_upddat, c_updman and c_goonum
       // items, followed by an empty data block.
       strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
       strXML.append("<root>");
       strXML.append("<information>");
       strXML.append("<item name=\"success\">");
        // goonumRet has three outcomes. "" means the save failed, "N" means the product code
        // already exists, and any other value is the new goods number. success is 1 only in the
        // last case.
        if (!goonumRet.equals("")){
            if (goonumRet.equals("N"))
              strXML.append("0");
           else
              strXML.append("1");                    
        }
        else
            strXML.append("0");
        strXML.append("</item>");
       strXML.append("<item name=\"msg\">");
       if (!goonumRet.equals("")){
           if (goonumRet.equals("N")){
               // Only an exact "en-us" gives English text. Any other value, including the "zh-cn"
               // default, gives Chinese.
               if (language.equals("en-us"))
                   strXML.append(Utils.replaceCharForXml("Product code already exists,Please edit!"));
               else
                   strXML.append(Utils.replaceCharForXml("该产品代码已存在，请修改!"));
            
           }
           else{
             // 保存产品图说
         String specsopengood = optSesEJB.getOptVal(tenantID, "SPECSOPENGOOD");
         // When the SPECSOPENGOOD option is missing, it is treated as "N". Only an exact "Y"
         // stores the content parameter as the product description.
         if(specsopengood==null)specsopengood="N";
       if("Y".equals(specsopengood)){
         String content = request.getParameter("content");
         // content is passed as received and may be null when the parameter is missing.
         codSetSesF.saveSpecsopengood(tenantID,asp_cod,goonumRet,content);
       }
        String xpath = "/root/metadata[@category=\"form\"]";
        Element Eform = null;
        String value = "";
        // If the form metadata block is missing, Eform is null and the next line throws after the
        // product has already been added.
        Eform = (Element)oDoc.selectSingleNode(xpath);
        // The number sent to the CO sync is taken from the submitted form item c_goonum, not from
        // goonumRet. The form must contain that item, or get(0) throws after the product has
        // already been added.
        value = ((Element)Eform.selectNodes("item[@name=\"c_goonum\"]").get(0)).getText().trim();//货号
        ArrayList proNums=new ArrayList();
        proNums.add(value);
        // This sync uses the no-argument EnterCOTrade constructor and operation value 1; doUpd
        // passes tenantID and 2, and doDel passes tenantID and 0.
        EnterCOTrade ecot=new EnterCOTrade();
        // A result of "1" from updCOPro is treated as a sync failure. The success item above has
        // already been written as 1, so the reply then reports success together with the CO
        // failure message.
        if("1".equals(ecot.updCOPro(proNums,1))){
          if (language.equals("en-us"))
             strXML.append(Utils.replaceCharForXml("CO communication failure!"));
          else
             strXML.append(Utils.replaceCharForXml("CO同步失败!"));
             
          this.log.writeLog("ERROR","","","A0309_editAction","doAdd()","CO系统插入失败");
          System.out.println("产品新增，插入CO系统失败！");
        }
        else{
          if (language.equals("en-us"))
             strXML.append(Utils.replaceCharForXml("Save Success!"));
          else
               strXML.append(Utils.replaceCharForXml("保存成功!"));
          System.out.println("产品新增，插入CO系统成功！");
        }
        
         
          }
        }
        else{
          if (language.equals("en-us"))
            strXML.append(Utils.replaceCharForXml("Failure!"));
          else
            strXML.append(Utils.replaceCharForXml("保存失败!"));           
        }
            
        strXML.append("</item>");
        strXML.append("<item name=\"c_upddat\">");
        // c_upddat is the server's current date formatted as year-month-day, not a date read back
        // from the saved record.
        Date date = new Date();
        SimpleDateFormat  sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        String credat = sdFormat.format( date );       
        strXML.append(Utils.replaceCharForXml(credat));
        strXML.append("</item>");

        strXML.append("<item name=\"c_updman\">");
        strXML.append(Utils.replaceCharForXml((String)session.getAttribute("stfnam")));
        strXML.append("</item>");
        strXML.append("<item name=\"c_goonum\">");
        // On failure this echoes "" or "N" rather than a goods number.
        strXML.append(Utils.replaceCharForXml(goonumRet));
        strXML.append("</item>");

        strXML.append("</information>");

        // The reply always ends with an empty data element.
        strXML.append("<data>");
        strXML.append("</data>");

        strXML.append("</root>");
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
      } catch (Exception ex) {
          log.writeLog("ERROR", "", "", "A0309_editAction","doAdd()", ex.getMessage());
          throw new ServletException("----Error:A0309_editAction.doAdd():出错!---" + ex.getMessage());
      }
    
  }


/**
  * 添加产品时toAdd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toAdd ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");      
    try {  
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
       //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;             //操作员
      if (usr_id == null ) usr_id = "";
      usr_id =  usr_id.trim();
      // The operator name is passed to getOneGooToAdd for the new-record page; a missing one
      // becomes "".
      String usrnam = (String)session.getAttribute("usrnam") ;             //操作员姓名
      if (usrnam == null ) usrnam = "";
      usrnam =  usrnam.trim();
     //模块号
      String  modNum   = request.getParameter ("modNum") ;                 //模块号
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
       tenantID =  tenantID.trim();
      //第一层产品分类号
      String  clsinnnum   = request.getParameter ("clsinnnum") ;
      if (clsinnnum == null ) clsinnnum = "";
      //第二层产品分类号
      String  clsnum  = request.getParameter ("clsnum") ;
      if (clsnum== null ) clsnum = "";
      //第二层产品分类名称
      String  clsnam  = request.getParameter ("clsnam") ;
      // A client sending the literal text "undefined" is treated as sending no class name.
      // clsinnnum and clsnum are passed on untrimmed.
      if (clsnam== null || clsnam.equals("undefined") ) clsnam = "";
       
        //取得新增页面数据
       strXML = codSetSesF.getOneGooToAdd(tenantID,modNum,usr_id,usrnam,clsnum,clsnam,clsinnnum);            
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
    }catch (Exception ex) {
      log.writeLog("ERROR", "", "", "A0309_editAction","toAdd()", ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.toAdd():出错!---" + ex.getMessage());
      }
  }

  /**
  * 修改产品时toUpd
  * @param  servlet
  *         HttpServletRequest request
  *         HttpServletResponse response
  * @return
  */
  private void  toUpd ( EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
    StringBuffer strXML = new StringBuffer("");   
    try {  
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);    //创建或得到SESSION信息
      //得到用户信息
      String usr_id = (String)session.getAttribute("usr_id") ;           //操作员
      if (usr_id == null ) usr_id = "";
      usr_id =  usr_id.trim();
      //取得需要变更的货号
      String goonum = request.getParameter("goonum") ;                //商品编号
      if (goonum == null ) goonum = "";
      goonum =  goonum.trim();
      String clsinnnum = request.getParameter("clsinnnum");     //第一层产品分类
      // Unlike toAdd, the first-level class number is trimmed here.
      clsinnnum = clsinnnum == null?"":
                  clsinnnum.trim();
         //模块号
      String  modNum   = request.getParameter ("modNum") ;                 //模块号
      if (modNum == null || modNum.equals("")) modNum = "A0309_Set";
      modNum =  modNum.trim();
      String tenantID =  (String)session.getAttribute("CST_ID"); //租户
      if (tenantID == null ) tenantID = "";
       tenantID =  tenantID.trim();
       
        //取得修改页面数据
        strXML = codSetSesF.getOneGooToUpd(tenantID,modNum,usr_id,goonum,clsinnnum);
        response.setHeader("content-type", "text/xml;charset=UTF-8");
        response.setContentType("text/xml;charset=UTF-8");
        out.print(strXML);
      
    }catch (Exception ex) {
        log.writeLog("ERROR", "", "", "A0309_editAction","toUpd()", ex.getMessage());
        throw new ServletException("----Error:A0309_editAction.toUpd():出错!---" + ex.getMessage());
    }
  }

   /**
     * 更新
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpd(EntWebControl servlet,
                         HttpServletRequest request,
                         HttpServletResponse response) throws  ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            // 检查eid是否有修改
            if(!Utils.checkEid(request)){
            	// When Utils.checkEid rejects the request, the method returns before anything is
            	// saved or written, so the client gets an empty body.
            	return;
            }

            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String modNum = request.getParameter("modNum");
            // A missing or empty modNum falls back to "A0309_Set".
            if (modNum == null || modNum.equals("")){
            	modNum = "A0309_Set";
            }
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null){
            	tenantID = "";
            }
            tenantID = tenantID.trim();
            
            String asp_cod = (String)session.getAttribute("asp_cod");
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null){
            	usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null){
            	usrnam = "";
            }
            usrnam = usrnam.trim();

            String goonum = request.getParameter("goonum");
            // A missing or empty goonum becomes ""; it is used only for the QR and specification
            // steps, not for the update itself, which reads the form in oDoc.
            if (goonum == null || goonum.equals("")){
            	goonum = "";
            }
            goonum = goonum.trim();
            
            //二维码
            String qrcode = request.getParameter("qrcode");
            // A non-empty qrcode parameter asks for the QR code to be rebuilt after a successful
            // save; its value is not otherwise used.
            if (qrcode == null || qrcode.equals(""))
            	qrcode = "";
            qrcode = qrcode.trim();

            // The result b decides the success flag and also whether the QR code, specification
            // and CO steps run at all.
            boolean b = codSetSesF.updOneGooCodByXML(tenantID, modNum, oDoc,
            		usrnam);
            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        	strXML.append("<root>");
        	strXML.append("<information>");
        	strXML.append("<item name=\"success\">");
        	if(b){
        		strXML.append("1");
            }else{
            	strXML.append("0");
            }
        	strXML.append("</item>");
        	strXML.append("<item name=\"msg\">");
        	if(b){
        		//重新生成商品二维码
        		if(!("".equals(qrcode)) && !("".equals(goonum))){
	        		// Built from this request's scheme, host and port. It always includes the
	        		// port, even the default one, and always ends with a slash.
	        		String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
	        		// The map keys match those read by generateGoodQrcode in CodSetSesFBean, with
	        		// clsnum empty and act add.
	        		Map<String, Object> map = new HashMap<String,Object>();
	        		map.put("tenantID", tenantID);//租户号
	        		map.put("modNum", "A0309_Qrcode");//业务名称
	        		map.put("usr_id", usr_id);
	        		map.put("goonum", goonum);//商品编号
	        		map.put("clsnum", "");//多规格商品编码
	        		map.put("basePath", basePath);
	        		map.put("act", "add");
	        		// The old code is removed first so the regenerate step below starts from a
	        		// clean record.
	        		codSetSesF.deleteGoodQrcode(map);//删除二维码（如果存在）
	        		codSetSesF.generateGoodQrcode(map);//生成二维码
        		}
        		// The option is read through the field optSesEJB, which execute set for this
        		// request.
        		String specsopengood = optSesEJB.getOptVal(tenantID, "SPECSOPENGOOD");
                // A missing option is treated as "N". Specification content is saved only when the
                // value is exactly "Y". The content parameter is passed on as received, even if
                // absent.
                if (specsopengood ==null){
                	specsopengood ="N";
                	}
        		if ("Y".equals(specsopengood)){
	        		String content = request.getParameter("content");
	                codSetSesF.saveSpecsopengood(tenantID, asp_cod, goonum, content);
        		}
        		strXML.append(Utils.replaceCharForXml("保存成功!"));

        		//同步产品到CO系统
        		String xpath ="";
        		Element Eform = null; //存储表单数据
        		//获取表单数据
        		xpath = "/root/metadata[@category=\"form\"]" ;
                Eform = (Element)oDoc.selectSingleNode(xpath);
                // The product number sent to the CO sync comes from the form's c_goonum item, not
                // from the goonum request parameter. If the form block or that item is missing,
                // this line throws after the update is already saved, and the request ends in a
                // ServletException with no XML written.
                String value = ((Element)Eform.selectNodes("item[@name=\"c_goonum\"]").get(0)).getText().trim();
                ArrayList proNums = new ArrayList();
                proNums.add(value);
                // The tenant-bound EnterCOTrade constructor is used here, with operation value 2.
                EnterCOTrade ecot = new EnterCOTrade(tenantID);
                // updCOPro returning "1" means failure. Either outcome is only logged or printed,
                // and the response still reports success.
                if("1".equals(ecot.updCOPro(proNums,2))){
       		    	log.writeLog("ERROR", "", "", "A0309_editAction", "doAdd()","CO系统插入修改");
       		    	System.out.println("产品修改，插入CO系统失败！");
       		    }else{
       		 System.out.println("产品修改，插入CO系统成功！");
       		    }
        	}else{
        		strXML.append(Utils.replaceCharForXml("保存失败!"));
        	}
        	strXML.append("</item>");
        	strXML.append("<item name=\"c_upddat\">");
        	// The date is taken when the reply is built, after the save and sync steps have
        	// finished.
        	Date date = new Date();
        	// Day precision only, in the server's default time zone.
        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        	String credat = sdFormat.format(date);
        	strXML.append(Utils.replaceCharForXml(credat));
        	strXML.append("</item>");
        	strXML.append("<item name=\"c_updman\">");
        	// The updater name shown comes from the session attribute stfnam, not usrnam.
        	strXML.append(Utils.replaceCharForXml((String)session.getAttribute("stfnam")));
        	strXML.append("</item>");
        	strXML.append("</information>");
        	strXML.append("<data>");
        	strXML.append("</data>");
        	strXML.append("</root>");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The whole document is built before anything is printed. An exception at any earlier
            // step leaves the body empty and is rethrown as a ServletException.
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:A0309_editAction.doUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * 保存维护关联产品属性
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpdForGoodGesWithTrend(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws  ServletException {
    	try {
			// This local GoodSet hides the field of the same name. Every call works on a new
			// instance.
			GoodSet goodSet = new GoodSet();
			
			Document oDoc = (Document) request.getAttribute("oDoc");
			
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			if( tenantID == null ) tenantID = "";
			else tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null ) usr_id = "";
			else usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if (goonum == null)
				goonum = "";
			else
				goonum = goonum.trim();
			
			Element oRoot = oDoc.getRootElement();
        	Element Egrade = null;//<rows name="grid1">
        	Element rowElem = null;
        	String xpath = "";
    		// Each grid row becomes one list in v. When there is no metadata or no row, v stays
    		// empty and updGesGd is still called with it.
    		Vector v = new Vector();
    		ArrayList lst = null;
        	if (oRoot.elements("metadata").size() > 0){
            	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
            	Egrade = (Element)oDoc.selectSingleNode(xpath);
            	if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
            		int r_size = Egrade.elements("row").size();
            		for (int i = 0; i < r_size; i++) {
            			lst = new ArrayList();
        				rowElem = (Element)Egrade.elements("row").get(i);
        				// Every row needs a userdata element named pic, or get(0) throws. List
        				// entry 0 is the pic text, then cells from index 1 on; cell 0 is skipped.
        				// A row with 4 cells gives [pic, cell1, cell2, cell3].
        				lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
        				for(int j = 1; j < rowElem.elements("cell").size(); j++){
        					lst.add(((Element)rowElem.elements("cell").get(j)).getText());
        				}
        				v.add(lst);
        			}
            	}
        	}
        	boolean flag = goodSet.updGesGd(tenantID, usr_id, goonum, v);
        	// The client reads 1 as saved and 2 as not saved.
        	if (flag){
                out.print(1);
        	}else{
        		out.print(2);
        	}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUpdForGoodGesWithTrend()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUpdForGoodGesWithTrend():出错!---" + ex.getMessage());
		}
	}
    
    
    /**
     * Saves the grid1 rows as parallel column arrays, one entry per row. It prints 1 whenever no
     * exception occurs; the result of updGesgoocodByMade is not read.
     */
    private void doUpdForGoodGesWithTrendByMade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws  ServletException {
    	try {
			GoodSet goodSet = new GoodSet();
			
			Document oDoc = (Document) request.getAttribute("oDoc");
			
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			if( tenantID == null ) tenantID = "";
			else tenantID = tenantID.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if( usr_id == null ) usr_id = "";
			else usr_id = usr_id.trim();
			ArrayList list = new ArrayList();
			
			String goonum = request.getParameter("goonum");
			if (goonum == null)
				goonum = "";
			else
				goonum = goonum.trim();
			
			// helpmark is trimmed and passed as the last argument of updGesgoocodByMade; its
			// meaning is decided there.
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null)
				helpmark = "";
			else
				helpmark = helpmark.trim();
			
			// Like the other save handlers, this needs the oDoc attribute, or getRootElement
			// throws.
			Element oRoot = oDoc.getRootElement();
        	Element Egrade = null;//<rows name="grid1">
        	Element rowElem = null;
        	String xpath = "";
    		
        	if (oRoot.elements("metadata").size() > 0){
            	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
            	Egrade = (Element)oDoc.selectSingleNode(xpath);
            	
            	String[] gesnums = null;
            	String[] gesnams = null;
            	String[] goonams = null;
            	String[] apis = null;
            	String[] cass = null;
            	String[] factorys = null;
            	String[] contacts = null;
            	String[] offers = null;
            	String[] updatetimes = null;
            	String[] remarks = null;
            	
            	// If metadata exists but grid1 has no row, the arrays stay null and are passed as
            	// null. If there is no metadata element at all, the update is not called.
            	if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
            		int r_size = Egrade.elements("row").size();
            		gesnums = new String[r_size];
            		gesnams = new String[r_size];
            		apis = new String[r_size];
            		cass = new String[r_size];
            		factorys = new String[r_size];
            		contacts = new String[r_size];
            		remarks = new String[r_size];
            		offers = new String[r_size];
            		updatetimes = new String[r_size];
            		goonams = new String[r_size];
            		
            		for (int i = 0; i < r_size; i++) {
        				rowElem = (Element)Egrade.elements("row").get(i);
        				// Fixed column positions: cells 1, 2, 3 and 5 to 11. Cells 0 and 4 are not
        				// read. Each row needs at least 12 cells, or get throws
        				// IndexOutOfBoundsException.
        				gesnums[i] = ((Element)rowElem.elements("cell").get(1)).getText();
            			gesnams[i] = ((Element)rowElem.elements("cell").get(2)).getText();
            			goonams[i] = ((Element)rowElem.elements("cell").get(3)).getText();
            			apis[i] = ((Element)rowElem.elements("cell").get(5)).getText();
            			cass[i] = ((Element)rowElem.elements("cell").get(6)).getText();
            			factorys[i] = ((Element)rowElem.elements("cell").get(7)).getText();
            			contacts[i] = ((Element)rowElem.elements("cell").get(8)).getText();
            			offers[i] = ((Element)rowElem.elements("cell").get(9)).getText();
            			updatetimes[i] = ((Element)rowElem.elements("cell").get(10)).getText();
            			remarks[i] = ((Element)rowElem.elements("cell").get(11)).getText();
            		}
            	}
            	// The arrays are passed in the same order they are filled, with goonams third.
            	goodSet.updGesgoocodByMade(usr_id, goonum, gesnums, gesnams, goonams, apis, cass, factorys, contacts, offers, updatetimes, remarks, helpmark);
        	}
        	out.print(1);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUpdForGoodGesWithTrendByMade()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUpdForGoodGesWithTrendByMade():出错!---" + ex.getMessage());
		}
	}
    
    
    /**
     * Returns one page of the product list as XML. It differs from toUpdForProductsByMade only in
     * the last argument to getListForProductXML.
     */
    private void toUpdForProducts(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws  ServletException {
    	StringBuffer strXML = new StringBuffer();
    	try{
    		PrintWriter out = response.getWriter();
    		// getSession() without true can return null when no session exists, and the first
    		// attribute read would then throw.
    		HttpSession session = request.getSession();
            String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
            String tenantID = Utils.nullToSpace((String)session.getAttribute("CST_ID"));
            String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
            String asp_cod = (String)session.getAttribute("asp_cod");			
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            //接收参数
    		String root = Utils.nullToSpace(request.getParameter("root"));
    		// The request parameter is named isUsed. When absent it defaults to "Y".
    		String usemark = Utils.nullToDefault(request.getParameter("isUsed"), "Y");
    		String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
    		// Missing paging values default to 0 and 1. A non-numeric value throws
    		// NumberFormatException, which ends as a ServletException.
    		int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"), "0"));
    		int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"), "1"));
    		String strorder = Utils.nullToSpace(request.getParameter("strorder"));
    		String colid = Utils.nullToSpace(request.getParameter("colid"));
    		String goonum = Utils.nullToSpace(request.getParameter("goonum"));
    		String goonam = Utils.nullToSpace(request.getParameter("goonam"));
    		String standard = Utils.nullToSpace(request.getParameter("standard"));
    		String packmode = Utils.nullToSpace(request.getParameter("packmode"));
    		String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
    		String status = Utils.nullToSpace(request.getParameter("status"));
    		String bprice = Utils.nullToSpace(request.getParameter("bprice"));
    		String eprice = Utils.nullToSpace(request.getParameter("eprice"));
    		// XMLStr carries the extended-field query text and is passed in list position 8.
    		String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
    		String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
    		String selIds = Utils.nullToSpace(request.getParameter("selIds"));
    		String selValues = Utils.nullToSpace(request.getParameter("selValues"));
    		String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
    		String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
    		String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
    		String c_goodes = Utils.nullToSpace(request.getParameter("c_goodes"));
    		// ids is passed as its own argument, not inside the list.
    		String ids = Utils.nullToSpace(request.getParameter("ids"));
    		// The filter list is positional: 17 entries whose order must match what
    		// getListForProductXML reads. For example, index 10 is asp_cod and index 16 is
    		// c_goodes.
    		ArrayList list = new ArrayList();
    		list.add(goonum);
    		list.add(goonam);
    		list.add(standard);
    		list.add(packmode);
    		list.add(clsnam);
    		list.add(status);
    		list.add(bprice);
    		list.add(eprice);
    		list.add(XMLStr);
    		list.add(thuflag);
    		list.add(asp_cod);
    		list.add(selIds);
    		list.add(selValues);
    		list.add(gespronum);
    		list.add(gesgoonam);
    		list.add(splgoonum);
    		list.add(c_goodes);
    		
    		// The final "" is the flag that separates this list from the ByMade variant, which
    		// passes "Y".
    		strXML = codSetSesF.getListForProductXML(tenantID, usr_id, root, usemark, helpmark, pageCount, pageIndex, colid, strorder, usrnam, list, ids, "");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
			
            out.print(strXML);
    	}catch(Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---" + e.getMessage());
		}
    }
    
    /**
     * Same as toUpdForProducts except that "Y" is passed as the last argument.
     */
    private void toUpdForProductsByMade(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws  ServletException {
    	StringBuffer strXML = new StringBuffer();
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session = request.getSession();
            String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
            String tenantID = Utils.nullToSpace((String)session.getAttribute("CST_ID"));
            String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
            String asp_cod = (String)session.getAttribute("asp_cod");						
			if( asp_cod == null ) asp_cod = "";
			asp_cod = asp_cod.trim();
            //接收参数
    		String root = Utils.nullToSpace(request.getParameter("root"));
    		String usemark = Utils.nullToDefault(request.getParameter("isUsed"), "Y");
    		String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
    		int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"), "0"));
    		int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"), "1"));
    		String strorder = Utils.nullToSpace(request.getParameter("strorder"));
    		String colid = Utils.nullToSpace(request.getParameter("colid"));
    		String goonum = Utils.nullToSpace(request.getParameter("goonum"));
    		String goonam = Utils.nullToSpace(request.getParameter("goonam"));
    		String standard = Utils.nullToSpace(request.getParameter("standard"));
    		String packmode = Utils.nullToSpace(request.getParameter("packmode"));
    		String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
    		String status = Utils.nullToSpace(request.getParameter("status"));
    		String bprice = Utils.nullToSpace(request.getParameter("bprice"));
    		String eprice = Utils.nullToSpace(request.getParameter("eprice"));
    		String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
    		String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
    		String selIds = Utils.nullToSpace(request.getParameter("selIds"));
    		String selValues = Utils.nullToSpace(request.getParameter("selValues"));
    		String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
    		String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
    		String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
    		String c_goodes = Utils.nullToSpace(request.getParameter("c_goodes"));
    		String ids = Utils.nullToSpace(request.getParameter("ids"));
    		// Same 17-entry positional order as in toUpdForProducts; both lists must be kept in
    		// step.
    		ArrayList list = new ArrayList();
    		list.add(goonum);
    		list.add(goonam);
    		list.add(standard);
    		list.add(packmode);
    		list.add(clsnam);
    		list.add(status);
    		list.add(bprice);
    		list.add(eprice);
    		list.add(XMLStr);
    		list.add(thuflag);
    		list.add(asp_cod);
    		list.add(selIds);
    		list.add(selValues);
    		list.add(gespronum);
    		list.add(gesgoonam);
    		list.add(splgoonum);
    		list.add(c_goodes);
    		
    		// The only difference from toUpdForProducts is this last argument; the failure log
    		// still names toUpdForProducts.
    		strXML = codSetSesF.getListForProductXML(tenantID, usr_id, root, usemark, helpmark, pageCount, pageIndex, colid, strorder, usrnam, list, ids, "Y");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
			
            out.print(strXML);
    	}catch(Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---" + e.getMessage());
		}
    }

    /** 批量改价*/
    private void toBatchPricing(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // handprice is read before the try block; a missing value becomes "" and handlePrice is
        // not called.
        String handprice = Utils.nullToSpace(request.getParameter("handprice"));
        boolean backhandle = false;
        boolean backhandleflag = true;
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            // toString is called on the session value directly, so a session without usr_id throws
            // NullPointerException and the request ends as a ServletException.
            String usrid = Utils.nullToSpace(session.getAttribute("usr_id").toString());
            String root = Utils.nullToSpace(request.getParameter("root"));
            // The batch price update runs only when handprice is exactly 1.
            if (handprice.equals("1")) {
                String price = Utils.nullToSpace(request.getParameter("price"));
                String strprice = Utils.nullToSpace(request.getParameter("strprice"));
                // handlePrice receives the operator, the class tree node root, the strprice text
                // and the price text, in that order.
                backhandle =codSetSesF.handlePrice(usrid, root, strprice, price);
                if (backhandle) {
                    backhandleflag = true;
                }
            }
            if (backhandleflag) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "A0309_editAction", "toBatchPricing()", e.getMessage());
            throw new ServletException("----Error:A0309_editAction.toBatchPricing():出错!---" + e.getMessage());
        }
    }

    /**
     * Deletes the listed goods. Unlike most handlers it does not throw: a failure is only logged,
     * and the client gets no body or a partial one.
     */
    private void doDel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();
            String tenantID = Utils.nullToSpace((String) session.getAttribute("CST_ID"));
            //获取当前登陆用户id,name
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            // usrnam is recorded as the updater on each goods record before deletion.
            usrnam = Utils.nullToSpace(usrnam);
            PrintWriter out = response.getWriter();
            boolean flag = true;
            String[] str_goonum = new String[0];
            // goonums is a comma-separated list of goods numbers; a missing parameter becomes "".
            String goonums = Utils.nullToDefault(request.getParameter("goonums"), "");
            // Each occurrence of the text _63_13r is turned back into a plus sign before
            // splitting. Example: "A1,B_63_13r2" becomes "A1,B+2" and then ["A1", "B+2"].
            goonums = goonums.replaceAll("_63_13r", "+");
            // Splitting "" gives one empty string, so goonum is never an empty array even when
            // nothing was sent.
            String[] goonum = goonums.split(",");
            // With no input, str_goonum stays a zero-length array and delForProducts is still
            // called with it.
            if (goonums != null && !goonums.equals("")) {
                str_goonum = new String[goonum.length];
                for (int k = 0; k < goonum.length; k++) {
                    str_goonum[k] = goonum[k];
                    // Updater marking runs for each number before the delete, so a failing delete
                    // leaves these updates in place.
                    codSetSesF.updUpdman(tenantID, usrnam, goonum[k]);
                }
            }
            // The deletion result decides both the 1 or 0 reply and whether the image-index and
            // sync steps run.
            flag = codSetSesF.delForProducts(tenantID, str_goonum);
            if (flag) {
                ModSesBean mosd = new ModSesBean();
                // Image-index clean-up runs only for users holding the ImageQuery module and only
                // when all four DBA options below are non-empty.
                if (mosd.checkUserMod(usr_id, "ImageQuery")) {
                    // These options are read for the fixed tenant DBA, not for the caller's
                    // tenant.
                    String INSTANCE = optSesEJB.getOptVal("DBA", "inStance");
                    String REGIONID = optSesEJB.getOptVal("DBA", "regionId");
                    String ACCESSKEYID = optSesEJB.getOptVal("DBA", "accessKeyId");
                    String SECRET = optSesEJB.getOptVal("DBA", "secret");
                    if (INSTANCE != null && !"".equals(INSTANCE)
                            && REGIONID != null && !"".equals(REGIONID)
                            && ACCESSKEYID != null && !"".equals(ACCESSKEYID)
                            && SECRET != null && !"".equals(SECRET)) {
                        for (int i = 0; i < str_goonum.length; i++) {
                            HashMap<String, Object> pram = new HashMap<String, Object>();
                            pram.put("productId", str_goonum[i]);
                            // A new utility is built for each goods number and deletes the
                            // image-index entry keyed by productId.
                            AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
                            aliyImageSearchUtil.delete(pram);
                        }
                    }
                }
                // 1 is printed before the sync step, so a sync failure below does not change the
                // client's reply.
                out.print(1);
                //CO系统插入商品
                ArrayList proNums = new ArrayList();
                // The sync list comes from goonum, the plain split result, so with no input it
                // holds one empty string.
                for (int k = 0; k < goonum.length; k++) {
                    proNums.add(goonum[k]);
                }

                EnterCOTrade ecot = new EnterCOTrade(tenantID);
                // Operation value 0 is passed for this sync; a result of 1 is treated as failure
                // and only logged and printed to standard output.
                if ("1".equals(ecot.updCOPro(proNums, 0))) {
                    log.writeLog("ERROR", "", "", "A0309_editAction", "doAdd()", "CO系统删除失败");
                    System.out.println("产品删除，插入CO系统失败！");
                } else {
                    System.out.println("产品删除，插入CO系统成功！");
                }
            } else {
                out.print(0);
            }

        } catch (Exception ex) {
            // The error is logged but not rethrown, so the servlet sees a normal return.
            log.writeLog("ERROR", "", "", "A0309_editAction", "doDel()", ex.getMessage());
        }
    }
   
    /**
     * 准备添加调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toaddRegulatePrice(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try 
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            //获取当前登陆用户id,name
            String usr_id = (String)session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String)session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            stfcod = stfcod.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum"); 
            // The price-adjustment handlers default modNum to Regulprice rather than A0309_Set.
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // The staff code and name are passed so the bean can prefill the new sheet's operator
            // fields.
            strXML = regulatepriceSes.getOneRegulatePriceToadd(tenantID, modNum,usr_id, stfcod, usrnam);
            //设置头部信息及内容类型
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8"); 
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "toaddRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.toaddRegulatePrice():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 准备修改调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void toupdRegulatePrice(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try 
        {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            //获取当前登陆用户id,name
            String usr_id = (String)session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String)session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            stfcod = stfcod.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String modNum = request.getParameter("modNum"); 
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // The sheet number to edit comes from the request; a missing value becomes "".
            String regulateNumber=request.getParameter("regulateNumber");
            if(regulateNumber==null)
            	regulateNumber="";
            regulateNumber=regulateNumber.trim();
            
            // The bean builds the whole edit-page XML for that sheet number.
            strXML = regulatepriceSes.getOneRegulatePriceToupd(tenantID, modNum,usr_id, stfcod, usrnam,regulateNumber);
            //设置头部信息及内容类型
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8"); 
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "toupdRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.toupdRegulatePrice():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 添加调价单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doaddRegulatePrice(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)     throws ServletException 
    {
        try {
            Document oDoc = (Document)request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            //获取当前模块
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals(""))
                modNum = "Regulprice";
            modNum = modNum.trim();
            // status defaults to 1 when missing or empty and is stored on the sheet header as
            // given.
            String status =request.getParameter("status");
            if (status == null || status.equals(""))
            	status ="1";
            status=status.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            Element oRoot = oDoc.getRootElement();
            Element Eform = null,Egrade=null,rowElem=null;
            String xpath = "";
            //判断调价单编号是否存在，Y 存在 ,N 不存在
        	 String strExistManunum="Y";
            // Without a metadata element, nothing is saved and nothing is printed.
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element)oDoc.selectSingleNode(xpath);
                RegulatePriceSeshBean regulatepriceseshBean=new RegulatePriceSeshBean();
                String regulate_way="";
                // The sheet number is read from the form item regulateNumber; the form must
                // contain it, or get(0) throws.
                strExistManunum=regulatepriceSes.isExistRegulateNum(((Element)Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
                // Only a result of N, after trimming, saves the sheet; any other value skips the
                // save.
                if(strExistManunum.trim().equals("N")){
                	regulatepriceseshBean.setRegulateNumber(((Element)Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setRange(((Element)Eform.selectNodes("item[@name=\"regulate_range\"]").get(0)).getText().trim());
                    regulate_way=((Element)Eform.selectNodes("item[@name=\"regulate_way\"]").get(0)).getText().trim();
                    regulatepriceseshBean.setType(regulate_way);
                    regulatepriceseshBean.setBdate(((Element)Eform.selectNodes("item[@name=\"bdate\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setOperatdate(((Element)Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setOperatorcod(((Element)Eform.selectNodes("item[@name=\"operatorNum\"]").get(0)).getText().trim());
                    regulatepriceseshBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
                    // The header bean is complete at this point; the rows are chosen next by
                    // regulate_way.
                    regulatepriceseshBean.setStatus(status);
                   
                    // v stays null when the way matches none of the six branches or the chosen
                    // grid has no row, and null is what doSaveRegulate then receives.
                    Vector v=null;
                    //按调价方式读取对应表格的行
                    if(regulate_way.equals("S_A"))
                    {
                    	 // Each regulate_way reads its own grid: S_A grid1, S_P grid2, C_P grid3,
                    	 // C_F grid4, A_P grid5 and A_F grid6.
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         // The row test is on the same grid as the xpath above, so Egrade is
                         // non-null whenever the loop runs.
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 // For the four S_ and C_ ways, cell 0 is skipped and cells 1
                                 // onward become the row list.
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("S_P"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("C_P"))
                    {
                    	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("C_F"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 for (int j=1; j<rowElem.elements("cell").size(); j++) {
                                     lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                                 }
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("A_P"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 // For A_P and A_F each row becomes exactly ["All", cell 0], so
                                 // only the first cell is read.
                                 lst.add("All");
                                 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                                 v.add(lst);
                             }
                         }
                    }
                    else if(regulate_way.equals("A_F"))
                    {
                    	 xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
                    	 Egrade = (Element)oDoc.selectSingleNode(xpath);
                    	 ArrayList lst=null;
                         if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
                             v = new Vector();
                             for (int i=0; i<Egrade.elements("row").size(); i++) {
                                 rowElem = (Element)Egrade.elements("row").get(i);
                                 lst=new ArrayList();
                                 lst.add("All");
                                 lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                                 v.add(lst);
                             }
                         }
                    }
                    // Saved with the tenant and module; this call's result is not checked.
                    regulatepriceSes.doSaveRegulate(tenantID, modNum,regulatepriceseshBean, v);
                }
                // -1 is printed only when the existence check returned exactly Y; any other value
                // prints 1.
                if(strExistManunum.equals("Y")){
               	 out.print(-1); //不可添加 
           	  }else{
           		  out.print(1);//可以添加
           	  }
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "RegulatePriceAction", "doaddRegulatePrice()", ex.getMessage());
            throw new ServletException("----Error:RegulatePriceAction.doaddRegulatePrice():出错!---" + ex.getMessage());
        }
    }
	/**
	 * 功能描述：[基本表单]调价单保存
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException servlet异常
	 */
	private void doupdRegulatePrice(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			HttpSession session=request.getSession(true);
			PrintWriter out =  response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum==null || modNum.equals("")) {modNum = "Regulprice";}
			modNum = modNum.trim(); //模块编号
			String status = request.getParameter("status");
			if (status==null || status.equals("")) {status = "1";}
			status = status.trim();
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim(); //商户
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// As in the add path, nothing is printed when the document has no metadata.
			if(oRoot.elements("metadata").size()>0){
			  xpath = "/root/metadata"+"[@category=\"form\"]";
			  Eform = (Element) oDoc.selectSingleNode(xpath);
			  RegulatePriceSeshBean regulatepriceseshBean = new RegulatePriceSeshBean();
			  // There is no existence check here; the form's sheet number identifies the record to
			  // update.
			  regulatepriceseshBean.setRegulateNumber(((Element) Eform.selectNodes("item[@name=\"regulateNumber\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setRange(((Element) Eform.selectNodes("item[@name=\"regulate_range\"]").get(0)).getText().trim());
			  String regulate_way = ((Element) Eform.selectNodes("item[@name=\"regulate_way\"]").get(0)).getText().trim();
			  regulatepriceseshBean.setType(regulate_way);
			  regulatepriceseshBean.setBdate(((Element) Eform.selectNodes("item[@name=\"bdate\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setOperatdate(((Element) Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setOperatorcod(((Element) Eform.selectNodes("item[@name=\"operatorNum\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
			  regulatepriceseshBean.setStatus(status);
			  // The same six-way grid mapping as in doaddRegulatePrice follows; both must be
			  // changed together.
			  Vector v = null;
			  if(regulate_way.equals("S_A")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid1\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("S_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid2\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("C_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid3\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  }
				
			  }else if(regulate_way.equals("C_F")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid4\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid4\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
				  } 
			  }else if(regulate_way.equals("A_P")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid5\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// The A_ ways again build ["All", cell 0] per row.
							lst.add("All");
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
				  }
			  }else if(regulate_way.equals("A_F")){
				  xpath = "/root/metadata"+"[@category=\"grid\"]"+"/rows[@name=\"grid6\"]";
				  Egrade = (Element) oDoc.selectSingleNode(xpath);
				  ArrayList lst = null;
				  if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row")!=null){
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add("All");
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
				  }
			  }
			  // A false result prints -1 and true prints 1.
			  boolean flag = regulatepriceSes.doUpdRegulate(tenantID,modNum,regulatepriceseshBean,v);
			  if(flag==false){
				  out.print(-1);
			  }else{
				  out.print(1);
			  }
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","RegulatePriceAction","doupdRegulatePrice()",ex.getMessage());
			throw new ServletException("----"+"Error:"+"RegulatePriceAction.doupdRegulatePrice():出错!" + "---"+ex.getMessage());
		}
	}
	/**
	 * 功能描述：[工具栏]作废
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException servlet异常
	 */
	private void disuseRegulatePrice(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out =  response.getWriter();
			HttpSession session=request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");   //业务员code
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String stfcod = (String) session.getAttribute("stfcod");   //业务员code
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");   //业务员姓名
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			
			String modNum = request.getParameter("modNum");  //模块编号
			if (modNum==null || modNum.equals("")) {modNum = "Regulprice";}
			modNum = modNum.trim();
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			String regulateNumber = request.getParameter("regulateNumber");  //调价单号
			if(regulateNumber==null) regulateNumber="";
			regulateNumber=regulateNumber.trim();
			String status = request.getParameter("status");  //状态
			if (status==null || status.equals("")) {status = "1";}
			status = status.trim();
			// The int from setStatus is printed as it is; its meaning is decided by the bean.
			int ret = regulatepriceSes.setStatus(tenantID,regulateNumber,status);
			out.print(ret);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","RegulatePriceAction","disuseRegulatePric()",ex.getMessage());
			throw new ServletException("----"+"Error:"+"RegulatePriceAction.disuseRegulatePric():出错!" + "---"+ex.getMessage());
		}
	}
	
	public void goodModifyHistory(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {		
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");   //业务员code
			if (usr_id==null) {usr_id="";}
			usr_id=usr_id.trim();
			
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			String modNum = request.getParameter("modNum");		    //模块编号
			// The history view defaults modNum to A0309, unlike the edit handlers, which use
			// A0309_Set.
			if (modNum==null || modNum.equals("")) {modNum = "A0309";}
			modNum = modNum.trim();
			String goonum = request.getParameter("goonum");		    //商品编号
			if(goonum==null) goonum="";
			goonum=goonum.trim();
			
			// History is read through the price-adjustment bean, keyed by tenant, module, goods
			// number and user.
			String xml = regulatepriceSes.listModifyHistory(tenantID,modNum,goonum,usr_id);
			// Only the header is set here, not setContentType.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			out.print(xml);
		} catch (Exception e) {
			log.writeLog("ERROR","","","A0309_editAction","goodModifyHistory()",e.getMessage());
			throw new ServletException("----"+"Error:"+"A0309_editAction.goodModifyHistory():出错!" + "---"+e.getMessage());
		}
	}

	/**
	 *功能描述：【TOOLBAR】上传商品图片
	 * @param servlet webservlet对象
	 * @param request 页面请求对象
	 * @param response 页面返回对象
	 * @exception ServletException
	 */
	public void toUploadPics(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");   //业务员code
			if (usr_id==null) {usr_id="";}
			usr_id=usr_id.trim();
			
			String tenantID=(String)session.getAttribute("CST_ID");  //商户ID
			if(tenantID==null)tenantID="";
			tenantID = tenantID.trim();
			
			String url = request.getParameter("url");		    //上传路径
			if(url==null) url="";
			url=url.trim();
			
			// The bean's returned text is written as the reply; a failure is logged under the name
			// goodModifyHistory.
			String flag = codSetSesF.toUploadPicsForProducts(usr_id,tenantID,url);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "goodModifyHistory()", e.getMessage());
			throw new ServletException("----" + "Error:"+ "A0309_editAction.goodModifyHistory():出错!" + "---" + e.getMessage());
		}
	}
	
	private void doUplodeFile(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String tt = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		String name = "";
		try {
			// Saves a Base64 upload under the mail folder and prints the saved path; on failure it
			// prints UPLOADFILE_ERROR: with the file name and rethrows.
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();			
			// The character encoding is set after the parameters and attributes have been read.
			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			String usr_id = (String) session.getAttribute("usr_id");
			String asp_cod = (String) session.getAttribute("asp_cod");
			String WEBURL = (String) session.getAttribute("WEBURL");
			// Only asp_cod shapes the path; usr_id and WEBURL are read but not used in it.
			asp_cod = ((asp_cod == null) ? "" : asp_cod.trim());
			String bodyID = request.getParameter("bodyID");
			bodyID = Utils.nullToSpace(bodyID);
			
			String strmaildate=request.getParameter("strmaildate");
			String filesize = request.getParameter("filesize");
			long filesize_d = 0;
			long filesize_pe = 0;
			if(filesize!=null&&!filesize.equals("")){
				filesize_d =Long.parseLong(filesize);
			}
			strmaildate=Utils.nullToSpace(strmaildate);
			String taskNum = request.getParameter("taskNum");
			taskNum = Utils.nullToSpace(taskNum);
			// When strmaildate is empty, the folder name is built from this moment's Timestamp
			// text.
			Timestamp senddate_S = new Timestamp(System.currentTimeMillis());
			if("".equals(strmaildate)){
				String senddate_ls = String.valueOf(senddate_S);
				// Timestamp text has the form yyyy-mm-dd hh:mm:ss.f, which is always longer than
				// 16 characters, so the substrings take the year, month and day digits and give an
				// eight-digit yyyymmdd folder name.
				if(senddate_ls.length() > 16){
					strmaildate = senddate_ls.substring(0, 4)+senddate_ls.substring(5, 7)+senddate_ls.substring(8, 10);
				}
			}
			String filepath = "";
			// An empty asp_cod or DBA writes under the shared folder; any other code gets its own
			// subfolder.
			if (asp_cod.equals("") || asp_cod.equals("DBA")) {
				filepath = "";
			}else{
				filepath ="/" + asp_cod;
			}
			// mailBase is the root every upload must stay inside; both checks below compare
			// against it.
			String mailBase = EntAsp.getEntsoftPath(asp_cod)+"Entsoft/enterdoc.war"+filepath+"/EnterMail/";
			String filePath =mailBase+strmaildate+"/"+bodyID+"/";
			// A taskNum switches to GroupMail/taskNum/ and drops the date and bodyID segments.
			if(!taskNum.equals("")){
				filePath = mailBase+"GroupMail/"+taskNum+"/";
			}
			String xpath = "";
			Element Eform = null;
			String result="";
			// The Base64 text comes from the form item result; without metadata it stays "", which
			// decodes to zero bytes and writes an empty file.
			if (oRoot.elements("metadata").size() > 0) {				
				xpath = "/root/metadata" + "[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				result = ((Element) Eform.selectNodes("item[@name=\"result\"]").get(0))
						.getText().trim();
			}
			// A missing name parameter makes the next line throw, and the error reply then shows
			// an empty name.
			name = request.getParameter("name");
			// Percent signs are escaped before decoding so that a literal % survives. Example:
			// "50%off.png" becomes "50%25off.png" and decodes back to "50%off.png". A plus sign
			// still decodes to a space.
			name = name.replace("%", "%25");
			// Worked case: a name of "a%2F..%2Fb.png" decodes to "a/../b.png" and getName then
			// keeps "b.png".
			name = URLDecoder.decode(name, "UTF-8");
			// keep only the file name so the upload stays inside filePath
			name = new File(name).getName();
			// pathname is always filePath plus a bare file name, since any folder part was removed
			// above.
			String pathname = filePath+name;
			// Both the target folder and the file must resolve inside mailBase after
			// canonicalization, which also covers a bodyID or taskNum that walks upward.
			if (!isInside(new File(mailBase), new File(filePath))
					|| !isInside(new File(mailBase), new File(pathname))) {
				throw new IOException("invalid upload path");
			}
			String strBase64=result;
			pathname.substring(0, pathname.lastIndexOf("/"));
			File file=new File(filePath);
			// mkdirs creates any missing levels; its result is not checked, and a failure shows up
			// when the stream is opened.
			if(!file.exists()){file.mkdirs();}
			ArrayList b=new ArrayList();
			boolean falg = true;
			int i=0;
			// decode the Base64 content in chunks
			while(falg){
				// Worked case: a 400000-character text is decoded as 196608, then 196608, then
				// 6784 characters. Each chunk goes through the MIME decoder, which skips line
				// breaks.
				if(strBase64.length()>196608){
					 String string_ = strBase64.substring(0, 196608);
						Base64.Decoder decoder = Base64.getMimeDecoder();
					     byte[] bytes;
						bytes = decoder.decode(string_);			   
						b.add(i, bytes);
						strBase64=strBase64.substring(196608,strBase64.length()) ;
				}else{
					Base64.Decoder decoder = Base64.getMimeDecoder();
				     byte[] bytes;
					bytes = decoder.decode(strBase64);			   
					b.add(i, bytes);
					falg = false;
				}
				i++;
				}
			byte[] bytes = null;
			ByteArrayInputStream in = null;
			// Opening the stream creates or truncates the file, so a second upload with the same
			// name replaces the first.
			outt   = new FileOutputStream(pathname);
			// Chunks are written in the order they were decoded, through a 1024-byte buffer.
			for(int j=0;j<b.size();j++){
			    bytes = (byte[])b.get(j);
			    in = new ByteArrayInputStream(bytes);
			    byte[] buffer = new byte[1024];
			    int bytesum = 0;
			    int byteread = 0;
			    while ((byteread = in.read(buffer)) != -1) {
			        bytesum += byteread;
			        outt.write(buffer, 0, byteread);
			    }
			    filesize_pe +=bytes.length;
			    NumberFormat fmt = NumberFormat.getInstance();
			    fmt.setMaximumFractionDigits(3);
			    fmt.setMinimumFractionDigits(3);
			    }
			// On the success path the stream is closed before the path is printed; the catch block
			// closes it on failure.
			outt.close();
		
			out.print(pathname);
		
		} catch (Exception e) {
			try {
				if (outt != null) {
					outt.close();
				}
			} catch (IOException e1) {
				 e1.printStackTrace();
			}
			// The error marker is printed before the rethrow, so the client sees it in the body.
			if (out != null) {
				out.print("UPLOADFILE_ERROR:"+name);
			}
			log.writeLog("ERROR", "", "", "A0309_editAction", "doUplodeFile()",
					e.getMessage());
			throw new ServletException("----" + "Error:"
					+ "A0309_editAction.doUplodeFile():出错!" + "---"
					+ e.getMessage());
		}
	}

	/**
	 * True when target is base itself or lies below it, comparing canonical paths. The separator
	 * suffix keeps a sibling such as /data/tmpx from passing as inside /data/tmp.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Canonical paths resolve .. segments and, where the platform allows, symbolic links
		// before the prefix test.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	private void isExists(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String pathname = request.getParameter("pathname");
			java.io.File file = new java.io.File(pathname);
			if(file.exists()){
				out.print("1");
			}else{
				out.print("0");
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "isExists()",
					e.getMessage());
			throw new ServletException("----" + "Error:"
					+ "A0309_editAction.isExists():出错!" + "---"
					+ e.getMessage());
		}
	}  
	/**
	 * 上传文件
	 */
	private void doUplodeFileForXGWD(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String tt="";
		PrintWriter out=null;
		FileOutputStream outt=null;
		String name="";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String  usr_id  = (String)session.getAttribute("usr_id");
			String  asp_cod = (String)session.getAttribute("asp_cod"); 
			
			InitialContext initial = new InitialContext();      
			OptSesEJBBean  optSesEJB = new OptSesEJBBean();    
			// This bean handles the attachment list for modId gesnum.
			CodSetSesBean  codSetSes = new CodSetSesBean();    
			Document   oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
		   
		   request.setCharacterEncoding("UTF-8");
		   response.setContentType("text/html;charset=utf-8"); 
		   response.setHeader("Cache-Control", "no-cache"); 
		   String WEBURL = (String)session.getAttribute("WEBURL");
		   asp_cod = asp_cod == null ? "" : asp_cod.trim();
		   // 获取路径
		   String path1 ="";
		   String modId = request.getParameter("modId");
		   // modId picks the subfolder under the tenant's document root. A missing modId makes
		   // equals throw; an unmatched one leaves path1 as "", so files go straight under the
		   // root.
		   if(modId.equals("T0110_edit")||modId.equals("T0115_edit")){			  
			   path1="Manufacture";
		   }else if(modId.equals("T0105_edit")){ 
			  path1="Salecontract";
		   }else if(modId.equals("Machord")){	
			  path1="Machord";
		   }else if(modId.equals("T0135_edit")){
			  path1="Shipmenth";
		   }else if(modId.equals("Quotegask_edit")){ 
			   path1 = "Quote/Quotegesask";
		   }else if(modId.equals("Tqtespla_edit")){
			   path1 = "Quote/Factoryask";
		   }else if(modId.equals("Tqtext")){         
			   path1 = "Quote/Quotation";
		   }else if(modId.equals("T0205_edit")){
			  path1="postsampleYP";
		   }else if(modId.equals("T0220_edit")){
			  path1="postsample";
		   }else if(modId.equals("Qforecastq")){	   
			   path1 = "Quote/Factoryask";
		   }else if(modId.equals("T0125_edit")){	   
			   path1 = "Instock";
		   }else if(modId.equals("InspectN_edit")){	   
			   path1 = "InspectN";
		   }else if(modId.equals("Stkpayapp")){
			   path1 = "Stkpayapp";
		   }else if(modId.equals("gesnum")){
			   // Tqtespla_edit and Qforecastq share the folder Quote/Factoryask.
			   path1 = "gesnum";
		   }
		   
		   String orderNum=request.getParameter("orderNum");
		   if(orderNum == null){
			   orderNum = "";
		   }
		   // 文件系统地址
		  String  syspath =  optSesEJB.getOptVal((String)session.getAttribute("CST_ID"), "DOCINFFILSYSDFTPTH");
		  // The folder is syspath/path1/orderNum, with syspath taken from the tenant option
		  // DOCINFFILSYSDFTPTH.
		  String strRoot = syspath+"/"+path1+"/"+orderNum;
		  long filesize_pe = 0;
		  String filePath = strRoot+"/";
		  Element Eform = null;
		  String xpath="";
		  String result="";
		  // The Base64 text comes from the form item result, as in doUplodeFile; without metadata
		  // an empty file is written.
		  if (oRoot.elements("metadata").size() > 0){    //选择单个
			  xpath = "/root/metadata[@category=\"form\"]";
			  Eform =(Element)oDoc.selectSingleNode(xpath);
			  result = ((Element)Eform.selectNodes("item[@name=\"result\"]").get(0)).getText().trim(); 
		  }
		  name =request.getParameter("name");
		  // Unlike doUplodeFile, the name is not stripped of folder parts, so the checks below
		  // carry the whole containment test.
		  name = URLDecoder.decode(name,"UTF-8");//文件名 中文解码
		  String pathname = filePath + name;
		  String strBase64 =result;
		  String fileroot = pathname.substring(0, pathname.lastIndexOf("/"));
		  // Two checks: the order folder may equal the module folder (empty orderNum) but may not
		  // leave it, and the file must lie strictly inside the order folder.
		  File baseDir = new File(syspath + "/" + path1);
		  File rootDir = new File(strRoot);
		  File targetFile = new File(pathname);
		  if (!isWithinFolder(baseDir, rootDir, true) || !isWithinFolder(rootDir, targetFile, false)) {
			  throw new IOException("invalid file path: " + name);
		  }
		  // Only filePath is created; a name with a subfolder passes the checks, but the missing
		  // subfolder makes the FileOutputStream fail.
		  File file= new File( filePath );
		    if(!file.exists()){
		    	file.mkdirs();
		    }
		    ArrayList b = new ArrayList();
		    byte[]   bytes = null;   
		    boolean falg = true;
		    int i=0;  
		    //分段解码
			while(falg){
				// Same chunking as doUplodeFile: 196608 characters per decode step, in order.
				if(strBase64.length() > 196608){
					String string_ = strBase64.substring(0,196608);
					bytes = Base64.getMimeDecoder().decode(string_);	
					b.add(i,bytes);
					strBase64 = strBase64.substring(196608, strBase64.length());
				}else {
					bytes = Base64.getMimeDecoder().decode(strBase64);
					b.add(i,bytes);
					falg = false;
				}
				i++;
			}
			bytes = null;
			ByteArrayInputStream in = null;
			// Opening the stream truncates any existing file of the same name.
			outt =  new FileOutputStream(pathname);
			//按顺序输出
			for(int j= 0;j< b.size();j++){
			  bytes =(byte[]) b.get(j);
			  in = new ByteArrayInputStream(bytes);
			  byte[]   buffer   =   new   byte[1024]; 
			  int   bytesum   =   0 ;  
			  int   byteread   =   0 ;  
			  while   (( byteread   =   in.read(buffer))   !=   -1 )   {   
				   bytesum  +=  byteread;   
				  outt.write(buffer,   0 ,   byteread);
			   }
			filesize_pe  += bytes.length;
			NumberFormat fmt = NumberFormat.getInstance();      
		    fmt.setMaximumFractionDigits(3);//保留三位小数      
		    fmt.setMinimumFractionDigits(3);//保留三位小数
		  }
		  //记录附件信息
		  if(modId.equals("gesnum")){
			  //获取该文件目前附件名
			  String strAffixStrTmp = codSetSes.getGesAffix(asp_cod, orderNum);
			  String strAffix = "";
			  Timestamp 	oprTim = new Timestamp(System.currentTimeMillis());
			  // The test is a substring match on the stored text, so any earlier entry containing
			  // the name counts as already recorded and nothing is appended.
			  if(strAffixStrTmp.indexOf(name) == -1){
				  if(strAffixStrTmp == null || strAffixStrTmp.trim().equals("") || strAffixStrTmp.equals("null")){
					  strAffix = name+","+usr_id+","+oprTim.toString();
				  }else{
					  // Entries are name,usr_id,timestamp and are joined with semicolons; the
					  // first entry is stored without a leading separator.
					  strAffix = strAffixStrTmp + ";" + name+","+usr_id+","+oprTim.toString();
				  }
				  strAffix = Utils.pasteStr(strAffix);
				  //更新到数据表
				  codSetSes.updGesAffix(asp_cod, orderNum, strAffix);
			  }
		  }

		  // The attachment row is updated before the output stream is closed here.
		  outt.close();
		  out.print(pathname);
		  
		} catch (Exception e) {
		 try {
		     if (outt != null) {
		         outt.close();
		     }
		 } catch (IOException e1) {
		     e1.printStackTrace();
		 }
		 // out is assigned first in the try block, so it is non-null unless getWriter itself
		 // failed.
		 out.print("UPLOADFILE_ERROR:"+name);
		 log.writeLog("ERROR","","","A0309_editAction","doUplodeFileForXGWD()",e.getMessage());
		 throw new ServletException("----Error:A0309_editAction.doUplodeFileForXGWD():\u51fa\u9519!---"+e.getMessage());	
		}
		}

	/**
	 * Canonical-path containment test. allowSame decides whether the base folder itself counts;
	 * the prefix check adds a separator so a sibling with a longer name does not match.
	 */
	private static boolean isWithinFolder(File base, File target, boolean allowSame) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Equal paths return allowSame, so the caller decides whether the folder itself is an
		// allowed target.
		if (targetPath.equals(basePath)) {
			return allowSame;
		}
		// A base that already ends with a separator, such as a file-system root, is used as is, so
		// the prefix does not get a doubled separator.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	/**
	 * 更新资料集跳转页面
	 */
		private void judgePage(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String boon="";
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null){
					 tenantID = "";
				}else{
					 tenantID = tenantID.trim();
				}
				String mod_id = request.getParameter("mod_id");
				mod_id = mod_id == null ? "" : mod_id.trim();
				String goonum = request.getParameter("goonum");
				goonum = goonum == null ? "" : goonum.trim(); 
				String row_id = request.getParameter("row_id");
				row_id = row_id == null ? "" : row_id.trim(); 
				String odd_num = request.getParameter("odd_num");
				odd_num = odd_num == null ? "" : odd_num.trim(); 
				// All five values go to judgeSplgoocod in one map; each is "" when missing.
				HashMap hs = new HashMap();
				hs.put("tenantID", tenantID);
				hs.put("mod_id", mod_id);
				hs.put("goonum", goonum);
				hs.put("row_id", row_id);
				hs.put("odd_num", odd_num);
				// The text returned by judgeSplgoocod is printed unchanged; the client decides
				// which page to open from it.
				boon = goodSet.judgeSplgoocod(hs);
				out.print(boon);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","judgePage()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.judgePage():\u51fa\u9519!---"+ex.getMessage());
			}
		
	}
	//资料集复制更新跳转页面
		private void toUpdForGoodPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			StringBuffer strXML = new StringBuffer("");
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String usr_id = (String)session.getAttribute("usr_id"); 
				if(usr_id == null){
					usr_id = "";
				}
				usr_id = usr_id.trim();
				String goonum = request.getParameter("goonum");
				if(goonum == null){
					goonum = "";
				}
				goonum = goonum.trim();
				String tenantID = (String)session.getAttribute("CST_ID");
				if(tenantID == null){
					 tenantID = "";
				}else{
					 tenantID = tenantID.trim();
				}
				// Uses the goodSet field that execute set for this request.
				strXML = goodSet.getOneGoodPriceByXML(tenantID, usr_id, goonum);
				response.setHeader("content-type","text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","toUpdForGoodPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.toUpdForGoodPrice():\u51fa\u9519!---"+ex.getMessage());
			}
		
		}
		//资料集复制更新操作
		private void doUpdForGoodPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				// A local GoodSet hides the field for this save.
				GoodSet goodSet = new GoodSet();
				Document   oDoc = (Document) request.getAttribute("oDoc");
				HttpSession session=request.getSession(true);
				PrintWriter out = response.getWriter();
				String tenantID = (String)session.getAttribute("CST_ID"); 
				if(tenantID==null){
					tenantID = "";
				}else{
					tenantID= tenantID.trim();
				}
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){
					usr_id = "";
				}else{
					usr_id= usr_id.trim();	
				}	
				String goonum = (String)request.getParameter("goonum");
				if(goonum==null){
					goonum = "";
				}else{
					goonum= goonum.trim();	
				}	
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath="";
				// Without metadata or rows, v stays empty and updPriceGd is still called with it.
				Vector v = new Vector();
				ArrayList lst = null;
				if (oRoot.elements("metadata").size() > 0){
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade =(Element)oDoc.selectSingleNode(xpath);
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
						int r_size = Egrade.elements("row").size();
						for (int i = 0; i< r_size; i++){
							lst = new ArrayList();
							rowElem = (Element)Egrade.elements("row").get(i);
							// Cell 0 is skipped; each row list holds cells 1 onward.
							for(int j = 1; j< rowElem.elements("cell").size(); j++){
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
				}
				// A true result prints 1 and false prints 2, the same codes as
				// doUpdForGoodGesWithTrend.
				boolean flag = goodSet.updPriceGd(tenantID, usr_id, goonum, v);
				if(flag){
					out.print(1);	
				}else{
					out.print(2);
				}
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","doUpdForGoodPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.doUpdForGoodPrice():\u51fa\u9519!---"+ex.getMessage());			
			}	
	}
//	资料集选择数量带回单价
	private void getQtyPrice(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
			try{
				// A new local GoodSet is used for this lookup.
				GoodSet   goodSet = new GoodSet();
				HttpSession session=request.getSession(true);
				PrintWriter out =response.getWriter();
				String tenantID = (String)session.getAttribute("CST_ID"); 
				if(tenantID==null){
					tenantID = "";
				}else{
					tenantID= tenantID.trim();
				}
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id==null){
					usr_id = "";
				}else{
					usr_id= usr_id.trim();	
				}	
				String cursys = (String)request.getParameter("cursys");//模板号
				if(cursys==null){
					cursys = "";
				}else{
					cursys= cursys.trim();	
				}
				String gesnum = (String)request.getParameter("gesnum");
				if(gesnum==null){
					gesnum = "";
				}else{
					gesnum= gesnum.trim();	
				}
				String goonum = (String)request.getParameter("goonum");
				if(goonum==null){
					goonum = "";
				}else{
					goonum= goonum.trim();	
				}
				String otherqty = (String)request.getParameter("otherqty");
				if(otherqty==null){
					otherqty = "";
				}else{
					otherqty= otherqty.trim();	
				}
				// Every value in the map is trimmed, with "" for a missing parameter.
				HashMap hm = new HashMap();
				hm.put("tenantID", tenantID);
				hm.put("usr_id", usr_id);
				hm.put("cursys", cursys);
				hm.put("gesnum", gesnum);
				hm.put("goonum", goonum);
				hm.put("otherqty", otherqty);
				// The price text from getQtyPrices is written without a content type.
				String qtyPrices = goodSet.getQtyPrices(hm);
				out.print(qtyPrices);
			}catch(Exception ex){
				log.writeLog("ERROR","","","A0309_editAction","getQtyPrice()",ex.getMessage());
				throw new ServletException("----Error:A0309_editAction.getQtyPrice():\u51fa\u9519!---"+ex.getMessage());
			}
	}
	
//	下载商品资料(导入商品)
	private void getAlibaba(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String allresponse="";
		try{
			PrintWriter out =response.getWriter();
			HttpSession session=request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID==null){
				tenantID = "";
			}else{
				tenantID= tenantID.trim();
			}
			AlibabaService_DAE_O aliService = new AlibabaService_DAE_O();
			// The import runs without tenant or user arguments, and its raw reply text is written
			// back.
			allresponse = aliService.importAlibabaProduct();
			out.print(allresponse);
			
		}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","getAlibaba()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.getAlibaba():\u51fa\u9519!---"+ex.getMessage());
		}
   }
//	点击需发布商品资料集，则到阿里巴巴发布	
	private void doUploadAlibaba(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String streturn = "";
		try{
			PrintWriter out =response.getWriter();
			HttpSession session=request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID==null){
				tenantID = "";
			}else{
				tenantID= tenantID.trim();
			}
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id = "";
			}else{
				usr_id= usr_id.trim();	
			}	
			String categoryID = (String)request.getParameter("categoryID");
			if(categoryID==null){
				categoryID = "";
			}else{
				categoryID = categoryID.trim();
			}
			String groupID = (String)request.getParameter("groupID");
			if(groupID==null){
				groupID = "";
			}else{
				groupID = groupID.trim();
			}
			String goonums = (String)request.getParameter("goonums");
			if(goonums==null){
				goonums = "";
			}else{
				goonums = goonums.trim();
			}
			AlibabaService aliservice = new AlibabaService();
			// goonums is passed as the trimmed raw string; splitting it is left to AlibabaService.
			streturn = aliservice.doUploadAlibaba(tenantID, categoryID, groupID, goonums);
			out.print(streturn);
		}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","doUploadAlibaba()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadAlibaba():\u51fa\u9519!---"+ex.getMessage());
		}
	}
	//点击生意号查询 
	private void doAspUser(EntWebControl servlet,HttpServletRequest request,
       HttpServletResponse response) throws ServletException {
       String returnMsg="0";
	try {
		PrintWriter out=response.getWriter();
		HttpSession session=request.getSession(true);
		UsrPrmSesEJBBean usrSesBean=new UsrPrmSesEJBBean();   
		// tenantID and usr_id come from request parameters here, not from the session as in the
		// other handlers.
		String tenantID=request.getParameter("tenantID");  
		if(tenantID==null){tenantID="";}  
		String usr_id=request.getParameter("usr_id");
		if(usr_id==null){usr_id="";}
		String check=request.getParameter("check");
		if(check==null){check="";}
		// The bean's reply text is written unchanged; returnMsg starts as 0 but is always replaced
		// before printing.
		returnMsg = usrSesBean.doCheckAspUser(tenantID, usr_id,check);
		out.print(returnMsg);
	}catch(Exception ex){
		log.writeLog("ERROR","","","A0309_editAction","doAspUser()",ex.getMessage());
		throw new ServletException("----Error:A0309_editAction.doAspUser():\u51fa\u9519!---"+ex.getMessage());
		}
   }
	
	
	//-- "新增"前检验
	private void testBeforeAdd(EntWebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID == null){
				tenantID = "";
			}else{
				tenantID = tenantID.trim();
			}
			PrintWriter out = response.getWriter();
			String clsnums = request.getParameter("clsnums");
			String goonums = request.getParameter("goonums");
			
			String notExistClsnum = null;
			if (!(clsnums == null || "".equals(clsnums))) {// 存在分类号
				// 去掉末尾的字符
				clsnums = clsnums.substring(0, clsnums.length() - 1);
				// The last character of clsnums is dropped before the check. Example: "01,02,"
				// becomes "01,02". A one-character value becomes "".
				notExistClsnum = codSetSesF.testClsnumIsExist(tenantID,clsnums);
			}
			
			// The goods-number check runs only when every class exists, so at most one of the two
			// JSON replies is written.
			if (notExistClsnum == null || "".equals(notExistClsnum)) {
				// 检验货号是否存在
				String existGoonum = null;
				if (!(goonums == null || "".equals(goonums))) {
					existGoonum = codSetSesF.testGoonumIsExist(tenantID,goonums);
				}
				// When neither check finds a problem, nothing is printed and the empty body means
				// the add may go ahead.
				if (!(existGoonum == null || "".equals(existGoonum))) {
					// 有货号重复
					String result = "{\"existGoonum\":\""
							+ existGoonum + "\"}";
					// The JSON is built by string joining, so a quote in the returned numbers is
					// written unescaped.
					out.print(result);
				}
			} else {
				String result = "{\"notExistClsnum\":\""
						+ notExistClsnum + "\"}";
				out.print(result);
			}
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "testBeforeAdd()", ex
					.getMessage());
			throw new ServletException("----Error:A0309_editAction.testBeforeAdd():\u51fa\u9519!---"
					+ ex.getMessage());
		}

	}	

	private void addGoodFromPart(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null)asp_cod = "";
			asp_cod = asp_cod.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");//操作人帐号
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
            
            String replace = Utils.nullToSpace(request.getParameter("replace"));
            String goonums = Utils.nullToSpace(request.getParameter("goonums"));
            String existGoonum = Utils.nullToSpace(request.getParameter("existGoonum"));
            String fagoonum = Utils.nullToSpace(request.getParameter("fagoonum"));
			
			// The client gets 1 on success and 0 on failure. Missing session values and parameters
			// are sent as empty strings, not null.
			boolean flag = codSetSesF.addGoodFromPart(tenantID, replace, goonums, existGoonum, asp_cod, fagoonum, usr_id);
			if(flag){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "addGoodFromPart()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.addGoodFromPart():出错!---"+ ex.getMessage());
		}
	
	}
	
	public void updshipment(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			String instocknum = request.getParameter("instocknum");
			String shipmentnum = request.getParameter("shipmentnum");
		
			Map<String,Object> ma = new HashMap<String,Object>();
			ma.put("instocknum",instocknum);
			ma.put("shipmentnum",shipmentnum);
			// Parameters are passed as read, so a missing one reaches updshipment as null.
			boolean flag = codSetSesF.updshipment(ma);
			if(flag){out.print("1");}else{out.print("0");}		
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction","updshipment()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.updshipment():出错!---"+ ex.getMessage());
		}		
	}
	/**
	 * excel导入商品数据方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */	
	public void inputmForExcel(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {		
		PrintWriter out = null;
		try {			
			out=response.getWriter();
			HttpSession session=request.getSession(true);
			// This local variable hides the field of the same name; the option lookup below uses
			// this new instance.
			OptSesEJBBean optSesEJB=new OptSesEJBBean();
			
			String fileName = request.getParameter("fileName");
			String msg="";
			//判断上传的文件是否为空
			if(fileName == null || fileName.equals("")){
				msg="请先上传需要导入的文档！";
				out.print(msg);
				return;
			}
			else{
				String strPath = (String)session.getAttribute("tmpfildir");
				// The tenant is read from the session attribute tenantID, not CST_ID as elsewhere
				// in this action.
				String tenantID = (String)session.getAttribute("tenantID");//操作人的tenantID
				String usr_id = (String)session.getAttribute("usr_id");
				// Both the session directory and the request file name are joined and checked here
				// before anything is read.
				File excelFile = resolveInDir(strPath, fileName);
				if(excelFile == null){
					msg="文件路径无效！";
					out.print(msg);
					return;
				}
				/**  	将扩展名为".xls"的文档(Excel文件)转换成Workbook对象**/
				Workbook workbook=null;
				// Workbook here is the jxl library, which reads only the binary .xls format.
				workbook=Workbook.getWorkbook(excelFile);

				/**
				 * optValue：数据开始行数
				 */
				String optValue=optSesEJB.getOptUsrSet(tenantID, usr_id, "LOADINT0105EXCEL");				
				// The option holds a 1-based first data row, so "2" starts the loop at sheet row 1
				// and skips one header row. A non-numeric option throws NumberFormatException,
				// which surfaces as a ServletException.
				int index=Integer.parseInt(optValue);
				
				// Only the first sheet of the workbook is read.
				Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				String value="";
				/**
				 *  获取Excel的总行数(表头、表尾)
				 * 	获取Excel的总列数(包括空列)
				 * */
				int rowCount=sheet.getRows();
				int colCount=sheet.getColumns();
				// The real column count is discarded; each row always yields exactly three cell
				// strings, read left to right.
				colCount=3;//只读取前3列
				// An empty sheet stops before any row is sent to doInputm.
				if(rowCount==0){
					msg="您上传的文档没有数据";
					out.print(msg);
					return;
				}
				
				List dataList=null;
				String flag="";
				/**
				 * 获取数据
				 */				
				for(int i=index-1;i<rowCount;i++){
					/**
					 * 当每一次导入数据时，都需要把上一次数据清空
					 * */
					dataList = new ArrayList(); 
					
					for(int j=0;j<colCount;j++){
						/**
						 * 获取单元格的值，并放入dataList
						 * */						
						value=sheet.getCell(j, i).getContents();
						// getCell takes the column first, then the row, so (j, i) walks across one
						// row.
						dataList.add(value);
					}
					HashMap ma = new HashMap();
					ma.put("dataList",dataList);
					ma.put("usr_id",usr_id);
					ma.put("tenantID",tenantID);
					/**
					 * 商品入库方法
					 * */
					flag=codSetSesF.doInputm(ma);				
					// doInputm returns "1" on success and "0" on an internal error. Any other
					// value is a message for that row, reported with its 1-based row number, e.g.
					// sheet row 4 as "第5行".
					if(flag.equals("0")){
						msg+="内部错误！\n";
					}					
					else if(!flag.equals("1")){
						msg+="第"+(i+1)+"行："+flag+"\n";
					}				
				}				
				// msg only gathers failures, so an empty msg after the loop means every row was
				// accepted. Rows keep going after a failure, so earlier rows stay imported.
				if(msg.equals("")){
					msg="导入成功！";
				}
				workbook.close();		
			}			
			out.print(msg);
			// The finally block closes the writer again; a second close on a PrintWriter has no
			// effect.
			out.close();
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction","inputmForExcel()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.inputmForExcel():出错!---"+ e.getMessage());
		}
		finally{
			if(out != null){
				out.close();
			}
		}
	}
	
	/**
	 * Returns the canonical file for dir + name only when it stays inside dir, otherwise null. For
	 * example, dir "/data/tmp/" and name "../etc/a.xls" resolves to "/data/etc/a.xls", which lacks
	 * the prefix "/data/tmp/", so the result is null.
	 */
	private static File resolveInDir(String dir, String name) throws IOException {
		// Appending "." and taking the parent gives dir itself when dir ends with a separator.
		// Without the trailing separator the base becomes the parent of dir, and name is joined
		// straight onto the last segment.
		File base = new File(dir + ".").getAbsoluteFile().getParentFile().getCanonicalFile();
		File file = new File(dir + name).getCanonicalFile();
		// The trailing separator stops a sibling such as "/data/tmpx" from passing as inside
		// "/data/tmp".
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		return file.getPath().startsWith(prefix) ? file : null;
	}
	
	public void updateCls(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		PrintWriter out = null;
		try{
			out = response.getWriter();
			String flag = "0";
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// Binds codSetSesF to the tenant in the session's CST_ID; the field is replaced on
			// every call, and other methods of this action then use this instance.
			codSetSesF = new CodSetSesFBean(tenantID);
			// The three values are passed as read and may be null when missing.
			String goonums = request.getParameter("goonums");
			String clsnum = request.getParameter("clsnum");
			String clsnam = request.getParameter("clsnam");
			
			Map<String,Object> ma = new HashMap<String,Object>();
			
			ma.put("goonums",goonums);
			ma.put("clsnum", clsnum);
			ma.put("clsnam", clsnam);
			// The bean's flag text is printed with println, so the body ends with a line break.
			flag = codSetSesF.updateCls(ma);
			out.println(flag);
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction","updateCls()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.updateCls():出错!---"+ e.getMessage());
		}
		finally{
			if(out != null){
				out.close();
			}
		}
	}
	
	/**
	 * 生成商品二维码
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void generateGoodQrcode(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if(goonum == null)goonum = "";
			goonum = goonum.trim();
			
			String clsinnnum = request.getParameter("clsinnnum");
			clsinnnum = clsinnnum == null?"":clsinnnum.trim();
			String modNum = request.getParameter("modNum");
			// An empty or missing modNum falls back to the QR module code; the value is trimmed
			// after the default is applied.
			if(modNum == null || modNum.equals("")){
				modNum = "A0309_Qrcode";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			// The base address comes from this request's scheme, host and port and is stored with
			// the code.
			String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("modNum", modNum);
			map.put("usr_id", usr_id);
			map.put("goonum", goonum);
			// The request parameter clsinnnum is sent under the key clsnum.
			map.put("clsnum", clsinnnum);
			map.put("basePath", basePath);
			map.put("act","add");
			// address is passed as read and may be null.
			map.put("address",request.getParameter("address"));
			
			// The bean's result map is serialized by fastjson and returned as the reply.
			result = codSetSesF.generateGoodQrcode(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	
	/**
	 * 删除商品二维码
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void deleteGoodQrcode(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if(goonum == null)goonum = "";
			goonum = goonum.trim();
			
			String modNum = request.getParameter("modNum");
			if(modNum == null || modNum.equals("")){
				// Deletion defaults to a different module code than generation.
				modNum = "A0309_Set";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("modNum", modNum);
			map.put("usr_id", usr_id);
			map.put("goonum", goonum);
			
			// The map carries no basePath or act, unlike generation; basePath is built above but
			// not put into it.
			result = codSetSesF.deleteGoodQrcode(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","deleteGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.deleteGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	
	/**
	 * 对于多选中的商品进行过滤操作
	 */
	private void qrcodeGoodNumFilter(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			// The parameter is named goodNums in the request and goodnums in the map.
			String goodnums = request.getParameter("goodNums");
			if(goodnums == null)goodnums = "";
			goodnums = goodnums.trim();
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("goodnums", goodnums);
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			
			// The filter result map is returned to the client as JSON; no codes are made here.
			result = codSetSesF.qrcodeGoodNumFilter(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	/**
	 * 生成二维码
	 */
	private void batchEwm(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		Map<String,Object> result = new HashMap<String,Object>();
		Map<String,Object> map = null;
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			// goodNums is the raw comma-separated text; the filter step below turns it into a
			// list.
			String goodnums = request.getParameter("goodNums");
			if(goodnums == null)goodnums = "";
			goodnums = goodnums.trim();
			
			String clsinnnum = request.getParameter("clsinnnum");
			clsinnnum = clsinnnum == null?"":clsinnnum.trim();
			String modNum = request.getParameter("modNum");
			if(modNum == null || modNum.equals("")){
				modNum = "A0309_Qrcode";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			map = new HashMap<String,Object>();
			map.put("goodnums", goodnums);
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			// Two steps: the filter result decides which goods get codes. A non-null "goodnums"
			// list in it means the filter passed, and only that list is sent to batchEwm.
			// Otherwise the filter result itself is returned to the client.
			result = codSetSesF.batchEwmNumFilter(map);
			//如果过滤成功
			if(result.containsKey("goodnums") && result.get("goodnums") != null){
				// The list from the filter replaces the raw comma string; batchEwm receives a
				// List, not the request text.
				List<String> list = (List<String>)result.get("goodnums");
				String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
				Map<String,Object> m = new HashMap<String,Object>();
				m.put("tenantID", tenantID);
				m.put("modNum", modNum);
				m.put("usr_id", usr_id);
				m.put("goodnums", list);
				m.put("clsnum", clsinnnum);
				m.put("basePath", basePath);
				m.put("act","add");
				result = codSetSesF.batchEwm(m);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	}
	
	/**
  	  * 查询收藏夹中商品信息（基础数据）
  	 * */
	private void toUpdForFavoriteProducts(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	
		//XML文档
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out =response.getWriter();
			
			// Without true this may return null when no session exists, and the next line then
			// fails.
			HttpSession session = request.getSession();
			//操作人帐号
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			//---操作人所属客户编号
			String tenantID =  Utils.nullToSpace((String)session.getAttribute("CST_ID"));
			//---操作人姓名
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			//数据提供商编码
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null) asp_cod = "";
			asp_cod = asp_cod.trim();
			
			//---分类树节点id
			String root = Utils.nullToSpace(request.getParameter("root"));
		    //---平台使用标记
		    String usemark = Utils.nullToDefault(request.getParameter("isUsed"),"Y");
		    String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
		    
			//当前的总页数
			int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"),"0"));
			//当前页码  
			int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"),"1"));
			//---排列顺序
			String strorder = Utils.nullToSpace(request.getParameter("strorder"));
			//---排序字段
			String colid = Utils.nullToSpace(request.getParameter("colid"));
			//查询字段
			//---自编码
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			//---通用名
			String goonam = Utils.nullToSpace(request.getParameter("goonam"));
			//---规格
			String standard = Utils.nullToSpace(request.getParameter("standard"));
			//---包装
			String packmode = Utils.nullToSpace(request.getParameter("packmode"));
			//---生产企业
			String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
			//---状态
			String status = Utils.nullToSpace(request.getParameter("status"));
			//---起报价
			String bprice = Utils.nullToSpace(request.getParameter("bprice"));
			//---终报价
			String eprice = Utils.nullToSpace(request.getParameter("eprice"));
			//---扩展字段信息
			String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
			
			//是否是明细查询 ---Y:明细 N:商品列表
			String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
			
			// selIds
			String selIds = Utils.nullToSpace(request.getParameter("selIds"));
			// selValues
			String selValues = Utils.nullToSpace(request.getParameter("selValues"));
			//供应层级
			String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
			//供应关系
			String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
			// 高级查询  自编码
			String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
			
			// The query values go in by position, not by name. Inserting or reordering an entry
			// shifts every later index.
			ArrayList list = new ArrayList();
			list.add(goonum);
			list.add(goonam);
			list.add(standard);
			list.add(packmode);
			list.add(clsnam);
			list.add(status);
			list.add(bprice);
			list.add(eprice);
			list.add(XMLStr);
			list.add(thuflag);
			list.add(asp_cod);
			list.add(selIds);
			list.add(selValues);
			list.add(gespronum);
			list.add(gesgoonam);
			list.add(splgoonum);
			
			// Unlike getListForProductXML, the paging and sort values go by key in a map, while
			// the query values stay positional in list.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			// The tree node parameter root is sent under the key clsnum.
			map.put("clsnum", root);
			map.put("usemark", usemark);
			map.put("helpmark", helpmark);
			map.put("pageCount", pageCount);
			map.put("pageIndex", pageIndex);
			map.put("colid", colid);
			map.put("strorder", strorder);
			map.put("usrnam", usrnam);
			map.put("list", list);
			
			// The list holds 16 entries, one fewer than the product list because c_goodes is not
			// included; index 15 is splgoonum.
			strXML = codSetSesF.getListForFavoriteProductXML(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---"+ e.getMessage());
		}
		
	}
	
	/**
	  * 用户取消商品二维码
	  * 收藏商品二维码
	 * */
	private void cancelQRCodeFavorite(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	
		try {
			PrintWriter out =response.getWriter();
			
			HttpSession session = request.getSession();
			//操作人帐号
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			//---操作人所属客户编号
			String tenantID =  Utils.nullToSpace((String)session.getAttribute("CST_ID"));
			//---操作人姓名
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			//数据提供商编码
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null) asp_cod = "";
			asp_cod = asp_cod.trim();
			// 帐号
			String account = Utils.nullToSpace(request.getParameter("account"));
			//商品自编码
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			//操作类型
			String act = Utils.nullToSpace(request.getParameter("act"));
			//企业ID
			String tenantid = EntSys.getEdmid().toString().trim();
			// The outgoing form carries tenantid, account, goonum and act only.
			Map<String,Object> sendMap = new HashMap<String,Object>();
			NoticeBean noticeBean = new NoticeBean();
			sendMap.put("tenantid", tenantid);
			// The "account" sent to the QR service is the session usr_id. The company id comes
			// from EntSys, not from the session.
			sendMap.put("account", usr_id);
			sendMap.put("goonum", goonum);
			sendMap.put("act", act);
			//二维码服务地址basePath 
			String basePath = "http://"+EntSys.getqrserver()+"/";
			// The address is http, with the host from EntSys.getqrserver and the fixed path
			// good/operateQRCode.
			String url = basePath+"good/operateQRCode";
			// The remote service's reply text is written to the client unchanged.
			String result = noticeBean.sendPost(url, sendMap, "utf-8");
			out.println(result);
			
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---"+ e.getMessage());
		}
		
	}
	
	/**
	 * 类名称：isExistsGood 类描述：判断产品是否存在
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void isExistsGood(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException{
		StringBuffer sb=new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);	
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id = usr_id.trim();
			String goonum = request.getParameter("goonum");
			if (goonum == null) {
				goonum = "";
			}
			goonum = goonum.trim();
			String modNum = request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum = "A0309_Set";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID = tenantID.trim();
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("usr_id",usr_id);
			params.put("goonum",goonum);
			params.put("tenantID",tenantID);
			// Only usr_id, goonum and tenantID are sent; modNum is read above but not put into the
			// map.
			boolean flag = codSetSesF.isExistsGood(params);
	        response.setHeader("content-type", "text/xml;charset=UTF-8");  
	        response.setContentType("text/xml;charset=UTF-8");  
			// The client reads 1 as existing and -1 as not existing.
			if (flag) {
				out.print("1");
			} else {
				out.print("-1");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "isExistsGood()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.isExistsGood():出错!---" + ex.getMessage());
		}
	}
	
	
	/**
	 * 类名称：checkDeptnam 类描述：检查字段值重复性
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void checkDeptnam(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Errors here are printed to the standard error stream and not rethrown, so a failure
		// leaves an empty body.
		try{
			PrintWriter out = response.getWriter();
			String deptNam = request.getParameter("deptNam");
			if(deptNam==null) deptNam="";
			deptNam = deptNam.trim();
			CodSetSesBean codSetSes = new CodSetSesBean();
			// A new CodSetSesBean is built for each check; the tenant is not passed.
			Boolean flag = codSetSes.checkDeptNam(deptNam);
			// The Boolean prints as true or false; a null result prints the text null.
			out.print(flag);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 *@方法: importAlibabaById
	 *@参数：@param servlet
	 *@参数：@param request
	 *@参数：@param response
	 *@参数：@throws javax.servlet.ServletException
	 *@返回：void
	 */
    private void importAlibabaById(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		String allresponse="";//存储http返回的所有内容
    	try {
			PrintWriter out = response.getWriter();
			request.getSession(true);	
			// The goods number parameter is used as the product id for the import; it may be null.
			String id = request.getParameter("goonum");
			AlibabaService_DAE_O aliService = new AlibabaService_DAE_O();
			// The import reply text is written as the response unchanged.
			allresponse = aliService.importAlibabaProductById(id);
			out.print(allresponse);
    	}catch(Exception ex){
			log.writeLog("ERROR","","","A0309_editAction","importAlibabaById()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.importAlibabaById():出错!---"+ex.getMessage());	    		
    	}
    }
    
    /**
     * 图片旋转
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void rotateImg(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws javax.servlet.ServletException{
		Map<String,String> result = new HashMap<String,String>();
		FileOutputStream fo = null;
		// result starts as N, but it is printed only after being set to Y, so a failure gives an
		// empty body rather than N.
		result.put("result", "N");
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
    		String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id != null) {
				usr_id = usr_id.trim();
			}
    		
    		String filePath = request.getParameter("filePath");
    		if(filePath==null){
    			filePath = "";
    		}
    		// A cache-busting suffix is cut off. Example: "/enterdoc/a/b.jpg?r=123" becomes
    		// "/enterdoc/a/b.jpg".
    		int indexOf = filePath.indexOf("?r=");
    		if(indexOf!=-1){
    			filePath = filePath.substring(0, indexOf);
    		}
    		String degree = request.getParameter("degree");
    		
    		// A missing or non-numeric degree throws NumberFormatException; the catch only prints
    		// the stack trace, so the client gets an empty body.
    		int degreeInt = Integer.parseInt(degree);
    		// The install path is looked up by tenantID here, where the upload handlers look it up
    		// by asp_cod.
    		String entsoftpath = EntAsp.getEntsoftPath(tenantID); 
    		
        	// Every occurrence of enterdoc becomes enterdoc.war. Example: "/enterdoc/a/b.jpg"
        	// becomes entsoftpath + "entsoft/enterdoc.war/a/b.jpg".
        	filePath = entsoftpath + "entsoft" +filePath.replace("enterdoc", "enterdoc.war");
        	File file1 = new File(filePath);
        	// The file must resolve inside entsoftpath + "entsoft"; otherwise nothing is read or
        	// written.
        	if(!isInside(new File(entsoftpath + "entsoft"), file1)){
        		throw new IOException("invalid file path: " + filePath);
        	}
		    // ImageIO.read returns null for a format it cannot read, and the rotation step then
		    // fails.
		    BufferedImage image = ImageIO.read(file1);
        	// The rotated image comes back as PNG bytes and is written over the original path
        	// whatever its extension.
        	InputStream in = rotateImg(image,degreeInt);
        	
        	File file = new File(filePath);//创建新文件
        	String path = filePath.substring(0, filePath.lastIndexOf("/"));
			if(!file.exists()){
				File f = new File(path);
				f.mkdir();
			}
        	// Opening the stream truncates the original file before the new bytes are written.
        	fo = new FileOutputStream(file);
        	int len = 0;
			byte[] buf = new byte[1024];
			while((len=in.read(buf))!=-1){
				fo.write(buf,0,len);
			}
			fo.flush();
			//文件处理成缩略图
			
			String ext = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
			// The extension is the text after the last dot, lower-cased; substring never returns
			// null, so the null branch is not taken.
			if(ext==null){
				ext = "";
			}else{
				ext = ext.trim();
			}
			ext=ext.toLowerCase();
			
			String filename = file.getName();
			// Thumbnails are made only for jpg, gif, png and bmp names.
			if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
				// The thumbnail name joins the base name, the extension and .jpg. Example: "b.png"
				// gives "b_png.jpg".
				String destFilename = filename.substring(0, filename.lastIndexOf(".")) + "_" + ext + ".jpg";
				if(file.exists()){
					//进行缩略处理
					path = path + "/";
					File destFile = new File(path+destFilename);
					// Both branches regenerate the thumbnail; an existing one is deleted first.
					if(!destFile.exists()){
						//进行缩略处理
						Thumbnail thum = new Thumbnail(path,filename);
						thum.resizeFix(94,94);
					}else{
						destFile.delete();
						Thumbnail thum = new Thumbnail(path,filename);
						thum.resizeFix(94,94);
					}
				}
			  }
			// Y is set only after the file and the thumbnail step have finished.
			result.put("result", "Y");
			JSONObject jsonObject = new JSONObject();
	        // org.json wraps the map, so the body is {"result":{"result":"Y"}}.
	        jsonObject.put("result",result);
			out.print(jsonObject.toString());
    	}catch(Exception e){
    		// No ServletException is thrown here; the stream is closed in finally whatever
    		// happens.
    		e.printStackTrace();
    	}finally{
    		if(fo!=null){
    			try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}   			
    		}
    	}
    }

    /**
     * Rotates the image about the centre of a new canvas and returns it as PNG bytes in memory.
     * The canvas keeps or swaps the width and height for multiples of 90 degrees and is enlarged
     * for other angles.
     */
    private InputStream rotateImg(BufferedImage image,int degree) throws IOException { 
    	  int iw=image.getWidth();//原始图象的宽度
    	  int ih=image.getHeight();//原始图象的高度
    	  int w=0;
    	  int h=0;
    	  int x=0;
    	  int y=0;
    	  // Worked case: -90 % 360 is -90, which becomes 270, so a negative turn maps into 0 to
    	  // 359.
    	  degree=degree%360;
    	  if(degree<0)
    	  degree=360+degree;//将角度转换到0-360度之间
    	  double ang=Math.toRadians(degree);//将角度转为弧度

    	  /**
    	  *确定旋转后的图象的高度和宽度
    	  */
    	  if(degree==180||degree==0||degree==360){
    	   // At 0 or 180 degrees the size is unchanged; at 90 or 270 the width and height swap.
    	   w=iw;
    	   h=ih;
    	  }else if(degree==90||degree==270){
    	   w=ih;
    	   h=iw;
    	  }else{
    	   // Other angles scale the sum of the sides. Example: 45 degrees on a 100 by 50 image
    	   // gives d 150 and w = h = (int)(150 * 0.7071) = 106.
    	   int d=iw+ih;
    	   w=(int)(d*Math.abs(Math.cos(ang)));
    	   h=(int)(d*Math.abs(Math.sin(ang)));
    	  }
    	  // The offset centres the original on the canvas. In the 45-degree example x = 53 - 50 =
    	  // 3 and y = 53 - 25 = 28.
    	  x=(w/2)-(iw/2);//确定原点坐标
    	  y=(h/2)-(ih/2);
    	  
    	  // The canvas copies the source image type, so the pixel format stays the same.
    	  BufferedImage rotatedImage =new BufferedImage(w,h,image.getType());
    	  Graphics2D gs=(Graphics2D)rotatedImage.getGraphics(); 
    	  AffineTransform at=new AffineTransform();
    	  // rotate and then translate: points are first moved by (x, y) and then turned about the
    	  // canvas centre.
    	  at.rotate(ang,w/2,h/2);//旋转图象
    	  at.translate(x,y);
    	  // Bicubic interpolation smooths the edges at angles that are not multiples of 90
    	  // degrees.
    	  AffineTransformOp op=new AffineTransformOp(at,AffineTransformOp.TYPE_BICUBIC);
    	  op.filter(image,rotatedImage);
    	  image=rotatedImage;
    	  ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
    	  ImageOutputStream imageOut=ImageIO.createImageOutputStream(byteOut);
    	  // The format is always png here, whatever the source format was.
    	  ImageIO.write(image, "png", imageOut);
    	  InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray()); 
    	  
    	  return inputStream; 
    	 }
    
	/**
	 * @方法: doUploadGoodFiles
	 * @参数：@param servlet
	 * @参数：@param request
	 * @参数：@param response
	 * @参数：@throws javax.servlet.ServletException
	 * @返回：void
	 */
	private void doUploadGoodFiles(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		String result = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String asp_cod = (String) session.getAttribute("asp_cod");
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();


			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			List ll = null;
			Element Eform = null;
			String xpath = "";
			String strBase64 = "";
			

			// The Base64 content comes from the form item result; without metadata it stays "" and
			// an empty file is written.
			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				ll = Eform.selectNodes("item[@name=\"result\"]");

				strBase64 = ((Element) ll.get(0)).getText().trim();
			}

			String modNum = request.getParameter("modNum");
			// A missing modNum makes trim throw, so the request ends as a ServletException.
			modNum = modNum.trim();
			String fileNames = request.getParameter("fileNames");
			if (fileNames == null) {
				fileNames = "";
			}
			// Commas and semicolons, both ASCII and full-width, become underscores. Example:
			// "a,b;c.png" gives "a_b_c.png".
			fileNames = fileNames.replaceAll(",", "_").replaceAll("，", "_");
			fileNames = fileNames.replaceAll(";", "_").replaceAll("；", "_");
			fileNames = fileNames.trim();
			
			
			String usr_id = (String) session.getAttribute("usr_id");

			// A session without usr_id ends the request with no body and no file written.
			if (usr_id == null) {
				return;
			}
			if (usr_id != null) {
				usr_id = usr_id.trim();

			}

			String filepath = "";
			String filepathdoc = "";
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			// filepathdoc sets the default folder below; filepath is not used again in this
			// method.
			if (!asp_cod.equals("") && !asp_cod.equals("DBA")) {
				filepath = "/" + asp_cod + "/enterdoc";
				filepathdoc = "/" + asp_cod + ".war/enterdoc";
			} else {
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			// The A0309 and I0004 folders are built from the path returned by EntSys.getJbossPath;
			// the default folder uses EntAsp.getEntsoftPath.
			String temppath = EntSys.getJbossPath();
			String c_path = null;
			String basePath = null;
			
			// A0309 stores files under goodoc/goonum, below the goods image folder.
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				basePath = temppath
						+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc";
				c_path = basePath + "/" + goonum;
			}else if("I0004".equals(modNum)){
				String root = request.getParameter("root");				 
				String strPath = temppath+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg";
				basePath = strPath;
				// The tree node id is cut into 4-character folder levels. Example: root "00010002"
				// gives /0001/0002. A length that is not a multiple of 4 makes substring throw,
				// and a missing root throws on length().
				for (int i = 0; i < root.length(); i=i+4) {
				    strPath = strPath+"/"+root.substring(i, i+4);  
				}
				c_path = strPath;//文档资源权限--档案附件上传路径
			}			

			// Any other modNum uses the per-user document folder as both the target and the base.
			if(c_path==null){//默认上传路径
				c_path = EntAsp.getEntsoftPath(asp_cod)
					+ "Entsoft"
					+ filepathdoc + "/document/"
					+ usr_id;
				basePath = c_path;
			}


			// 创建存放文件夹
			File tmpDir = new File(c_path);
			String pathname = c_path + "/" + fileNames;
			// The folder must lie inside basePath and the file inside that folder, comparing
			// canonical paths.
			if (!isInside(new File(basePath), tmpDir) || !isInside(tmpDir, new File(pathname))) {
				throw new IOException("invalid upload path: " + pathname);
			}
			if (!tmpDir.exists()) {
				tmpDir.mkdirs();
			}

			List b = new ArrayList();

			boolean falg = true;
			int i = 0;

			// 分段解码Base64内容
			while (falg) {
				// Same 196608-character chunked decode as the other upload handlers.
				if (strBase64.length() > 196608) {
					String string_ = strBase64.substring(0, 196608);
					byte[] bytes = Base64.getMimeDecoder().decode(string_);
					b.add(i, bytes);
					strBase64 = strBase64.substring(196608, strBase64.length());
				} else {
					byte[] bytes = Base64.getMimeDecoder().decode(strBase64);
					b.add(i, bytes);
					falg = false;
				}
				i++;
			}

			byte[] bytes = null;
			ByteArrayInputStream in = null;

			// Opening the stream truncates an existing file of the same name.
			outt = new FileOutputStream(pathname);

			for (int j = 0; j < b.size(); j++) {

				bytes = (byte[]) b.get(j);
				in = new ByteArrayInputStream(bytes);

				byte[] buffer = new byte[1024];
				int bytesum = 0;
				int byteread = 0;

				while ((byteread = in.read(buffer)) != -1) {
					bytesum += byteread;
					outt.write(buffer, 0, byteread);
				}
			}

			outt.close();

			// The name is URL-encoded only for the reply or redirect; the file on disk keeps the
			// underscore form.
			fileNames = java.net.URLEncoder.encode(fileNames, "UTF-8");
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				// A0309 and I0004 reply with a redirect instead of JSON; goonum and root are
				// appended without encoding.
				response.sendRedirect("../Trade/good_edit_doc.jsp?method=uploadFile&formID=upload&fileName="
						+ fileNames + "&goonum=" + goonum);
				return;
			}else if("I0004".equals(modNum)){
				String root = request.getParameter("root");
				response.sendRedirect("../module/i0004_affix.jsp?method=uploadFile&formID=upload&name="
						+ fileNames + "&root=" + root);
				return;
			}
			
			// Only the default path reaches this JSON reply, with the encoded file name and result
			// success.
			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fileName", fileNames);
			jsonObject.put("result", "success");
			out.print(jsonObject.toString());

		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "A0309_editAction",
					"doUploadGoodFiles()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadGoodFiles():出错!---"
					+ ex.getMessage());
		}
	}
	
    
    /**
     *@方法: changeFileToOss
     *@描述: 转成OSS地址
     *@参数：@param servlet
     *@参数：@param request
     *@参数：@param response
     *@参数：@throws javax.servlet.ServletException
     *@返回：void
     */
    private void changeFileToOss(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	try{
    		PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);	
			String usr_id = (String) session.getAttribute("usr_id");
			
			// A session without usr_id ends the request with no body.
			if (usr_id == null) {
				return;
			}
			if (usr_id != null) {
				usr_id = usr_id.trim();

			}
			String modNum = request.getParameter("modNum");
			// A missing modNum makes trim throw, and the error is logged under the name
			// importAlibabaById.
			modNum = modNum.trim();

			String strfilnam = request.getParameter("strfilnam");//上传后的文件名称
			if (strfilnam == null) {
				strfilnam = "";
			}
			strfilnam = strfilnam.trim();
			
			String asp_cod = (String) session.getAttribute("asp_cod");
			String filepath = "";
			String filepathdoc = "";
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			// filepathdoc is used to build the address sent to the converter; filepath is used for
			// the fallback address.
			if (!asp_cod.equals("") && !asp_cod.equals("DBA")) {
				filepath = "/" + asp_cod + "/enterdoc";
				filepathdoc = "/" + asp_cod + ".war/enterdoc";
				
			} else {
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			String c_path = null;
			String realURL = "";//最终转化的OSS地址
			
			if("A0309".equals(modNum)){//商品档案
				String goonum = request.getParameter("goonum");
				if (goonum == null) {
					goonum = "";
				}
				goonum = goonum.trim();
				
				// The address sent to the converter uses the .war folder and the encoded name, in
				// which spaces are plus signs.
				realURL = filepathdoc+"/goodoc/"+goonum+"/"+URLEncoder.encode(strfilnam,"utf-8");
				FileUtils FileUtils = new FileUtils();
				// The local variable named FileUtils hides the class name; changeFileToOss is
				// called on the new instance.
				String tt = FileUtils.changeFileToOss("",usr_id,realURL);//返回的最终oss的URL
				// E, O, N and F are the results treated as not converted; any other text is taken
				// as the converted address.
				if (tt.equals("E") || tt.equals("O") || tt.equals("N") || tt.equals("F")) {
					strfilnam = URLEncoder.encode(strfilnam, "utf-8");
					// URLEncoder writes a space as +, so it is turned into %20. Example: "my
					// file.png" becomes "my%20file.png".
					strfilnam = strfilnam.replaceAll("\\+", "%20");// 解决空格的问题
					realURL = filepath + "/goodoc/"+goonum+"/" + strfilnam;  //没有转成OSS成功就用原路径
				}else{
					realURL=tt;  //成功转oss的URL
				}
			}else if("I0004".equals(modNum)){
			     String strRoot = "";
				 String root = request.getParameter("root");
				 if(root==null){
					 root = "";
				 }
				 // The same 4-character folder split as in doUploadGoodFiles; a root whose length
				 // is not a multiple of 4 throws.
				 for (int b = 0; b < root.length(); b=b+4) {
					   strRoot = strRoot+"/"+root.substring(b, b+4);  //文档资源树形结构路径
				 }
				 realURL = "/enterdoc.war" +strRoot+"/"+URLEncoder.encode(strfilnam,"utf-8");
				 FileUtils FileUtils = new FileUtils();
				 String tt = FileUtils.changeFileToOss("",usr_id,realURL);//返回的最终oss的URL			    	
				 if (tt.equals("E") || tt.equals("O") || tt.equals("N") || tt.equals("F")) {
					 strfilnam = URLEncoder.encode(strfilnam, "utf-8");
					 strfilnam = strfilnam.replaceAll("\\+", "%20");// 解决空格的问题
					 // The fallback address drops .war and uses the %20-encoded name.
					 realURL = "/enterdoc"+strRoot+"/"+strfilnam;  //没有转成OSS成功就用原路径
			     }else{
					realURL=tt;  //成功转oss的URL
			     }	
			}
			// Any modNum other than A0309 or I0004 prints an empty string.
			out.print(realURL);
			
    	}catch (Exception ex) {
			log.writeLog("ERROR","","","A0309_editAction","importAlibabaById()",ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.importAlibabaById():出错!---"+ex.getMessage());	    		
		}
    }

	private void getPurchaseLineChart(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		String result = "";
		PrintWriter out = null;
		FileOutputStream outt = null;
		try {
			out = response.getWriter();
			request.getSession(true);

			// goonum is passed as read and may be null.
			String goonum = request.getParameter("goonum");
			// The bean returns the chart data as a HashMap, which org.json turns into a JSON
			// object below.
			HashMap zlineChart = codSetSesF.getPurchaseLineChart(goonum);

			response.setContentType("text/json;charset=utf-8");
			response.setHeader("Cache-Control", "no-cache");
			// The JSONObject constructor copies the map's entries, so nested values are converted
			// as well.
			JSONObject jsonObject = new JSONObject(zlineChart);
			out.print(jsonObject.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "doUploadGoodFiles()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.doUploadGoodFiles():出错!---" + ex.getMessage());
		}
	}

}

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
import sun.misc.BASE64Encoder;

/**
 * Routes each "method" request parameter to its goods-editing handler.
 */
public class A0309_editAction extends EntWebAction {
  Logger log = new Logger();

  private CodSetSesFBean codSetSesF = null;
  private GoodSet goodSet = null;
  OptSesEJBBean optSesEJB = null;

  private RegulatePriceSesBean regulatepriceSes = null;

  @Override
  public void execute(
          EntWebControl servlet,
          HttpServletRequest request,
          HttpServletResponse response)
          throws ServletException {

    try {
      HttpSession session = request.getSession(true);
      String tenantID = (String) session.getAttribute("CST_ID");

      if (tenantID == null) {
        tenantID = "";
      } else {
        tenantID = tenantID.trim();
      }
      goodSet = new GoodSet();
      codSetSesF = new CodSetSesFBean(tenantID);
      regulatepriceSes = new RegulatePriceSesBean();
      optSesEJB = new OptSesEJBBean();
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
      log.writeLog("ERROR", "", "", "A0309_editAction", "execute()", ex.getMessage());
      throw new ServletException("----Error:A0309_editAction.execute():初始化失败!---" + ex.getMessage());
    }
  }

    private void get_third_token(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            response.setContentType("text/json;charset=utf-8");
            response.setHeader("Cache-Control", "no-cache");
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();

            String usr_id = (String) session.getAttribute("usr_id");
            if(usr_id!=null){
                usr_id = usr_id.trim();
            }

            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            }

            String hallmark = request.getParameter("hallmark");
            if (hallmark == null) {
                hallmark = "N";
            }

            Date date = new Date();
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = sdFormat.format(date);


            String BooleanTokenIsExist = optSesEJB.getOptVal(tenantID,"BooleanTokenIsExist");
            if (StringUtils.isNotBlank(BooleanTokenIsExist) && getJSONType(BooleanTokenIsExist)) {
                JSONObject js = new JSONObject(BooleanTokenIsExist);

                // a stored token younger than 25 days is reused
                String time = (String) js.get("timestamp");
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DATE, -25);
                Date time2 = now.getTime();
                int compareTo = 0;
                if(StringUtils.isNotBlank(time)){
                    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date time1 = format.parse(time);
                    compareTo = time1.compareTo(time2);

                }

                if (compareTo > 0) {
                    String username = (String) js.get("name");
                    String biz_open_id = (String) js.get("biz_open_id");
                    String cellphone = (String) js.get("account");
                    String company_name = (String) js.get("company_name");
                    String page_token = (String) js.get("token");
                    String Url = "https://open.yunquna.com/third?page_token=" + page_token + "&page_id=20001&username=" + username + "&biz_open_id=test_123456&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "" + "&company_name=" + company_name + "";
                    result.put("result", "success");
                    result.put("Url", Url);
                    result.put("msg", "Url获取成功");
                    out.println(JSON.toJSONString(result));

                }else{
                    String username = (String) js.get("name");
                    String biz_open_id = (String) js.get("biz_open_id");
                    String cellphone = (String) js.get("account");
                    String company_name = (String) js.get("company_name");
                    String email = (String) js.get("email");


                    JSONObject postData = new JSONObject();
                    postData.put("account", cellphone);
                    postData.put("company_name", company_name);
                    postData.put("name", username);
                    postData.put("email", email);
                    postData.put("biz_open_id", "test_123456");
                    String reqBody = postData.toString();
                    postData.put("timestamp",timestamp);

                    String data = getToken(reqBody ,timestamp);

                    if(StringUtils.isNotBlank(data)&&getJSONType(data)){

                        JSONObject j = new JSONObject(data);
                        Boolean re = (Boolean) j.get("success");
                        if(re == true){
                            String da = j.getString("data");
                            JSONObject ja = new JSONObject(da);
                            String token = ja.getString("auth_ticket");

                            postData.put("token", token);

                            String Url = "https://open.yunquna.com/third?page_token=" + token + "&page_id=20001&username=" + username + "&biz_open_id=test_123456&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "&company_name=" + company_name + "";
                            optSesEJB.setOptCurVal(tenantID, "BooleanTokenIsExist", postData.toString());
                            result.put("result", "success");
                            result.put("Url", Url);
                            out.println(JSON.toJSONString(result));
                        }
                    }

                }

            } else if ("Y".equals(hallmark)) {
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
                postData.put("biz_open_id", "test_123456");
                String reqBody = postData.toString();
                postData.put("timestamp",timestamp);

                String data = getToken(reqBody ,timestamp);

                if(StringUtils.isNotBlank(data)&&getJSONType(data)){

                    JSONObject j = new JSONObject(data);
                    Boolean re = (Boolean) j.get("success");
                    if(re ==true){
                        String da = j.getString("data");
                        JSONObject ja = new JSONObject(da);
                        String token = ja.getString("auth_ticket");

                        postData.put("token", token);

                        optSesEJB.setOptCurVal(tenantID, "BooleanTokenIsExist", postData.toString());
                        String Url = "https://open.yunquna.com/third?page_token=" + token + "&page_id=20001&username=" + username + "&biz_open_id=test_123456&cellphone=" + cellphone + "&client_id=" + "YOUR_CLIENT_ID" + "" + "&company_name=" + company_name + "";
                        result.put("result", "success");
                        result.put("Url", Url);
                        out.println(JSON.toJSONString(result));
                    }
                }

            }else{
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
    public static String getToken(String reqBody,String timestamp) throws Exception{
        String appSecretKey="YOUR_APP_SECRET_KEY";
        String sign = sign(reqBody,appSecretKey,timestamp);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("client_id", "YOUR_CLIENT_ID");
        jsonParam.put("client_secret", "YOUR_CLIENT_SECRET");
        jsonParam.put("grant_type","client_credentials");
        jsonParam.put("scope","transport");
        String url="http://api.open.yunquna.com/channel/outer/auth/accessToken";
        String result1 = HttpUtils.httpPostWithjson(url, jsonParam.toString(),"");
        JSONObject myJsonObject = new JSONObject(result1);

        String access_token = (String) myJsonObject.get("access_token");

        JSONObject postData = new JSONObject();
        postData.put("req_name", "get_third_token");
        postData.put("client_id", "YOUR_CLIENT_ID");
        postData.put("timestamp",timestamp);
        postData.put("sign", sign);
        postData.put("v", "1.0");
        postData.put("req_body", reqBody);

        String httpurl="http://api.open.yunquna.com/api/outer/channelOpenPlatform/get_third_token";

        String result = HttpUtils.httpPostWithjson(httpurl, postData.toString(), access_token);

        return result;
    }
    public static String sign(String reqBody,String appSecret,String timestamp) throws Exception{

        System.out.println("timestamp:"+timestamp);

        String key = reqBody+appSecret+timestamp;

        String sign = new BASE64Encoder().encode(MD5.MD5EncodeToByteByWhereTo(key));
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
            result = codSetSesF.getGoodSpecs(tenantID,goonum,modNum,usr_id);
            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.println(JSON.toJSONString(result));
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "OrderTrackAction", "doQuery()", ex.getMessage());
            throw new ServletException("----Error:OrderTrackAction.doQuery():出错!---" + ex.getMessage());
        }
    }
    private void getCurGooCod(EntWebControl servlet,
                              HttpServletRequest request,
                              HttpServletResponse response)
            throws ServletException {
        String curGooCod = "";
        String optVal = "";
        try {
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
            curGooCod = codSetSesF.getCurGooCod(tenantID, clsnum);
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

}

/*
 * Serves company bank records and custom link saving, chosen by the request's "method" parameter.
 * The bank handlers take their input from the map that execute receives rather than from request
 * parameters, call CompInfoBean, and answer with JSON. saveCustomLink instead reads the session
 * and a JSON array from the request, looks up the user's language, and prints the text that
 * OrderTrack returns. Caught errors are only printed to standard output, so the client then gets
 * no body.
 */
package belvemex.trade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.EmailMarkAction;
import belvemex.EmailMarkControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.OrderTrack;

import trade.baseinfo.CompInfoBean;

public class CompInfo_Action extends EmailMarkAction
{   
	/**
	 * A method value that matches no branch produces no response body and no error.
	 */
	@Override
    public void execute(EmailMarkControl servlet, 
			            HttpServletRequest request, 
			            HttpServletResponse response,
		 Map<String,Object> map) throws ServletException
    {
		String method = request.getParameter("method");
    	method = Utils.nullToSpace(method);
    	if("selectCompBank".equals(method)){
    		//银行的所有信息bank
    		this.selectCompBank(request, response,map);
    	}else if("updateCompBank".equals(method)){
    		//修改银行信息 bank
    		this.updateCompBank(request, response,map);
    	}else if("deleteCompBank".equals(method)){
    		//删除银行信息 bank
    		this.deleteCompBank(request, response,map);
    	}else if ("saveCustomLink".equals(method)){
    		//保存自定义链接 二维码
    		this.saveCustomLink(request, response, map);
    	}
    
    }
	
	/**
	 * 保存自定义链接 二维码
	 * @param request
	 * @param response
	 * @param map
	 */
	private void saveCustomLink(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> map) {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			//tenantID前两位为权限区域标志，计算完毕后去除如"a0-","g1-"等前两位
			String tenantID = (String)session.getAttribute("CST_ID");
			// Only a null check and a trim are applied here, so the session value is used exactly
			// as stored for both the language lookup and saveCustomLink.
			tenantID =(tenantID ==null?"":tenantID).trim();
			
			String usr_id = (String)session.getAttribute("usr_id");  //登录编号
			usr_id = Utils.nullToSpace(usr_id);
			//用户语言设置
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// Reads the LANGUAGEFLG user setting, and falls back to "zh-cn" through
			// Utils.nullToDefault.
			String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			
			String content = request.getParameter("content");
			// The content parameter is expected to hold a JSON array, and its parsed elements are
			// handed to saveCustomLink in that order.
			List<Object> linkList = JSON.parseArray(content);

			String msg =  new OrderTrack().saveCustomLink(tenantID, language, linkList);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
		    out.print(msg);
		} catch (Exception ex) {
			// The failure is not rethrown, so execute returns normally and nothing is written to
			// the response.
			System.out.println("CompInfo_Action-->saveCustomLink-->ERROR:"+ex.getMessage());
		}
	}

	/**
     * 银行的所有信息
     * @param request
     * @param response
     * @param map
     */
    public void selectCompBank(HttpServletRequest request,HttpServletResponse response,Map<String,Object> map){
    	try{
    		//查询参数
        	String compmum = map.get("compnum")==null?"":map.get("compnum").toString();//公司id
        	// The map's compnum value, or an empty string when it is missing, is the only query
        	// key passed to the bean.
        	HashMap<String, Object> parm = new HashMap<String, Object>();
        	parm.put("compnum", compmum);
        	CompInfoBean compInfo = new CompInfoBean();
        	HashMap<String, Object> result = new HashMap<String, Object>();
        	result = compInfo.selectCompBank(parm);
        	// The bean's result map is wrapped as a JSON object and printed as the whole response
        	// body.
        	JSONObject jso = new JSONObject(result);
        	PrintWriter out = response.getWriter();
        	response.setCharacterEncoding("utf-8"); 
            response.setContentType("application/json; charset=utf-8"); 
            out.print(jso);
    	}catch(IOException  e){
    		System.out.println("CompInfo_Action-->selectCompBank-->ERROR:"+e.getMessage());
    	}
    	
    }
    /**
     * 添加银行信息
     * @param request
     * @param response
     * @param map
     */
    public void updateCompBank(HttpServletRequest request,HttpServletResponse response,Map<String,Object> map){
    	try{
    		CompInfoBean compInfo = new CompInfoBean();
    		//查询参数
    		String compmum = map.get("compnum")==null?"":map.get("compnum").toString();//公司id
    		String data = map.get("data")==null?"":map.get("data").toString();//银行信息
    		// data must be a JSON array of bank objects; when jsa is null, an empty bankList is
    		// passed on.
    		JSONArray jsa = JSON.parseArray(data);
    		HashMap<String, Object> parm = new HashMap<String, Object>();
    		parm.put("compnum", compmum);
    		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
    		if(jsa!=null){
				for (int i = 0; i < jsa.size(); i++) {
					Map<String, Object> row = new HashMap<String, Object>();
					// Each element is serialized and parsed back into a map, then turned into a
					// four-string row in the fixed order banknam, bankename, banknum, adminflg;
					// for example {"banknam":"A","bankename":"B","banknum":"1","adminflg":"0"}
					// becomes ["A","B","1","0"].
					String rowJson = jsa.getJSONObject(i).toJSONString();
					row = JSONObject.parseObject(rowJson);
					ArrayList<String> fields = new ArrayList<String>();
					// A missing key makes toString fail on null, which skips addCompBank and the
					// reply, because the catch below only prints the error.
					fields.add(row.get("banknam").toString());
					fields.add(row.get("bankename").toString());
					fields.add(row.get("banknum").toString());
					fields.add(row.get("adminflg").toString());
					rows.add(fields);
				}
    		}
    		parm.put("bankList", rows);
    		compInfo.addCompBank(parm);
        	HashMap<String, Object> result = new HashMap<String, Object>();
        	// "1" is written only when addCompBank returns without throwing.
        	result.put("stat", "1");
        	JSONObject jso = new JSONObject(result);
        	PrintWriter out = response.getWriter();
        	response.setCharacterEncoding("utf-8"); 
            response.setContentType("application/json; charset=utf-8"); 
            out.print(jso);
    	}catch(Exception e){
    		System.out.println("CompInfo_Action-->updateCompBank-->ERROR:"+e.getMessage());
    	}
    }
    
    /**
     * 删除银行信息
     * @param request
     * @param response
     * @param map
     */
    public void deleteCompBank(HttpServletRequest request,HttpServletResponse response,Map<String,Object> map){
    	try{
    		CompInfoBean compInfo = new CompInfoBean();
    		// The ids text is passed through unchanged, and its format is decided by
    		// CompInfoBean.deleteCompBank.
    		String ids = map.get("ids")==null?"":map.get("ids").toString();
    		HashMap<String, Object> parm = new HashMap<String, Object>();
    		parm.put("ids", ids);
    		compInfo.deleteCompBank(parm);
        	HashMap<String, Object> result = new HashMap<String, Object>();
        	// "1" is written only when deleteCompBank returns without throwing; otherwise the
        	// catch below only prints the error.
        	result.put("stat", "1");
        	JSONObject jso = new JSONObject(result);
        	PrintWriter out = response.getWriter();
        	response.setCharacterEncoding("utf-8"); 
            response.setContentType("application/json; charset=utf-8"); 
            out.print(jso);
    	}catch(Exception e){
    		System.out.println("CompInfo_Action-->deleteCompBank-->ERROR:"+e.getMessage());
    	}
    }
}

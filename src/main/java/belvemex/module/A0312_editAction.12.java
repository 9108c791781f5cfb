package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.json.JSONObject;

public class A0312_editAction extends EntCrmAction {
	GesManSesBean 	gesManSes		= null;
	OptSesEJBBean 	optSesEJB		= null;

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
			String pageCount = request.getParameter("pageCount");
			// 查询的内容
			String queryKey = request.getParameter("queryKey");
			if(queryKey==null){
				queryKey="all";
			}
			String queryValue = request.getParameter("queryValue");
			if(queryValue==null){
				out.print("{\"code\":\"500\",\"data\":\"必须输入查询内容!\"}");
				return;
			}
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
			if(pageIndex ==null || pageIndex.equals("") ||pageIndex.equals("null")){pageIndex = "1";}
			
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){usr_id = "";}
			String tenantID = (String) session.getAttribute("tenantID");
			if(tenantID == null){tenantID = "";}
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,"ROWPERDEFAULTPAG");
			String pageCount = request.getParameter("pageCount");
			// 未传每页行数时使用用户设置的默认值
			if(pageCount ==null || pageCount.equals("") ||pageCount.equals("null")){pageCount = optValue;}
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
			optSesEJB.setOptUsrSet(tenantID, usr_id, "MANAGERSETTINGS", strstfnum);
			JSONObject json = new JSONObject();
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
			String tenantid=tenantID==null?"":"&tenantid="+tenantID;
			String gesnum=request.getParameter("gesnum");
			if(gesnum==null){gesnum="";}
		HashMap map = gesManSes.getSinosure(tenantid,gesnum);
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
		   String tenantid=tenantID==null?"":"&tenantid="+tenantID;
		   String strjson = "";
		   HashMap map = new HashMap();
		   Enumeration<String> enu = request.getParameterNames();
		   while (enu.hasMoreElements()) {
		     String paraName = enu.nextElement();
		      map.put(paraName, request.getParameter(paraName));
		   }
		   JSONObject jsonObject = new JSONObject(map);
		   strjson = jsonObject.toString();
		   if (StringUtils.isNotBlank(strjson)){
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

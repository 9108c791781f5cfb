package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.json.JSONArray;
import org.json.JSONObject;

public class A0312_editAction extends EntCrmAction {

	Logger log = null;
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;

	/*
	 * 根据模块编码获取属性
	 * @request
	 * @response
	 */
	private void getColPrpViaModNum(HttpServletRequest request, HttpServletResponse response) {
		try {
			// get out
			PrintWriter out = response.getWriter();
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
			root = root==null?"":root.trim();
			//判断商品是否显示分类组
			String showcolclsnum = optSesEJB.getOptVal((String) session.getAttribute("CST_ID"), "CATEGORYGROUPFLAG");
			showcolclsnum=Utils.nullToDefault(showcolclsnum.trim(), "N");
			if(!showcolclsnum.equals("Y")){
				root = "";
			}
			//过滤只显示开放的属性条件
			String strwhere = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ";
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
			JSONArray jsonArray=new JSONArray(data);
			ArrayList insertList = new ArrayList();
			ArrayList updateList = new ArrayList();
			HashMap params = new HashMap();
			//将银行信息数据放入集合中
			for (int i = 0; i < jsonArray.length(); i++)
			{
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

				if(StringUtils.isBlank(id)) {//数据库主键为空的新增
					insertList.add(hm);
				} else {//数据库主键不为空的修改
					updateList.add(hm);
				}

				if(isMajor.equals("Y")) {//将GESDATA默认刷新为主要选中的数据
					params.put("gescod",gescod);
					params.put("bankName",bankName);
					params.put("code",code);
				}
			}

			Boolean insertRes = true;
			Boolean updateRes = true;
			Boolean gescodRes = true;

			if (insertList != null && insertList.size() > 0) {
				insertRes = gesManSes.insertGescodBanks(insertList);
			}

			if (updateList != null && updateList.size() > 0) {
				updateRes = gesManSes.updateGescodBanks(updateList);
			}

			if (params != null && params.size() > 0) {
				gescodRes = gesManSes.updateGescodForBanks(params);
			}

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
		ArrayList result = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();

			String gescod = request.getParameter("gescod");//ges 编码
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
			deleteRes = gesManSes.deleteGescodBank(hm);

			if(isMajor.equals("Y")) {//将GESDATA的数据绑定的银行行号清空
				HashMap params = new HashMap();
				params.put("gescod",gescod);
				params.put("bankName", "");
				params.put("code", "");

				deleteGesRes = gesManSes.updateGescodForBanks(params);
			}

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
		try {
			String gesnam = request.getParameter("gesnam");
			gesnam = gesnam.trim();
			gesnam = URLDecoder.decode(gesnam, "UTF-8");
			List<GesCodDTO> list = codSetSes.queryGoodGes(gesnam);
			String str = JSON.toJSONString(list);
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
			String quaryType = request.getParameter("quaryType");// 询价单类型
			if (quaryType == null) {
				quaryType = "A";
			}
			quaryType = quaryType.trim();

			String modNum = request.getParameter("mod_id");
			if (modNum == null)
				modNum = "A0312_Set";
			String strCurVer = request.getParameter("strCurVer");
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter(
					"pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter(
					"pageIndex").trim());

			Map<String, Object> ma = new HashMap<String, Object>();
			ma.put("tenentID", tenantID);
			ma.put("usr_id", usr_id);
			ma.put("modNum", modNum);
			ma.put("gesnum", gesnum);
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
			log.writeLog("ERROR", "", "", "A0312_editAction", "toQuotation", ex.getMessage());
		}
	}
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
			regnum = regnum == null?"000000":regnum.trim();
			String regnam = request.getParameter("regnam");
			regnam = regnam == null?"":regnam.trim();
			String eml = request.getParameter("eml");
			eml = eml == null?"":eml.trim();
			String tratel = request.getParameter("tratel");
			tratel = tratel == null?"":tratel.trim();
			String modNum = request.getParameter("mod_id");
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
				modNum = "A05CA";
			}
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			strXML = gesManSes.toUpdGes(tenantID,usr_id,modNum,gesnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

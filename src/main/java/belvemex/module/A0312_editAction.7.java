package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.utils.Utils;

import customer.CustomerSesAtion;

import entcgi.CRM.NoticeBean;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Action that saves a customer archive from a posted XML form. It reads the form and the contact
 * grid, checks them, saves them and updates the bank record.
 */
public class A0312_editAction extends EntCrmAction {

	//EJB对象
	CodSetSesBean codSetSes = null;
	/**
	 * This field and modSes must be assigned before gesMsgAdd runs, because the method calls them
	 * directly.
	 */
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	
	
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
		String buyid = request.getParameter("buyid");
		// A missing id becomes an empty string before it is set on the bean.
		if(id==null)id = "";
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
				Egrade = (Element) oDoc.selectSingleNode(getNodesTxt);
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					// The order of carraylist fixes which grid cell belongs to which column.
					// Element 12 of each entry is the column number used as the map key.
					ArrayList carraylist = modSes.getColPrpViaModNum(tenantID, "A0312SET", "c_qryord", "A0312SET", " and isnull(c_dsplbl,'')='Y' " ,"");
					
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
}

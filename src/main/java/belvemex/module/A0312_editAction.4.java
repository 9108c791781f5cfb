package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.TheAppIDVerifier;
import common.utils.Utils;

import customer.CustomerSesAtion;

import ecpInterface.ECPWebServiceInvoke;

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
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.dom4j.Document;
import org.dom4j.Element;

@SuppressWarnings("serial")
public class A0312_editAction extends EntCrmAction {

	    GesManSesBean gesManSes = null;
	    CodSetSesBean codSetSes = null;
	    OptSesEJBBean optSesEJB = null;
	    UsrPrmSesEJBBean usrPrmSes = null;
	    
	    //保存客户资料的修改
	    private void doUpd(HttpServletRequest request,
	            HttpServletResponse response) throws ServletException,
	            IOException {
	        Document oDoc = (Document) request.getAttribute("oDoc");


	        String tenantID = (String) request.getSession().getAttribute("CST_ID"); 
	        String modNum = request.getParameter("mod_id");
	        
	        if(modNum == null) {
	        	modNum = "A05CA";
	        }
	        
	        tenantID = 
		        (tenantID == null || "".equals(tenantID))
		        		? "DBA"
		        		: tenantID.trim();
		        	
	        String subflg = request.getParameter("subflag");
	
	        if (subflg == null || subflg.equals("")) {
	            subflg = "N";
	        }
	        else{
	        	subflg = subflg.trim();
	        }
	        
	        String pass_aud = request.getParameter("pass_aud");

	        if(pass_aud==null) pass_aud = "";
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
	        
	        String refuseadd = "";
	        
	        String str = "";
	        try {
	            while (!CodSetSesBean.setChargeGescod("get")) {
	                Thread.sleep(1000);
	            }
	            PrintWriter out = response.getWriter();
	            if (oRoot.elements("metadata").size() > 0) {
	                xpath = "/root/metadata[@category=\"form\"]";
	                Eform = (Element) oDoc.selectSingleNode(xpath);
	
	                String gesnum = "";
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
	                if ("$NO".equals(fgstfnum)) {
	                    fgstfnum = "";
	                }
	                fgstfnum = fgstfnum.replaceAll(",", ";");		//分隔符固定为;
	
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
	                
	                String setgesdat = "";
	
	                if (Eform.selectNodes("item[@name=\"c_setgesdat\"]").size() != 0) {
	                    setgesdat = ((Element) Eform.selectNodes(
	                            "item[@name=\"c_setgesdat\"]").get(0)).getText()
	                            .trim();
	                }
	                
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
	              
	                
	               refuseadd = codSetSes.checkRefuseMail(tenantID, "", eml + ";"+gesothereml);
	               if (!"".equals(refuseadd)) {
	            	   out.print("--refuseadd--"+refuseadd);
	            	   return;            	   
	               }
	               
   
	                if (!gesnum.equals("")) {
	                	String message = optSesEJB.chkMailParamInfo(tenantID, usr_id, eml);
	                	if(message!="") {
	                		out.print(message);
	                    	return;
	                	}
	                	
	                	String[] gesothereml_arr = gesothereml.split(";");
	                	for (int i = 0; i < gesothereml_arr.length; i++) {
	                		 message = optSesEJB.chkMailParamInfo(tenantID, usr_id, gesothereml_arr[i]);
	 	                	if(message!="") {
	 	                		out.print(message);
	 	                    	return;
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
	                    gescodBean.setC_othereml("");
	                   
	                    gescodBean.setC_gesothereml(gesothereml);
	                    gescodBean.setFgstfnum(fgstfnum);
	                    gescodBean.setStfnum(stfnum);
	                    gescodBean.setMailauth(mailauth);
	                    gescodBean.setHotges(hotges);
	                    gescodBean.setSetgesdat(setgesdat);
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
	                    
						str = codSetSes.gescodCheck(tenantID, gesnum, "", "", "", "", "", usr_id, gescodBean, "upd");
						/*调用代码检查服务*/
						String path = EntSys.getGesCheckPath();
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
			            	NoticeBean noticeBean = new NoticeBean();
			            	str = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/gescodCheck", sendMap, "utf-8");
						}
						
	                    if ("".equals(str)) {
	                        codSetSes.updOneGesCod(gescodBean);
	                        
	                        //同步更新gescod信息
	                    	try {
								CustomerSesAtion customera = new CustomerSesAtion("");
								HashMap ca = new HashMap();
								ca.put("variable", gescodBean);
								customera.implement("insertOrUpdateGesCod", ca);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    	
	                        HashMap conhm = codSetSes.getAllConDtlForUpd(tenantID, gesnum);
	                        ArrayList conal = (ArrayList) conhm.get("TotalRecord");
	
	                        ArrayList tmpList = new ArrayList();
	                        for (int i = 0; i < conal.size();) {
	                            tmpList.add(conal.get(i + 1).toString());
	                            i += 32;
	                        }
	                        String[] tzzz = (String[]) tmpList.toArray(new String[tmpList.size()]);
	
	                        main = Utils.nullToSpace(main);
	                        if (!"".equals(main)) {
	                            codSetSes.setPrimaryConman(tenantID, gesnum, main);
	                        }
	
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
	
	                        if(pass_aud.equals("Y")){
	                        	codSetSes.updGesAudFlg(tenantID, "Y", gesnum);
	                        }
	                        
	                        //添加主体新银行信息
	            			GesManSesBean gesManSesBean = new GesManSesBean();
	            			HashMap params = new HashMap();
	            			params.put("gescod", gesnum);	
	            			gesManSesBean.deleteGescodBank(params);
	            			if(StringUtils.isNotBlank(opnbnk) || StringUtils.isNotBlank(bnkacc)){	            				
	                			params.put("bankName", opnbnk);	
	                			params.put("code", bnkacc);	
	                			params.put("isMajor","Y");	
	                			gesManSesBean.insertGescodBank(params);		
	                		}
	                		
	            			CustomerSesAtion customera = new CustomerSesAtion("");
							HashMap ca = new HashMap();
							ca.put("json", gesnum);
							String mesg = customera.implement("insertorupcus", ca);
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
	                    out.print("0");
	                }
	            } else {
	                out.print("0");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            CodSetSesBean.setChargeGescod("free");
	        }
	    }
	

}

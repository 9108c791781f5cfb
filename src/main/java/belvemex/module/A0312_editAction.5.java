package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;

import common.TheAppIDVerifier;
import common.utils.Utils;

import customer.CustomerSesAtion;

import ecpInterface.ECPWebServiceInvoke;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Handles adding a supplier from the XML form posted in the "oDoc" request attribute and writes a
 * plain-text result to the response.
 */
public class A0312_editAction extends EntCrmAction {
	
	/**
	 * gesManSes, codSetSes and optSesEJB start as null and must be set before doAdd runs; doAdd
	 * calls them directly.
	 */
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	OptSesEJBBean optSesEJB = null;

	/**
	 * 添加供应商
	 */
	private void doAdd(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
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
	}

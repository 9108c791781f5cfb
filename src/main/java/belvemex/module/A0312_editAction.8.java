package belvemex.module;

import codset.CodSetSesBean;
import codset.GesCodDTO;
import common.utils.Utils;

import customer.CustomerSesAtion;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Handles an edit submitted as an XML document in the request attribute "oDoc". The fields
 * codSetSes, optSesEJB and usrPrmSes start as null and are dereferenced in gesMsgUpd, so they must
 * be assigned before it runs.
 */
public class A0312_editAction extends EntCrmAction {
    CodSetSesBean codSetSes = null;
    OptSesEJBBean optSesEJB = null;
    UsrPrmSesEJBBean usrPrmSes = null;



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
        String gesnum = "";
        String gesnam = "";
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
}

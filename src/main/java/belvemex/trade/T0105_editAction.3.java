package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import salecontract.SaleConSesBean;

public class T0105_editAction extends EntWebAction {
    SaleConSesBean saleConSes = null;
    static Logger log = null;

    private void saveremark(EntWebControl servlet, HttpServletRequest request,
                            HttpServletResponse response)
        throws ServletException {


        try {
            PrintWriter out = response.getWriter();

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String remark = request.getParameter("remark");
            remark = Utils.nullToSpace(remark);
            if (!remark.equals("") && !contractnum.equals("")) {
                saleConSes.saveremark(contractnum, remark, "c_remark");
            }
            out.print(1);
            return;

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.saveremark():出错!---" +
                                       ex.getMessage());
        }

    }


    private void toUpd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) throws
        ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String)session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String)session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "T0105_edit");

            String flowcode = request.getParameter("flowcode");
            flowcode = Utils.nullToDefault(flowcode, "contractflow");
            String tacheseqno = request.getParameter("tacheseqno");
            tacheseqno = Utils.nullToSpace(tacheseqno);
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            strXML = saleConSes.getOneContract(tenantID, modNum,
                                               contractnum,
                                               usr_id, usrnam, flowcode, tacheseqno, flownum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
            return;
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "toUpd()",
                         ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.toUpd():出错!---" + ex.getMessage());
        }
    }
}

package belvemex.trade;
import codsetf.ModifyBean;
import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import manufacture.ManufacturehBean;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import salecontract.SaleConSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import trade.baseinfo.TradeflowregBean;

//采购订单编辑
public class T0115_editAction extends EntWebAction {
    // 日志记录
    Logger log = new Logger();

    QuoteGesAskSesEJBBean quoteGes = null;
    private ManuSesBean manuSes = null;

    private OptSesEJBBean optSesEJB = null;

    // 流程处理的EJB
    TradeflowregBean tradeflowregBean = null;

    ModSesBean modSes = null;

    // 添加修改记录EJB
    SaleConSesBean saleConSes = null;

    /**
     * 处理界面表单提交
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            // The default applies only when modNum is absent or empty. A value of only spaces is
            // not replaced and ends up empty after trimming.
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null) {
                actionID = "";
            }
            actionID = actionID.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            // 流程实例号
            String flownum = request.getParameter("flownum");
            if (flownum == null) {
                flownum = "";
            }
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String asp_cod = (String) session.getAttribute("asp_cod");
            asp_cod = Utils.nullToSpace(asp_cod);
            JSONObject json = new JSONObject();
            // A missing or malformed json parameter makes the constructor throw, which aborts the
            // request. getString below also throws when c_modremark, c_ismsg, c_manunum or
            // c_contractnum is absent.
            json = new JSONObject(request.getParameter("json"));
            // 分类组号和分类编码是否显示
            String showclsnum = "";// 是否显示
            String clsnum = "";// 分类号
            try {
                // A failed option lookup is only printed, and it is treated like an unset option,
                // i.e. "N".
                showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            if (!showclsnum.equals("Y")) {
                clsnum = "";
            }

            // 栏位属性
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", clsnum);

            String c_colnum = "";
            int goonum_num = 0;
            for (int i = 0; i < arraylist.size(); i++) {
                // Index 12 of each column-property row holds the column name. goonum_num ends as
                // the position of the last "c_goonum" column, or 0 if there is none, and is used
                // below to find the material number in each grid1 row.
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                if (c_colnum.equals("c_goonum")) {//物料号
                    goonum_num = i;
                }
            }

            Element oRoot = oDoc.getRootElement();
            Element Eform_other = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            // All saving happens only when the document has metadata elements. Without them the
            // response is still 1.
            if (oRoot.elements("metadata").size()>0){
                // The totals are computed from the posted json before any form field is read, and
                // they are passed unchanged to doUpdByCustom.
                HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0115_Set", "c_manunum", json, "doUpd");
                xpath = "/root/metadata[@name=\"other-form\"]";
                Eform_other = (Element) oDoc.selectSingleNode(xpath);
                ManufacturehBean manufacturehBean = new ManufacturehBean();
                ModifyBean modifybean = new ModifyBean();
                String stockdatasource = "S";//数据来源
                // Unlike the option read above, this lookup is not guarded, so its failure aborts
                // the save. Any value other than "M" means bills are keyed by contract number.
                stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
                stockdatasource = Utils.nullToDefault(stockdatasource, "S");

                // Every named item must exist in the other-form metadata. Otherwise get(0) throws
                // and the request ends with a ServletException.
                manufacturehBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
                manufacturehBean.setEx2(((Element) Eform_other.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
                manufacturehBean.setStrex10(((Element) Eform_other.selectNodes("item[@name=\"ex10\"]").get(0)).getText().trim());
                manufacturehBean.setStrex13(((Element) Eform_other.selectNodes("item[@name=\"ex13\"]").get(0)).getText().trim());
                manufacturehBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
                manufacturehBean.setEx3(((Element) Eform_other.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
                manufacturehBean.setEx7(((Element) Eform_other.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());
                manufacturehBean.setEx4(((Element) Eform_other.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
                manufacturehBean.setPacking(((Element) Eform_other.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
                manufacturehBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms1(((Element) Eform_other.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms2(((Element) Eform_other.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms3(((Element) Eform_other.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms4(((Element) Eform_other.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
                manufacturehBean.setCustomterms5(((Element) Eform_other.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
                modifybean.setContent(json.getString("c_modremark"));
                modifybean.setIsmsg(json.getString("c_ismsg"));
                modifybean.setUser(usr_id);
                modifybean.setGesnum(json.getString("c_manunum"));
                Date date = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                modifybean.setModifydate(sdFormat.format(date));
                modifybean.setStyle("T0115");

                HashMap hmpa = new HashMap();
                hmpa.put("tenantID", tenantID);
                hmpa.put("usr_id", usr_id);
                hmpa.put("usrnam", usrnam);
                hmpa.put("asp_cod", asp_cod);
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                // Rows are walked only when at least one exists, because Egrade is null when the
                // grid5 rows element is absent.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        // Fee rows are matched by row id c_fee1 to c_fee10, and the value is taken
                        // untrimmed from the third cell. Rows with other ids are ignored.
                        if ("c_fee1".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee2".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee3".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee4".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee5".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee6".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees6(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee7".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees7(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee8".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees8(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee9".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees9(((Element) rowElem.elements("cell").get(2)).getText());
                        } else if ("c_fee10".equals(rowElem.attributeValue("id"))) {
                            manufacturehBean.setCustomfees10(((Element) rowElem.elements("cell").get(2)).getText());
                        }
                    }
                }
                // 物料信息
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = null;
                ArrayList lst = null;
                // v stays null when grid1 has no rows, and that null is passed both to
                // doUpdByCustom and to the goods-code step below.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        // Each row list holds the row id, then cells 1 to n-1, then eight userdata
                        // values, the contract number, and finally cell 0. A row with 10 cells
                        // gives 1 + 9 + 8 + 1 + 1 = 20 entries, so consumers depend on this exact
                        // order.
                        lst.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            String currentData = ((Element) rowElem.elements("cell").get(j)).getText();
                            // Cell 2 is the sequence number. When it is blank and the form carries
                            // a contract number, it is looked up from the contract by material
                            // number. If the lookup returns nothing, it stays blank.
                            if (j == 2) {//序号
                                currentData = ((Element) rowElem.elements("cell").get(j)).getText();
                                if (StringUtils.isBlank(currentData) && StringUtils.isNotBlank(json.getString("c_contractnum"))) {//序号为空时按合同取
                                    // The grid cell of property column i sits at index 4 + i. For
                                    // example, if c_goonum is the third property row (goonum_num =
                                    // 2), the material number is read from cell 6.
                                    String c_goonum = ((Element) rowElem.elements("cell").get(4 + goonum_num)).getText();
                                    String ysxh = manuSes.getSeqnoByContruct(tenantID, c_goonum, json.getString("c_contractnum"));
                                    if (StringUtils.isNotBlank(ysxh)) {
                                        currentData = ysxh;
                                    }
                                }
                            }
                            // A cell whose text is "Infinity" is stored as "0", so a non-finite
                            // value never reaches the saved row.
                            if (currentData.equals("Infinity")) {
                                currentData = "0";
                            }
                            lst.add(currentData);
                        }
                        // Every grid1 row must carry all eight userdata entries. A missing one
                        // makes get(0) throw, and the whole save fails through the outer catch.
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic1\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic2\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        lst.add(json.getString("c_contractnum"));
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        v.add(lst);
                    }
                }

                // 分批信息
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v3 = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
                    v3 = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        // Each batch entry is the order number, a 1-based batch number, the
                        // literal "M", then cells 2 to 6 of the row. The third row gives
                        // [c_manunum, 3, "M", cell2..cell6].
                        ArrayList code = new ArrayList();
                        code.add(json.getString("c_manunum"));
                        rowElem = (Element) Egrade.elements("row").get(i);
                        code.add(i + 1);
                        code.add("M");
                        code.add(((Element) rowElem.elements("cell").get(2)).getText());
                        code.add(((Element) rowElem.elements("cell").get(3)).getText());
                        code.add(((Element) rowElem.elements("cell").get(4)).getText());
                        code.add(((Element) rowElem.elements("cell").get(5)).getText());
                        code.add(((Element) rowElem.elements("cell").get(6)).getText());
                        v3.add(code);
                    }
                }
                // The order is written before any flow step. Both a plain save and doSave go
                // through this call.
                manuSes.doUpdByCustom(tenantID, modNum, manufacturehBean, v, v3, hmp);
                // Only doSave submits the order to the stockorderflow flow. Other action ids just
                // save.
                if (actionID.equals("doSave")) {//保存并提交流程
                    String manunum = json.getString("c_manunum");
                    if (manunum == null) {
                        manunum = "";
                    }
                    manunum = manunum.trim();
                    // A modification record is added only when the remark is not blank.
                    if (modifybean.getContent() != null && !modifybean.getContent().trim().equals("")) {
                        saleConSes.addmodify(modifybean, tenantID);
                    }
                    // Without a flow number in the request, the first flow in the user's
                    // stockorderflow list is used. An empty list makes get(0) throw.
                    if ("".equals(flownum)) {
                        List list = tradeflowregBean.getFlowListbystfnum(usr_id,"stockorderflow");
                        flownum=((ArrayList) list.get(0)).get(0).toString().trim();
                    }
                    // A null seqno starts the flow at step "0" through the map form of doOk.
                    // Otherwise the next step is seqno + 1, e.g. "2" becomes "3". A non-numeric
                    // seqno throws NumberFormatException.
                    String seqno=tradeflowregBean.getSeqno(usr_id, "stockorderflow", flownum);
                    if(seqno==null){
                        hmpa.put("inStrNum", manunum);
                        hmpa.put("strwhere", "");
                        hmpa.put("btacheseqno", "0");
                        hmpa.put("flowcode", "stockorderflow");
                        hmpa.put("flownum", flownum);
                        manuSes.doOk(hmpa);
                    }else{
                        int i=Integer.parseInt(seqno)+1;
                        manuSes.doOk(manunum, "", String.valueOf(i), "stockorderflow", flownum);
                    }

                    //生成账单：数据来源为M时按执行单号，否则按合同号
                    if (stockdatasource.equals("M")) {
                        String exenum = json.getString("c_exenum");
                        if (exenum == null) {
                            exenum = "";
                        }
                        exenum = exenum.trim();
                        manuSes.addbill(exenum, usr_id, "创建采购订单", new StringBuilder("采购订单号为：").append(manunum).toString());
                    } else {
                        String contractnum = json.getString("c_contractnum");
                        if (contractnum == null) {
                            contractnum = "";
                        }
                        contractnum = contractnum.trim();
                        manuSes.addbill(contractnum, usr_id, "创建采购订单", new StringBuilder("采购订单号为：").append(manunum).toString());
                    }

                    DBConnectionManager manager = DBConnectionManager.getInstance();
                    Connection connection = manager.getConnection("enter", tenantID);
                    // Only the existence of a ts_modcst row with c_id 'Scancs' is checked. Its
                    // presence turns on code generation for this order.
                    String strSql = "select * from ts_modcst where c_id ='Scancs';";
                    Statement call = connection.createStatement();
                    ResultSet r = call.executeQuery(strSql);
                    if (r.next()) {
                        HashMap<String, String> pra = new HashMap<String, String>();
                        // This map and the one for the goods-code step both pass the order number
                        // under the key "mununum".
                        pra.put("mununum", manunum);
                        pra.put("tenantID", tenantID);
                        manuSes.manufacturedErcode(pra);
                    }
                    r.close();
                    call.close();
                    if (connection != null) {
                        manager.freeConnection("enter", connection);
                    }
                }
                //商品编码的生成 CustomerSesAtion 客户信息商品码表
                CustomerSesAtion customera = new CustomerSesAtion("");
                HashMap ca = new HashMap();
                ca.put("v", v);//v物料信息
                ca.put("usrnam", usrnam);
                ca.put("mununum", json.getString("c_manunum"));
                customera.implement("addGoocodByPurchase", ca);
            }
            // 1 is written only when no exception was raised. Failures are logged and rethrown as
            // ServletException instead.
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.doUpd():出错!---" + ex.getMessage());
        }
    }

    /**
     * 根据销售合同生成采购订单数据
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            PrintWriter out = response.getWriter();
            // 取session
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            }
            usr_id = usr_id.trim();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            }
            contractnum = contractnum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            String splnum = request.getParameter("splnum");
            if (splnum == null) {
                splnum = "";
            }
            splnum = splnum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String data = request.getParameter("data");
            if (data == null) {
                data = "";
            }
            data = data.trim();
            String seqnos = "";
            String songooflgs = "";
            if (songooflgs == null) {
                songooflgs = "";
            }
            String goonums = "";
            if (goonums == null) {
                goonums = "";
            }
            String manunum = request.getParameter("manunum");
            if (manunum == null) {
                manunum = "";
            }

            // When the posted document has grid1 rows, data is replaced by the text of the last
            // cell of the last row, taking precedence over the data parameter.
            if (oDoc != null) {
                Element oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";
                if(oRoot.elements("metadata").size()>0){
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j++) {
                                data = ((Element) rowElem.elements("cell").get(j)).getText();
                            }
                        }
                    }
                }
            }
            // data格式：序号;物料号;标志
            if (data != "") {
                // Fields after the third are ignored, and missing fields leave their defaults
                // empty. "5;G001;Y" gives seqnos "5", goonums "G001" and songooflgs "Y".
                String[] datas = data.split(";");
                if (datas.length > 0) {
                    for (int i = 0; i < datas.length; i++) {
                        if (i == 1) {
                            goonums = datas[1];
                            if (goonums == null) {
                                goonums = "";
                            }
                        } else if (i == 2) {
                            songooflgs = datas[2];
                            if (songooflgs == null) {
                                songooflgs = "";
                            }
                        } else {
                            seqnos = datas[0];
                            if (seqnos == null) {
                                seqnos = "";
                            }
                        }
                    }
                }
            }
            // 根据销售合同取采购订单数据
            if (contractnum.indexOf(",") > 0) {//多单据合并
                HashMap<String, Object> ma = new HashMap<String, Object>();
                ma.put("tenantID", tenantID);
                ma.put("modNum", modNum);
                ma.put("contractnum", contractnum);
                ma.put("usr_id", usr_id);
                ma.put("splnum", splnum);
                ma.put("seqnos", seqnos);
                ma.put("songooflgs", songooflgs);
                ma.put("goonums", goonums);
                ma.put("manunum", manunum);
                strXML = manuSes.getOneManufactureBySales(ma);
            } else {
                strXML = manuSes.getOneManufactureBySale(tenantID, modNum, contractnum, usr_id, splnum, seqnos, songooflgs, goonums, manunum);
            }

            // The result is XML, so the content type is set before anything is printed.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "toSal()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.toSal():出错!---" + ex.getMessage());
        }
    }

    /**
     * 取消
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals("")) {
                modNum = "T0115_edit";
            }
            modNum = modNum.trim();
            String manunum = request.getParameter("manunum");
            if (manunum == null) {
                manunum = "";
            }
            manunum = manunum.trim();
            String selconnum = request.getParameter("selconnum");
            if (selconnum == null) {
                selconnum = "";
            }
            selconnum = selconnum.trim();
            // A comma after the first character means several sales contracts were selected, and
            // the cancel is done per contract. Otherwise only the order itself is cancelled.
            if (selconnum.lastIndexOf(",") > 0) {
                manuSes.doCancelforsales(tenantID, manunum, modNum, selconnum);
            } else {
                manuSes.doCancel(tenantID, manunum, modNum);
            }
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0115_editAction", "doCansel()", ex.getMessage());
            throw new ServletException("----Error:T0115_editAction.doCansel():出错!---" + ex.getMessage());
        }
    }

}

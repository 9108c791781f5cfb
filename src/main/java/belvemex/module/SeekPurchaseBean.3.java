package belvemex.module;
import codset.ExceptionHandle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import shipment.ShipSesBean;

public class SeekPurchaseBean {	

    ShipSesBean shipSesBean;
    CdsSesEJBBean cdsSesEJB = null;

    @SuppressWarnings("unchecked")
	public String getShipmentnumsByOrdnum(String ord) throws EJBException {

        DBManipulation1 dbManipulation = null;// 数据库操作对象
        HashMap msg = new HashMap();

        String ordnum = "";
        String[] ordnums = ord.split(",");
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp1 = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();

        // 拼接成 'a','b',... 形式的单号列表
        for (int i = 0; i < ordnums.length; i++) {
            ordnum = ordnum + "'" + ordnums[i].replace("'", "''") + "',";
        }
        if (!ordnum.equals("")) {
            ordnum = ordnum.substring(0, ordnum.length() - 1);
        }

        String strSql = "";
        String strSql1 = "";

        String shipmentnums = "";

        try {
            dbManipulation = new DBManipulation1("usr");
            // 设置查询语句
            strSql = "select c_contractnum  " + "from tbt_manufactureh "
                    + "where c_manunum in (" + ordnum + ")";

            // 执行查询
            al_Tmp = (ArrayList) dbManipulation.execSQL(strSql, 1);//查询合同

            Iterator it = al_Tmp.iterator();
            // 查询结果集
            while (it.hasNext()) {
                al_Tmp1 = new ArrayList();
                al_Tmp1 = (ArrayList) it.next();
                String contractnum = al_Tmp1.get(0) == "" ? "" : al_Tmp1.get(0).toString();

                String stat = "3','8','4','E','5','6','2','isentry";
                if (!"".equals(contractnum)) {

                    String strwhere = " c_status in ('" + stat + "') ";
                    String contractnumSql = contractnum.replace("'", "''");

                    strSql1 = "select c_shipmentnum  from tbt_shipmenth where " + strwhere + " and  (c_contractnum like '" + contractnumSql + ",%' or c_contractnum like '%," + contractnumSql + "' "
                            + " or c_contractnum='" + contractnumSql + "' or c_contractnum like '%," + contractnumSql + ",%')";
                    al_Tmp2 = (ArrayList) dbManipulation.execSQL(strSql1, 1);//查询单证号

                    Iterator it1 = al_Tmp2.iterator();
                    // 查询结果集
                    while (it1.hasNext()) {
                        al_Tmp3 = (ArrayList) it1.next();
                        shipmentnums = shipmentnums + ("".equals(al_Tmp3.get(0)) ? "" : al_Tmp3.get(0).toString() + ",");
                    }
                }
            }
            if (!shipmentnums.equals("")) {
                shipmentnums = shipmentnums.substring(0, shipmentnums.length() - 1);
            }

            return shipmentnums;

        } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage()); // 异常处理
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception e) {

            }
        }
    }


    public StringBuffer getDeliveryPlanListByType(HashMap hm) {
        StringBuffer strXML = new StringBuffer("");
        try {
            String tenantID = hm.get("tenantID") == null ? "" : hm.get("tenantID").toString();
            String modNum = hm.get("modNum") == null ? "" : hm.get("modNum").toString();
            String shipmentnum = hm.get("shipmentnum") == null ? "" : hm.get("shipmentnum").toString();
            String usr_id = hm.get("usr_id") == null ? "" : hm.get("usr_id").toString();
            String usrnam = hm.get("usrnam") == null ? "" : hm.get("usrnam").toString();
            String type = hm.get("type") == null ? "" : hm.get("type").toString();
            String filter = hm.get("filter") == null ? "" : hm.get("filter").toString();
            String splnum = hm.get("splnum") == null ? "" : hm.get("splnum").toString();
            String t = hm.get("t") == null ? "" : hm.get("t").toString();

            String[] goonum = null;
            if("true".equals(t)){//筛选列表
                goonum = filter.split(",");
            }
            HashMap pageMSG = new HashMap();
            pageMSG.put("pageCount", 99999);
            pageMSG.put("pageIndex", 1);
            HashMap result = new HashMap();
            ModSesBean modSes = new ModSesBean();

            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "Addedtax3", "c_qryord");
            String[] colnums = new String[arraylist.size()];

            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";

            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";
            String c_table = "";
            String c_colenam = "";
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();

                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ?
                        "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
                c_table = ((ArrayList) arraylist.get(i)).get(11) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(11).toString().trim();

                colnums[i] = c_colnum;
                if (c_dsplbl.equals("Y")) {
                    c_dsplbl = "false";
                } else {
                    c_dsplbl = "true";
                }

            }

            if (type.equals("SE")) {
                result = shipSesBean.getShipSesDNews(tenantID, shipmentnum, pageMSG, splnum);//获取单证明细
            } else if (type.equals("DC")) {
                result = shipSesBean.getShipSesaptocDNew(tenantID,shipmentnum, colnums, pageMSG, splnum);
            }

            strXML.append("<root>");
            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid2\">");

            Vector list = (Vector) result.get("vct");
            for (int i = 0; i < list.size(); i++) {
                ArrayList ttll = (ArrayList) list.get(i);
                String c_goonum = ttll.get(1).toString().trim();
                boolean b = false;
                if("true".equals(t) && goonum.length>0){//筛选列表
                    for (int j = 0; j < goonum.length; j++) {
                        if(c_goonum.equals(goonum[j].trim())) {
                            b = true;
                            break;
                        }
                    }
                }
                if("false".equals(t)) {
                    b =  true;
                }
                if(b) {
                    String c_shipmentnum = "";
                    String c_amt = "";

                    for (int j = 0; j < colnums.length; j++) {
                        if (colnums[j].equals("c_shipmentnum")) {
                            c_shipmentnum = ttll.get(j + 1).toString();
                        }
                    }
                    String exchangerate = getExchangerate(tenantID, c_shipmentnum);
                    if (StringUtils.isBlank(exchangerate)) {
                        exchangerate = "1";
                    }
                    String id = ttll.get(0).toString();
                    strXML.append("<row id=\"" + id + "\">");
                    strXML.append("<cell></cell>");
                    strXML.append("<cell>0</cell>");
                    for (int j = 0; j < colnums.length; j++) {
                        String colVal = ttll.get(j + 1).toString();
                        if ("OE-8".equals(colVal) || "0E-8".equals(colVal) || "0E-7".equals(colVal)) {
                            colVal = "0.00";
                        }
                        if (colnums[j].equals("c_amt")) {//金额
                            BigDecimal amt = new BigDecimal(colVal).multiply(new BigDecimal(exchangerate)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            colVal = amt.toString();
                        }
                        strXML.append("<cell>" + (Utils.specialCharForXml(colVal)) + "</cell>");
                    }

                    strXML.append("</row>");
                }
            }

            strXML.append("</rows>");
            strXML.append("</metadata>");
            strXML.append("</root>");

            return strXML;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strXML;
    }

    /**
     * 获取汇率
     * @param c_shipmentnum
     */
    public String getExchangerate(String tenantID, String c_shipmentnum) {
        DBManipulation1 dbManipulation = null;
        String c_exchangerate = "";
        try {

            dbManipulation = new DBManipulation1("usr", tenantID);	// 创建数据库操作对象
            String sql = " select c_exchangerate from tbt_shipmenth where " +
                    " c_shipmentnum = '" + String.valueOf(c_shipmentnum).replace("'", "''") + "'";
            ResultSet rs = dbManipulation.execSQL(sql);
            while (rs.next()) {
                c_exchangerate = rs.getString("c_exchangerate");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c_exchangerate;
    }

    public ArrayList getGescodnumSettings(HashMap hm) {
        ArrayList list = new ArrayList();
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            String sql =
                    " select gs.*, cds.c_nam  from ts_gescodnum_settings gs " +
                            " left join ts_cdsdtl cds  on gs.c_gesTypeCode = cds.c_cod  where c_cdslst_id = '0047' " +
                            " and c_usrid = '" + String.valueOf(usrId).replace("'", "''") + "'" +
                            " order by c_id ";
            ResultSet rs = dbManipulation.execSQL(sql);
            while (rs.next()) {
                String id = rs.getString("c_id");
                String usrid = rs.getString("c_usrid");
                String gesTypeCode = rs.getString("c_gesTypeCode");
                String num = rs.getString("c_num");
                String nam = rs.getString("c_nam");
                HashMap res = new HashMap();
                res.put("id", id);
                res.put("usrid", usrid);
                res.put("gesTypeCode", gesTypeCode);
                res.put("num", num);
                res.put("nam", nam);
                list.add(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public boolean updateGescodnumSettings(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String jsonArr = (String) hm.get("jsonArr");
        JSONArray jsonArray = JSON.parseArray(jsonArr);
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            for (Object obj : jsonArray) {
                JSONObject jsonObject = (JSONObject) obj;
                Integer id = jsonObject.getInteger("id");
                String usrId = jsonObject.getString("usrid");
                String gesTypeCode = jsonObject.getString("gesTypeCode");
                String num = jsonObject.getString("num");
                String nam = jsonObject.getString("nam");
                String sql =
                        " update ts_gescodnum_settings  set c_num = '" + String.valueOf(num).replace("'", "''") + "'" +
                                " where c_id = '" + id + "' and c_usrid = '" + String.valueOf(usrId).replace("'", "''")
                                + "' and c_gesTypeCode = '" + String.valueOf(gesTypeCode).replace("'", "''") + "'";

                result = dbManipulation.execUpdate(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean insertGescodnumSettingsBytype(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String gesTypeCode = (String) hm.get("gesTypeCode");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            String sql =
                    " select c_usrid  from ts_gescodnum_settings gs " +
                            " group by c_usrid ";
            ResultSet rs = dbManipulation.execSQL(sql);
            String c_usrid = "";
            while (rs.next()) {
                String usrId = rs.getString("c_usrid");
                String num = "";
                sql =
                        " insert into ts_gescodnum_settings " +
                                " (c_usrid,c_gesTypeCode,c_num) " +
                                " values('" + String.valueOf(usrId).replace("'", "''") + "','" + String.valueOf(gesTypeCode).replace("'", "''") + "','" + num + "')";

                result = dbManipulation.execUpdate(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean deleteGescodnumSettingsBytype(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String gesTypeCode = (String) hm.get("gesTypeCode");
        if (StringUtils.isNotBlank(gesTypeCode)) {
            gesTypeCode = gesTypeCode.replace("'", "''").replaceAll(",", "','");
            DBManipulation1 dbManipulation = null;
            try {
                dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
                String sql =
                        " delete from ts_gescodnum_settings " +
                                " where c_gesTypeCode in ('" + gesTypeCode + "')";
                result = dbManipulation.execUpdate(sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    dbManipulation.disConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean insertGescodnumSettingsByUsr(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            Vector gesType = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0047"));
            if (gesType.size() > 0) {
                // 代码列表每 4 项为一条记录，第 1 项为代码
                for (int i = 0; i < gesType.size(); i = i + 4) {
                    String gesTypeCode = (String) gesType.get(i);
                    String num = "";
                    String sql =
                            " insert into ts_gescodnum_settings " +
                                    " (c_usrid,c_gesTypeCode,c_num) " +
                                    " values('" + String.valueOf(usrId).replace("'", "''") + "','" + String.valueOf(gesTypeCode).replace("'", "''") + "','" + num + "')";
                    result = dbManipulation.execUpdate(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public HashMap judgeGescodnumSettings(HashMap hm) {
        HashMap result = new HashMap();
        Boolean resStatus = false;
        String resInfo = "";
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        String stfnum = (String) hm.get("stfnum");
        String typeNam = (String) hm.get("typeNam");
        String pageType = (String) hm.get("pageType");

        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            ArrayList list = getGescodnumSettings(hm);//获取设置的ges码数量
            Vector gesType = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0047"));

            HashMap res = new HashMap();
            if (gesType.size() > 0) {
                // 代码列表每 4 项为一条记录，第 2 项为名称
                for (int i = 1; i < gesType.size(); i = i + 4) {
                    String gesTypeCode = (String) gesType.get(i);
                    res.put(gesTypeCode.trim(), "");
                }
                for (int i = 0; i < list.size(); i++) {
                    HashMap tt = (HashMap) list.get(i);
                    String gesTypeCode = tt.get("nam") == null ? "" : (String) tt.get("nam");
                    String num = tt.get("num") == null ? "" : (String) tt.get("num");
                    res.put(gesTypeCode, num);
                }
            }
            if (res.get(typeNam) != null) {//判断空则可申请或上传
                if (res.get(typeNam).toString().equals("")) {
                    resStatus = true;
                } else {
                    int count = getGesCountByGestype(tenantID, hm);
                    int countLimit = Integer.parseInt(res.get(typeNam).toString());
                    resStatus = countLimit > count;
                    resInfo = "overTypeNum";
                }
            } else {
                resStatus = true;
                resInfo = "nonExistent";
            }
            result.put("resStatus", resStatus);
            result.put("resInfo", resInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

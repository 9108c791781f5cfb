/*
 * Serves supplier statistics. queryAll queries each of three statistic columns in map order and
 * emits, for each, a numbered grid metadata block followed by its chart. getSupplierDataForJson
 * returns the counts for a single requested column as JSON. Both methods default an empty date
 * range to wide fixed bounds. Both call getStaticsInfoByGivenCol with the session's asp_cod and
 * usr_id.
 */
package belvemex.ep;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSONObject;

import common.utils.Utils;

import belvemex.EntCrmAction;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import shortcut.web.annotation.MappingSymbol;

/**
 * 供应商数据统计模块的servlet
 */
@MappingSymbol(BindingSymbol = "method")
public class StatisticsForSpl extends EntCrmAction {

    //查询项
    static Map<String, String> queryIssueMap = new LinkedHashMap<>();

    static {
        // Here keys are display headings and values are column codes, the reverse of the customer
        // statistics maps.
        queryIssueMap.put("供应商行业", "splind");
        queryIssueMap.put("供应商来源", "splsrc");
        queryIssueMap.put("供应商等级", "spllev");
    }

    /**
     * English headings mapped to the same column codes, so either map yields the same three
     * queries.
     */
    static Map<String, String> queryIssueMapEn;

    static {
        queryIssueMapEn = new LinkedHashMap<>();
        queryIssueMapEn.put("SupplierIndustry", "splind");
        queryIssueMapEn.put("SupplierSource", "splsrc");
        queryIssueMapEn.put("SupplierRating", "spllev");
    }

    /**
     * 按每个查询项统计数量，返回表格和图表的XML到客户端
     */
    @MappingSymbol(MethodInvoke = "queryAll")
    public void queryAll(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        CodSetSesFBean codSetSesF = null;
        try {
            boolean isCn = ("zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG"))));
            codSetSesF = new CodSetSesFBean();
            // The start date comes from the "init" parameter. A blank start or end falls back to
            // 1900-01-01 or 2900-01-01, which spans effectively every record.
            String start = request.getParameter("init");
            String end = request.getParameter("end");
            if (start == null || "".equals(start.trim())) {
                start = "1900-01-01";
            }
            if (end == null || "".equals(end.trim())) {
                end = "2900-01-01";
            }

            //为metadata组合数据		
            StringBuilder xmlBuilder = new StringBuilder();
            xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
            xmlBuilder.append("<root>");
            // Written empty because this screen has no pick lists.
            xmlBuilder.append("<metadata category='form' />");

            // Numbers each block in iteration order, so the three columns become grid0, grid1 and
            // grid2, and each chart's category matches its grid.
            int gridSeq = 0;
            for (Map.Entry<String, String> oneIssue : (isCn ? queryIssueMap.entrySet() : queryIssueMapEn.entrySet())) {
                xmlBuilder.append(new StringBuilder("<metadata category='grid").append(gridSeq).append("'>").toString());
                xmlBuilder.append("<rows name='grid'>");
                xmlBuilder.append("<head>");
                xmlBuilder.append("<column type='ro' id='name'  width='*' align='center' sort='name'><![CDATA[").append(Utils.nullToSpace(oneIssue.getKey())).append("]]></column>");
                xmlBuilder.append(new StringBuilder("<column type='oWin' id='total' width='*' align='center' sort='total'><![CDATA[").append(isCn ? "数量" : "Quantity").append("]]></column>").toString());
                xmlBuilder.append("</head>");

                StringBuilder flashXMLBulder = new StringBuilder();
                flashXMLBulder.append(new StringBuilder("<chart palette='2' category='grid").append(gridSeq).append("' showValues='0' decimals='0' formatNumberScale='0' useRoundEdges='1'>").toString());

                // Runs one grouped count query per statistic column.
                for (Map.Entry<String, String> itrMap : codSetSesF.getStaticsInfoByGivenCol(String.valueOf(session.getAttribute("asp_cod")),
                        String.valueOf(session.getAttribute("usr_id")), Utils.nullToSpace(oneIssue.getValue()),
                        start, end).entrySet()) {
                    // The count cell holds the count, then "^", then an openDetail call with the
                    // column code, the heading and the group key, e.g.
                    // 12^openDetail("splind","SupplierIndustry","Retail").
                    xmlBuilder.append("<row><cell><![CDATA[").append(Utils.nullToSpace(itrMap.getKey())).append("]]></cell><cell><![CDATA[").
                            append(Utils.nullToSpace(itrMap.getValue())).append("^openDetail(\"").append(Utils.nullToSpace(oneIssue.getValue())).
                            append("\",\"").append(Utils.nullToSpace(oneIssue.getKey())).append("\",\"").append(Utils.nullToSpace(itrMap.getKey())).append("\")").
                            append("]]></cell></row>");
                    // Only "&" is escaped in the chart label; the value is written unchanged.
                    flashXMLBulder.append("<set label='").append(Utils.nullToSpace(itrMap.getKey()).replace("&", "&amp;")).
                            append("' value='").append(Utils.nullToSpace(itrMap.getValue())).append("'/>");
                }
                flashXMLBulder.append("</chart>");
                xmlBuilder.append("</rows>");
                xmlBuilder.append("</metadata>");
                xmlBuilder.append(flashXMLBulder.toString());
                // Incremented after the block is finished so the next column gets the next number.
                gridSeq++;
            }
            xmlBuilder.append("</root>");
            response.setContentType("text/xml;charset=utf-8");
            // Printed only after every column has been queried; an exception in any query leaves
            // the response empty.
            response.getWriter().print(xmlBuilder.toString());
        } catch (Exception e) {
            System.err.println("StatisticsForSpl.queryAll().");
            e.printStackTrace();
        }
    }

    /**
     * Returns the grouped counts for one column code, given in "type", as
     * {"supplierData":{"spiOri":[["key","count"],...]}}, using the same date defaults as queryAll.
     */
    @MappingSymbol(MethodInvoke = "getSupplierDataForJson")
    public void getSupplierDataForJson(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        CodSetSesFBean codSetSesF = null;
        try {
            codSetSesF = new CodSetSesFBean();
            String start = request.getParameter("init");
            String end = request.getParameter("end");
            if (start == null || "".equals(start.trim())) {
                start = "1900-01-01";
            }
            if (end == null || "".equals(end.trim())) {
                end = "2900-01-01";
            }

            String type = request.getParameter("type");
            // Only the three column codes are accepted. Anything else, including a missing
            // parameter, is thrown and ends in the catch block with nothing written.
            if (type == null || !queryIssueMap.containsValue(type)) {
                throw new IllegalArgumentException("unknown statistics column: " + type);
            }
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append("{\"supplierData\":{\"spiOri\":[");
            Map<String, String> splData = codSetSesF.getStaticsInfoByGivenCol(String.valueOf(session.getAttribute("asp_cod")),
                    String.valueOf(session.getAttribute("usr_id")), type, start, end);
            for (Map.Entry<String, String> itrMap : splData.entrySet()) {
                // Each entry is appended as a two-string array followed by a comma.
                jsonBuilder.append(new StringBuilder("[\"").append(itrMap.getKey()).append("\",\"").append(itrMap.getValue()).append("\"],").toString());
            }
            // 去掉最后一个多余的逗号
            if (!splData.isEmpty()) {
                // The isEmpty guard matters: with no entries the last character is the "[" itself.
                // Leaving it keeps an empty array instead of breaking the text.
                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
            }
            jsonBuilder.append("]}}");
            // Parsing with fastjson before printing means malformed text throws into the catch
            // block instead of being sent. What the client gets is the parsed object's string
            // form.
            response.getWriter().print(JSONObject.parse(jsonBuilder.toString()));
        } catch (Exception e) {
            System.err.println("StatisticsForSpl.getSupplierDataForJson().");
            e.printStackTrace();
        }
    }
}

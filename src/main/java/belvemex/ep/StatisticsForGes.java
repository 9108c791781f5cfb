/*
 * Builds one XML reply for a customer statistics screen. The reply holds form pick lists, a grid
 * of counts grouped by one chosen column, and a chart of the same counts. The grouping column
 * comes from the "disp_element" parameter and defaults to c_stfnum. Any other request parameter
 * named like a map key becomes a filter for getCusStaticInfo. Row labels are then resolved from
 * the staff map, the region pairs or the group key itself, depending on the grouping column.
 */
package belvemex.ep;

import codset.CodSetSesBean;

import common.utils.PrgForCstQry;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shortcut.web.annotation.MappingSymbol;

@MappingSymbol(BindingSymbol = "method")
public class StatisticsForGes extends EntCrmAction {

    /**
     * Keys are the accepted disp_element values and also the filter parameter names; values are
     * Chinese grid headings. Insertion order sets the order in which filters are collected.
     */
    static Map<String, String> queryIssueMap = new LinkedHashMap<>();
    static {
        queryIssueMap.put("c_stfnum", "业务员");
        queryIssueMap.put("c_reg", "地区");
        queryIssueMap.put("c_gestyp", "客户类型");
        queryIssueMap.put("c_geslev", "客户等级");
        queryIssueMap.put("c_gessrc", "客户来源");
        queryIssueMap.put("c_goo", "感兴趣产品");
        queryIssueMap.put("c_gesind", "客户行业");
    }

    /**
     * English headings for the same keys. Both maps need the same key set, because a lookup uses
     * one map or the other depending on the language.
     */
    static Map<String, String> queryIssueMapEn;
    static {
    	queryIssueMapEn = new LinkedHashMap<>();
    	queryIssueMapEn.put("c_stfnum", "Salesman");
    	queryIssueMapEn.put("c_reg", "Region");
    	queryIssueMapEn.put("c_gestyp", "Customer Type");
    	queryIssueMapEn.put("c_geslev", "Customer Rating");
    	queryIssueMapEn.put("c_gessrc", "Customer Source");
    	queryIssueMapEn.put("c_goo", "Interest");
    	queryIssueMapEn.put("c_gesind", "Industry"); 
    }
    
    @MappingSymbol(MethodInvoke = "queryAll")
    public void queryAll(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        try {
            // Only an exact "zh-cn" selects Chinese. A missing attribute becomes the text "null"
            // through String.valueOf, so English is used.
            boolean isCn = ("zh-cn".equals(String.valueOf(session.getAttribute("LANGUAGEFLG"))));
            String disp_element = Utils.nullToSpace(request.getParameter("disp_element"));
            disp_element = ("".equals(disp_element)) ? "c_stfnum" : disp_element;
            String colName = isCn ? queryIssueMap.get(disp_element) : queryIssueMapEn.get(disp_element);
            // A key found in neither map stops the request here. NoSuchFieldError is an Error, not
            // an Exception, so the catch block below does not handle it.
            if (colName == null) {
                throw new NoSuchFieldError("没有此查询项");
            }

            String asp_cod = String.valueOf(session.getAttribute("asp_cod"));
            String usr_id = String.valueOf(session.getAttribute("usr_id"));
            InitialContext context = new InitialContext();

            CodSetSesBean codSetSes = null;
            codSetSes = new CodSetSesBean();
            codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
            EntUsrSesBean entUsrSes = new EntUsrSesBean();
            entUsrSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
            CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
            cdsSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
            // Element 1 of the returned list is read as a flat Vector of alternating value and
            // label, consumed two at a time below.
            Vector stfList = (Vector) PrgForCstQry.getStfInfo(String.valueOf(session.getAttribute("asp_cod")), request).get(1);
            // Region rows are read from //ent/row, using their Regnum and Regnam children.
            Document doc = entUsrSes.getAllRegDir(asp_cod, "", "IA");
            
            // Each code-set detail list is read in groups of four, and only the element at offset
            // 1 of each group is used.
            Vector leixing1 = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0047"));
            Vector dengji1 = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0048"));
            Vector laiyuan1 = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0045"));
            Vector hangye1 = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0046"));
            Vector gxqcp = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0057"));
            // Maps a staff key returned by the statistics query to the name shown in the grid when
            // grouping by c_stfnum.
            Map<String, String> usrGesInfo = codSetSes.getAllUsrGesStfInfo(asp_cod);
            

            //为metadata组合数据		
            StringBuilder xmlBuilder = new StringBuilder();
            xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
            xmlBuilder.append("<root>");
            xmlBuilder.append("<metadata category='form'>");
            int j = stfList.size();
            // Steps by two over value/label pairs; for example, ["S01","Li","S02","Wang"] yields
            // two c_stfnum items.
            for (int i = 0; (j != 0) && (i < j); i = i + 2) {
                xmlBuilder.append("<item name='c_stfnum' value='").append(Utils.replaceCharForXml(stfList.get(i).toString().trim())).append("' >").append(stfList.get(i + 1).toString().trim()).append("</item>");
            }
            // 地区编号与名称成对存放，用于按编号查找名称
            Vector reg_vector = new Vector<>();
            // Besides adding a form item, each region fills reg_vector so a region number can
            // later be turned into its name.
            for (Iterator it = doc.selectNodes("//ent/row").iterator(); it.hasNext();) {
                Element ele = (Element) it.next();
                xmlBuilder.append("<item name='c_reg' value='").append(Utils.replaceCharForXml(ele.elementText("Regnum").trim())).append("' >").append(ele.elementText("Regnam").trim()).append("</item>");
                // Number then name, so the name always sits at the index right after its number.
                reg_vector.add(ele.elementText("Regnum").trim());
                reg_vector.add(ele.elementText("Regnam").trim());
            }
            j = leixing1.size();
            // Steps by four and uses offset 1 as both value and text; an 8-element list yields
            // items from indices 1 and 5.
            for (int i = 0; (j != 0) && (i < j); i = i + 4) {
                xmlBuilder.append("<item name='c_gestyp' value='").append(Utils.replaceCharForXml(leixing1.get(i + 1).toString().trim())).append("' ><![CDATA[").append(leixing1.get(i + 1).toString().trim()).append("]]></item>");
            }
            j = dengji1.size();
            for (int i = 0; (j != 0) && (i < j); i = i + 4) {
                xmlBuilder.append("<item name='c_geslev' value='").append(Utils.replaceCharForXml(dengji1.get(i + 1).toString().trim())).append("' ><![CDATA[").append(dengji1.get(i + 1).toString().trim()).append("]]></item>");
            }
            j = laiyuan1.size();
            for (int i = 0; j != 0 && (i < j); i = i + 4) {
                xmlBuilder.append("<item name='c_gessrc' value='").append(Utils.replaceCharForXml(laiyuan1.get(i + 1).toString().trim())).append("' ><![CDATA[").append(laiyuan1.get(i + 1).toString().trim()).append("]]></item>");
            }
            j = hangye1.size();
            for (int i = 0; j != 0 && (i < j); i = i + 4) {
                xmlBuilder.append("<item name='c_gesind' value='").append(Utils.replaceCharForXml(hangye1.get(i + 1).toString().trim())).append("' ><![CDATA[").append(hangye1.get(i + 1).toString().trim()).append("]]></item>");
            }
            j = gxqcp.size();
            for (int i = 0; j != 0 && (i < j); i = i + 4) {
                xmlBuilder.append("<item name='c_goo' value='").append(Utils.replaceCharForXml(gxqcp.get(i + 1).toString().trim())).append("' ><![CDATA[").append(gxqcp.get(i + 1).toString().trim()).append("]]></item>");
            }
            xmlBuilder.append("</metadata>");

            xmlBuilder.append("<metadata category='grid'>");
            xmlBuilder.append("<rows name='grid'>");
            xmlBuilder.append("<head>");
            // The first column's heading is the label looked up for disp_element at the start.
            xmlBuilder.append("<column type='ro' id='name'  width='*' align='center' sort='name'>").append(colName).append("</column>");
            xmlBuilder.append("<column type='ro' id='total' width='*' align='center' sort='total'>").append((isCn)?"数量":"quantity").append("</column>");
            xmlBuilder.append("</head>");
            // Gathers only non-empty filter parameters, in map order. The grouping column itself
            // can also appear here as a filter.
            LinkedHashMap<String, String> sqlKeyValPair = new LinkedHashMap<>();
            for (Map.Entry<String, String> onePair : (isCn?queryIssueMap:queryIssueMapEn).entrySet()) {
                String value = Utils.nullToSpace(request.getParameter(onePair.getKey()));
                if (!"".equals(value)) {
                    sqlKeyValPair.put(onePair.getKey(), value);
                }
            }

            StringBuilder flashXMLBulder = new StringBuilder();
            // Chart XML is built alongside the grid rows and appended after the grid metadata.
            flashXMLBulder.append("<chart palette='2' category='grid' showValues='0' decimals='0' formatNumberScale='0' useRoundEdges='1'>");

            int index = 0;
            // The query returns group key to count text. Entries with an empty count are skipped,
            // so the grid and the chart hold the same rows.
            for (Map.Entry<String, String> itrMap : codSetSes.getCusStaticInfo(asp_cod, usr_id, disp_element, sqlKeyValPair).entrySet()) {
                if ("".equals(itrMap.getValue())) {
                    continue;
                }
                String colLftName = "";
                if ("c_stfnum".equals(disp_element)) {
                    System.out.println(itrMap.getKey());
                    // Staff keys are turned into names through usrGesInfo. A key with no entry
                    // gives null, which is passed through Utils.nullToSpace when written.
                    colLftName = usrGesInfo.get(itrMap.getKey());
                } else if ("c_reg".equals(disp_element)) {
                    // The name follows its number. For ["R1","North","R2","South"] and key "R2",
                    // indexOf gives 2, so get(3) returns "South".
                    colLftName = String.valueOf(reg_vector.get(reg_vector.indexOf(itrMap.getKey()) + 1));
                } else {
                    // For code-set columns the group key is already the display text, because
                    // those form items use the text as their value.
                    colLftName = itrMap.getKey();
                }
                
                // Row ids count up from 0 in the order the query map returns entries.
                xmlBuilder.append(new StringBuilder("<row id=\"").append(index++).append("\"><cell><![CDATA[").toString())
                        .append(Utils.nullToSpace(colLftName))
                        .append("]]></cell><cell><![CDATA[").append(itrMap.getValue()).append("]]></cell></row>");
                // Label and value go into attributes, so both are passed through
                // replaceCharForXml.
                flashXMLBulder.append("<set label='").append(Utils.replaceCharForXml(Utils.nullToSpace(colLftName)))
                        .append("' value='").append(Utils.replaceCharForXml(Utils.nullToSpace(itrMap.getValue()))).append("'/>");
            }
            flashXMLBulder.append("</chart>");
            xmlBuilder.append("</rows>");
            xmlBuilder.append("</metadata>");
            xmlBuilder.append(flashXMLBulder.toString());
            xmlBuilder.append("</root>");

            // The whole document is written only after it has been fully built. A failure earlier
            // therefore leaves the response body empty.
            response.setContentType("text/xml;charset=utf-8");
            response.getWriter().print(xmlBuilder.toString());
        } catch (Exception e) {
            System.err.println("StatisticsForSpl.queryAll().");
            e.printStackTrace();
        }
    }
}

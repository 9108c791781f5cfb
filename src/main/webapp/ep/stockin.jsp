<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>采购入库单</title></head><body>
<h3>采购入库单 ${stockindnum}</h3>
<table border="1">
<tr><th>收货日期</th><td>${indepoth.recdat}</td></tr>
<tr><th>制单日期</th><td>${indepoth.operatdate}</td></tr>
<tr><th>经办人</th><td>${indepoth.operator}</td></tr>
<tr><th>供应商</th><td>${indepoth.splnum}</td></tr>
<tr><th>验收人</th><td>${indepoth.checkman}</td></tr>
<tr><th>订单号</th><td>${indepoth.stockordnum}</td></tr>
<tr><th>核查单号</th><td>${indepoth.stockinverifynum}</td></tr>
<tr><th>仓库</th><td>${indepoth.wahnum}</td></tr>
<tr><th>仓管员</th><td>${indepoth.wahman}</td></tr>
<tr><th>备注</th><td>${indepoth.remark}</td></tr>
<tr><th>prmflg</th><td>${prmflg}</td></tr>
<tr><th>cfmflg</th><td>${cfmflg}</td></tr>
<tr><th>priflg</th><td>${priflg}</td></tr>
</table>
</body></html>

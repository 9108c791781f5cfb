<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>产成品入库单</title></head><body>
<h3>产成品入库单 ${manuindnum}</h3>
<table border="1">
<tr><th>收货日期</th><td>${manupoth.recdat}</td></tr>
<tr><th>制单日期</th><td>${manupoth.operatdate}</td></tr>
<tr><th>经办人</th><td>${manupoth.operator}</td></tr>
<tr><th>生产订单号</th><td>${manupoth.manuordnum}</td></tr>
<tr><th>生产单位</th><td>${manupoth.dptcod}</td></tr>
<tr><th>验收人</th><td>${manupoth.checkman}</td></tr>
<tr><th>仓库</th><td>${manupoth.wahnum}</td></tr>
<tr><th>仓管员</th><td>${manupoth.wahman}</td></tr>
<tr><th>备注</th><td>${manupoth.remark}</td></tr>
<tr><th>prmflg</th><td>${prmflg}</td></tr>
<tr><th>cfmflg</th><td>${cfmflg}</td></tr>
<tr><th>priflg</th><td>${priflg}</td></tr>
</table>
</body></html>

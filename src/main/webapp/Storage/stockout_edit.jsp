<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>其他出库单</title></head><body>
<h3>其他出库单 ${stockoutnum}</h3>
<table border="1">
<tr><th>出库日期</th><td>${stockouth.issdat}</td></tr>
<tr><th>仓库</th><td>${stockouth.wahnum}</td></tr>
<tr><th>出库类型</th><td>${stockouth.stockouttype}</td></tr>
<tr><th>经手人</th><td>${stockouth.handle}</td></tr>
<tr><th>备注</th><td>${stockouth.remark}</td></tr>
</table>
</body></html>

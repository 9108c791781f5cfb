<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>盘点单</title></head><body>
<h3>盘点单 ${inventorynum}</h3>
<table border="1">
<tr><th>盘点日期</th><td>${inventh.invdat}</td></tr>
<tr><th>仓库</th><td>${inventh.wahnum}</td></tr>
<tr><th>操作员</th><td>${inventh.operator}</td></tr>
<tr><th>备注</th><td>${inventh.remark}</td></tr>
</table>
</body></html>

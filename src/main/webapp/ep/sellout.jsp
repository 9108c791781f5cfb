<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>销售出库单</title></head><body>
<h3>销售出库单 ${selloutdnum}</h3>
<table border="1">
<tr><th>出库日期</th><td>${seldepoth.issdat}</td></tr>
<tr><th>客户</th><td>${seldepoth.gesnum}</td></tr>
<tr><th>订单号</th><td>${seldepoth.contractnum}</td></tr>
<tr><th>仓库</th><td>${seldepoth.wahnum}</td></tr>
<tr><th>状态</th><td>${seldepoth.status}</td></tr>
<tr><th>备注</th><td>${seldepoth.remark}</td></tr>
<tr><th>价格权限</th><td>${priflg}</td></tr>
</table>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>促销单</title></head><body>
<h3>促销单 ${salpromotnum}</h3>
<table border="1">
<tr><th>开始日期</th><td>${salpromoth.bdate}</td></tr>
<tr><th>结束日期</th><td>${salpromoth.edate}</td></tr>
<tr><th>范围</th><td>${salpromoth.range}</td></tr>
<tr><th>状态</th><td>${salpromoth.status}</td></tr>
<tr><th>日期</th><td>${salpromoth.operatdate}</td></tr>
<tr><th>备注</th><td>${salpromoth.remark}</td></tr>
</table>
</body></html>

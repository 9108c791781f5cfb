<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>报损单</title></head><body>
<h3>报损单 ${stockdelnum}</h3>
<table border="1">
<tr><th>日期</th><td>${stockdelh.invdat}</td></tr>
<tr><th>仓库</th><td>${stockdelh.wahnum}</td></tr>
<tr><th>操作员</th><td>${stockdelh.operator}</td></tr>
<tr><th>备注</th><td>${stockdelh.remark}</td></tr>
</table>
</body></html>

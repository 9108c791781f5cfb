<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>外加工入库单</title></head><body>
<h3>外加工入库单 ${machindnum}</h3>
<table border="1">
<tr><th>formId</th><td>${formId}</td></tr>
</table>
</body></html>

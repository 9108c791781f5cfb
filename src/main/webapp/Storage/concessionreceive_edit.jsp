<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>让步接收单</title></head><body>
<h3>让步接收单 ${stockinverifynum}</h3>
<table border="1">
<tr><th>日期</th><td>${instockh.operatdate}</td></tr>
<tr><th>核查单号</th><td>${instockh.ordernum}</td></tr>
<tr><th>经办人</th><td>${instockh.operatorcod}</td></tr>
<tr><th>供应商</th><td>${instockh.splnum}</td></tr>
<tr><th>送检人</th><td>${instockh.sendverifyman}</td></tr>
<tr><th>备注</th><td>${instockh.remark}</td></tr>
<tr><th>cfmflg</th><td>${cfmflg}</td></tr>
</table>
</body></html>

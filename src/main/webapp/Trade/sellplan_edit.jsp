<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>销售计划</title></head><body>
<h3>销售计划 ${sellplannum}</h3>
<table border="1">
<tr><th>开始日期</th><td>${selplanh.bdate}</td></tr>
<tr><th>结束日期</th><td>${selplanh.edate}</td></tr>
<tr><th>制定人</th><td>${selplanh.operatornam}</td></tr>
<tr><th>状态</th><td>${selplanh.status}</td></tr>
<tr><th>日期</th><td>${selplanh.operatdate}</td></tr>
<tr><th>备注</th><td>${selplanh.remark}</td></tr>
</table>
</body></html>

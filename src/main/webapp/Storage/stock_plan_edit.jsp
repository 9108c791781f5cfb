<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>采购计划单</title></head><body>
<h3>采购计划单 ${stockplannum}</h3>
<table border="1">
<tr><th>日期</th><td>${stockpnh.operatdate}</td></tr>
<tr><th>申请人</th><td>${stockpnh.operatorman}</td></tr>
<tr><th>类型</th><td>${stockpnh.plantype}</td></tr>
<tr><th>仓库</th><td>${stockpnh.wahnum}</td></tr>
<tr><th>需求日期</th><td>${stockpnh.needdate}</td></tr>
<tr><th>状态</th><td>${stockpnh.status}</td></tr>
<tr><th>备注</th><td>${stockpnh.remark}</td></tr>
</table>
</body></html>

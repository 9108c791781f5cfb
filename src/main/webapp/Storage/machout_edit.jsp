<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>外协领料单</title></head><body>
<h3>外协领料单 ${drawoutindnum}</h3>
<table border="1">
<tr><th>领料日期</th><td>${drawoutstockh.recdat}</td></tr>
<tr><th>外加工任务单</th><td>${drawoutstockh.drawapplynum}</td></tr>
<tr><th>供应商</th><td>${drawoutstockh.splnam}</td></tr>
<tr><th>仓库</th><td>${drawoutstockh.wahnum}</td></tr>
<tr><th>备注</th><td>${drawoutstockh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
<tr><th>价格权限</th><td>${priflg}</td></tr>
</table>
</body></html>

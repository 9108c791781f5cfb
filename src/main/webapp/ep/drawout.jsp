<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>领料单</title></head><body>
<h3>领料单 ${drawoutindnum}</h3>
<table border="1">
<tr><th>领料日期</th><td>${drawoutstockh.recdat}</td></tr>
<tr><th>领料申请单号</th><td>${drawoutstockh.drawapplynum}</td></tr>
<tr><th>生产制令号</th><td>${drawoutstockh.manuordnum}</td></tr>
<tr><th>仓库</th><td>${drawoutstockh.wahnum}</td></tr>
<tr><th>领料人</th><td>${drawoutstockh.drawnam}</td></tr>
<tr><th>备注</th><td>${drawoutstockh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
<tr><th>审核权限</th><td>${cfmflg}</td></tr>
</table>
</body></html>

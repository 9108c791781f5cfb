<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>车间领料申请单</title></head><body>
<h3>车间领料申请单 ${drawapplynum}</h3>
<table border="1">
<tr><th>日期</th><td>${drawapplyh.operatdate}</td></tr>
<tr><th>生产单号</th><td>${drawapplyh.manufactureordnum}</td></tr>
<tr><th>经办人</th><td>${drawapplyh.operatorcod}</td></tr>
<tr><th>仓库</th><td>${drawapplyh.wahnum}</td></tr>
<tr><th>分厂</th><td>${drawapplyh.plantcod}</td></tr>
<tr><th>领料类型</th><td>${drawapplyh.drawtype}</td></tr>
<tr><th>备注</th><td>${drawapplyh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
</table>
</body></html>

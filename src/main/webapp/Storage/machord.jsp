<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>外加工任务单</title></head><body>
<h3>外加工任务单 ${machordernum}</h3>
<table border="1">
<tr><th>日期</th><td>${processh.operatdate}</td></tr>
<tr><th>经办人</th><td>${processh.operatorman}</td></tr>
<tr><th>仓库</th><td>${processh.wahnum}</td></tr>
<tr><th>供应商</th><td>${processh.splnum}</td></tr>
<tr><th>订单日期</th><td>${processh.orddate}</td></tr>
<tr><th>交货日期</th><td>${processh.consdate}</td></tr>
<tr><th>合同号</th><td>${processh.contractnum}</td></tr>
<tr><th>备注</th><td>${processh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
<tr><th>价格权限</th><td>${priflg}</td></tr>
</table>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>生产指令单</title></head><body>
<h3>生产指令单 ${manufactureordnum}</h3>
<table border="1">
<tr><th>日期</th><td>${produceh.orddate}</td></tr>
<tr><th>合同号</th><td>${produceh.contractnum}</td></tr>
<tr><th>经办人</th><td>${produceh.operator}</td></tr>
<tr><th>生产单位</th><td>${produceh.ex1}</td></tr>
<tr><th>附注</th><td>${produceh.ex2}</td></tr>
<tr><th>内外销</th><td>${produceh.iomark}</td></tr>
<tr><th>生产计划单号</th><td>${produceh.manuplannum}</td></tr>
<tr><th>单据类型</th><td>${produceh.billtype}</td></tr>
<tr><th>备注</th><td>${produceh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
</table>
</body></html>

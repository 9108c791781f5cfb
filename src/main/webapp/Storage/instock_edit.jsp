<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>其他入库单</title></head><body>
<h3>其他入库单 ${instocknum}</h3>
<table border="1">
<tr><th>入库日期</th><td>${instockh.recdat}</td></tr>
<tr><th>制单日期</th><td>${instockh.operatdate}</td></tr>
<tr><th>经办人</th><td>${instockh.operator}</td></tr>
<tr><th>入库类型</th><td>${instockh.stockintype}</td></tr>
<tr><th>其他类型</th><td>${instockh.othertype}</td></tr>
<tr><th>供应商</th><td>${instockh.splnum}</td></tr>
<tr><th>验收人</th><td>${instockh.checkman}</td></tr>
<tr><th>仓库</th><td>${instockh.wahnum}</td></tr>
<tr><th>仓管员</th><td>${instockh.wahman}</td></tr>
<tr><th>部门</th><td>${instockh.plantcod}</td></tr>
<tr><th>备注</th><td>${instockh.remark}</td></tr>
</table>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>生产计划单</title></head><body>
<h3>生产计划单 ${manufactureplannum}</h3>
<table border="1">
<tr><th>日期</th><td>${manuplanh.operatdate}</td></tr>
<tr><th>操作员</th><td>${manuplanh.operator}</td></tr>
<tr><th>计划人</th><td>${manuplanh.plantcod}</td></tr>
<tr><th>备注</th><td>${manuplanh.remark}</td></tr>
</table>
</body></html>

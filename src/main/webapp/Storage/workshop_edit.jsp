<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>车间</title></head><body>
<h3>车间 ${worksp.plantcod}</h3>
<table border="1">
<tr><th>名称</th><td>${worksp.plantnam}</td></tr>
<tr><th>负责人</th><td>${worksp.plantdir}</td></tr>
<tr><th>负责人姓名</th><td>${handler}</td></tr>
<tr><th>电话</th><td>${worksp.phn}</td></tr>
<tr><th>地点</th><td>${worksp.loc}</td></tr>
<tr><th>备注</th><td>${worksp.remark}</td></tr>
<tr><th>操作</th><td>${clt}</td></tr>
</table>
</body></html>

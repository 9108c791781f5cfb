<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>调拨出库单</title></head><body>
<h3>调拨出库单 ${cannioutdnum}</h3>
<table border="1">
<tr><th>出库日期</th><td>${coordoutstockh.recdat}</td></tr>
<tr><th>调出仓库</th><td>${coordoutstockh.wahnum}</td></tr>
<tr><th>调入仓库</th><td>${coordoutstockh.inwahnum}</td></tr>
<tr><th>状态</th><td>${coordoutstockh.status}</td></tr>
<tr><th>备注</th><td>${coordoutstockh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
</table>
</body></html>

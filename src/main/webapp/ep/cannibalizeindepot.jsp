<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>调拨入库单</title></head><body>
<h3>调拨入库单 ${canniindnum}</h3>
<table border="1">
<tr><th>收货日期</th><td>${coordinstockh.recdat}</td></tr>
<tr><th>制单日期</th><td>${coordinstockh.operatdate}</td></tr>
<tr><th>制单人</th><td>${coordinstockh.operator}</td></tr>
<tr><th>调拨出库单号</th><td>${coordinstockh.cannioutdnum}</td></tr>
<tr><th>拆分单号</th><td>${coordinstockh.cannibalize}</td></tr>
<tr><th>调入仓库</th><td>${coordinstockh.wahnum}</td></tr>
<tr><th>调出仓库</th><td>${coordinstockh.outwahnum}</td></tr>
<tr><th>仓管员</th><td>${coordinstockh.wahman}</td></tr>
<tr><th>状态</th><td>${coordinstockh.status}</td></tr>
<tr><th>备注</th><td>${coordinstockh.remark}</td></tr>
<tr><th>prmflg</th><td>${prmflg}</td></tr>
<tr><th>cfmflg</th><td>${cfmflg}</td></tr>
<tr><th>priflg</th><td>${priflg}</td></tr>
</table>
</body></html>

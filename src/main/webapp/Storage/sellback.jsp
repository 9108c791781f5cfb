<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>销售退货单</title></head><body>
<h3>销售退货单 ${selloutdnum}</h3>
<table border="1">
<tr><th>退货日期</th><td>${seldepoth.issdat}</td></tr>
<tr><th>制单日期</th><td>${seldepoth.operatdate}</td></tr>
<tr><th>经办人</th><td>${seldepoth.operator}</td></tr>
<tr><th>客户</th><td>${seldepoth.gesnum}</td></tr>
<tr><th>订单号</th><td>${seldepoth.contractnum}</td></tr>
<tr><th>业务员</th><td>${seldepoth.stfnam}</td></tr>
<tr><th>仓库</th><td>${seldepoth.wahnum}</td></tr>
<tr><th>仓管员</th><td>${seldepoth.wahman}</td></tr>
<tr><th>退货类型</th><td>${seldepoth.rectype}</td></tr>
<tr><th>备注</th><td>${seldepoth.remark}</td></tr>
<tr><th>prmflg</th><td>${prmflg}</td></tr>
<tr><th>cfmflg</th><td>${cfmflg}</td></tr>
<tr><th>priflg</th><td>${priflg}</td></tr>
</table>
</body></html>

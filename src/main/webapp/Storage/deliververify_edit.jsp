<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>入库核查单</title></head><body>
<h3>入库核查单 ${stockinverifynum}</h3>
<table border="1">
<tr><th>日期</th><td>${instockh.operatdate}</td></tr>
<tr><th>订单号</th><td>${instockh.ordernum}</td></tr>
<tr><th>订单类型</th><td>${instockh.stockintype}</td></tr>
<tr><th>经办人</th><td>${instockh.operatorcod}</td></tr>
<tr><th>供应商</th><td>${instockh.splnum}</td></tr>
<tr><th>送检人</th><td>${instockh.sendverifyman}</td></tr>
<tr><th>备注</th><td>${instockh.remark}</td></tr>
<tr><th>priflg</th><td>${priflg}</td></tr>
<tr><th>modflg</th><td>${modflg}</td></tr>
</table>
</body></html>

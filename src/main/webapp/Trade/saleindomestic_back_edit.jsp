<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>退货通知单</title></head><body>
<h3>退货通知单 ${saleindomesticbnum}</h3>
<table border="1">
<tr><th>客户</th><td>${sellbackh.gesnam}</td></tr>
<tr><th>客户编码</th><td>${sellbackh.gesnum}</td></tr>
<tr><th>退货类型</th><td>${sellbackh.backtype}</td></tr>
<tr><th>经办人</th><td>${sellbackh.operatorman}</td></tr>
<tr><th>状态</th><td>${sellbackh.status}</td></tr>
<tr><th>日期</th><td>${sellbackh.operatdate}</td></tr>
<tr><th>备注</th><td>${sellbackh.remark}</td></tr>
</table>
</body></html>

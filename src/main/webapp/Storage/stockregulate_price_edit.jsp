<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>物资调价单</title></head><body>
<h3>物资调价单 ${regulatepricenum}</h3>
<table border="1">
<tr><th>日期</th><td>${regpriceh.operatdate}</td></tr>
<tr><th>经办人</th><td>${regpriceh.operatornam}</td></tr>
<tr><th>供应商</th><td>${regpriceh.splnam}</td></tr>
<tr><th>开始日期</th><td>${regpriceh.bdate}</td></tr>
<tr><th>截止日期</th><td>${regpriceh.edate}</td></tr>
<tr><th>状态</th><td>${regpriceh.status}</td></tr>
<tr><th>备注</th><td>${regpriceh.remark}</td></tr>
<tr><th>操作</th><td>${clt}</td></tr>
<tr><th>新单号</th><td>${Skrgprice}</td></tr>
</table>
</body></html>

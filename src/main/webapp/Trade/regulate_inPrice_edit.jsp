<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>进价调价单</title></head><body>
<h3>进价调价单 ${regulateinpricenum}</h3>
<table border="1">
<tr><th>日期</th><td>${priceh.c_operatdate}</td></tr>
<tr><th>经办人</th><td>${priceh.c_operatorcod}</td></tr>
<tr><th>生效日期</th><td>${priceh.c_vdate}</td></tr>
<tr><th>供应商</th><td>${priceh.c_splnum}</td></tr>
<tr><th>状态</th><td>${priceh.c_status}</td></tr>
<tr><th>备注</th><td>${priceh.c_remark}</td></tr>
</table>
</body></html>

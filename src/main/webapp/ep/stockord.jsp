<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>采购通知单</title></head><body>
<h3>采购通知单 ${stockordernum}</h3>
<table border="1">
<tr><th>日期</th><td>${orderh.orddate}</td></tr>
<tr><th>供应商</th><td>${orderh.splnam}</td></tr>
<tr><th>经办人</th><td>${orderh.operatorman}</td></tr>
<tr><th>交货日期</th><td>${orderh.constdate}</td></tr>
<tr><th>附注</th><td>${orderh.ex2}</td></tr>
<tr><th>附件</th><td>${orderh.filename}</td></tr>
<tr><th>备注</th><td>${orderh.remark}</td></tr>
<tr><th>权限</th><td>${prmflg}</td></tr>
<tr><th>价格权限</th><td>${priflg}</td></tr>
</table>
</body></html>

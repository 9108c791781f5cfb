<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>产品包装</title></head><body>
<h3>产品包装 ${packingnum}</h3>
<table border="1">
<tr><th>日期</th><td>${packe.operatdate}</td></tr>
<tr><th>操作员</th><td>${packe.operatorcod}</td></tr>
<tr><th>操作员姓名</th><td>${opernam}</td></tr>
<tr><th>生产指令单号</th><td>${packe.manufactureordnum}</td></tr>
<tr><th>车间</th><td>${packe.plantcod}</td></tr>
<tr><th>货品编码</th><td>${packe.goonum}</td></tr>
<tr><th>货品名称</th><td>${packe.goonam}</td></tr>
<tr><th>规格</th><td>${packe.standard}</td></tr>
<tr><th>单位</th><td>${packe.unit}</td></tr>
<tr><th>数量</th><td>${packe.qty}</td></tr>
<tr><th>包装人</th><td>${packe.packingman}</td></tr>
<tr><th>包装日期</th><td>${packe.packingdate}</td></tr>
<tr><th>备注</th><td>${packe.remark}</td></tr>
<tr><th>操作</th><td>${clt}</td></tr>
<tr><th>新单号</th><td>${Waitpackst}</td></tr>
</table>
</body></html>

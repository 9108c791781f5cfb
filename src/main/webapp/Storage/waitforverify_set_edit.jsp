<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>产品检验</title></head><body>
<h3>产品检验 ${verifynum}</h3>
<table border="1">
<tr><th>日期</th><td>${verify.operatdate}</td></tr>
<tr><th>操作员</th><td>${verify.operatorcod}</td></tr>
<tr><th>操作员姓名</th><td>${opernam}</td></tr>
<tr><th>生产指令单号</th><td>${verify.manufactureordnum}</td></tr>
<tr><th>车间</th><td>${verify.plantcod}</td></tr>
<tr><th>货品编码</th><td>${verify.goonum}</td></tr>
<tr><th>货品名称</th><td>${verify.goonam}</td></tr>
<tr><th>规格</th><td>${verify.standard}</td></tr>
<tr><th>单位</th><td>${verify.unit}</td></tr>
<tr><th>数量</th><td>${verify.qty}</td></tr>
<tr><th>合格数量</th><td>${verify.measureupqty}</td></tr>
<tr><th>合格率</th><td>${verify.measureuprate}</td></tr>
<tr><th>检验日期</th><td>${verify.provedate}</td></tr>
<tr><th>检验人</th><td>${verify.proveman}</td></tr>
<tr><th>备注</th><td>${verify.remark}</td></tr>
<tr><th>操作</th><td>${clt}</td></tr>
<tr><th>新单号</th><td>${Waitverset}</td></tr>
</table>
</body></html>

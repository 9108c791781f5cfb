<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>销售订单</title></head><body>
<h3>销售订单 ${saleindomesticnum}</h3>
<table border="1">
<tr><th>客户</th><td>${sellordh.gesnam}</td></tr>
<tr><th>客户编码</th><td>${sellordh.gesnum}</td></tr>
<tr><th>联系人</th><td>${sellordh.geslinkman}</td></tr>
<tr><th>电话</th><td>${sellordh.gestelnum}</td></tr>
<tr><th>合同号</th><td>${sellordh.contract}</td></tr>
<tr><th>交货日期</th><td>${sellordh.deliverydate}</td></tr>
<tr><th>交货地址</th><td>${sellordh.deliveryadd}</td></tr>
<tr><th>运输方式</th><td>${sellordh.trafficwise}</td></tr>
<tr><th>业务员</th><td>${sellordh.stfname}</td></tr>
<tr><th>金额</th><td>${sellordh.amt}</td></tr>
<tr><th>状态</th><td>${sellordh.status}</td></tr>
<tr><th>制单日期</th><td>${sellordh.operatdate}</td></tr>
<tr><th>备注</th><td>${sellordh.remark}</td></tr>
</table>
</body></html>

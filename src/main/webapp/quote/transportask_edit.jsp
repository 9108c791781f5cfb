<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="factoryquoteprice.TransportaskBean,org.apache.commons.lang.StringEscapeUtils" %>
<% TransportaskBean t = (TransportaskBean) request.getAttribute("TransportaskBean"); %>
<html><head><title>货代询价单 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("transportasknum")) %></title></head><body>
<h3>货代询价单 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("transportasknum")) %></h3>
<table border="1">
<tr><th>询价单号</th><td><%= StringEscapeUtils.escapeHtml(t.getTransportasknum()) %></td><th>合同号</th><td><%= StringEscapeUtils.escapeHtml(t.getContractnum()) %></td></tr>
<tr><th>询价日期</th><td><%= StringEscapeUtils.escapeHtml(t.getAskdate()) %></td><th>询价人</th><td><%= StringEscapeUtils.escapeHtml(t.getStfnam()) %></td></tr>
<tr><th>货代</th><td><%= StringEscapeUtils.escapeHtml(t.getCompname()) %></td><th>联系人</th><td><%= StringEscapeUtils.escapeHtml(t.getComplinkman()) %></td></tr>
<tr><th>电话</th><td><%= StringEscapeUtils.escapeHtml(t.getComptel()) %></td><th>邮件</th><td><%= StringEscapeUtils.escapeHtml(t.getCompemail()) %></td></tr>
</table>
<table border="1">
<tr><th>始发港</th><th>出口国家</th><th>目的港</th><th>20GP</th><th>40GP</th><th>40HQ</th></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(t.getShipport()) %></td><td><%= StringEscapeUtils.escapeHtml(t.getExpcounty()) %></td><td><%= StringEscapeUtils.escapeHtml(t.getAimport()) %></td>
<td><%= StringEscapeUtils.escapeHtml(t.getGpfee20()) %></td><td><%= StringEscapeUtils.escapeHtml(t.getGpfee40()) %></td><td><%= StringEscapeUtils.escapeHtml(t.getHqfee40()) %></td></tr>
</table>
</body></html>

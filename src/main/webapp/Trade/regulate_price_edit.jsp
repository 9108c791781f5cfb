<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="good.RegulatePriceh,org.apache.commons.lang.StringEscapeUtils" %>
<% RegulatePriceh h = (RegulatePriceh) request.getAttribute("priceh"); %>
<html><head><title>产品调价单</title></head><body>
<h3>产品调价单 <%= StringEscapeUtils.escapeHtml(h.getC_regulatepcnum() == null ? (String) request.getAttribute("Regulnum") : h.getC_regulatepcnum()) %></h3>
<table border="1">
<tr><th>范围</th><th>方式</th><th>经办人</th><th>操作日期</th><th>开始日期</th><th>截止日期</th><th>状态</th><th>备注</th></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(h.getC_range()) %></td><td><%= StringEscapeUtils.escapeHtml(h.getC_type()) %></td>
<td><%= StringEscapeUtils.escapeHtml((String) request.getAttribute("opernam")) %></td><td><%= StringEscapeUtils.escapeHtml(h.getC_operatdate()) %></td>
<td><%= StringEscapeUtils.escapeHtml(h.getC_bdate()) %></td><td><%= StringEscapeUtils.escapeHtml(h.getC_edate()) %></td>
<td><%= StringEscapeUtils.escapeHtml(h.getC_status()) %></td><td><%= StringEscapeUtils.escapeHtml(h.getC_remark()) %></td></tr>
</table>
<p>新编号 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("Regulnum")) %>　权限 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("prmflg")) %>　<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("clt")) %></p>
</body></html>

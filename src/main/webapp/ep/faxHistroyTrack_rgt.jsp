<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,mailhistory.FaxHistoryDTO,org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>传真历史</title></head><body>
<h3>传真历史 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("startDate")) %> ~ <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("endDate")) %></h3>
<p>查找：<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("searchContent")) %>　员工：<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("stfselected")) %></p>
<table border="1">
<tr><th>员工</th><th>方向</th><th>传真号</th><th>发送方</th><th>主题</th><th>文件</th><th>大小</th><th>接收时间</th><th>发送时间</th></tr>
<% for (Object o : (List) request.getAttribute("result")) { FaxHistoryDTO f = (FaxHistoryDTO) o; %>
<tr id="<%= StringEscapeUtils.escapeHtml(f.getId()) %>"><td><%= StringEscapeUtils.escapeHtml(f.getStfnam()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getDirect()) %></td>
<td><%= StringEscapeUtils.escapeHtml(f.getFaxno()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getFrom()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getSubject()) %></td>
<td><%= StringEscapeUtils.escapeHtml(f.getFilename()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getSize()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getDatetime()) %></td><td><%= StringEscapeUtils.escapeHtml(f.getSenddate()) %></td></tr>
<% } %>
</table>
<div>${pagetable}</div>
</body></html>

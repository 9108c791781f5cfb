<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,mailhistory.MailHistoryDTO,org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>邮件历史</title></head><body>
<h3>邮件历史 <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("startDate")) %> ~ <%= StringEscapeUtils.escapeHtml((String) request.getAttribute("endDate")) %></h3>
<p>查找：<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("searchContent")) %>　员工：<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("stfselected")) %></p>
<table border="1">
<tr><th>员工</th><th>方向</th><th>本方邮箱</th><th>对方地址</th><th>主题</th><th>大小</th><th>接收时间</th><th>发送时间</th></tr>
<% for (Object o : (List) request.getAttribute("result")) { MailHistoryDTO m = (MailHistoryDTO) o; %>
<tr id="<%= StringEscapeUtils.escapeHtml(m.getId()) %>"><td><%= StringEscapeUtils.escapeHtml(m.getStfnam()) %></td><td><%= StringEscapeUtils.escapeHtml(m.getDirect()) %></td>
<td><%= StringEscapeUtils.escapeHtml(m.getFrom()) %></td><td><%= StringEscapeUtils.escapeHtml(m.getMailadd()) %></td><td><%= StringEscapeUtils.escapeHtml(m.getSubject()) %></td>
<td><%= StringEscapeUtils.escapeHtml(m.getSize()) %></td><td><%= StringEscapeUtils.escapeHtml(m.getDatetime()) %></td><td><%= StringEscapeUtils.escapeHtml(m.getSenddate()) %></td></tr>
<% } %>
</table>
<div>${pagetable}</div>
</body></html>

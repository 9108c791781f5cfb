<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>群发邮件</title></head><body>
<h3>群发邮件 <%= StringEscapeUtils.escapeHtml(request.getParameter("grpMailId")) %></h3>
<p><%= StringEscapeUtils.escapeHtml((String) session.getAttribute("message")) %></p>
</body></html>

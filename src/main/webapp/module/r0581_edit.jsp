<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>客户投诉</title></head><body>
<h3>客户投诉</h3>
<p>process: <%= StringEscapeUtils.escapeHtml(request.getParameter("process")) %></p>
</body></html>

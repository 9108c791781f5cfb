<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>批量领用客户</title></head><body>
<h3>批量领用客户</h3>
<p>formID: <%= StringEscapeUtils.escapeHtml(request.getParameter("formID")) %></p>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>附件</title></head><body>
<h3>目录 <%= StringEscapeUtils.escapeHtml(request.getParameter("root")) %> 上传的附件</h3>
<p><%= StringEscapeUtils.escapeHtml(request.getParameter("name")) %></p>
</body></html>

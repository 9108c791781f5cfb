<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>跟踪记录附件</title></head><body>
<h3>跟踪记录 <%= StringEscapeUtils.escapeHtml(request.getParameter("c_id")) %> 上传的文件</h3>
<p><%= StringEscapeUtils.escapeHtml(request.getParameter("name")) %></p>
</body></html>

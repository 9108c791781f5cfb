<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>商品文档</title></head><body>
<h3>商品 <%= StringEscapeUtils.escapeHtml(request.getParameter("goonum")) %> 上传的文档</h3>
<p><%= StringEscapeUtils.escapeHtml(request.getParameter("fileName")) %></p>
</body></html>

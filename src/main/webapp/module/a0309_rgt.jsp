<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>商品</title></head><body>
<h3>商品</h3>
<%@ include file="xmldat.jspf" %>
</body></html>

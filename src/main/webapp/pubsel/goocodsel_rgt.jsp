<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>选择商品</title></head><body>
<h3>选择商品</h3>
<%@ include file="../module/xmldat.jspf" %>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>修改商品类别</title></head><body>
<h3>修改商品类别</h3>
<%@ include file="xmldat.jspf" %>
</body></html>

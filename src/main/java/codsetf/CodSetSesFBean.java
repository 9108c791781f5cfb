package codsetf;

public class CodSetSesFBean {
	public CodSetSesFBean() {
	}

	public CodSetSesFBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addGoodFromPart(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addOneGooCls(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addOneGooCod(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, java.math.BigDecimal arg9, java.math.BigDecimal arg10, java.math.BigDecimal arg11, String arg12, Double arg13, Double arg14, Double arg15, Double arg16, Double arg17, Double arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27, String arg28, String arg29, String arg30, String arg31, String arg32, String arg33, String arg34, String arg35, String arg36, String arg37, String arg38, String arg39, String arg40, String arg41, String arg42, String arg43, String arg44, String arg45, String arg46, String arg47, String arg48, String arg49, String arg50, String arg51, String arg52, String arg53, String arg54, String arg55, String arg56, String arg57, String arg58, String arg59, String arg60, String arg61, String arg62, String arg63, String arg64, String arg65, String arg66, String arg67, String arg68, String arg69, String arg70, String arg71, String arg72, String arg73, String arg74, String arg75, String arg76, String arg77, String arg78, String arg79, String arg80, String arg81, String arg82, String arg83, String arg84) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addOneGooCodByXML(String arg0, String arg1, org.dom4j.Document arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap addOneSplByXML(String arg0, String arg1, org.dom4j.Document arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addProductBomNew(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> batchEwm(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> batchEwmNumFilter(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delForProducts(String arg0, String[] arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSomGooCls(String[] arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSomGooCod(String[] arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSomSplCon(String arg0, String[] arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> deleteGoodQrcode(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doInputm(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document findByHelpmarkForSel(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	//以multipart/form-data把textMap各值与fileMap各文件(键为表单项名，值为文件路径，contentType为空时为application/octet-stream)POST到url，返回应答内容
	public static String formUpload(String url, java.util.Map<java.lang.String,java.lang.String> textMap, java.util.Map<java.lang.String,java.lang.String> fileMap, String contentType) {
		String boundary = "----" + java.util.UUID.randomUUID();
		try {
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (java.util.Map.Entry<String, String> e : textMap.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())
						+ "\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			for (java.util.Map.Entry<String, String> e : fileMap.entrySet()) {
				java.io.File file = new java.io.File(e.getValue());
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + (contentType == null || contentType.equals("") ? "application/octet-stream" : contentType) + "\r\n\r\n")
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				body.write(java.nio.file.Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setConnectTimeout(30000);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				try (java.io.OutputStream out = conn.getOutputStream()) {
					out.write(body.toByteArray());
				}
				try (java.io.InputStream in = conn.getInputStream()) {
					return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
				}
			} finally {
				conn.disconnect();
			}
		} catch (java.io.IOException e) {
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		}
	}

	public java.util.Map<java.lang.String,java.lang.Object> generateGoodQrcode(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAddContact(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getAllGooClsNumAndNam(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getAllGooClsNumAndNam(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getClsInfoByGoonum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getColForListQuery(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCurGooCod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCurGooCod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCurSplCod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getGooCls(String arg0, int arg1, int arg2, String arg3, String arg4, String arg5, String arg6, String[] arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getGooInfoForJson(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGooInfoForSel(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGooInfoForSelGrid(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGooInfoForXML(String arg0, org.dom4j.Document arg1, String arg2, String arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getGoocodByhelpmarkDesk(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getGoodSpecs(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	//商品图片的存放标识(D为文档服务器)
	public String getGooimgPathSign(String goonum) {
		return payment.PayDb.one(null, "select c_imgpathsign from tba_goocod where c_goonum=?", goonum);
	}

	public StringBuffer getListForFavoriteProductXML(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForProductXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8, String arg9, java.util.ArrayList arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getOneGooCls(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneGooClsinnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getOneGooCod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	//商品的图片文件名(分号分隔，第一个为缺省图片)，没有时为""
	public String getOneGooImg(String goonum) {
		return payment.PayDb.one(null, "select c_gooimg from tba_goocod where c_goonum=?", goonum);
	}

	public StringBuffer getOneGooToAdd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneGooToUpd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSpltoAdd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSpltoUpd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPartGooForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPartGoodForXMLFromExcel(String arg0, java.util.ArrayList arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getPriceInfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getPrtGooCodBydesk(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getPrtGooGodForSel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getPurchaseLineChart(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//建档日期在[start, end]内的供应商按栏位col(splind行业、splsrc来源、spllev等级)分组的个数
	public java.util.Map<java.lang.String,java.lang.String> getStaticsInfoByGivenCol(String tenantID, String usr_id, String col, String start, String end) {
		if (!java.util.Arrays.asList("splind", "splsrc", "spllev").contains(col))
			throw new javax.ejb.EJBException("unknown statistics column: " + col);
		java.util.Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		for (Object o : codset.CodSetSesBean.rows(tenantID, "select isnull(c_" + col + ",''), count(*) from tba_splcod where isnull(c_setspldat, getdate())"
				+ " >= ? and isnull(c_setspldat, getdate()) < dateadd(day, 1, cast(? as datetime)) group by isnull(c_" + col + ",'') order by 2 desc", 2, start, end))
			m.put((String) ((java.util.ArrayList) o).get(0), (String) ((java.util.ArrayList) o).get(1));
		return m;
	}

	public String getfgstfnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getproductBomForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String gooNamdupchk(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean handlePrice(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean hasExistofClsmotnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean hasExistofGoocls(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean isExistsGood(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> qrcodeGoodNumFilter(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void savOneGooImg(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveSpecsopengood(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String testClsnumIsExist(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String testGoonumIsExist(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String toUploadPicsForProducts(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOneGooCls(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneGooCod(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, java.math.BigDecimal arg9, java.math.BigDecimal arg10, java.math.BigDecimal arg11, String arg12, Double arg13, Double arg14, Double arg15, Double arg16, Double arg17, Double arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27, String arg28, String arg29, String arg30, String arg31, String arg32, String arg33, String arg34, String arg35, String arg36, String arg37, String arg38, String arg39, String arg40, String arg41, String arg42, String arg43, String arg44, String arg45, String arg46, String arg47, String arg48, String arg49, String arg50, String arg51, String arg52, String arg53, String arg54, String arg55, String arg56, String arg57, String arg58, String arg59, String arg60, String arg61, String arg62, String arg63, String arg64, String arg65, String arg66, String arg67, String arg68, String arg69, String arg70, String arg71, String arg72, String arg73, String arg74, String arg75, String arg76, String arg77, String arg78, String arg79, String arg80, String arg81, String arg82, String arg83, String arg84, String arg85) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneGooCodByXML(String arg0, String arg1, org.dom4j.Document arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String updOneSplByXML(String arg0, String arg1, String arg2, org.dom4j.Document arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updUpdman(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String updateCls(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updshipment(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

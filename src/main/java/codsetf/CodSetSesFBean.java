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

	public static String formUpload(String arg0, java.util.Map<java.lang.String,java.lang.String> arg1, java.util.Map<java.lang.String,java.lang.String> arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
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

	public String getGooimgPathSign(String arg0) {
		throw new UnsupportedOperationException("not yet written");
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

	public String getOneGooImg(String arg0) {
		throw new UnsupportedOperationException("not yet written");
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

	public java.util.Map<java.lang.String,java.lang.String> getStaticsInfoByGivenCol(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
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

package factoryquoteprice;

public class Factoryaskprice {
	public void SetStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer ShowCheckPage(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String dataInput(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	//导入的Excel(文档目录DOCINFFILSYSDFTPTH下的fileName1)第一张表标题行以下的各行，每行为各单元格的文本；文件不在该目录下时为空
	public java.util.ArrayList dataT0135Input(String usr_id, String tenantID, String fileName, String fileName1, String stfnam) {
		java.util.ArrayList all = new java.util.ArrayList();
		String dir = common.utils.Utils.nullToSpace(new enterepknl.OptSesEJBBean().getOptVal(tenantID, "DOCINFFILSYSDFTPTH"));
		jxl.Workbook wb = null;
		try {
			java.io.File f = new java.io.File(dir, fileName1);
			if (dir.equals("") || !f.getCanonicalPath().startsWith(new java.io.File(dir).getCanonicalPath() + java.io.File.separator) || !f.isFile()) {
				return all;
			}
			wb = jxl.Workbook.getWorkbook(f);
			jxl.Sheet sheet = wb.getSheet(0);
			for (int i = 1; i < sheet.getRows(); i++) {
				java.util.ArrayList row = new java.util.ArrayList();
				for (jxl.Cell c : sheet.getRow(i)) {
					row.add(c.getContents().trim());
				}
				all.add(row);
			}
			return all;
		} catch (Exception e) {
			new common.log.Logger().writeLog("ERROR", "", usr_id, "Factoryaskprice", "dataT0135Input", fileName1);
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			if (wb != null) {
				wb.close();
			}
		}
	}

	public void delFactoryaskprice(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAuditForQforecast(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBackForQforecast(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCheck(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPassForQforecast(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, String arg2, factoryquoteprice.FactoryaskpricehBean arg3, java.util.Vector arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveForEnqNew(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doSaveQforecastByBatch(String arg0, String arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer doSearch(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, int arg12, int arg13, String arg14, String arg15, String arg16, String arg17, java.util.HashMap<java.lang.String,java.lang.String> arg18) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, String arg2, factoryquoteprice.FactoryaskpricehBean arg3, java.util.Vector arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdForEnqNew(String arg0, String arg1, String arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getColForListQuery(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistFactoryasknum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGdsplHistoryforcol(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGoocodForTqtesplaNew(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getLinkMansBySplnum(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListFactoryaskpriceForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10, int arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListStockaskprcaffirmForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, int arg11, int arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneAskpriceForTqtesplaNew(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneFactoryaskprice(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneFactoryaskpriceForTqtespla(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByGesask(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, java.util.ArrayList arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQfcastappList(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQforecastBomForEdit(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQforecastBomInfo(String arg0, String arg1, String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3, String arg4, String arg5, int arg6, int arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQforecastBomList(String arg0, String arg1, String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3, String arg4, String arg5, int arg6, int arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQforecastForEdit(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQforecastList(String arg0, String arg1, String arg2, factoryquoteprice.FactoryaskpricehQf arg3, String arg4, String arg5, int arg6, int arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotesForTqtespla(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getRegform(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10, int arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSplQuotepriceInfo(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSuppliersForTqtesplaNew(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSuppliersForTqtesplaNew(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean ifMainSuppliers(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveOneFactoryaskpricehqf(String arg0, String arg1, factoryquoteprice.FactoryaskpricehQf arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateProToSup(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package enterepknl;

public class ModSesBean {
	public ModSesBean() {
	}

	public ModSesBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addCustomProp(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkFormula(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean checkUserMod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delCustomProp(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doSaveCustomFormulas(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doSaveCustomFormulasColumn(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getClassPersonalsetXML(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getColPrpViaModNum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getColPrpViaModNum(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getColPrpViaModNum(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCustomFormulacolnums(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCustomFormulasByformulaids(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCustomPropByModNum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExcelIndexRow(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<java.lang.String> getItemidOfVis(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List getModColsByUid(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<java.lang.String> getModNamesOfVis(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getVisibilityInfoByCol(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List getclsList(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveModColsVisInfo(String arg0, String arg1, java.util.Map<java.lang.String,java.lang.String> arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setClassPersonalfiles(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updCustomProp(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updCustomPropByContractterms(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

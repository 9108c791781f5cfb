package imbusiness;

public class Import {
	public void addNewContractNew(String arg0, String arg1, imbusiness.ImporthBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewContract(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSalecon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByContractNew(String arg0, String arg1, imbusiness.ImporthBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForContractXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, int arg11, int arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneContract(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getTitleColumnXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistContractnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

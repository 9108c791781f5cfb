package imbusiness;

public class Sale {
	public java.util.Vector chkDnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delManu(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, String arg2, manufacture.ManufacturehBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, manufacture.ManufacturehBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuContractForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, int arg12, int arg13, String arg14, String arg15) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureBySale(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureForT0115(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureUpdForT0115(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistBySysSQL(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistManunum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
